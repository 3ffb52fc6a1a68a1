/*
 * Lays out nine point images in a 3x3 grid and stacks the line-drawing layer over them at full
 * size. The constructor adds the nine images first and the layer last. As a result, child indexes
 * 0 to 8 are the points, and the layer is drawn on top and receives touches first. onMeasure makes
 * a square from the width, capped by a smaller known height, and onLayout places each point
 * centred in its cell.
 */
package com.other.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码的九宫格: 9 个圆点和其上的连线层, 边长取父布局宽度的正方形.
 * 圆点 i (1..9) 在第 (i-1)%3 列, 第 (i-1)/3 行, 格宽 = getWidth()/3, 圆点居中于格内, 边长为格宽的 2/3.
 */
public class GestureContentView extends ViewGroup {

	private final List<GesturePoint> points = new ArrayList<>();
	private final GestureDrawline gestureDrawline;

	/**
	 * @param isVerify 是否校验模式
	 * @param passWord 校验模式下的密码
	 * @param callBack 输入结果回调
	 */
	public GestureContentView(Context context, boolean isVerify, String passWord,
			GestureDrawline.GestureCallBack callBack) {
		super(context);
		for (int i = 1; i <= 9; i++) {
			ImageView image = new ImageView(context);
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			addView(image);
			points.add(new GesturePoint(image, i));
		}
		gestureDrawline = new GestureDrawline(context, points, isVerify, passWord, callBack);
		addView(gestureDrawline);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = MeasureSpec.getSize(widthMeasureSpec);
		// With no usable width, the screen width is used instead.
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED || size == 0) {
			size = getResources().getDisplayMetrics().widthPixels;
		}
		int height = MeasureSpec.getSize(heightMeasureSpec);
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED && height > 0 && height < size) {
			size = height;
		}
		// Integer steps: a size of 1080 gives cells of 360 and points of 240.
		int pointSize = size / 3 * 2 / 3;
		int pointSpec = MeasureSpec.makeMeasureSpec(pointSize, MeasureSpec.EXACTLY);
		for (int i = 0; i < 9; i++) {
			getChildAt(i).measure(pointSpec, pointSpec);
		}
		int lineSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
		gestureDrawline.measure(lineSpec, lineSpec);
		setMeasuredDimension(size, size);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int cell = (r - l) / 3;
		int pointSize = cell * 2 / 3;
		for (GesturePoint p : points) {
			// For example, point 5 with a cell of 360 sits in column 1, row 1, centred at (540,
			// 540), and is laid out from 420 to 660 on both axes.
			int centerX = (p.getNum() - 1) % 3 * cell + cell / 2;
			int centerY = (p.getNum() - 1) / 3 * cell + cell / 2;
			int left = centerX - pointSize / 2;
			int top = centerY - pointSize / 2;
			p.layout(left, top, left + pointSize, top + pointSize);
		}
		gestureDrawline.layout(0, 0, r - l, b - t);
	}

	/**
	 * 把九宫格放进父布局
	 */
	public void setParentView(ViewGroup parent) {
		parent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * 延时清除连线
	 *
	 * @param delayTime 毫秒
	 */
	public void clearDrawlineState(long delayTime) {
		gestureDrawline.clearDrawlineState(delayTime);
	}
}
