/*
 * Draws a small 3x3 preview in which each digit 1 to 9 in the path fills the matching circle and
 * every other circle is an outline. Order and repeats in the path do not matter, and no lines are
 * drawn.
 */
package com.other.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 手势密码的预览图: 3x3 小圆点, 最近一次输入的圆点实心
 */
public class LockIndicator extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String path = "";

	public LockIndicator(Context context) {
		this(context, null);
	}

	public LockIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStrokeWidth(getResources().getDisplayMetrics().density);
	}

	/**
	 * @param path 圆点编号串, 如 "1235"
	 */
	public void setPath(String path) {
		this.path = path == null ? "" : path;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 36dp is the wanted size, limited by the parent's spec through resolveSize.
		int size = (int) (36 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The grid uses the shorter side, so a non-square view leaves space along its longer side.
		float cell = Math.min(getWidth(), getHeight()) / 3f;
		float radius = cell / 3;
		for (int i = 1; i <= 9; i++) {
			// Looks for the digit character; for example, path "1235" fills circles 1, 2, 3 and 5.
			boolean on = path.indexOf((char) ('0' + i)) >= 0;
			paint.setStyle(on ? Paint.Style.FILL : Paint.Style.STROKE);
			paint.setColor(on ? Color.parseColor("#1E88E5") : Color.parseColor("#9E9E9E"));
			canvas.drawCircle((i - 1) % 3 * cell + cell / 2, (i - 1) / 3 * cell + cell / 2, radius, paint);
		}
	}
}
