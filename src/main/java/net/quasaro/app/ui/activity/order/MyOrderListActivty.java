/*
 * Shows one of two lists, chosen by the "type" extra: the order list, with a four-tab type row and
 * a four-entry time row, or the fans list, with three tabs and no time row. Each tab change
 * replaces the content with a fresh OrderListFragment given that tab's code from tabTypes. A time
 * tap only recolours the time row and posts a MessageEvent on EventBus for the shown fragment to
 * filter by.
 */
package net.quasaro.app.ui.activity.order;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.quasaro.app.R;
import net.quasaro.app.base.BaseActivity;
import net.quasaro.app.bean.MessageEvent;
import net.quasaro.app.ui.fragment.OrderListFragment;
import net.quasaro.app.util.AppManager;

import org.greenrobot.eventbus.EventBus;

/**
 * 我的订单 / 我的粉丝. Extra "type": none or 0 all orders, 1 paid, 2 settled, 3 invalid; -1 fans,
 * with the counts "allcount", "countzhi" and "counttui".
 */
public class MyOrderListActivty extends BaseActivity implements View.OnClickListener {
    private TextView[] tabs;
    private TextView[] times;
    /**
     * The OrderListFragment type of each tab: 0-3 orders, 100-102 fans.
     */
    private int[] tabTypes;
    /**
     * -1 so that the first showTab always builds a fragment; after that it blocks rebuilding the
     * tab already shown.
     */
    private int current = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_myorderlist;
    }

    @Override
    protected void initView() {
        super.initView();
        AppManager.getAppManager().addActivity(this);
        tabs = new TextView[]{findViewById(R.id.tv_tab0), findViewById(R.id.tv_tab1),
                findViewById(R.id.tv_tab2), findViewById(R.id.tv_tab3)};
        times = new TextView[]{findViewById(R.id.tv_time0), findViewById(R.id.tv_time1),
                findViewById(R.id.tv_time2), findViewById(R.id.tv_time3)};
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        for (TextView time : times) {
            time.setOnClickListener(this);
        }
        // Defaults to 0 when the extra is absent, which opens all orders.
        int type = getIntent().getIntExtra("type", 0);
        TextView tv_title = findViewById(R.id.tv_title);
        if (type == -1) {
            //粉丝：没有时间筛选，只有三个tab
            tv_title.setText("我的粉丝");
            findViewById(R.id.lin_time).setVisibility(View.GONE);
            // With the fourth tab hidden and the time row gone, only indexes 0 to 2 can be tapped,
            // matching the three fan codes.
            tabs[3].setVisibility(View.GONE);
            tabs[0].setText("全部粉丝 (" + getIntent().getStringExtra("allcount") + ")");
            tabs[1].setText("直属粉丝 (" + getIntent().getStringExtra("countzhi") + ")");
            tabs[2].setText("推荐粉丝 (" + getIntent().getStringExtra("counttui") + ")");
            tabTypes = new int[]{100, 101, 102};
            showTab(0);
        } else {
            tv_title.setText("我的订单");
            tabTypes = new int[]{0, 1, 2, 3};
            // Out-of-range values fall back to all orders; for example, type 5 opens tab 0.
            showTab(type >= 0 && type <= 3 ? type : 0);
        }
    }

    /**
     * A new OrderListFragment replaces the shown one, so only the shown tab is started and
     * registered for time events. The new list loads all times, so the time row goes back to 全部.
     */
    private void showTab(int index) {
        if (index == current) return;
        // Set before the transaction, so the early return above stops a second tap from building
        // another fragment.
        current = index;
        OrderListFragment fragment = new OrderListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", tabTypes[index]);
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, fragment).commit();
        select(tabs, index);
        select(times, 0);
    }

    private void select(TextView[] views, int index) {
        for (int i = 0; i < views.length; i++) {
            views[i].setTextColor(getResources().getColor(i == index ? R.color.select_list : R.color.select_list_nor));
        }
    }

    @Override
    public void onClick(View v) {
        // tabs and times have the same length, so one index loop serves both rows; a time tap
        // changes neither current nor the fragment.
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == v) {
                showTab(i);
            } else if (times[i] == v) {
                //时间：0全部 1今日 2本月 3上月
                select(times, i);
                EventBus.getDefault().post(new MessageEvent(String.valueOf(i)));
            }
        }
    }
}
