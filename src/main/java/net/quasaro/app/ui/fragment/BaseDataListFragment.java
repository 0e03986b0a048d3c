/*
 * Shows a paged, pull-to-refresh list of goods loaded through ApiHttpClient.getBaseData, queried
 * by the "type" argument, a key, a sort and an isshow value. When type is 0 it also puts a home
 * header above the list: an auto-advancing banner ViewPager with a dot indicator, a grid of up to
 * ten icon shortcuts, an image and a scrolling notice, with the banner, icons and notice coming
 * from separate requests. initWidget wires the views and starts the first load. onRefreshs resets
 * to page 1, and loadData either replaces or appends results depending on isRe, switching among
 * the loading, empty, network-error and list views. onDestroy stops the banner timer and nulls
 * xRecyclerView, and the list callbacks check that field before touching views.
 */
package net.quasaro.app.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.common.util.StringUtils;

import net.quasaro.app.R;
import net.quasaro.app.api.ApiHttpClient;
import net.quasaro.app.base.BaseFragment;
import net.quasaro.app.bean.BaseBen;
import net.quasaro.app.bean.GoodsBean;
import net.quasaro.app.bean.HomeIconBean;
import net.quasaro.app.bean.HomeImgBean;
import net.quasaro.app.ui.activity.goods.SearchActivity;
import net.quasaro.app.ui.activity.goods.SearchDetailsActivity;
import net.quasaro.app.ui.activity.goods.SearchListActivity;
import net.quasaro.app.ui.adapter.BaseDataListAdapter;
import net.quasaro.app.ui.adapter.HomeAdapter;
import net.quasaro.app.util.GaogLoadUtil;
import net.quasaro.app.util.JsonUtils;
import net.quasaro.app.util.TaoUtils;
import net.quasaro.app.util.ToastUtils;
import net.quasaro.app.util.UiUtil;
import net.quasaro.app.util.okhttp.CallBackUtil;
import net.quasaro.app.widget.AutoScrollTextView;

import okhttp3.Call;

/**
 * Listens for clicks on the retry view and the search bar, and for banner page changes so the dot
 * indicator can follow the selected page.
 */
public class BaseDataListFragment extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {
    /**
     * Search term sent as the key parameter of getBaseData; for type 1 it is read from the "key"
     * argument, and setLoad can replace it later.
     */
    private String key;
    private RelativeLayout rl_notnetwork, rl_notdata;
    private RelativeLayout rl_lodind;
    private BaseDataListAdapter myAdapter;
    /**
     * page is 1-based and is sent with every request; pageSize doubles as the threshold for
     * detecting the last page, so a reply shorter than 10 items ends loading more.
     */
    int page = 1, pageSize = 10;
    /**
     * Accumulated results: the same list object is handed to the adapter and indexed by the item
     * click callback, so positions in the adapter match positions here.
     */
    List<GoodsBean> goodsBeanList;
    XRecyclerView xRecyclerView;
    /**
     * True while loading page 1 after a refresh and false for load-more; it decides whether a
     * reply replaces or extends goodsBeanList and whether an empty "[]" page means "no data" or
     * "no more pages".
     */
    private boolean isRe = true;
    /**
     * Read from the "type" argument; 0 adds the home header and banner timer, 1 takes the key from
     * the arguments, and it is passed to both the adapter and getBaseData.
     */
    private int type = 0;
    /**
     * token is fetched from the "tao_data" preferences on the first loadData and then kept in this
     * field for later pages.
     */
    private String isshow, token;
    private int sort = 0;
    private RelativeLayout rl_home;
    private AutoScrollTextView autoScrollTextView;
    /**
     * Delay in milliseconds between banner auto-advances, used for both the first post and each
     * repost.
     */
    private int time = 4000;
    private boolean isActivity = true;//是否在Activity中

    /**
     * Replaces the query and restarts from page 1. It expects initWidget to have run already,
     * because onRefreshs calls myAdapter.setDatas.
     */
    public void setLoad(String key, String isshow, int sort) {
        this.key = key;
        this.isshow = isshow;
        this.sort = sort;
        onRefreshs();
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void initWidget(View view) {
        super.initWidget(view);
        rl_notdata = (RelativeLayout) view.findViewById(R.id.rl_notdata);
        rl_notnetwork = (RelativeLayout) view.findViewById(R.id.rl_notnetwork);
        rl_lodind = (RelativeLayout) view.findViewById(R.id.rl_lodind);
        rl_notnetwork.setOnClickListener(this);
        view.findViewById(R.id.lin).setOnClickListener(this);
        xRecyclerView = (XRecyclerView) view.findViewById(R.id.xRecyclerView);
        rl_home = (RelativeLayout) view.findViewById(R.id.rl_home);
        xRecyclerView.setPullRefreshEnabled(true);
        xRecyclerView.setLoadingMoreEnabled(true);
        // Arguments are optional here; without them type stays 0 and the fragment builds the home
        // header.
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getInt("type", 0);
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xRecyclerView.setLayoutManager(layoutManager);
        xRecyclerView.setRefreshProgressStyle(22);
        xRecyclerView.setLoadingMoreProgressStyle(25);
        // Both callbacks only start a request and then end the recycler's own indicator at once;
        // the result arrives later through loadData's callback.
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // onRefreshs hides the list and shows rl_lodind, so the pull indicator is closed
                // straight away and the loading view takes over until the reply.
                onRefreshs();
                xRecyclerView.refreshComplete();
            }

            @Override
            public void onLoadMore() {
                // page is advanced before the request so the call fetches the next page, and isRe
                // is cleared so the reply is appended rather than replacing the list.
                isRe = false;
                page++;
                loadData();
                xRecyclerView.loadMoreComplete();
            }


        });
        // The adapter is created once and reused; later loads only swap its data through setDatas.
        myAdapter = new BaseDataListAdapter(getActivity(), type);
        xRecyclerView.setAdapter(myAdapter);
        myAdapter.setClickCallBack(new BaseDataListAdapter.ItemClickCallBack() {
            @Override
            public void onItemClick(int position) {
                // Opens the details screen with the tapped GoodsBean as the "goods" extra;
                // position indexes goodsBeanList because that list is what the adapter was given.
                if (goodsBeanList != null) {
                    Intent intent = new Intent(getActivity(), SearchDetailsActivity.class);
                    intent.putExtra("goods", goodsBeanList.get(position));
                    startActivity(intent);
                }
            }
        });
        // Only the home variant shows rl_home, builds the header and runs the banner timer.
        if (type == 0) {
            rl_home.setVisibility(View.VISIBLE);
            addHomeHeader(view);
            // At this point the banner list has not arrived, so this call only records index 0;
            // the dots are drawn later when onPageSelected fires.
            setyuandian(0);
            // A self-reposting timer on the main thread that moves the banner forward every time
            // milliseconds.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Before the banner reply there is nothing to advance; the tick still reposts.
                    if (viewPager != null && homeImgBeanList != null) {
                        int currentItem = viewPager.getCurrentItem();
                        // Wraps from the last page to the first: with 3 images the pages go 0, 1,
                        // 2, then back to 0.
                        if (currentItem == (homeImgBeanList.size() - 1)) {
                            viewPager.setCurrentItem(0);
                        } else {
                            viewPager.setCurrentItem(++currentItem);
                        }
                    }
                    // isActivity is cleared in onDestroy, which stops the chain of reposts after
                    // the next tick.
                    if (isActivity) {
                        handler.postDelayed(this, time);
                    }
                }
            }, time);
        } else if (type == 1) {
            // In the type 1 variant the search key comes from the fragment arguments before the
            // first load.
            key = bundle.getString("key");
        }
        // Starts the first page for every type, after the adapter and, for type 0, the header are
        // in place.
        onRefreshs();

    }

    /**
     * Banner state shared by addHomeHeader, the banner reply, the auto-advance timer and
     * setyuandian; homeImgBeanList stays null until the banner reply has been parsed.
     */
    ViewPager viewPager;
    int bannerHeight;
    LinearLayout mLinearLayout;
    List<HomeImgBean> homeImgBeanList;

    /**
     * Builds the list header in an order the callbacks depend on: autoScrollTextView is assigned
     * before loadNotice starts, and viewPager is assigned and given its listener before
     * gethomebanner, whose reply sets the pager adapter.
     */
    private void addHomeHeader(View view) {

        // The header is inflated without attaching it and then added through addHeaderView, so it
        // scrolls as the first row of the recycler view.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.home_header, (ViewGroup) view.findViewById(android.R.id.content), false);
        autoScrollTextView = (AutoScrollTextView) headerView.findViewById(R.id.tv_auto);
        xRecyclerView.addHeaderView(headerView);
        // Fills the ten icon slots asynchronously; it only needs the header view, so it can start
        // before the banner views are looked up.
        loadGridview(headerView);
        ImageView iv_guanggao = (ImageView) headerView.findViewById(R.id.iv_guanggao);
        GaogLoadUtil.loadImg(getActivity(), iv_guanggao, 1);
        loadNotice();
        int screenWidth = UiUtil.getScreenWidth(getActivity());
        viewPager = (ViewPager) headerView.findViewById(R.id.viewpager);
        mLinearLayout = (LinearLayout) headerView.findViewById(R.id.main_linear);
        //按图片宽高比计算轮播图高度
        // The banner height follows the width at a fixed ratio. A 1080 px wide screen gives 1080 /
        // 2.0718231 ≈ 521.3, which the cast truncates to 521 px.
        bannerHeight = ((int) (screenWidth / 2.0718231F));
        FrameLayout.LayoutParams bannerParams = new FrameLayout.LayoutParams(
                screenWidth, bannerHeight);
        // The computed size is applied to the banner container rather than to the ViewPager
        // itself.
        RelativeLayout relativeLayout = (RelativeLayout) headerView.findViewById(R.id.rl_banner);
        relativeLayout.setLayoutParams(bannerParams);
        viewPager.addOnPageChangeListener(this);
        // Started last, because its reply writes viewPager's adapter and homeImgBeanList.
        gethomebanner(headerView);

    }


    /**
     * Binds up to ten shortcut icons from the icon list reply to the fixed slots home_01 to
     * home_10 in reply order, setting each slot's name, image and click action. Parse errors are
     * caught and leave the slots as they were inflated.
     */
    private void loadGridview(final View view) {
        SharedPreferences sp = getActivity().getSharedPreferences("tao_data", Context.MODE_PRIVATE);
        // Unlike loadData, this reads the token from preferences on every call instead of using
        // the cached field.
        String token = sp.getString("token", null);
        ApiHttpClient.gethomeiconlist(token, new CallBackUtil.CallBackString() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onResponse(String response) {
                try {

                    BaseBen baseBen = JsonUtils.toBean(response, BaseBen.class);
                    if (baseBen.getCode() == 200) {
                        String data = baseBen.getData();
                        if (data != null) {
                            List<HomeIconBean> homeIconBeanList = JsonUtils.toList(data, HomeIconBean.class);
                            if (homeIconBeanList == null) return;
                            // 1-based slot counter: the first entry fills home_01, the second
                            // fills home_02, and so on.
                            int index = 1;
                            for (final HomeIconBean homeBan : homeIconBeanList) {

                                final String openurls = homeBan.getOpenurl();
                                final String name = homeBan.getName();
                                final int opentype = homeBan.getOpentype();


                                // Every case follows the same pattern with different view ids; a
                                // new slot needs its own ids in the header layout and its own case
                                // here.
                                switch (index) {
                                    case 1:
                                        ImageView icon_01 = (ImageView) view.findViewById(R.id.home_01_icon);
                                        TextView name_01 = (TextView) view.findViewById(R.id.home_01_name);
                                        name_01.setText(name);
                                        Glide.with(getActivity()).load(homeBan.getImages()).into(icon_01);
                                        view.findViewById(R.id.home_01).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // opentype selects the action: 2 asks for
                                                // confirmation before opening openurls in a browser,
                                                // 3 hands openurls to TaoUtils.open, and any other
                                                // value searches for the icon's name.
                                                if (opentype == 2) {
                                                    openurl(openurls);
                                                } else if (opentype == 3) {
                                                    TaoUtils.open(getActivity(), openurls);
                                                } else {
                                                    goSearchList(name);
                                                }
                                            }
                                        });
                                        break;
                                    case 2:
                                        ImageView icon_02 = (ImageView) view.findViewById(R.id.home_02_icon);
                                        TextView name_02 = (TextView) view.findViewById(R.id.home_02_name);
                                        name_02.setText(name);
                                        Glide.with(getActivity()).load(homeBan.getImages()).into(icon_02);
                                        view.findViewById(R.id.home_02).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (opentype == 2) {
                                                    openurl(openurls);
                                                } else if (opentype == 3) {
                                                    TaoUtils.open(getActivity(), openurls);
                                                } else {
                                                    goSearchList(name);
                                                }
                                            }
                                        });
                                        break;
                                    case 3:
                                        ImageView icon_03 = (ImageView) view.findViewById(R.id.home_03_icon);
                                        TextView name_03 = (TextView) view.findViewById(R.id.home_03_name);
                                        name_03.setText(name);
                                        Glide.with(getActivity()).load(homeBan.getImages()).into(icon_03);
                                        view.findViewById(R.id.home_03).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (opentype == 2) {
                                                    openurl(openurls);
                                                } else if (opentype == 3) {
                                                    TaoUtils.open(getActivity(), openurls);
                                                } else {
                                                    goSearchList(name);
                                                }
                                            }
                                        });
                                        break;
                                    case 4:
                                        ImageView icon_04 = (ImageView) view.findViewById(R.id.home_04_icon);
                                        TextView name_04 = (TextView) view.findViewById(R.id.home_04_name);
                                        name_04.setText(name);
                                        Glide.with(getActivity()).load(homeBan.getImages()).into(icon_04);
                                        view.findViewById(R.id.home_04).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (opentype == 2) {
                                                    openurl(openurls);
                                                } else if (opentype == 3) {
                                                    TaoUtils.open(getActivity(), openurls);
                                                } else {
                                                    goSearchList(name);
                                                }
                                            }
                                        });
                                        break;
                                    case 5:
                                        ImageView icon_05 = (ImageView) view.findViewById(R.id.home_05_icon);
                                        TextView name_05 = (TextView) view.findViewById(R.id.home_05_name);
                                        name_05.setText(name);
                                        Glide.with(getActivity()).load(homeBan.getImages()).into(icon_05);
                                        view.findViewById(R.id.home_05).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (opentype == 2) {
                                                    openurl(openurls);
                                                } else if (opentype == 3) {
                                                    TaoUtils.open(getActivity(), openurls);
                                                } else {
                                                    goSearchList(name);
                                                }
                                            }
                                        });
                                        break;
                                    case 6:
                                        ImageView icon_06 = (ImageView) view.findViewById(R.id.home_06_icon);
                                        TextView name_06 = (TextView) view.findViewById(R.id.home_06_name);
                                        name_06.setText(name);
                                        Glide.with(getActivity()).load(homeBan.getImages()).into(icon_06);
                                        view.findViewById(R.id.home_06).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (opentype == 2) {
                                                    openurl(openurls);
                                                } else if (opentype == 3) {
                                                    TaoUtils.open(getActivity(), openurls);
                                                } else {
                                                    goSearchList(name);
                                                }
                                            }
                                        });
                                        break;
                                    case 7:
                                        ImageView icon_07 = (ImageView) view.findViewById(R.id.home_07_icon);
                                        TextView name_07 = (TextView) view.findViewById(R.id.home_07_name);
                                        name_07.setText(name);
                                        Glide.with(getActivity()).load(homeBan.getImages()).into(icon_07);
                                        view.findViewById(R.id.home_07).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (opentype == 2) {
                                                    openurl(openurls);
                                                } else if (opentype == 3) {
                                                    TaoUtils.open(getActivity(), openurls);
                                                } else {
                                                    goSearchList(name);
                                                }
                                            }
                                        });
                                        break;
                                    case 8:
                                        ImageView icon_08 = (ImageView) view.findViewById(R.id.home_08_icon);
                                        TextView name_08 = (TextView) view.findViewById(R.id.home_08_name);
                                        name_08.setText(name);
                                        Glide.with(getActivity()).load(homeBan.getImages()).into(icon_08);
                                        view.findViewById(R.id.home_08).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (opentype == 2) {
                                                    openurl(openurls);
                                                } else if (opentype == 3) {
                                                    TaoUtils.open(getActivity(), openurls);
                                                } else {
                                                    goSearchList(name);
                                                }
                                            }
                                        });
                                        break;
                                    case 9:
                                        ImageView icon_09 = (ImageView) view.findViewById(R.id.home_09_icon);
                                        TextView name_09 = (TextView) view.findViewById(R.id.home_09_name);
                                        name_09.setText(name);
                                        Glide.with(getActivity()).load(homeBan.getImages()).into(icon_09);
                                        view.findViewById(R.id.home_09).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (opentype == 2) {
                                                    openurl(openurls);
                                                } else if (opentype == 3) {
                                                    TaoUtils.open(getActivity(), openurls);
                                                } else {
                                                    goSearchList(name);
                                                }
                                            }
                                        });
                                        break;
                                    case 10:
                                        ImageView icon_10 = (ImageView) view.findViewById(R.id.home_10_icon);
                                        TextView name_10 = (TextView) view.findViewById(R.id.home_10_name);
                                        name_10.setText(name);
                                        Glide.with(getActivity()).load(homeBan.getImages()).into(icon_10);
                                        view.findViewById(R.id.home_10).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (opentype == 2) {
                                                    openurl(openurls);
                                                } else if (opentype == 3) {
                                                    TaoUtils.open(getActivity(), openurls);
                                                } else {
                                                    goSearchList(name);
                                                }
                                            }
                                        });
                                        break;
                                }
                                // The counter keeps rising past 10, so entries after the tenth
                                // match no case and are ignored.
                                index += 1;

                            }
                        }
                    }

                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {
            }
        });
    }

    /**
     * Shows a confirmation dialog before leaving the app; only "继续" opens the link, through an
     * ACTION_VIEW intent on the parsed Uri.
     */
    private void openurl(final String openurl) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setMessage("温馨提示：您即将离开优汇淘访问第三方商家的网站，全部服务与责任将由第三方商家为您提供和承担。");
        dialog.setPositiveButton("继续", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // An empty or null link makes the positive button just close the dialog.
                if (StringUtils.isEmpty(openurl)) {
                } else {
                    Uri uri = Uri.parse(openurl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }

            }
        });
        dialog.setNegativeButton("取消", null);
        // Not cancelable, so the dialog closes only through one of its two buttons.
        dialog.setCancelable(false);
        dialog.create().show();
    }


    /**
     * Loads the banner image list and gives it to viewPager through a new HomeAdapter. Parse
     * errors are caught and leave the pager without an adapter.
     */
    private void gethomebanner(View v) {
        SharedPreferences sp = getActivity().getSharedPreferences("tao_data", Context.MODE_PRIVATE);
        String token = sp.getString("token", null);
        ApiHttpClient.gethomebanner(token, new CallBackUtil.CallBackString() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onResponse(String response) {
                try {
                    // A null reply falls back to a cached copy stored under "banner" in the
                    // "banner_data" preferences.
                    if (response == null) {
                        SharedPreferences sp = getActivity().getSharedPreferences("banner_data", Context.MODE_PRIVATE);
                        response = sp.getString("banner", null);
                    }
                    BaseBen baseBen = JsonUtils.toBean(response, BaseBen.class);
                    if (baseBen.getCode() == 200) {
                        String data = baseBen.getData();
                        if (data != null) {
                            // Assigning the field here is what lets the auto-advance timer and
                            // setyuandian start working with the banner.
                            homeImgBeanList = JsonUtils.toList(data, HomeImgBean.class);
                            HomeAdapter homeAdapter = new HomeAdapter(homeImgBeanList, getActivity());
                            viewPager.setAdapter(homeAdapter);
                            if (homeImgBeanList == null && homeImgBeanList.size() == 0) {
                                return;
                            }

                        }
                    }

                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {
            }
        });
    }

    /**
     * Resets to page 1: the adapter is emptied at once, the list is hidden behind the loading
     * view, and isRe is set so the coming reply replaces the list.
     */
    private void onRefreshs() {
        goodsBeanList = new ArrayList<>();
        myAdapter.setDatas(goodsBeanList);
        // The null check covers a call made after onDestroy, which clears xRecyclerView.
        if (xRecyclerView != null) {
            xRecyclerView.setVisibility(View.GONE);
            rl_notdata.setVisibility(View.GONE);
            rl_notnetwork.setVisibility(View.GONE);
            rl_lodind.setVisibility(View.VISIBLE);
        }

        page = 1;
        isRe = true;
        loadData();
    }

    /**
     * Requests the current page with the current query and updates views from the reply. A refresh
     * and load-more share this path and differ only in page and isRe.
     */
    private void loadData() {
        // The token is fetched once and kept, so later pages reuse the value read on the first
        // load.
        if (token == null) {
            SharedPreferences sp = getActivity().getSharedPreferences("tao_data", Context.MODE_PRIVATE);
            token = sp.getString("token", null);
        }
        ApiHttpClient.getBaseData(type, key, page, pageSize, sort, isshow, token, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                // A failed request shows a toast and the network-error view; tapping that view
                // calls onRefreshs and retries from page 1.
                ToastUtils.show(getActivity(), "网络连接失败！");
                if (xRecyclerView != null) {
                    rl_notdata.setVisibility(View.GONE);
                    rl_notnetwork.setVisibility(View.VISIBLE);
                    rl_lodind.setVisibility(View.GONE);
                    xRecyclerView.setVisibility(View.GONE);
                }

            }


            @Override
            public void onResponse(String response) {
                // Every reply, including an empty one or an error code, first switches back to the
                // list view.
                if (xRecyclerView != null) {
                    rl_notdata.setVisibility(View.GONE);
                    rl_notnetwork.setVisibility(View.GONE);
                    rl_lodind.setVisibility(View.GONE);
                    xRecyclerView.setVisibility(View.VISIBLE);
                }
                // onDestroy nulls xRecyclerView but never rl_notdata, so both checks are on
                // xRecyclerView: a reply arriving after destruction skips the views above and
                // returns here without touching the list.
                if (xRecyclerView == null) {
                    return;
                }
                // An empty reply body leaves the list and its contents as they were.
                if (response.equals("")) {

                } else {
                    if (xRecyclerView != null) {
                        // Loading more is re-enabled before looking at the data, so only a short
                        // or empty page below can turn it off again.
                        xRecyclerView.setNoMore(false);
                    }
                    BaseBen baseBen = JsonUtils.toBean(response, BaseBen.class);
                    if (baseBen.getCode() == 200) {
                        // The data field is compared as raw JSON text, so only an exactly empty
                        // array "[]" counts as no results.
                        if (baseBen.getData().equals("[]")) {
                            // On a later page an empty result just ends paging; on page 1 it
                            // replaces the list with the no-data view.
                            if (!isRe) {
                                if (xRecyclerView != null) {
                                    xRecyclerView.setNoMore(true);
                                }
                            } else {
                                rl_notdata.setVisibility(View.VISIBLE);
                                rl_notnetwork.setVisibility(View.GONE);
                                rl_lodind.setVisibility(View.GONE);
                                xRecyclerView.setVisibility(View.GONE);
                            }
                        } else {
                            List<GoodsBean> list = JsonUtils.toList(baseBen.getData(), GoodsBean.class);
                            // A refresh starts a new list object, which is then handed to the
                            // adapter below, so older pages are dropped.
                            if (isRe) {
                                goodsBeanList = new ArrayList<>();
                            }
                            if (list == null) {
                                xRecyclerView.setNoMore(false);
                                return;
                            }
                            // A page shorter than pageSize is treated as the last one: with
                            // pageSize 10, a reply of 7 items is appended and setNoMore(true)
                            // stops further loads, while 10 items keep loading enabled.
                            if (list.size() < pageSize) {
                                goodsBeanList.addAll(list);
                                xRecyclerView.setNoMore(true);
                            } else {
                                goodsBeanList.addAll(list);
                                xRecyclerView.setNoMore(false);
                            }

                            myAdapter.setDatas(goodsBeanList);
                        }
                    } else {
                        // A non-200 code shows the server's message; the current list stays in
                        // place.
                        ToastUtils.show(getActivity(), baseBen.getMsg());
                    }
                }
            }
        });
    }

    /**
     * Fetches the notice text and starts it scrolling in the header. It relies on
     * autoScrollTextView already being assigned by addHomeHeader.
     */
    private void loadNotice() {
        ApiHttpClient.getnotice(new CallBackUtil.CallBackString() {
            @Override
            public void onResponse(String response) {
                try {

                    BaseBen baseBen = JsonUtils.toBean(response, BaseBen.class);
                    if (baseBen.getCode() == 200) {
                        String data = baseBen.getData();
                        if (data != null) {
                            autoScrollTextView.setText(data);
                            // init receives the window manager before startScroll.
                            autoScrollTextView.init(getActivity().getWindowManager());
                            autoScrollTextView.startScroll();
                        }
                    }

                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(Call call, Exception e) {

            }
        });
    }


    /**
     * Clearing isActivity stops the banner timer, and nulling xRecyclerView makes loadData's reply
     * handler return early for replies that arrive after destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        isActivity = false;
        if (xRecyclerView != null) {
            xRecyclerView.destroy();
            xRecyclerView = null;
        }

    }

    /**
     * lin opens the search screen; the network-error view retries by reloading from page 1.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin:
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;
            case R.id.rl_notnetwork:
                onRefreshs();
                break;
        }
    }

    /**
     * Opens the search results screen with keyWord as the "key" extra; used by icon slots whose
     * opentype is neither 2 nor 3.
     */
    private void goSearchList(String keyWord) {
        Intent intent = new Intent(getActivity(), SearchListActivity.class);
        intent.putExtra("key", keyWord);
        startActivity(intent);
    }

    /**
     * Index of the selected banner page, used by setyuandian to pick the highlighted dot.
     */
    private int mCurrentItem;


    /**
     * Rebuilds one dot per banner image and highlights index position. The dots are sized in raw
     * pixels: 20 by 20, with a 10 px left margin.
     */
    private void setyuandian(int position) {
        // mCurrentItem is stored before the list checks, so the selected index is kept even when
        // the banner list or dot container is not ready yet.
        if (getActivity() == null) return;

        mCurrentItem = position;
        if (homeImgBeanList == null) return;
        if (mLinearLayout == null) return;

        // The row is cleared and rebuilt on every call, so the dot count follows the current
        // banner list size, for example 3 dots with the second highlighted when position is 1.
        mLinearLayout.removeAllViews();
        for (int i = 0; i < homeImgBeanList.size(); ++i) {
            ImageView point = new ImageView(getActivity());
            if (mCurrentItem == i) {
                point
                        .setImageResource(R.drawable.home_top_per);
            } else {
                point
                        .setImageResource(R.drawable.home_top_nor);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    20, 20);
            params.leftMargin = 10;

            mLinearLayout.addView(point, params);
        }

    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Fires for both swipes and the timer's setCurrentItem calls, so the dots follow either.
     */
    @Override
    public void onPageSelected(int position) {
        setyuandian(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * fragment_basedata must contain the ids that initWidget looks up, including rl_home,
     * xRecyclerView and the three status views.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_basedata;
    }
}
