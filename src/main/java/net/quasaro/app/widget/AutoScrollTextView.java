/*
 * Draws its text by hand at a horizontal offset x, which a self-reposting Runnable lowers by STEP
 * every FRAME_DELAY ms, invalidating each time. onDraw wraps x back to the right once the text has
 * fully left on the left, and before startScroll the normal TextView drawing is used. init must
 * run first, since otherwise screenWidth and x stay 0 and the text starts at the left edge. The
 * ticker is removed on detach and reposted on reattach while scrolling.
 */
package net.quasaro.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * 滚动公告：a one-line TextView whose text moves leftwards in a loop. init() takes the display
 * width so the text enters from the right edge; startScroll() sets it moving.
 */
public class AutoScrollTextView extends TextView {

    /** ms between frames and pixels moved per frame */
    private static final int FRAME_DELAY = 30;
    private static final float STEP = 2f;

    private float screenWidth;
    private float x;
    private boolean scrolling;

    /**
     * Reposts itself, so one post keeps it moving until removeCallbacks. At 30 ms and 2 px per
     * frame the text moves about 67 px per second.
     */
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            x -= STEP;
            invalidate();
            postDelayed(this, FRAME_DELAY);
        }
    };

    public AutoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
    }

    public void init(WindowManager windowManager) {
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        x = screenWidth;
    }

    public void startScroll() {
        scrolling = true;
        // Called again when new text arrives: one ticker only.
        removeCallbacks(ticker);
        postDelayed(ticker, FRAME_DELAY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!scrolling) {
            super.onDraw(canvas);
            return;
        }
        Paint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        String text = getText().toString();
        float textWidth = paint.measureText(text);
        if (x < -textWidth) {
            // Gone off the left edge: start again from the right.
            x = getWidth() > 0 ? getWidth() : screenWidth;
        }
        // Centres the text vertically: ascent is negative, so subtracting half of descent plus
        // ascent moves the baseline down from the middle by half the glyph span.
        float y = getHeight() / 2f - (paint.descent() + paint.ascent()) / 2f;
        canvas.drawText(text, x, y, paint);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (scrolling) {
            removeCallbacks(ticker);
            postDelayed(ticker, FRAME_DELAY);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(ticker);
        super.onDetachedFromWindow();
    }
}
