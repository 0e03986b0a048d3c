/*
 * Drives the SMS code step of phone registration or login: the "code" extra selects the
 * registration path when present and the login path when absent, and "phone" gives the number used
 * by every request. On entry a 60 second countdown starts and the keyboard is forced open. Once
 * four characters are typed, loadData posts them with an optional device id, stores any returned
 * token and moves on. When the countdown ends the resend link appears, and a successful resend
 * restarts the countdown through sendTime, whose timer onDestroy cancels.
 */
package net.quasaro.app.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.CountDownTimer;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import net.quasaro.app.R;
import net.quasaro.app.api.ApiHttpClient;
import net.quasaro.app.base.BaseActivity;
import net.quasaro.app.bean.BaseBen;
import net.quasaro.app.ui.activity.main.MainActivity;
import net.quasaro.app.ui.activity.user.StartAdvActivity;
import net.quasaro.app.util.AppManager;
import net.quasaro.app.util.JsonUtils;
import net.quasaro.app.util.ToastUtils;
import net.quasaro.app.util.UiUtil;
import net.quasaro.app.util.okhttp.CallBackUtil;
import net.quasaro.app.widget.VerificationCodeView;

import okhttp3.Call;

import org.json.JSONObject;

public class VerificationCodeActivity extends BaseActivity implements View.OnClickListener {

  @Override
  protected int getLayoutId() {
    return R.layout.activity_verificationcode;
  }

  /**
   * tv_time and tv_resend are shown one at a time: sendTime shows the countdown and hides the
   * link, and the timer's onFinish swaps them back.
   */
  TextView tv_time;
  TextView tv_resend;

  String code;//code不为null时走注册验证，为null时走登录验证
  String phone;//用户的手机号
  CountDownTimer countDownTimer;


  @Override
  protected void initView() {
    super.initView();
    AppManager.getAppManager().addActivity(this); //添加activity,以便最后finish;

    final VerificationCodeView icv = (VerificationCodeView) findViewById(R.id.icv);
    final Intent intent = getIntent();
    code = intent.getStringExtra("code");
    phone = intent.getStringExtra("phone");
    TextView tv_phone = (TextView) findViewById(R.id.tv_phone);
    tv_resend = (TextView) findViewById(R.id.tv_resend);
    tv_phone.setText(phone);
    tv_resend.setOnClickListener(this);

    tv_time = (TextView) findViewById(R.id.tv_time);

    sendTime(); // 刚开始进来一分钟倒计时；此时只显示倒计时的textview，上面的tv_resend是重新发送时的提示

    //验证码输入监听
    icv.setInputCompleteListener(new VerificationCodeView.InputCompleteListener() {
      @Override
      public void inputComplete() {
        String s = icv.getInputContent();
        // Only exactly four characters trigger verification; any other length, including empty, is
        // ignored until the input is complete.
        if (!s.equals("") && s.length() == 4) {
          loadData(s);
        }
      }

      @Override
      public void deleteContent() {
      }
    });
    showSoft(icv.getEditText());
  }

  /**
   * 强制显示软键盘
   */
  private void showSoft(EditText edit) {
    edit.setFocusable(true);
    edit.setFocusableInTouchMode(true);
    edit.requestFocus();
    // Focus plus SOFT_INPUT_STATE_ALWAYS_VISIBLE asks the window to show the keyboard when it
    // gains focus, so the code can be typed without tapping the field.
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
  }

  /**
   * 发送倒数秒数
   */
  private void sendTime() {
    //时间
    tv_time.setVisibility(View.VISIBLE);
    tv_resend.setVisibility(View.GONE);
    // Runs 60 000 ms in 1 000 ms steps; onTick shows whole seconds by integer division, e.g. 45
    // 300 ms left prints 45秒后重新发送.
    countDownTimer = new CountDownTimer(60 * 1000, 1000) {
      @Override
      public void onTick(long millisUntilFinished) {
        tv_time.setText(millisUntilFinished / 1000 + "秒后重新发送");
      }

      @Override
      public void onFinish() {
        tv_time.setVisibility(View.GONE);
        tv_resend.setVisibility(View.VISIBLE);
      }
    };
    countDownTimer.start();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Cancelling stops further ticks from touching the views of a destroyed activity; the field is
    // non-null because initView always calls sendTime.
    countDownTimer.cancel();
  }

  /**
   * 手机登录只是验证验证码的正确性，并且登录，跳转界面，完全不需要再请求一次业务数据
   * @param msgCode 用户输入的验证码
   */
  private void loadData(String msgCode) {
    TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
    // Without READ_PHONE_STATE the code is sent without a device id.
    String deviceId = null;
    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
      deviceId = telephonyManager.getDeviceId();
    }
    //验证手机验证码
    if (code != null) {//手机号注册验证
      showPro();
      // The registration request sends the phone, the registration code extra, the typed code and
      // the device id; both callbacks close the progress indicator, and a network failure shows a
      // toast.
      ApiHttpClient.validatePhoneMsgCode(phone, code, msgCode, deviceId, new CallBackUtil.CallBackString() {
        @Override
        public void onFailure(Call call, Exception e) {
          ToastUtils.show(VerificationCodeActivity.this, R.string.net_work_error);
          closePro();
        }

        @Override
        public void onResponse(String response) {
          closePro();
          try {
            BaseBen bean = JsonUtils.toBean(response, BaseBen.class);
            // Only code 200 counts as success, and any other code shows the server's msg. getData
            // is parsed as a JSON object, and getString throws for a missing key, which lands in
            // the catch and shows data_error.
            if (bean.getCode() == 200) {
              String data = bean.getData();
              JSONObject jsonObject = new JSONObject(data);
              if (!jsonObject.isNull("token")) {
                String token = jsonObject.getString("token");
                // commit writes synchronously, so the token is saved before the next activity
                // starts; a null token field is skipped and any earlier token stays.
                getSharedPreferences("tao_data", MODE_PRIVATE).edit().putString("token", token).commit();
              }
              String images = jsonObject.getString("images");
              // Routing: empty images goes straight to MainActivity; otherwise opentype "0" also
              // goes to MainActivity, and any other opentype opens StartAdvActivity with images,
              // opentype, title and an empty openurl.
              if (TextUtils.isEmpty(images)) {
                Intent intent = new Intent(VerificationCodeActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
              } else {
                Intent intent = new Intent(VerificationCodeActivity.this, StartAdvActivity.class);
                // 0跳MainActivity；否则跳StartAdvActivity
                if (jsonObject.getString("opentype").equals("0")) {
                  Intent intent1 = new Intent(VerificationCodeActivity.this, MainActivity.class);
                  startActivity(intent1);
                  finish();
                  return;
                } else if (!jsonObject.isNull("openurl")) {
                  jsonObject.getString("openurl");
                  //openurl 始终传空
                  intent.putExtra("openurl", "");
                } else {
                  //openurl 始终传空
                  intent.putExtra("openurl", "");
                }
                intent.putExtra("images", images);
                intent.putExtra("opentype", jsonObject.getString("opentype"));
                intent.putExtra("title", jsonObject.getString("title"));
                startActivity(intent);
                finish();
                // Only the StartAdvActivity route calls finishAllActivity; the MainActivity routes
                // finish just this screen.
                AppManager.getAppManager().finishAllActivity();
              }
            } else {
              ToastUtils.show(VerificationCodeActivity.this, bean.getMsg());
            }
          } catch (Exception e) {
            ToastUtils.show(VerificationCodeActivity.this, R.string.data_error);
          }
        }
      });
    } else {
      showPro();//普通登录验证
      // The login request omits the registration code; after the token is stored, the raw data
      // string, not the parsed object, is handed to UiUtil.openStartAv.
      ApiHttpClient.validateLoginPhoneMsgCode(phone, msgCode, deviceId, new CallBackUtil.CallBackString() {
        @Override
        public void onFailure(Call call, Exception e) {
          ToastUtils.show(VerificationCodeActivity.this, R.string.net_work_error);
          closePro();
        }

        @Override
        public void onResponse(String response) {
          closePro();
          try {
            BaseBen bean = JsonUtils.toBean(response, BaseBen.class);
            if (bean.getCode() == 200) {
              String data = bean.getData();
              JSONObject jsonObject = new JSONObject(data);
              if (!jsonObject.isNull("token")) {
                String token = jsonObject.getString("token");
                getSharedPreferences("tao_data", MODE_PRIVATE).edit().putString("token", token).commit();
              }
              UiUtil.openStartAv(VerificationCodeActivity.this, data);
            } else {
              ToastUtils.show(VerificationCodeActivity.this, bean.getMsg());
            }
          } catch (Exception e) {
            ToastUtils.show(VerificationCodeActivity.this, R.string.data_error);
          }
        }
      });
    }

  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.tv_resend) {
      sendData();
    }
  }

  /**
   * 重新发送验证码
   */
  private void sendData() {
    // Resend follows the same branch on code as loadData: registration calls validatePhoneCode
    // with the code, and login calls validateLoginPhoneCode with the phone alone.
    if (code != null) {
      showPro();
      ApiHttpClient.validatePhoneCode(phone, code, new CallBackUtil.CallBackString() {
        @Override
        public void onFailure(Call call, Exception e) {
          ToastUtils.show(VerificationCodeActivity.this, R.string.net_work_error);
          closePro();
        }

        @Override
        public void onResponse(String response) {
          closePro();
          try {
            BaseBen bean = JsonUtils.toBean(response, BaseBen.class);
            if (bean.getCode() == 200) {
              // Only a 200 reply restarts the countdown and hides the resend link again; on any
              // other reply the link stays visible so the user can retry.
              sendTime();
            } else {
              ToastUtils.show(VerificationCodeActivity.this, bean.getMsg());
            }
          } catch (Exception e) {
            ToastUtils.show(VerificationCodeActivity.this, R.string.data_error);
          }
        }
      });
    } else {
      showPro();
      ApiHttpClient.validateLoginPhoneCode(phone, new CallBackUtil.CallBackString() {
        @Override
        public void onFailure(Call call, Exception e) {
          ToastUtils.show(VerificationCodeActivity.this, R.string.net_work_error);
          closePro();
        }

        @Override
        public void onResponse(String response) {
          closePro();
          try {
            BaseBen bean = JsonUtils.toBean(response, BaseBen.class);
            if (bean.getCode() == 200) {
              sendTime();
            } else {
              ToastUtils.show(VerificationCodeActivity.this, bean.getMsg());
            }
          } catch (Exception e) {
            ToastUtils.show(VerificationCodeActivity.this, R.string.data_error);
          }
        }
      });
    }
  }
}
