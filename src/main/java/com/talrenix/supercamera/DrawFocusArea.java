/*
 * Draws the touch-focus indicator once per frame. updataDraw polls the AutoFocusHelper2 singleton
 * for a newly locked focus area, restarts the ring animation around it, and then draws an outer
 * stroked ring and an inner filled disc at the area's centre. The helper's focused and
 * touch-focus-done flags turn the colour from white to green or red, and they switch the outer
 * ring from growing to shrinking. reset runs on construction and three seconds after each start,
 * and it stops drawing until the next locked area arrives.
 */
package com.talrenix.supercamera;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * ClassName:DrawFocusArea
 * Description:绘制对焦框
 */
public class DrawFocusArea {

    //显示倒计时
    public static final int COUNT_DOWN = 6;
    //绘制类对象
    private Paint paint;
    //对焦区域，为空时不绘制
    private Rect focusRect;
    //外环半径
    private float outerRadius;
    //内环半径，每次调用自减ringStep为收缩动画
    private float innerRadius;
    //最小可收缩到半径，自减收缩到该半径后不再自减
    private float minRadius;
    //内外环变换数值步长，缩放动画用
    private float ringStep;

    private long startTime;							//刚进入对焦开始时间
    private boolean active;							//对焦中设置true 停止对焦设置false
    private boolean focused;						//绘制时决定用哪个颜色
    private boolean countingDown;					//为true时开始倒计时
    private boolean expanding = true;				//外环处于扩张阶段

    /**
     * Each step changes outerRadius by ringStep. reset sets both counters back to 6.
     */
    private int expandSteps = 6;				//外环扩张剩余步数
    private int contractSteps = 6;                  //外环收缩剩余步数

    //倒计时剩余次数
    private int remaining = 24;

    /**
     * 构造函数
     */
    public DrawFocusArea(Canvas canvas) {
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3f);
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);

        // reset leaves active false, so nothing is drawn until a locked focus area arrives. The
        // canvas argument is not used here.
        reset();
        startTime = System.currentTimeMillis();
    }

    /**
     * 更新对焦绘制
     */
    public void updataDraw(Canvas canvas) {

        //获得新的对焦区域时初始化动画参数
        if (AutoFocusHelper2.getInstance() != null) {
            if (AutoFocusHelper2.getInstance().isMeteringLocked()) {
                Rect rect = AutoFocusHelper2.getInstance().getFocusArea();
                if (rect != null) {
                    // set the focus area here
                    setFocusRect(rect);
                    // Radii come from the rect width. A width of 250 gives outerRadius 100 and
                    // ringStep 100/4/6 ≈ 4.17. Outer and inner then start at 95.83 and minRadius
                    // is 47.92, and six expansion steps bring the outer ring back to about 120.8.
                    outerRadius = (rect.right - rect.left) / 2.5f;
                    ringStep = (outerRadius / 4) / 6;
                    outerRadius -= ringStep;
                    innerRadius = outerRadius;
                    minRadius = innerRadius / 2;
                    reset();
                    setStartTime(System.currentTimeMillis());
                    setActive(true);
                    paint.setColor(Color.WHITE);
                    // Clearing the lock flag consumes the signal, so the animation is not
                    // restarted on every following frame.
                    AutoFocusHelper2.getInstance().setMeteringLocked(false);
                }
            }
        }

        // Inactive means no focus area has arrived since the last reset, so nothing is drawn.
        if (!isActive()) {
            return;
        }
        if (AutoFocusHelper2.getInstance() != null) {
            setFocused(AutoFocusHelper2.getInstance().isFocused());
            // The helper's touch-focus-done flag triggers showing the focus result. It is cleared
            // right away so the result is applied once per signal.
            setCountingDown(AutoFocusHelper2.getInstance().isTouchFocusDone());
            AutoFocusHelper2.getInstance().setTouchFocusDone(false);
        }

        // A focus result fixes the colour for the rest of the animation. It also sets expanding to
        // false, so the outer ring then contracts by up to six steps instead of growing.
        if (isCountingDown()) {
            setRemaining(COUNT_DOWN);
            setCountingDown(false);
            if (isFocused()) {
                //Green
                paint.setColor(Color.GREEN);
            } else {
                //Red
                paint.setColor(Color.RED);
            }
            if (getRemaining() <= 0) {
                reset();
                return;
            }
            setRemaining(getRemaining() - 1);
            expanding = false;
        }
        if (focusRect != null) {
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(focusRect.exactCenterX(), focusRect.exactCenterY(), outerRadius, paint);
            // The inner disc shrinks by ringStep each frame until it is no larger than minRadius.
            // The last step may take it slightly below minRadius.
            if (innerRadius > minRadius) {
                innerRadius -= ringStep;
            }
            // The same paint is switched to FILL for a solid disc. It is set back to STROKE before
            // the ring is drawn on each pass.
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(focusRect.exactCenterX(), focusRect.exactCenterY(), innerRadius, paint);

            // The outer ring grows while expanding and shrinks after a result. Its counter limits
            // each phase to six steps.
            if (expanding) {
                if (expandSteps > 0) {
                    outerRadius += ringStep;
                    expandSteps--;
                }
            } else {
                if (contractSteps > 0) {
                    outerRadius -= ringStep;
                    contractSteps--;
                }
            }
        }

        // Three seconds after the animation started, it is reset. The next frame then returns
        // early and the indicator disappears.
        if (System.currentTimeMillis() - getStartTime() > (3 * 1000)) {
            reset();
        }
    }

    /**
     * 将对焦绘制参数复位
     */
    private void reset() {
        // Radii and focusRect are left unchanged here. They are only replaced when a new locked
        // area arrives.
        setCountingDown(false);
        setFocused(false);
        setActive(false);
        expandSteps = 6;
        contractSteps = 6;
        expanding = true;
        paint.setColor(Color.WHITE);
    }

    //$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$
    //$$$$$$$$$$$$$$$$$$   支持多线程访问的get/set    $$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$
    //$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$

    private synchronized boolean isFocused() {
        return focused;
    }

    private synchronized void setFocused(boolean focused) {
        this.focused = focused;
    }

    private synchronized boolean isCountingDown() {
        return countingDown;
    }

    private synchronized void setCountingDown(boolean countingDown) {
        this.countingDown = countingDown;
    }

    private synchronized boolean isActive() {
        return active;
    }

    private synchronized void setActive(boolean active) {
        this.active = active;
    }

    private synchronized void setFocusRect(Rect rect) {
        focusRect = rect;
    }

    private synchronized long getStartTime() {
        return startTime;
    }

    private synchronized void setStartTime(long time) {
        startTime = time;
    }

    private synchronized int getRemaining() {
        return remaining;
    }

    private synchronized void setRemaining(int remaining) {
        this.remaining = remaining;
    }


}
