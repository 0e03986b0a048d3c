package net.quasaro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import net.quasaro.app.ui.activity.user.AboutActivity;
import net.quasaro.app.ui.activity.user.InvitationActivity;
import net.quasaro.app.ui.activity.user.SettingActivity;
import net.quasaro.app.ui.activity.user.SuggestionsActivity;
import net.quasaro.app.ui.activity.user.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** Jobs 21 to 24: invitation, suggestions, settings, web page and about. */
public class UserScreensTest extends AppTest {

    @Test
    public void invitationLinkIsSharedThroughTheShareBoard() {
        signIn();
        InvitationActivity a = Robolectric.setupActivity(InvitationActivity.class);
        waitFor(() -> a.findViewById(R.id.rl_lodind).getVisibility() == View.GONE);
        a.findViewById(R.id.rl_fenx).performClick();
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(2, board.getListView().getAdapter().getCount());   // WeChat and Moments
        shadowOf(board).clickOnItem(1);

        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("https://www.backend.example/h5/invite?code=" + BackendServer.USER_CODE));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void invitationRetriesAfterNetworkFailureAndSharesNothingBefore() {
        server.stop();
        InvitationActivity a = Robolectric.setupActivity(InvitationActivity.class);
        View retry = a.findViewById(R.id.rl_notnetwork);
        waitFor(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.rl_lodind).getVisibility());
        a.findViewById(R.id.rl_fenx).performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        server = BackendServer.start(System.getProperty("api.url"));
        retry.performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_lodind).getVisibility());
        waitFor(() -> a.findViewById(R.id.rl_lodind).getVisibility() == View.GONE);
        assertEquals(View.GONE, retry.getVisibility());
    }

    @Test
    public void suggestionEmptyTextRefusedThenSent() {
        signIn();
        SuggestionsActivity a = Robolectric.setupActivity(SuggestionsActivity.class);
        EditText content = a.findViewById(R.id.et_content);
        content.setText("   ");
        a.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入您的宝贵意见", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        content.setText("希望多一些母婴用品的券");
        a.findViewById(R.id.tv_submit).performClick();
        waitFor(a::isFinishing);
        assertEquals("感谢您的宝贵意见", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void suggestionRefusedByServerStaysOpen() {
        SuggestionsActivity a = Robolectric.setupActivity(SuggestionsActivity.class);
        ((EditText) a.findViewById(R.id.et_content)).setText("好用");
        a.findViewById(R.id.tv_submit).performClick();
        assertEquals("请先登录", waitForToast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void logoutClearsTaoDataAndReturnsToLaunch() {
        signIn();
        android.content.SharedPreferences prefs =
                RuntimeEnvironment.getApplication().getSharedPreferences("tao_data", Context.MODE_PRIVATE);
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)
                        .putExtra("phone", BackendServer.USER_PHONE)).setup().get();
        assertEquals(BackendServer.USER_PHONE, text(a.getWindow().getDecorView(), R.id.tv_phone));

        a.findViewById(R.id.tv_outlogin).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs.contains("token"));
        assertNull(shadowOf(a).getNextStartedActivity());

        a.findViewById(R.id.tv_outlogin).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs.getAll().isEmpty());
        assertTrue(a.isFinishing());
        assertEquals(LaunchActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void webViewLoadsItsLinkAndAboutShowsTheVersion() {
        String link = "https://www.backend.example/h5/upgrade";
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("openurl", link))
                .setup().get();
        WebView view = web.findViewById(R.id.webview);
        assertEquals(link, shadowOf(view).getLastLoadedUrl());
        assertTrue(view.getSettings().getJavaScriptEnabled());

        AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
        assertEquals("优汇淘", text(about.getWindow().getDecorView(), R.id.tv_name));
        assertEquals("版本号：1.0", text(about.getWindow().getDecorView(), R.id.tv_version));
    }
}
