// Plain stand-in for the Umeng share SDK's image (com.umeng.socialize.media.UMImage), written from
// this app's callers: an image given by a drawable resource or by a URL.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private final String url;

    public UMImage(Context context, int resId) {
        this.url = "android.resource://" + context.getPackageName() + "/" + resId;
    }

    public UMImage(Context context, String url) {
        this.url = url;
    }

    /** The image's address: the URL given, or an android.resource URI for a resource. */
    public String getUrl() {
        return url;
    }
}
