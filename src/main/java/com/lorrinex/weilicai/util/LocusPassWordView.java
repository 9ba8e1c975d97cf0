/*
 * Draws a 3×3 grid of circles inside the largest centred square and records, in order, the circles
 * the finger passes through. onSizeChanged computes the nine centres and the radius. onTouchEvent
 * passes each touch position to addPointAt, which appends at most one newly hit circle per event.
 * onDraw renders the stored path plus a trailing segment to the finger. On lift the sequence
 * becomes a comma-separated string for the listener, while a cancel wipes it.
 */
package com.lorrinex.weilicai.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码（九宫格）。格子编号按行从左到右、从上到下为 0..8：
 * <pre>
 * 0 1 2
 * 3 4 5
 * 6 7 8
 * </pre>
 * 手指抬起时若经过了至少一个点，回调 {@link OnCompleteListener#onComplete(String)}，
 * 密码为依次经过的格子编号，以逗号分隔，如 "0,1,2"。
 */
public class LocusPassWordView extends View {

	/**
	 * 设计稿（宽 640）像素到屏幕像素的比例：屏幕短边 / 640。
	 * 类加载时即按屏幕算好，任何界面都可以直接使用。
	 */
	public static float sf;

	static {
		DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
		// Taking the shorter screen side keeps the ratio the same in both orientations; a 720×1280
		// screen gives 720 / 640 = 1.125.
		sf = Math.min(dm.widthPixels, dm.heightPixels) / 640f;
	}

	private static final int COLOR_NORMAL = Color.rgb(0xcc, 0xcc, 0xcc);
	private static final int COLOR_SELECTED = Color.rgb(0x3f, 0x9c, 0xf2);

	/** 九个点的圆心，下标即格子编号 */
	private final float[] pointX = new float[9];
	/**
	 * Filled in by onSizeChanged; until the first layout every centre and the radius are 0.
	 */
	private final float[] pointY = new float[9];
	private float radius;

	/** 已经过的格子，按经过顺序 */
	private final List<Integer> selected = new ArrayList<Integer>();
	/** 手指当前位置，用于画最后一段连线；未按下时为 -1 */
	private float touchX = -1, touchY = -1;

	private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private OnCompleteListener onCompleteListener;

	public LocusPassWordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Stroke widths are in dp and scaled by density, so 2 dp becomes 6 px at density 3.
		circlePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
		linePaint.setColor(COLOR_SELECTED);
		linePaint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
		linePaint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
		this.onCompleteListener = onCompleteListener;
	}

	/**
	 * 清除已画的手势
	 */
	public void clearPassword() {
		selected.clear();
		// -1 marks that no finger is down, which makes onDraw skip the segment to the finger.
		touchX = touchY = -1;
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// 九宫格取居中的正方形，每格一个点
		float side = Math.min(w, h);
		float cell = side / 3;
		float left = (w - side) / 2;
		float top = (h - side) / 2;
		// In a 600×900 view: side = 600, cell = 200, left = 0, top = 150, radius = 60, and point 4
		// (the middle) lands at (300, 450).
		radius = cell * 0.3f;
		for (int i = 0; i < 9; i++) {
			pointX[i] = left + cell * (i % 3) + cell / 2;
			pointY[i] = top + cell * (i / 3) + cell / 2;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A new gesture starts from an empty path; the previous gesture stays drawn until this
			// point.
			selected.clear();
			touchX = x;
			touchY = y;
			addPointAt(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			touchX = x;
			touchY = y;
			addPointAt(x, y);
			break;
		// After lifting, the path stays on screen and only the trailing segment goes away.
		case MotionEvent.ACTION_UP:
			touchX = touchY = -1;
			// If no circle was hit there is no password, so the listener is not called.
			if (!selected.isEmpty() && onCompleteListener != null) {
				onCompleteListener.onComplete(getPassword());
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			clearPassword();
			break;
		}
		invalidate();
		// Returning true for every action keeps the MOVE and UP events of the gesture coming to
		// this view.
		return true;
	}

	/**
	 * 落在某点圆内且该点还未经过时记下它
	 */
	private void addPointAt(float x, float y) {
		// Only the event's own position is tested, and the loop stops at the first hit, so one
		// event adds at most one circle.
		for (int i = 0; i < 9; i++) {
			float dx = x - pointX[i];
			float dy = y - pointY[i];
			// Comparing squared distances needs no square root. The contains check keeps each
			// digit unique, so a password has 1 to 9 entries.
			if (dx * dx + dy * dy <= radius * radius && !selected.contains(i)) {
				selected.add(i);
				return;
			}
		}
	}

	private String getPassword() {
		StringBuilder sb = new StringBuilder();
		// Selected [0, 4, 8] gives "0,4,8".
		for (int i = 0; i < selected.size(); i++) {
			if (i > 0) {
				sb.append(',');
			}
			sb.append(selected.get(i));
		}
		return sb.toString();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 连线：依次连接经过的点，再连到手指位置
		for (int i = 1; i < selected.size(); i++) {
			int a = selected.get(i - 1);
			int b = selected.get(i);
			canvas.drawLine(pointX[a], pointY[a], pointX[b], pointY[b], linePaint);
		}
		// touchX is -1 after UP or CANCEL, so the segment to the finger appears only while a
		// finger is down.
		if (!selected.isEmpty() && touchX >= 0) {
			int last = selected.get(selected.size() - 1);
			canvas.drawLine(pointX[last], pointY[last], touchX, touchY, linePaint);
		}
		// 点：外圈，经过的点再画实心内圆
		for (int i = 0; i < 9; i++) {
			boolean on = selected.contains(i);
			// One Paint is shared by every circle, so its colour and style are set again on each
			// pass.
			circlePaint.setColor(on ? COLOR_SELECTED : COLOR_NORMAL);
			circlePaint.setStyle(Paint.Style.STROKE);
			canvas.drawCircle(pointX[i], pointY[i], radius, circlePaint);
			if (on) {
				circlePaint.setStyle(Paint.Style.FILL);
				// The filled dot is a third of the ring's radius.
				canvas.drawCircle(pointX[i], pointY[i], radius / 3, circlePaint);
			}
		}
	}

	/**
	 * 手势画完的回调
	 */
	public interface OnCompleteListener {
		/**
		 * @param password 经过的格子编号（0..8），以逗号分隔，如 "0,1,2"
		 */
		void onComplete(String password);
	}
}
