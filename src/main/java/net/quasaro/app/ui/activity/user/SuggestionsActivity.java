/*
 * Collects feedback text and submits it with the saved token. On a 200 reply it thanks the user
 * and closes; otherwise it shows the server's message and keeps the text for another try. Empty or
 * whitespace-only input is rejected before any request.
 */
package net.quasaro.app.ui.activity.user;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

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
 * 意见反馈
 */
public class SuggestionsActivity extends BaseActivity {

    @Override
    protected void initView() {
        super.initView();
        AppManager.getAppManager().addActivity(this);
        final EditText et_content = findViewById(R.id.et_content);
        findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = et_content.getText().toString().trim();
                // Checks the trimmed text, so input of only spaces counts as empty.
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.show(SuggestionsActivity.this, "请输入您的宝贵意见");
                    return;
                }
                showPro();
                // The token is read on each tap rather than once in initView; it may be null and
                // is passed as is.
                SharedPreferences prefer = getSharedPreferences("tao_data", MODE_PRIVATE);
                String token = prefer.getString("token", null);
                ApiHttpClient.addopinion(token, content, new CallBackUtil.CallBackString() {
                            @Override
                            public void onFailure(Call call, Exception e) {
                                ToastUtils.show(SuggestionsActivity.this, "网络异常，请稍后再试！");
                                closePro();
                            }

                            @Override
                            public void onResponse(String response) {
                                // Closed before parsing, so a parse failure still dismisses the
                                // progress dialog.
                                closePro();
                                try {
                                    BaseBen baseBen = JsonUtils.toBean(response, BaseBen.class);
                                    // Only code 200 closes the screen; any other code shows the
                                    // server's message and keeps the text.
                                    if (baseBen.getCode() == 200) {
                                        ToastUtils.show(SuggestionsActivity.this, "感谢您的宝贵意见");
                                        finish();
                                    } else {
                                        ToastUtils.show(SuggestionsActivity.this, baseBen.getMsg());
                                    }
                                } catch (Exception e) {
                                    // Any parse error shows data_error, and the screen stays open
                                    // with the text kept.
                                    ToastUtils.show(SuggestionsActivity.this, R.string.data_error);
                                }
                            }
                        }
                );
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_suggestions;
    }
}
