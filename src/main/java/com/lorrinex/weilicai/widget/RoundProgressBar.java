/*
 * Circular progress ring with a centred percentage, styled from RoundProgressBar attributes with
 * defaults. setValue starts an animation that resets progress to zero and then, from a handler,
 * raises it by 0.51 every SPEED ms through setProgress, which caps it at the stored value and
 * requests a redraw. onDraw paints the ring, a white disc inside it, the percentage text in STROKE
 * style, and a progress arc or wedge sized from progress and max. The size is captured on the
 * first measure only, and the centre and radius come from it.
 */
package com.lorrinex.weilicai.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.lorrinex.weilicai.R;
import com.lorrinex.weilicai.util.CommonUtil;

//@formatter:off
public class RoundProgressBar extends View{
	/**
	 * 画笔对象
	 */
	private Paint paint;
	/**
	 * 圆环的颜色
	 */
	private int roundColor;
	/**
	 * 圆环进度的颜色
	 */
	private int roundProgressColor;
	/**
	 * 中间进度百分比的字符串的颜色
	 */
	private int textColor;
	/**
	 * 中间进度百分比的字符串的字体大小
	 */
	private float textSize;
	/**
	 * 圆环的宽度
	 */
	private float roundWidth;
	/**
	 * 最大进度
	 */
	private float max;
	/**
	 * 当前进度
	 */
	private double progress;
	/**
	 * 是否显示中间的进度
	 */
	private boolean textIsDisplayable;
	
	/**
	 * 进度的风格，实心或者空心
	 */
	private int style;
	
	/**
	 * Values for the style attribute; the centre text is drawn only for STROKE.
	 */
	public static final int STROKE = 0;
	public static final int FILL = 1;
	
	/**
	 * 确保V已经进行了测量
	 */
	private boolean isMessure = false;
	
	public RoundProgressBar(Context context) {
		this(context, null);
	}
	
	public RoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint = new Paint();
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
		//获取自定义属性和默认值
		roundColor = mTypedArray.getColor(R.styleable.RoundProgressBar_roundColor, Color.RED);
		roundProgressColor = mTypedArray.getColor(R.styleable.RoundProgressBar_roundProgressColor, Color.GREEN);
		textColor = mTypedArray.getColor(R.styleable.RoundProgressBar_textColor, Color.GREEN);
		textSize = mTypedArray.getDimension(R.styleable.RoundProgressBar_textSize, 15);
		roundWidth = mTypedArray.getDimension(R.styleable.RoundProgressBar_roundWidth, 5);
		max = mTypedArray.getInteger(R.styleable.RoundProgressBar_max, 100);
		textIsDisplayable = mTypedArray.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
		style = mTypedArray.getInt(R.styleable.RoundProgressBar_style, 0);
		mTypedArray.recycle();
	}
	
	private int	mViewWidth;
	private int	mViewHeight;
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Only the first measure pass is kept, so later size changes do not move the drawing.
		if (!isMessure) {
			isMessure = true;
			mViewHeight = getMeasuredHeight();
			mViewWidth = getMeasuredWidth();
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int centreY  = mViewHeight/2;
		int centreX = mViewWidth/2;
		// The radius comes from the width alone, so the stroke's outer edge touches the left and
		// right edges. Example: width 200 with roundWidth 10 gives radius 95, and the stroke spans
		// 90 to 100 from the centre.
		int radius = (int)(centreX - roundWidth / 2);//半径
 	   
		//画最外层的大圆环
	   paint.setColor(roundColor); //设置圆环的颜色
	   paint.setStyle(Paint.Style.STROKE); //设置空心
	   paint.setStrokeWidth(roundWidth); //设置圆环的宽度
	   paint.setAntiAlias(true);  //消除锯齿
	   canvas.drawCircle(centreX, centreY, radius, paint); //画出圆环
	   
	   //画最外层的填充白色圆
	   paint.setColor(Color.WHITE); //设置填充颜色
	   paint.setStyle(Paint.Style.FILL); //设置实心
	   paint.setAntiAlias(true);  //消除锯齿
	   // Radius centreX - roundWidth is the ring's inner edge, so the white disc fills exactly the
	   // inside of the ring.
	   canvas.drawCircle(centreX, centreY,(float)(centreX-roundWidth), paint); //画出填充圆
	   
	   
	   Log.e("log", centreX+"-"+centreY);
	   paint.setStrokeWidth(0);
	   paint.setColor(textColor);
	   paint.setTextSize(textSize);
	   paint.setTypeface(Typeface.DEFAULT); //设置字体
	   double percent = (double)progress/(double)max * 100;  //中间的进度百分比
	   String sPercent = CommonUtil.customFormat("###,###.##", percent);
	   float textWidth = paint.measureText(sPercent); //获取当前文字的长度
	   // The number is centred horizontally with its baseline on the centre line. A half-size "%"
	   // follows it directly, and the third-size caption sits one textSize below.
	   if(textIsDisplayable && percent >= 0 && style == STROKE){
		   float textCenter = centreX - textWidth / 2;
		   canvas.drawText(sPercent, textCenter, centreY, paint); //画出进度百分比
		   paint.setTextSize(textSize/2);
		   paint.measureText(String.valueOf(percent));
		   canvas.drawText("%",  textCenter + textWidth, centreY, paint);//画出百分比的符号
		   paint.setTextSize(textSize/3);
		   String sWord = "平均收益率";
		   float textWidthWord = paint.measureText(sWord);
		   canvas.drawText("平均收益率",  centreX - textWidthWord / 2,  centreY + textSize, paint);//画出说明文字
	   }
	   
	   //画圆弧 ，画圆环的进度
	   
	  
	   //设置进度是实心还是空心s
	   paint.setStrokeWidth(roundWidth); //设置圆环的宽度
	   paint.setColor(roundProgressColor);  //设置进度的颜色
	   RectF oval = new RectF(centreX - radius, centreY - radius, centreX + radius, centreY + radius);  //用于定义的圆弧的形状和大小的界限
	   
	   switch (style) {
	   case STROKE:{
		   paint.setStyle(Paint.Style.STROKE);
		//参数：RectF 圆的外切矩形的四个点
           //Startangle 圆弧的起始角度，单位为度
       //Sweepangle 圆弧的角度，单位为度 取决于后计算的数值，有最大值来换算得出
           //UseCenter 如果为true，包括弧形两边的线段将弧形围起来。false为不围起来，只是一条弧线
		   float sweepAngle = (float)(progress/max/0.16) * 360;
		   canvas.drawArc(oval, -90, sweepAngle, false, paint);  //根据进度画圆弧  
		   break;
	   }
	   // The FILL wedge starts at 3 o'clock (0 degrees), not at the top, closes through the
	   // centre, and is skipped while progress is zero.
	   case FILL:{
		   paint.setStyle(Paint.Style.FILL_AND_STROKE);
		   if(progress !=0)
			   canvas.drawArc(oval, 0, (float)(progress/max/0.16) * 360, true, paint);  //根据进度画圆弧
		   break;
	   }
	   default:
		   break;
	   }	
	}
	
	public synchronized float getMax() {
		return max;
	}
	
	/**
	 * Negative values are rejected; the new max takes effect on the next redraw.
	 */
	public synchronized void setMax(float max) {
		if(max < 0){
			throw new IllegalArgumentException("max not less than 0");
		}
		this.max = max;
	}
	private float value;
	/**
	 * Cleared only by reset, so once an animation has started, later setValue calls just store the
	 * value and the ring does not restart until reset is called.
	 */
	private boolean	isRun = false; //当当前的动画正在运行时，不再响应下一次动画。
	/**
	 * Restarts the animation from zero toward the last stored value.
	 */
	public void reset(){
		isRun = false; //取消隐藏运行的动画
		setValue(value);
	}
	public synchronized void setValue(float value) {
		this.value = value;
		// The runnable reads value on every step, so a call made while it is still running changes
		// its target mid-run.
		if (!isRun) {
			progress = 0;
			handler.removeCallbacks(runnable); //防止重复计算占用cpu,一旦有新任务立刻覆盖前一个任务
			handler.postDelayed(runnable, 100);
			isRun = true; //设置正在运行动画（Animation）,忽略第二次后续的赋值请求
		}	
	}
	private static final int SPEED = 50;
	Handler handler = new Handler();
	Runnable runnable = new Runnable() {
		
		@Override
		public void run() {
			// Example: value 8 takes 16 steps (0.51 x 16 = 8.16), which setProgress caps at 8; the
			// next run finds progress no longer below value and stops reposting.
			if (progress < value) {
				handler.postDelayed(runnable, SPEED);
				progress+=0.51;
			}
			setProgress(progress);
		}
	};
	
	public synchronized double getProgress() {
		return progress;
	}
	
	public synchronized void setProgress(double progress) {
		if(progress < 0){
			throw new IllegalArgumentException("progress not less than 0");
		}
		// The cap is the stored value, not max. postInvalidate allows this to be called from a
		// thread other than the UI thread.
		this.progress = progress>=value?value:progress;
		postInvalidate();
	}
	
	public int getCricleColor() {
		return roundColor;
	}

	/**
	 * The colour and size setters do not redraw; changes appear on the next invalidate.
	 */
	public void setCricleColor(int cricleColor) {
		this.roundColor = cricleColor;
	}

	public int getCricleProgressColor() {
		return roundProgressColor;
	}

	public void setCricleProgressColor(int cricleProgressColor) {
		this.roundProgressColor = cricleProgressColor;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public float getTextSize() {
		return textSize;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public float getRoundWidth() {
		return roundWidth;
	}

	public void setRoundWidth(float roundWidth) {
		this.roundWidth = roundWidth;
	}
}
