/*
 * Builds a view's background from styled attributes and installs it on the view. The background is
 * a rounded rectangle with either a solid fill or a left-to-right gradient, an optional dashed
 * stroke, and a pressed look that is either a ripple or a separate pressed drawable. The
 * constructor reads every value once through loadAttributes. Each setter changes a field and then
 * calls updateBackground, which rebuilds the drawables from the current fields. Integer.MAX_VALUE
 * marks pressed colors that were not set, and a zero start or end gradient color selects the solid
 * style.
 */
package app.ui.roundtext;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.mh.scan.skymutual.R;

public class RoundTextViewDelegate {
    public Context context;
    public View view;
    public GradientDrawable normalDrawable = new GradientDrawable();
    public GradientDrawable pressedDrawable = new GradientDrawable();
    /**
     * Per-corner radii in pixels. If any one of them is above zero, all four corners are taken
     * from these fields, so the corners left unset become square.
     */
    public int cornerTopLeft, cornerTopRight, cornerBottomLeft, cornerBottomRight;
    public int backgroundColor, gradientStartColor, gradientEndColor, pressedColor, pressedGradientStart, pressedGradientEnd;
    public int strokeWidth, strokeColor, pressedStrokeColor, dashGap, dashWidth;
    public int pressedTextColor;
    public int cornerRadius;
    public boolean pressEffectEnabled, selectable;
    public boolean rippleEnabled;
    /**
     * GradientDrawable takes an x and a y radius for each corner, in the order top-left,
     * top-right, bottom-right, bottom-left, which is why there are eight entries. The same array
     * is reused on every rebuild.
     */
    public float[] cornerRadii = {0,0,0,0,0,0,0,0};

    public RoundTextViewDelegate(View view, Context context, AttributeSet attrs) {
        this.view = view;
        this.context = context;
        loadAttributes(context, attrs);
    }

    public boolean isSelectable(){
        return this.selectable;
    }

    public boolean isPressEffectEnabled(){return this.pressEffectEnabled;}

    public final void applySolidStyle(GradientDrawable drawable, int solidColor, int borderColor) {
        drawable.setColor(solidColor);
        // Example: top-left 8 with the other corners 0 gives {8,8,0,0,0,0,0,0}, and cornerRadius
        // is then ignored.
        if (cornerTopLeft > 0 || cornerTopRight > 0 || cornerBottomRight > 0 || cornerBottomLeft > 0) {
            cornerRadii[0] = cornerRadii[1] = cornerTopLeft;
            cornerRadii[2] = cornerRadii[3] = cornerTopRight;
            cornerRadii[4] = cornerRadii[5] = cornerBottomRight;
            cornerRadii[6] = cornerRadii[7] = cornerBottomLeft;
            drawable.setCornerRadii(cornerRadii);
        } else {
            drawable.setCornerRadius(cornerRadius);
        }
        // A strokeWidth of 0 draws no border, and a dashWidth of 0 gives a solid line whatever
        // dashGap is.
        drawable.setStroke(strokeWidth, borderColor, dashWidth, dashGap);
    }

    public final void applyGradientStyle(GradientDrawable drawable, int startColor, int endColor, int borderColor) {
        drawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        drawable.setColors(new int[]{startColor, endColor});
        if (cornerTopLeft > 0 || cornerTopRight > 0 || cornerBottomRight > 0 || cornerBottomLeft > 0) {
            cornerRadii[0] = cornerRadii[1] = cornerTopLeft;
            cornerRadii[2] = cornerRadii[3] = cornerTopRight;
            cornerRadii[4] = cornerRadii[5] = cornerBottomRight;
            cornerRadii[6] = cornerRadii[7] = cornerBottomLeft;
            drawable.setCornerRadii(cornerRadii);
        } else {
            drawable.setCornerRadius(cornerRadius);
        }
        drawable.setStroke(strokeWidth, borderColor, dashWidth, dashGap);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public final ColorStateList createRippleColor(int baseColor, int pressedColor) {
        // States are matched in order, so the empty state set placed last acts as the default.
        // Pressed, focused and activated all map to pressedColor.
        int[][] stateList = {{android.R.attr.state_pressed}, {android.R.attr.state_focused},
                {android.R.attr.state_activated}, new int[]{}};
        int[] colorList = {pressedColor, pressedColor, pressedColor, baseColor};
        return new ColorStateList(stateList, colorList);
    }

    public void setBackgroundColor(int color) {
        // Only the solid style uses this color; when both gradient colors are set, it has no
        // effect on the fill.
        this.backgroundColor = color;
        updateBackground();
    }

    public int dpToPx(float dp) {
        float density = this.context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel. For example, 10dp at density 2.75 gives 27.5 + 0.5 = 28.
        return (int) ((dp * density) + 0.5f);
    }

    @SuppressLint("ObsoleteSdkInt")
    public void updateBackground() {
        StateListDrawable stateListDrawable = new StateListDrawable();
        // The ripple branch needs API 21 and rippleEnabled, which defaults to true when the
        // attribute is absent.
        if (Build.VERSION.SDK_INT >= 21 && rippleEnabled) {
            // A gradient needs both ends to be non-zero. A fully transparent end color counts as
            // unset and leads to the solid style.
            if (gradientStartColor == 0 || gradientEndColor == 0) {
                applySolidStyle(normalDrawable, backgroundColor, strokeColor);
                // With a null mask, the ripple is clipped to the shape of normalDrawable, so it
                // follows the rounded corners.
                RippleDrawable ripple = new RippleDrawable(createRippleColor(backgroundColor, pressedColor), normalDrawable, null);
                view.setBackground(ripple);
            } else {
                applyGradientStyle(normalDrawable, gradientStartColor, gradientEndColor, strokeColor);
                stateListDrawable.addState(new int[]{-android.R.attr.state_pressed}, normalDrawable);
                // && binds tighter than ||, so a pressed drawable is added when both pressed
                // gradient ends are set, or when a pressed stroke color is set.
                if (pressedGradientStart != Integer.MAX_VALUE && pressedGradientEnd != Integer.MAX_VALUE
                        || pressedStrokeColor != Integer.MAX_VALUE) {
                    // A missing pressed gradient color or pressed stroke falls back to the normal one.
                    applyGradientStyle(pressedDrawable,
                            pressedGradientStart == Integer.MAX_VALUE ? gradientStartColor : pressedGradientStart,
                            pressedGradientEnd == Integer.MAX_VALUE ? gradientEndColor : pressedGradientEnd,
                            pressedStrokeColor == Integer.MAX_VALUE ? strokeColor : pressedStrokeColor);
                    stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
                }
                view.setBackground(stateListDrawable);
            }
        } else {
            if (gradientStartColor == 0 || gradientEndColor == 0) {
                applySolidStyle(normalDrawable, backgroundColor, strokeColor);
                stateListDrawable.addState(new int[]{-android.R.attr.state_pressed}, normalDrawable);
                // A pressed solid drawable is added if either the pressed fill or the pressed
                // stroke is set; the missing one falls back to the normal value.
                if (pressedColor != Integer.MAX_VALUE || pressedStrokeColor != Integer.MAX_VALUE) {
                    applySolidStyle(pressedDrawable,
                            pressedColor == Integer.MAX_VALUE ? backgroundColor : pressedColor,
                            pressedStrokeColor == Integer.MAX_VALUE ? strokeColor : pressedStrokeColor);
                    stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
                }
            } else {
                applyGradientStyle(normalDrawable, gradientStartColor, gradientEndColor, strokeColor);
                stateListDrawable.addState(new int[]{-android.R.attr.state_pressed}, normalDrawable);
                if (pressedGradientStart != Integer.MAX_VALUE && pressedGradientEnd != Integer.MAX_VALUE
                        || pressedStrokeColor != Integer.MAX_VALUE) {
                    // A missing pressed gradient color or pressed stroke falls back to the normal one.
                    applyGradientStyle(pressedDrawable,
                            pressedGradientStart == Integer.MAX_VALUE ? gradientStartColor : pressedGradientStart,
                            pressedGradientEnd == Integer.MAX_VALUE ? gradientEndColor : pressedGradientEnd,
                            pressedStrokeColor == Integer.MAX_VALUE ? strokeColor : pressedStrokeColor);
                    stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
                }
            }
            // setBackground exists from API 16; older versions need setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= 16) {
                view.setBackground(stateListDrawable);
            } else {
                view.setBackgroundDrawable(stateListDrawable);
            }
        }
        if (view instanceof TextView) {
            if (pressedTextColor != Integer.MAX_VALUE) {
                // Keeps the current default text color for the unpressed state and uses
                // pressedTextColor only while the view is pressed.
                ColorStateList currentColorStateList = ((TextView) view).getTextColors();
                ColorStateList pressedColorStateList = new ColorStateList(
                        new int[][]{new int[]{-android.R.attr.state_pressed},
                                new int[]{android.R.attr.state_pressed}},
                        new int[]{currentColorStateList.getDefaultColor(), pressedTextColor});
                ((TextView) view).setTextColor(pressedColorStateList);
            }
        }
    }

    public final void loadAttributes(Context context, AttributeSet attrs) {
        // The numbers passed below are positions in the RoundTextView styleable array. An
        // attribute absent from the XML keeps the given default, with MAX_VALUE marking pressed
        // colors that were not set.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundTextView);
        backgroundColor = typedArray.getColor(0, 0);
        gradientStartColor = typedArray.getColor(5, 0);
        gradientEndColor = typedArray.getColor(1, 0);
        pressedColor = typedArray.getColor(2, Integer.MAX_VALUE);
        pressedGradientStart = typedArray.getColor(4, Integer.MAX_VALUE);
        pressedGradientEnd = typedArray.getColor(3, Integer.MAX_VALUE);
        cornerRadius = typedArray.getDimensionPixelSize(6, 0);
        strokeWidth = typedArray.getDimensionPixelSize(18, 0);
        strokeColor = typedArray.getColor(14, 0);
        pressedStrokeColor = typedArray.getColor(17, Integer.MAX_VALUE);
        dashGap = typedArray.getDimensionPixelSize(15, 0);
        dashWidth = typedArray.getDimensionPixelSize(16, 0);
        pressedTextColor = typedArray.getColor(19, Integer.MAX_VALUE);
        pressEffectEnabled = typedArray.getBoolean(11, false);
        selectable = typedArray.getBoolean(13, false);
        cornerTopLeft = typedArray.getDimensionPixelSize(9, 0);
        cornerTopRight = typedArray.getDimensionPixelSize(10, 0);
        cornerBottomLeft = typedArray.getDimensionPixelSize(7, 0);
        cornerBottomRight = typedArray.getDimensionPixelSize(8, 0);
        rippleEnabled = typedArray.getBoolean(12, true);
        // Hands the TypedArray back for reuse, so it must not be read after this point.
        typedArray.recycle();
    }

    public void setCornerRadius(int radius) {
        // radius is taken in dp, whereas the XML value is already in pixels; for example, 8 at
        // density 2 stores 16. Any per-corner radius above zero still overrides it.
        this.cornerRadius = dpToPx(radius);
        updateBackground();
    }
}
