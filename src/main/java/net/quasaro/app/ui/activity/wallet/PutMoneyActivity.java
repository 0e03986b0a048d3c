/*
 * Withdrawal screen that shows the balance passed in the "money" extra, loads the user's bound
 * Alipay details and submits a withdrawal amount. initView registers this instance on MyApp as the
 * OnActivityResultListener, then loadData fetches a MeBean and setViews renders it. tv_band opens
 * BindAlipayActivity with that bean, and a successful bind there calls onTabActivityResult here to
 * refresh the views. Submit requires a bound account, shown by a non-empty real name, and an
 * amount from 1 up to the balance before posting it with the stored token.
 */
package net.quasaro.app.ui.activity.wallet;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.math.BigDecimal;

import net.quasaro.app.MyApp;
import net.quasaro.app.R;
import net.quasaro.app.api.ApiHttpClient;
import net.quasaro.app.base.BaseActivity;
import net.quasaro.app.bean.BaseBen;
import net.quasaro.app.bean.MeBean;
import net.quasaro.app.ui.activity.BaseListActivty;
import net.quasaro.app.ui.activity.OnActivityResultListener;
import net.quasaro.app.util.AppManager;
import net.quasaro.app.util.JsonUtils;
import net.quasaro.app.util.ToastUtils;
import net.quasaro.app.util.okhttp.CallBackUtil;

import okhttp3.Call;

public class PutMoneyActivity extends BaseActivity implements View.OnClickListener, OnActivityResultListener {

    private TextView tv_username;
    /**
     * Shows either the bound account or a prompt to bind one; tv_putmoney is the amount input.
     */
    private TextView tv_show_account;
    private TextView tv_band;
    private TextView tv_money_put;
    private EditText tv_putmoney;

    @Override
    protected void initView() {
        super.initView();
        AppManager.getAppManager().addActivity(this);
        findViewById(R.id.tv_band).setOnClickListener(this);
        tv_username = (TextView) findViewById(R.id.tv_username);
        tv_show_account = (TextView) findViewById(R.id.tv_show_account);
        tv_band = (TextView) findViewById(R.id.tv_band);
        tv_money_put = (TextView) findViewById(R.id.tv_money_put);
        tv_putmoney = (EditText) findViewById(R.id.tv_putmoney);
        tv_band.setOnClickListener(this);
        // Registering here lets BindAlipayActivity's success path reach this instance directly
        // instead of going through an activity result.
        MyApp.getInstance().setOnActivityResultListener(this);
        findViewById(R.id.tv_submit).setOnClickListener(this);
        findViewById(R.id.tv_mingxi).setOnClickListener(this);
        // The balance is kept as text: it is shown as is and parsed into a BigDecimal only when
        // the user submits.
        money = getIntent().getStringExtra("money");
        tv_money_put.setText("可用余额：￥" + money);
        // meBean stays null until this request succeeds, so tv_band and tv_submit do nothing until
        // then.
        loadData();
    }


    private void loadData() {
        SharedPreferences preferences = getSharedPreferences("tao_data", Activity.MODE_PRIVATE);
        String token = preferences.getString("token", null);
        showPro();
        ApiHttpClient.getUserAlipay(token,new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                closePro();
                ToastUtils.show(PutMoneyActivity.this, "网络异常，请稍后再试！");
            }

            @Override
            public void onResponse(String response) {
                closePro();
                BaseBen baseBen = JsonUtils.toBean(response, BaseBen.class);
                if(baseBen.getCode() == 200) {
                    // The user's details arrive as the data field of the wrapper and are parsed a
                    // second time into a MeBean.
                    meBean = JsonUtils.toBean(baseBen.getData(), MeBean.class);
                    setViews();
                }else {
                    ToastUtils.show(PutMoneyActivity.this, baseBen.getMsg());
                }
            }
        });
    }

    /**
     * Called after loading and after a bind; an empty real name clears the name, shows the prompt
     * and labels the button for binding, otherwise it shows the name and account and labels the
     * button for changing.
     */
    private void setViews() {
        String realname = meBean.getRealname();
        String alipayaccount = meBean.getAlipayaccount();
        if(TextUtils.isEmpty(realname)) {
            tv_username.setText("");
            tv_show_account.setText("请先验证支付宝");
            tv_band.setText("验证支付宝");
        }else {
            tv_username.setText(realname);
            tv_show_account.setText(alipayaccount);
            tv_band.setText("修改");
        }
    }

    private String money;
    /**
     * Left package-private; replaced by loadData or by onTabActivityResult.
     */
    MeBean meBean;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_putmoney;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_band:
                //进入支付宝验证
                if(meBean == null) return;
                Intent intent = new Intent(this, BindAlipayActivity.class);
                intent.putExtra("meBean", meBean);
                startActivity(intent);
                break;
            case R.id.tv_mingxi:
                Intent intent1 = new Intent(this, BaseListActivty.class);
                intent1.putExtra("type", 1);
                startActivity(intent1);
                break;
            case R.id.tv_submit:
                //提交申请
                if(meBean == null) return;
                // The bound test uses only the real name, the same rule setViews applies.
                String realname = meBean.getRealname();
                if(TextUtils.isEmpty(realname)) {
                    ToastUtils.show(this, "请先验证支付宝");
                    return;
                }
                String putMoneyAmount = tv_putmoney.getText().toString();
                if(TextUtils.isEmpty(putMoneyAmount)) {
                    ToastUtils.show(this, "请输入提现金额");
                    return;
                }
                // BigDecimal compares exactly, ignoring scale. "1" equals "1.00", while "0.99"
                // fails the minimum check.
                // Text that is no number, such as a lone ".", counts as no amount.
                BigDecimal amount;
                try {
                    amount = new BigDecimal(putMoneyAmount);
                } catch (NumberFormatException e) {
                    ToastUtils.show(this, "请输入提现金额");
                    return;
                }
                // Example with balance "50.00": input "50" compares equal and passes, "50.01"
                // compares greater and shows the low balance toast, "0.5" compares lower than 1.00
                // and fails the minimum first.
                BigDecimal balance = new BigDecimal(money);
                if(amount.compareTo(new BigDecimal("1.00")) == -1) {
                    ToastUtils.show(this, "提现金额最低不能够低于1元");
                    return;
                }
                if (amount.compareTo(balance) == 1) {
                    ToastUtils.show(this, "余额不足");
                    return;
                }
                SharedPreferences preferences = getSharedPreferences("tao_data", Activity.MODE_PRIVATE);
                String token = preferences.getString("token", null);
                showPro();
                // The raw input text is sent rather than the parsed value, so "1.0" reaches the
                // server exactly as typed.
                ApiHttpClient.putMoney(token, putMoneyAmount, new CallBackUtil.CallBackString() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        ToastUtils.show(PutMoneyActivity.this, R.string.net_work_error);
                        closePro();
                    }

                    @Override
                    public void onResponse(String response) {
                        closePro();
                        try {
                            BaseBen baseBen = JsonUtils.toBean(response, BaseBen.class);
                            if(baseBen.getCode() == 200) {
                                ToastUtils.show(PutMoneyActivity.this,"申请成功,预计3天内到账！");
                                finish();
                            }else {
                                ToastUtils.show(PutMoneyActivity.this, baseBen.getMsg());
                            }
                        }catch (Exception e) {
                            ToastUtils.show(PutMoneyActivity.this, R.string.data_error);
                        }
                    }
                });
                break;
        }
    }

    @Override
    public void onTabActivityResult(MeBean meBean) {
        if(meBean != null) {
            this.meBean = meBean;
            setViews();
        }
    }
}
