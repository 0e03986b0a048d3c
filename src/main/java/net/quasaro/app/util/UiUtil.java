/*
 * Screen helpers for sizes, plus the two routing decisions for advert data. OpenAd sends a tapped
 * advert out of the app or into WebViewActivity. openStartAv picks MainActivity or
 * StartAdvActivity after login and finishes the caller.
 */
package net.quasaro.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import net.quasaro.app.bean.HomeImgBean;
import net.quasaro.app.ui.activity.main.MainActivity;
import net.quasaro.app.ui.activity.user.StartAdvActivity;

public class UiUtil {

    public static float dp2px(Context context, float dpValue) {
        // Example: at density 3.0, 16 dp gives 48.0 px; the result is not rounded.
        return dpValue * context.getResources().getDisplayMetrics().density;
    }

    public static int getScreenWidth(Context context) {
        // Width in pixels for the current orientation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 广告图点击：openurl 为空不处理；opentype "1" 提示离开后用外部应用打开，"2" 应用内打开
     */
    public static void OpenAd(final Activity activity, HomeImgBean bean) {
        final String openurl = bean.getOpenurl();
        String opentype = bean.getOpentype();
        if (TextUtils.isEmpty(openurl)) {
            return;
        }
        // The dialog cannot be dismissed with Back or an outside tap, so the user must pick 继续 or
        // 取消.
        if ("1".equals(opentype)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage("温馨提示：您即将离开本应用访问第三方商家的网站，全部服务与责任将由第三方商家为您提供和承担。")
                    .setPositiveButton("继续", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // ACTION_VIEW lets the system choose the app that opens the address.
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(openurl)));
                        }
                    })
                    .setNegativeButton("取消", null)
                    .setCancelable(false);
            builder.create().show();
        } else if ("2".equals(opentype)) {
            TaoUtils.open(activity, openurl);
        }
    }

    /**
     * 登录后的下一屏：data 为 {images, opentype, openurl, title}；无图或 opentype 为 "0" 进首页，
     * 否则进开屏广告页，openurl 始终传空
     */
    public static void openStartAv(Activity activity, String data) {
        // In fastjson's JSONObject, getString gives null for a missing key, which the next lines
        // turn into the two routing cases.
        JSONObject jsonObject = JSON.parseObject(data);
        String images = jsonObject == null ? null : jsonObject.getString("images");
        // opentype is read only when images is present; a missing images or a missing opentype
        // both end as "" here.
        String opentype = images == null ? null : jsonObject.getString("opentype");
        if (opentype == null) {
            // StartAdvActivity compares opentype, so it never gets null.
            opentype = "";
        }
        // Example: {"images":"a.png"} with no opentype goes to StartAdvActivity with opentype "",
        // while {"images":"a.png","opentype":"0"} or {} goes to MainActivity.
        if (TextUtils.isEmpty(images) || "0".equals(opentype)) {
            activity.startActivity(new Intent(activity, MainActivity.class));
            activity.finish();
            return;
        }
        Intent intent = new Intent(activity, StartAdvActivity.class);
        intent.putExtra("images", images);
        intent.putExtra("opentype", opentype);
        intent.putExtra("title", jsonObject.getString("title"));
        intent.putExtra("openurl", "");
        activity.startActivity(intent);
        activity.finish();
        // Only the advert path clears AppManager; the caller is already finishing, so it is
        // skipped there.
        AppManager.getAppManager().finishAllActivity();
    }
}
