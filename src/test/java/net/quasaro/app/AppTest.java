/*
 * Base class for the Robolectric tests. Each test gets a fresh backend on the port from api.url
 * and the READ_PHONE_STATE permission, and the backend is torn down afterwards. The app's HTTP
 * replies arrive on OkHttp threads and are posted to the main looper. waitFor therefore polls,
 * idling the looper until a condition holds, and the other helpers build on it for network
 * idleness, started activities and toasts. replyToAll swaps the backend for a fixed-body server on
 * the same port, and stopBackend then stops whichever of the two is running.
 */
package net.quasaro.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import net.quasaro.app.util.okhttp.OkhttpUtil;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/** Starts the stand-in backend for each test and waits for the app's replies on the main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected BackendServer server;
    /**
     * This is non-null once replyToAll has run, and from then on it holds the port in place of
     * server.
     */
    private HttpServer plain;

    @Before
    public void startBackend() {
        server = BackendServer.start(System.getProperty("api.url"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void stopBackend() {
        // Only one of the two is listening at a time: replyToAll already stopped server before
        // creating plain.
        if (plain != null) plain.stop(0);
        else server.stop();
    }

    /** Stops the stand-in (or the last such body) and answers every request with this body from then on. */
    protected void replyToAll(String body) throws IOException {
        stopBackend();
        // Reusing the port from api.url lets the app's configured base address reach the new
        // server unchanged.
        int port = URI.create(System.getProperty("api.url")).getPort();
        // Binds to loopback only; a backlog of 0 lets the system choose its default.
        plain = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        plain.createContext("/", ex -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The length is known up front, so the reply is sent with a fixed length rather than
            // chunked.
            ex.sendResponseHeaders(200, bytes.length);
            ex.getResponseBody().write(bytes);
            ex.close();
        });
        plain.start();
    }

    /** Signs the seeded user in as the app would have stored it. */
    protected String signIn() {
        String token = server.signIn(BackendServer.USER_PHONE);
        // commit writes synchronously, so the token is in tao_data before any activity under test
        // reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("tao_data", Context.MODE_PRIVATE)
                .edit().putString("token", token).commit();
        return token;
    }

    /** Runs the main looper until the condition holds (the backend answers on OkHttp's threads). */
    protected static void waitFor(BooleanSupplier condition) {
        // Ten-second deadline. It is checked after the condition, so the condition always gets one
        // more try after the last idle.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                // The short sleep gives the OkHttp threads time to deliver replies between looper
                // runs.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the app's requests are all answered and their replies handled. */
    protected static void waitForNetworkIdle() throws Exception {
        // Reads OkhttpUtil's private static client by reflection; this throws NoSuchFieldException
        // if that field is absent.
        Field client = OkhttpUtil.class.getDeclaredField("client");
        client.setAccessible(true);
        Dispatcher dispatcher = ((OkHttpClient) client.get(null)).dispatcher();
        waitFor(() -> dispatcher.runningCallsCount() == 0);
        // A final idle runs any reply posted just as the last call finished.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Intent waitForStarted(Activity activity) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The peek only waits; the get then consumes the intent, so the next call sees a later
        // start.
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static String waitForToast() {
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
