/*
 * Lets the user enter a shopping code, checks it with the server, and on success opens
 * LoginActivity carrying the code, which puts that screen on its code-bound path. A text watcher
 * shows the active submit button once the trimmed input has at least 6 characters. Only that
 * button is wired to onClick, so the request never starts from the inactive one.
 */
package net.quasaro.app.ui.activity.user;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import net.quasaro.app.R;
import net.quasaro.app.api.ApiHttpClient;
import net.quasaro.app.base.BaseActivity;
import net.quasaro.app.bean.BaseBen;
import net.quasaro.app.util.AppManager;
import net.quasaro.app.util.JsonUtils;
import net.quasaro.app.util.ToastUtils;
import net.quasaro.app.util.okhttp.CallBackUtil;

import okhttp3.Call;

/**
 * 购物码
 */
public class ShoppingCodeActivity extends BaseActivity implements View.OnClickListener {

    EditText et_content;
    @Override
    protected void initView() {
        super.initView();
        AppManager.getAppManager().addActivity(this);
        et_content = findViewById(R.id.et_content);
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
                // Re-read on every edit; e.g. 5 trimmed characters keep tv_login shown, while 6 or
                // more show tv_login2.
                String trim = et_content.getText().toString().trim();
                if (trim == ""){
                    tv_login.setVisibility(View.VISIBLE);
                    tv_login2.setVisibility(View.GONE);
                }else if (trim.length() >= 6){
                    tv_login.setVisibility(View.GONE);
                    tv_login2.setVisibility(View.VISIBLE);
                }else {
                    tv_login.setVisibility(View.VISIBLE);
                    tv_login2.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_login2){
            // Final so the success callback can forward exactly the text the server checked.
            final String code = et_content.getText().toString().trim();
            // closePro runs in both callbacks, so the progress dialog is dismissed on failure as
            // well as on reply.
            showPro();
            ApiHttpClient.validateCode(code, new CallBackUtil.CallBackString() {
                @Override
                public void onFailure(Call call, Exception e) {
                    ToastUtils.show(ShoppingCodeActivity.this,R.string.net_work_error);
                    closePro();
                }

                @Override
                public void onResponse(String response) {
                    closePro();
                    // A body that does not map to BaseBen shows data_error instead of crashing.
                    try {
                        BaseBen baseBen = JsonUtils.toBean(response, BaseBen.class);
                        // Only code 200 moves on; other codes show the server's message and leave
                        // the user here to retry.
                        if (baseBen.getCode() ==200){
                            Intent intent = new Intent(ShoppingCodeActivity.this,LoginActivity.class);
                            intent.putExtra("code",code);
                            startActivity(intent);
                        }else {
                            ToastUtils.show(ShoppingCodeActivity.this,baseBen.getMsg());
                        }
                    }catch (Exception e){
                        ToastUtils.show(ShoppingCodeActivity.this,R.string.data_error);
                    }
                }
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shoppingcode;
    }
}
