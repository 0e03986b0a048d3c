/*
 * Drives MainActivity under Robolectric with a signed-in user. The first test checks the start-up
 * popup Intent and its two-page "homelist" extra. It then clicks each bottom tab and checks which
 * fragment fills fl_content and which tab label takes the select_list colour. The second test puts
 * text on the clipboard and pauses and resumes the activity, expecting either a ShowCopyActivity
 * card carrying the matched GoodsBean or a search offer carrying the raw text under "key". Each
 * test takes the start-up popup Intent first, so the next Intent read is the one the later step
 * started.
 */
package net.quasaro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.TextView;

import net.quasaro.app.bean.GoodsBean;
import net.quasaro.app.bean.HomeImgBean;
import net.quasaro.app.ui.activity.ShowCopyActivity;
import net.quasaro.app.ui.activity.main.MainActivity;
import net.quasaro.app.ui.activity.user.ShowHomeDiaActivity;
import net.quasaro.app.ui.fragment.AdListFragment;
import net.quasaro.app.ui.fragment.BaseDataListFragment;
import net.quasaro.app.ui.fragment.CollectionFragment;
import net.quasaro.app.ui.fragment.MeTabFragment;
import net.quasaro.app.ui.fragment.ReportTabFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** Job 5: MainActivity's five tabs, its start-up popup, and a copied command. */
public class MainActivityTest extends AppTest {

    @Test
    public void fiveTabsAndTheStartUpPopup() {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent popup = waitForStarted(main);
        assertEquals(ShowHomeDiaActivity.class.getName(), popup.getComponent().getClassName());
        List<HomeImgBean> pages = (List<HomeImgBean>) popup.getSerializableExtra("homelist");
        assertEquals(2, pages.size());
        assertEquals("https://img.backend.example/start/1.png", pages.get(0).getImages());

        int[] tabs = {R.id.tv_tab_home, R.id.tv_tab_ad, R.id.tv_tab_collection, R.id.tv_tab_report, R.id.tv_tab_me};
        Class<?>[] shown = {BaseDataListFragment.class, AdListFragment.class, CollectionFragment.class,
                ReportTabFragment.class, MeTabFragment.class};
        ViewGroup content = main.findViewById(R.id.fl_content);
        int selected = main.getResources().getColor(R.color.select_list);
        // every tab, then the home tab again (its fragment kept, its view back)
        for (int i : new int[]{1, 2, 3, 4, 0}) {
            main.findViewById(tabs[i]).performClick();
            // Idling the main looper lets the fragment transaction started by the click run before
            // the fragment manager is queried.
            shadowOf(Looper.getMainLooper()).idle();
            Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.fl_content);
            assertEquals(shown[i], f.getClass());
            // Exactly one child shows the previous tab's view was taken out rather than stacked,
            // and that child must be the current fragment's own view.
            assertEquals(1, content.getChildCount());
            assertEquals(f.getView(), content.getChildAt(0));
            // Only the clicked tab may match the selected colour; for example, with i = 2 only
            // tv_tab_collection compares equal and the other four must not.
            for (int t = 0; t < tabs.length; t++) {
                assertEquals(t == i, ((TextView) main.findViewById(tabs[t])).getCurrentTextColor() == selected);
            }
        }
    }

    @Test
    public void aCopiedCommandOpensTheCopyCard() {
        signIn();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        waitForStarted(main); // the start-up popup
        ClipboardManager cm = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);

        // a goods title inside a shared text: the card with those goods
        cm.setPrimaryClip(ClipData.newPlainText(null, "【分享】夏季新款雪纺连衣裙女中长款收腰显瘦 快来看"));
        // The clip is set before this pause and resume, and the test relies on the resume to make
        // the activity read the clipboard.
        controller.pause().resume();
        Intent card = waitForStarted(main);
        assertEquals(ShowCopyActivity.class.getName(), card.getComponent().getClassName());
        assertEquals("600001", ((GoodsBean) card.getSerializableExtra("goodsBean")).getNum_iid());

        // the same text is not offered again; text naming no goods: the search offer
        controller.pause().resume();
        cm.setPrimaryClip(ClipData.newPlainText(null, "晚饭吃什么"));
        controller.pause().resume();
        Intent offer = waitForStarted(main);
        assertNull(offer.getSerializableExtra("goodsBean"));
        assertEquals("晚饭吃什么", offer.getStringExtra("key"));
        // After the offer, idling and then peeking checks that no further screen was queued.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(main).peekNextStartedActivity());
    }
}
