/*
 * Builds a rounded-rectangle or stadium-shaped background for a centered, single-line text button
 * and applies it with setBackground. The constructor reads the corner radius, fill colors, pressed
 * ratio and stroke settings from XML into fields. setSolidColor and setStrokeColor each build a
 * fresh RoundDrawable from those same fields, so changing one setting keeps the others. When the
 * fill is a single color and pressedRatio is above 0.0001, csl and darker derive a pressed color,
 * and the nested drawable swaps its fill as the view's drawable state changes.
 */
package com.ixdebex.music.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.ixdebex.music.R;

/*************************************************************************************************************************
 * 使用XML样式属性的圆角按钮。
 * 1.支持StateList背景色，或基于背景色自动计算按下颜色
 * 2.可动态设置背景色、描边颜色
 * 3.可设置胶囊形态
 */

public final class RoundButton extends AppCompatTextView {

    /**
     * A GradientDrawable that takes its fill from a ColorStateList on each state change. In
     * stadium mode it also sets its corner radius from its bounds.
     */
    private static class RoundDrawable extends GradientDrawable {

        /**
         * When true, onBoundsChange replaces any corner radius with half the shorter side.
         */
        private boolean mIsStadium = false;
        /**
         * Fill colors for each drawable state. Null means the fill is fixed, and the drawable
         * reports only the states its superclass tracks.
         */
        private ColorStateList mSolidColors;
        /**
         * The last fill color set. onStateChange compares against it so that an unchanged color
         * does not cause a redraw.
         */
        private int mFillColor;

        public RoundDrawable(boolean isStadium) {
            super();
            mIsStadium = isStadium;
        }

        /**
         * Applies the list's default color at once, so the fill is right before the first state
         * change arrives.
         */
        public void setSolidColors(ColorStateList colors) {
            mSolidColors = colors;
            setColor(colors.getDefaultColor());
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            // The radius is recomputed on every bounds change, so the radius of 0 set at
            // construction is replaced at layout. For bounds of 300x80 the radius becomes 40.
            if (mIsStadium) {
                RectF rect = new RectF(getBounds());
                float radius = rect.height() > rect.width() ? rect.width() : rect.height();
                radius = radius / 2;// 半径为宽高较小值的一半时,两端都是半圆
                setCornerRadius(radius);
            }
        }

        /**
         * Records the color before passing it on, so onStateChange can tell when the color really
         * changes.
         */
        public void setColor(int color) {
            mFillColor = color;
            super.setColor(color);
        }

        protected boolean onStateChange(int[] stateSet) {
            if (mSolidColors != null) {
                // A state set that matches no entry falls back to 0, which is fully transparent.
                int newColor = mSolidColors.getColorForState(stateSet, 0);
                if (mFillColor != newColor) {
                    setColor(newColor);
                    // Returning true tells the framework that the drawable changed and must be
                    // redrawn.
                    return true;
                }
            }
            return false;
        }

        @Override
        public boolean isStateful() {
            // Without this, the view would not pass pressed and other states to onStateChange, and
            // a derived pressed color would never show.
            return super.isStateful() || (mSolidColors != null && mSolidColors.isStateful());
        }
    }

    /**
     * The factor applied to the fill's HSV value for the pressed state, 0.8 by default. At 0.0001
     * or below, no pressed color is derived.
     */
    float pressedRatio;
    // The button's corner radius. If set to -1,
    // the corners will be completely round.
    int cornerRadius;
    /**
     * Never null after the constructor, which puts in transparent when the attribute is absent.
     * setStrokeColor calls isStateful on it directly.
     */
    ColorStateList solidColor;
    int strokeColor;

    int strokeWidth;

    /**
     * The dash length and gap in pixels, passed to setStroke. With a dash width of 0 the stroke is
     * solid.
     */
    int strokeDashWidth;
    int strokeDashGap;

    public RoundButton(Context context) {
        this(context, null);
    }

    public RoundButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoundButton);
        pressedRatio = ta.getFloat(R.styleable.RoundButton_btnPressedRatio, 0.8f);
        // getLayoutDimension also accepts match_parent, which reads as -1 and selects the stadium
        // shape.
        cornerRadius = ta.getLayoutDimension(R.styleable.RoundButton_btnCornerRadius, 0);
        solidColor = ta.getColorStateList(R.styleable.RoundButton_btnSolidColor);
        strokeColor = ta.getColor(R.styleable.RoundButton_btnStrokeColor, 0);
        strokeWidth = ta.getDimensionPixelSize(R.styleable.RoundButton_btnStrokeWidth, 0);
        strokeDashWidth =
            ta.getDimensionPixelSize(R.styleable.RoundButton_btnStrokeDashWidth, 0);
        strokeDashGap =
            ta.getDimensionPixelSize(R.styleable.RoundButton_btnStrokeDashGap, 0);

        // The TypedArray must be recycled once every attribute has been read.
        ta.recycle();

        // 此句话是排除TextView中间隔开
        setSingleLine(true);
        setGravity(Gravity.CENTER);
        
        // A radius of -1 selects stadium mode. The radius set on the next line is then recomputed
        // from the bounds.
        RoundDrawable bgDrawable = new RoundDrawable(cornerRadius == -1);
        bgDrawable.setCornerRadius(cornerRadius == -1 ? 0f : cornerRadius);
        bgDrawable.setStroke(strokeWidth, strokeColor, strokeDashWidth, strokeDashGap);

        // Without a fill attribute the background is transparent, but a pressed color is still
        // derived from it through darker.
        if (solidColor == null) {
            solidColor = ColorStateList.valueOf(Color.TRANSPARENT);
        }

        // A stateful list from XML is used as it is. A single color gets a pressed variant, or a
        // fixed fill when the ratio is disabled.
        if (solidColor.isStateful()) {
            bgDrawable.setSolidColors(solidColor);
        } else {
            if (pressedRatio > 0.0001f) {
                bgDrawable.setSolidColors(csl(solidColor.getDefaultColor(), pressedRatio));
            } else {
                bgDrawable.setColor(solidColor.getDefaultColor());
            }
        }

        setBackground(bgDrawable);
    }

    /**
     * Converts a color to an opaque grey of the same luma. For opaque red, 255 * 0.299 rounds to
     * 76, which gives ARGB 255, 76, 76, 76.
     */
    int greyer(int clrARGB) {
        // get rgb data.
        int r = (clrARGB & 0x00ff0000) >> 16;
        int g = (clrARGB & 0x0000ff00) >> 8;
        int b = (clrARGB & 0x000000ff);
        // RGB(Red, Green, Blue) is not consistent with human sense of
        // brightness.
        // Y(Luminance) = Red * 0.299 + Green * 0.587 + Blue * 0.114
        // Formula used by the NTSC and PAL television systems
        int y = Math.round(r * 0.299f + g * 0.587f + b * 0.114f);
        return Color.argb(255, y, y, y);
    }

    /**
     * Keeps hue and saturation and scales only the HSV value by ratio. With a ratio of 0.8, a
     * value of 1.0 becomes 0.8.
     */
    int darker(int clrARGB, float ratio) {
        // fully transparent colors are replaced by a translucent grey
        if (clrARGB >> 24 == 0) {
            clrARGB = 0x22808080;
        }
        float[] hsvArray = new float[3];
        Color.colorToHSV(clrARGB, hsvArray);
        hsvArray[2] *= ratio; // V
        return Color.HSVToColor(clrARGB >> 24, hsvArray);
    }

    /**
     * Builds a two-entry list: the darker color when pressed, the given color otherwise.
     */
    ColorStateList csl(int clrARGB, float pressedRatio) {
        int darkerARGB = darker(clrARGB, pressedRatio);
        // ColorStateList uses the first spec that matches. The pressed spec must therefore come
        // before the empty spec, which matches every state.
        int[][] states = new int[][] {new int[] {android.R.attr.state_pressed}, new int[] {}};
        int[] colors = new int[] {darkerARGB, clrARGB};
        return new ColorStateList(states, colors);
    }

     /**
      * Replaces the background with one filled by color. A list from valueOf is not stateful, so
      * the fill gets a derived pressed color unless pressedRatio is 0.0001 or less.
      */
     public void setSolidColor(int color) {
        RoundDrawable bgDrawable = new RoundDrawable(cornerRadius == -1);
         bgDrawable.setCornerRadius(cornerRadius == -1 ? 0f : cornerRadius);
         bgDrawable.setStroke(strokeWidth, strokeColor, strokeDashWidth, strokeDashGap);
         solidColor = ColorStateList.valueOf(color);

         if (solidColor.isStateful()) {
             bgDrawable.setSolidColors(solidColor);
         } else {
             if (pressedRatio > 0.0001f) {
                 bgDrawable.setSolidColors(csl(solidColor.getDefaultColor(), pressedRatio));
             } else {
                 bgDrawable.setColor(solidColor.getDefaultColor());
             }
         }

         setBackground(bgDrawable);
     }

    /**
     * Stores the new stroke color, then builds a new drawable with the current fill, radius and
     * dash settings rather than changing the existing one.
     */
    public void setStrokeColor(int color) {
        strokeColor = color;
        RoundDrawable bgDrawable = new RoundDrawable(cornerRadius == -1);
         bgDrawable.setCornerRadius(cornerRadius == -1 ? 0f : cornerRadius);
         bgDrawable.setStroke(strokeWidth, color, strokeDashWidth, strokeDashGap);

         if (solidColor.isStateful()) {
             bgDrawable.setSolidColors(solidColor);
         } else {
             if (pressedRatio > 0.0001f) {
                 bgDrawable.setSolidColors(csl(solidColor.getDefaultColor(), pressedRatio));
             } else {
                 bgDrawable.setColor(solidColor.getDefaultColor());
             }
         }

         setBackground(bgDrawable);
    }
}
