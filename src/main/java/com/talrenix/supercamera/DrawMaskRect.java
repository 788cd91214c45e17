/*
 * Darkens the canvas outside a viewfinder rectangle by filling four bands around it. All drawing
 * happens in the constructor, so each new instance paints once onto the canvas it is given.
 */
package com.talrenix.supercamera;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

/***
* 绘制取景框外区域
 */
public class DrawMaskRect {
	

	private RectF maskRect;
	private RectF bottomMask;
	private RectF leftMask;
	private RectF rightMask;

	private Canvas canvas;
	
	private Paint strokePaint;
	private Paint fillPaint;

	private RectF topMask;
	
	/**
	 * 构造函数
	 * @param canvas 绘制画布
	 * @param rectF 取景框区域，绘制其外部
	 */
	public DrawMaskRect(Canvas canvas,RectF rectF) {
		this.canvas=canvas;
		this.maskRect=rectF;
		// With a null canvas or rectangle, no masks or paints are created and nothing is drawn.
		if (rectF==null||canvas==null) {
			return;
		}
		// The top and bottom bands span the full width, and the side bands fill only the rows
		// between them. The bottom and right bands start one unit past the frame edge.
		topMask = new RectF(0, 0, this.canvas.getWidth(), maskRect.top);
		bottomMask = new RectF(0, maskRect.bottom + 1, this.canvas.getWidth(), this.canvas.getHeight());
		leftMask = new RectF(0, maskRect.top, maskRect.left, maskRect.bottom + 1);
		rightMask = new RectF(maskRect.right + 1, maskRect.top, this.canvas.getWidth(), maskRect.bottom + 1);
		
		strokePaint = new Paint();
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(1);
		strokePaint.setAlpha(0X40);
		strokePaint.setColor(0x7f7f7f7f);
		strokePaint.setColor(Color.WHITE);
		
		fillPaint = new Paint();
		fillPaint.setAlpha(0xFF);
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(0x7f050505);
		
		// 绘制取景框外的暗灰色的表面
		this.canvas.drawRect(topMask, fillPaint);
		this.canvas.drawRect(bottomMask, fillPaint);
		this.canvas.drawRect(leftMask, fillPaint);
		this.canvas.drawRect(rightMask, fillPaint);
	}

}
