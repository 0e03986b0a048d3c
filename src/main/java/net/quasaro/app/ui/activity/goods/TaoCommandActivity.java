/*
 * Builds a share screen for one item from intent extras: a main image, up to four small images,
 * and a price text that ends with the kou value. initView computes the prices and keeps the full
 * text, title included, in key for copying. The check icons set indeximg, the image URL that the
 * share board sends. So whichever image was chosen last when the user picks a target is the one
 * shared. onActivityResult, onConfigurationChanged and onDestroy pass lifecycle events on to the
 * Umeng share SDK.
 */
package net.quasaro.app.ui.activity.goods;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.math.BigDecimal;
import java.util.List;

import net.quasaro.app.R;
import net.quasaro.app.base.BaseActivity;
import net.quasaro.app.util.AppManager;
import net.quasaro.app.util.ToastUtils;
import net.quasaro.app.util.UiUtil;

/**
 * 淘口令生成界面
 */
public class TaoCommandActivity extends BaseActivity implements View.OnClickListener {
    String imgurl;
    ImageView iv_shanc,iv_01c,iv_02c,iv_03c,iv_04c;
    List<String> small_images;
    private ShareAction mShareAction;
    private String key;
    /**
     * URL of the image to share. It starts as the main image and is changed by the check icons in
     * onClick.
     */
    private String indeximg;

    /**
     * Used by every share started from this screen. Only success and error show a toast, and the
     * error toast appends the throwable's message.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {//分享成功的回调
            Toast.makeText(TaoCommandActivity.this, "分享成功", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {//分享失败的回调
            Toast.makeText(TaoCommandActivity.this, "分享失败" + t.getMessage(), Toast.LENGTH_LONG).show();
        }
        @Override
        public void onCancel(SHARE_MEDIA platform) {//分享取消的回调
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {//分享开始的回调

        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_taocommand;
    }
    @Override
    protected void initView() {
        super.initView();
        AppManager.getAppManager().addActivity(this);

        Intent intent = getIntent();
        String kou = intent.getStringExtra("kou");
        String title = intent.getStringExtra("title");
        String couponInfo = intent.getStringExtra("coupon_info");
        String zkFinalPrice = intent.getStringExtra("zk_final_price");
       String couponRemainCount = intent.getStringExtra("coupon_remain_count");
        imgurl = intent.getStringExtra("imgurl");
        indeximg=imgurl;
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        TextView tv_msg = (TextView) findViewById(R.id.tv_msg);
        tv_title.setText(title);
        ImageView iv_shan = (ImageView) findViewById(R.id.iv_shan);

        iv_shanc = (ImageView) findViewById(R.id.iv_shanc);
        iv_shanc.setOnClickListener(this);

        iv_01c = (ImageView) findViewById(R.id.iv_01c);
        iv_01c.setOnClickListener(this);
        iv_02c = (ImageView) findViewById(R.id.iv_02c);
        iv_02c.setOnClickListener(this);
        iv_03c = (ImageView) findViewById(R.id.iv_03c);
        iv_03c.setOnClickListener(this);
        iv_04c = (ImageView) findViewById(R.id.iv_04c);
        iv_04c.setOnClickListener(this);

        ImageView iv_01 = (ImageView) findViewById(R.id.iv_01);
        ImageView iv_02 = (ImageView) findViewById(R.id.iv_02);
        ImageView iv_03 = (ImageView) findViewById(R.id.iv_03);
        ImageView iv_04 = (ImageView) findViewById(R.id.iv_04);
        // Unchecked cast of a Serializable extra that may be null. When it is null only the main
        // image is loaded and the small check icons stay as the layout sets them.
        small_images = (List< String >) intent.getSerializableExtra("small_images");
        // The main image is half the screen width minus 5 px wide and width / 0.742029 tall.
        // Example: a 1080 px screen gives 535 by 720 after the int cast.
        int viewwidth = (UiUtil.getScreenWidth(this) / 2) - 5;
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(viewwidth, (int) (viewwidth / 0.742029f));
        iv_shan.setLayoutParams(p);
        Glide.with(this).load(imgurl).into(iv_shan);
        // Small images are square, half the main width minus 10: a width of 535 gives 257.
        int viewwidth2 = (viewwidth / 2) -10;
        RelativeLayout.LayoutParams p2 = new RelativeLayout.LayoutParams(viewwidth2, viewwidth2);
        if(small_images!=null){
            int i =0;
            // Only the first four entries are shown, because i keeps counting and later entries
            // match no case. Each shown entry also makes its check icon visible.
            for (String value : small_images) {
                switch (i) {
                    case 0:
                        iv_01.setLayoutParams(p2);
                        Glide.with(this).load(value).into(iv_01);
                        iv_01c.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        iv_02.setLayoutParams(p2);

                        Glide.with(this).load(value).into(iv_02);
                        iv_02c.setVisibility(View.VISIBLE);

                        break;
                    case 2:
                        iv_03.setLayoutParams(p2);

                        Glide.with(this).load(value).into(iv_03);
                        iv_03c.setVisibility(View.VISIBLE);

                        break;
                    case 3:
                        iv_04.setLayoutParams(p2);

                        Glide.with(this).load(value).into(iv_04);
                        iv_04c.setVisibility(View.VISIBLE);
                        break;
                }
                i++;
            }
        }

        //剩余优惠券数量
        if (couponRemainCount.equals("0")) {//已经领完了
            tv_msg.setText("【在售价】" + zkFinalPrice + "元" + "\n【券后价】" + zkFinalPrice + "元" + "\n -----------------" + "\n复制这条信息，\n" + kou + " ，打开【手机淘宝】即可查看");

            key = title + "\n -----------------" + "\n【在售价】" + zkFinalPrice + "元" + "\n【券后价】" + zkFinalPrice + "元" + "\n -----------------" + "\n复制这条信息，\n" + kou + " ，打开【手机淘宝】即可查看";
        } else {//没有领完

            // Subtracts the coupon value from the price as BigDecimal, so "39.90" minus "10" gives
            // "29.90". A non-numeric string makes the constructor throw NumberFormatException.
            BigDecimal now = new BigDecimal(zkFinalPrice);
            BigDecimal fei = new BigDecimal(couponInfo);
            BigDecimal result = now.subtract(fei);

            tv_msg.setText("【在售价】" + zkFinalPrice + "元" + "\n【券后价】" + result.toString() + "元" + "\n -----------------" + "\n复制这条信息，\n" + kou + " ，打开【手机淘宝】即可查看");

            key = title + "\n -----------------" + "\n【在售价】" + zkFinalPrice + "元" + "\n【券后价】" + result.toString() + "元" + "\n -----------------" + "\n复制这条信息，\n" + kou + " ，打开【手机淘宝】即可查看";
        }

        findViewById(R.id.rl_fzkoul).setOnClickListener(new View.OnClickListener() {//复制标题与口令
            @Override
            public void onClick(View view) {
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies key (title, price text and kou) as plain text.
                ClipData mClipData = ClipData.newPlainText("Label", key);
                cm.setPrimaryClip(mClipData);

                ToastUtils.show(TaoCommandActivity.this, "复制成功!");
            }
        });
        findViewById(R.id.rl_fenkoou).setOnClickListener(new View.OnClickListener() {//分享口令
            @Override
            public void onClick(View view) {
                // The board lists WEIXIN and WEIXIN_CIRCLE. Picking one starts a separate
                // ShareAction that sends only the image in indeximg, read at that moment, and not
                // the text in key.
                mShareAction = new ShareAction(TaoCommandActivity.this);
                mShareAction.setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE);
                mShareAction.setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        UMImage image = new UMImage(TaoCommandActivity.this, indeximg);
                        new ShareAction(TaoCommandActivity.this).withMedia(image).setPlatform(share_media).setCallback(shareListener).share();
                    }
                });
                mShareAction.open();
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result from the share target's screen on to the share SDK, after the
        // superclass has handled it.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Closes an open share board when the configuration changes. mShareAction stays null until
        // the share button has been tapped.
        if (mShareAction != null) {
            mShareAction.close();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the SDK's hold on this activity when it is destroyed.
        UMShareAPI.get(this).release();
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            // Each case picks one image for sharing and marks only its own icon with
            // icon_fenx_per, setting the other four to icon_fenx_nor.
            case R.id.iv_shanc:
                indeximg=imgurl;
                iv_shanc.setImageResource(R.mipmap.icon_fenx_per);
                iv_01c.setImageResource(R.mipmap.icon_fenx_nor);
                iv_02c.setImageResource(R.mipmap.icon_fenx_nor);
                iv_03c.setImageResource(R.mipmap.icon_fenx_nor);
                iv_04c.setImageResource(R.mipmap.icon_fenx_nor);
            break;
            case R.id.iv_01c:
                // With no small images the tap is ignored. The index follows the loop order in
                // initView, so iv_01c picks entry 0 and iv_04c picks entry 3.
                if(small_images==null) {
                    return;
                }
            indeximg=small_images.get(0);
            iv_shanc.setImageResource(R.mipmap.icon_fenx_nor);
            iv_01c.setImageResource(R.mipmap.icon_fenx_per);
            iv_02c.setImageResource(R.mipmap.icon_fenx_nor);
            iv_03c.setImageResource(R.mipmap.icon_fenx_nor);
            iv_04c.setImageResource(R.mipmap.icon_fenx_nor);
            break;
            case R.id.iv_02c:
                if(small_images==null) {
                    return;
                }
            indeximg=small_images.get(1);
            iv_shanc.setImageResource(R.mipmap.icon_fenx_nor);
            iv_01c.setImageResource(R.mipmap.icon_fenx_nor);
            iv_02c.setImageResource(R.mipmap.icon_fenx_per);
            iv_03c.setImageResource(R.mipmap.icon_fenx_nor);
            iv_04c.setImageResource(R.mipmap.icon_fenx_nor);
            break;
            case R.id.iv_03c:
                if(small_images==null) {
                    return;
                }
            indeximg=small_images.get(2);
            iv_shanc.setImageResource(R.mipmap.icon_fenx_nor);
            iv_01c.setImageResource(R.mipmap.icon_fenx_nor);
            iv_02c.setImageResource(R.mipmap.icon_fenx_nor);
            iv_03c.setImageResource(R.mipmap.icon_fenx_per);
            iv_04c.setImageResource(R.mipmap.icon_fenx_nor);
            break;
            case R.id.iv_04c:
                if(small_images==null) {
                    return;
                }
            indeximg=small_images.get(3);
            iv_shanc.setImageResource(R.mipmap.icon_fenx_nor);
            iv_01c.setImageResource(R.mipmap.icon_fenx_nor);
            iv_02c.setImageResource(R.mipmap.icon_fenx_nor);
            iv_03c.setImageResource(R.mipmap.icon_fenx_nor);
            iv_04c.setImageResource(R.mipmap.icon_fenx_per);
            break;
        }
    }
}
