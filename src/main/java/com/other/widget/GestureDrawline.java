/*
 * Turns touches into an ordered list of grid points and draws lines through them. A touch down
 * clears any earlier input and cancels a pending delayed clear. Down, move and up each pass the
 * finger position to touchAt, which adds a newly touched point. Lifting the finger builds the code
 * and reports it through the callback. The selection stays on screen until clearDrawlineState or
 * the next touch down clears it.
 */
package com.other.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.other.common.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码的连线层: 接收触摸, 记录经过的圆点, 画出连线, 抬手时回调
 */
public class GestureDrawline extends View {

	private final List<GesturePoint> points;
	/* 已连上的圆点, 按顺序 */
	private final List<GesturePoint> selected = new ArrayList<>();
	/* 是否校验模式 */
	private final boolean isVerify;
	/* 校验用的密码 */
	private final String passWord;
	private final GestureCallBack callBack;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/* 手指位置 */
	private float moveX, moveY;
	/* 手指是否按在屏幕上 */
	private boolean touching;
	/**
	 * Set after a failed verification, so the lines draw in the error colour until the next clear.
	 */
	private boolean wrong;

	private final Runnable clearRunnable = new Runnable() {
		@Override
		public void run() {
			clearState();
		}
	};

	public GestureDrawline(Context context, List<GesturePoint> points, boolean isVerify, String passWord,
			GestureCallBack callBack) {
		super(context);
		this.points = points;
		this.isVerify = isVerify;
		this.passWord = passWord;
		this.callBack = callBack;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			removeCallbacks(clearRunnable);
			clearState();
			touching = true;
			touchAt(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			if (touching) {
				touchAt(event.getX(), event.getY());
			}
			break;
		case MotionEvent.ACTION_UP:
			if (touching) {
				touchAt(event.getX(), event.getY());
				touching = false;
				finishInput();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			touching = false;
			clearState();
			break;
		default:
			break;
		}
		// Returning true keeps the following move and up events coming to this view.
		return true;
	}

	/* 手指到了 (x, y): 落在未连过的圆点上就连上 */
	private void touchAt(float x, float y) {
		moveX = x;
		moveY = y;
		// Only the point under each reported position is tested, and at most one is added per
		// event, so a point the finger crosses between two events is skipped.
		for (GesturePoint p : points) {
			if (p.contains(x, y) && !selected.contains(p)) {
				p.setPointState(Constants.POINT_STATE_SELECTED);
				selected.add(p);
				break;
			}
		}
		invalidate();
	}

	private void finishInput() {
		// A touch that reached no point reports nothing.
		if (selected.isEmpty()) {
			invalidate();
			return;
		}
		// Point numbers in touch order; for example, points 1, 2, 3 and 5 give "1235".
		StringBuilder code = new StringBuilder();
		for (GesturePoint p : selected) {
			code.append(p.getNum());
		}
		invalidate();
		if (!isVerify) {
			callBack.onGestureCodeInput(code.toString());
		} else if (code.toString().equals(passWord)) {
			callBack.checkedSuccess();
		} else {
			wrong = true;
			for (GesturePoint p : selected) {
				p.setPointState(Constants.POINT_STATE_WRONG);
			}
			callBack.checkedFail();
		}
	}

	/**
	 * 延时清除连线和选中状态
	 *
	 * @param delayTime 毫秒, 0 为立即清除
	 */
	public void clearDrawlineState(long delayTime) {
		// Cancels an earlier pending clear, so only the latest request takes effect.
		removeCallbacks(clearRunnable);
		if (delayTime > 0) {
			postDelayed(clearRunnable, delayTime);
		} else {
			clearState();
		}
	}

	private void clearState() {
		for (GesturePoint p : selected) {
			p.setPointState(Constants.POINT_STATE_NORMAL);
		}
		selected.clear();
		wrong = false;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setColor(wrong ? Color.parseColor("#C70C1E") : Color.parseColor("#1E88E5"));
		for (int i = 1; i < selected.size(); i++) {
			GesturePoint a = selected.get(i - 1);
			GesturePoint b = selected.get(i);
			canvas.drawLine(a.getCenterX(), a.getCenterY(), b.getCenterX(), b.getCenterY(), paint);
		}
		// While the finger is down, a loose line runs from the last point to the finger.
		if (touching && !selected.isEmpty()) {
			GesturePoint last = selected.get(selected.size() - 1);
			canvas.drawLine(last.getCenterX(), last.getCenterY(), moveX, moveY, paint);
		}
	}

	/**
	 * 手势输入的回调
	 */
	public interface GestureCallBack {
		/** 设置模式下, 抬手时的输入 (圆点编号串) */
		void onGestureCodeInput(String inputCode);

		/** 校验模式下, 输入与密码一致 */
		void checkedSuccess();

		/** 校验模式下, 输入与密码不一致 */
		void checkedFail();
	}
}
