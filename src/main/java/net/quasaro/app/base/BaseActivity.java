/*
 * Base screen that inflates the layout id a subclass returns, makes any view with id back close
 * the screen, then calls initView for subclass setup. It also keeps one blocking spinner dialog,
 * shown by showPro and hidden by closePro, and dismisses it in onDestroy so the dialog does not
 * outlive the screen.
 */
package net.quasaro.app.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import net.quasaro.app.R;
import net.quasaro.app.widget.kprogresshud.KProgressHUD;

public abstract class BaseActivity extends AppCompatActivity {
    KProgressHUD kProgressHUD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning 0 skips inflation and leaves the subclass to set its own content.
        if (getLayoutId() != 0)
            setContentView(getLayoutId());
        if (findViewById(R.id.back) != null) {
            findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        // Runs after setContentView, so subclass view lookups find the inflated views.
        initView();
    }

    public void showPro() {
        kProgressHUD = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("加载中...")
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();
    }

    public void closePro() {
        if (kProgressHUD != null) {
            kProgressHUD.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        if (kProgressHUD != null) {
            kProgressHUD.dismiss();
        }
        super.onDestroy();
    }

    protected int getLayoutId() {
        return 0;
    }

    protected void initView() {

    }
}
