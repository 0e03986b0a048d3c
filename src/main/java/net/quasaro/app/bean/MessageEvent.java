/*
 * Immutable EventBus payload; MyOrderListActivty posts the tapped time index, 0 to 3, as text.
 */
package net.quasaro.app.bean;

/**
 * EventBus message; OrderListFragment reads its text as the time filter.
 */
public class MessageEvent {
    private String message;

    public MessageEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
