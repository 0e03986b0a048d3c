/*
 * Declares one callback, Refresh, that receives an int position.
 */
package net.quasaro.app.inter;

public interface OrderTimeListener {
    void  Refresh(int position );
}
