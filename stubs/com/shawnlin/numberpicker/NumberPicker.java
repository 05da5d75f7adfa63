// Stand-in for the number-picker library (com.shawnlin:number-picker), which no registry serves:
// a plain working picker with the members the app calls. A tap on the upper or lower button steps
// the value (wrapping between the XML's np_min and np_max) and tells both listeners.
package com.shawnlin.numberpicker;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mh.scan.skymutual.R;

public class NumberPicker extends LinearLayout {
    public interface OnValueChangeListener {
        void onValueChange(NumberPicker picker, int oldVal, int newVal);
    }

    public interface OnScrollListener {
        int SCROLL_STATE_IDLE = 0;

        void onScrollStateChange(NumberPicker view, int scrollState);
    }

    private final TextView valueView;
    private int minValue;
    private int maxValue;
    private int value;
    private OnValueChangeListener valueChangeListener;
    private OnScrollListener scrollListener;

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NumberPicker);
        minValue = a.getInt(R.styleable.NumberPicker_np_min, 0);
        maxValue = a.getInt(R.styleable.NumberPicker_np_max, 0);
        value = a.getInt(R.styleable.NumberPicker_np_value, minValue);
        a.recycle();
        addView(button("▲", 1));
        valueView = new TextView(context);
        valueView.setTextSize(22);
        valueView.setGravity(Gravity.CENTER);
        addView(valueView);
        addView(button("▼", -1));
        showValue();
    }

    private TextView button(String text, int step) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setPadding(24, 8, 24, 8);
        button.setOnClickListener(v -> step(step));
        return button;
    }

    private void step(int step) {
        int old = value;
        value = value + step > maxValue ? minValue : value + step < minValue ? maxValue : value + step;
        showValue();
        if (valueChangeListener != null) valueChangeListener.onValueChange(this, old, value);
        // Reports only the idle state after each tap; the library's wheel also reports
        // touch-scroll and fling states while it moves.
        if (scrollListener != null) scrollListener.onScrollStateChange(this, OnScrollListener.SCROLL_STATE_IDLE);
    }

    private void showValue() {
        valueView.setText(String.valueOf(value));
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = Math.max(minValue, Math.min(maxValue, value));
        showValue();
    }

    public int getMaxValue() {
        return maxValue;
    }

    /**
     * Accepts a negative maxValue; the library's picker throws IllegalArgumentException for one.
     */
    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        if (value > maxValue) setValue(maxValue);
    }

    public void setOnValueChangedListener(OnValueChangeListener listener) {
        valueChangeListener = listener;
    }

    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }
}
