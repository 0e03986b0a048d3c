/*
 * Decides the first screen at launch. With a token saved under "token" in the "tao_data"
 * preferences, it calls autoTokenLogin; on a 200 reply it stores any refreshed token and hands the
 * reply data to UiUtil.openStartAv. With no token, a failed call, another code or an unreadable
 * reply, it reveals the lin_choice panel, whose two buttons open ShoppingCodeActivity or
 * LoginActivity. The permission request and the device id sent with the login both depend on
 * hasPhoneState.
 */
package net.quasaro.app;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.view.View;

import net.quasaro.app.api.ApiHttpClient;
import net.quasaro.app.base.BaseActivity;
import net.quasaro.app.bean.BaseBen;
import net.quasaro.app.ui.activity.user.LoginActivity;
import net.quasaro.app.ui.activity.user.ShoppingCodeActivity;
import net.quasaro.app.util.AppManager;
import net.quasaro.app.util.JsonUtils;
import net.quasaro.app.util.UiUtil;
import net.quasaro.app.util.okhttp.CallBackUtil;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 启动页：有token时自动登录，否则显示注册/登录选择
 */
public class LaunchActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_launch;
    }

    @Override
    protected void initView() {
        super.initView();
        // Registered with AppManager so that finishAllActivity can close it along with the other
        // registered screens.
        AppManager.getAppManager().addActivity(this);
        findViewById(R.id.tv_shoppingcode).setOnClickListener(this);
        findViewById(R.id.tv_phonelogin).setOnClickListener(this);
        // VerificationCodeActivity sends nothing without this permission, so it is asked for here.
        if (!hasPhoneState()) {
            // The request is answered asynchronously, so on a first launch phoneDeviceId below
            // still finds no permission and the login goes out with a null device id.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
        }
        String token = getSharedPreferences("tao_data", MODE_PRIVATE).getString("token", null);
        // With no saved token, no request is made and the choice panel is the only way forward.
        if (token == null) {
            showChoice();
            return;
        }
        ApiHttpClient.autoTokenLogin(token, phoneDeviceId(), new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                showChoice();
            }

            @Override
            public void onResponse(String response) {
                try {
                    BaseBen bean = JsonUtils.toBean(response, BaseBen.class);
                    if (bean.getCode() == 200) {
                        String data = bean.getData();
                        // data is the object text of the reply; if it is not an object, the
                        // constructor throws and the catch shows the choice panel instead.
                        JSONObject jsonObject = new JSONObject(data);
                        // isNull is true for a missing key as well as for a JSON null, so the
                        // stored token is replaced only when the reply carries one; MainActivity
                        // and GaogLoadUtil read the same key.
                        if (!jsonObject.isNull("token")) {
                            getSharedPreferences("tao_data", MODE_PRIVATE).edit().putString("token", jsonObject.getString("token")).commit();
                        }
                        // openStartAv finishes this screen.
                        UiUtil.openStartAv(LaunchActivity.this, data);
                    } else {
                        showChoice();
                    }
                } catch (Exception e) {
                    showChoice();
                }
            }
        });
    }

    private boolean hasPhoneState() {
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * null without the permission, or when the system refuses it to this app.
     */
    private String phoneDeviceId() {
        if (!hasPhoneState()) {
            return null;
        }
        try {
            return ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (SecurityException e) {
            return null;
        }
    }

    private void showChoice() {
        findViewById(R.id.lin_choice).setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // This screen is not finished here, so it stays underneath the screen that is started.
        switch (v.getId()) {
            case R.id.tv_shoppingcode:
                startActivity(new Intent(this, ShoppingCodeActivity.class));
                break;
            case R.id.tv_phonelogin:
                startActivity(new Intent(this, LoginActivity.class));
                break;
        }
    }
}
