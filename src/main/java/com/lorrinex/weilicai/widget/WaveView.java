/*
 * Draws a filled circle, a wave clipped to that circle, and two lines of text centred in the view.
 * The Wave model is created in onSizeChanged for the current size. It is handed the earning
 * whenever the earning is set, reset or the model is recreated, and it is drawn only after
 * setEarning has been called once. While the view is visible, onDraw schedules the next frame
 * every 30 ms, which keeps the wave moving without a timer.
 */
package com.lorrinex.weilicai.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.lorrinex.weilicai.R;
import com.lorrinex.weilicai.widget.model.Wave;

/**
 * 圆形水波：圆内的水位按收益（{@link #setEarning(float)}）升到对应高度，
 * 波浪不断流动，圆心写着数值和说明文字。
 * 属性：bgColor 圆的底色，waveColor 水波颜色。
 */
public class WaveView extends View {

	/** 每帧间隔（毫秒） */
	private static final long FRAME_DELAY = 30;

	private int bgColor;
	private int waveColor;

	private Wave wave;
	private float earning;
	/**
	 * This separates "not set yet" from an earning of 0; the wave is neither fed nor drawn until
	 * it is true.
	 */
	private boolean hasEarning;

	/**
	 * Empty defaults give onDraw's drawText non-null text before setStr is called.
	 */
	private String value = "";
	private String label = "";

	private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path clipPath = new Path();

	public WaveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WaveView);
		bgColor = a.getColor(R.styleable.WaveView_bgColor, Color.rgb(0xf2, 0xf7, 0xfd));
		waveColor = a.getColor(R.styleable.WaveView_waveColor, Color.rgb(0x3f, 0x9c, 0xf2));
		a.recycle();
		bgPaint.setColor(bgColor);
		wavePaint.setColor(waveColor);
		textPaint.setColor(Color.rgb(0x33, 0x33, 0x33));
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * @param value 圆心显示的数值
	 * @param label 数值下方的说明，如 "预期收益"
	 */
	public void setStr(String value, String label) {
		this.value = value == null ? "" : value;
		this.label = label == null ? "" : label;
		invalidate();
	}

	/**
	 * 设置收益，水位从底部升到对应高度
	 */
	public void setEarning(float earning) {
		this.earning = earning;
		hasEarning = true;
		// wave is null before the first layout; the value is kept here and handed over in
		// onSizeChanged.
		if (wave != null) {
			wave.setEarning(earning);
		}
		invalidate();
	}

	/**
	 * 水位回到底部重新上升
	 */
	public void reset() {
		// The stored earning is sent again. Before any setEarning call the wave is left alone.
		if (wave != null && hasEarning) {
			wave.setEarning(earning);
		}
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A zero size keeps the previous wave and clip path.
		if (w <= 0 || h <= 0) {
			return;
		}
		// Wave 的点列表只在构造时建立，尺寸变化时换一个新的
		wave = new Wave(w, h);
		if (hasEarning) {
			wave.setEarning(earning);
		}
		clipPath.reset();
		// The radius is half the shorter side: a 300×400 view gets radius 150 centred at (150,
		// 200), and the wave is clipped to that circle.
		clipPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (wave == null) {
			return;
		}
		int w = getWidth();
		int h = getHeight();
		canvas.save();
		// save and restore confine the clip to the circle and the wave; the text after it is drawn
		// unclipped.
		canvas.clipPath(clipPath);
		canvas.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, bgPaint);
		if (hasEarning) {
			wave.draw(canvas, wavePaint);
		}
		canvas.restore();

		float size = Math.min(w, h);
		// In a 280 px square view the value is drawn 40 px tall and the label about 23.3 px, with
		// the label's baseline 40 px below the value's.
		textPaint.setTextSize(size / 7);
		canvas.drawText(value, w / 2f, h / 2f, textPaint);
		textPaint.setTextSize(size / 12);
		canvas.drawText(label, w / 2f, h / 2f + size / 7, textPaint);

		// 显示期间持续重绘，波浪流动
		if (getVisibility() == VISIBLE) {
			// Each draw queues the next one, so the loop stops while the view is not VISIBLE and
			// starts again with the next draw after that.
			postInvalidateDelayed(FRAME_DELAY);
		}
	}
}
