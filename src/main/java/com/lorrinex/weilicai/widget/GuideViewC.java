/*
 * Animated guide view that decodes six images, wraps four of them in AnimationViewModel instances
 * and the other two in bill and hand models, then redraws itself every SPEED milliseconds. init
 * starts the redraw loop, onMeasure records the size, and the first onDraw anchors every model
 * around a point half way across and a third of the way down the view. The public status field
 * picks which layers each frame paints: the bill always, the hand from DRAW_HAND up, and the four
 * photos only at DRAW_RADIATE_PHOTO. Detaching the view removes the pending redraw.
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
import android.view.View;

import com.lorrinex.weilicai.R;
import com.lorrinex.weilicai.util.LocusPassWordView;
import com.lorrinex.weilicai.widget.model.AnimationViewModel;
import com.lorrinex.weilicai.widget.model.FlexScaleDollerModel;
import com.lorrinex.weilicai.widget.model.FlexScaleModel;
import com.lorrinex.weilicai.widget.model.FlexTranslateHandModel;
import com.lorrinex.weilicai.widget.model.ScaleDrawParams;
import com.lorrinex.weilicai.widget.model.ShakeDrawParams;

public class GuideViewC extends View {

	/**
	 * Compared against the DRAW_ constants in onDraw; the starting value 1 equals DRAW_DOLLER, so
	 * only the bill is painted.
	 */
	public int status = 1;

	public GuideViewC(Context context) {
		super(context);
		init();
	}

	public GuideViewC(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public GuideViewC(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private boolean isFirst = true;
	private int viewWidth;
	private int viewHeight;
	/**
	 * Factor applied to the pixel offsets in onDraw; inside init a local variable of the same name
	 * shadows this field.
	 */
	private float scale = LocusPassWordView.sf;
	private Bitmap guideHand;
	private Bitmap guideDoller;
	private Bitmap guideCaculation;
	private Bitmap guideCard;
	private Bitmap guideChartPie;
	private Bitmap guideChartLine;
	private FlexScaleDollerModel dollerModel;
	private FlexTranslateHandModel handModel;
	private AnimationViewModel avChartLine;
	private AnimationViewModel avPie;
	private AnimationViewModel avCard;
	private AnimationViewModel avDoller;
	private AnimationViewModel avCaculation;
	private FlexScaleModel pdv;
	private FlexScaleModel pdvPhone;
	private static final int SPEED = 20;

	public void init() {
		// 加载图片
		guideHand = BitmapFactory.decodeResource(getResources(),
				R.drawable.guide_c_hand);
		guideCaculation = BitmapFactory.decodeResource(getResources(),
				R.drawable.guide_c_caculation);
		guideChartPie = BitmapFactory.decodeResource(getResources(),
				R.drawable.guide_c_pie);
		guideChartLine = BitmapFactory.decodeResource(getResources(),
				R.drawable.guide_c_chart_line);
		guideCard = BitmapFactory.decodeResource(getResources(),
				R.drawable.guide_c_card);
		guideDoller = BitmapFactory.decodeResource(getResources(),
				R.drawable.guide_c_doller);
		// 【晃动参数】间隔帧数,晃动速度,晃动幅值
		ShakeDrawParams shake = new ShakeDrawParams(0, 0.025f, 2);

		// 【缩放参数】初始缩放,最大缩放,缩放中速度,缩放中心比例
		ScaleDrawParams scale = new ScaleDrawParams(0.2f, 1f, 0.08f, 0.05f);

		// 初始化四个AV(Animtion View)
		// 动画组件（初始偏移x，初始偏移y,横幅，纵幅，图片，晃动参数，缩放参数）
		avCaculation = new AnimationViewModel(100, 100, 300, 500,
				guideCaculation, shake, scale);
		// All four photo models share the same shake and scale parameter objects.
		avCard = new AnimationViewModel(100, 100, 300, 500, guideCard, shake,
				scale);
		avPie = new AnimationViewModel(100, 100, 300, 500, guideChartPie,
				shake, scale);
		avChartLine = new AnimationViewModel(100, 100, 300, 500,
				guideChartLine, shake, scale);

		// The bill and hand models are given this view.
		dollerModel = new FlexScaleDollerModel(100, 100, guideDoller, this);
		handModel = new FlexTranslateHandModel(100, 100, guideHand, this);
		// Each init resets status to 1 and starts the frame loop; handler and run are already set
		// here because field initialisers run before the constructor body calls init.
		status = 1;
		// 初次开始帧计数
		handler.postDelayed(run, SPEED);

		isFirst = true;
	}

	/**
	 * Created without a looper argument, so it posts to the looper of the thread that constructs
	 * the view.
	 */
	Handler handler = new Handler();

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// onDraw's first frame reads these sizes to place the models, which relies on measuring
		// happening before the first draw.
		viewWidth = getMeasuredWidth();
		viewHeight = getMeasuredHeight();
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

	/**
	 * Reposts itself after each redraw, so once started the view keeps invalidating every SPEED
	 * ms until it is detached.
	 */
	Runnable run = new Runnable() {
		@Override
		public void run() {
			// 循环回调重绘
			invalidate();
			handler.postDelayed(this, SPEED);
		}
	};

	/**
	 * Values for status. onDraw draws the bill always, the hand at 2 and above, and the photos
	 * only at 4; 3 has no branch of its own, so it draws the same as 2.
	 */
	public static final int DRAW_DOLLER = 0x0001;
	public static final int DRAW_HAND = 0x0002;
	public static final int DRAW_PRESS_BUTTON = 0x0003;
	public static final int DRAW_RADIATE_PHOTO = 0x0004;

	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Positions are set once, on the first frame, and later size changes do not move them.
		// Example: a 1080x1920 view with scale 2 gives origin (540, 640), and the line-chart
		// offset point (540-300, 640-240) = (240, 400).
		if (isFirst) {
			// 首次设置四个动画组件的坐标
			int oX = viewWidth / 2;
			int oY = viewHeight / 3;
			avChartLine.setPosition(oX, oY, oX - 150 * scale, oY - 120 * scale);
			avPie.setPosition(oX, oY, oX - 150 * scale, oY + 150 * scale);
			avCard.setPosition(oX, oY, oX + 110 * scale, oY - 140 * scale);
			avCaculation.setPosition(oX, oY, oX + 200 * scale, oY + 50 * scale);

			dollerModel.setPosition(oX, oY);
			handModel.setPosition(oX, oY);
			isFirst = false;
		}
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);
		paint.setStrokeWidth(2);

		// The photos are painted before the bill and hand, so those two are drawn on top of them.
		if (status == DRAW_RADIATE_PHOTO) {
			// 画四个动画组件
			avCaculation.draw(canvas, paint);
			avCard.draw(canvas, paint);
			avPie.draw(canvas, paint);
			avChartLine.draw(canvas, paint);
		}
		// 画钞票和手
		dollerModel.draw(canvas, paint);
		if (status >= DRAW_HAND) {
			handModel.draw(canvas, paint);
		}
	}
}
