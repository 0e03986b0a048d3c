/*
 * Lists red-envelope records in a RecyclerView, one item_putredenvelopeslog row per
 * PutRedenvelopesLog. Each row shows the amount with a plus prefix, the state and title, and one
 * line joining the creation and settlement times, both formatted from second-based timestamps.
 * setDatas replaces the list and refreshes, a null list counts as zero rows, and a tap passes the
 * bound position to an optional callback.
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
import net.quasaro.app.bean.PutRedenvelopesLog;

/**
 * 红包记录
 */
public class PutRedenvelopesLogAdapter extends RecyclerView.Adapter<PutRedenvelopesLogAdapter.ViewHolder> {
    //当前上下文
    private Activity activity;
    //条目点击监听事件
    private ItemClickCallBack clickCallBack;
    //页面设置了监听事件
    public void setClickCallBack(ItemClickCallBack clickCallBack) {
        this.clickCallBack = clickCallBack;
    }

    //条目相关数据集合
    public List<PutRedenvelopesLog> datas = null;

    /**
     * 设置数据
     * @param datas
     */
    public void setDatas(List<PutRedenvelopesLog> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    //构造
    public PutRedenvelopesLogAdapter(Activity activity) {
        this.activity = activity;
    }


    /**
     * 创建视图
     * @param parent
     * @param viewType
     * @return
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_putredenvelopeslog, parent, false);
        return new ViewHolder(view);
    }

    /**
     * 绑定数据
     * @param holder
     * @param position
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        //条目数据
        PutRedenvelopesLog bean = datas.get(position);
        holder.tv_pic.setText("+ ￥" + bean.getMoney());
        holder.tv_type.setText(bean.getState());
        holder.tv_title.setText(bean.getTitle());
        // Both timestamps go through stampToDate, so a null or non-numeric creation or end time
        // throws and the row fails to bind.
        holder.tv_text.setText("创建日  "+stampToDate(bean.getCreatetime())+"   结算日  "+stampToDate(bean.getEndtime()));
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
        // This uses the same seconds-to-milliseconds conversion as the withdrawal list but with a
        // minute-precision pattern; for example, "90" gives 90000 ms, shown as "01-01 00:01" in
        // UTC. A new formatter is built on every call.
        String res;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd HH:mm");
        Long lt = new Long(s);
        Date date = new Date(lt * 1000);
        res = simpleDateFormat.format(date);
        return res;
    }
    //绑定数据至匹配位置的集合容器
    @Override
    public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
        // RecyclerView's default routes payload binds to the full two-argument bind.
        super.onBindViewHolder(holder, position, payloads);
    }


    //返回条目总数
    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }


    //按照模板ViewHonder初始化条目控件
    public static class ViewHolder extends RecyclerView.ViewHolder {
        //条目控件
        public TextView tv_pic, tv_type, tv_title, tv_text;
        public ViewHolder(View view) {
            super(view);
            //查找布局容器中的指定控件
            tv_pic = (TextView) view.findViewById(R.id.tv_pic);
            tv_type = (TextView) view.findViewById(R.id.tv_type);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_text = (TextView) view.findViewById(R.id.tv_text);
        }
    }

    //条目的监听事件
    public interface ItemClickCallBack {
        void onItemClick(int position);
    }
}
