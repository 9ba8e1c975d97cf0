/*
 * Draws a three-stage guide animation, one step per draw call: a line grows from the centre point
 * to the goal, then a bitmap pops in at the goal, then line and bitmap may rock together around
 * the centre point. The status field selects the stage, and each stage method moves it on;
 * drawShake reaches the bitmap through drawPhoto, which also redraws the finished line.
 * ScaleDrawParams and ShakeDrawParams supply the per-frame scale and angle.
 */
package com.lorrinex.weilicai.widget.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * 动画model
 * 
 */
public class AnimationViewModel {

	public static final int DRAW_LINE = 10;//引导的线
	public static final int DRAW_PHOTO = 20;//手机图
	public static final int DRAW_SHAKE = 30;//手机点击摇动

	private float centerX, centerY;
	private float goalX, goalY;
	private float halfWayX, halfWayY;
	private int status;
	private Bitmap bmpPhoto;
	private int drawLineSpeed = 15;// 引导的线速度
	private float drawPhotoScale = 600;// 手机缩放
	private static final int SHAKE_DEGREES = 2;// 手机摇动角度参数
	private boolean isShake = false;
	private float degrees = 0.7F;
	private ShakeDrawParams shakeDrawParams;
	private ScaleDrawParams scaleDrawParams;

	public AnimationViewModel(float centerX, float centerY, float goalX, float goalY, Bitmap bmpPhoto) {
		// Default scale rises from 0.5 past 1.05 in 0.04 steps and settles at 1; default angle
		// swings plus or minus 2 degrees in 0.025 steps.
		this(centerX, centerY, goalX, goalY, bmpPhoto, new ShakeDrawParams(0, 0.025f, SHAKE_DEGREES),
				new ScaleDrawParams(0.5f, 1, 0.04f, 0.05f));
	}

	public AnimationViewModel(float centerX, float centerY, float goalX, float goalY, Bitmap bmpPhoto,
			ShakeDrawParams shakeDrawParams, ScaleDrawParams scaleDrawParams) {
		this.centerX = centerX;
		this.centerY = centerY;
		halfWayX = this.centerX;
		halfWayY = this.centerY;
		this.goalX = goalX;
		this.goalY = goalY;
		this.bmpPhoto = bmpPhoto;
		this.status = DRAW_LINE;
		this.shakeDrawParams = shakeDrawParams;
		this.scaleDrawParams = scaleDrawParams;

	}

	public void setDrawPhotoScale(float start) {
		this.drawPhotoScale = start;
	}

	/**
	 * Resets the stage and step values but not the two params objects, so their flags keep
	 * whatever phase they had reached.
	 */
	public void initStatus() {
		status = DRAW_LINE;
		degrees = 1f;
		isShake = false;
		drawPhotoScale = 400;
		drawLineSpeed = 20;
	}

	public void setPosition(float centerX, float centerY, float goalX, float goalY) {
		this.centerX = centerX;
		this.centerY = centerY;
		halfWayX = this.centerX;
		halfWayY = this.centerY;
		this.goalX = goalX;
		this.goalY = goalY;
	}

	public void draw(Canvas canvas, Paint paint) {
		if (status == DRAW_LINE) {
			drawLine(canvas, paint);
		} else if (status == DRAW_PHOTO) {
			drawPhoto(canvas, paint);
		} else if (status == DRAW_SHAKE) {
			drawShake(canvas, paint);
		}
	}

	private void drawLine(Canvas canvas, Paint paint) {
		canvas.save();
		if (status == DRAW_LINE) {
			// Example: centre (0,0), goal (150,0) and speed 15 add 10 px per frame, so the line
			// end reaches the goal on the fifteenth frame.
			halfWayX += (goalX - centerX) / drawLineSpeed;
			halfWayY += (goalY - centerY) / drawLineSpeed;
			// Distances from the centre are compared. Once the line is as long as the full vector,
			// the end is snapped to the goal.
			if (Math.hypot(halfWayX - centerX, halfWayY - centerY) >= Math.hypot(goalX - centerX, goalY - centerY)) {
				halfWayX = goalX;
				halfWayY = goalY;
				this.status = DRAW_PHOTO;
			}
			canvas.drawLine(centerX, centerY, halfWayX, halfWayY, paint);
		} else {
			canvas.drawLine(centerX, centerY, goalX, goalY, paint);
		}
		canvas.restore();
	}

	private void drawPhoto(Canvas canvas, Paint paint) {
		// The scale is read from scaleDrawParams on every frame, replacing any value set by
		// setDrawPhotoScale or initStatus; flag 2 means it has settled at 1.
		drawPhotoScale = scaleDrawParams.getDrawParams();
		if (scaleDrawParams.flag == 2) {
			status = DRAW_SHAKE;
		}
		canvas.save();
		Matrix matrixMana = new Matrix();
		matrixMana.postScale(drawPhotoScale, drawPhotoScale);
		// Puts the centre of the scaled bitmap on the goal; the width and height are halved by
		// integer division before scaling.
		matrixMana.postTranslate(goalX - bmpPhoto.getWidth() / 2 * (drawPhotoScale), goalY - bmpPhoto.getHeight() / 2
				* (drawPhotoScale));
		if (status == DRAW_SHAKE && isShake) {
			canvas.rotate(degrees, centerX, centerY);
		}
		drawLine(canvas, paint);
		canvas.drawBitmap(bmpPhoto, matrixMana, paint);
		canvas.restore();

	}

	private void drawShake(Canvas canvas, Paint paint) {
		// With shaking off the params return their start angle, 0 by default, and drawPhoto skips
		// the rotation as well.
		shakeDrawParams.setStart(isShake);
		degrees = shakeDrawParams.getDrawParams();
		drawPhoto(canvas, paint);

	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getStatus() {
		return status;
	}

	public void setShake(boolean isShake) {
		this.isShake = isShake;
	}
}
