/*
 * Draws a count badge: a filled red circle with white centred text near the top-right corner of
 * its bounds. The constructor sets radius, text size and a baseline offset in density-independent
 * units. onBoundsChange turns the bounds into a circle centre, and draw paints both shapes from
 * that centre.
 */
package com.dralania.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import com.androidquery.util.AQUtility;

public class BadgeDrawable extends Drawable {

	private float							centerX, centerY, radius;

	private Paint							bgPaint			= new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint							txtPaint		= new Paint(Paint.ANTI_ALIAS_FLAG);
	private String							text			= "0";
	private float							txtAlignment	= 0;

	private Context							context;

	public BadgeDrawable(Context c) {

		this.context = c;

		bgPaint.setColor(Color.RED);
		bgPaint.setStyle(Style.FILL);

		radius = AQUtility.dip2pixel(c, 8);

		txtPaint.setColor(Color.WHITE);
		txtPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 9, c.getResources().getDisplayMetrics()));
		txtPaint.setTextAlign(Align.CENTER);

		// drawText treats y as the baseline, so putting it 4dp below the centre lowers the glyphs
		// toward the middle of the circle.
		txtAlignment = AQUtility.dip2pixel(c, 4);
	}

	@Override
	public void draw(Canvas canvas) {

		canvas.drawCircle(centerX, centerY, radius, bgPaint);
		canvas.drawText(text, centerX, centerY + txtAlignment, txtPaint);
	}

	@Override
	public void setAlpha(int alpha) {

	}

	@Override
	public void setColorFilter(ColorFilter cf) {

	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public int getIntrinsicWidth() {
		return AQUtility.dip2pixel(context, 18);
	}

	@Override
	public int getIntrinsicHeight() {
		return AQUtility.dip2pixel(context, 10);
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);

		// Badge sits in the top-right corner of the bounds
		centerX = bounds.right - radius;
		// With a 16px radius and bounds right 100, top 0, the centre is (84, 8): the right edge
		// meets the bounds and the top overhangs by half a radius.
		centerY = bounds.top + radius / 2;

	}

	public void setText(String x) {
		// The new string appears on the next draw; this method does not request one.
		text = x;
	}
}
