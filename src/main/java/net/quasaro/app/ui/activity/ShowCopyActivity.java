/*
 * Shows one of two screens depending on whether a GoodsBean extra arrived. Without it, a keyword
 * prompt displays the "key" extra and its search button hands that keyword to SearchListActivity.
 * With it, a product card shows the title with a platform icon, the image, prices, a coupon row
 * and an extra-price row, and its open button passes the bean to SearchDetailsActivity.
 * getLayoutId reads the extra and picks the layout, then initView and onClick branch on that same
 * field, so it must be set there first.
 */
package net.quasaro.app.ui.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.math.BigDecimal;

import net.quasaro.app.R;
import net.quasaro.app.base.BaseActivity;
import net.quasaro.app.bean.GoodsBean;
import net.quasaro.app.ui.activity.goods.SearchDetailsActivity;
import net.quasaro.app.ui.activity.goods.SearchListActivity;

/**
 * 展示口令
 */

public class ShowCopyActivity extends BaseActivity implements View.OnClickListener {
    GoodsBean goodsBean;
    String key;

    @Override
    protected int getLayoutId() {
        // Reading the extra here, not in initView, lets the layout be chosen from it; initView and
        // onClick depend on this field being assigned at this point.
        goodsBean = (GoodsBean) getIntent().getSerializableExtra("goodsBean");
        if (goodsBean == null) {
            return R.layout.activity_showcopy;
        } else {
            return R.layout.activity_showcopykouling;
        }
    }

    @Override
    protected void initView() {
        super.initView();
        if (goodsBean == null) {
            findViewById(R.id.tv_close).setOnClickListener(this);
            findViewById(R.id.tv_sousou).setOnClickListener(this);
            // key is kept in a field because onClick forwards it to the search list; an empty or
            // missing key leaves the layout's own title text unchanged.
            key = getIntent().getStringExtra("key");
            //拿到搜索结果
            TextView tv_title = (TextView) findViewById(R.id.tv_title);
            if (!TextUtils.isEmpty(key)) {
                tv_title.setText(key);
            }
        } else {
            ImageView im = (ImageView) findViewById(R.id.iv);
            TextView tv_title = (TextView) findViewById(R.id.tv_title);
            TextView tv_showpic = (TextView) findViewById(R.id.tv_showpic);

            // Measuring with UNSPECIFIED specs gives the title's unconstrained height before
            // layout; the icon is then sized to that height and 1.8 times as wide, e.g. a height
            // of 40 px gives a 72 px wide icon.
            tv_title.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int height = tv_title.getMeasuredHeight();
            int width = (int) (height * 1.8);

            //商品标题，使用SpannableString 使图标在前面
            SpannableString spannableString = new SpannableString("   " + goodsBean.getTitle());
            Drawable tm = getResources().getDrawable(R.mipmap.list_tianmao);
            Drawable tb = getResources().getDrawable(R.mipmap.list_taobao);

            //加删除线
            tv_showpic.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            //商品类型，1：天猫商品，其他：淘宝商品
            if (goodsBean.getUser_type().equals("1")) {
                tm.setBounds(0, 0, width, height);
                // The ImageSpan covers only index 0 to 1, so the first of the three leading spaces
                // is drawn as the icon and the other two separate it from the title text.
                spannableString.setSpan(new ImageSpan(tm),
                        0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_showpic.setText("天猫价：￥" + goodsBean.getZk_final_price());
            } else {
                tb.setBounds(0, 0, width, height);
                spannableString.setSpan(new ImageSpan(tb),
                        0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_showpic.setText("淘宝价：￥" + goodsBean.getZk_final_price());
            }
            tv_title.setText(spannableString);
            //商品主图
            Glide.with(this)
                    .load(goodsBean.getPict_url())
                    .into(im);
            //预估佣金
             ((TextView) findViewById(R.id.tv_hongbao)).setText("预估红包：￥" + goodsBean.getCommission_pic());
            //价格  优惠券
            TextView tv_pic = (TextView) findViewById(R.id.tv_pic);
            //有没有券
            if (!goodsBean.getCoupon_remain_count().equals("0")) {
                String mone = goodsBean.getCoupon_info();
                // BigDecimal subtracts the decimal strings exactly, e.g. a price of "29.90" minus
                // a coupon of "5" prints 24.90; a non-numeric price or coupon string throws
                // NumberFormatException here.
                tv_pic.setText("￥" + new BigDecimal(goodsBean.getZk_final_price())
                        .subtract(new BigDecimal(mone)).toString());
                ((TextView) findViewById(R.id.tv_showjuan)).setText("￥" + mone);
                findViewById(R.id.lin_showjuan).setVisibility(View.VISIBLE);
            } else {
                // GONE removes the coupon row from the layout entirely when the remaining count is
                // "0", and the plain price is shown instead.
                findViewById(R.id.lin_showjuan).setVisibility(View.GONE);
                tv_pic.setText("￥" + goodsBean.getZk_final_price());
            }
            String esai = goodsBean.getOther_price();
            String esaiName = goodsBean.getOther_price_name();
            // The extra-price row appears only for a non-empty value other than "0" or "0.00";
            // otherwise it is made INVISIBLE, which unlike GONE still reserves its space.
            if (!TextUtils.isEmpty(esai) && !"0".equals(esai) && !"0.00".equals(esai)) {
                TextView tv_ewai = (TextView) findViewById(R.id.tv_ewai);
                findViewById(R.id.lin_esai).setVisibility(View.VISIBLE);
                tv_ewai.setText(esaiName + "￥" + esai);
            } else {
                findViewById(R.id.lin_esai).setVisibility(View.INVISIBLE);
            }

            findViewById(R.id.tv_open).setOnClickListener(this);
            findViewById(R.id.tv_close).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_close:
                finish();
                break;
            case R.id.tv_open:
                // Details open only in the product layout, but the screen finishes in either
                // layout.
                if (goodsBean != null) {
                    Intent intent = new Intent(this, SearchDetailsActivity.class);
                    intent.putExtra("goods", goodsBean);
                    startActivity(intent);
                }
                finish();
                break;
            case R.id.tv_sousou:
                //搜索
                Intent intent = new Intent(this, SearchListActivity.class);
                intent.putExtra("key", key);
                // SINGLE_TOP makes an existing SearchListActivity at the top of the task receive
                // this intent through onNewIntent instead of a new instance being created.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
                break;
        }
    }
}
