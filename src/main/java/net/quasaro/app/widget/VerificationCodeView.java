/*
 * Builds a row of COUNT TextView boxes with an EditText stacked on top of it inside the
 * RelativeLayout, and mirrors the EditText's text into the boxes after every change. The EditText
 * takes the real input with transparent text and no cursor, while showBoxes writes one character
 * per box and outlines the next empty one. lastLength remembers the previous length, so the
 * watcher can tell an added digit from a removed one before calling the listener.
 */
package net.quasaro.app.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.quasaro.app.R;

/**
 * 验证码输入框：four boxes showing the digits typed into one EditText (numbers only, at most four)
 * that lies over them. The listener hears inputComplete() after each digit added and
 * deleteContent() after each digit removed.
 */
public class VerificationCodeView extends RelativeLayout {

    public interface InputCompleteListener {
        void inputComplete();

        void deleteContent();
    }

    private static final int COUNT = 4;

    private final TextView[] boxes = new TextView[COUNT];
    private EditText editText;
    private InputCompleteListener listener;
    /**
     * Length of the text at the last afterTextChanged, starting at 0. It is compared with the new
     * length to choose which listener method runs.
     */
    private int lastLength;

    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        float density = getResources().getDisplayMetrics().density;
        int size = (int) (44 * density);

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < COUNT; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            box.setTextColor(getResources().getColor(R.color.widget_text));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            // Weight 1 on each box spreads spare row width evenly across the four, on top of the
            // 44 dp size.
            lp.weight = 1;
            lp.leftMargin = lp.rightMargin = (int) (8 * density);
            row.addView(box, lp);
            boxes[i] = box;
        }
        addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Lies over the boxes, invisible itself, so a tap anywhere focuses it.
        editText = new EditText(context);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The length filter caps the text at COUNT, so showBoxes never receives more characters
        // than there are boxes.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(COUNT)});
        editText.setBackground(null);
        editText.setTextColor(Color.TRANSPARENT);
        editText.setCursorVisible(false);
        editText.setLongClickable(false);
        LayoutParams elp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size);
        addView(editText, elp);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = s.length();
                showBoxes(s.toString());
                // Only the net length change is compared. Pasting three digits into an empty field
                // gives one inputComplete call, not three, and replacing one digit with another,
                // which keeps the length, calls neither method.
                int previous = lastLength;
                lastLength = length;
                if (listener != null) {
                    if (length > previous) {
                        listener.inputComplete();
                    } else if (length < previous) {
                        listener.deleteContent();
                    }
                }
            }
        });
        // Draws the empty state up front, so the first box is outlined before any input.
        showBoxes("");
    }

    private void showBoxes(String text) {
        float density = getResources().getDisplayMetrics().density;
        int line = getResources().getColor(R.color.widget_line);
        int accent = getResources().getColor(R.color.widget_accent);
        for (int i = 0; i < COUNT; i++) {
            boxes[i].setText(i < text.length() ? String.valueOf(text.charAt(i)) : "");
            // the box the next digit goes into is outlined in the accent colour
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.WHITE);
            bg.setCornerRadius(4 * density);
            // The outline is about 1 dp and at least 1 px. When all four boxes are filled,
            // text.length() equals COUNT and no box gets the accent colour.
            bg.setStroke((int) Math.max(1, density), i == text.length() ? accent : line);
            boxes[i].setBackground(bg);
        }
    }

    /**
     * Gives callers the underlying EditText, e.g. to request focus or clear the input; clearing it
     * triggers deleteContent through the watcher.
     */
    public EditText getEditText() {
        return editText;
    }

    /** The digits typed so far. */
    public String getInputContent() {
        return editText.getText().toString();
    }

    public void setInputCompleteListener(InputCompleteListener listener) {
        this.listener = listener;
    }
}
