// Stand-in for HoloGraphLibrary's LineGraph (the library is not served): draws its lines on a Canvas.
package com.echo.holographlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * Straight segments between each line's points, with a dot on every point. x maps linearly from
 * the smallest to the largest x of all points across the width; y from the range set by
 * setRangeY, or else from the points' own range, bottom to top.
 */
public class LineGraph extends View {

    private final ArrayList<Line> lines = new ArrayList<Line>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float padding;
    private boolean rangeYSet;
    private float minY, maxY;

    public LineGraph(Context context) {
        this(context, null);
    }

    public LineGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        padding = 6 * density;
        paint.setStrokeWidth(2 * density);
    }

    public void setRangeY(float min, float max) {
        minY = min;
        maxY = max;
        rangeYSet = true;
        postInvalidate();
    }

    public void addLine(Line line) {
        lines.add(line);
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE;
        float lowY = Float.MAX_VALUE, highY = -Float.MAX_VALUE;
        for (Line line : lines) {
            for (LinePoint p : line.getPoints()) {
                minX = Math.min(minX, p.getX());
                maxX = Math.max(maxX, p.getX());
                lowY = Math.min(lowY, p.getY());
                highY = Math.max(highY, p.getY());
            }
        }
        if (minX > maxX) {
            return;
        }
        if (rangeYSet) {
            lowY = minY;
            highY = maxY;
        }

        float usableWidth = getWidth() - 2 * padding;
        float usableHeight = getHeight() - 2 * padding;
        float spanX = maxX - minX;
        float spanY = highY - lowY;

        for (Line line : lines) {
            paint.setColor(line.getColor());
            float lastX = 0, lastY = 0;
            boolean first = true;
            for (LinePoint p : line.getPoints()) {
                // A single x or y value is drawn in the middle.
                float xPercent = spanX == 0 ? 0.5f : (p.getX() - minX) / spanX;
                float yPercent = spanY == 0 ? 0.5f : (p.getY() - lowY) / spanY;
                float x = padding + xPercent * usableWidth;
                float y = getHeight() - padding - yPercent * usableHeight;
                if (!first) {
                    canvas.drawLine(lastX, lastY, x, y, paint);
                }
                canvas.drawCircle(x, y, paint.getStrokeWidth() * 2, paint);
                lastX = x;
                lastY = y;
                first = false;
            }
        }
    }
}
