/*
 * Exercises MainActivity's home tab and the screens MainActivity opens. It covers goods rows,
 * icons and the notice after sign-in, and paging by scrolling to the end. It also covers the retry
 * pane after a failed refresh, an unreadable page, replies that arrive after the screen is
 * destroyed, HomeTabFragment's banner, the start popup's dots and the copied-text card. Rows are
 * found by their tv_title text. Scrolling happens inside waitFor loops because rows are bound only
 * as they come into view and pages arrive over the network. pullDown fakes the finger gesture that
 * starts a refresh.
 */
package net.quasaro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import net.quasaro.app.bean.GoodsBean;
import net.quasaro.app.util.JsonUtils;
import net.quasaro.app.ui.activity.ShowCopyActivity;
import net.quasaro.app.ui.activity.goods.SearchDetailsActivity;
import net.quasaro.app.ui.activity.goods.SearchListActivity;
import net.quasaro.app.ui.activity.main.MainActivity;
import net.quasaro.app.ui.activity.user.ShowHomeDiaActivity;
import net.quasaro.app.ui.fragment.HomeTabFragment;

/** MainActivity's 首页 tab (BaseDataListFragment type 0) and the screens MainActivity opens by itself. */
public class HomeTest extends AppTest {
    /**
     * FIRST opens page 1 and TENTH is its tenth and last row; LAST is on page 2, the final page.
     */
    private static final String FIRST = "夏季新款雪纺连衣裙女中长款收腰显瘦", LAST = "每日坚果独立小包装30袋零食",
            TENTH = "保湿补水面膜玻尿酸25片", NOTICE = "欢迎使用！下单后的预估红包在订单结算后计入余额，满1元即可提现到支付宝。";

    @Test
    public void homeShowsGoodsIconsNoticeAndLoadsMoreOnScroll() {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        XRecyclerView list = main.findViewById(R.id.xRecyclerView);
        waitFor(() -> says(main, R.id.home_01_name, "女装") && says(main, R.id.home_10_name, "新手帮助")
                && says(main, R.id.tv_auto, NOTICE));
        // Scrolls 50px per poll, so the first row comes out from under the header without being
        // passed.
        waitFor(() -> { list.scrollBy(0, 50); return shown(list).contains(FIRST); });   // below the header
        View first = row(list, FIRST);
        assertEquals("￥69.00", text(first, R.id.tv_jupic));   // 89.00 less the 20 coupon
        assertEquals("￥89.00", text(first, R.id.tv_pic));
        // This is the dress, so the label shows its store, Tmall.
        assertEquals("天猫价：", text(first, R.id.tv_tiantype));

        // Scrolling far to the end reaches the last row, which asks for page 2; the loop repeats
        // until that page has been bound.
        waitFor(() -> { list.scrollBy(0, 100000); return shown(list).contains(LAST); });   // page 2 comes below
        row(list, LAST).performClick();
        Intent details = started(main, SearchDetailsActivity.class);
        // The details screen gets the whole bean as a serialized extra, not just its id.
        assertEquals("600012", ((GoodsBean) details.getSerializableExtra("goods")).getNum_iid());
    }

    @Test
    public void endOfListAsksNoMoreAndFailureShowsRetryPane() {
        // There is no signIn here, and the list still loads, as the waits below show.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        XRecyclerView list = main.findViewById(R.id.xRecyclerView);
        View retry = main.findViewById(R.id.rl_notnetwork);
        waitFor(() -> { list.scrollBy(0, 100000); return shown(list).contains(TENTH); });   // the last row asks for page 2
        // The count with only page 1 loaded; page 2 adds exactly 2 to it.
        int rows = list.getAdapter().getItemCount();
        waitFor(() -> list.getAdapter().getItemCount() == rows + 2);   // page 2: 2 rows, fewer than 10, the end

        server.stop();
        list.scrollBy(0, 100000);   // to them: nothing more may be asked for
        assertTrue(shown(list).contains(LAST));
        list.scrollToPosition(0);
        // Pull-to-refresh starts only when the list cannot scroll further up.
        waitFor(() -> !list.canScrollVertically(-1));
        pullDown(list);
        waitFor(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
        assertEquals("网络连接失败！", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());   // only the refresh failed

        // Restarted on the same port; the retry reloads page 1 alone, so the count falls back to
        // the page 1 value.
        server = BackendServer.start(System.getProperty("api.url"));
        retry.performClick();
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getItemCount() == rows);
        assertEquals(View.GONE, retry.getVisibility());
    }

    @Test
    public void aPageWithoutAReadableListShowsNoRows() throws Exception {
        replyToAll("{\"code\":200,\"msg\":\"\",\"data\":\"\"}");   // toList reads no list from ""
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForNetworkIdle();
        // Passes when no row shows and the empty data reply causes no crash.
        assertTrue(shown(main.findViewById(R.id.xRecyclerView)).isEmpty());
    }

    @Test
    public void aReplyOrFailureAfterTheHomeTabIsGoneIsDropped() throws Exception {
        // Run once with the backend up, so a reply arrives after destroy, and once down, so a
        // failure arrives after destroy. The test passes if neither throws.
        for (boolean up : new boolean[]{true, false}) {
            ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
            waitForNetworkIdle();
            if (!up) server.stop();
            pullDown(c.get().findViewById(R.id.xRecyclerView));   // a refresh, unanswered when the screen goes
            c.destroy();
            // Lets the late reply or failure reach the main looper after the activity is gone.
            waitForNetworkIdle();
        }
    }

    @Test
    public void homeTabFragmentShowsBannerAndNotice() {
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its views exist for findViewById.
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HomeTabFragment()).commitNow();
        ViewPager banner = a.findViewById(R.id.viewpager);
        waitFor(() -> banner.getAdapter() != null && says(a, R.id.tv_auto, NOTICE));
        assertEquals(3, banner.getAdapter().getCount());
    }

    @Test
    public void startPopupHasOneDotPerPageWithTheCurrentMarked() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity starts the popup by itself; started skips any other intents started before
        // it.
        Intent popup = started(main, ShowHomeDiaActivity.class);
        ShowHomeDiaActivity dia = Robolectric.buildActivity(ShowHomeDiaActivity.class, popup).setup().get();
        ViewGroup dots = dia.findViewById(R.id.main_linear);
        assertEquals(2, dots.getChildCount());
        // Two pages give two dots, and only the first is marked at start.
        assertEquals(List.of(true, false), marked(dots));
        ((ViewPager) dia.findViewById(R.id.viewpager)).setCurrentItem(1);
        assertEquals(List.of(false, true), marked(dots));
        dia.findViewById(R.id.tv_close).performClick();
        assertTrue(dia.isFinishing());
    }

    @Test
    public void copyCardOpensDetailsAndCopiedTextOffersASearch() {
        // what MainActivity puts in the intent for a copied command: the goods the server found in it, else the text
        GoodsBean goods = JsonUtils.toBean("{'num_iid':'600001','title':'" + FIRST + "','user_type':'1','zk_final_price':'89.00',"
                + "'coupon_info':'20','coupon_remain_count':'3200','commission_pic':'6.90','other_price':'0'}", GoodsBean.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowCopyActivity.class);
        // Each card gets its own copy of the base intent, so the extras of the two cards never
        // mix.
        ShowCopyActivity card = Robolectric.buildActivity(ShowCopyActivity.class, new Intent(intent).putExtra("goodsBean", goods)).setup().get();
        // 89.00 less the 20 coupon.
        assertEquals("￥69.00", text(card.getWindow().getDecorView(), R.id.tv_pic));
        assertEquals("天猫价：￥89.00", text(card.getWindow().getDecorView(), R.id.tv_showpic));
        card.findViewById(R.id.tv_open).performClick();
        Intent details = shadowOf(card).getNextStartedActivity();
        assertEquals(SearchDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(FIRST, ((GoodsBean) details.getSerializableExtra("goods")).getTitle());
        assertTrue(card.isFinishing());

        // With only a key and no goods, the card offers a search for the text instead.
        ShowCopyActivity ask = Robolectric.buildActivity(ShowCopyActivity.class, new Intent(intent).putExtra("key", "周末去哪儿玩")).setup().get();
        assertEquals("周末去哪儿玩", text(ask.getWindow().getDecorView(), R.id.tv_title));
        ask.findViewById(R.id.tv_sousou).performClick();
        Intent search = shadowOf(ask).getNextStartedActivity();
        assertEquals(SearchListActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("周末去哪儿玩", search.getStringExtra("key"));
    }

    private static boolean says(Activity a, int id, String s) {
        TextView v = a.findViewById(id);
        // The null check covers views not yet inflated while waitFor is polling.
        return v != null && v.getText().toString().equals(s);
    }

    /** Titles of the goods rows on screen. */
    private static List<String> shown(ViewGroup list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.tv_title);
            if (title != null) out.add(title.getText().toString().trim());
        }
        return out;
    }

    private static View row(ViewGroup list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.tv_title);
            if (t != null && t.getText().toString().trim().equals(title)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + title + " in " + shown(list));
    }

    /** The next activity started from a of that class; others started meanwhile (the start popup) are passed over. */
    private static Intent started(Activity a, Class<?> cls) {
        waitFor(() -> {
            for (Intent i; (i = shadowOf(a).peekNextStartedActivity()) != null; shadowOf(a).getNextStartedActivity()) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) return true;
            }
            return false;
        });
        return shadowOf(a).getNextStartedActivity();
    }

    private static List<Boolean> marked(ViewGroup dots) {
        // Drawables loaded from one resource share a ConstantState, so identity shows which dot is
        // showing home_top_per.
        Object per = dots.getContext().getDrawable(R.drawable.home_top_per).getConstantState();
        List<Boolean> out = new ArrayList<>();
        for (int i = 0; i < dots.getChildCount(); i++) {
            out.add(((ImageView) dots.getChildAt(i)).getDrawable().getConstantState() == per);
        }
        return out;
    }

    /** A finger pulling the list down from its top. */
    private static void pullDown(View list) {
        long t = SystemClock.uptimeMillis();
        // Starts mid-width, 10px from the top, and pulls 300dp: at density 2 that is 600px.
        float x = list.getWidth() / 2f, y = 10, dy = 300 * list.getResources().getDisplayMetrics().density;
        // Down, a move 500ms later and an up at 1000ms, all timed from the same down time.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y + dy, 0));
    }
}
