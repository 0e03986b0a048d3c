// Plain stand-in for the Umeng share SDK's share-board entry (com.umeng.socialize.shareboard.SnsPlatform),
// written from this app's callers.
package com.umeng.socialize.shareboard;

import com.umeng.socialize.bean.SHARE_MEDIA;

/** One entry of the share board: the platform it stands for. */
public class SnsPlatform {

    public final SHARE_MEDIA platform;

    public SnsPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
    }
}
