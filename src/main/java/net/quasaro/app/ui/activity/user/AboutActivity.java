/*
 * Fills the about screen with the application label from the manifest and the version name read
 * from the package manager.
 */
package net.quasaro.app.ui.activity.user;

import android.content.pm.PackageManager;
import android.widget.TextView;

import net.quasaro.app.R;
import net.quasaro.app.base.BaseActivity;
import net.quasaro.app.util.AppManager;

/**
 * 关于：应用名称和版本号
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initView() {
        super.initView();
        AppManager.getAppManager().addActivity(this);
        TextView tv_name = findViewById(R.id.tv_name);
        TextView tv_version = findViewById(R.id.tv_version);
        tv_name.setText(getApplicationInfo().loadLabel(getPackageManager()));
        try {
            tv_version.setText("版本号：" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
