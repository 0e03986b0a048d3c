/*
 * Abstract base for titled fragments: subclasses supply content layout and title resources, and
 * may override the icon resource (0 by default) and its click listener (null).
 */
package net.quasaro.app.base;

import android.view.View;

import net.quasaro.app.widget.TitleBar;

/**
 * 带有 TitleBar 的 Fragment，
 * 提供的接口中实现 TitleBar 中图标的点击和标题的内容设定
 */
public abstract class BaseTitleFragment extends BaseFragment {

    TitleBar mTitleBar;

    protected abstract int getContentLayoutId();

    protected abstract int getTitleRes();

    protected int getIconRes() {
        return 0;
    }

    protected View.OnClickListener getIconClickListener() {
        return null;
    }


}
