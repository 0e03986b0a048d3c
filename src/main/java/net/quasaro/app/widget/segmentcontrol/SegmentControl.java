/*
 * Turns each child view added to a horizontal row into a tappable segment. onViewAdded gives the
 * child a click handler and paints it. A click calls select, which repaints every child, and then
 * reports the index to the listener. The only shared state is the selected index, which starts at
 * 0, so the first child added is painted as selected. The index is a child's current position, so
 * removing or reordering children changes which view that stored number points at.
 */
package net.quasaro.app.widget.segmentcontrol;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.quasaro.app.R;

/**
 * 分段选择：a horizontal row whose children (from the layout) are the segments. Tapping one
 * selects it, shows it in the accent colour, and reports its index (the child's position).
 * The first starts selected.
 */
public class SegmentControl extends LinearLayout {

    public interface OnSegmentControlClickListener {
        void onSegmentControlClick(int index);
    }

    private OnSegmentControlClickListener listener;
    /**
     * This is only compared with child positions and is never checked against the child count, so
     * 0 with no children does no harm.
     */
    private int selected = 0;

    public SegmentControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnSegmentControlClickListener(OnSegmentControlClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        child.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is read at tap time rather than captured when the child was added, so
                // it follows any later insertions before this child.
                int index = indexOfChild(v);
                // The repaint happens before the listener runs, so the listener sees the new
                // selection already on screen.
                select(index);
                if (listener != null) {
                    listener.onSegmentControlClick(index);
                }
            }
        });
        paint(child, indexOfChild(child) == selected);
    }

    private void select(int index) {
        selected = index;
        for (int i = 0; i < getChildCount(); i++) {
            paint(getChildAt(i), i == index);
        }
    }

    private void paint(View child, boolean on) {
        int accent = getResources().getColor(R.color.widget_accent);
        int white = getResources().getColor(R.color.widget_white);
        child.setSelected(on);
        // A fresh drawable is made on each paint, so no two children share one background whose
        // colour change would show on both.
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(on ? accent : white);
        // The stroke is the display density truncated to whole pixels, but never below 1px: a
        // density of 2.75 gives 2px, and 0.75 gives 1px.
        bg.setStroke(Math.max(1, (int) getResources().getDisplayMetrics().density), accent);
        child.setBackground(bg);
        if (child instanceof TextView) {
            ((TextView) child).setTextColor(on ? white : accent);
        }
    }
}
