/*
 * Binds GoodsBean items into product rows in a RecyclerView, showing the image, shop name, monthly
 * volume, coupon and price fields. Each row's title starts with an icon chosen by user_type ("1"
 * picks one mipmap, any other value the other). The icon is drawn as an ImageSpan over the first
 * of three leading spaces. Built titles are cached in map by position, and the cache is cleared
 * whenever setDatas swaps the list. The icon size comes from the first measured title height and
 * then stays fixed. The constructor's type only toggles the side images, and item taps go to the
 * ItemClickCallBack if one is set.
 */
package net.quasaro.app.ui.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quasaro.app.R;
import net.quasaro.app.bean.GoodsBean;

public class BaseDataListAdapter extends RecyclerView.Adapter<BaseDataListAdapter.ViewHolder> {


    private ItemClickCallBack clickCallBack;

    /**
     * Icon size in pixels. Both are zero until the first title is measured and stay fixed
     * afterwards.
     */
    int height = 0;
    int width = 0;
    /**
     * Built titles keyed by adapter position. Each is filled on the first bind of its position and
     * reused until setDatas hands in new goods.
     */
    Map<Integer, SpannableString> map = new HashMap<>();
    Drawable tmallDrawable;//天猫图标
    Drawable taobaoDrawable;//淘宝图标
    int type;

    public BaseDataListAdapter(Activity activity, int type) {
        //type为0时显示左右两侧的图标
        this.activity = activity;
        this.type = type;
        tmallDrawable = activity.getResources().getDrawable(R.mipmap.list_tianmao);
        // Each drawable is a single instance shared by every span built from it, so the bounds set
        // in onBindViewHolder apply to all rows. Because width and height never change after the
        // first measurement, every icon has the same size.
        taobaoDrawable = activity.getResources().getDrawable(R.mipmap.list_taobao);

    }

    public void setClickCallBack(ItemClickCallBack clickCallBack) {
        this.clickCallBack = clickCallBack;
    }

    public interface ItemClickCallBack {
        void onItemClick(int p);
    }

    public List<GoodsBean> datas = null;

    public void setDatas(List<GoodsBean> datas) {
        this.datas = datas;
        // Positions now refer to different goods, so without clearing the cache, titles built for
        // the old list would be shown for the new items.
        map.clear();
        notifyDataSetChanged();
    }

    private Activity activity;

    //创建ViewHolder
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_basedata, parent, false);
        ViewHolder viewHolder = new ViewHolder(convertView);
        return viewHolder;
    }

    /**
     * 传入每个item条目的view和position
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Both branches set the visibility explicitly, so a recycled holder never keeps the state
        // of the row it showed before.
        if (type == 0) {
            holder.iv_right.setVisibility(View.VISIBLE);
            holder.iv_left.setVisibility(View.VISIBLE);
        } else {
            holder.iv_right.setVisibility(View.GONE);
            holder.iv_left.setVisibility(View.GONE);
        }

        GoodsBean bean = datas.get(position);
        String user_type = bean.getUser_type();//是否天猫 1是

        // On a cache miss the title is measured and built once. On a hit only the price label is
        // set again from user_type, because a recycled holder's tv_tiantype may still hold another
        // row's text.
        if (map.get(position) == null) {
            if (height == 0) {
                //这里需要给初始值
                int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                // UNSPECIFIED specs let the TextView report its unconstrained height for whatever
                // text it holds at this moment. That height then sizes every icon.
                holder.tv_title.measure(w, h);
                height = holder.tv_title.getMeasuredHeight();
                // Example: a measured height of 50px gives an icon width of (int)(50 * 1.8) =
                // 90px.
                width = (int) (height * 1.8);
            }

            // The ImageSpan covers index 0 to 1, so the icon replaces the first space and the
            // other two spaces leave a gap before the title text.
            SpannableString title = new SpannableString("   " + bean.getTitle());
            // equals is called on user_type itself, so a bean with a null user_type throws here.
            if (user_type.equals("1")) {
                tmallDrawable.setBounds(0, 0, width, height);
                title.setSpan(new ImageSpan(tmallDrawable), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.tv_tiantype.setText("天猫价：");
            } else {
                taobaoDrawable.setBounds(0, 0, width, height);
                title.setSpan(new ImageSpan(taobaoDrawable), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.tv_tiantype.setText("淘宝价：");
            }
            holder.tv_title.setText(title);
            map.put(position, title);
        } else {
            holder.tv_title.setText(map.get(position));
            holder.tv_tiantype.setText(user_type.equals("1") ? "天猫价：" : "淘宝价：");
        }


        String other = bean.getOther_price();
        // Empty, "0" and "0.00" all count as no extra amount. INVISIBLE rather than GONE keeps
        // lin_ewai's space, so the row layout does not shift.
        if ("".equals(other) || "0".equals(other) || "0.00".equals(other)) {
            holder.lin_ewai.setVisibility(View.INVISIBLE);
        } else {
            holder.lin_ewai.setVisibility(View.VISIBLE);
            holder.tv_hongbao_ewai.setText("￥" + other);
        }

        Glide.with(activity)
                .load(bean.getPict_url())
                .into(holder.goods_iv);
        //店铺名称
        holder.shop_title.setText(bean.getShop_title());
        holder.tv_syjuan.setText("余" + bean.getCoupon_remain_count() + "张");
        holder.tv_hongbao.setText("￥" + bean.getCommission_pic());
        //月销量

        String coupon_remain_count = bean.getCoupon_remain_count();
        holder.tv_yuex.setText("月销 " + bean.getVolume() + "件");


        // Any coupon_remain_count other than "0" counts as a coupon being available. A null value
        // throws, since equals is called on it.
        if (!coupon_remain_count.equals("0")) {
            holder.tv_jupic.setVisibility(View.VISIBLE);
            holder.tv_pic.setText("￥" + bean.getZk_final_price());
            // ORing the flag in keeps the paint's other flags. In the no-coupon branch tv_pic's
            // text is emptied, so no struck-through price shows there.
            holder.tv_pic.getPaint().setFlags(holder.tv_pic.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);//为text加删除线
            String dis = bean.getCoupon_info();  //获取优惠券的优惠券的金额
            // BigDecimal parses the decimal strings exactly, so the subtraction has no
            // floating-point rounding; for example "29.90" minus "10" gives 19.90. Either string
            // that is not a valid decimal makes the constructor throw NumberFormatException.
            BigDecimal finalPrice = new BigDecimal(bean.getZk_final_price());
            BigDecimal couponAmount = new BigDecimal(dis);
            holder.tv_jupic.setText("￥" + finalPrice.subtract(couponAmount));
            holder.tv_juan.setText(dis);
            holder.tv_jupic2.setVisibility(View.VISIBLE);
            holder.lin_youjuan.setVisibility(View.VISIBLE);
        } else {
            holder.tv_jupic2.setVisibility(View.GONE);
            holder.lin_youjuan.setVisibility(View.INVISIBLE);
            // Without a coupon, the price label and the original price are blanked and tv_jupic
            // shows the final price alone.
            holder.tv_tiantype.setText("");
            holder.tv_pic.setText("");
            holder.tv_jupic.setText("￥" + bean.getZk_final_price());
        }

        //设置点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickCallBack != null) {
                    // position is the value captured at bind time.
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
        // A null list counts as empty, so nothing is bound before setDatas runs.
        return datas == null ? 0 : datas.size();
    }

    /**
     * 创建ViewHolder
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_title, tv_pic, tv_yuex, tv_hongbao, tv_jupic, tv_syjuan, tv_juan, shop_title, tv_jupic2, tv_tiantype, tv_hongbao_ewai;
        public ImageView goods_iv, iv_left, iv_right;
        public LinearLayout lin_youjuan, lin_right, lin_ewai;

        public ViewHolder(View v) {
            super(v);
            tv_title = (TextView) v.findViewById(R.id.tv_title);
            tv_pic = (TextView) v.findViewById(R.id.tv_pic);
            tv_yuex = (TextView) v.findViewById(R.id.tv_yuex);
            tv_hongbao = (TextView) v.findViewById(R.id.tv_hongbao);
            tv_jupic = (TextView) v.findViewById(R.id.tv_jupic);
            tv_syjuan = (TextView) v.findViewById(R.id.tv_syjuan);
            tv_juan = (TextView) v.findViewById(R.id.tv_juan);
            shop_title = (TextView) v.findViewById(R.id.shop_title);
            tv_jupic2 = (TextView) v.findViewById(R.id.tv_jupic2);
            lin_youjuan = (LinearLayout) v.findViewById(R.id.lin_youjuan);
            lin_right = (LinearLayout) v.findViewById(R.id.lin_right);
            lin_ewai = (LinearLayout) v.findViewById(R.id.lin_ewai);
            tv_tiantype = (TextView) v.findViewById(R.id.tv_tiantype);
            tv_hongbao_ewai = (TextView) v.findViewById(R.id.tv_hongbao_ewai);
            goods_iv = (ImageView) v.findViewById(R.id.goods_iv);
            iv_left = (ImageView) v.findViewById(R.id.iv_left);
            iv_right = (ImageView) v.findViewById(R.id.iv_right);

        }
    }

}
