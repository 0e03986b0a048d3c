/*
 * Calls MyReceiver's onBind and onMessage directly with the application context. It then checks
 * what the shared test server recorded or what NotificationManager holds. Sign-in state gates the
 * receiver: before signIn a push shows nothing. The last test exercises GoodsDb's add, getALL,
 * getALLLast and delete on names and numeric ids.
 */
package net.quasaro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import net.quasaro.app.db.GoodsDb;
import net.quasaro.app.receiver.MyReceiver;
import net.quasaro.app.ui.activity.goods.SearchDetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import backend.BackendServer;

/** Jobs 25 and 26: the push receiver, played by calling its callbacks as the push service would, and GoodsDb. */
public class ReceiverAndDbTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void onBindUploadsTheChannelIdWhenBoundAndSignedIn() {
        MyReceiver receiver = new MyReceiver();
        signIn();
        // The first bind passes a non-zero code and nulls. Only the second, with code 0 and
        // channel ch-1, is expected to reach the server as USER_PHONE's channel id.
        receiver.onBind(app, 10002, null, null, null, "r2");
        receiver.onBind(app, 0, "app", "user", "ch-1", "r3");
        waitFor(() -> server.channelId(BackendServer.USER_PHONE) != null);
        assertEquals("ch-1", server.channelId(BackendServer.USER_PHONE));
    }

    @Test
    public void onMessagePostsTheNotificationWhoseTapOpensDetails() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        MyReceiver receiver = new MyReceiver();
        String push = "{\"opentype\":\"1\",\"title\":\"今日好价\",\"message\":\"防晒霜券后19.9\",\"opencontent\":\"600002\"}";
        receiver.onMessage(app, push, null);
        assertEquals(0, shadowOf(nm).size());                  // signed out: nothing shown

        signIn();
        // A body that is not JSON must post nothing and must not throw.
        receiver.onMessage(app, "not json", null);
        assertEquals(0, shadowOf(nm).size());
        receiver.onMessage(app, push, null);
        // Two identical pushes a second apart still leave a single channel, and the notification
        // read back is the one under id 111123.
        SystemClock.sleep(1000);
        receiver.onMessage(app, push, null);
        assertEquals(1, nm.getNotificationChannels().size());  // one channel for all pushes
        Notification n = shadowOf(nm).getNotification(111123);
        assertEquals("今日好价", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("防晒霜券后19.9", n.extras.getString(Notification.EXTRA_TEXT));

        // The tap Intent is built into SearchDetailsActivity, whose title must then show the
        // seeded goods for opencontent 600002.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(SearchDetailsActivity.class.getName(), tap.getComponent().getClassName());
        SearchDetailsActivity details = Robolectric.buildActivity(SearchDetailsActivity.class, tap).setup().get();
        waitFor(() -> text(details.getWindow().getDecorView(), R.id.tv_title).contains("清爽防晒霜SPF50+"));
    }

    @Test
    public void goodsDbGivesTheLatestTenNamesNewestFirst() {
        GoodsDb db = new GoodsDb(app);
        db.add("连衣裙");
        db.add("防晒霜");
        assertEquals(Arrays.asList("防晒霜", "连衣裙"), db.getALL());
        // After twelve adds, getALL holds 词9 down to 词0, so the two earliest names fall outside
        // the ten it returns.
        for (int i = 0; i < 10; i++) db.add("词" + i);
        assertEquals(10, db.getALL().size());
        assertEquals("词9", db.getALL().get(0));
        assertFalse(db.getALL().contains("防晒霜"));
        assertEquals(Arrays.asList(11, 12), db.getALLLast());   // the ids past the first ten
        // delete works by id; afterwards only 11 is left past the first ten.
        db.delete(12);
        assertEquals(Arrays.asList(11), db.getALLLast());
    }
}
