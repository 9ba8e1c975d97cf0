/*
 * Custom view that plays the same staged guide animation as GuideViewA, but multiplies the
 * figures' target offsets and the phone's scale argument by a factor read from
 * LocusPassWordView.sf. A Handler loop invalidates about every 10 ms. onDraw sets the model
 * positions once on the first frame, around half the width and a third of the height, then draws
 * the phone, the dollar and the five figures in the order their status values allow.
 */
package com.lorrinex.weilicai.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.lorrinex.weilicai.R;
import com.lorrinex.weilicai.util.LocusPassWordView;
import com.lorrinex.weilicai.widget.model.AnimationViewModel;
import com.lorrinex.weilicai.widget.model.FlexScaleModel;

public class GuideViewB extends View{
	private Bitmap guideManA;
    private Bitmap guideManB;
    private Bitmap guideWomanA;
    private Bitmap guideWomanB;
    private Bitmap guideWomanC;

    private Bitmap guideDoller;
    private Bitmap guidePhone;

    private AnimationViewModel avmManA;
    private AnimationViewModel avmManB;
    private AnimationViewModel avmWomanA;
    private AnimationViewModel avmWomanB;
    private AnimationViewModel avmWomanC;

    private FlexScaleModel pdv;
    private FlexScaleModel pdvPhone;

    private int viewWidth;
    private int viewHeight;

    private boolean isFirst = true;
    private boolean isManBDraw = false;
    private boolean isWomanADraw = false;
    private boolean isWomanBDraw = false;
    private boolean isWomanCDraw = false;

    /**
     * Read once when the view is constructed, before init runs; later changes to sf do not reach
     * this view.
     */
    private float scale = LocusPassWordView.sf;
    
    /**
     * Bound to the looper of the thread that constructs the view.
     */
    Handler handler = new Handler();
    /**
     * Redraws about every 10 ms, and each run reposts itself until the runnable is removed from
     * handler, which onDetachedFromWindow does.
     */
    Runnable run = new Runnable() {
		@Override
		public void run() {
			invalidate();
			handler.postDelayed(run, 10);
		}
    };
    
	/**
	 * The other constructors delegate here, so init runs once per construction.
	 */
	public GuideViewB(Context con, AttributeSet att, int defStyle){
		super(con, att, defStyle);
		init();
	}
	
	public GuideViewB(Context con, AttributeSet att) {
		this(con, att, 0);
	}
	
	public GuideViewB(Context con) {
		this(con, null);
	}

	
	/**
	 * Public, so a caller can run it again. It re-decodes the bitmaps, rebuilds the models, posts
	 * the redraw runnable and sets isFirst so positions are recomputed on the next draw.
	 */
	public void init(){
		// decode the bitmaps from the drawable resources
        guidePhone = BitmapFactory.decodeResource(getResources(), R.drawable.guide_b_phone);
        guideManA = BitmapFactory.decodeResource(getResources(), R.drawable.guide_b_man_a);
        guideManB = BitmapFactory.decodeResource(getResources(), R.drawable.guide_b_man_b);
        guideWomanA = BitmapFactory.decodeResource(getResources(), R.drawable.guide_b_woman_a);
        guideWomanB = BitmapFactory.decodeResource(getResources(), R.drawable.guide_b_woman_b);
        guideWomanC = BitmapFactory.decodeResource(getResources(), R.drawable.guide_b_woman_c);
        guideDoller = BitmapFactory.decodeResource(getResources(), R.drawable.guide_b_doller);
        
        // Logs 0 and 0, since no measure pass has run yet.
        Log.e("measure", viewWidth + "#######" + viewHeight);
        
        avmManA = new AnimationViewModel(100, 100, 300, 500, guideManA);
        avmManB = new AnimationViewModel(100, 100, 300, 500, guideManB);
        avmWomanA = new AnimationViewModel(100, 100, 300, 500, guideWomanA);
        avmWomanB = new AnimationViewModel(100, 100, 300, 500, guideWomanB);
        avmWomanC = new AnimationViewModel(100, 100, 300, 500, guideWomanC);
        pdv = new FlexScaleModel(100, 100, guideDoller);
        pdvPhone = new FlexScaleModel(100, 100, guidePhone);
        
        handler.postDelayed(run, 10);
        
        isFirst = true;
	}
	
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Read after super.onMeasure, so these hold this pass's size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        Log.e("measure", viewWidth + "***" + viewHeight);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Ends the redraw loop with the view.
        handler.removeCallbacks(run);
        super.onDetachedFromWindow();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Positions need the measured size, so they wait for the first draw.
        if (isFirst) {
            int cx = viewWidth / 2;
            int cy = viewHeight / 3;
            // With a 720x1280 view and scale 1.5, cx = 360 and cy = 426, and avmManA's pair
            // becomes (360, 426) and then (120, 163.5); the offsets are passed unrounded.
            avmManA.setPosition(cx, cy, cx - 160 * scale, cy - 175 * scale);
            avmManB.setPosition(cx, cy, cx - 50 * scale, cy + 240 * scale);
            avmWomanA.setPosition(cx, cy, cx + 140 * scale, cy - 140 * scale);
            avmWomanB.setPosition(cx, cy, cx + 200 * scale, cy + 100 * scale);
            avmWomanC.setPosition(cx, cy, cx - 180 * scale, cy + 100 * scale);
            pdv.setPosition(cx, cy);
            pdvPhone.setPosition(cx, cy);

            // 400 scaled by the same factor, which gives 600 at scale 1.5.
            pdvPhone.setDrawPhotoScale(400*scale);
            isFirst = false;
        }

        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2f);
        // status 20: model has reached its moving stage; 30: model has finished
        if (pdv.getStatus() == 20) {
            // Reached only while the dollar's status is exactly 20; from then on each figure is
            // enabled when the one before it reaches 20, and WomanB when either WomanA or WomanC
            // does.
            avmManA.draw(canvas, paint);
            // The flags latch true, so a figure stays visible once enabled even if its
            // predecessor's status changes.
            if (avmManA.getStatus() == 20) {
                isManBDraw = true;
            }
            if (isManBDraw) {
                avmManB.draw(canvas, paint);
            }
            if (avmManB.getStatus() == 20) {
                isWomanADraw = true;
            }
            if (isWomanADraw) {
                avmWomanA.draw(canvas, paint);
            }
            if (avmWomanA.getStatus() == 20) {
                isWomanCDraw = true;
                isWomanBDraw = true;
            }
            if (isWomanCDraw) {
                avmWomanC.draw(canvas, paint);
            }
            if (avmWomanC.getStatus() == 20) {
                isWomanBDraw = true;
            }
            if (isWomanBDraw) {
                avmWomanB.draw(canvas, paint);
            }
            // Once avmWomanC reports 30, all five figures are told to shake, and again on every
            // later frame.
            if (avmWomanC.getStatus() == 30) {
                avmManA.setShake(true);
                avmManB.setShake(true);
                avmWomanA.setShake(true);
                avmWomanB.setShake(true);
                avmWomanC.setShake(true);
            }
        }
        // The phone is drawn every frame over the figures; the dollar follows only while the
        // phone's status is 20.
        pdvPhone.draw(canvas, paint);
        if (pdvPhone.getStatus() == 20) {
            pdv.draw(canvas, paint);
        }

    }

}
