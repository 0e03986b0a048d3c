/*
 * Lets the user bind or change the Alipay account used for withdrawals. initView reads the MeBean
 * passed in the intent, shows its phone and prefills the name and account fields. Tapping tv_band
 * asks the server for a verification code for that phone, and a 200 reply starts a 60-second
 * countdown that hides the button. Tapping tv_submit checks the three fields and posts them with
 * the stored token. On a 200 reply the new name and account are written into meBean, which is
 * handed to the listener held by MyApp before the screen finishes.
 */
package net.quasaro.app.ui.activity.wallet;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import net.quasaro.app.MyApp;
import net.quasaro.app.R;
import net.quasaro.app.api.ApiHttpClient;
import net.quasaro.app.base.BaseActivity;
import net.quasaro.app.bean.BaseBen;
import net.quasaro.app.bean.MeBean;
import net.quasaro.app.util.AppManager;
import net.quasaro.app.util.JsonUtils;
import net.quasaro.app.util.ToastUtils;
import net.quasaro.app.util.okhttp.CallBackUtil;

import okhttp3.Call;

public class BindAlipayActivity extends BaseActivity implements View.OnClickListener {

    private EditText tv_username;
    private EditText tv_account;
    private TextView tv_phone;
    /**
     * Despite its name, this field is the verification code input; submit reads the code from it.
     */
    private EditText tv_show_account;
    private TextView tv_band;
    private TextView tv_submit;
    private TextView tv_title;
    private TextView tv_time;
    /**
     * Set only by sendTime, so it stays null until the first successful code request, which is why
     * onDestroy checks it.
     */
    private CountDownTimer timer;

    @Override
    protected void initView() {
        super.initView();
        AppManager.getAppManager().addActivity(this);
        // The caller must put a MeBean under "meBean", because the code below reads its phone
        // without a null check.
        meBean = (MeBean) getIntent().getSerializableExtra("meBean");
        tv_username = (EditText) findViewById(R.id.tv_username);
        tv_account = (EditText) findViewById(R.id.tv_account);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_show_account = (EditText) findViewById(R.id.tv_show_account);
        tv_band = (TextView) findViewById(R.id.tv_band);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_submit.setOnClickListener(this);
        tv_band.setOnClickListener(this);
        tv_show_account.setOnClickListener(this);
        // Kept in a field because sendData reads it later; when the bean has no phone, tapping
        // tv_band does nothing.
        phone = meBean.getPhone();
        tv_phone.setText(phone);
        String realname = meBean.getRealname();
        String alipayaccount = meBean.getAlipayaccount();
        // An empty real name is taken to mean no account is bound yet, so only the title is set;
        // otherwise the title switches to the change wording and the form is prefilled with the
        // current name and account.
        if(TextUtils.isEmpty(realname)) {
            tv_title.setText("验证支付宝");
        }else {
            tv_title.setText("修改验证的支付宝");
            tv_username.setText(realname);
            tv_account.setText(alipayaccount);
        }
    }

    /**
     * The same object received from the intent; a successful submit changes it in place before
     * passing it on.
     */
    private MeBean meBean;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bindalipay;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_band://获取验证码
                sendData();
                break;
            case R.id.tv_submit:
                // The checks run in order and stop at the first empty field with its own toast, so
                // one message shows per tap; only emptiness is checked, not format.
                String realName = tv_username.getText().toString();
                if(TextUtils.isEmpty(realName)) {
                    ToastUtils.show(this, "请输入支付宝的真实姓名!");
                    return;
                }
                String account = tv_account.getText().toString();
                if(TextUtils.isEmpty(account)) {
                    ToastUtils.show(this, "请输入支付宝账号!");
                    return;
                }
                String code = tv_show_account.getText().toString();
                if(TextUtils.isEmpty(code)) {
                    ToastUtils.show(this, "请输入收入验证码!");
                    return;
                }
                // The token is read from the private "tao_data" preferences at submit time and is
                // passed along as is, even when null.
                SharedPreferences preferences = getSharedPreferences("tao_data", Activity.MODE_PRIVATE);
                String token = preferences.getString("token", null);
                showPro();
                ApiHttpClient.bindUserAlipay(token, realName, account, code, new CallBackUtil.CallBackString() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        ToastUtils.show(BindAlipayActivity.this,R.string.net_work_error);
                        closePro();
                    }

                    @Override
                    public void onResponse(String response) {
                        closePro();
                        try {
                            BaseBen baseBen = JsonUtils.toBean(response, BaseBen.class);
                            if(baseBen.getCode() == 200) {
                                // The name and account are read again from the fields when the
                                // reply arrives, not taken from the request values.
                                String username = tv_username.getText().toString();
                                String accountNumber = tv_account.getText().toString();
                                //更新meBean之后传递给putMoneyActivity
                                meBean.setRealname(username);
                                meBean.setAlipayaccount(accountNumber);
                                // PutMoneyActivity registers itself as this listener in its
                                // initView, so it receives the updated bean and redraws its
                                // account views.
                                MyApp.getInstance().getOnActivityResultListener().onTabActivityResult(meBean);
                                finish();
                            }else {
                                ToastUtils.show(BindAlipayActivity.this, baseBen.getMsg());
                            }
                        }catch (Exception e) {
                            ToastUtils.show(BindAlipayActivity.this, R.string.data_error);
                        }
                    }
                });
                break;
        }
    }

    private String phone;

    /**
     * Sends the code request only when a phone is known; success starts the countdown, and any
     * other code shows the server's message.
     */
    private void sendData() {
        if(phone != null) {
            showPro();
            ApiHttpClient.validateBindAlipayPhone(phone, new CallBackUtil.CallBackString() {
                @Override
                public void onFailure(Call call, Exception e) {
                    ToastUtils.show(BindAlipayActivity.this, R.string.net_work_error);
                    closePro();
                }

                @Override
                public void onResponse(String response) {
                    closePro();
                    try {
                        BaseBen baseBen = JsonUtils.toBean(response, BaseBen.class);
                        if(baseBen.getCode() == 200) {
                            sendTime();
                        }else {
                            ToastUtils.show(BindAlipayActivity.this, baseBen.getMsg());
                        }
                    }catch (Exception e) {
                        ToastUtils.show(BindAlipayActivity.this, R.string.data_error);
                    }
                }
            });
        }
    }


    /**
     * Swaps the button for the countdown text, so a new code cannot be requested until onFinish
     * shows the button again.
     */
    private void sendTime() {
        tv_time.setVisibility(View.VISIBLE);
        tv_band.setVisibility(View.GONE);
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division gives whole seconds, e.g. 42750 ms left shows 42.
                tv_time.setText(millisUntilFinished / 1000 + "秒后重新发送");
            }
            @Override
            public void onFinish() {
                tv_time.setVisibility(View.GONE);
                tv_band.setVisibility(View.VISIBLE);
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
    }
}
