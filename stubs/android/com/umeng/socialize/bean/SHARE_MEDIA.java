// Plain stand-in for the Umeng share SDK's platform list (com.umeng.socialize.bean.SHARE_MEDIA),
// written from this app's callers: only the two platforms it offers.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN("微信"),
    WEIXIN_CIRCLE("微信朋友圈");

    private final String label;

    SHARE_MEDIA(String label) {
        this.label = label;
    }

    /** The name the share board shows for this platform. */
    @Override
    public String toString() {
        return label;
    }
}
