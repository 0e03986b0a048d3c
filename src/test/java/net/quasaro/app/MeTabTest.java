/*
 * Exercises the 我的 tab of MainActivity and MyOrderListActivty, which serves both order lists and
 * fan lists depending on its int "type" extra: 0 to 3 for the order entries, -1 for fans. Helpers
 * open the screens, click entries and read the next started Intent. Further helpers wait for a
 * list fragment's loading pane to hide and force a RecyclerView layout tall enough to count every
 * row. Signed-out runs expect the server's message toast and no navigation. The retry test stops
 * and replaces the shared server field between requests.
 */
package net.quasaro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import net.quasaro.app.ui.activity.main.MainActivity;
import net.quasaro.app.ui.activity.order.MyOrderListActivty;
import net.quasaro.app.ui.activity.user.AboutActivity;
import net.quasaro.app.ui.activity.user.InvitationActivity;
import net.quasaro.app.ui.activity.user.SettingActivity;
import net.quasaro.app.ui.activity.user.ShowHomeDiaActivity;
import net.quasaro.app.ui.activity.user.SuggestionsActivity;
import net.quasaro.app.ui.activity.user.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/** Jobs 19 and 20: the 我的 tab, and the orders and fans it opens. */
public class MeTabTest extends AppTest {

    /** MainActivity on its 我的 tab, once the start-up popup has been opened and taken away. */
    private MainActivity meTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The start-up popup is taken off the started queue here, so that click() later returns
        // the entry's own Intent rather than the popup.
        assertEquals(ShowHomeDiaActivity.class.getName(), waitForStarted(main).getComponent().getClassName());
        main.findViewById(R.id.tv_tab_me).performClick();
        // Idling runs the tab switch's fragment transaction before callers look up the tab's
        // views.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static Intent click(MainActivity main, int id) {
        main.findViewById(id).performClick();
        // getNextStartedActivity consumes the Intent and yields null when the click started
        // nothing, which the signed-out test relies on.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void meTabShowsProfileCopiesCodeAndOpensEachEntry() {
        signIn();
        MainActivity main = meTab();
        View root = main.getWindow().getDecorView();
        // The profile arrives asynchronously; tv_phone matching is taken as the signal that it has
        // been bound, and the following fields are checked without further waiting.
        waitFor(() -> text(root, R.id.tv_phone).equals(BackendServer.USER_PHONE));
        assertEquals(BackendServer.USER_CODE, text(root, R.id.tv_gouwuma));
        assertEquals("普通会员", text(root, R.id.tv_usertype));
        assertEquals(View.VISIBLE, root.findViewById(R.id.lin_getibg).getVisibility());

        // One click must both raise the toast and put USER_CODE on the clipboard as the first item
        // of the primary clip.
        main.findViewById(R.id.tv_fuzhi).performClick();
        assertEquals("复制成功!", ShadowToast.getTextOfLatestToast());
        ClipboardManager cm = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(BackendServer.USER_CODE, cm.getPrimaryClip().getItemAt(0).getText().toString());

        assertEquals(SuggestionsActivity.class.getName(), click(main, R.id.lin_yijfk).getComponent().getClassName());
        assertEquals(AboutActivity.class.getName(), click(main, R.id.lin_about).getComponent().getClassName());
        assertEquals(InvitationActivity.class.getName(), click(main, R.id.lin_yaoqing).getComponent().getClassName());
        Intent set = click(main, R.id.iv_set);
        assertEquals(SettingActivity.class.getName(), set.getComponent().getClassName());
        assertEquals(BackendServer.USER_PHONE, set.getStringExtra("phone"));
        Intent up = click(main, R.id.tv_kaitong);
        assertEquals(WebViewActivity.class.getName(), up.getComponent().getClassName());
        assertEquals("https://www.backend.example/h5/upgrade", up.getStringExtra("openurl"));
        Intent help = click(main, R.id.lin_help);
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        assertEquals("http://www.shop-help.example/h5/help", help.getDataString());
        int[] orders = {R.id.lin_myorder, R.id.lin_myorder1, R.id.lin_myorder2, R.id.lin_myorder3};
        // The four order entries map to type extras 0 to 3 in order. Because getIntExtra defaults
        // to 0, the type 0 case would also pass without the extra.
        for (int type = 0; type < 4; type++) {
            Intent o = click(main, orders[type]);
            assertEquals(MyOrderListActivty.class.getName(), o.getComponent().getClassName());
            assertEquals(type, o.getIntExtra("type", 0));
        }

        // Unlike the other entries, the fans Intent is awaited rather than read at once, so its
        // start may lag the click; the counts 5, 3 and 2 travel as strings.
        main.findViewById(R.id.lin_fensi).performClick();
        Intent fans = waitForStarted(main);
        assertEquals(-1, fans.getIntExtra("type", 0));
        assertEquals("5", fans.getStringExtra("allcount"));
        assertEquals("3", fans.getStringExtra("countzhi"));
        assertEquals("2", fans.getStringExtra("counttui"));
    }

    @Test
    public void meTabSignedOutShowsServerMessageAndDoesNothing() {
        MainActivity main = meTab();
        waitFor(() -> ShadowToast.showedToast("请先登录"));
        // Signed out, the phone field stays empty. The toast count is captured so the clicks below
        // can be shown to raise no new toast.
        assertEquals("", text(main.getWindow().getDecorView(), R.id.tv_phone));
        int toasts = ShadowToast.shownToastCount();
        main.findViewById(R.id.tv_fuzhi).performClick();
        // Signed out, neither entry starts a screen, so click returns null.
        assertNull(click(main, R.id.lin_fensi));
        assertNull(click(main, R.id.tv_kaitong));
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    /** The shown OrderListFragment's view, once its reply arrived. */
    private static View list(MyOrderListActivty a) {
        // Idle first, so any fragment swap from a tab click is committed before the fragment at
        // fl_content is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        View v = a.getSupportFragmentManager().findFragmentById(R.id.fl_content).getView();
        // rl_lodind going GONE is taken as the reply having been handled, whether it results in
        // rows, the empty pane or the network pane.
        waitFor(() -> v.findViewById(R.id.rl_lodind).getVisibility() == View.GONE);
        return v;
    }

    /** The view with that id in each row, laid out on a screen tall enough for all of them. */
    private static List<TextView> rows(View list, int id) {
        RecyclerView rv = list.findViewById(R.id.xRecyclerView);
        // Measuring at exactly 1080 by 40000 pixels and then laying out gives the RecyclerView
        // room to create a child for every adapter item. getChildCount then covers all rows, not
        // just those fitting a normal screen.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 40000);
        List<TextView> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView t = rv.getChildAt(i).findViewById(id);
            // Children lacking the requested id, such as a load-more row, are skipped.
            if (t != null) out.add(t);
        }
        return out;
    }

    private static MyOrderListActivty orders(Intent intent) {
        // setClass replaces any component on the given Intent, so callers can pass a bare Intent
        // holding only extras.
        return Robolectric.buildActivity(MyOrderListActivty.class,
                intent.setClass(RuntimeEnvironment.getApplication(), MyOrderListActivty.class)).setup().get();
    }

    @Test
    public void ordersByStateAndByTimeWord() {
        signIn();
        // With type 2, three rows are expected and every one shows 订单结算.
        MyOrderListActivty a = orders(new Intent().putExtra("type", 2));
        assertEquals("我的订单", text(a.getWindow().getDecorView(), R.id.tv_title));
        List<TextView> settled = rows(list(a), R.id.tv_state);
        assertEquals(3, settled.size());
        for (TextView t : settled) assertEquals("订单结算", t.getText().toString());

        a.findViewById(R.id.tv_time3).performClick();          // 上月: every settled order is from last month
        assertEquals(3, rows(list(a), R.id.tv_state).size());
        a.findViewById(R.id.tv_time1).performClick();          // 今日: none, an empty page "[]"
        View empty = list(a);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.rl_notdata).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.xRecyclerView).getVisibility());

        a.findViewById(R.id.tv_tab1).performClick();           // 已付款, all times again
        List<TextView> paid = rows(list(a), R.id.tv_state);
        // Switching to tv_tab1 lists four rows, all showing 订单付款.
        assertEquals(4, paid.size());
        for (TextView t : paid) assertEquals("订单付款", t.getText().toString());
        List<String> amounts = new ArrayList<>();
        // The same rows are laid out again to read tv_pic. Only one of the amounts is asserted, so
        // row order does not matter.
        for (TextView t : rows(list(a), R.id.tv_pic)) amounts.add(t.getText().toString());
        assertTrue(amounts.contains("消费金额  ￥49.90"));
    }

    @Test
    public void fansTabsWithCounts() {
        signIn();
        // Type -1 turns the activity into the fan list, and each count extra feeds a tab caption;
        // for example, allcount "5" becomes 全部粉丝 (5).
        MyOrderListActivty a = orders(new Intent().putExtra("type", -1)
                .putExtra("allcount", "5").putExtra("countzhi", "3").putExtra("counttui", "2"));
        View root = a.getWindow().getDecorView();
        assertEquals("我的粉丝", text(root, R.id.tv_title));
        assertEquals("全部粉丝 (5)", text(root, R.id.tv_tab0));
        assertEquals("直属粉丝 (3)", text(root, R.id.tv_tab1));
        assertEquals("推荐粉丝 (2)", text(root, R.id.tv_tab2));
        // Fan mode hides the time filter and the fourth tab.
        assertEquals(View.GONE, root.findViewById(R.id.lin_time).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.tv_tab3).getVisibility());

        List<TextView> all = rows(list(a), R.id.tv_iphone);
        assertEquals(5, all.size());
        assertEquals("139****0005", all.get(0).getText().toString());   // newest first
        a.findViewById(R.id.tv_tab1).performClick();
        // In the direct-fan tab every row shows tv_tuijian, while in the tv_tab2 tab below it is
        // GONE on every row.
        for (TextView t : rows(list(a), R.id.tv_tuijian)) assertEquals(View.VISIBLE, t.getVisibility());
        assertEquals(3, rows(list(a), R.id.tv_iphone).size());
        a.findViewById(R.id.tv_tab2).performClick();
        List<TextView> indirect = rows(list(a), R.id.tv_tuijian);
        assertEquals(2, indirect.size());
        for (TextView t : indirect) assertEquals(View.GONE, t.getVisibility());
    }

    @Test
    public void ordersAndFansWithoutAReadableListShowNoRows() throws Exception {
        replyToAll("{\"code\":200,\"msg\":\"\",\"data\":\"\"}");   // toList reads no list from ""
        // With data set to the empty string, both the default order list and the fan list still
        // finish loading and show no rows.
        assertTrue(rows(list(orders(new Intent())), R.id.tv_state).isEmpty());
        assertTrue(rows(list(orders(new Intent().putExtra("type", -1))), R.id.tv_iphone).isEmpty());
    }

    @Test
    public void orderListShowsServerMessageThenRetryPaneThenRetries() {
        // Not signed in here, so the first load yields the server's message toast and no rows.
        MyOrderListActivty a = orders(new Intent());
        waitFor(() -> ShadowToast.showedToast("请先登录"));
        assertTrue(rows(list(a), R.id.tv_state).isEmpty());

        // With the server stopped, the tv_tab3 request fails, and the network pane replaces the
        // list.
        server.stop();
        a.findViewById(R.id.tv_tab3).performClick();
        View failed = list(a);
        assertEquals(View.VISIBLE, failed.findViewById(R.id.rl_notnetwork).getVisibility());
        assertEquals(View.GONE, failed.findViewById(R.id.xRecyclerView).getVisibility());

        // A fresh server on the same api.url property is assigned back to the shared field, and
        // the user signs in again before the retry.
        server = BackendServer.start(System.getProperty("api.url"));
        signIn();
        // Clicking the network pane retries. The reply expected for this tab holds two rows, the
        // first labelled 订单失效.
        failed.findViewById(R.id.rl_notnetwork).performClick();
        View retried = list(a);
        assertFalse(retried.findViewById(R.id.rl_notnetwork).getVisibility() == View.VISIBLE);
        List<TextView> invalid = rows(retried, R.id.tv_state);
        assertEquals(2, invalid.size());
        assertEquals("订单失效", invalid.get(0).getText().toString());
    }
}
