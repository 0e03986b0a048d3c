/*
 * Lists collected goods from CollectionBean items with an image, a marker image chosen by
 * user_type, the shop name, the title and the price. It also has an edit mode for selecting
 * several rows. Selection state lives in map, keyed by adapter position with the item's num_iid as
 * the value. setIsUpdate switches edit mode, setSelects replaces the map, setSelectEmpty clears
 * it, and getMap hands the live map to the caller. Each of these redraws the whole list, and taps
 * on a row go to the ItemClickCallBack if one is set.
 */
package net.quasaro.app.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quasaro.app.R;
import net.quasaro.app.bean.CollectionBean;

/**
 * description: 收藏列表
 */

public class CollectionListAdapter extends RecyclerView.Adapter<CollectionListAdapter.ViewHolder> {

    private ItemClickCallBack clickCallBack;

    public List<CollectionBean> datas = null;
    /**
     * A key's presence marks that position as selected. Keys are positions, so they stay
     * meaningful only while datas keeps the same order.
     */
    Map<Integer, String> map = new HashMap<>();//选中的数据

    private boolean isUpdate = false;//是否是编辑状态

    public void setClickCallBack(ItemClickCallBack clickCallBack) {
        this.clickCallBack = clickCallBack;
    }

    public interface ItemClickCallBack {
        void onItemClick(int p);
    }

    private Activity activity;

    public CollectionListAdapter(Activity activity) {
        this.activity = activity;
    }

    //创建ViewHolder
    @Override
    public CollectionListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_collection, parent, false);
        ViewHolder viewHolder = new ViewHolder(convertView);
        return viewHolder;
    }


    /**
     * The selection map is left untouched, so existing selections stay tied to positions in the
     * new list until setSelectEmpty or setSelects is called.
     */
    public void setDatas(List<CollectionBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();

    }

    public Map<Integer, String> getMap() {
        // Returns the map object itself, not a copy, so the caller sees later toggles and its own
        // changes show at the next bind.
        return map;
    }

    public void setIsUpdate(boolean isUpdate) {
        this.isUpdate = isUpdate;
        notifyDataSetChanged();

    }

    public void setSelects(Map<Integer, String> map) {
        // The adapter adopts the given map itself, so later taps add to and remove from the
        // caller's map.
        this.map = map;
        notifyDataSetChanged();

    }

    public void setSelectEmpty() {
        map.clear();
        notifyDataSetChanged();
    }

    /**
     * 传入每个item条目的view和position
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        CollectionBean bean = datas.get(position);

        //设置商品图片
        Glide.with(activity)
                .load(bean.getPict_url())
                .into(holder.goods_iv);
        //设置是否是天猫
        if (bean.getUser_type().equals("1")) {
            holder.iv_sta.setImageResource(R.mipmap.list_tianmao);
        } else {
            holder.iv_sta.setImageResource(R.mipmap.list_taobao);
        }
        holder.tv_shoptitle.setText(bean.getShop_title());//店铺名称
        holder.tv_title.setText(bean.getTitle());//商品标题
        holder.tv_pic.setText("￥" + bean.getZk_final_price());//现价
        // INVISIBLE keeps the selector's layout space, so row contents do not shift when edit mode
        // is toggled.
        if (!isUpdate) {
            holder.iv_xuanze.setVisibility(View.INVISIBLE);
        } else {
            holder.iv_xuanze.setVisibility(View.VISIBLE);
            // The selector image is chosen on every bind from map, so after a toggle the redraw is
            // what brings the icon up to date.
            if (map.get(position) == null) {
                holder.iv_xuanze.setImageResource(R.mipmap.danxuanyuanquan);
            } else {
                holder.iv_xuanze.setImageResource(R.mipmap.gouxuan);
            }
            holder.iv_xuanze.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //可以进行单选或多选
                    CollectionBean bean = datas.get(position);
                    // Tapping toggles the selection. An unselected position is added with its
                    // num_iid and a selected one is removed, then the full redraw swaps the
                    // selector image.
                    if (map.get(position) == null) {
                        map.put(position, bean.getNum_iid());
                    } else {
                        map.remove(position);
                    }
                    notifyDataSetChanged();
                }


            });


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
        public TextView tv_title, tv_pic, tv_shoptitle;
        private ImageView goods_iv, iv_sta, iv_xuanze;

        public ViewHolder(View v) {
            super(v);
            tv_title = (TextView) v.findViewById(R.id.tv_title);
            tv_pic = (TextView) v.findViewById(R.id.tv_pic);
            tv_shoptitle = (TextView) v.findViewById(R.id.tv_shoptitle);
            goods_iv = (ImageView) v.findViewById(R.id.goods_iv);
            iv_sta = (ImageView) v.findViewById(R.id.iv_sta);
            iv_xuanze = (ImageView) v.findViewById(R.id.iv_xuanze);

        }
    }


}
