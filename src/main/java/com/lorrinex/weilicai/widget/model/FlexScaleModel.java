/*
 * Draws a bitmap centred on a point and, while status is DRAW_DOLLER, scales it each frame from
 * 0.5 up past 1.05 in 0.05 steps and back down to 1. Once the scale settles, status becomes
 * DRAW_DOLLER_FINISH and later frames reuse the final scale of 1.
 */
package com.lorrinex.weilicai.widget.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * 动画model 缩放
 * 
 */
public class FlexScaleModel {

	public static final int DRAW_DOLLER = 10;
	public static final int DRAW_DOLLER_FINISH = 20;
	public static final float SCALE_PARAM = 40;

	private float centerX, centerY;
	private int status;
	private Bitmap bmp;
	private float drawPhotoScale = 600;// 缩放
	private ScaleDrawParams scaleDrawParams;

	public FlexScaleModel(float centerX, float centerY, Bitmap bmp) {
		this.centerX = centerX;
		this.centerY = centerY;
		this.bmp = bmp;
		this.status = DRAW_DOLLER;
		scaleDrawParams = new ScaleDrawParams(0.5f, 1, 0.05f, 0.05f);
	}

	public void setDrawPhotoScale(float start) {
		this.drawPhotoScale = start;
	}

	public void initStatus() {
		status = DRAW_DOLLER;
		drawPhotoScale = 400;
		// A new params object is needed to replay the pop-in, since the old one holds flag 2 and
		// would return 1 at once; the 400 set above is replaced on the next frame.
		scaleDrawParams = new ScaleDrawParams(0.5f, 1, 0.05f, 0.05f);
	}

	public void setPosition(float centerX, float centerY) {
		this.centerX = centerX;
		this.centerY = centerY;
	}

	public void draw(Canvas canvas, Paint paint) {
		canvas.save();
		if (status == DRAW_DOLLER) {
			drawPhotoScale = scaleDrawParams.getDrawParams();
			if (scaleDrawParams.flag == 2) {
				status = DRAW_DOLLER_FINISH;
			}
		}

		Matrix matrixMana = new Matrix();
		matrixMana.postScale(drawPhotoScale, drawPhotoScale);
		matrixMana.postTranslate(centerX - bmp.getWidth() / 2 * (drawPhotoScale),
				centerY - bmp.getHeight() / 2 * (drawPhotoScale));
		canvas.drawBitmap(bmp, matrixMana, paint);
		canvas.restore();
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
