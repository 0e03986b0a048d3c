/*
 * Shows a vertically scrolling, paged list of items fetched with ApiHttpClient.getActivityList,
 * with pull-to-refresh and load-more. onRefreshs resets to page 1 and shows the loading overlay,
 * then loadData reads the token and requests the current page. The reply callback switches between
 * four views (loading, no data, no network, the list) and either replaces or extends
 * homeImgBeanList, depending on isRe. onDestroy nulls xRecyclerView, and the callbacks test that
 * field so that a reply arriving after destruction changes no views.
 */
package net.quasaro.app.ui.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.quasaro.app.R;
import net.quasaro.app.api.ApiHttpClient;
import net.quasaro.app.base.BaseFragment;
import net.quasaro.app.bean.BaseBen;
import net.quasaro.app.bean.HomeImgBean;
import net.quasaro.app.ui.adapter.AvListAdapter;
import net.quasaro.app.util.JsonUtils;
import net.quasaro.app.util.ToastUtils;
import net.quasaro.app.util.okhttp.CallBackUtil;

import okhttp3.Call;

/**
 * 广告列表页面
 */
public class AdListFragment extends BaseFragment {

    private RelativeLayout rl_notdata;
    private RelativeLayout rl_notnetwork;
    private RelativeLayout rl_lodind;
    XRecyclerView xRecyclerView;
    private AvListAdapter myAdapter;
    /**
     * One-based page number: a refresh sets it back to 1 and each load-more adds one before
     * requesting.
     */
    int page = 1;
    int pageSize = 10;
    /**
     * True while the pending request is a refresh, so its reply replaces the list; false for
     * load-more, so the reply is appended.
     */
    private boolean isRe = true;
    private List<HomeImgBean> homeImgBeanList;
    /**
     * Read from the "tao_data" preferences on first use and cached; if nothing is stored it stays
     * null and is looked up again on every load.
     */
    private String token;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_avlist;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void initWidget(View view) {
        super.initWidget(view);
        rl_notdata = view.findViewById(R.id.rl_notdata);
        rl_notnetwork = view.findViewById(R.id.rl_notnetwork);
        rl_lodind = view.findViewById(R.id.rl_lodind);
        // The no-network view doubles as a retry button that reloads from page 1.
        rl_notnetwork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRefreshs();
            }
        });
        xRecyclerView = view.findViewById(R.id.xRecyclerView);
        xRecyclerView.setPullRefreshEnabled(true);
        xRecyclerView.setLoadingMoreEnabled(true);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        xRecyclerView.setLayoutManager(manager);
        xRecyclerView.setRefreshProgressStyle(22);
        xRecyclerView.setLoadingMoreProgressStyle(25);
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                onRefreshs();
                // Called right after the request is started, not when the reply arrives, so the
                // pull header closes at once while the overlay from onRefreshs covers the wait.
                xRecyclerView.refreshComplete();
            }

            @Override
            public void onLoadMore() {
                // Clearing isRe before advancing the page makes the reply append, e.g. after the
                // first page, page becomes 2 and those rows are added after the first ten.
                isRe = false;
                page++;
                loadData();
                xRecyclerView.loadMoreComplete();
            }
        });
        myAdapter = new AvListAdapter(getActivity());
        xRecyclerView.setAdapter(myAdapter);
        myAdapter.setClickCallBack(new AvListAdapter.ItemClickCallBack() {
            @Override
            public void onItemClick(int position) {

            }
        });

        // First load happens as soon as the views are bound.
        onRefreshs();
    }

    private void onRefreshs() {

        // xRecyclerView is null after onDestroy, which is why the view switching is skipped then.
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

    private void loadData() {

        if (token==null) {
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("tao_data",
                    Context.MODE_PRIVATE);
            token = sharedPreferences.getString("token", null);
        }

        // The reply for page and pageSize is handled asynchronously; isRe and page are read when
        // the reply is handled, not when the request was sent.
        ApiHttpClient.getActivityList(token, page, pageSize, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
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

                if (xRecyclerView != null) {
                    rl_notdata.setVisibility(View.GONE);
                    rl_notnetwork.setVisibility(View.GONE);
                    rl_lodind.setVisibility(View.GONE);
                    xRecyclerView.setVisibility(View.VISIBLE);
                }

                // A destroyed fragment ignores the reply entirely.
                if (xRecyclerView == null) return;
                if (!response.equals("")) {
                    if (xRecyclerView != null) {
                        xRecyclerView.setNoMore(false);
                    }
                    BaseBen bean = JsonUtils.toBean(response, BaseBen.class);
                    if (bean.getCode() == 200) {
                        // An empty array means no rows: on load-more it only stops further paging,
                        // while on a refresh it replaces the list with the no-data view.
                        if (bean.getData().equals("[]")) {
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
                            return;
                        }
                        List<HomeImgBean> list = JsonUtils.toList(bean.getData(), HomeImgBean.class);
                        // Only a refresh creates a new list; load-more relies on the list built by
                        // an earlier refresh and adds to it.
                        if (isRe) {
                            homeImgBeanList = new ArrayList<>();
                        }
                        if (list == null) {
                            xRecyclerView.setNoMore(false);
                            return;
                        }
                        // A short page is treated as the last, e.g. with pageSize 10 a reply of 7
                        // rows disables load-more, while exactly 10 rows allows another request
                        // whose empty reply then ends paging.
                        if (list.size() < pageSize) {
                            homeImgBeanList.addAll(list);
                            xRecyclerView.setNoMore(true);
                        } else {
                            homeImgBeanList.addAll(list);
                            xRecyclerView.setNoMore(false);
                        }
                        // The adapter always receives the whole accumulated list, not just the new
                        // page.
                        myAdapter.setDatas(homeImgBeanList);
                    } else {
                        ToastUtils.show(getActivity(), bean.getMsg());
                    }
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling the field is what the callbacks above check to drop late replies.
        if (xRecyclerView != null) {
            xRecyclerView.destroy();
            xRecyclerView = null;
        }
    }
}
