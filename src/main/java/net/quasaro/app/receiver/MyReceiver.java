/*
 * Receives push-service callbacks; each one logs what it got, and only the bind and message
 * callbacks act on it. After a successful bind, the channel id is sent to the app server together
 * with the login token kept in the "tao_data" preferences. A pass-through message goes to
 * showNotification, which parses it as JSON, turns its opentype into a tap action (a goods page by
 * id, a URI view, or none) and posts it under one fixed notification id. Most callbacks first
 * store their context in a field, and showNotification builds everything from the one stored by
 * onMessage.
 */
package net.quasaro.app.receiver;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.android.pushservice.PushMessageReceiver;

import java.util.List;

import net.quasaro.app.R;
import net.quasaro.app.api.ApiHttpClient;
import net.quasaro.app.ui.activity.goods.SearchDetailsActivity;
import net.quasaro.app.util.okhttp.CallBackUtil;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Push消息处理receiver。
 */
public class MyReceiver extends PushMessageReceiver {
    /**
     * TAG:
     */
    public static final String TAG = "MyReceiver";

    /**
     * Holds the context from the latest callback. showNotification reads it, so onMessage assigns
     * it first. onSetTags leaves it unchanged.
     */
    private Context context;

    /**
     * 调用PushManager.startWork后，sdk将对push
     * server发起绑定请求，这个过程是异步的。绑定请求的结果通过onBind返回。 如果您需要用单播推送，需要把这里获取的channel
     * id和user id上传到应用server中，再调用server接口用channel id和user id给单个手机或者用户推送。
     *
     * @param context
     *            BroadcastReceiver的执行Context
     * @param errorCode
     *            绑定接口返回值，0 - 成功
     * @param appid
     *            应用id。errorCode非0时为null
     * @param userId
     *            应用user id。errorCode非0时为null
     * @param channelId
     *            应用channel id。errorCode非0时为null
     * @param requestId
     *            向服务端发起的请求id。在追查问题时有用；
     * @return none
     */
    @Override
    public void onBind(Context context, int errorCode, String appid,
                       String userId, String channelId, String requestId) {
        this.context = context;
        String responseString = "onBind errorCode=" + errorCode + " appid="
                + appid + " userId=" + userId + " channelId=" + channelId
                + " requestId=" + requestId;
        Log.d(TAG, responseString);

        // Any nonzero errorCode skips the upload and only logs, so the server never gets a channel
        // id from a failed bind.
        if (errorCode == 0) {
            // 绑定成功
            Log.d(TAG, "绑定成功");
            // The token is read from the "token" key of the private "tao_data" preferences, the
            // same store that showNotification and the record list screen read; when it is absent
            // or empty, this callback does not report the channel id at all.
            SharedPreferences preferences = context.getSharedPreferences("tao_data", Context.MODE_PRIVATE);
            String token = preferences.getString("token", null);
            if (!TextUtils.isEmpty(token)) {
                // Sends the token with the channel id so the server can address pushes to this
                // device; both response callbacks are empty, so success and failure look the same
                // here.
                ApiHttpClient.bindChannelId(token, channelId, new CallBackUtil.CallBackString() {
                    @Override
                    public void onFailure(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {


                    }

                });
            }
        }
        updateContent(context, responseString);
    }

    /**
     * 接收透传消息的函数。
     *
     * @param context
     *            上下文
     * @param message
     *            推送的消息
     * @param customContentString
     *            自定义内容,为空或者json字符串
     */


    @Override
    public void onMessage(Context context, String message,
                          String customContentString) {
        // showNotification builds intents and notifications from this.context, so it must be set
        // before the call.
        this.context = context;
        String messageString = "透传消息 onMessage=\"" + message
                + "\" customContentString=" + customContentString;
        // Only the message text is used from here on; customContentString is logged and not passed
        // to showNotification.
        Log.d(TAG, messageString);
        /**
         {"opentype":"1","title":"问候","message":"123456","opencontent":"http://www.baidu.com"}
         opentype 0:无跳转   1：跳转到商    2：跳转到H5（跳转正常浏览器）
         */
        showNotification(message);
    }

    /**
     * 接收通知到达的函数。
     *
     * @param context
     *            上下文
     * @param title
     *            推送的通知的标题
     * @param description
     *            推送的通知的描述
     * @param customContentString
     *            自定义内容，为空或者json字符串
     */
    @Override
    public void onNotificationArrived(Context context, String title,
                                      String description, String customContentString) {
        this.context = context;
        String notifyString = "通知到达 onNotificationArrived  title=\"" + title
                + "\" description=\"" + description + "\" customContent="
                + customContentString;
        Log.d(TAG, notifyString);

        // 自定义内容获取方式，mykey和myvalue对应通知推送时自定义内容中设置的键和值
        if (!TextUtils.isEmpty(customContentString)) {
            // Custom content is parsed only when non-empty; a string that is not a JSON object
            // throws, is printed, and the method still goes on to the final log call.
            JSONObject customJson = null;
            try {
                customJson = new JSONObject(customContentString);
                String myvalue = null;
                if (!customJson.isNull("mykey")) {
                    myvalue = customJson.getString("mykey");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        updateContent(context, notifyString);
    }

    /**
     * 接收通知点击的函数。注：推送通知被用户点击前，应用无法通过接口获取通知的内容。
     *
     * @param context
     *            上下文
     * @param title
     *            推送的通知的标题
     * @param description
     *            推送的通知的描述
     * @param customContentString
     *            自定义内容，为空或者json字符串
     */
    @Override
    public void onNotificationClicked(Context context, String title,
                                      String description, String customContentString) {
        this.context = context;
        String notifyString = "通知点击 onNotificationClicked title=\"" + title
                + "\" description=\"" + description + "\" customContent="
                + customContentString;
        Log.d(TAG, notifyString);

        // 自定义内容获取方式，mykey和myvalue对应通知推送时自定义内容中设置的键和值
        if (!TextUtils.isEmpty(customContentString)) {
            // Same parsing as on arrival: a malformed custom content string is printed and the
            // click is still logged.
            JSONObject customJson = null;
            try {
                customJson = new JSONObject(customContentString);
                String myvalue = null;
                if (!customJson.isNull("mykey")) {
                    myvalue = customJson.getString("mykey");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        updateContent(context, notifyString);
    }

    /**
     * setTags() 的回调函数。
     *
     * @param context
     *            上下文
     * @param errorCode
     *            错误码。0表示某些tag已经设置成功；非0表示所有tag的设置均失败。
     * @param successTags
     *            设置成功的tag
     * @param failTags
     *            设置失败的tag
     * @param requestId
     *            分配给对云推送的请求的id
     */
    @Override
    public void onSetTags(Context context, int errorCode,
                          List<String> successTags, List<String> failTags, String requestId) {
        String responseString = "onSetTags errorCode=" + errorCode
                + " successTags=" + successTags + " failTags=" + failTags
                + " requestId=" + requestId;
        Log.d(TAG, responseString);

        updateContent(context, responseString);
    }

    /**
     * delTags() 的回调函数。
     *
     * @param context
     *            上下文
     * @param errorCode
     *            错误码。0表示某些tag已经删除成功；非0表示所有tag均删除失败。
     * @param successTags
     *            成功删除的tag
     * @param failTags
     *            删除失败的tag
     * @param requestId
     *            分配给对云推送的请求的id
     */
    @Override
    public void onDelTags(Context context, int errorCode,
                          List<String> successTags, List<String> failTags, String requestId) {
        this.context = context;
        String responseString = "onDelTags errorCode=" + errorCode
                + " successTags=" + successTags + " failTags=" + failTags
                + " requestId=" + requestId;
        Log.d(TAG, responseString);

        updateContent(context, responseString);
    }

    /**
     * listTags() 的回调函数。
     *
     * @param context
     *            上下文
     * @param errorCode
     *            错误码。0表示列举tag成功；非0表示失败。
     * @param tags
     *            当前应用设置的所有tag。
     * @param requestId
     *            分配给对云推送的请求的id
     */
    @Override
    public void onListTags(Context context, int errorCode, List<String> tags,
                           String requestId) {
        this.context = context;
        String responseString = "onListTags errorCode=" + errorCode + " tags="
                + tags;
        Log.d(TAG, responseString);

        updateContent(context, responseString);
    }

    /**
     * PushManager.stopWork() 的回调函数。
     *
     * @param context
     *            上下文
     * @param errorCode
     *            错误码。0表示从云推送解绑定成功；非0表示失败。
     * @param requestId
     *            分配给对云推送的请求的id
     */
    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
        this.context = context;
        String responseString = "onUnbind errorCode=" + errorCode
                + " requestId = " + requestId;
        Log.d(TAG, responseString);
        if (errorCode == 0) {
            // 解绑定成功
            Log.d(TAG, "解绑成功");
        }
        updateContent(context, responseString);
    }

    private void updateContent(Context context, String content) {
        Log.d(TAG, "updateContent");
    }


    /**
     * Posts a notification for a JSON pass-through message, for example
     * {"opentype":"2","title":"Hi","message":"New item","opencontent":<an http URL>}. It reads the
     * context field, so the caller has to store it before calling. It returns without showing
     * anything for an empty message, when no login token is saved, or when opentype is absent or
     * JSON null, and any exception during parsing or posting is caught and only printed.
     */
    @SuppressLint("WrongConstant")
    private void showNotification(String message) {
        if(TextUtils.isEmpty(message)){
            return;
        }
        // Reads the same "tao_data" token as onBind; this preferences variable is reused further
        // down for the "tao_push" store.
        SharedPreferences preferences = context.getSharedPreferences("tao_data", Context.MODE_PRIVATE);
        String token = preferences.getString("token", null);
        if(TextUtils.isEmpty(token)){
            return;
        }
//        {"opentype":"1","title":"问候","message":"123456","opencontent":"http://www.baidu.com"}
        try {
            // A message that is not a JSON object throws here and lands in the catch, so
            // plain-text pushes show nothing.
            JSONObject messageJson = new JSONObject(message);
            if (!messageJson.isNull("opentype")) {
                // getInt also accepts a numeric string, so "1" reads as 1; a value that is not a
                // number throws and no notification is posted.
                int opentype = messageJson.getInt("opentype");
                // Missing or JSON-null title, message and opencontent fall back to empty strings,
                // so a notification is still posted, just with blank text.
                String title = "";
                if (!messageJson.isNull("title")) {
                    title = messageJson.getString("title");
                }
                String messages = "";
                if (!messageJson.isNull("message")) {
                    messages = messageJson.getString("message");
                }
                String opencontent = "";
                if (!messageJson.isNull("opencontent")) {
                    opencontent = messageJson.getString("opencontent");
                }
                // Stays null for any opentype other than 1 or 2, and for those two when
                // opencontent is empty; the builders below then post a notification with no tap
                // action.
                PendingIntent mPendingIntent = null;
                if (opentype == 1) {
                    if (!TextUtils.isEmpty(opencontent)) {
                        // opencontent is passed as the "goodsid" extra to the goods detail screen;
                        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a
                        // receiver context rather than from an activity.
                        Intent mIntent = new Intent(context, SearchDetailsActivity.class);
                        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        preferences = context.getSharedPreferences("tao_push", Context.MODE_PRIVATE);
                        mIntent.putExtra("goodsid", opencontent);
                        mPendingIntent = PendingIntent.getActivity(context, 0, mIntent, 16);

                        // The goods id is also saved under "goodsid" in the separate "tao_push"
                        // preferences; commit writes synchronously, so the value is stored before
                        // the notification is posted.
                        preferences.edit().putString("goodsid",opencontent).commit();
                    }
                } else if (opentype == 2) {
                    if (!TextUtils.isEmpty(opencontent)) {
                        // For opentype 2, opencontent is parsed as a URI and a tap opens whatever
                        // app handles ACTION_VIEW for it, such as a browser for an http link.
                        Uri uri = Uri.parse(opencontent);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        mPendingIntent = PendingIntent.getActivity(context, 0, intent, 16);
                    }
                }
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                Notification notification;
                // The channel id is fixed, so every message posts to one channel and the user's
                // settings for it persist.
                String channelId = "tao_push";
                // From Android 8.0 (API 26) notifications are posted into a channel, so this
                // branch creates one before building; older versions take the compat builder
                // without a channel.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    String channelName = context.getString(R.string.app_name);
                    NotificationChannel channel = new NotificationChannel(channelId,
                            channelName, NotificationManager.IMPORTANCE_HIGH);
                    channel.setDescription("my_group_01youhuitao");
                    // Plays the system default notification sound when that settings URI is
                    // available; otherwise the channel is set silent.
                    Uri mUri = Settings.System.DEFAULT_NOTIFICATION_URI;
                    if (mUri != null) {
                        channel.setSound(mUri, Notification.AUDIO_ATTRIBUTES_DEFAULT);
                    }else{
                        channel.setSound(null, null);
                    }
                    channel.enableLights(true);
                    channel.setLightColor(Color.RED);
                    channel.enableVibration(true);
                    // Vibration timings in milliseconds, starting with a pause and then
                    // alternating vibrate and pause: wait 100, buzz 200, wait 300, buzz 400, wait
                    // 500, buzz 400, wait 300, buzz 200, wait 400, 2800 ms in all.
                    long[] pattern = new long[9];
                    pattern[0] = 100;
                    pattern[1] = 200;
                    pattern[2] = 300;
                    pattern[3] = 400;
                    pattern[4] = 500;
                    pattern[5] = 400;
                    pattern[6] = 300;
                    pattern[7] = 200;
                    pattern[8] = 400;
                    channel.setVibrationPattern(pattern);
                    manager.createNotificationChannel(channel);
                    // The two builds differ only in the tap action; the variant without one also
                    // sets only-alert-once, so if an earlier notification is still showing under
                    // the same id, replacing it makes no sound or vibration.
                    if (mPendingIntent == null) {
                        notification = new Notification.Builder(context)
                                .setChannelId(channelId)
                                .setContentTitle(title)
                                .setDefaults(Notification.DEFAULT_ALL)
                                .setContentText(messages)
                                .setOnlyAlertOnce(true)
                                .setSmallIcon(R.mipmap.ic_launcher)
                                .build();
                    } else {
                        notification = new Notification.Builder(context)
                                .setChannelId(channelId)
                                .setContentTitle(title)
                                .setDefaults(Notification.DEFAULT_ALL)
                                .setContentText(messages)
                                .setContentIntent(mPendingIntent)
                                .setSmallIcon(R.mipmap.ic_launcher)
                                .build();
                    }
                } else {

                    // Before Android 8.0 both variants are marked ongoing, so the user cannot
                    // swipe the notification away.
                    if (mPendingIntent == null) {
                        notification = new NotificationCompat.Builder(context)
                                .setContentTitle(title)
                                .setContentText(messages)
                                .setDefaults(Notification.DEFAULT_ALL)
                                .setSmallIcon(R.mipmap.ic_launcher)
                                .setOngoing(true)
                                .build();
                    } else {
                        notification = new NotificationCompat.Builder(context)
                                .setContentTitle(title)
                                .setContentText(messages)
                                .setDefaults(Notification.DEFAULT_ALL)
                                .setSmallIcon(R.mipmap.ic_launcher)
                                .setContentIntent(mPendingIntent)
                                .setOngoing(true)
                                .build();
                    }
                }
                // The fixed id with no tag means each new message replaces the notification
                // already shown rather than adding another.
                manager.notify(111123, notification);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
