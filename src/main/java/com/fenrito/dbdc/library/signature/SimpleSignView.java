/*
 * Captures a handwritten signature from touch input and keeps three copies: a full-size bitmap
 * shown on screen and two thin-stroked reduced bitmaps, one shrunk by mScaleFactor and one by a
 * fixed 2. Each gesture grows three parallel paths. touchUp draws them into their bitmaps and
 * resets them, while onDraw shows the committed bitmap plus the stroke in progress. onSizeChanged
 * must run before any touch, since it creates the bitmaps and canvases.
 */
package com.fenrito.dbdc.library.signature;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fenrito.dbdc.library.utils.OALog;

public class SimpleSignView extends View
{
	private Path path;
	private Path zoomOutPath;
	private Path zoomOut2Path;

	private float cur_x;
	private float cur_y;

	private float zoomOutCurX;
	private float zoomOutCurY;

	private float zoomOut2CurX;
	private float zoomOut2CurY;
	

	private Canvas mCanvas;
	private Canvas zoomOutCanvas;
	private Canvas zoomOut2Canvas;

	private Bitmap mBitmap;
	private Bitmap zoomOutBitmap;
	private Bitmap zoomOut2Bitmap;
	private Paint paint;
	private Paint zoomOutPaint;
	private Paint zoomOut2Paint;

	/** 对生成的生成的原始图像进行的缩放因子 */
	private int mScaleFactor = 2;

	/**
	 * Pixels of movement along either axis needed before the full-size path gets a new segment;
	 * the reduced paths ignore it.
	 */
	private static final float TOUCH_TOLERANCE = 4;

	private int bw = 0;

	private int bh = 0;

	/**
	 * Set by any move and reset by clear; the getters return null while it is false, so a tap
	 * without movement counts as no signature.
	 */
	private boolean hasDrawed = false;

	public SimpleSignView(Context context)
	{
		super(context);
		init();
	}

	public SimpleSignView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public SimpleSignView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}

	private void init()
	{

		this.setBackgroundColor(Color.WHITE);
		// 初始化画笔
		paint = new Paint(Paint.DITHER_FLAG);
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setStrokeWidth(12);
		paint.setStyle(Paint.Style.STROKE);
		// 设置转弯处的风格
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
		// 初始化路径
		path = new Path();

		//缩放图像的画笔和路径
		zoomOutPaint = new Paint(Paint.DITHER_FLAG);
		zoomOutPaint.setColor(Color.BLACK);
		zoomOutPaint.setAntiAlias(true);
		zoomOutPaint.setDither(true);
		zoomOutPaint.setStrokeWidth(1);
		zoomOutPaint.setStyle(Paint.Style.STROKE);
		// 设置转弯处的风格
		zoomOutPaint.setStrokeCap(Paint.Cap.ROUND);
		zoomOutPaint.setStrokeJoin(Paint.Join.ROUND);

		zoomOutPath = new Path();
		
		
		zoomOut2Paint = new Paint(Paint.DITHER_FLAG);
		zoomOut2Paint.setColor(Color.BLACK);
		zoomOut2Paint.setAntiAlias(true);
		zoomOut2Paint.setDither(true);
		zoomOut2Paint.setStrokeWidth(2);
		zoomOut2Paint.setStyle(Paint.Style.STROKE);
		// 设置转弯处的风格
		zoomOut2Paint.setStrokeCap(Paint.Cap.ROUND);
		zoomOut2Paint.setStrokeJoin(Paint.Join.ROUND);

		zoomOut2Path = new Path();
	}

	/**
	 * 设置对签名进行的缩放因子
	 * 
	 * @param scaleFactor
	 */
	public void setScaleFactor(int scaleFactor)
	{
		// Takes effect only for bitmaps created afterwards, so set it before layout. It must be
		// positive and no larger than either view dimension, or the bitmap sizes divide by zero or
		// come out as zero.
		this.mScaleFactor = scaleFactor;
	}

	/**
	 * 得到画笔，方便外部进行设置
	 * 
	 * @return
	 */
	public Paint getPaint()
	{
		// onDraw sets this paint back to black on every draw, so only its other settings, such as
		// stroke width, persist.
		return this.paint;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);

		bw = w;
		bh = h;

		// 生成一个背景图像
		mBitmap = Bitmap.createBitmap(w, h, Config.ARGB_8888);
		mCanvas = new Canvas(mBitmap);
		
		// Integer division: a 1080x600 view with factor 3 gives a 360x200 bitmap.
		zoomOutBitmap = Bitmap.createBitmap(w / mScaleFactor, h / mScaleFactor, Config.ARGB_8888);
		zoomOutCanvas = new Canvas(zoomOutBitmap);
		
		zoomOut2Bitmap = Bitmap.createBitmap(w / 2, h / 2, Config.ARGB_8888);
		zoomOut2Canvas = new Canvas(zoomOut2Bitmap);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// Undoes the white that clear leaves on this shared paint.
		paint.setColor(Color.BLACK);
		// 恢复上次的状态
		canvas.drawBitmap(mBitmap, 0, 0, null);
		canvas.drawPath(path, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		float x = event.getX();
		float y = event.getY();

		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			touchDown(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			touchMove(x, y);
			break;
		case MotionEvent.ACTION_UP:
			touchUp();
			break;
		}
		invalidate();

		// Returning true keeps the move and up events of the gesture coming to this view.
		return true;
	}

	private void touchDown(float x, float y)
	{
		float zoomOutX = x / mScaleFactor;
		float zoomOutY = y / mScaleFactor;
		
		float zoomOut2X = x / 2;
		float zoomOut2Y = y / 2;

		cur_x = x;
		cur_y = y;
		this.path.moveTo(cur_x, cur_y);

		this.zoomOutCurX = zoomOutX;
		this.zoomOutCurY = zoomOutY;
		this.zoomOutPath.moveTo(zoomOutCurX, zoomOutCurY);
		
		this.zoomOut2CurX = zoomOut2X;
		this.zoomOut2CurY = zoomOut2Y;
		this.zoomOut2Path.moveTo(zoomOut2CurX, zoomOut2CurY);
	}

	private void touchMove(float x, float y)
	{
		float zoomOutX = x / mScaleFactor;
		float zoomOutY = y / mScaleFactor;
		
		float zoomOut2X = x / 2;
		float zoomOut2Y = y / 2;

		float dx = Math.abs(x - cur_x);
		float dy = Math.abs(y - cur_y);
		if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE)
		{
			// Curves to the midpoint with the previous point as control: from (10,10) to (13,15),
			// dy is 5, so the segment ends at (11.5,12.5).
			path.quadTo(cur_x, cur_y, (cur_x + x) / 2, (cur_y + y) / 2);
			cur_x = x;
			cur_y = y;
		}
		
		// The control point equals the current point, so each segment is a straight line to the
		// scaled position, added on every move.
		zoomOutPath.quadTo(zoomOutCurX, zoomOutCurY, zoomOutX, zoomOutY);
		zoomOutCurX = zoomOutX;
		zoomOutCurY = zoomOutY;
		
		
		zoomOut2Path.quadTo(zoomOut2CurX, zoomOut2CurY, zoomOut2X, zoomOut2Y);
		zoomOut2CurX = zoomOut2X;
		zoomOut2CurY = zoomOut2Y;

		this.hasDrawed = true;
	}

	private void touchUp()
	{
		// Committing and then resetting keeps onDraw from drawing a finished stroke twice and lets
		// the next gesture start fresh.
		mCanvas.drawPath(path, paint);
		path.reset();

		zoomOutCanvas.drawPath(zoomOutPath, zoomOutPaint);
		zoomOutPath.reset();
		
		zoomOut2Canvas.drawPath(zoomOut2Path, zoomOut2Paint);
		zoomOut2Path.reset();
	}

	public Bitmap getBitmap()
	{
		// clear wipes mBitmap in place but replaces the reduced bitmaps, so reduced bitmaps
		// returned earlier keep the old signature.
		return this.hasDrawed ? this.mBitmap : null;
	}

	public Bitmap getZoomOutBitmap()
	{
		OALog.print("图宽：" + zoomOutBitmap.getWidth());
		OALog.print("图高：" + zoomOutBitmap.getHeight());
		return this.hasDrawed ? this.zoomOutBitmap : null;
	}
	
	public Bitmap getZoomOut2Bitmap()
	{
		OALog.print("图宽：" + zoomOut2Bitmap.getWidth());
		OALog.print("图高：" + zoomOut2Bitmap.getHeight());
		return this.hasDrawed ? this.zoomOut2Bitmap : null;
	}

	public void clear()
	{
		if (this.mCanvas != null)
		{
			paint.setColor(Color.WHITE);
			// drawPaint fills the whole bitmap whatever the stroke style.
			this.mCanvas.drawPaint(paint);
		}
		
		if(this.zoomOutCanvas != null)
		{
			this.zoomOutBitmap = Bitmap.createBitmap(bw / mScaleFactor, bh / mScaleFactor, Config.ARGB_8888);
			this.zoomOutCanvas = new Canvas(zoomOutBitmap);
		}
		
		if(this.zoomOut2Canvas != null)
		{
			this.zoomOut2Bitmap = Bitmap.createBitmap(bw / 2, bh / 2, Config.ARGB_8888);
			this.zoomOut2Canvas = new Canvas(zoomOut2Bitmap);
		}
		
		this.hasDrawed = false;

		invalidate();
	}

}
