/*
 * Shows a RecyclerView list of full-width image banners built from HomeImgBean items. The
 * constructor computes one LayoutParams object from the screen width, and every bound ImageView
 * gets that same object, so all rows have the same size. setDatas replaces the list and redraws
 * it. onBindViewHolder loads each bean's image with Glide, and a tap on the image opens the bean
 * through UiUtil.OpenAd. Until setDatas is called the list is null and getItemCount reports zero
 * rows.
 */
package net.quasaro.app.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import java.util.List;

import net.quasaro.app.R;
import net.quasaro.app.bean.HomeImgBean;
import net.quasaro.app.util.UiUtil;

public class AvListAdapter extends RecyclerView.Adapter<AvListAdapter.ViewHolder> {


    private ItemClickCallBack clickCallBack;

    int height = 0;
    int width = 0;
    public List<HomeImgBean> datas = null;
    private Activity activity;
    /**
     * Built once in the constructor and shared by every row, so it must not be changed for one row
     * alone.
     */
    LinearLayout.LayoutParams params;

    public AvListAdapter(Activity activity) {
        this.activity = activity;
        //这里动态计算高度
        int horizontalMargins = (int) (UiUtil.dp2px(activity, 10) * 2);
        int w = UiUtil.getScreenWidth(activity) - horizontalMargins;
        int sideMargin = (int) UiUtil.dp2px(activity, 10);
        //这个是栏目是宽/高
        // Example: a 1080px screen at density 3 gives horizontalMargins=60, w=1020 and height
        // (int)(1020 / 2.0792682)=490.
        params = new LinearLayout.LayoutParams(w, (int) (w / 2.0792682F));
        // The side margins match the 10dp per side taken off the width, so a row and its margins
        // span the whole screen: in the example, 30px + 1020px + 30px = 1080px.
        params.setMargins(sideMargin, 0, sideMargin, 0);
    }

    public void setClickCallBack(ItemClickCallBack clickCallBack) {
        this.clickCallBack = clickCallBack;
    }


    public interface ItemClickCallBack {
        void onItemClick(int p);
    }


    public void setDatas(List<HomeImgBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }


    //创建ViewHolder


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        View convertView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_avlist, parent, false);
        ViewHolder viewHolder = new ViewHolder(convertView);
        return viewHolder;

    }



    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final HomeImgBean bean = datas.get(position);
        // Set on every bind so the computed size overrides the size given in the item layout,
        // including on recycled holders.
        holder.iv.setLayoutParams(params);
        Glide.with(activity)
                .load(bean.getImages())
                .into(holder.iv);


        holder.iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Uses the position captured when this holder was bound, so the tap acts on
                // whatever item was at that index at bind time.
                HomeImgBean homeImgBean = datas.get(position);
                UiUtil.OpenAd(activity,homeImgBean);

            }
        });

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView can be attached before any data
        // arrives.
        return datas == null ? 0 : datas.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView  iv;


        public ViewHolder(View v) {
            super(v);
            iv =(ImageView) v.findViewById(R.id.iv);
        }
    }

}
