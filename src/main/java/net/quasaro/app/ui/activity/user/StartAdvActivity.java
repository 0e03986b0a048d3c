/*
 * Shows a start-up ad image for three seconds with a skip label, then finishes and opens
 * MainActivity. The skip tap, the countdown and the image tap share the timer field: skipping
 * cancels the timer before opening MainActivity, and onDestroy cancels it as well. An image tap
 * with opentype 2 stops the countdown, so MainActivity is no longer opened automatically. Without
 * an images extra only the countdown runs.
 */
package net.quasaro.app.ui.activity.user;

import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import net.quasaro.app.R;
import net.quasaro.app.base.BaseActivity;
import net.quasaro.app.ui.activity.main.MainActivity;
import net.quasaro.app.util.AppManager;

public class StartAdvActivity extends BaseActivity {

    CountDownTimer timer;
    private TextView tv;

    @Override
    protected void initView() {
        super.initView();
        AppManager.getAppManager().addActivity(this);
        tv = findViewById(R.id.tv);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // stop the countdown so MainActivity is not started a second time
                if (timer != null) {
                    timer.cancel();
                }
                finish();
                startActivity(new Intent(StartAdvActivity.this, MainActivity.class));
            }
        });
        // onTick fires about once a second and shows whole seconds left, e.g. 2400 ms left is
        // shown as 2.
        timer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tv.setText(millisUntilFinished / 1000 + "S跳过");
            }

            @Override
            public void onFinish() {
                // Finishing first keeps this screen out of the back stack under MainActivity.
                finish();
                startActivity(new Intent(StartAdvActivity.this, MainActivity.class));
            }
        }.start();

        Intent intent = getIntent();
        String images = intent.getStringExtra("images");
        final String opentype = intent.getStringExtra("opentype");
        intent.getStringExtra("openurl");
        intent.getStringExtra("title");
        if (images == null) return;
        ImageView iv = findViewById(R.id.iv);
        Glide.with(StartAdvActivity.this)
                .load(images)
                .into(iv);
        // An opentype of 0 leaves the image without a click listener.
        if (opentype.equals("0")) return;
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only 2 acts: it stops the countdown and leaves the app on this screen.
                switch (opentype) {
                    case "0":
                        break;
                    case "1":
                        break;
                    case "2":
                        if (timer == null) return;
                        timer.cancel();
                        break;
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving during the countdown, by back too, opens nothing more.
        timer.cancel();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_startadv;
    }
}
