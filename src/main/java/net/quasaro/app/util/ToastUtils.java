/*
 * Shows short toasts from either a text or a string resource id; both overloads do nothing when
 * context is null.
 */
package net.quasaro.app.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void show(Context context, String msg) {
        // A fragment's reply may arrive after it left its activity: nothing to show then.
        if (context == null) return;
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * resId must be a string resource, which Toast.makeText looks up.
     */
    public static void show(Context context, int resId) {
        if (context == null) return;
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
