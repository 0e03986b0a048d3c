/*
 * A fluent builder around a Dialog. The setters only store values, and the Dialog is built from
 * them on the first show() and then reused, so settings changed after that first show() do not
 * reach it. show() and dismiss() both check isShowing, so a second show(), or a dismiss() with
 * nothing shown, does nothing.
 */
package net.quasaro.app.widget.kprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.quasaro.app.R;

/**
 * 加载中的提示框：a dialog holding a spinning ProgressBar and a label, dimming the screen behind it.
 * Configure with the setters, then show(); dismiss() closes it.
 */
public class KProgressHUD {

    public enum Style {
        SPIN_INDETERMINATE
    }

    private final Context context;
    private Style style = Style.SPIN_INDETERMINATE;
    private String label;
    private boolean cancellable = true;
    /**
     * Turns per second. A value of 0 or less leaves the spinner without the added RotateAnimation.
     */
    private int animationSpeed = 1;
    /**
     * Passed to the window's dim amount; the default 0 sets the dim flag but leaves the background
     * undimmed.
     */
    private float dimAmount = 0f;
    private Dialog dialog;

    private KProgressHUD(Context context) {
        this.context = context;
    }

    public static KProgressHUD create(Context context) {
        return new KProgressHUD(context);
    }

    public KProgressHUD setStyle(Style style) {
        this.style = style;
        return this;
    }

    public KProgressHUD setLabel(String label) {
        this.label = label;
        return this;
    }

    /** false: the back key does not close it. */
    public KProgressHUD setCancellable(boolean cancellable) {
        this.cancellable = cancellable;
        return this;
    }

    /** The spinner turns once every 1000 / speed ms. */
    public KProgressHUD setAnimationSpeed(int speed) {
        this.animationSpeed = speed;
        return this;
    }

    /** 0 (no dimming) to 1 (black). */
    public KProgressHUD setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
        return this;
    }

    public KProgressHUD show() {
        if (dialog == null) {
            dialog = buildDialog();
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
        return this;
    }

    public void dismiss() {
        // Does nothing before the first show(). The Dialog is kept, so a later show() displays the
        // same one again.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private Dialog buildDialog() {
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (16 * density);

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER);
        panel.setPadding(pad, pad, pad, pad);
        panel.setMinimumWidth((int) (100 * density));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(context.getResources().getColor(R.color.widget_hud_bg));
        bg.setCornerRadius(10 * density);
        panel.setBackground(bg);

        // Only SPIN_INDETERMINATE exists: an indeterminate ProgressBar.
        ProgressBar spinner = new ProgressBar(context);
        spinner.setIndeterminate(style == Style.SPIN_INDETERMINATE);
        if (animationSpeed > 0) {
            RotateAnimation turn = new RotateAnimation(0, 360,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            // Integer division: speed 1 gives 1000 ms per turn, and speed 3 gives 333 ms.
            turn.setDuration(1000 / animationSpeed);
            turn.setRepeatCount(Animation.INFINITE);
            turn.setInterpolator(new LinearInterpolator());
            // The rotation is applied to the whole ProgressBar view, on top of its own
            // indeterminate drawable animation.
            spinner.setAnimation(turn);
        }
        panel.addView(spinner, new LinearLayout.LayoutParams((int) (40 * density), (int) (40 * density)));

        if (label != null) {
            TextView text = new TextView(context);
            text.setText(label);
            text.setTextColor(Color.WHITE);
            text.setPadding(0, pad / 2, 0, 0);
            panel.addView(text);
        }

        Dialog d = new Dialog(context);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(panel);
        d.setCancelable(cancellable);
        // Touches outside never close it; only the back key can, and only when cancellable.
        d.setCanceledOnTouchOutside(false);
        Window window = d.getWindow();
        if (window != null) {
            // A transparent window background leaves the rounded panel as the only visible box,
            // while FLAG_DIM_BEHIND with dimAmount darkens the screen behind it.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setDimAmount(dimAmount);
        }
        return d;
    }
}
