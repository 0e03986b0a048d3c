/*
 * A tappable TextView acting as a two-state switch, where the open flag drives show(), which
 * rebuilds the label, a rounded coloured background and the selected state each time. performClick
 * flips the flag before calling the listener, so open() or close() sees the new state, while
 * setState only redraws. The switch starts closed, because init() runs show() while open is still
 * false.
 */
package net.quasaro.app.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import net.quasaro.app.R;

/**
 * 开关：shows 开 on the accent colour or 关 on grey. A tap flips it and calls the listener's
 * open() or close(); setState sets it without calling the listener.
 */
public class SlideSwitch extends TextView {

    public interface SlideListener {
        void open();

        void close();
    }

    private boolean open;
    private SlideListener listener;

    public SlideSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        setGravity(Gravity.CENTER);
        setClickable(true);
        // Sizes are given in dp and turned into pixels with the display density, e.g. 48 dp
        // becomes 144 px at density 3.
        setMinWidth((int) (48 * density));
        setPadding((int) (12 * density), (int) (4 * density), (int) (12 * density), (int) (4 * density));
        setTextColor(getResources().getColor(R.color.widget_white));
        show();
    }

    public void setSlideListener(SlideListener listener) {
        this.listener = listener;
    }

    public void setState(boolean open) {
        this.open = open;
        show();
    }

    @Override
    public boolean performClick() {
        open = !open;
        show();
        if (listener != null) {
            if (open) {
                listener.open();
            } else {
                listener.close();
            }
        }
        // The flip and the listener call happen before super, so any OnClickListener set on the
        // view runs afterwards.
        return super.performClick();
    }

    private void show() {
        setText(open ? "开" : "关");
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(getResources().getColor(open ? R.color.widget_accent : R.color.widget_off));
        bg.setCornerRadius(14 * getResources().getDisplayMetrics().density);
        setBackground(bg);
        setSelected(open);
    }
}
