/*
 * Takes a phone number, asks the server to check it, and on success opens VerificationCodeActivity
 * with the number. The mode comes from the optional code extra: with a code, which
 * ShoppingCodeActivity passes in, it calls validatePhoneCode with phone and code and forwards
 * both. Without one it calls validateLoginPhoneCode with the phone alone and forwards only the
 * phone. A text watcher swaps an inactive button for an active one, and only the active one is
 * wired to onClick.
 */
package net.quasaro.app.ui.activity.user;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import net.quasaro.app.R;
import net.quasaro.app.api.ApiHttpClient;
import net.quasaro.app.base.BaseActivity;
import net.quasaro.app.bean.BaseBen;
import net.quasaro.app.ui.activity.VerificationCodeActivity;
import net.quasaro.app.util.AppManager;
import net.quasaro.app.util.JsonUtils;
import net.quasaro.app.util.ToastUtils;
import net.quasaro.app.util.okhttp.CallBackUtil;

import okhttp3.Call;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_content;
    /**
     * Code extra from the starting intent; null or empty selects the plain phone-login path in
     * onClick.
     */
    private String code;

    @Override
    protected void initView() {
        super.initView();
        AppManager.getAppManager().addActivity(this);
        code = getIntent().getStringExtra("code");
        et_content = findViewById(R.id.et_content);
        // tv_login gets no click listener, so it only stands in for the button while the input is
        // too short.
        TextView tv_login = findViewById(R.id.tv_login);
        TextView tv_login2 = findViewById(R.id.tv_login2);
        tv_login2.setOnClickListener(this);

        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the field afresh on every edit; e.g. 10 trimmed characters keep tv_login
                // shown, while 11 or more show tv_login2 instead.
                String trim = et_content.getText().toString().trim();
                if (trim == "") {
                    tv_login.setVisibility(View.VISIBLE);
                    tv_login2.setVisibility(View.GONE);
                } else if (trim.length() >= 11) {
                    tv_login.setVisibility(View.GONE);
                    tv_login2.setVisibility(View.VISIBLE);
                } else {
                    tv_login.setVisibility(View.VISIBLE);
                    tv_login2.setVisibility(View.GONE);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_login2) {
            final String phone = et_content.getText().toString().trim();
            // The progress dialog is closed in both callbacks of whichever request runs.
            showPro();
            // An empty code counts the same as a missing one and falls through to the login-only
            // request.
            if (!TextUtils.isEmpty(code)) {
                ApiHttpClient.validatePhoneCode(phone, code, new CallBackUtil.CallBackString() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        ToastUtils.show(LoginActivity.this, R.string.net_work_error);
                        closePro();
                    }

                    @Override
                    public void onResponse(String response) {
                        closePro();
                        // Parsing sits in try so a body that does not map to BaseBen shows
                        // data_error instead of crashing.
                        try {
                            BaseBen baseBen = JsonUtils.toBean(response, BaseBen.class);
                            if (baseBen.getCode() == 200) {
                                Intent intent = new Intent(LoginActivity.this, VerificationCodeActivity.class);
                                // Both code and phone go on, so the next screen gets the
                                // code-bound data.
                                intent.putExtra("code", code);
                                intent.putExtra("phone", phone);
                                startActivity(intent);
                            } else {
                                ToastUtils.show(LoginActivity.this, baseBen.getMsg());
                            }
                        } catch (Exception e) {
                            ToastUtils.show(LoginActivity.this, R.string.data_error);
                        }
                    }
                });
            } else {
                ApiHttpClient.validateLoginPhoneCode(phone, new CallBackUtil.CallBackString() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        ToastUtils.show(LoginActivity.this, R.string.net_work_error);
                        closePro();
                    }

                    @Override
                    public void onResponse(String response) {
                        closePro();
                        try {
                            BaseBen baseBen = JsonUtils.toBean(response, BaseBen.class);
                            if (baseBen.getCode() == 200) {
                                Intent intent = new Intent(LoginActivity.this, VerificationCodeActivity.class);
                                // Only the phone is passed here, so the next screen receives no
                                // code extra.
                                intent.putExtra("phone", phone);
                                startActivity(intent);
                            } else {
                                ToastUtils.show(LoginActivity.this, baseBen.getMsg());
                            }
                        } catch (Exception e) {
                            ToastUtils.show(LoginActivity.this, R.string.data_error);
                        }
                    }
                });
            }
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }
}
