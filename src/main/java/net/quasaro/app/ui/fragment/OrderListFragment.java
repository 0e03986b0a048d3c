/*
 * Shows a paged, pull-to-refresh list that holds either orders or fans, chosen by the "type"
 * argument, and loads its rows from the server. initWidget picks the adapter for that mode and
 * calls onRefreshs, which resets to page 1 and calls loadData; each load-more raises the page and
 * calls loadData with isRe false so results are appended. Each reply either replaces or extends
 * the backing list and hands the whole list to the adapter. A MessageEvent received while the
 * fragment is started sets the time filter and reloads from page 1. Tapping an order fetches its
 * goods details and opens the detail screen.
 */
package net.quasaro.app.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.quasaro.app.R;
import net.quasaro.app.api.ApiHttpClient;
import net.quasaro.app.base.BaseFragment;
import net.quasaro.app.bean.BaseBen;
import net.quasaro.app.bean.FansBean;
import net.quasaro.app.bean.GoodsBean;
import net.quasaro.app.bean.MessageEvent;
import net.quasaro.app.bean.OrderBean;
import net.quasaro.app.ui.activity.goods.SearchDetailsActivity;
import net.quasaro.app.ui.adapter.FansListAdapter;
import net.quasaro.app.ui.adapter.OrderListAdapter;
import net.quasaro.app.util.JsonUtils;
import net.quasaro.app.util.ToastUtils;
import net.quasaro.app.util.okhttp.CallBackUtil;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderListFragment extends BaseFragment {
    /**
     * Loading panel, shown by onRefreshs and hidden when a reply or a failure arrives.
     */
    RelativeLayout rl_lodind;
    RelativeLayout rl_notdata;
    TextView tv_notdata;
    /**
     * Shown when a request fails; tapping it retries through onRefreshs.
     */
    RelativeLayout rl_notnetwork;
    /**
     * Read from the arguments in initWidget; it picks the adapter and is sent with every list
     * request.
     */
    int type;
    /**
     * Read from the "tao_data" preferences on first use and cached here; it stays null if no token
     * is stored.
     */
    private String token;
    XRecyclerView xRecyclerView;
    OrderListAdapter myAdapter;
    /**
     * Order rows backing the adapter: rebuilt by a refresh reply, extended by a load-more reply,
     * and null until the first non-empty order reply, which the item click checks.
     */
    List<OrderBean> orderBeanList;
    /**
     * One-based page number, reset to 1 by onRefreshs and raised by one for each load-more.
     */
    int page = 1;
    /**
     * Rows asked for per page; a reply with fewer rows than this marks the end of the list.
     */
    int pageSize = 10;
    /**
     * True for a refresh (replace the list, show the no-data panel on empty), false for a
     * load-more (append, mark no more on empty).
     */
    private boolean isRe = true;
    /**
     * Time filter sent with each request; 0 until a MessageEvent sets it.
     */
    int time = 0;

    /**
     * Fans-mode counterparts of orderBeanList and myAdapter, used only when type is 100, 101 or
     * 102.
     */
    List<FansBean> fansBeanList;
    FansListAdapter fansListAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_orderlist;
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        tv_notdata = (TextView) parentView.findViewById(R.id.tv_notdata);
        rl_notdata = (RelativeLayout) parentView.findViewById(R.id.rl_notdata);
        rl_notnetwork = (RelativeLayout) parentView.findViewById(R.id.rl_notnetwork);
        rl_notnetwork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefreshs();
            }
        });
        rl_lodind = (RelativeLayout) parentView.findViewById(R.id.rl_lodind);
        xRecyclerView = (XRecyclerView) parentView.findViewById(R.id.xRecyclerView);
        xRecyclerView.setPullRefreshEnabled(true);
        xRecyclerView.setLoadingMoreEnabled(true);
        xRecyclerView.setRefreshProgressStyle(22);
        xRecyclerView.setLoadingMoreProgressStyle(25);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xRecyclerView.setLayoutManager(linearLayoutManager);
        // getArguments must not be null here; a missing "type" falls back to 0, which takes the
        // order branch.
        type = getArguments().getInt("type", 0);
        // types 100-102 show the fans list instead of orders
        if (type == 100 || type == 101 || type == 102) {
            fansListAdapter = new FansListAdapter(getActivity());
            xRecyclerView.setAdapter(fansListAdapter);
            tv_notdata.setText("暂无粉丝！");
        } else {
            myAdapter = new OrderListAdapter(getActivity());
            xRecyclerView.setAdapter(myAdapter);
            myAdapter.setClickCallBack(new OrderListAdapter.ItemClickCallBack() {
                @Override
                public void onItemClick(int position) {
                    // The position indexes orderBeanList directly, so it relies on the adapter
                    // showing that same list.
                    if (orderBeanList != null) {
                        OrderBean orderBean = orderBeanList.get(position);
                        if (orderBean == null) {
                            return;
                        }
                        String goods_id = orderBean.getItemId();
                        // An empty item id has no goods to look up, so the tap does nothing.
                        if (goods_id.equals(""))
                            return;
                        if (token == null) {
                            SharedPreferences settings = getActivity().getSharedPreferences("tao_data", Context.MODE_PRIVATE);
                            token = settings.getString("token", null);
                        }
                        // The progress shown here is closed by both callbacks, on success and on
                        // failure.
                        showPro();
                        ApiHttpClient.goodsIdDetails(token, goods_id, new CallBackUtil.CallBackString() {
                            @Override
                            public void onFailure(Call call, Exception e) {
                                closePro();
                                ToastUtils.show(getActivity(), "网络连接失败！");
                            }

                            @Override
                            public void onResponse(String response) {
                                closePro();
                                // The reply is an envelope with a code, a message and a data
                                // string; only on code 200 is the data parsed again as a
                                // GoodsBean.
                                BaseBen obase = JsonUtils.toBean(response, BaseBen.class);
                                int code = obase.getCode();
                                if (code == 200) {
                                    GoodsBean goodsBean = JsonUtils.toBean(obase.getData(), GoodsBean.class);
                                    if (goodsBean==null)
                                        return;
                                    Intent intentp = new Intent(getActivity(), SearchDetailsActivity.class);
                                    intentp.putExtra("goods", goodsBean);
                                    startActivity(intentp);
                                } else {
                                    ToastUtils.show(getActivity(), obase.getMsg());
                                }
                            }
                        });
                    }

                }
            });
        }


        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                onRefreshs();
                // The header is finished at once, while the load itself goes on asynchronously.
                xRecyclerView.refreshComplete();
            }

            @Override
            public void onLoadMore() {
                // page is raised before the request, so after a refresh (page 1) the first
                // load-more asks for page 2.
                isRe = false;
                page++;
                loadData();
                xRecyclerView.loadMoreComplete();
            }
        });
        onRefreshs();
    }

    private void onRefreshs() {
        // Guards against a refresh before initWidget has found the views, for example from an
        // early event or tap.
        if (rl_lodind == null)
            return;
        if (xRecyclerView == null) {
            return;
        }
        rl_lodind.setVisibility(View.VISIBLE);
        rl_notnetwork.setVisibility(View.GONE);
        xRecyclerView.setVisibility(View.GONE);
        rl_notdata.setVisibility(View.GONE);
        // Page and mode are reset before loading, so the reply replaces the list instead of
        // extending it.
        page = 1;
        isRe = true;
        loadData();
    }

    private void loadData() {
        // This makes the list visible again right after onRefreshs hid it, so during a refresh the
        // loading panel and the list show together until the reply.
        rl_notdata.setVisibility(View.GONE);
        xRecyclerView.setVisibility(View.VISIBLE);
        if (token == null) {
            SharedPreferences settings = getActivity().getSharedPreferences("tao_data", Context.MODE_PRIVATE);
            token = settings.getString("token", null);
        }
        ApiHttpClient.orderList(token, time, type, page, pageSize, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                // On failure, whether from a refresh or a load-more, only the no-network panel is
                // left visible.
                rl_notnetwork.setVisibility(View.VISIBLE);
                xRecyclerView.setVisibility(View.GONE);
                rl_notdata.setVisibility(View.GONE);
                rl_lodind.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(String response) {
                // The reply may arrive after the views are gone; it is then dropped.
                if (xRecyclerView == null)
                    return;
                if (rl_lodind != null)
                    rl_lodind.setVisibility(View.GONE);
                // An empty body changes nothing except hiding the loading panel.
                if (!response.equals("")) {
                    xRecyclerView.setNoMore(false);
                    BaseBen obase = JsonUtils.toBean(response, BaseBen.class);
                    int code = obase.getCode();
                    if (code == 200) {
                        // The data is compared as the raw text "[]", so only an exactly empty JSON
                        // array counts as no rows.
                        if (obase.getData().equals("[]")) {
                            if (isRe) {
                                rl_notdata.setVisibility(View.VISIBLE);
                                xRecyclerView.setVisibility(View.GONE);
                            } else {
                                xRecyclerView.setNoMore(true);
                            }
                        } else {
                            if (type == 100 || type == 101 || type == 102) {
                                List<FansBean> list =
                                        JsonUtils.toList(obase.getData(), FansBean.class);
                                // A new list is made only on a refresh; a load-more appends to the
                                // list from earlier pages.
                                if (isRe) {
                                    fansBeanList = new ArrayList<>();
                                }
                                // If the data cannot be parsed as a list, the rows on screen stay
                                // as they were.
                                if (list == null) {
                                    xRecyclerView.setNoMore(false);
                                    return;
                                }
                                // With pageSize 10, a page of 7 rows is appended and marked as the
                                // last, while a page of 10 rows leaves load-more enabled.
                                if (list.size() < pageSize) {
                                    fansBeanList.addAll(list);
                                    xRecyclerView.setNoMore(true); //设置没有更多的数据
                                } else {
                                    fansBeanList.addAll(list);
                                    xRecyclerView.setNoMore(false);
                                }
                                fansListAdapter.setDatas(fansBeanList);
                            } else {
                                List<OrderBean> list =
                                        JsonUtils.toList(obase.getData(), OrderBean.class);
                                // Same replace-or-append steps as the fans branch, applied to
                                // order rows.
                                if (isRe) {
                                    orderBeanList = new ArrayList<>();
                                }
                                if (list == null) {
                                    xRecyclerView.setNoMore(false);
                                    return;
                                }
                                if (list.size() < pageSize) {
                                    orderBeanList.addAll(list);
                                    xRecyclerView.setNoMore(true); //设置没有更多的数据
                                } else {
                                    orderBeanList.addAll(list);
                                    xRecyclerView.setNoMore(false);
                                }

                                myAdapter.setDatas(orderBeanList);
                            }
                        }
                    } else {
                        ToastUtils.show(getContext(), obase.getMsg());
                    }
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // The fragment receives events only between onStart and onStop, so events posted while it
        // is stopped are missed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (xRecyclerView != null)
            xRecyclerView.destroy();
        // Unregisters here only if the fragment is still registered, since unregistering twice is
        // not allowed.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event != null) {
            // The message must hold a decimal integer, or parseInt throws NumberFormatException;
            // the new filter then reloads from page 1.
            time = Integer.parseInt(event.getMessage());
            onRefreshs();
        }
    }

}
