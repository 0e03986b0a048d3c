/*
 * Loads one advert slot. It reads the saved token and asks getAdvertisingMap for the slot type. On
 * a 200 reply it shows the image with Glide in the given ImageView and routes taps to
 * UiUtil.OpenAd.
 */
package net.quasaro.app.util;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import net.quasaro.app.api.ApiHttpClient;
import net.quasaro.app.bean.BaseBen;
import net.quasaro.app.bean.HomeImgBean;
import net.quasaro.app.util.okhttp.CallBackUtil;

import okhttp3.Call;

/**
 * 广告位：1 首页头部，2 搜索结果，3 我的，5 红包记录
 */
public class GaogLoadUtil {

    /**
     * Shows the ad of the given type in iv when the server has one; otherwise iv stays as its
     * layout has it.
     */
    public static void loadImg(final Activity activity, final ImageView iv, int type) {
        if (activity == null || iv == null) return;
        String token = activity.getSharedPreferences("tao_data", Activity.MODE_PRIVATE).getString("token", null);
        // The type goes as text; slot 3, for example, is sent as "3".
        ApiHttpClient.getAdvertisingMap(token, type + "", new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                // The reply can arrive after the screen began closing; nothing is drawn then.
                if (activity.isFinishing()) return;
                // Final so that the click listener can capture it; every failing branch returns
                // before assignment, which keeps it definitely assigned below.
                final HomeImgBean bean;
                try {
                    BaseBen baseBen = JsonUtils.toBean(response, BaseBen.class);
                    if (baseBen == null || baseBen.getCode() != 200) return;
                    bean = JsonUtils.toBean(baseBen.getData(), HomeImgBean.class);
                } catch (Exception e) {
                    return;
                }
                if (bean == null) return;
                // Made visible only here, so a layout that hides iv keeps it hidden when no advert
                // comes.
                iv.setVisibility(View.VISIBLE);
                Glide.with(activity).load(bean.getImages()).into(iv);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UiUtil.OpenAd(activity, bean);
                    }
                });
            }
        });
    }
}
