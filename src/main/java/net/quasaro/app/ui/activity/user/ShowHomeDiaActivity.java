/*
 * Shows a pop-up banner pager over the HomeImgBean list passed as the homelist extra, with a row
 * of dot indicators below it. The banner box is sized from the screen width, and each page
 * selection redraws every dot so that only the current one is highlighted. With a null list or a
 * single item no dots are drawn.
 */
package net.quasaro.app.ui.activity.user;

import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.List;

import net.quasaro.app.R;
import net.quasaro.app.base.BaseActivity;
import net.quasaro.app.bean.HomeImgBean;
import net.quasaro.app.ui.adapter.HomeStartAdapter;
import net.quasaro.app.util.UiUtil;

/**
 * 首页弹框
 */
public class ShowHomeDiaActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    private LinearLayout mLinearLayout;
    private int mCurrentItem = 0;
    private List<HomeImgBean> list;

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void initView() {
        super.initView();
        list = (List<HomeImgBean>) getIntent().getSerializableExtra("homelist");
        ViewPager mViewPager = findViewById(R.id.viewpager);
        mLinearLayout = findViewById(R.id.main_linear);
        // E.g. on a 1080px-wide screen where 40dp is 120px, the width is 1080 - 240 = 840px and
        // the height is 840 / 0.6111111, cast to 1374px.
        int sideMargin = (int) UiUtil.dp2px(this, 40.0f);
        int bannerWidth = UiUtil.getScreenWidth(this) - sideMargin * 2;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(bannerWidth, (int) (bannerWidth / 0.6111111f));
        RelativeLayout rl = findViewById(R.id.rl_banner);
        rl.setLayoutParams(layoutParams);
        mViewPager.addOnPageChangeListener(this);
        mViewPager.setAdapter(new HomeStartAdapter(list, this));
        findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Returning here skips the dots, so a null or one-item list shows none; the close button
        // is already wired above.
        if (list == null) return;
        if (list.size() == 1) return;
        setyuandian(0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        setyuandian(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void setyuandian(int position) {
        // Recorded even when no dots are drawn.
        mCurrentItem = position;
        if (list == null) return;
        if (list.size() == 1) return;
        // Rebuilds the whole row on each call; sizes are raw pixels, 24 by 24 with a 20 left
        // margin, not density-scaled.
        mLinearLayout.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            ImageView imageView = new ImageView(this);
            if (position == i) {
                imageView.setImageResource(R.drawable.home_top_per);
            } else {
                imageView.setImageResource(R.drawable.home_top_nor);
            }
            LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(24, 24);
            mParams.leftMargin = 20;
            mLinearLayout.addView(imageView, mParams);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_showhomedia;
    }
}
