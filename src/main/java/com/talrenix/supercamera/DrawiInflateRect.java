/*
 * Animates a corner-bracket frame around sourceRect, one step per updataDraw call. On each call
 * the frame's edges move toward intentRect and the corner-line length pulses between lowSize and
 * highSize. The inset offset follows that pulse, and the line colour steps toward a target that
 * flips between white and the base colour. sourceRect is changed in place, so the caller's
 * rectangle moves with the animation. The constructor runs one animation step and then updataDraw,
 * so a new frame starts two steps in.
 */
package com.talrenix.supercamera;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.hardware.Camera;

/**
 * ClassName: DrawiInflateRect<br/>
 * Description: 扫描线红外线检测框，利用颜色渐变提示用户
 */
public class DrawiInflateRect {

	public DrawiInflateRect(Canvas canvas,RectF sourceRect,RectF intentRect) {
		// A null source leaves every object field unset. A null intent reuses the source, so the
		// frame does not move.
		if (sourceRect == null)
			return;
		this.sourceRect = sourceRect;
		if(intentRect==null)
			this.intentRect=sourceRect;
		else
			this.intentRect=intentRect;
		drawRect = new RectF();
		maskEnable=false;
		scanLineEnable=false;
		textSize=30;
		currentSize = 100;
		cornerLength = 6;			// 墙角半径
		cornerSize = cornerLength * 2;
		strokeWidth=2;
		// 缩放系数，为0时使用默认尺寸
		final float density = 0;
		if (density != 0)
		{
			currentSize = density * 50;
			cornerLength = density * 3;
			cornerSize = cornerLength * 2;
			strokeWidth = density;
		}
		// With the default size 100, step 1 and divisor 30, 100 exceeds 30, so lowSize is 70 and
		// the pulse runs between 70 and 100.
		highSize = currentSize;
		if (currentSize > (step * divisor))
		{
			lowSize = currentSize - (step * divisor);
		}
		else
		{
			lowSize = currentSize / 2;
		}
		targetSize = highSize;
		linePaint = new Paint();
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(strokeWidth);
		linePaint.setAntiAlias(true);
		linePaint.setColor(0xFF008B00);
		baseColor = 0xFF3B8D8D;
		currentColor = 0xFFFFFFFF;
		// Each channel delta is the white-to-base distance in that channel divided by divisor, so
		// a colour fade takes roughly divisor frames.
		redDelta = channelDelta(2);
		greenDelta = channelDelta(1);
		blueDelta = channelDelta(0);
		linePaint.setColor(baseColor);

		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(textSize);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setColor(baseColor);
		updateAnimation();
		updataDraw(canvas);
	}
	
	/**
	 * 重新设置尺寸之间动画
	 * 
	 * @param rectF
	 *            动画结束的scanRect
	 */
	public void setIntentRect(RectF rectF) {
		// The new rectangle takes effect on the next updataDraw, which starts moving sourceRect
		// toward it.
		intentRect=rectF;
	}
	
	

	private void updateAnimation() {
		
		// A null intent never equals the source, and the null check below then skips the move.
		if (!sourceRect.equals(intentRect))
		{
			RectF startRect = sourceRect;
			RectF newRect = intentRect;
			int maxStep=40;
			// 源框与目标框不同时，按比例逐步移动源框，实现动画效果
			if (startRect != null && newRect != null)
			{
				float deltaLeft = Math.abs(startRect.left - newRect.left);
				float deltaRight = Math.abs(startRect.right - newRect.right);
				float deltaTop = Math.abs(startRect.top - newRect.top);
				float deltaBottom = Math.abs(startRect.bottom - newRect.bottom);
				float maxDelta = Math.max(Math.max(Math.max(deltaLeft, deltaRight), deltaTop), deltaBottom);

				if (maxDelta != 0)
				{
					// Each edge's step is scaled to its distance so all edges arrive together.
					// Deltas 80 and 20 give steps 40 and 10. Each step is truncated to int.
					int stepLeft = deltaLeft == 0 ? maxStep : (int) (maxStep * deltaLeft / maxDelta);
					int stepRight = deltaRight == 0 ? maxStep : (int) (maxStep * deltaRight / maxDelta);
					int stepTop = deltaTop == 0 ? maxStep : (int) (maxStep * deltaTop / maxDelta);
					int stepBottom = deltaBottom == 0 ? maxStep : (int) (maxStep * deltaBottom / maxDelta);

					// The edges of sourceRect itself are overwritten, so the progress of the move
					// carries over between frames.
					startRect.set(DisplayUtil.moveTowards(startRect.left, newRect.left, stepLeft),
							DisplayUtil.moveTowards(startRect.top, newRect.top, stepTop),
							DisplayUtil.moveTowards(startRect.right, newRect.right, stepRight),
							DisplayUtil.moveTowards(startRect.bottom, newRect.bottom, stepBottom));
				}
			}
		}
		else if(monoEffect)
		{
			// Once the frame has reached its target, a pending mono effect is set back to
			// EFFECT_NONE. The flag is then cleared, so this happens only once.
			if (SuperCamera.getSuperCamera()!=null)
			SuperCamera.getSuperCamera().setEffectMode(Camera.Parameters.EFFECT_NONE);
			setEffectMONO(false);
		}

		// 尺寸达到低值或高值时反向，并切换目标颜色
		if (animating)
		{
			// Reversal depends on currentSize landing exactly on lowSize or highSize. At the low
			// end the size target becomes highSize, the colour target becomes the base colour,
			// ticks restart and shrinking turns on. The parity of toggleCount then alternates the
			// scan direction, with odd counts scanning down.
			if (currentSize == lowSize)
			{
				targetSize = highSize;
				currentColor = baseColor;
				ticks = 0;
				shrinking = true;
				toggleCount++;
				if (toggleCount % 2 == 0)
				{
					scanDown = false;
				}
				else
				{
					scanDown = true;
				}
			}
			else if (currentSize == highSize)
			{
				targetSize = lowSize;
				currentColor = 0xFFFFFFFF;
				shrinking = false;
			}
			currentSize = DisplayUtil.moveTowards(currentSize, targetSize, step);
		}

	}

	/**
	 * 更新绘制精先框动画
	 * 
	 * 
	 */
	public void updataDraw(Canvas canvas) {
		updateAnimation();
		// ticks counts frames since the last low-end reversal and sets the scan line position.
		ticks++;
		if (maskEnable)
			new DrawMaskRect(canvas, sourceRect);
		drawRect.set(sourceRect.left + offset, sourceRect.top + offset, sourceRect.right - offset,
				sourceRect.bottom - offset);
		// offset rises by one per frame while the corners shorten toward lowSize and falls while
		// they lengthen, so the frame moves inward and back.
		if (shrinking)
			offset--;
		else
			offset++;
		// Each corner gets two segments, one along each edge, running from cornerLength to
		// currentSize. The gap at the corner itself is left for the arcs.
		float left = drawRect.left,right =drawRect.right,top=drawRect.top,bottom=drawRect.bottom;
		// 四个角的直线端点
		cornerLines = new float[] { left + cornerLength, top, left + currentSize, top,
			left, top + cornerLength, left, top + currentSize,
			right - currentSize, top, right - cornerLength, top,
			right, top + cornerLength, right, top + currentSize,
			left + cornerLength, bottom,  left + currentSize, bottom,
			left, bottom - currentSize, left, bottom - cornerLength,
			right - currentSize, bottom,right - cornerLength, bottom,
			right, bottom - currentSize,right, bottom - cornerLength};
		// 四个角的圆弧区域
		topLeftArc = new RectF(left , top, left
				+ cornerSize, top + cornerSize);
		topRightArc = new RectF(right - cornerSize,
				top, right, top + cornerSize);
		bottomLeftArc = new RectF(left,
				bottom - cornerSize, left + cornerSize, bottom);
		bottomRightArc = new RectF(right - cornerSize, bottom- cornerSize,
				right, bottom);
		// 绘制扫描线
		if (scanLineEnable)
		{
			RectF f = drawRect;
			// Spacing is the frame height divided by 60. If the size moves one step per frame, a
			// pulse cycle lasts 60 frames, so a height of 600 gives 10 pixels per frame and the
			// line crosses the frame once per cycle.
			scanLineSpacing = (int) (((f.bottom - f.top) / divisor) / 2);
			if (scanDown)
			{
				scanLineY = (int) (f.top + (ticks * scanLineSpacing));
			}
			else
			{
				scanLineY = (int) (f.bottom - (ticks * scanLineSpacing));
			}
			canvas.drawLine(f.left + 10, scanLineY, f.right - 10, scanLineY, linePaint);
		}
		int alpha, red, green, blue, newRed, newGreen, newBlue;
		// currentColor is the fade target; its RGB channels are taken out by shifting and masking.
		int currentRed = ((currentColor >> 16) & 0xff);
		int currentGreen = ((currentColor >> 8) & 0xff);
		int currentBlue = (currentColor & 0xff);
		// 变换线条颜色，实现白色的扫描线变到原色

		{
			alpha = 0xff;
			red = ((linePaint.getColor() >> 16) & 0xff);
			green = ((linePaint.getColor() >> 8) & 0xff);
			blue = (linePaint.getColor() & 0xff);

			// linePaint's own colour holds the fade state. Each frame reads it back and moves red
			// toward the target's red by redDelta.
			newRed = DisplayUtil.moveTowards(red, currentRed, redDelta);
			newGreen = DisplayUtil.moveTowards(green, currentBlue, greenDelta);
			newBlue = DisplayUtil.moveTowards(blue, currentGreen, blueDelta);

			// Packs alpha 0xff and the three new channels back into one ARGB int, eight bits each.
			int c = alpha;
			c <<= 8;
			c += (newRed & 0xff);
			c <<= 8;
			c += (newGreen & 0xff);
			c <<= 8;
			c += (newBlue & 0xff);
			linePaint.setColor(c);
		}

		// Each arc is a quarter circle of diameter cornerSize in its corner's square. Android
		// angles run clockwise from three o'clock, so 0 to 90 is the bottom-right quarter.
		canvas.drawLines(cornerLines, linePaint);
		canvas.drawArc(bottomRightArc, 0, 90, false, linePaint);
		canvas.drawArc(bottomLeftArc, 90, 90, false, linePaint);
		canvas.drawArc(topLeftArc, 180, 90, false, linePaint);
		canvas.drawArc(topRightArc, 270, 90, false, linePaint);

	}

	private int channelDelta(int channel) {
		// Channels are numbered from the low byte, from 0 for blue up to 3 for alpha. Any other
		// index returns 0xff.
		if ((channel < 0) || (channel > 3))
			return 0xff;
		return Math.abs(((currentColor >> (8 * channel)) & 0xff) - ((baseColor >> (8 * channel)) & 0xff)) / divisor;
	}

	private RectF sourceRect;
	private RectF intentRect;
	private RectF drawRect;
	private RectF bottomLeftArc;
	private RectF bottomRightArc;
	private RectF topLeftArc;
	private RectF topRightArc;
	private Paint linePaint;
	private Paint textPaint;
	private float[] cornerLines;

	private float cornerSize = 12;
	private float cornerLength = 6;
	private float strokeWidth = 2;
	private float textSize = 30;
	private float currentSize = 100;
	private float lowSize;
	private float highSize;
	private float targetSize = 100;
	/**
	 * This is how far the drawn frame is inset from sourceRect; it changes by one each frame.
	 */
	private int offset = 1;
	/**
	 * This is the change in corner length per frame. Multiplied by divisor, it sets how deep the
	 * pulse goes below the starting size.
	 */
	private int step = 1;
	private int divisor = 30;
	private int colorSteps = 10;
	private int currentColor;
	private int baseColor;
	private int redDelta;
	private int greenDelta;
	private int blueDelta;

	// 取景框外面是否填充灰色
	private boolean maskEnable = false;
	// 是否使用扫描线
	private boolean scanLineEnable = false;

	private boolean shrinking;
	private boolean animating = true;
	private int scanLineY;
	private boolean scanDown = true;
	private int ticks;
	private int scanLineSpacing;
	// 使用滤镜效果 单色调
	private boolean monoEffect;
	private boolean scaling = true;
	private boolean smoothing = false;
	private int toggleCount;

	/**
	 * 设置取景框外面是否填充灰色
	 * 
	 * @param maskEnable
	 */
	public void setDrawMaskRect(boolean maskEnable) {
		this.maskEnable = maskEnable;
	}

	/**
	 * 设置是否使用扫描线(精确扫描线)
	 * 
	 * @param scanLineEnable
	 */
	public void setDrawSanLine(boolean scanLineEnable) {
		this.scanLineEnable = scanLineEnable;
	}

	/**
	 * 设置滤镜效果 单色调
	 * @param effectMode
	 */
	public void setEffectMONO(boolean effectMode) {
		monoEffect = effectMode;
	}
}
