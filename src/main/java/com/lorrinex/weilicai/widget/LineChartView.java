/*
 * Animated chart of four yield values, each drawn as a point that climbs from the base axis to its
 * height, with an icon, a percentage label, a shaded area beneath and lines between the points.
 * The values come from either setChartMax overload and are read again on every frame, so changing
 * them retargets the animation. onMeasure derives the axis geometry from the size it is offered
 * and calls init, which rebuilds the points at zero height and decodes their icons; onDraw indexes
 * those lists, so it needs init to have run first. A handler loop invalidates every 40 ms while
 * the view is attached, and each draw advances the points one step.
 */
package com.lorrinex.weilicai.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.lorrinex.weilicai.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//@formatter:off
@SuppressLint("DrawAllocation")//问题所在：初始化变量　onSeasureFinish初始化
public class LineChartView extends View {
	//自定义变量
	public  String[] Data;//刻度值
	/**
	 * XPoint stays at 30; the other geometry values below are defaults that onMeasure replaces
	 * with values derived from the view size.
	 */
	public  int XPoint = 30;//原点Ｘ坐标    
	public  int YPoint = 260;//原点Ｙ坐标
	public  int XScale = 90;//Ｘ坐标刻度大小 
	public  int YScale = 80;//Ｙ坐标刻度大小
	public  int XLength = 600;//Ｘ坐标长度 
	public  int YLength =240;//Ｙ坐标长度
	public  String[] XLabel = {"躺在银行","抱着某宝","英明的你","微理财用户"};//Ｘ坐标label
	
	public  String[] YLabel = {"0","4","8","12","18"};//Ｙ坐标label
	public  int x = XPoint;//X预设值
	public  int y = YPoint;//Y预设值
    
	// 每个点的坐标值
	public float maxY1 = 0;//银行平均收益率
	public float maxY2 = 0;//宝宝平均收益率
	public float maxY3 = 0;//个人平均收益率
	public float maxY4 = 0;//微理财平均收益率  
	
	/**
	 * Four entries rebuilt by init, in the order bank, xBao, you, wellatix, and matched by index
	 * with bitmaps.
	 */
	private List<PointVertical> points = new ArrayList<PointVertical>();
    //bitmap list
	private List<Bitmap> bitmaps = new ArrayList<Bitmap>();	
	/**
	 * Pixels per percentage unit, because the label "4" sits one YScale step up. Example: YScale
	 * 80 gives 20, so a yield of 3.5 plots 70 px above the base axis.
	 */
	public float avgMax = 0;//Y轴比例

	Handler handler = new Handler();

	Runnable run = new Runnable() {
		@Override
		public void run() {
			// 循环回调重绘
			invalidate();
			handler.postDelayed(this, 40);
		}
	};

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Removing first keeps a detach and re-attach from running two loops at once.
		handler.removeCallbacks(run);
		handler.post(run);
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(run);
		super.onDetachedFromWindow();
	}

	public LineChartView(Context context) {
		super(context);
	}

	public LineChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LineChartView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		System.out.println("0");
	}
	
	/**
	* 设置四个点的值 
	*/ 
	public void setChartMax(float y1,float y2,float y3,float y4){
		// The values are only stored here; onDraw copies them into the points on the next frame.
		maxY1 = y1;
		maxY2 = y2;
		maxY3 = y3;
		maxY4 = y4;
	}
	
	/**
	 * Expects the keys bank, xBao, you and wellatix. If a key is missing or the JSON is malformed,
	 * the trace is printed and any values read before the failure are kept.
	 */
	public void setChartMax(String msg){
		JSONObject maxObj;
		try {
			maxObj = new JSONObject(msg);
				maxY1= (float) maxObj.getDouble("bank");
				maxY2=(float)maxObj.getDouble("xBao");
				maxY3=(float)maxObj.getDouble("you");
				maxY4=(float)maxObj.getDouble("wellatix");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 初始化数据
	 */
	private void init(){
		// This is integer division, so YScale 82 also gives 20.
		avgMax = YScale/4;
	
		// Every measure pass creates new points at height zero, so the climb starts over from the
		// axis.
		points.clear();
		// Points sit at odd eighths of XLength. Example: width 750 gives XLength 720 and XScale
		// 90, so the points are at x = 120, 300, 480 and 660.
		PointVertical point1 = new PointVertical(XPoint + XScale, maxY1 * avgMax);
		points.add(point1); 
		
		PointVertical point2 = new PointVertical(XPoint + XScale * 3, maxY2 * avgMax);
		points.add(point2);
		
		PointVertical point3 = new PointVertical(XPoint + XScale * 5, maxY3 * avgMax);
		points.add(point3);
		
		PointVertical point4 = new PointVertical(XPoint + XScale * 7, maxY4 * avgMax);
		points.add(point4);
		
		// The icon for each point is taken by index, so the resource order here decides which icon
		// sits above which point.
		bitmaps.clear();
		Bitmap bitmap1 = BitmapOOMSolution(R.drawable.ic_averageincoming00);
		bitmaps.add(bitmap1);
		Bitmap bitmap2 = BitmapOOMSolution(R.drawable.ic_averageincoming03);
		bitmaps.add(bitmap2);
		Bitmap bitmap3 = BitmapOOMSolution(R.drawable.ic_averageincoming02);
		bitmaps.add(bitmap3);
		Bitmap bitmap4 = BitmapOOMSolution(R.drawable.ic_averageincoming01);
		bitmaps.add(bitmap4);
		
		// Restarts the frame loop with a 500 ms delay, replacing any loop that is already pending.
		handler.removeCallbacks(run);
		handler.postDelayed(run, 500);
		
	}
	/**
	 * 适配屏幕大小
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
              int width=MeasureSpec.getSize(widthMeasureSpec);
              int height=MeasureSpec.getSize(heightMeasureSpec);
              // Sizes come from the measure specs, not the measured result. Example: height 418
              // gives YPoint 400, YScale 80 and YLength 360.
              YPoint=height-18;
              XLength=width-XPoint;
              XScale=XLength/8;
              YScale=YPoint/5;
              YLength=YPoint-YScale/2;
              init();
	}


	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		//设置每个动画点的值
		points.get(0).setMaxY(maxY1*avgMax);//银行平均收益率
		points.get(1).setMaxY(maxY2*avgMax);//宝宝平均收益率
		points.get(2).setMaxY(maxY3*avgMax);//个人平均收益率
		points.get(3).setMaxY(maxY4*avgMax);//微理财平均收益率
		
		// 画布，从这里开画
		// 轴刻度 
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);//Y轴刻度
		paint.setAntiAlias(true);
		paint.setColor(getResources().getColor(R.color.xColor));
		paint.setTextSize(36);
		
		Paint paintx = new Paint();
		paintx.setStyle(Paint.Style.STROKE);//X轴刻度
		paintx.setAntiAlias(true);
		paintx.setStrokeWidth(3);
		paintx.setColor(getResources().getColor(R.color.xColor));
		paintx.setTextSize(36);
		
		Paint paint1 = new Paint();//动态点及点值
		paint1.setTextSize(30);
		paint1.setStyle(Paint.Style.STROKE);
		paint1.setAntiAlias(true);
		paint1.setColor(getResources().getColor(R.color.pointColor));
										
		Paint paint2 = new Paint();
		paint2.setStyle(Paint.Style.STROKE);//动态线
		paint2.setAntiAlias(true);
		paint2.setColor(getResources().getColor(R.color.pointColor));
		
		Paint paint3 = new Paint();
		paint3.setStyle(Paint.Style.STROKE);//动态点内圈
		paint3.setAntiAlias(true);
		paint3.setColor(getResources().getColor(R.color.pointColor));
		
		
		// 轴数据显示
		for (int i = 0; YScale * i < YLength; i++) {
			try {
				if (i<4) {
				   canvas.drawText(YLabel[i], XPoint-22,
						 YPoint - YScale*i+5, paint);
				}else {
					canvas.drawText(YLabel[i], XPoint-22,
							 YPoint - YScale*i-YScale/2+5, paint);
				}
			} catch (Exception e) {
			}
		}
		
		// Y,X周轴 
		canvas.drawLine(XPoint, YPoint, XPoint + XLength, YPoint, paintx);// 底轴
                
		// 轴刻度                  
		paint.setColor(getResources().getColor(R.color.cutoffLine));// 刻度颜色                                
		// Grid lines at steps 1 to 3, plus the top line at 4.5 steps to match the raised last
		// label; the base axis is drawn above.
		for (int i = 0; i < YLabel.length-2; i++) {
			canvas.drawLine(XPoint, YPoint - YScale*(i+1), XPoint + XLength,
					YPoint - YScale*(i+1), paint);
		}
		canvas.drawLine(XPoint, YPoint - YScale*4-YScale/2, XPoint + XLength,
				YPoint - YScale*4-YScale/2, paint);
		
		paint.setColor(getResources().getColor(R.color.xTextColor));// 点坐标颜色
		// Polyline for Data. If Data is null or shorter than the grid, the exception is caught and
		// that column is skipped. A segment is drawn only when both ends parse, but the dot for an
		// unparsable value is still drawn at y -999.
		for (int i = 0; XScale * i < XLength; i++) {                      
			try {
				if (i>0 && YCoord(Data[i-1])!=-999 && YCoord(Data[i])!=-999) {
				canvas.drawLine(XPoint + XScale *(i-1), YCoord(Data[i-1]), 
						XPoint + XScale * i, YCoord(Data[i]), paint);
				}
				canvas.drawCircle(XPoint + XScale * i, YCoord(Data[i]), 2, paint);
			} catch (Exception e) {
			}
		}
		
		//填充
		paint.setTextSize(14);
		paint.setAlpha(20);
		paint.setStyle(Paint.Style.FILL);
		Path path = new Path(); 
		// The outline runs from the base below the first point, through every point, and back to
		// the base below the last point, so the fill covers the area under the line.
		int j = points.size()-1;
		path.moveTo( points.get(0).getX(), YPoint);
		for (int i = 0; i < points.size(); i++) {
			PointVertical p = points.get(i);
			// Each frame moves the point one step, so the climb speed follows the 40 ms loop: 5 px
			// a frame is 125 px per second.
			p.updateY();
			path.lineTo(p.getX(),YPoint-p.getY());
			p.drawPoint(canvas, paint1, paint3);//点
			// Each icon is centred on its point with its bottom 24 px above it. The text baseline
			// is 16 px above the icon's top, at a fixed 40 px left of the point.
			canvas.drawBitmap(bitmaps.get(i), p.getX() - bitmaps.get(i).getWidth() / 2, 
	    		  YPoint - p.getY() - bitmaps.get(i).getHeight() - 24, paint1);
	      // The label shows the current animated height, so it counts up. Example: y 70 with
	      // avgMax 20 gives 3.5, and the rounding keeps at most two decimals.
	      canvas.drawText(Math.round(((float)p.getY()/avgMax)*100)/100f+"%", p.getX()-40, 
	    		  YPoint - p.getY() - bitmaps.get(i).getHeight() - 40, paint1);
		}
		path.lineTo(points.get(j).getX(), YPoint);
		path.close();
		//绘制填充
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(getResources().getColor(R.color.pointColor));
		paint.setAlpha(21);
		canvas.drawPath(path, paint);
		drawLine(canvas, paint2, points);
	}
	
	private void drawLine(Canvas canvas,Paint paint,List<PointVertical> points){
		// Straight segments join consecutive points at their current heights; with fewer than two
		// points nothing is drawn.
		PointVertical old = new PointVertical(XPoint,0);
		for (int i = 1; i < points.size(); i++) {
			old = points.get(i-1);
			canvas.drawLine(old.getX(), YPoint - old.getY(),
					points.get(i).getX(), YPoint - points.get(i).getY(), paint);
			
		}
	}
	
   // 设定曲线位置
	private int YCoord(String y0){
		// -999 is returned when y0 cannot be parsed. Otherwise the value is scaled so that
		// YLabel[1] (4) equals one YScale step, in integer arithmetic. Example: "8" with YScale 80
		// and YPoint 400 gives 400 - 80*8/4 = 240.
		int y = -999;
		
		try {
			y = Integer.parseInt(y0); // 去常量
			y = YPoint - (int)( YScale * y / Integer.parseInt(YLabel[1]));
		} catch (Exception e) {
		}
		return y;
	}
	
	/**
	 * 防止图片OOM问题
	 */
	private Bitmap BitmapOOMSolution(int resId) {
		BitmapFactory.Options option = new BitmapFactory.Options();
		option.inPreferredConfig = Bitmap.Config.ARGB_8888;
		option.inPurgeable = true;
		option.inInputShareable = true;
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId,
				option);
		return bitmap;
	}
	
	class PointVertical {
		private float y = 0;
		private float x;
		private float maxY;

		public PointVertical(float x, float maxY) {
			this.x = x;
			this.maxY = maxY;
			this.y = 0;
		}

		public void setMaxY(float maxY) {
			this.maxY = maxY;
		}

		public float getMaxY() {
			return this.maxY;
		}

		public float getX() {
			return this.x;
		}

		/**
		 * 通过可变速度赋值达到动态效果
		 */
		public void updateY() {
			// The point moves 5 px a frame until it is within 10 px of the target, then 1 px a
			// frame, and then it snaps to the target. Example: for a target of 72, thirteen frames
			// reach 65 and seven more reach 72. A target below the current height makes it drop at
			// once.
			if (y < maxY-10){
				y += 5;
			}else if(y < maxY) {
				y += 1;
			}else{
				y = maxY;
			}		 
		}

		public float getY() {
			return this.y;
		}

		public void drawPoint(Canvas canvas, Paint paint, Paint paint1) {
			paint.setColor(getResources().getColor(R.color.pointColor));
			paint.setStyle(Paint.Style.FILL);
			// The filled dot has radius 5 and the ring radius 12. The first paint is switched to
			// FILL style, and the labels drawn with that same paint in onDraw afterwards inherit
			// that style.
			canvas.drawCircle(x, YPoint - y, 5, paint);
			canvas.drawCircle(x, YPoint - y, 12, paint1);
		}
	}
}
