// Plain stand-in for the Baidu push SDK's base receiver (com.baidu.android.pushservice.PushMessageReceiver),
// written from this app's MyReceiver. The push service is not rebuilt: a run plays it by calling the callbacks.
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    /** No push service sends broadcasts here; the callbacks below are called directly. */
    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public abstract void onBind(Context context, int errorCode, String appid,
                                String userId, String channelId, String requestId);

    public abstract void onMessage(Context context, String message, String customContentString);

    public abstract void onNotificationArrived(Context context, String title,
                                               String description, String customContentString);

    public abstract void onNotificationClicked(Context context, String title,
                                               String description, String customContentString);

    public abstract void onSetTags(Context context, int errorCode,
                                   List<String> successTags, List<String> failTags, String requestId);

    public abstract void onDelTags(Context context, int errorCode,
                                   List<String> successTags, List<String> failTags, String requestId);

    public abstract void onListTags(Context context, int errorCode, List<String> tags, String requestId);

    public abstract void onUnbind(Context context, int errorCode, String requestId);
}
