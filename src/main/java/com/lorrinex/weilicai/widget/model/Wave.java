/*
 * Draws a filled, endlessly scrolling wave whose water level and swell ease toward targets.
 * setSize lays out quarter-wavelength points, setEarning maps an amount to a fill fraction, and
 * each draw call shifts the points right by SPEED, takes the level and swell from ChangeParams and
 * fills the area under a chain of quadratic curves. Until setEarning is called, ChangeParams keeps
 * the level at 0, the top edge, and the swell at 5.
 */
package com.lorrinex.weilicai.widget.model;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 波浪model
 * 
 */
public class Wave {

	private float mMoveLen;
	private float mLeftSide;
	private float mWaveHeight = 50;
	private float mWaveWidth = 100;
	private Path mWavePath = new Path();
	private int mViewWidth;
	private int mViewHeight;
	private List<Point> mPointsList = new ArrayList<Point>();
	private float mLevelLine;
	private ChangeParams changeParams = new ChangeParams();
	public final static int DIVIDE = 100;
	public final static float SPEED = 7;

	public Wave(int mViewWidth, int mViewHeight) {
		setSize(mViewWidth, mViewHeight);
	}

	public void setSize(int mViewWidth, int mViewHeight)
	{
		this.mViewWidth = mViewWidth;
		this.mViewHeight = mViewHeight;

		// Runs before mWaveHeight is reassigned, so the starting swell is 50 on the first call and
		// the previous width/8 on later ones.
		changeParams.initData(mViewHeight, (int) mWaveHeight,5);


		mLevelLine = mViewHeight;
		mWaveHeight = mViewWidth / 8.0F;

		Log.e("wave***", mViewHeight + "---" + mLevelLine);

		mWaveWidth = 1 * mViewWidth;// 波浪宽度
		mLeftSide = -this.mWaveWidth;
		// mWaveWidth equals the view width, so this is round(1.5) = 2, giving 2*4+1+4 = 13 points
		// spanning -W to 2W.
		int wCount = (int) Math.round(mViewWidth / mWaveWidth + 0.5);
		mPointsList.clear();
		for (int i = 0; i < wCount * 4 + 1 + 4; i++) {
			float px = i * mWaveWidth / 4 - mWaveWidth;
			float py = 0;
			// Within each wavelength the points go level, below, level, above, so each pair after
			// an even point forms a quadTo control point and end point.
			switch (i % 4) {
			case 0:
			case 2:
				py = mLevelLine;
				break;
			case 1:
				py = mLevelLine + mWaveHeight;
				break;
			case 3:
				py = mLevelLine - mWaveHeight;
				break;

			default:
				break;
			}
			mPointsList.add(new Point(px, py));
		}
	}

	public void setEarning(float earning) {
		changeParams.setPercent(getPercent(earning));
	}


	public void draw(Canvas canvas, Paint mPaint) {
		mWaveHeight = changeParams.getWaveHeight();
		mMoveLen += SPEED;
		mLevelLine = changeParams.getLineHeight();

		mLeftSide += SPEED;

		for (int i = 0; i < mPointsList.size(); i++) {
			mPointsList.get(i).setX(mPointsList.get(i).getX() + SPEED);
			switch (i % 4) {
			case 0:
			case 2:
				mPointsList.get(i).setY(mLevelLine);
				break;
			case 1:
				mPointsList.get(i).setY(mLevelLine + mWaveHeight);
				break;
			case 3:
				mPointsList.get(i).setY(mLevelLine - mWaveHeight);
				break;

			default:
				break;
			}
		}

		// After one wavelength of travel the points go back to their start; the pattern repeats
		// every wavelength, so the jump does not show.
		if (mMoveLen >= mWaveWidth) {
			mMoveLen = 0;
			resetPoints();
		}
		mWavePath.reset();
		int i = 0;
		mWavePath.moveTo(mPointsList.get(i).getX(), mPointsList.get(i).getY());
		// The loop ends with i on the last point, 12 of 13, whose x starts the closing edge along
		// the bottom back to mLeftSide.
		for (; i < mPointsList.size() - 2; i = i + 2) {
			mWavePath.quadTo(mPointsList.get(i + 1).getX(), mPointsList.get(i + 1).getY(), mPointsList.get(i + 2)
					.getX(), mPointsList.get(i + 2).getY());
		}
		mWavePath.lineTo(mPointsList.get(i).getX(), mViewHeight);
		mWavePath.lineTo(mLeftSide, mViewHeight);
		mWavePath.close();
		canvas.drawPath(mWavePath, mPaint);
	}

	private void resetPoints() {
		mLeftSide = -mWaveWidth;
		for (int i = 0; i < mPointsList.size(); i++) {
			float px = i * mWaveWidth / 4 - mWaveWidth;
			mPointsList.get(i).setX(px);
		}
	}


	class ChangeParams {
		private float lineStart, lineEnd = 0;
		private int waveHeightEnd;
		private float currentLineHeight = 0, currentWaveHeight, waveHeightStart;

		public ChangeParams() {
		}

		public ChangeParams(int levelLineStart, double percent, int waveHeightStart, int waveHeightEnd) {
			initData(levelLineStart, waveHeightStart, waveHeightEnd);
		}

		public void initData(int levelLineStart, int waveHeightStart, int waveHeightEnd) {
			this.lineStart = levelLineStart;
			this.waveHeightStart = waveHeightStart;
			this.waveHeightEnd = waveHeightEnd;
		}

		public ChangeParams(int levelLineStart, double percent) {
			this(levelLineStart, percent, 40, 5);
		}

		public float getLineHeight() {
			// Moves a hundredth of the gap to lineEnd per call and stops at lineEnd when heading
			// to smaller values; 400 to 200 takes 100 frames of -2.
			currentLineHeight += (lineEnd - lineStart) / DIVIDE;
			if (currentLineHeight < lineEnd) {
				currentLineHeight = lineEnd;
			}
			return currentLineHeight;
		}

		public float getWaveHeight() {
			// waveHeightStart is a float, so this divides in float: 50 to 5 moves -0.45 per frame
			// until held at 5.
			currentWaveHeight += (waveHeightEnd - waveHeightStart) / DIVIDE;
			if (currentWaveHeight < waveHeightEnd) {
				currentWaveHeight = waveHeightEnd;
			}
			return currentWaveHeight;
		}

		public void setPercent(double percent) {
			currentLineHeight = lineStart;
			currentWaveHeight = waveHeightStart;
			lineEnd = (int) (lineStart * (1.0 - percent));
		}
	}

	/**
	 * Maps an amount to a fill fraction, 0.2 per band and linear within it: up to 100, 1000,
	 * 10000, 50000, then up to Integer.MAX_VALUE. For example 550 gives 0.2 + 0.2*450/900 = 0.3.
	 * Negative amounts fall into the second branch, so -800 gives 0.
	 */
	private double getPercent(double incoming) {
		if (incoming >= 0 && incoming <= 100) {
			return 0 + 0.2 * incoming / 100;
		} else if (incoming <= 1000) {
			return 0.2 + 0.2 * (incoming - 100) / (1000 - 100);
		} else if (incoming <= 10000) {
			return 0.4 + 0.2 * (incoming - 1000) / (10000 - 1000);
		} else if (incoming <= 50000) {
			return 0.6 + 0.2 * (incoming - 10000) / (50000 - 10000);
		} else {
			return 0.8 + 0.2 * (incoming - 50000) / (Integer.MAX_VALUE - 50000);
		}
	}
}
