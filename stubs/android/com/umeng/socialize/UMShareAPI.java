// Plain stand-in for the Umeng share SDK's entry point (com.umeng.socialize.UMShareAPI), written from
// this app's callers. Sharing here goes through Android's chooser and reports at once, so there is
// no result to pick up and no state to release.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {

    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /** ShareAction.share() has already told its listener, so a returned result changes nothing. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Nothing is held per activity. */
    public void release() {
    }
}
