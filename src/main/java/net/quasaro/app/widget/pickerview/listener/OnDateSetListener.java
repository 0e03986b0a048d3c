/*
 * Callback through which the time picker hands a confirmed choice back to its caller, as a
 * millisecond value.
 */
package net.quasaro.app.widget.pickerview.listener;

import net.quasaro.app.widget.pickerview.TimePickerDialog;

/**
 * Called when the picker's 确定 is tapped, with the chosen time in ms.
 */
public interface OnDateSetListener {
    void onDateSet(TimePickerDialog timePickerView, long millseconds);
}
