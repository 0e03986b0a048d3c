package net.quasaro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static net.quasaro.app.TabsTest.shown;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import backend.BackendServer;
import net.quasaro.app.api.ApiHttpClient;
import net.quasaro.app.ui.activity.BaseListActivty;
import net.quasaro.app.ui.activity.main.MainActivity;
import net.quasaro.app.ui.activity.wallet.BindAlipayActivity;
import net.quasaro.app.ui.activity.wallet.PutMoneyActivity;
import net.quasaro.app.widget.pickerview.TimePickerDialog;

/** The 报表 tab, withdrawing, binding Alipay and the withdrawal and red-envelope logs. */
public class WalletTest extends AppTest {

    @Test
    public void reportSegmentReloadsFiguresAndWithdrawOpensWithTheBalance() {
        signIn();
        MainActivity main = TabsTest.openTab(R.id.tv_tab_report);
        waitFor(() -> shown(main, R.id.tv_showpic).equals("36.80"));
        ((ViewGroup) main.findViewById(R.id.segment_control)).getChildAt(3).performClick();   // 上月
        waitFor(() -> shown(main, R.id.tv_yuguhongbao).equals("26.16"));
        assertEquals("3", shown(main, R.id.tv_fukbishu));

        main.findViewById(R.id.iv_tixian).performClick();
        Intent put = TabsTest.started(main, PutMoneyActivity.class);
        assertEquals("36.80", put.getStringExtra("money"));
    }

    @Test
    public void aReportReplyAfterTheScreenIsGoneIsDropped() throws Exception {
        signIn();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        c.get().findViewById(R.id.tv_tab_report).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitForNetworkIdle();
        ((ViewGroup) c.get().findViewById(R.id.segment_control)).getChildAt(3).performClick();   // unanswered when the screen goes
        c.destroy();
        waitForNetworkIdle();
    }

    @Test
    public void withdrawChecksTheAmountAndLowersTheBalance() {
        String token = signIn();
        PutMoneyActivity put = putMoney("验证支付宝");
        assertEquals("请先验证支付宝", submit(put, "5"));

        TabsTest.call(cb -> ApiHttpClient.validateBindAlipayPhone(BackendServer.USER_PHONE, cb));
        TabsTest.call(cb -> ApiHttpClient.bindUserAlipay(token, "张三", "zs@example.com",
                server.lastCode(BackendServer.USER_PHONE), cb));
        put = putMoney("修改");
        assertEquals("请输入提现金额", submit(put, ""));
        assertEquals("请输入提现金额", submit(put, "."));
        assertEquals("提现金额最低不能够低于1元", submit(put, "0.99"));
        assertEquals("余额不足", submit(put, "36.81"));
        assertEquals("申请成功,预计3天内到账！", submit(put, "36.80"));   // all of it may go
        assertTrue(put.isFinishing());

        MainActivity main = TabsTest.openTab(R.id.tv_tab_report);
        waitFor(() -> shown(main, R.id.tv_showpic).equals("0.00"));
    }

    @Test
    public void bindingAlipayUpdatesTheWithdrawScreen() {
        signIn();
        PutMoneyActivity put = putMoney("验证支付宝");
        assertEquals("请先验证支付宝", shown(put, R.id.tv_show_account));
        put.findViewById(R.id.tv_band).performClick();
        Intent intent = TabsTest.started(put, BindAlipayActivity.class);
        BindAlipayActivity bind = Robolectric.buildActivity(BindAlipayActivity.class, intent).setup().get();
        assertEquals("验证支付宝", shown(bind, R.id.tv_title));
        assertEquals(BackendServer.USER_PHONE, shown(bind, R.id.tv_phone));

        bind.findViewById(R.id.tv_band).performClick();                    // 获取验证码
        waitFor(() -> bind.findViewById(R.id.tv_time).getVisibility() == View.VISIBLE);
        ((EditText) bind.findViewById(R.id.tv_username)).setText("张三");
        ((EditText) bind.findViewById(R.id.tv_account)).setText("zs@example.com");
        ((EditText) bind.findViewById(R.id.tv_show_account)).setText("abcd");
        bind.findViewById(R.id.tv_submit).performClick();
        assertEquals("验证码错误", waitForToast());                         // the server's word
        ((EditText) bind.findViewById(R.id.tv_show_account)).setText(server.lastCode(BackendServer.USER_PHONE));
        bind.findViewById(R.id.tv_submit).performClick();
        waitFor(bind::isFinishing);

        assertEquals("张三", shown(put, R.id.tv_username));
        assertEquals("zs@example.com", shown(put, R.id.tv_show_account));
        assertEquals("修改", shown(put, R.id.tv_band));
    }

    @Test
    public void withdrawalLogListsTheWithdrawalsNewestFirst() {
        signIn();
        BaseListActivty log = baseList(1);
        RecyclerView list = log.findViewById(R.id.xRecyclerView);
        waitFor(() -> TabsTest.rows(list) == 3);
        assertEquals("提现记录", shown(log, R.id.tv_title));
        assertEquals("TX0000000003", text(list.getChildAt(0), R.id.tv_ordernum));
        assertEquals("+ ￥20.00", text(list.getChildAt(0), R.id.tv_pic));
        assertEquals("失败 （支付宝账号与姓名不符）", text(list.getChildAt(1), R.id.tv_shibai));
    }

    @Test
    public void redEnvelopesOfAMonthWithItsTotalAndAnotherMonthFromThePicker() {
        signIn();
        BaseListActivty log = baseList(2);
        RecyclerView list = log.findViewById(R.id.xRecyclerView);
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);
        assertEquals(new SimpleDateFormat("yyyy-MM").format(lastMonth.getTime()), shown(log, R.id.tv_showtime));
        waitFor(() -> TabsTest.rows(list) == 3);
        assertEquals("￥26.16", shown(log, R.id.hj_money));

        log.findViewById(R.id.iv_rili).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog picker = (TimePickerDialog) log.getSupportFragmentManager().findFragmentByTag("year_month");
        View sheet = picker.getDialog().getWindow().getDecorView();
        List<View> wheels = new ArrayList<>();
        collect(sheet, NumberPicker.class, wheels);
        ((NumberPicker) wheels.get(0)).setValue(2019);
        ((NumberPicker) wheels.get(1)).setValue(1);
        ArrayList<View> sure = new ArrayList<>();
        sheet.findViewsWithText(sure, "确定", View.FIND_VIEWS_WITH_TEXT);
        sure.get(0).performClick();

        // a month without orders: its total is 0 and the "[]" list shows the empty pane
        waitFor(() -> log.findViewById(R.id.rl_notdata).getVisibility() == View.VISIBLE);
        assertEquals("2019-01", shown(log, R.id.tv_showtime));
        assertEquals("￥0.00", shown(log, R.id.hj_money));
        assertEquals("你还没有红包进账！", shown(log, R.id.tv_nodata));
    }

    @Test
    public void logsWhoseListCannotBeReadKeepTheirScreen() throws Exception {
        signIn();
        replyToAll("{\"code\":200,\"msg\":\"\",\"data\":\"\"}");
        BaseListActivty withdrawals = baseList(1);
        waitForNetworkIdle();
        assertEquals(0, TabsTest.rows(withdrawals.findViewById(R.id.xRecyclerView)));

        replyToAll("{\"code\":200,\"msg\":\"\",\"data\":{\"total\":\"0.00\",\"list\":\"\"}}");
        BaseListActivty envelopes = baseList(2);
        waitForNetworkIdle();
        assertEquals("￥0.00", shown(envelopes, R.id.hj_money));
        assertEquals(0, TabsTest.rows(envelopes.findViewById(R.id.xRecyclerView)));
    }

    /** The withdraw screen as the report tab opens it, once its Alipay state has come in. */
    private static PutMoneyActivity putMoney(String band) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PutMoneyActivity.class).putExtra("money", "36.80");
        PutMoneyActivity put = Robolectric.buildActivity(PutMoneyActivity.class, intent).setup().get();
        waitFor(() -> shown(put, R.id.tv_band).equals(band));
        return put;
    }

    /** Submits the amount and returns the toast it brings. */
    private static String submit(PutMoneyActivity put, String amount) {
        ShadowToast.reset();
        ((EditText) put.findViewById(R.id.tv_putmoney)).setText(amount);
        put.findViewById(R.id.tv_submit).performClick();
        return waitForToast();
    }

    private static BaseListActivty baseList(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseListActivty.class).putExtra("type", type);
        return Robolectric.buildActivity(BaseListActivty.class, intent).setup().get();
    }

    private static void collect(View view, Class<?> cls, List<View> into) {
        if (cls.isInstance(view)) into.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), cls, into);
            }
        }
    }
}
