/*
 * Names the wheel layouts that the time picker dialog can be told to show.
 */
package net.quasaro.app.widget.pickerview.data;

/**
 * Which wheels TimePickerDialog shows. YEAR_MONTH: a year wheel and a month wheel.
 */
public enum Type {
    YEAR_MONTH
}
