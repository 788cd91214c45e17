/*
 * Draws a centred zoom indicator: fixed inner and outer rings, a thicker ring whose radius maps
 * the current zoom index linearly between them, and the zoom ratio as text. setCurrentZoom must
 * supply the index and ratio list before the ring and label reflect them. The most recently
 * constructed instance is kept in a static field.
 */
package com.talrenix.supercamera;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.List;

public class DrawZoomCircle {
	
	private List zoomList;
	private float outerRadius=400;
	private int index;
	private Paint circlePaint,textPaint;
	private float innerRadius;
	private float zoomRadius;
	private static DrawZoomCircle instance;

	public DrawZoomCircle(Canvas canvas){
		// Only a portrait canvas rescales the rings; otherwise outerRadius stays 400 and
		// innerRadius stays 0. A width of 1080 gives an outer radius of 405 and an inner radius of
		// 101.25.
		if(canvas.getWidth()<canvas.getHeight()){
			outerRadius=canvas.getWidth()*3/8;
			innerRadius=outerRadius/4;
		}
		setDrawZoomCircle(this);
		circlePaint = new Paint();
		circlePaint.setStyle(Paint.Style.STROKE);
		circlePaint.setStrokeWidth(3f);
		circlePaint.setAntiAlias(true);
		circlePaint.setColor(Color.WHITE);
		
		textPaint=new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(30);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.WHITE);
		
	}
	
	public void setCurrentZoom(int index,List zoomRatios){
		zoomList=zoomRatios;
		if(zoomList!=null){
			this.index=index;
			// Indexes outside the list bounds are clamped to the first or last entry.
			if(this.index<0){
				this.index=0;
			}else if(index>zoomRatios.size()-1){
				this.index=zoomRatios.size()-1;
			}
			// With 11 ratios, index 5, inner 101.25 and outer 405, the ring radius is 5*303.75/10
			// + 101.25 = 253.125.
			zoomRadius=this.index*(outerRadius-innerRadius)/(zoomList.size()-1)+innerRadius;
		}
	}
	
	/**
	 * 更新绘制
	 */
	public void updataDraw(Canvas canvas){
		if(canvas != null){
			
			int x=canvas.getWidth()/2;
			int y=canvas.getHeight()/2;
		
			circlePaint.setStrokeWidth(3f);
			canvas.drawCircle(x,y, innerRadius, circlePaint);//绘制内环
			canvas.drawCircle(x,y, outerRadius, circlePaint);//绘制外环
			
		
			circlePaint.setStrokeWidth(5f);
			canvas.drawCircle(x,y, zoomRadius, circlePaint);//绘制当前环
			if(zoomList!=null){
				// A value of 155 becomes 15 by integer division, then 1.5, and is shown as 1.5x.
				float f = (Integer) zoomList.get(index) / 10;
				canvas.drawText(f / 10.0f + "x", x, y, textPaint);
			}
		}
	}

	public static DrawZoomCircle getDrawZoomCircle() {
		return instance;
	}

	public static void setDrawZoomCircle(DrawZoomCircle circle) {
		instance = circle;
	}

}
