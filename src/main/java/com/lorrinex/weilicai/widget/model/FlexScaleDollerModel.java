/*
 * Draws a bitmap centred on a point, scaled per frame according to the status field of a shared
 * GuideViewC, and moves that status on when each stage ends. At status 1 it pops in from 0.5 past
 * 1.05 to 1 and then sets status 2. At status 3 it dips to 0.9 and back to 1 and then sets status
 * 4. At any other status it reuses the last scale, so the bitmap stays still. Its own status field
 * is only stored and returned; draw never reads it.
 */
package com.lorrinex.weilicai.widget.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.lorrinex.weilicai.widget.GuideViewC;

/**
 * 动画model 缩放
 * 
 */
public class FlexScaleDollerModel {

	public static final int DRAW_DOLLER = 10;
	public static final int DRAW_DOLLER_FINISH = 20;
	public static final float SCALE_PARAM = 40;

	private float centerX, centerY;
	private int status;
	private Bitmap bmp;
	/**
	 * Used as is until the first status-1 frame replaces it.
	 */
	private float drawPhotoScale = 600;// 缩放
	private ScaleDrawParams scaleDrawParams;
	private PressButtonParams pressButtonParams;
	private GuideViewC guideViewC;

	public FlexScaleDollerModel(float centerX, float centerY, Bitmap bmp, GuideViewC guideViewC) {
		this.centerX = centerX;
		this.centerY = centerY;
		this.guideViewC = guideViewC;
		this.bmp = bmp;
		this.status = DRAW_DOLLER;
		scaleDrawParams = new ScaleDrawParams(0.5f, 1, 0.05f, 0.05f);
		pressButtonParams = new PressButtonParams(1f, 0.01f, 0.1f);
	}

	public void setPosition(float centerX, float centerY) {
		this.centerX = centerX;
		this.centerY = centerY;
	}

	public void draw(Canvas canvas, Paint paint) {
		canvas.save();
		if (guideViewC.status == 1) {
			drawPhotoScale = scaleDrawParams.getDrawParams();
			if (scaleDrawParams.flag == 2) {
				guideViewC.status = 2;
			}
		} else if (guideViewC.status == 3) {
			drawPhotoScale = pressButtonParams.getDrawParams();
			if (pressButtonParams.flag == 2) {
				guideViewC.status = 4;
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
