/*
 * Shows one paged list of money records picked by the "type" extra: withdrawals for 1,
 * red-envelope income for 2, where type 2 also filters by a chosen month and shows a total.
 * initView sets up views and adapter and starts the first load; pull-to-refresh, the month picker
 * and the network-error view reload through onRefreshs, which resets to page 1, while load-more
 * bumps the page. loadData picks the endpoint by type, and its callbacks replace or extend the
 * list depending on isRe while toggling the loading, empty and network-error views. The page,
 * isRe, token and month fields are the state these paths share.
 */
package net.quasaro.app.ui.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.quasaro.app.R;
import net.quasaro.app.api.ApiHttpClient;
import net.quasaro.app.base.BaseActivity;
import net.quasaro.app.bean.BaseBen;
import net.quasaro.app.bean.PutMoneyLog;
import net.quasaro.app.bean.PutRedenvelopesLog;
import net.quasaro.app.ui.adapter.PutMoneyLogListAdapter;
import net.quasaro.app.ui.adapter.PutRedenvelopesLogAdapter;
import net.quasaro.app.util.AppManager;
import net.quasaro.app.util.GaogLoadUtil;
import net.quasaro.app.util.JsonUtils;
import net.quasaro.app.util.ToastUtils;
import net.quasaro.app.util.okhttp.CallBackUtil;
import net.quasaro.app.widget.pickerview.TimePickerDialog;
import net.quasaro.app.widget.pickerview.data.Type;
import net.quasaro.app.widget.pickerview.listener.OnDateSetListener;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现  红包记录
 */

public class BaseListActivty extends BaseActivity implements View.OnClickListener, OnDateSetListener {


    /**
     * Overlay views shown in place of the list: loading, network error (tapping it reloads page
     * 1), and no data.
     */
    private RelativeLayout rl_lodind, rl_notnetwork, rl_notdata;
    private TextView tv_title, tv_nodata, hj_money, tv_showtime;
    private XRecyclerView xRecyclerView;
    /**
     * Chooses the whole screen: 1 for withdrawal records, 2 for red-envelope records; any other
     * value sets no adapter and loadData sends no request.
     */
    private int type;


    /**
     * page is 1-based and counts pages of pageSize rows; a response with fewer than pageSize rows
     * marks the list as finished.
     */
    int page = 1;
    int pageSize = 10;
    /**
     * True while a load replaces the list from page 1, false while it appends a further page; the
     * callbacks use it to choose between resetting and extending, and whether an empty page shows
     * the empty view.
     */
    private boolean isRe = true;
    private PutMoneyLogListAdapter putMoneyLogListAdapter;
    /**
     * Accumulated rows for each type; the adapter is handed the whole list after every successful
     * page.
     */
    private List<PutMoneyLog> putMoneyLogList = new ArrayList<>();
    private List<PutRedenvelopesLog> putRedenvelopesLogs = new ArrayList<>();
    private PutRedenvelopesLogAdapter putRedenvelopesLogAdapter;
    /**
     * Cached login token, read from the "tao_data" preferences by the first load that finds it
     * null.
     */
    private String token;


    /**
     * indextime is the picked month as epoch milliseconds, used as the picker's start position;
     * showtime is the same instant in seconds, sent with type 2 requests as the month filter.
     */
    private long indextime;
    private int showtime;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_baselist;
    }

    @Override
    protected void initView() {
        super.initView();
        AppManager.getAppManager().addActivity(this);
        type = getIntent().getIntExtra("type", 1);
        tv_title = findViewById(R.id.tv_title);
        rl_lodind = findViewById(R.id.rl_lodind);
        rl_notnetwork = findViewById(R.id.rl_notnetwork);
        rl_notdata = findViewById(R.id.rl_notdata);
        tv_nodata = findViewById(R.id.tv_nodata);
        xRecyclerView = findViewById(R.id.xRecyclerView);
        hj_money = findViewById(R.id.hj_money);
        tv_showtime = findViewById(R.id.tv_showtime);
        rl_notnetwork.setOnClickListener(this);

        if (type == 1) {
            tv_title.setText("提现记录");
            tv_nodata.setText("你还没有提现！");
        } else if (type == 2) {
            tv_title.setText("红包明细");
            tv_nodata.setText("你还没有红包进账！");

            findViewById(R.id.iv_rili).setVisibility(View.VISIBLE);
            findViewById(R.id.mx_gonggao).setVisibility(View.VISIBLE);
            findViewById(R.id.mx_showtime).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_rili).setOnClickListener(this);

            GaogLoadUtil.loadImg(this, (ImageView) findViewById(R.id.iv), 5);

            // Defaults to one month before now, keeping today's day and time, so showtime is a
            // point within that month rather than its first second.
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.MONTH, -1);
            indextime = calendar.getTimeInMillis();
            // Example: 1,600,000,000,123 ms becomes 1,600,000,000 s; the int holds up to
            // 2,147,483,647 seconds.
            showtime = (int) (indextime / 1000);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
            String xian_time = sdf.format(new Date(indextime));
            tv_showtime.setText(xian_time);
        }
        initRecyclerView();

        // Loads page 1 as soon as the views exist, for either type.
        onRefreshs();


    }

    private void initRecyclerView() {
        xRecyclerView.setPullRefreshEnabled(true);
        xRecyclerView.setLoadingMoreEnabled(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xRecyclerView.setLayoutManager(linearLayoutManager);
        xRecyclerView.setRefreshProgressStyle(22);
        xRecyclerView.setLoadingMoreProgressStyle(25);
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // The refresh spinner is stopped as soon as the request is sent, not when its
                // response arrives; load-more below does the same.
                onRefreshs();
                xRecyclerView.refreshComplete();

            }

            @Override
            public void onLoadMore() {
                // Marks the load as an append and asks for the next page; isRe stays false until
                // onRefreshs resets it.
                isRe = false;
                page++;
                loadData();
                xRecyclerView.loadMoreComplete();
            }
        });
        // Only the adapter for the current type is created, so the other adapter field stays null;
        // each loadData branch uses its matching one.
        if (type == 1) {
            putMoneyLogListAdapter = new PutMoneyLogListAdapter(this);
            xRecyclerView.setAdapter(putMoneyLogListAdapter);
        } else if (type == 2) {
            putRedenvelopesLogAdapter = new PutRedenvelopesLogAdapter(this);
            xRecyclerView.setAdapter(putRedenvelopesLogAdapter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared to null so network callbacks arriving after destruction see it and return
        // without touching the views.
        if (xRecyclerView != null) {
            xRecyclerView.destroy();
            xRecyclerView = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_rili:
                Calendar calendar = Calendar.getInstance();
                // The picker's latest choice is one month before now, matching the default set in
                // initView.
                calendar.add(Calendar.MONTH, -1);

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
                Date minDate = null;
                try {
                    // The earliest selectable month is parsed from a fixed yyyy-MM string.
                    minDate = sdf.parse("2018-07");
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                long timeInMillis = minDate.getTime();
                // Starts at indextime, so reopening the picker shows the month currently listed.
                TimePickerDialog mDialogYearMonth = new TimePickerDialog.Builder()
                        .setCallBack(this)
                        .setTitleStringId("选择日期")
                        .setCyclic(false)
                        .setMinMillseconds(timeInMillis)
                        .setMaxMillseconds(calendar.getTimeInMillis())
                        .setCurrentMillseconds(indextime)
                        .setThemeColor(getResources().getColor(R.color.timepicker_dialog_bg))
                        .setType(Type.YEAR_MONTH)
                        .setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color))
                        .setWheelItemTextSelectorColor(getResources().getColor(R.color.timepicker_toolbar_bg))
                        .setWheelItemTextSize(12)
                        .build();
                mDialogYearMonth.show(getSupportFragmentManager(), "year_month");
                break;
            case R.id.rl_notnetwork:
                onRefreshs();
                break;
        }
    }


    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
        // Stores the picked month in both units and reloads from page 1, so the list and the total
        // follow the new month.
        indextime = millseconds;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        String times = sdf.format(new Date(millseconds));
        tv_showtime.setText(times);
        showtime = (int) (millseconds / 1000);
        onRefreshs();
    }


    /**
     * Every full reload (first load, pull-to-refresh, network-error tap, month pick) comes through
     * here.
     */
    private void onRefreshs() {
        page = 1;
        isRe = true;
        loadData();
    }


    private void loadData() {
        // The token is fetched once and kept; if none is saved it stays null and is looked up
        // again on the next load.
        if (token == null) {
            SharedPreferences preferences = getSharedPreferences("tao_data", Context.MODE_PRIVATE);
            token = preferences.getString("token", null);
        }
        if (type == 1) {
            // Withdrawal records: asks for page number page with pageSize rows using the token;
            // both callbacks update the overlay views.
            ApiHttpClient.putMoneyLog(token, page, pageSize, new CallBackUtil.CallBackString() {
                @Override
                public void onFailure(Call call, Exception e) {
                    // A failed load-more gives its page back, so the next one asks for it again.
                    if (!isRe) page--;
                    // Shows only the network-error view, whose tap reloads page 1; rows already
                    // listed stay in the adapter.
                    rl_lodind.setVisibility(View.GONE);
                    rl_notdata.setVisibility(View.GONE);
                    rl_notnetwork.setVisibility(View.VISIBLE);
                }

                @Override
                public void onResponse(String response) {
                    // Returns when the screen has been destroyed, since onDestroy nulls the
                    // recycler view.
                    if (xRecyclerView == null) {
                        return;
                    }
                    xRecyclerView.setVisibility(View.VISIBLE);
                    rl_lodind.setVisibility(View.GONE);
                    rl_notdata.setVisibility(View.GONE);
                    rl_notnetwork.setVisibility(View.GONE);

                    // An empty response string only hides the overlays and keeps the current rows.
                    if (!response.equals("")) {
                        if (xRecyclerView != null) {
                            xRecyclerView.setNoMore(false);
                        }
                        BaseBen baseBen = JsonUtils.toBean(response, BaseBen.class);
                        if (baseBen.getCode() == 200) {
                            // An empty data array on a refresh shows the empty view; on a
                            // load-more it only means there are no further pages.
                            if (baseBen.getData().equals("[]")) {
                                if (!isRe) {

                                    if (xRecyclerView != null) {
                                        xRecyclerView.setNoMore(true);
                                    }


                                } else {
                                    rl_lodind.setVisibility(View.GONE);
                                    rl_notdata.setVisibility(View.VISIBLE);
                                    rl_notnetwork.setVisibility(View.GONE);
                                    xRecyclerView.setVisibility(View.GONE);

                                }
                            } else {
                                List<PutMoneyLog> logs = JsonUtils.toList(baseBen.getData(), PutMoneyLog.class);

                                // A refresh starts a new list before adding rows; a load-more
                                // appends to the existing one.
                                if (isRe) putMoneyLogList = new ArrayList<>();

                                if (logs == null) {
                                    xRecyclerView.setNoMore(false);
                                    return;
                                }


                                int pageS = logs.size();

                                putMoneyLogList.addAll(logs);


                                // Example: with pageSize 10, a page of 7 rows ends the list, while
                                // a page of 10 keeps load-more on; if the next page then comes
                                // back as "[]" the branch above ends it.
                                if (pageS < pageSize) {
                                    xRecyclerView.setNoMore(true);
                                } else {
                                    xRecyclerView.setNoMore(false);
                                }

                                putMoneyLogListAdapter.setDatas(putMoneyLogList);
                            }
                        } else {
                            // Any code other than 200 only shows the server's message; the list is
                            // left unchanged.
                            ToastUtils.show(BaseListActivty.this, baseBen.getMsg());
                        }
                    }


                }
            });
        } else if (type == 2) {
            // Red-envelope records also pass showtime, so the rows come from the chosen month.
            ApiHttpClient.putRedenvelopesLog(token, page, pageSize, showtime, new CallBackUtil.CallBackString() {
                @Override
                public void onFailure(Call call, Exception e) {
                    // A failed load-more gives its page back, so the next one asks for it again.
                    if (!isRe) page--;
                    rl_lodind.setVisibility(View.GONE);
                    rl_notdata.setVisibility(View.GONE);
                    rl_notnetwork.setVisibility(View.VISIBLE);
                }

                @Override
                public void onResponse(String response) {
                    if (xRecyclerView == null) {
                        return;
                    }
                    xRecyclerView.setVisibility(View.VISIBLE);
                    rl_lodind.setVisibility(View.GONE);
                    rl_notdata.setVisibility(View.GONE);
                    rl_notnetwork.setVisibility(View.GONE);

                    if (!response.equals("")) {
                        if (xRecyclerView != null) {
                            xRecyclerView.setNoMore(false);
                        }
                        BaseBen baseBen = JsonUtils.toBean(response, BaseBen.class);
                        if (baseBen.getCode() == 200) {
                            String jsonString = "";
                            try {
                                // Here data is an object holding "total", shown after a currency
                                // sign, and "list", the row array; the total is rewritten on every
                                // page, load-more included.
                                JSONObject jsonObject = new JSONObject(baseBen.getData());
                                String total = jsonObject.getString("total");
                                hj_money.setText("￥" + total);
                                jsonString = jsonObject.getString("list");
                            } catch (JSONException e) {
                                // A data object that fails to parse, or lacks either key, is
                                // treated as an empty row list and follows the empty-page path.
                                jsonString = "[]";
                                e.printStackTrace();
                            }
                            if (jsonString.equals("[]")) {
                                if (!isRe) {

                                    if (xRecyclerView != null) {
                                        xRecyclerView.setNoMore(true);
                                    }


                                } else {
                                    rl_lodind.setVisibility(View.GONE);
                                    rl_notdata.setVisibility(View.VISIBLE);
                                    rl_notnetwork.setVisibility(View.GONE);
                                    xRecyclerView.setVisibility(View.GONE);

                                }
                            } else {
                                List<PutRedenvelopesLog> logs = JsonUtils.toList(jsonString, PutRedenvelopesLog.class);

                                if (isRe) putRedenvelopesLogs = new ArrayList<>();

                                if (logs == null) {
                                    xRecyclerView.setNoMore(false);
                                    return;
                                }


                                int pageS = logs.size();

                                putRedenvelopesLogs.addAll(logs);


                                if (pageS < pageSize) {
                                    xRecyclerView.setNoMore(true);
                                } else {
                                    xRecyclerView.setNoMore(false);
                                }

                                putRedenvelopesLogAdapter.setDatas(putRedenvelopesLogs);
                            }
                        } else {
                            ToastUtils.show(BaseListActivty.this, baseBen.getMsg());
                        }
                    }


                }
            });
        }
    }
}
