/*
 * Shows withdrawal-request records in a RecyclerView, one item_putmoneylogllst row per
 * PutMoneyLog. A row shows the order number, the amount and a formatted time, and switches between
 * a success container and a failure container whose text carries the reason. As in the other list
 * adapters, setDatas replaces the list and refreshes, a null list counts as zero rows, and a tap
 * reports the bound position to an optional callback.
 */
package net.quasaro.app.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.quasaro.app.R;
import net.quasaro.app.bean.PutMoneyLog;

/**
 * 申请提现记录
 */
public class PutMoneyLogListAdapter extends RecyclerView.Adapter<PutMoneyLogListAdapter.ViewHolder> {
    //当前上下文
    private Activity activity;

    //条目点击监听事件
    private ItemClickCallBack clickCallBack;

    //动态设置条目点击监听事件
    public void setClickCallBack(ItemClickCallBack clickCallBack) {
        this.clickCallBack = clickCallBack;
    }

    //数据集合
    public List<PutMoneyLog> datas = null;

    /**
     * 设置数据
     *
     * @param datas
     */
    public void setDatas(List<PutMoneyLog> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    //构造
    public PutMoneyLogListAdapter(Activity activity) {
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_putmoneylogllst, parent, false);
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
        PutMoneyLog bean = datas.get(position);

        //设置数据
        holder.tv_ordernum.setText(bean.getOrdernumber());

        // State 1 is success and any other value is treated as failure. Both containers'
        // visibility is set in each branch because recycled holders would otherwise keep the
        // previous row's state.
        if(bean.getState()==1){
            holder.lin_chenggong.setVisibility(View.VISIBLE);
            holder.lin_shibai.setVisibility(View.GONE);
        }else{
            holder.lin_chenggong.setVisibility(View.GONE);
            holder.lin_shibai.setVisibility(View.VISIBLE);
            // The reason is concatenated inside full-width parentheses, so a null reason prints as
            // the text "null".
            holder.tv_shibai.setText("失败 （"+bean.getReason()+"）");
        }

        holder.tv_pic.setText("+ ￥" + bean.getMoney());
        // getTime() holds seconds since the epoch as text, which stampToDate converts for display.
        holder.tv_time.setText(stampToDate(bean.getTime()));

        //添加点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickCallBack != null) {
                    clickCallBack.onItemClick(position);
                }
            }
        });
    }
    //时间戳（秒）转换成日期
    private String stampToDate(String s){
        // Parses the text as a long count of seconds and multiplies by 1000 because Date takes
        // milliseconds. It formats month, day and time without the year in the default time zone;
        // for example, "90" becomes 90000 ms, shown as "01-01 00:01:30" in UTC. Null or
        // non-numeric input throws NumberFormatException.
        String res;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd HH:mm:ss");
        Long lt = new Long(s);
        Date date = new Date(lt * 1000);
        res = simpleDateFormat.format(date);
        return res;
    }
    //绑定数据2
    @Override
    public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
    }


    //返回条目总数
    @Override
    public int getItemCount() {
        // The null check keeps RecyclerView from binding before setDatas has supplied a list.
        return datas == null ? 0 : datas.size();
    }


    //按照模板ViewHonder初始化条目控件
    public static class ViewHolder extends RecyclerView.ViewHolder {
        //content容器
        public LinearLayout lin_chenggong,lin_shibai;
        //订单号、金额、时间、失败原因
        public TextView tv_ordernum, tv_pic, tv_time,tv_shibai;

        /**
         * The two LinearLayouts found here are the containers toggled per state in
         * onBindViewHolder.
         */
        public ViewHolder(View view) {
            super(view);
            //查找到布局中对应的控件
            tv_ordernum = (TextView) view.findViewById(R.id.tv_ordernum);
            tv_pic = (TextView) view.findViewById(R.id.tv_pic);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_shibai = (TextView)view.findViewById(R.id.tv_shibai);

            lin_chenggong = (LinearLayout)view.findViewById(R.id.lin_chenggong);
            lin_shibai = (LinearLayout)view.findViewById(R.id.lin_shibai);

        }
    }

    //条目的监听事件
    public interface ItemClickCallBack {
        void onItemClick(int position);
    }
}
