/*
 * Draws a horizontal bar in two layers: a full-width rounded rectangle in bgColor, then a rounded
 * rectangle from the left edge whose width is fgPercent of the view, in fgColor. The colors and
 * the fraction come from XML attributes and can be changed later through the setters.
 */
package com.dralania.compare;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dralania.R;

public class ViewCompareLevel extends View {

    private final Paint fgPaint;
    private int bgColor;
    private int fgColor;
    private float fgPercent;

    private RectF rect;

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public void setFgColor(int fgColor) {
        this.fgColor = fgColor;
        // invalidate makes the new color appear on the next draw.
        invalidate();
    }

    public void setFgPercent(float fgPercent) {
        this.fgPercent = fgPercent;
        invalidate();
    }

    /**
     * The only constructor is the XML-inflation one. Defaults apply when an attribute is missing,
     * such as a half-filled bar.
     */
    public ViewCompareLevel(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.ViewCompareLevel,
                0, 0);

        try {
            bgColor = a.getColor(R.styleable.ViewCompareLevel_bgColor, getResources().getColor(R.color.bbb));
            fgColor = a.getColor(R.styleable.ViewCompareLevel_fgColor, getResources().getColor(R.color.gplus_red));
            fgPercent = a.getFloat(R.styleable.ViewCompareLevel_fgPercent, 0.5f);
        } finally {
            // Recycling in finally returns the TypedArray even if reading an attribute throws.
            a.recycle();
        }

        fgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fgPaint.setStrokeCap(Paint.Cap.ROUND);

        rect = new RectF();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        fgPaint.setColor(bgColor);
        rect.set(0, 0, getWidth(), getHeight());
        // One Paint serves both layers by switching its color; the corner radius is 25 pixels on
        // both axes.
        canvas.drawRoundRect(rect, 25, 25, fgPaint);

        fgPaint.setColor(fgColor);
        // The width is scaled by the fraction: a 200-pixel-wide view at 0.25 fills 50 pixels.
        rect.set(0, 0, getWidth() * fgPercent, getHeight());
        canvas.drawRoundRect(rect, 25, 25, fgPaint);
    }


}
