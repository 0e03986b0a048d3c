/*
 * Shows the phone number passed in the intent and offers logout behind a confirm dialog.
 * Confirming clears every entry in the tao_data preferences, where other screens read the token,
 * then calls AppManager's AppExit and starts LaunchActivity.
 */
package net.quasaro.app.ui.activity.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import net.quasaro.app.LaunchActivity;
import net.quasaro.app.R;
import net.quasaro.app.base.BaseActivity;
import net.quasaro.app.util.AppManager;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void initView() {
        super.initView();
        AppManager.getAppManager().addActivity(this);
        findViewById(R.id.tv_outlogin).setOnClickListener(this);
        TextView tv_phone = findViewById(R.id.tv_phone);
        String phone = getIntent().getStringExtra("phone");
        // A missing phone extra gives null, and the text view is left empty.
        tv_phone.setText(phone);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_outlogin) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("确认要退出登录吗?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SharedPreferences.Editor edit = getSharedPreferences("tao_data", MODE_PRIVATE).edit();
                    // Clears all keys, not only the token; commit writes synchronously before the
                    // exit step runs.
                    edit.clear();
                    edit.commit();
                    AppManager.getAppManager().AppExit(SettingActivity.this);
                    startActivity(new Intent(SettingActivity.this, LaunchActivity.class));
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                // Cancel does nothing more; the dialog closes itself.
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.create().show();
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }
}
