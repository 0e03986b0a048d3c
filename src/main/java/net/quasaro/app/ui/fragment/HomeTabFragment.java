/*
 * Shows a banner carousel sized to the screen width, plus a scrolling notice line, and keeps the
 * last server reply for each in shared preferences. The banner request is sent with the token
 * stored under "tao_data". A successful reply is cached under "banner_data" and then parsed by
 * sethomeImg. A failed request makes sethomeImg read that cache instead. Parsing sets the adapter
 * and draws one indicator dot per image. onPageSelected redraws the dots so the current page is
 * the highlighted one. The notice shows its cached text at once, then replaces it and the cache
 * with the fetched text.
 */
package net.quasaro.app.ui.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.List;

import net.quasaro.app.R;
import net.quasaro.app.api.ApiHttpClient;
import net.quasaro.app.base.BaseFragment;
import net.quasaro.app.bean.BaseBen;
import net.quasaro.app.bean.HomeImgBean;
import net.quasaro.app.ui.adapter.HomeAdapter;
import net.quasaro.app.util.JsonUtils;
import net.quasaro.app.util.UiUtil;
import net.quasaro.app.util.okhttp.CallBackUtil;
import net.quasaro.app.widget.AutoScrollTextView;

import okhttp3.Call;

public class HomeTabFragment extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {
    LinearLayout mLinearLayout;
    //轮播图数据
    List<HomeImgBean> homeImgBeanList;
    String notice = null;
    AutoScrollTextView autoScrollTextView;

    private Handler handler;
    private ViewPager viewPager;

    private int item;
    private int mCurrentItem;

    /**
     * Delay in milliseconds for the runnable posted in initWidget; 3000 is three seconds.
     */
    private int time = 3000;
    private boolean isload = false;
    private boolean isShow = false;

    @Override
    protected void initWidget(final View root) {
        super.initWidget(root);
        int screenWidth = UiUtil.getScreenWidth(getActivity());
        viewPager = (ViewPager) root.findViewById(R.id.viewpager);
        mLinearLayout = (LinearLayout) root.findViewById(R.id.main_linear);
        // Banner height comes from the width divided by the constant, truncated to int; a 1080 px
        // wide screen gives 1080 / 2.459016… = 439.2, so 439 px.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth, (int) (screenWidth / 2.459016393442623f));
        RelativeLayout rl_banner = (RelativeLayout) root.findViewById(R.id.rl_banner);
        rl_banner.setLayoutParams(params);
        // The handler is created only while the field is null, so running initWidget again on the
        // same instance posts no second delayed reset.
        if (handler == null) {
            handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mCurrentItem = 0;
                }
            }, time);
        }
        autoScrollTextView = (AutoScrollTextView) root.findViewById(R.id.tv_auto);
        gethomebanner(root);
        loadNotice();
    }

    /**
     * 初始化轮播图
     */
    private void gethomebanner(final View root) {
        // The token may be null if none was stored; it is passed to the request unchanged.
        String token = getActivity().getSharedPreferences("tao_data", Context.MODE_PRIVATE).getString("token", null);
        ApiHttpClient.gethomebanner(token, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                // Offline: the banner last saved is shown instead.
                sethomeImg(null, root);
            }

            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onResponse(String response) {
                // The callback can arrive after the fragment has lost its activity; returning here
                // avoids using a null activity for preferences or views.
                if (getActivity() == null) return;
                //保存到本地
                getActivity().getSharedPreferences("banner_data", Context.MODE_PRIVATE).edit().putString("banner", response).commit();
                // The raw reply is cached before parsing, so the cache holds exactly what the
                // server sent, whatever its code was.
                sethomeImg(response, root);
            }
        });
    }

    /**
     * 显示轮播图，response为空时使用本地缓存
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void sethomeImg(String response, final View root) {
        try {

            // A null response marks the offline path and is replaced by the cached reply. Any
            // exception from parsing or view setup is swallowed by the catch below, leaving the
            // banner as it was.
            if (response == null) {
                response = getActivity().getSharedPreferences("banner_data", Context.MODE_PRIVATE).getString("banner", null);
            }
            // The reply is an envelope with a code and a data string; the data string is JSON
            // again and is parsed separately into the list.
            BaseBen baseBen = JsonUtils.toBean(response, BaseBen.class);
            int code = baseBen.getCode();
            if (code == 200) {
                String data = baseBen.getData();
                if (data != null) {
                    homeImgBeanList = JsonUtils.toList(data, HomeImgBean.class);
                    //设置监听
                    viewPager.addOnPageChangeListener(this);
                    //设置适配器
                    HomeAdapter homeAdapter = new HomeAdapter(homeImgBeanList, getActivity());
                    // The adapter is set before the empty check, so an empty list still replaces
                    // the pages that were shown before.
                    viewPager.setAdapter(homeAdapter);
                    if (homeImgBeanList == null || homeImgBeanList.size() == 0) {
                        return;
                    }
                    // Dots are drawn only for a non-empty list, with the first page highlighted.
                    setyuandian(0);
                }
            }


        } catch (Exception e) {

        }
    }

    /**
     * 设置指示点
     */
    private void setyuandian(int mCurrentItem) {
        this.mCurrentItem = mCurrentItem;
        if (homeImgBeanList == null) {
            return;
        }
        if (mLinearLayout == null) {
            return;
        }
        // Every call rebuilds all dots; with three images and index 1, dots 0 and 2 use the normal
        // image and dot 1 the highlighted one.
        mLinearLayout.removeAllViews();
        //遍历总数
        for (int i = 0; i < homeImgBeanList.size(); i++) {
            //创建一个imageview对象
            ImageView point = new ImageView(getActivity());
            //设置图片
            if (mCurrentItem == i) {
                point.setImageResource(R.drawable.home_top_per);
            } else {
                point.setImageResource(R.drawable.home_top_nor);
            }
            //布局参数
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15, 15);//单位px
            //设置距离
            params.leftMargin = 10;//px
            //添加到布局中
            mLinearLayout.addView(point, params);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(final int position) {
        mCurrentItem = position;
        //刷新界面
        Handler handler = new Handler(getActivity().getMainLooper());
        // The redraw is posted to the main looper, so it runs after the current page-change
        // callback returns.
        handler.post(new Runnable() {
            @Override
            public void run() {
                setyuandian(position);
            }
        });
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * 初始化公告
     */
    private void loadNotice() {
        //初始换公告信息
        notice = getActivity().getSharedPreferences("notice_data", Context.MODE_PRIVATE).getString("notice", null);
        // Cached text is shown before the network call, so a notice appears even when offline.
        if (notice != null) {
            autoScrollTextView.setText(notice);
            //进行设置
            autoScrollTextView.init(getActivity().getWindowManager());
            autoScrollTextView.startScroll();
        }
        ApiHttpClient.getnotice(new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                try {
                    BaseBen baseBen = JsonUtils.toBean(response, BaseBen.class);
                    if (baseBen.getCode() == 200) {
                        String data = baseBen.getData();
                        if (data != null) {
                            // The new notice is cached before it is displayed, so the next launch
                            // starts from it.
                            getActivity().getSharedPreferences("notice_data", Context.MODE_PRIVATE).edit().putString("notice", data).commit();
                            autoScrollTextView.setText(data);
                            //进行设置
                            autoScrollTextView.init(getActivity().getWindowManager());
                            autoScrollTextView.startScroll();
                        }
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hometab;
    }
}
