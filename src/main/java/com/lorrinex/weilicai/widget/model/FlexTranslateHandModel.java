/*
 * Draws a bitmap near a point and slides it vertically according to the status of a shared
 * GuideViewC. At status 2 it rises into place and then sets status 3; at status 3 it moves up 15
 * px and back but leaves the status for other code to advance. Until status 2 the offset keeps its
 * initial 600, placing the bitmap far below the point.
 */
package com.lorrinex.weilicai.widget.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.lorrinex.weilicai.widget.GuideViewC;

/**
 * 动画model 平移
 * 
 */
public class FlexTranslateHandModel {

	public static final int DRAW_DOLLER = 10;
	public static final int DRAW_DOLLER_FINISH = 20;
	public static final float SCALE_PARAM = 40;

	private float centerX, centerY;
	private int status;
	private Bitmap bmp;
	private float drawPhotoTranslate = 600;// 平移
	private ScaleDrawParams scaleDrawParams;
	private PressButtonParams pressButtonParams;
	private GuideViewC guideViewC;

	public FlexTranslateHandModel(float centerX, float centerY, Bitmap bmp, GuideViewC guideViewC) {
		this.centerX = centerX;
		this.centerY = centerY;
		this.guideViewC = guideViewC;
		this.bmp = bmp;
		this.status = DRAW_DOLLER;
		// Example with a 120 px tall bitmap: the offset starts at 80, the first step to 86 already
		// passes 60 + 20, then it falls by 6 per frame to 56 and snaps to 60.
		scaleDrawParams = new ScaleDrawParams(bmp.getHeight() / 1.5f, bmp.getHeight() / 2, 6, 20);
		pressButtonParams = new PressButtonParams(bmp.getHeight() / 2, 3, 15);
	}

	public void setPosition(float centerX, float centerY) {
		this.centerX = centerX;
		this.centerY = centerY;
	}

	public void draw(Canvas canvas, Paint paint) {
		canvas.save();
		if (guideViewC.status == 2) {
			drawPhotoTranslate = scaleDrawParams.getDrawParams();
			if (scaleDrawParams.flag == 2) {
				guideViewC.status = 3;
			}
		} else if (guideViewC.status == 3) {
			drawPhotoTranslate = pressButtonParams.getDrawParams();
		}
		Matrix matrixMana = new Matrix();
		matrixMana.postTranslate(centerX - bmp.getWidth() / 3, centerY - bmp.getHeight() / 2 - SCALE_PARAM
				+ drawPhotoTranslate);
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
