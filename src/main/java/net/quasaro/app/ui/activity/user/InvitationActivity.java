/*
 * Shows the user's invitation page: it reads the saved token, asks the server for invitation data,
 * shows the returned QR code image and keeps the returned link in url for sharing. load() runs
 * once from initView and again on each tap of the no-network panel; its failure path shows that
 * panel, and its success path hides both that panel and the loading view. The share button opens a
 * share board only after a successful load has set url, and the platform the user picks shares a
 * web card built from that url. Results from share apps are forwarded to the share SDK, which is
 * released in onDestroy.
 */
package net.quasaro.app.ui.activity.user;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import net.quasaro.app.R;
import net.quasaro.app.api.ApiHttpClient;
import net.quasaro.app.base.BaseActivity;
import net.quasaro.app.bean.BaseBen;
import net.quasaro.app.util.AppManager;
import net.quasaro.app.util.JsonUtils;
import net.quasaro.app.util.TaoUtils;
import net.quasaro.app.util.okhttp.CallBackUtil;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class InvitationActivity extends BaseActivity {

    private RelativeLayout rl_notnetwork;
    private RelativeLayout rl_lodind;
    private ImageView iv_erweima;
    /**
     * Session token from the tao_data preferences; null when none is saved, and passed as is on
     * every load.
     */
    String token;

    @Override
    protected void initView() {
        super.initView();
        // Registers this screen with the shared AppManager, as the other screens here do.
        AppManager.getAppManager().addActivity(this);
        rl_notnetwork = findViewById(R.id.rl_notnetwork);
        rl_lodind = findViewById(R.id.rl_lodind);
        rl_notnetwork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the loading view before retrying; load() hides it again on both failure
                // and success.
                rl_lodind.setVisibility(View.VISIBLE);
                load();
            }
        });
        SharedPreferences prefer = getSharedPreferences("tao_data", MODE_PRIVATE);
        token = prefer.getString("token", null);

        findViewById(R.id.rl_fenx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until a successful load has set url there is nothing to share, so the tap is
                // ignored.
                if (url == null) return;
                // Kept in a field so onConfigurationChanged can close the board while it is open.
                mShareAction = new ShareAction(InvitationActivity.this);
                mShareAction.setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE);
                mShareAction.setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        UMImage image = new UMImage(InvitationActivity.this, R.drawable.fenxiang_logo);//资源文件

                        UMWeb web = new UMWeb(url);
                        web.setTitle("优汇淘");//标题
                        web.setThumb(image);  //缩略图
                        web.setDescription("一个帮你省钱的APP");//描述

                        // The board's ShareAction only lets the user pick a platform; this second
                        // ShareAction does the real share on the platform tapped and reports to
                        // shareListener.
                        new ShareAction(InvitationActivity.this)
                                .withMedia(web)
                                .setPlatform(share_media)
                                .setCallback(shareListener)
                                .share();
                    }
                });
                mShareAction.open();

            }
        });

        iv_erweima = findViewById(R.id.iv_erweima);
        load();
    }

    private void load() {
        ApiHttpClient.getInvitationData(token, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                rl_lodind.setVisibility(View.GONE);
                rl_notnetwork.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResponse(String response) {
                rl_lodind.setVisibility(View.GONE);
                rl_notnetwork.setVisibility(View.GONE);
                BaseBen baseBen = JsonUtils.toBean(response, BaseBen.class);
                // Only code 200 carries data; any other code passes the server's message to
                // TaoUtils.open.
                if (baseBen.getCode() == 200) {
                    try {
                        // getData() holds a JSON object as a string; each key is read only when
                        // present and not null, so a reply without url keeps any earlier value.
                        JSONObject jsonObject = new JSONObject(baseBen.getData());
                        if (!jsonObject.isNull("url")) {
                            url = jsonObject.getString("url");
                        }
                        if (!jsonObject.isNull("qrcodeurl")) {
                            String qrcodeurl = jsonObject.getString("qrcodeurl");
                            Glide.with(InvitationActivity.this)
                                    .load(qrcodeurl)
                                    .into(iv_erweima);
                        }
                    } catch (JSONException e) {
                        // A malformed data string is only logged, and the current image and url
                        // stay as they were.
                        e.printStackTrace();
                    }
                } else {
                    TaoUtils.open(InvitationActivity.this, baseBen.getMsg());
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands results from the share target apps back to the share SDK so its callbacks fire.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mShareAction != null) {
            // Closes an open share board when the configuration changes, for example on rotation.
            mShareAction.close();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the share SDK's hold on this activity.
        UMShareAPI.get(this).release();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_invitation;
    }

    private ShareAction mShareAction;
    private String url;

    /**
     * Toasts on success, and on error with the error's message; start and cancel are silent.
     */
    private UMShareListener shareListener = new UMShareListener() {
        //分享开始的回调
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        //分享成功的回调
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(InvitationActivity.this, "分享成功", Toast.LENGTH_LONG).show();
        }

        //分享失败的回调
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(InvitationActivity.this, "分享失败" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        //分享取消的回调
        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };

}
