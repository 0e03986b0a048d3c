/*
 * Walks the sign-in screens under Robolectric against the shared test server. These are
 * LaunchActivity's choice or re-sign-in, ShoppingCodeActivity and LoginActivity with their length
 * rules, VerificationCodeActivity with its countdown, and the StartAdvActivity splash. Each screen
 * is built directly from the Intent the previous one started, so the chain is followed without a
 * real back stack. Success is judged by the splash Intent and by a token in the tao_data
 * preferences, and refusals by the server's toast text.
 */
package net.quasaro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import net.quasaro.app.ui.activity.VerificationCodeActivity;
import net.quasaro.app.ui.activity.main.MainActivity;
import net.quasaro.app.ui.activity.user.LoginActivity;
import net.quasaro.app.ui.activity.user.ShoppingCodeActivity;
import net.quasaro.app.ui.activity.user.StartAdvActivity;
import net.quasaro.app.widget.VerificationCodeView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.BackendServer;

/** Jobs 1-4: LaunchActivity, registering with a shopping code, phone login, the splash. */
public class SignInTest extends AppTest {
    /**
     * A number not seeded as a user, so it is free for registering and refused for plain login.
     */
    private static final String NEW_PHONE = "13912345678";

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String token() {
        // Reads the stored token straight from tao_data; null means nothing has stored one.
        return RuntimeEnvironment.getApplication().getSharedPreferences("tao_data", Context.MODE_PRIVATE)
                .getString("token", null);
    }

    /** Types into a screen's et_content and taps its next word, which must be showing. */
    private static void enterAndNext(Activity a, String text) {
        ((EditText) a.findViewById(R.id.et_content)).setText(text);
        // performClick fires even on a hidden view, so asserting VISIBLE first is what proves the
        // typed text was accepted.
        View next = a.findViewById(R.id.tv_login2);
        assertEquals(View.VISIBLE, next.getVisibility());
        next.performClick();
    }

    /** Types the digits one by one into the four boxes, as the keyboard would. */
    private static void typeCode(Activity a, String digits) {
        EditText et = ((VerificationCodeView) a.findViewById(R.id.icv)).getEditText();
        for (char c : digits.toCharArray()) {
            // Appending one character at a time fires the text watcher once per digit, as typing
            // would, instead of delivering all four at once.
            et.append(String.valueOf(c));
        }
    }

    private static void assertSplash(Intent next) {
        // Every sign-in path must end on the same newcomer splash, with opentype "2" and an empty
        // openurl.
        assertEquals(StartAdvActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://img.backend.example/splash/newcomer.png", next.getStringExtra("images"));
        assertEquals("2", next.getStringExtra("opentype"));
        assertEquals("", next.getStringExtra("openurl"));
    }

    @Test
    public void launchWithoutTokenShowsTheChoice() {
        // A null Intent gives the activity no extras; without a token, lin_choice is expected to
        // show.
        LaunchActivity launch = open(LaunchActivity.class, null);
        assertEquals(View.VISIBLE, launch.findViewById(R.id.lin_choice).getVisibility());
        launch.findViewById(R.id.tv_shoppingcode).performClick();
        assertEquals(ShoppingCodeActivity.class.getName(), waitForStarted(launch).getComponent().getClassName());
        launch.findViewById(R.id.tv_phonelogin).performClick();
        assertEquals(LoginActivity.class.getName(), waitForStarted(launch).getComponent().getClassName());
    }

    @Test
    public void launchWithTokenSignsInAgainAndAStaleOneShowsTheChoice() {
        // signIn returns the token it stored. Launching must keep it, so the token read back
        // afterwards is equal.
        String token = signIn();
        LaunchActivity launch = open(LaunchActivity.class, null);
        assertSplash(waitForStarted(launch));
        // The launch screen finishes itself once it has moved on to the splash.
        assertTrue(launch.isFinishing());
        assertEquals(token, token());

        // a token the server no longer knows: 401, the choice again
        RuntimeEnvironment.getApplication().getSharedPreferences("tao_data", Context.MODE_PRIVATE)
                .edit().putString("token", "gone").commit();
        LaunchActivity stale = open(LaunchActivity.class, null);
        View choice = stale.findViewById(R.id.lin_choice);
        // The stale token is checked asynchronously, so the test waits for the choice to show and
        // then confirms nothing was started.
        waitFor(() -> choice.getVisibility() == View.VISIBLE);
        assertNull(shadowOf(stale).getNextStartedActivity());
    }

    @Test
    public void registerWithShoppingCode() {
        ShoppingCodeActivity shopping = open(ShoppingCodeActivity.class, null);
        enterAndNext(shopping, BackendServer.USER_CODE);
        Intent toLogin = waitForStarted(shopping);
        // The shopping code travels on as the "code" extra and is passed along again to the verify
        // screen.
        assertEquals(BackendServer.USER_CODE, toLogin.getStringExtra("code"));

        LoginActivity login = open(LoginActivity.class, toLogin);
        enterAndNext(login, NEW_PHONE);
        Intent toVerify = waitForStarted(login);
        assertEquals(BackendServer.USER_CODE, toVerify.getStringExtra("code"));
        assertEquals(NEW_PHONE, toVerify.getStringExtra("phone"));

        VerificationCodeActivity verify = open(VerificationCodeActivity.class, toVerify);
        assertEquals(NEW_PHONE, text(verify.getWindow().getDecorView(), R.id.tv_phone));
        // server.lastCode gives the code the server issued for this phone.
        typeCode(verify, server.lastCode(NEW_PHONE));
        assertSplash(waitForStarted(verify));
        assertNotNull(token());

        // the phone is now registered: the shopping-code path refuses it
        LoginActivity again = open(LoginActivity.class, toLogin);
        enterAndNext(again, NEW_PHONE);
        assertEquals("该手机号已注册", waitForToast());
    }

    @Test
    public void phoneLoginWithResendAfterTheCountdown() {
        // Login must still proceed when READ_PHONE_STATE is refused.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);   // refused at launch
        LoginActivity login = open(LoginActivity.class, null);
        enterAndNext(login, BackendServer.USER_PHONE);
        Intent toVerify = waitForStarted(login);
        // Plain login carries no code extra, unlike the register path.
        assertNull(toVerify.getStringExtra("code"));

        VerificationCodeActivity verify = open(VerificationCodeActivity.class, toVerify);
        View time = verify.findViewById(R.id.tv_time), resend = verify.findViewById(R.id.tv_resend);
        // Either 60 or 59 is accepted, because the first tick may already have run when the text
        // is read.
        assertTrue(text(time.getRootView(), R.id.tv_time).matches("(60|59)秒后重新发送"));
        assertEquals(View.GONE, resend.getVisibility());
        // Advancing the main looper sixty seconds runs the countdown to its end, which swaps
        // tv_time for tv_resend.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(View.GONE, time.getVisibility());
        assertEquals(View.VISIBLE, resend.getVisibility());

        resend.performClick();
        // The resend reply is asynchronous; tv_time showing again means the countdown has
        // restarted.
        waitFor(() -> time.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, resend.getVisibility());

        typeCode(verify, server.lastCode(BackendServer.USER_PHONE));
        assertSplash(waitForStarted(verify));
        assertNotNull(token());
    }

    @Test
    public void lengthRules() {
        ShoppingCodeActivity shopping = open(ShoppingCodeActivity.class, null);
        EditText code = shopping.findViewById(R.id.et_content);
        View codeNext = shopping.findViewById(R.id.tv_login2), codeHint = shopping.findViewById(R.id.tv_login);
        // Whether it is counted with its spaces (7) or without (5), " QS888 " is not six
        // characters, so next stays hidden and the hint shows; "QS8888" has six and passes.
        code.setText(" QS888 ");
        assertEquals(View.GONE, codeNext.getVisibility());
        assertEquals(View.VISIBLE, codeHint.getVisibility());
        code.setText("QS8888");
        assertEquals(View.VISIBLE, codeNext.getVisibility());
        assertEquals(View.GONE, codeHint.getVisibility());
        code.setText("");
        assertEquals(View.GONE, codeNext.getVisibility());

        LoginActivity login = open(LoginActivity.class, null);
        EditText phone = login.findViewById(R.id.et_content);
        View phoneNext = login.findViewById(R.id.tv_login2);
        // Ten digits plus a space fail while eleven digits pass, so the trailing space does not
        // make up the length.
        phone.setText("1380013800 ");
        assertEquals(View.GONE, phoneNext.getVisibility());
        phone.setText("13800138000");
        assertEquals(View.VISIBLE, phoneNext.getVisibility());
    }

    @Test
    public void refusalsShowTheServersMessage() {
        ShoppingCodeActivity shopping = open(ShoppingCodeActivity.class, null);
        // ZZ0000 passes the length rule but is unknown to the server, so the refusal toast appears
        // and no screen starts.
        enterAndNext(shopping, "ZZ0000");
        assertEquals("购物码不存在", waitForToast());
        assertNull(shadowOf(shopping).getNextStartedActivity());

        // Resetting toasts keeps the previous screen's message from being the one read next.
        ShadowToast.reset();
        LoginActivity login = open(LoginActivity.class, null);
        enterAndNext(login, NEW_PHONE);
        assertEquals("该手机号未注册", waitForToast());

        ShadowToast.reset();
        LoginActivity withCode = open(LoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("code", BackendServer.USER_CODE));
        // 1380013800x is eleven characters and passes the length rule, so the format refusal is
        // expected as a toast after submitting.
        enterAndNext(withCode, "1380013800x");
        assertEquals("手机号格式不正确", waitForToast());

        ShadowToast.reset();
        VerificationCodeActivity verify = open(VerificationCodeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VerificationCodeActivity.class)
                        .putExtra("phone", BackendServer.USER_PHONE));
        typeCode(verify, "0000"); // no code was sent to this phone
        assertEquals("验证码错误", waitForToast());
        assertNull(shadowOf(verify).getNextStartedActivity());
        // A wrong code leaves no token stored.
        assertNull(token());
    }

    @Test
    public void splashCountdownOrSkipOpensMain() {
        Intent splash = new Intent(RuntimeEnvironment.getApplication(), StartAdvActivity.class)
                .putExtra("images", "https://img.backend.example/splash/newcomer.png")
                .putExtra("opentype", "2").putExtra("title", "新人专享红包").putExtra("openurl", "");
        StartAdvActivity waited = open(StartAdvActivity.class, splash);
        // Either 3S or 2S is accepted, since the first countdown tick may already have run.
        assertTrue(text(waited.getWindow().getDecorView(), R.id.tv).matches("[32]S跳过"));
        assertNull(shadowOf(waited).getNextStartedActivity());
        // Three simulated seconds finish the countdown, which must start MainActivity and finish
        // the splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(MainActivity.class.getName(), shadowOf(waited).getNextStartedActivity().getComponent().getClassName());
        assertTrue(waited.isFinishing());

        StartAdvActivity skipped = open(StartAdvActivity.class, splash);
        // Tapping tv skips the wait and starts MainActivity at once.
        skipped.findViewById(R.id.tv).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(skipped).getNextStartedActivity().getComponent().getClassName());
        // Running the remaining time afterwards must not start a second MainActivity after a skip.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(skipped).getNextStartedActivity());
    }
}
