/*
 * An empty FrameLayout with only the layout-inflation constructor, so it works purely as a holder
 * for whatever children the layout puts in it.
 */
package net.quasaro.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 标题栏。BaseTitleFragment holds a field of this type and calls none of its members, so it is a
 * plain container that can sit in a layout.
 */
public class TitleBar extends FrameLayout {

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
