/*
 * A ViewGroup that sorts its children into lines in onMeasure, and onLayout places them from the
 * line lists that pass saves, so onLayout relies on the last measure. Lines are filled in child
 * order, skipping GONE children, and a new line starts when the next child plus the gap would
 * exceed the free width. Once the line limit is reached, the remaining children are left out and
 * laid out at zero size. Children must carry MarginLayoutParams, which the generate and check
 * overrides ensure.
 */
package net.quasaro.app.widget.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签流式布局：lays its children left to right and wraps to a new line when the row is full,
 * with a small gap between items. Lines past the limit (setMaxLines, or 1 with setSingleLine)
 * are not shown. A tap on a child reports its index to the OnItemClickListener.
 */
public class AutoFlowLayout extends ViewGroup {

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    private static final int GAP_DP = 8;

    private OnItemClickListener listener;
    private boolean lineCenter;
    private boolean singleLine;
    private int maxLines = Integer.MAX_VALUE;
    /** children of each shown line, and each line's width and height, from the last measure */
    private final List<List<View>> lines = new ArrayList<>();
    private final List<Integer> lineWidths = new ArrayList<>();
    private final List<Integer> lineHeights = new ArrayList<>();

    public AutoFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLineCenter(boolean lineCenter) {
        this.lineCenter = lineCenter;
        requestLayout();
    }

    public void setSingleLine(boolean singleLine) {
        this.singleLine = singleLine;
        requestLayout();
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
        requestLayout();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /** Removes every child. */
    public void clearViews() {
        removeAllViews();
    }

    /**
     * Every added child gets a click listener that looks up its index at click time, so the index
     * reflects any children removed since. A click listener set on the child earlier is replaced.
     */
    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        child.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(indexOfChild(v), v);
                }
            }
        });
    }

    private int gap() {
        return (int) (GAP_DP * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // With an UNSPECIFIED width there is no limit, so all children fall on one line.
        int available = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();
        int gap = gap();
        int limit = singleLine ? 1 : maxLines;
        lines.clear();
        lineWidths.clear();
        lineHeights.clear();

        List<View> line = null;
        int lineWidth = 0, lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // A line breaks only when it already holds a child, so a child wider than the free
            // width still gets a line of its own rather than leaving an empty line before it.
            if (line == null || (!line.isEmpty() && lineWidth + gap + w > available)) {
                if (line != null) {
                    lineWidths.add(lineWidth);
                    lineHeights.add(lineHeight);
                }
                // Reached when a new line would pass the limit. The finished line's sizes are
                // already stored, so line is set to null to keep the block after the loop from
                // adding them a second time, and the loop stops.
                if (lines.size() >= limit) {
                    line = null;
                    break;
                }
                line = new ArrayList<>();
                lines.add(line);
                lineWidth = 0;
                lineHeight = 0;
            }
            // Example: with free width 300 and gap 24, children 100 and 150 wide make a first line
            // of 100 + 24 + 150 = 274. A third child 50 wide would need 274 + 24 + 50 = 348 > 300,
            // so it starts line two.
            lineWidth += (line.isEmpty() ? 0 : gap) + w;
            lineHeight = Math.max(lineHeight, h);
            line.add(child);
        }
        if (line != null) {
            lineWidths.add(lineWidth);
            lineHeights.add(lineHeight);
        }

        int contentWidth = 0, contentHeight = 0;
        for (int i = 0; i < lines.size(); i++) {
            contentWidth = Math.max(contentWidth, lineWidths.get(i));
            // Height adds a gap between lines but none above the first, and the width is that of
            // the widest line.
            contentHeight += (i == 0 ? 0 : gap) + lineHeights.get(i);
        }
        setMeasuredDimension(
                resolveSize(contentWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(contentHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // children in no shown line get no room
        for (int i = 0; i < getChildCount(); i++) {
            // Every child is first collapsed to an empty rect at the origin, so those dropped by
            // the line limit are not drawn at old positions; the shown ones are laid out again
            // below.
            getChildAt(i).layout(0, 0, 0, 0);
        }
        int available = getWidth() - getPaddingLeft() - getPaddingRight();
        int gap = gap();
        int y = getPaddingTop();
        for (int i = 0; i < lines.size(); i++) {
            // With lineCenter the line is shifted by half the spare width, never by a negative
            // amount; e.g. width 300 and a 274-wide line give an offset of 13.
            int x = getPaddingLeft() + (lineCenter ? Math.max(0, (available - lineWidths.get(i)) / 2) : 0);
            for (View child : lines.get(i)) {
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                int left = x + lp.leftMargin;
                int top = y + lp.topMargin;
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
                // The next child starts after this one's right margin plus the gap, matching the
                // widths summed in onMeasure.
                x = left + child.getMeasuredWidth() + lp.rightMargin + gap;
            }
            y += lineHeights.get(i) + gap;
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
