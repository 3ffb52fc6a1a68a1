/*
 * Pairs one grid image with its number and the bounds it was laid out at, so the line layer can
 * hit-test touches and find centres. Each state change builds a new oval drawable for the image.
 */
package com.other.widget;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;

import com.other.common.Constants;

/**
 * 手势密码的一个圆点: 编号(1..9), 位置和状态
 */
public class GesturePoint {
	/* 编号, 1..9 逐行 */
	private final int num;
	private final ImageView image;
	/**
	 * These are zero until layout runs, so before then contains matches nothing and the centre is
	 * (0, 0).
	 */
	private int left, top, right, bottom;

	public GesturePoint(ImageView image, int num) {
		this.image = image;
		this.num = num;
		setPointState(Constants.POINT_STATE_NORMAL);
	}

	public int getNum() {
		return num;
	}

	public int getCenterX() {
		return (left + right) / 2;
	}

	public int getCenterY() {
		return (top + bottom) / 2;
	}

	/** 放置圆点 (相对于 GestureContentView) */
	public void layout(int l, int t, int r, int b) {
		left = l;
		top = t;
		right = r;
		bottom = b;
		image.layout(l, t, r, b);
	}

	/** 触点是否落在圆点上 */
	public boolean contains(float x, float y) {
		// The bounds are half-open: an x equal to right lies outside the point.
		return x >= left && x < right && y >= top && y < bottom;
	}

	/** 正常: 灰色圆环; 选中: 蓝色实心; 错误: 红色实心 */
	public void setPointState(int state) {
		GradientDrawable d = new GradientDrawable();
		d.setShape(GradientDrawable.OVAL);
		float density = image.getResources().getDisplayMetrics().density;
		if (state == Constants.POINT_STATE_SELECTED) {
			d.setColor(Color.parseColor("#1E88E5"));
		} else if (state == Constants.POINT_STATE_WRONG) {
			d.setColor(Color.parseColor("#C70C1E"));
		} else {
			d.setColor(Color.TRANSPARENT);
			d.setStroke((int) (2 * density), Color.parseColor("#9E9E9E"));
		}
		image.setImageDrawable(d);
	}
}
