/*
 * Exercises MainActivity's ad and collection tabs against the shared test server, with
 * package-visible static helpers openTab, shown, rows, started and call. Pages are appended by
 * scrolling the RecyclerView far down so its last row comes into view, and rows subtracts the
 * load-more row from the adapter count. collect seeds the server's favourites through
 * ApiHttpClient.setcollection, waiting on each callback, so the collection tab finds them on its
 * first load. Other tests swap the server's replies or stop it, then wait for network idle, to
 * check that odd or late replies leave the screen consistent.
 */
package net.quasaro.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import net.quasaro.app.api.ApiHttpClient;
import net.quasaro.app.ui.activity.user.WebViewActivity;
import net.quasaro.app.ui.activity.main.MainActivity;
import net.quasaro.app.util.okhttp.CallBackUtil;

import okhttp3.Call;

/** MainActivity's 活动 and 收藏 tabs. */
public class TabsTest extends AppTest {

    @Test
    public void adTabPagesPicturesAndATapOpensItsLink() {
        signIn();
        MainActivity main = openTab(R.id.tv_tab_ad);
        RecyclerView list = main.findViewById(R.id.xRecyclerView);
        // The first page holds ten rows.
        waitFor(() -> rows(list) == 10);
        list.scrollBy(0, 100000);                      // the last row shows: page 2 (2 of the 12) is appended
        waitFor(() -> rows(list) == 12);
        // A second scroll brings the last row into view so its view holder exists, since
        // findViewHolderForAdapterPosition returns null for rows not laid out.
        list.scrollBy(0, 100000);
        list.findViewHolderForAdapterPosition(11).itemView.findViewById(R.id.iv).performClick();
        // started passes over the start-up popup to reach the WebViewActivity Intent, whose
        // openurl belongs to the twelfth item.
        Intent web = started(main, WebViewActivity.class);
        assertEquals("https://coupon.shop.example/act/12", web.getStringExtra("openurl"));
    }

    @Test
    public void collectionTabCountsEditsSelectsAllAndDeletes() {
        collect(3);
        MainActivity main = openTab(R.id.tv_tab_collection);
        RecyclerView list = main.findViewById(R.id.xRecyclerView);
        // The heading is waited for because the list arrives asynchronously; three seeded goods
        // give 共 3 件宝贝.
        waitFor(() -> shown(main, R.id.tv_heji).equals("共 3 件宝贝"));
        assertEquals(3, rows(list));
        assertEquals("商品600003", text(list.getChildAt(0), R.id.tv_title));   // newest first

        main.findViewById(R.id.tv_set).performClick();
        shadowOf(Looper.getMainLooper()).idle();      // the rows redraw with their check boxes
        assertEquals("完成", shown(main, R.id.tv_set));
        assertEquals(View.VISIBLE, main.findViewById(R.id.lin_delete).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.iv_xuanze).getVisibility());
        // Select-all followed by delete is expected to remove every collected item.
        main.findViewById(R.id.iv_quanxuan).performClick();
        main.findViewById(R.id.tv_shanchu).performClick();

        // the reload finds "[]": the empty pane, out of edit mode
        waitFor(() -> main.findViewById(R.id.rl_notdata).getVisibility() == View.VISIBLE);
        assertEquals("共 0 件宝贝", shown(main, R.id.tv_heji));
        assertEquals("编辑", shown(main, R.id.tv_set));
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void anEmptyNextPageKeepsTheRowsShown() throws Exception {
        collect(10);
        MainActivity main = openTab(R.id.tv_tab_collection);
        RecyclerView list = main.findViewById(R.id.xRecyclerView);
        waitFor(() -> rows(list) == 10);
        list.scrollBy(0, 100000);                      // a full page: page 2 is asked for and is "[]"
        // Waiting for network idle lets the page-2 reply be handled before the checks; an empty
        // page must not replace the rows with the empty pane.
        waitForNetworkIdle();
        assertEquals(10, rows(list));
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.rl_notdata).getVisibility());
    }

    @Test
    public void aReplyOrFailureAfterTheAdTabIsGoneIsDropped() throws Exception {
        signIn();
        // The run with the server up gets a page-2 reply, and the run with it stopped gets a
        // failure. Either outcome arrives after destroy, and the test passes only if nothing
        // throws.
        for (boolean up : new boolean[]{true, false}) {
            ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
            c.get().findViewById(R.id.tv_tab_ad).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView list = c.get().findViewById(R.id.xRecyclerView);
            waitFor(() -> rows(list) == 10);
            if (!up) server.stop();
            list.scrollBy(0, 100000);                  // asks for page 2, unanswered when the screen goes
            // The screen is destroyed before the page-2 outcome is handled.
            c.destroy();
            waitForNetworkIdle();
        }
    }

    @Test
    public void collectionRepliesWithoutAReadableListChangeNothing() throws Exception {
        // Not signed in here; the first load is let finish before replies are overridden.
        MainActivity main = openTab(R.id.tv_tab_collection);
        waitForNetworkIdle();
        // data that is no object, then a list that toList reads as null
        for (String data : new String[]{"", "{\\\"count\\\":0,\\\"list\\\":null}"}) {
            // The inner data is spliced into a JSON string value, which is why the quotes in the
            // second case are escaped twice.
            replyToAll("{\"code\":200,\"msg\":\"\",\"data\":\"" + data + "\"}");
            main.findViewById(R.id.tv_tab_home).performClick();
            main.findViewById(R.id.tv_tab_collection).performClick();   // shown again, it reloads
            waitForNetworkIdle();
            // In both cases the loading pane must still hide.
            assertEquals(View.GONE, main.findViewById(R.id.rl_lodind).getVisibility());
        }
    }

    /** MainActivity with that tab tapped. */
    static MainActivity openTab(int tab) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    static String shown(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The app adapter's rows: the list's rows less its load-more row. */
    static int rows(RecyclerView list) {
        // A null adapter counts as no rows; otherwise one is subtracted for the load-more row, so
        // 11 adapter items mean 10 rows.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount() - 1;
    }

    /** The next started screen of that class, passing over others (MainActivity's start-up popup). */
    static Intent started(Activity activity, Class<?> cls) {
        waitFor(() -> {
            Intent next;
            // Intents of other classes are dropped from the queue until one of the wanted class
            // heads it. The wait ends once that one is peeked, and it is then taken off and
            // returned.
            while ((next = shadowOf(activity).peekNextStartedActivity()) != null
                    && !next.getComponent().getClassName().equals(cls.getName())) {
                shadowOf(activity).getNextStartedActivity();
            }
            return next != null;
        });
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Signs in and collects the first n seeded goods, the last one newest, as the details screen does. */
    private void collect(int n) {
        String token = signIn();
        for (int i = 1; i <= n; i++) {
            // Ids run from 600001 to 600000+n in rising order, so the highest is collected last
            // and is the newest.
            String id = String.valueOf(600000 + i);
            call(cb -> ApiHttpClient.setcollection(false, id, token, "店", "https://img.backend.example/goods/" + id + ".jpg",
                    "商品" + id, "9.90", "0", cb));
        }
    }

    /** Makes one request through the app's client and waits for its reply. */
    static void call(Consumer<CallBackUtil.CallBackString> request) {
        // Success stores the body and failure stores a "failed: " message, so either non-null
        // value ends the wait; a failure is not asserted on.
        AtomicReference<String> reply = new AtomicReference<>();
        request.accept(new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                reply.set("failed: " + e);
            }

            @Override
            public void onResponse(String response) {
                reply.set(response);
            }
        });
        waitFor(() -> reply.get() != null);
    }
}
