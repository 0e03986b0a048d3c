/*
 * Starts WebViewActivity with the given address under the "openurl" extra, the key that screen
 * reads.
 */
package net.quasaro.app.util;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import net.quasaro.app.ui.activity.user.WebViewActivity;

public class TaoUtils {

    /**
     * Opens a goods page, a coupon link or a link from a server message in the app's
     * WebViewActivity. An empty text does nothing.
     */
    public static void open(Activity activity, String url) {
        // A null activity is ignored too, so a caller whose screen is gone can still call this.
        if (activity == null || TextUtils.isEmpty(url)) return;
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("openurl", url);
        activity.startActivity(intent);
    }
}
