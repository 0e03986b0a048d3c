/*
 * Declares one callback, onTabActivityResult, that receives a MeBean.
 */
package net.quasaro.app.ui.activity;

import net.quasaro.app.bean.MeBean;

public interface OnActivityResultListener {
    void onTabActivityResult(MeBean meBean);
}
