/*
 * A DialogFragment whose Builder puts every setting into the arguments Bundle, except the
 * callback, which it holds in a field. onCreateDialog reads the Bundle, builds the bar and two
 * NumberPickers in code, clamps the current time into the min to max range, and derives the year
 * and month limits using the default time zone. Changing the year re-ranges the month wheel
 * through updateMonths, and 确定 turns the two wheel values back into milliseconds via
 * getCurrentMillSeconds.
 */
package net.quasaro.app.widget.pickerview;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import net.quasaro.app.widget.pickerview.data.Type;
import net.quasaro.app.widget.pickerview.listener.OnDateSetListener;

import java.util.Calendar;

/**
 * 日期选择：a bottom dialog with a bar (取消, title, 确定) in the theme colour and, for
 * Type.YEAR_MONTH, a year wheel and a month wheel bounded by the min and max time. 确定 reports the
 * first day of the chosen month (00:00, local time) to the callback and closes.
 * Build with new TimePickerDialog.Builder()...build(), then show(fragmentManager, tag).
 */
public class TimePickerDialog extends DialogFragment {

    private OnDateSetListener callBack;
    private NumberPicker yearPicker;
    private NumberPicker monthPicker;
    /**
     * Year and 1-based month of the min and max times. They are set in onCreateDialog and read by
     * updateMonths to cut the first and last years.
     */
    private int minYear, minMonth, maxYear, maxMonth;

    public static class Builder {
        private final Bundle args = new Bundle();
        /**
         * Not put in the Bundle, so it reaches the fragment only through build().
         */
        private OnDateSetListener callBack;

        public Builder setCallBack(OnDateSetListener callBack) {
            this.callBack = callBack;
            return this;
        }

        /**
         * Takes the title text itself, not a resource id; an unset title shows as an empty label.
         */
        public Builder setTitleStringId(String title) {
            args.putString("title", title);
            return this;
        }

        public Builder setCyclic(boolean cyclic) {
            args.putBoolean("cyclic", cyclic);
            return this;
        }

        public Builder setMinMillseconds(long millseconds) {
            args.putLong("min", millseconds);
            return this;
        }

        public Builder setMaxMillseconds(long millseconds) {
            args.putLong("max", millseconds);
            return this;
        }

        public Builder setCurrentMillseconds(long millseconds) {
            args.putLong("current", millseconds);
            return this;
        }

        public Builder setThemeColor(int color) {
            args.putInt("themeColor", color);
            return this;
        }

        public Builder setType(Type type) {
            args.putSerializable("type", type);
            return this;
        }

        public Builder setWheelItemTextNormalColor(int color) {
            args.putInt("normalColor", color);
            return this;
        }

        public Builder setWheelItemTextSelectorColor(int color) {
            args.putInt("selectorColor", color);
            return this;
        }

        /** in sp */
        public Builder setWheelItemTextSize(int size) {
            args.putInt("textSize", size);
            return this;
        }

        public TimePickerDialog build() {
            TimePickerDialog dialog = new TimePickerDialog();
            dialog.setArguments(args);
            dialog.callBack = callBack;
            return dialog;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without arguments every value falls back to its default: a dark grey theme, min 0, max
        // now and current now.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        float density = getResources().getDisplayMetrics().density;
        int pad = (int) (12 * density);
        int themeColor = args.getInt("themeColor", Color.DKGRAY);
        // bar words in white on a dark theme colour, in dark grey on a light one
        int light = (Color.red(themeColor) * 299 + Color.green(themeColor) * 587 + Color.blue(themeColor) * 114) / 1000;
        int barTextColor = light > 160 ? Color.DKGRAY : Color.WHITE;

        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(getActivity());
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setBackgroundColor(themeColor);
        TextView cancel = barText("取消", pad, barTextColor);
        TextView title = barText(args.getString("title", ""), pad, barTextColor);
        title.setGravity(Gravity.CENTER);
        TextView sure = barText("确定", pad, barTextColor);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(sure);
        root.addView(bar);

        // Only YEAR_MONTH exists: a year wheel and a month wheel.
        Calendar c = Calendar.getInstance();
        long min = args.getLong("min", 0);
        long max = args.getLong("max", System.currentTimeMillis());
        // A current earlier than min is raised to min, one later than max is lowered to max, and
        // an unset current becomes now.
        long current = Math.max(min, Math.min(max, args.getLong("current", System.currentTimeMillis())));
        c.setTimeInMillis(min);
        // Calendar months count from 0, so one is added to match the 1 to 12 shown on the wheel.
        minYear = c.get(Calendar.YEAR);
        minMonth = c.get(Calendar.MONTH) + 1;
        c.setTimeInMillis(max);
        maxYear = c.get(Calendar.YEAR);
        maxMonth = c.get(Calendar.MONTH) + 1;
        c.setTimeInMillis(current);

        LinearLayout wheels = new LinearLayout(getActivity());
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setPadding(pad, pad, pad, pad);
        yearPicker = wheel(args);
        monthPicker = wheel(args);
        setRange(yearPicker, minYear, maxYear, "年", args.getBoolean("cyclic"));
        // The year must be set before updateMonths, which reads it to pick the month range. The
        // month value is set afterwards so it lands inside that range.
        yearPicker.setValue(c.get(Calendar.YEAR));
        updateMonths(args.getBoolean("cyclic"));
        monthPicker.setValue(c.get(Calendar.MONTH) + 1);
        // The cyclic flag is copied into a final local so the anonymous listener can use it.
        final boolean cyclic = args.getBoolean("cyclic");
        yearPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Re-ranges the months for the new year and keeps the old month if it still fits,
                // otherwise the nearest end of the range.
                updateMonths(cyclic);
            }
        });
        wheels.addView(yearPicker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        wheels.addView(monthPicker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(wheels);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is given the fragment and the chosen month's start in ms. The
                // dialog closes whether or not a callback was set.
                if (callBack != null) {
                    callBack.onDateSet(TimePickerDialog.this, getCurrentMillSeconds());
                }
                dismiss();
            }
        });

        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            // Gravity BOTTOM puts the dialog at the foot of the screen; its width is set in
            // onStart.
            window.setGravity(Gravity.BOTTOM);
        }
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            // Stretches the window to the full width each time the fragment starts.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /** The first day of the chosen month, 00:00 local time, in ms. */
    private long getCurrentMillSeconds() {
        Calendar c = Calendar.getInstance();
        // clear() drops the time of day, so the result is midnight on day 1. For example, a month
        // value of 3 becomes Calendar month 2, the first of March at 00:00 local time.
        c.clear();
        c.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
        return c.getTimeInMillis();
    }

    /** Months of the chosen year, cut at the min and max months of the first and last years. */
    private void updateMonths(boolean cyclic) {
        int year = yearPicker.getValue();
        // Example: with min in May of one year and max in August of a later year, the first year
        // shows 05 to 12, the last year 01 to 08, and the years between 01 to 12. If min and max
        // share a year, both cuts apply.
        int from = year == minYear ? minMonth : 1;
        int to = year == maxYear ? maxMonth : 12;
        int old = monthPicker.getValue();
        setRange(monthPicker, from, to, "月", cyclic);
        monthPicker.setValue(Math.max(from, Math.min(to, old)));
    }

    private static void setRange(NumberPicker picker, int from, int to, String unit, boolean cyclic) {
        // One label per value, zero-padded below 10, so values 3 to 12 with unit 月 become 03月 to
        // 12月.
        String[] shown = new String[to - from + 1];
        for (int i = 0; i < shown.length; i++) {
            int v = from + i;
            shown[i] = (v < 10 ? "0" + v : String.valueOf(v)) + unit;
        }
        // displayed values must be cleared before the range changes, or they may not cover it
        picker.setDisplayedValues(null);
        picker.setMinValue(from);
        picker.setMaxValue(to);
        picker.setDisplayedValues(shown);
        // With cyclic false the wheel stops at its ends instead of wrapping.
        picker.setWrapSelectorWheel(cyclic);
    }

    private NumberPicker wheel(Bundle args) {
        NumberPicker picker = new NumberPicker(getActivity());
        // Blocking descendant focus keeps the centre EditText from taking focus, so the value is
        // chosen by scrolling rather than typed.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        int normal = args.getInt("normalColor", Color.GRAY);
        int selector = args.getInt("selectorColor", Color.BLACK);
        float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                args.getInt("textSize", 16), getResources().getDisplayMetrics());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // wheel items in the normal colour; the centre item (the EditText child) below
            picker.setTextColor(normal);
            picker.setTextSize(size);
        }
        // The centre value is drawn by the NumberPicker's EditText child, so it gets the selector
        // colour and the pixel size. Below API 29 this child is the only part restyled.
        for (int i = 0; i < picker.getChildCount(); i++) {
            View child = picker.getChildAt(i);
            if (child instanceof EditText) {
                ((EditText) child).setTextColor(selector);
                ((EditText) child).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            }
        }
        return picker;
    }

    private TextView barText(String text, int pad, int color) {
        TextView tv = new TextView(getActivity());
        tv.setText(text);
        tv.setTextColor(color);
        // Bar text is fixed at 16 sp, independent of the wheel text size set on the Builder.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }
}
