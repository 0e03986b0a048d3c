/*
 * Shows a RecyclerView list of FansBean entries with phone, registration date, display name, and a
 * tv_tuijian marker shown only when issuperior is 1. stampToDate turns the bean's time string, a
 * count of seconds since the epoch, into a yyyy-MM-dd date. Item taps go to the ItemClickCallBack
 * when one is set.
 */
package net.quasaro.app.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.quasaro.app.R;
import net.quasaro.app.bean.FansBean;

public class FansListAdapter extends RecyclerView.Adapter<FansListAdapter.ViewHolder> {


    private ItemClickCallBack clickCallBack;


    public FansListAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setClickCallBack(ItemClickCallBack clickCallBack) {
        this.clickCallBack = clickCallBack;
    }


    public interface ItemClickCallBack {
        void onItemClick(int p);
    }


    public List<FansBean> datas = null;

    public void setDatas(List<FansBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    private Activity activity;

    //创建ViewHolder
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_fans, parent, false);
        ViewHolder viewHolder = new ViewHolder(convertView);
        return viewHolder;
    }

    /**
     * 传入每个item条目的view和position
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        FansBean bean = datas.get(position);
        holder.tv_iphone.setText(bean.getPhone());
        // The date comes from stampToDate, so a time string that is not a whole number makes this
        // bind throw.
        holder.tv_time.setText("注册时间："+stampToDate(bean.getTime()));

        holder.tv_usertype.setText(bean.getShowname());
        int issuperior = bean.getIssuperior();
        // Any value other than 1 hides the marker with GONE, which also removes its space from the
        // row.
        if(issuperior == 1){
            holder.tv_tuijian.setVisibility(View.VISIBLE);

        }else{

            holder.tv_tuijian.setVisibility(View.GONE);

        }

        //设置点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickCallBack != null) {
                    clickCallBack.onItemClick(position);
                }
            }
        });
    }


    /**
     * Parses s as a long count of seconds and multiplies it by 1000, because Date takes
     * milliseconds. It formats the result in the device's default time zone. Example: "86400"
     * gives 86400000ms, which is 1970-01-02 in UTC. A null or non-numeric s throws
     * NumberFormatException.
     */
    public static String stampToDate(String s) {
        String res;
        //设置时间格式
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        //将字符串转换为时间戳（秒）
        long lt = new Long(s);
        // The multiplication is done in long arithmetic, so second counts far beyond the int range
        // do not overflow here.
        Date date = new Date(lt * 1000);
        res = simpleDateFormat.format(date);
        return res;
    }
    @Override
    public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty before setDatas is called.
        return datas == null ? 0 : datas.size();
    }

    /**
     * 创建ViewHolder
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_iphone,tv_tv_type,tv_tuijian,tv_time,tv_usertype;


        public ViewHolder(View v) {
            super(v);
            tv_iphone = (TextView) v.findViewById(R.id.tv_iphone);
            tv_tuijian = (TextView) v.findViewById(R.id.tv_tuijian);
            tv_time = (TextView) v.findViewById(R.id.tv_time);
            tv_tv_type = (TextView) v.findViewById(R.id.tv_tv_type);
            tv_usertype = (TextView) v.findViewById(R.id.tv_usertype);

        }
    }

}
