/*
 * Drives the goods screens end to end against the backend. It covers search with hot tags and
 * history, sorting and the coupon switch on the result list, a list row bound again, and the
 * details screen with collect and share. It also covers the command screen with copying and
 * picture sharing, and a server error on claiming. Details are opened as if from a push through
 * pushed, and the share button's intent is fed to TaoCommandActivity. expectPrices polls the price
 * column until it matches and ends with an assertEquals that shows the difference on time-out.
 */
package net.quasaro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.quasaro.app.bean.GoodsBean;
import net.quasaro.app.ui.activity.goods.SearchActivity;
import net.quasaro.app.ui.activity.goods.SearchDetailsActivity;
import net.quasaro.app.ui.activity.goods.SearchListActivity;
import net.quasaro.app.ui.activity.goods.TaoCommandActivity;
import net.quasaro.app.ui.adapter.BaseDataListAdapter;
import net.quasaro.app.util.JsonUtils;

/** Searching, the search results' sorting, the goods details, and the command made for sharing. */
public class GoodsTest extends AppTest {

    @Test
    public void searchShowsHotTagsKeepsHistoryAndClearsIt() throws Exception {
        signIn();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ViewGroup hot = search.findViewById(R.id.afl_cotent);
        // The six hot tags come from the server, so they are waited for rather than read straight
        // away.
        waitFor(() -> hot.getChildCount() == 6);
        ((EditText) search.findViewById(R.id.et_name)).setText(" 连衣裙 ");
        search.findViewById(R.id.tv_sousuo).performClick();
        // resultKey consumes the started intent, so each later check sees only the newest search.
        assertEquals("连衣裙", resultKey(search));
        hot.getChildAt(2).performClick();   // 今日爆款【蓝牙耳机】: the word in the brackets
        assertEquals("蓝牙耳机", resultKey(search));
        waitForNetworkIdle();   // the typed search has been saved

        SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ViewGroup history = again.findViewById(R.id.afl_cotent2);
        waitFor(() -> history.getChildCount() == 1);   // the typed search was kept, not the tag
        assertEquals("连衣裙", text(history, R.id.tv_attr_tag));
        history.getChildAt(0).performClick();
        assertEquals("连衣裙", resultKey(again));
        again.findViewById(R.id.tv_qingk_lisi).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("清空成功！", waitForToast());
        // This is checked right after the toast, so the history views must already be removed by
        // the time it shows.
        assertEquals(0, history.getChildCount());
    }

    /**
     * The tall screen matters because texts reads only laid-out children, so all three rows must
     * be on screen.
     */
    @Test
    @Config(qualifiers = "h1000dp")   // all rows of the result on screen
    public void sortColumnsAndSwitchReorderTheResults() {
        // For this key the server returns three goods, whose prices the following checks follow.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchListActivity.class).putExtra("key", "款");
        SearchListActivity a = Robolectric.buildActivity(SearchListActivity.class, intent).setup().get();
        XRecyclerView list = a.findViewById(R.id.xRecyclerView);
        expectPrices(list, "￥69.00", "￥159.00", "￥45.00");   // as the server lists them; 45.00 has no coupon
        a.findViewById(R.id.rl_xiaoliang).performClick();   // sales, most first
        expectPrices(list, "￥69.00", "￥159.00", "￥45.00");
        a.findViewById(R.id.rl_xiaoliang).performClick();   // sales, fewest first
        // The server's order is already most sales first, so the second tap simply reverses it.
        expectPrices(list, "￥45.00", "￥159.00", "￥69.00");
        a.findViewById(R.id.rl_shop).performClick();   // price after coupon, lowest first
        // Price after coupon: 45.00 (no coupon), 69.00 (89.00 less 20), 159.00; a second tap
        // reverses this.
        expectPrices(list, "￥45.00", "￥69.00", "￥159.00");
        a.findViewById(R.id.rl_shop).performClick();
        expectPrices(list, "￥159.00", "￥69.00", "￥45.00");
        assertEquals(Arrays.asList("男款透气跑步运动鞋轻便减震", "夏季新款雪纺连衣裙女中长款收腰显瘦", "婴儿纯棉连体衣新生儿四季款"),
                texts(list, R.id.tv_title));   // each row titles the goods now at its place
        a.findViewById(R.id.slideswitch).performClick();   // only goods with coupons left, sort kept
        // 45.00 drops out because it has no coupon, and the descending price order stays.
        expectPrices(list, "￥159.00", "￥69.00");
        a.findViewById(R.id.rl_zh).performClick();   // back to the server's order, switch kept
        expectPrices(list, "￥69.00", "￥159.00");

        ((EditText) a.findViewById(R.id.et_name)).setText("没有这种东西");   // "[]" on a new search: the empty pane
        a.findViewById(R.id.tv_sousuo).performClick();
        // Waits on the empty pane, because with no rows the list itself is hidden.
        waitFor(() -> a.findViewById(R.id.rl_notdata).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void aRowBoundAgainKeepsItsOwnStoreLabel() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        BaseDataListAdapter adapter = new BaseDataListAdapter(a, 1);
        adapter.setDatas(Arrays.asList(goods("1"), goods("0")));   // Tmall, then Taobao
        BaseDataListAdapter.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(a), 0);
        for (int p : new int[]{0, 1, 0}) adapter.onBindViewHolder(holder, p);   // one holder, back at row 0
        assertEquals("天猫价：", holder.tv_tiantype.getText().toString());
    }

    /**
     * Every field except user_type is the same, so the store label is the only thing that can
     * differ between rows.
     */
    private static GoodsBean goods(String userType) {
        return JsonUtils.toBean("{'title':'裙','user_type':'" + userType + "','zk_final_price':'89.00','coupon_info':'20',"
                + "'coupon_remain_count':'3','other_price':'0'}", GoodsBean.class);
    }

    @Test
    public void detailsFromAPushShowPriceAfterCouponCollectAndShare() {
        signIn();
        // 600001 is the dress at 89.00 with a 20 coupon, so the details show 69.00.
        SearchDetailsActivity d = pushed("600001");
        assertEquals("￥69.00", t(d, R.id.tv_pic));   // 89.00 less 20
        assertEquals("天猫价：￥89.00", t(d, R.id.tv_showpic));
        assertEquals("￥20", t(d, R.id.tv_showjuan));
        assertEquals("立即领劵", t(d, R.id.tv_go));
        collectShows(d, "收藏", "收藏成功！", "取消收藏");

        SearchDetailsActivity again = pushed("600001");   // the server kept it
        collectShows(again, "取消收藏", "取消成功！", "收藏");
        // A third open shows 收藏 again, which shows that the cancel reached the server too.
        assertEquals("收藏", t(pushed("600001"), R.id.tv_shouc));

        Intent command = share(again);
        // The command is eleven word characters between two ￥ signs.
        assertTrue(command.getStringExtra("kou").matches("￥\\w{11}￥"));
        assertEquals("夏季新款雪纺连衣裙女中长款收腰显瘦", command.getStringExtra("title"));
        assertEquals(2, ((List<?>) command.getSerializableExtra("small_images")).size());
    }

    @Test
    public void commandIsCopiedAndThePickedPictureIsShared() {
        // 600003 sells at 129.00 and costs 99.00 after its coupon, as the message check below
        // shows.
        Intent intent = share(pushed("600003"));
        String kou = intent.getStringExtra("kou");
        TaoCommandActivity cmd = Robolectric.buildActivity(TaoCommandActivity.class, intent).setup().get();
        String msg = t(cmd, R.id.tv_msg);
        assertTrue(msg, msg.startsWith("【在售价】129.00元\n【券后价】99.00元\n"));
        assertTrue(msg, msg.contains(kou));

        cmd.findViewById(R.id.rl_fzkoul).performClick();
        assertEquals("复制成功!", waitForToast());
        String copied = cmd.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString();
        // The copied text is the title, a dashed separator line, and then the message.
        assertEquals("无线蓝牙耳机半入耳式超长续航\n -----------------\n" + msg, copied);

        cmd.findViewById(R.id.iv_02c).performClick();   // the second small picture
        cmd.findViewById(R.id.rl_fenkoou).performClick();
        // Item 0 of the share dialog sends the picked picture's address as plain text through a
        // chooser.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent chooser = shadowOf(cmd).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://img.backend.example/goods/600003b.jpg", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void noCouponLeftKeepsThePrice() {
        SearchDetailsActivity d = pushed("600007");   // 45.00, coupons all taken
        assertEquals("￥45.00", t(d, R.id.tv_pic));
        // With no coupon left, the button offers buying instead of claiming and the coupon row is
        // hidden. The command then shows both prices as 45.00.
        assertEquals("立即购买", t(d, R.id.tv_go));
        assertEquals(View.GONE, d.findViewById(R.id.lin_showjuan).getVisibility());
        TaoCommandActivity cmd = Robolectric.buildActivity(TaoCommandActivity.class, share(d)).setup().get();
        assertTrue(t(cmd, R.id.tv_msg).startsWith("【在售价】45.00元\n【券后价】45.00元\n"));
    }

    @Test
    public void claimingGoodsTheServerNoLongerHasSaysSo() throws Exception {
        // The goods are passed in as an intent extra, so the screen has its data without loading
        // it.
        GoodsBean goods = JsonUtils.toBean("{'num_iid':'600001','title':'夏季新款雪纺连衣裙女中长款收腰显瘦','user_type':'1',"
                + "'zk_final_price':'89.00','coupon_info':'20','coupon_remain_count':'3200','other_price':'0','small_images':[]}", GoodsBean.class);
        // The HTTP status is always 200 here; the error is carried only in the body's code and
        // msg.
        replyToAll("{\"code\":404,\"msg\":\"该商品已下架\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchDetailsActivity.class).putExtra("goods", goods);
        SearchDetailsActivity d = Robolectric.buildActivity(SearchDetailsActivity.class, intent).setup().get();
        // Lets the startup requests finish first, so the toast that follows comes from the claim.
        waitForNetworkIdle();
        d.findViewById(R.id.re_lingj).performClick();
        assertEquals("该商品已下架", waitForToast());
        // The latest dialog is the spinner shown for the claim, and it must be dismissed when the
        // error arrives.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());   // the spinner is gone
    }

    /** Details opened from a push notification's tap: the id is in tao_push, as MyReceiver leaves it. */
    private static SearchDetailsActivity pushed(String id) {
        // Committed before the activity starts, so the id is already in tao_push when the activity
        // reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("tao_push", Context.MODE_PRIVATE)
                .edit().putString("goodsid", id).commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchDetailsActivity.class)
                .putExtra("goodsid", id).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SearchDetailsActivity d = Robolectric.buildActivity(SearchDetailsActivity.class, intent).setup().get();
        // Waits for both the data pane and the collect label, so callers can read either straight
        // away.
        waitFor(() -> d.findViewById(R.id.lin_showdata).getVisibility() == View.VISIBLE
                && !t(d, R.id.tv_shouc).isEmpty());
        return d;
    }

    private static void collectShows(SearchDetailsActivity d, String before, String toast, String after) {
        assertEquals(before, t(d, R.id.tv_shouc));
        d.findViewById(R.id.iv_shouc).performClick();
        // Waits for this exact toast, since an earlier one may still be the latest.
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(after, t(d, R.id.tv_shouc));
    }

    /** The share button's TaoCommandActivity intent. */
    private static Intent share(SearchDetailsActivity d) {
        d.findViewById(R.id.re_fenx).performClick();
        Intent intent = waitForStarted(d);
        assertEquals(TaoCommandActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String t(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String resultKey(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(SearchListActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("key");
    }

    /** Waits for a reply to show rows, then compares the price column top to bottom. */
    private static void expectPrices(XRecyclerView list, String... want) {
        try {
            // On time-out, the catch repeats the comparison as assertEquals so the failure shows
            // both lists.
            waitFor(() -> list.getVisibility() == View.VISIBLE && prices(list).equals(Arrays.asList(want)));
        } catch (AssertionError e) {
            assertEquals(Arrays.asList(want), prices(list));
        }
    }

    private static List<String> prices(ViewGroup list) {
        return texts(list, R.id.tv_jupic);
    }

    private static List<String> texts(ViewGroup list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows without this view, such as the header or footer, give null and are skipped.
            TextView p = list.getChildAt(i).findViewById(id);
            if (p != null) out.add(p.getText().toString().trim());
        }
        return out;
    }
}
