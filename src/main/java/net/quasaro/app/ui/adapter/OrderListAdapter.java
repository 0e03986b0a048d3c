/*
 * Shows order records in a RecyclerView, one item_order row per OrderBean. setDatas replaces the
 * whole list and refreshes every row, and getItemCount reports zero until a list is set, so
 * binding only happens after that. onBindViewHolder turns each bean's string fields into labelled
 * texts, a status word and a type icon, and loads the product picture with Glide. Row taps are
 * passed to the optional ItemClickCallBack as the bound position.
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

import java.util.List;

import net.quasaro.app.R;
import net.quasaro.app.bean.OrderBean;

/**
 * 订单列表
 */
public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.ViewHolder> {
    //当前上下文
    private Activity activity;
    int height = 0;
    int width = 0;
    //条目点击监听事件
    private ItemClickCallBack clickCallBack;
    //动态设置条目点击监听事件
    public void setClickCallBack(ItemClickCallBack clickCallBack) {
        this.clickCallBack = clickCallBack;
    }
    //数据集合
    public List<OrderBean> datas = null;

    /**
     * 设置数据
     *
     * @param datas
     */
    public void setDatas(List<OrderBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    //构造
    public OrderListAdapter(Activity activity) {
        this.activity = activity;
    }


    /**
     * 创建视图
     *
     * @param parent
     * @param viewType
     * @return
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order, parent, false);
        return new ViewHolder(view);
    }

    /**
     * 绑定数据
     *
     * @param holder
     * @param position
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        //获取数据
        OrderBean bean = datas.get(position);

        //设置数据
        holder.tv_title.setText(bean.getItemInfo());

        // Only the exact text "0.00" counts as zero, so "0" or "0.0" would still show an amount; a
        // null payment throws here because equals is called on it.
        if (bean.getPayment().equals("0.00")) {
            // Rows are recycled, so the text is cleared explicitly; otherwise a previous order's
            // amount would remain visible.
            holder.tv_pic.setText("");
        } else {
            holder.tv_pic.setText("消费金额  ￥" + bean.getPayment());
        }
        holder.tv_create_time.setText("创建日期  " + bean.getCreateTime());
        holder.tv_orderid.setText("订单号  " + bean.getOrderId());

        String pics = bean.getCommissionFree();
        String pics_name = bean.getCommissionFree_name();
        // This follows the same rule as payment: the commission line is blanked only for exactly
        // "0.00", and otherwise is prefixed with its own label from getCommissionFree_name.
        if (pics.equals("0.00")) {
            holder.tv_pics.setText("");
        } else {
            holder.tv_pics.setText(pics_name +" ￥" + pics);
        }

        holder.tv_shoptitle.setText(bean.getShopTitle());

        // State "1" maps to the paid label and "2" to the settled label; any other value,
        // including an empty string, falls through to the invalid label.
        String orderState = bean.getOrderState();
        if (orderState.equals("1")) {
            holder.tv_state.setText("订单付款");
        } else if (orderState.equals("2")) {
            holder.tv_state.setText("订单结算");
        } else {
            holder.tv_state.setText("订单失效");
        }

        String type = bean.getOrderType();
        // Type "1" selects list_tianmao, and every other type value gets list_taobao.
        if(type.equals("1")){
            holder.iv_sta.setImageResource(R.mipmap.list_tianmao);
        }else{
            holder.iv_sta.setImageResource(R.mipmap.list_taobao);
        }

        // Glide ties the request to the activity and replaces whatever image a recycled holder
        // still showed.
        Glide.with(activity).load(bean.getPict_url()).into(holder.goods_iv);
        //添加点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener field is read at click time, so a callback set after binding still
                // takes effect; with none set, taps do nothing.
                if (clickCallBack != null) {
                    clickCallBack.onItemClick(position);
                }
            }
        });
    }

    //绑定数据2
    @Override
    public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
        // This defers to RecyclerView's default, which calls the two-argument onBindViewHolder, so
        // payload updates do a full rebind.
        super.onBindViewHolder(holder, position, payloads);
    }


    //返回条目总数
    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }


    //按照模板ViewHonder初始化条目控件
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_title,tv_pic, tv_create_time, tv_orderid, tv_pics,tv_shoptitle,tv_state;
        public ImageView goods_iv, iv_sta;

        /**
         * Each view is looked up once per holder, so binding avoids repeated findViewById; an id
         * missing from item_order leaves its field null and fails at bind.
         */
        public ViewHolder(View view) {
            super(view);
            //查找到布局中对应的控件
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_pic = (TextView) view.findViewById(R.id.tv_pic);
            tv_create_time = (TextView) view.findViewById(R.id.tv_create_time);
            tv_orderid = (TextView) view.findViewById(R.id.tv_orderid);
            tv_pics = (TextView) view.findViewById(R.id.tv_pics);
            tv_shoptitle = (TextView) view.findViewById(R.id.tv_shoptitle);
            tv_state = (TextView) view.findViewById(R.id.tv_state);

            goods_iv = (ImageView) view.findViewById(R.id.goods_iv);
            iv_sta = (ImageView) view.findViewById(R.id.iv_sta);
        }
    }

    //条目的监听事件
    public interface ItemClickCallBack {
        void onItemClick(int position);
    }
}
