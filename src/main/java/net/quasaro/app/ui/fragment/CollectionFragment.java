/*
 * Shows the user's saved items as a paged list, where tapping an item fetches its details and
 * opens SearchDetailsActivity, and an edit mode allows selecting items and deleting them in one
 * request. onResume resets edit and selection state and calls onRefreshs, which resets paging and
 * calls loadData; the reply carries a total count plus the page's rows. onClick handles retry, the
 * edit toggle, select-all and delete. The adapter keeps the selection as a map from row position
 * to item id, which select-all fills and a successful delete empties before reloading page 1. The
 * token is read lazily from the same preferences in three places and cached in one field.
 */
package net.quasaro.app.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quasaro.app.R;
import net.quasaro.app.api.ApiHttpClient;
import net.quasaro.app.base.BaseFragment;
import net.quasaro.app.bean.BaseBen;
import net.quasaro.app.bean.CollectionBean;
import net.quasaro.app.bean.GoodsBean;
import net.quasaro.app.ui.activity.goods.SearchDetailsActivity;
import net.quasaro.app.ui.adapter.CollectionListAdapter;
import net.quasaro.app.util.JsonUtils;
import net.quasaro.app.util.ToastUtils;
import net.quasaro.app.util.okhttp.CallBackUtil;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏列表
 */
public class CollectionFragment extends BaseFragment implements View.OnClickListener {

    private RelativeLayout rl_notdata;
    private RelativeLayout rl_notnetwork;
    private RelativeLayout rl_lodind;
    XRecyclerView xRecyclerView;
    private CollectionListAdapter myAdapter;
    /**
     * One-based page number: a refresh sets it to 1 and each load-more adds one.
     */
    int page = 1;
    int pageSize = 10;
    /**
     * True when the pending request is a refresh, so its reply replaces collectionBeanList; false
     * when it is appended.
     */
    private boolean isRe = true;
    /**
     * Null until the first non-empty reply, and cleared when a refresh finds no rows; the edit,
     * select-all and delete handlers return early in both cases.
     */
    List<CollectionBean> collectionBeanList;
    private String token;
    private TextView tv_notdata, tv_heji, tv_set;
    private ImageView iv_quanxuan;
    private LinearLayout lin_delete;
    /**
     * Whether edit mode is on: the adapter shows selection controls and the button text switches
     * between its two labels.
     */
    private boolean isUpdate = false;
    /**
     * Tracks the select-all icon state; toggling it either fills or empties the adapter's
     * selection.
     */
    private boolean isAllSelect = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_collection;
    }

    @Override
    protected void initWidget(View view) {
        super.initWidget(view);
        rl_notdata = view.findViewById(R.id.rl_notdata);
        rl_notnetwork = view.findViewById(R.id.rl_notnetwork);
        rl_lodind = view.findViewById(R.id.rl_lodind);
        rl_notnetwork.setOnClickListener(CollectionFragment.this);
        xRecyclerView = view.findViewById(R.id.xRecyclerView);
        xRecyclerView.setPullRefreshEnabled(true);
        xRecyclerView.setLoadingMoreEnabled(true);
        tv_notdata = view.findViewById(R.id.tv_notdata);
        tv_heji = view.findViewById(R.id.tv_heji);
        tv_notdata.setText("您还未收藏任何商品！");
        lin_delete = view.findViewById(R.id.lin_delete);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        xRecyclerView.setLayoutManager(manager);
        xRecyclerView.setRefreshProgressStyle(22);
        xRecyclerView.setLoadingMoreProgressStyle(25);
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                onRefreshs();
                // Completes the pull header immediately after starting the request rather than
                // when the reply arrives.
                xRecyclerView.refreshComplete();
            }

            @Override
            public void onLoadMore() {
                // Clearing isRe before incrementing page makes the next reply append to the loaded
                // rows.
                isRe = false;
                page++;
                loadData();
                xRecyclerView.loadMoreComplete();
            }
        });
        myAdapter = new CollectionListAdapter(getActivity());
        xRecyclerView.setAdapter(myAdapter);
        myAdapter.setClickCallBack(new CollectionListAdapter.ItemClickCallBack() {
            @Override
            public void onItemClick(int position) {

                // position indexes collectionBeanList, so it must match the rows last given to the
                // adapter; the item's num_iid is used to fetch full details while a progress
                // indicator shows.
                if (collectionBeanList != null) {
                    if (token == null) {
                        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("tao_data",
                                Context.MODE_PRIVATE);
                        token = sharedPreferences.getString("token", null);
                    }
                    CollectionBean bean = collectionBeanList.get(position);
                    if(bean==null)return;
                    showPro();

                    ApiHttpClient.goodsIdDetails(token, bean.getNum_iid(), new CallBackUtil.CallBackString() {
                        @Override
                        public void onFailure(Call call, Exception e) {
                            closePro();

                            ToastUtils.show(getActivity(), "网络连接失败！");
                        }

                        @Override
                        public void onResponse(String response) {
                            closePro();

                            // Only a reply with code 200 opens the detail screen, passing the
                            // parsed GoodsBean as the "goods" extra; another code shows the server
                            // message.
                            BaseBen baseBen = JsonUtils.toBean(response, BaseBen.class);
                            if (baseBen.getCode() == 200) {

                                GoodsBean bean = JsonUtils.toBean(baseBen.getData(), GoodsBean.class);
                                if (bean == null) return;
                                Intent intent = new Intent(getActivity(), SearchDetailsActivity.class);
                                intent.putExtra("goods", bean);
                                startActivity(intent);

                            } else {
                                ToastUtils.show(getActivity(), baseBen.getMsg());
                            }
                        }
                    });
                }
            }
        });

        tv_set = view.findViewById(R.id.tv_set);
        tv_set.setOnClickListener(CollectionFragment.this);
        iv_quanxuan = view.findViewById(R.id.iv_quanxuan);
        iv_quanxuan.setOnClickListener(CollectionFragment.this);
        view.findViewById(R.id.tv_shanchu).setOnClickListener(CollectionFragment.this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to the fragment leaves edit mode, clears the selection and reloads page 1,
        // so loading starts here rather than in initWidget.
        iv_quanxuan.setImageResource(R.mipmap.quanxuanyuanquan);
        isAllSelect = false;
        lin_delete.setVisibility(View.INVISIBLE);
        if (myAdapter != null) {
            myAdapter.setSelectEmpty();
            myAdapter.setIsUpdate(false);
            tv_set.setText("编辑");
            isUpdate = false;
        }
        onRefreshs();
    }

    private void onRefreshs() {


        // The list is left visible under the loading overlay; only the no-data and no-network
        // views are hidden.
        if (xRecyclerView != null) {
            rl_notdata.setVisibility(View.GONE);
            rl_notnetwork.setVisibility(View.GONE);
            rl_lodind.setVisibility(View.VISIBLE);
        }

        page = 1;
        isRe = true;
        loadData();
    }

    private void loadData() {

        if (token == null) {
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("tao_data",
                    Context.MODE_PRIVATE);
            token = sharedPreferences.getString("token", null);
        }

        ApiHttpClient.collectionListS(token, page, pageSize, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                ToastUtils.show(getActivity(), "网络连接失败！");
                if (rl_notdata != null) {
                    rl_notdata.setVisibility(View.GONE);
                    rl_notnetwork.setVisibility(View.VISIBLE);
                    rl_lodind.setVisibility(View.GONE);
                    xRecyclerView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onResponse(String response) {


                if (rl_notdata != null) {
                    rl_notdata.setVisibility(View.GONE);
                    rl_notnetwork.setVisibility(View.GONE);
                    rl_lodind.setVisibility(View.GONE);
                    xRecyclerView.setVisibility(View.VISIBLE);
                }

                // Stops here when the list view has not been bound.
                if (xRecyclerView == null) return;
                if (!response.equals("")) {
                    if (xRecyclerView != null) {
                        xRecyclerView.setNoMore(false);
                    }
                    BaseBen bean = JsonUtils.toBean(response, BaseBen.class);
                    if (bean.getCode() == 200) {

                        // The data field is a JSON object whose "count" fills the total label,
                        // e.g. count 3 gives "共 3 件宝贝", and whose "list" holds the rows as a JSON
                        // array string; if either key is missing the method returns with the list
                        // view already shown.
                        String lists = null;
                        try {
                            JSONObject jsonObject = new JSONObject(bean.getData());
                            String count = jsonObject.getString("count");
                            tv_heji.setText("共 " + count + " 件宝贝");
                            lists = jsonObject.getString("list");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }
                        // On a refresh with no rows, the no-data view replaces the list and edit
                        // mode is also left, and the list is cleared so the edit and delete
                        // handlers stop early; on load-more it only ends paging.
                        if (lists.equals("[]")) {
                            if (!isRe) {
                                if (xRecyclerView != null) {
                                    xRecyclerView.setNoMore(true);
                                }
                            } else {
                                rl_notdata.setVisibility(View.VISIBLE);
                                rl_notnetwork.setVisibility(View.GONE);
                                rl_lodind.setVisibility(View.GONE);
                                xRecyclerView.setVisibility(View.GONE);
                                lin_delete.setVisibility(View.INVISIBLE);
                                myAdapter.setIsUpdate(false);
                                if (collectionBeanList != null)collectionBeanList.clear();
                                tv_set.setText("编辑");
                                isUpdate = false;
                            }
                        } else {
                            List<CollectionBean> list = JsonUtils.toList(lists, CollectionBean.class);
                            // Only a refresh starts a new list; load-more adds to the list created
                            // by an earlier refresh.
                            if (isRe) {
                                collectionBeanList = new ArrayList<>();
                            }
                            if (list == null) {
                                xRecyclerView.setNoMore(false);
                                return;
                            }
                            // Fewer rows than pageSize marks the last page, e.g. 4 of 10 disables
                            // load-more; a full page of 10 allows one more request.
                            if (list.size() < pageSize) {
                                collectionBeanList.addAll(list);
                                xRecyclerView.setNoMore(true);
                            } else {
                                collectionBeanList.addAll(list);
                                xRecyclerView.setNoMore(false);
                            }
                            myAdapter.setDatas(collectionBeanList);
                        }
                    } else {
                        ToastUtils.show(getActivity(), bean.getMsg());
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // One handler serves the retry view, the edit toggle, the select-all icon and the delete
        // button, told apart by view id.
        int id = view.getId();
        if (id == R.id.rl_notnetwork) {
            onRefreshs();
        } else if (id == R.id.tv_set) {

            if (collectionBeanList == null) return;
            if (collectionBeanList.size() == 0) return;

            // The delete bar uses INVISIBLE rather than GONE, so it keeps its layout space when
            // hidden.
            if (!isUpdate) {
                myAdapter.setIsUpdate(true);
                lin_delete.setVisibility(View.VISIBLE);
                tv_set.setText("完成");
                isUpdate = true;
            } else {
                myAdapter.setIsUpdate(false);
                lin_delete.setVisibility(View.INVISIBLE);
                tv_set.setText("编辑");
                isUpdate = false;
            }
        } else if (id == R.id.iv_quanxuan) {

            if (collectionBeanList == null) return;
            if (collectionBeanList.size() == 0) return;

            // Select-all maps each loaded row's position to its num_iid, e.g. three loaded rows
            // give {0, 1, 2} mapped to their ids; rows on pages not yet loaded are not included.
            if (isAllSelect) {
                iv_quanxuan.setImageResource(R.mipmap.quanxuanyuanquan);
                myAdapter.setSelectEmpty();
                isAllSelect = false;
            } else {
                iv_quanxuan.setImageResource(R.mipmap.gouxuanquanbu);
                Map<Integer, String> map = new HashMap<>();
                int i = 0;
                for (CollectionBean bean : collectionBeanList) {
                    map.put(i, bean.getNum_iid());
                    i++;
                }
                myAdapter.setSelects(map);
                isAllSelect = true;
            }
        } else if (id == R.id.tv_shanchu) {

            if (collectionBeanList == null) return;
            if (collectionBeanList.size() == 0) return;

            if (myAdapter == null) return;
            // The adapter's current selection, keyed by position; with nothing selected the delete
            // does nothing.
            Map<Integer, String> map = myAdapter.getMap();
            if (map.size() == 0) return;
            // comma-separated ids of the selected items
            String goodsId = "";
            // For ids "11" and "22" this builds "11,22,", and the trailing comma is then cut to
            // give "11,22".
            for(Map.Entry<Integer,String> entry : map.entrySet()){
                goodsId = goodsId + entry.getValue()+",";
            }

            // Safe to cut one character because the empty-map check above guarantees at least one
            // id and one comma.
            goodsId = goodsId.substring(0,goodsId.length()-1);

            if (token == null) {
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("tao_data",
                        Context.MODE_PRIVATE);
                token = sharedPreferences.getString("token", null);
            }
            showPro();
            // All selected ids go in a single request; the progress indicator is closed in both
            // callbacks.
            ApiHttpClient.cancelAll(token, goodsId, new CallBackUtil.CallBackString() {
                @Override
                public void onFailure(Call call, Exception e) {
                    closePro();
                    ToastUtils.show(getActivity(), "网络连接失败！");
                }

                @Override
                public void onResponse(String response) {
                    closePro();

                    // A reply that fails to parse, or any code other than 200, leaves the list and
                    // the selection as they were; another code shows the server's message.
                    try {
                        BaseBen baseBen = JsonUtils.toBean(response, BaseBen.class);
                        // On success the select-all state is cleared and page 1 is reloaded, while
                        // edit mode stays on.
                        if (baseBen.getCode() == 200) {
                            iv_quanxuan.setImageResource(R.mipmap.quanxuanyuanquan);
                            isAllSelect = false;
                            myAdapter.setSelectEmpty();
                            onRefreshs();
                        } else {
                            ToastUtils.show(getActivity(), baseBen.getMsg());
                        }
                    } catch (Exception e) {

                    }
                }
            });

        }
    }
}
