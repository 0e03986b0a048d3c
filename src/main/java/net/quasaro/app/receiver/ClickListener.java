/*
 * Declares a single no-argument callback named onClickListener for implementers.
 */
package net.quasaro.app.receiver;

public interface ClickListener {
    void onClickListener();
}
