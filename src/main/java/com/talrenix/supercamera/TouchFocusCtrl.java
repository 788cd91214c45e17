/*
 * Turns one touch into a camera focus and metering area. The constructor reads the touch margins
 * and context from the SuperCamera singleton and builds a square with 100 dp sides around the
 * touch, inside the band between the top and bottom margins. It maps that square to the camera's
 * -1000..1000 area space rotated 90 degrees, sets focus mode "auto" and the areas, and starts
 * autoFocus with itself as callback. While that focus runs, the object is the static instance. The
 * instance is cleared when no focus starts, or when onAutoFocus reports, which also passes the
 * result to AutoFocusHelper2.
 */
package com.talrenix.supercamera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

final class TouchFocusCtrl implements Camera.AutoFocusCallback {

    private static TouchFocusCtrl instance = null;

    private Rect meteringRect;

    /**
     * Focus square in pixels, with x measured from the screen's left edge and y from the top
     * margin; it is handed to AutoFocusHelper2 when focus starts.
     */
    private Rect focusRect;

    /**
     * focusRect in camera area coordinates, or null when the touch is rejected.
     */
    private Rect areaRect;

    /**
     * 100 dp in pixels, the side of the focus square; 0 when no context exists.
     */
    private int touchSize;

    private int halfTouchSize;

    private int top;

    private int bottom;

    /**
     * Display size in pixels; null without a SuperCamera or context, in which case every touch is
     * rejected.
     */
    private Point screenSize;

    public TouchFocusCtrl(MotionEvent event) {

        if (SuperCamera.getSuperCamera() != null) {
            this.top = SuperCamera.getSuperCamera().getTouchViewTop();

            this.bottom = SuperCamera.getSuperCamera().getTouchViewBottom();
            Context context = SuperCamera.getSuperCamera().getContext();


            if (context != null) {
                // 全屏的大小
                DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                int widthPixels = displayMetrics.widthPixels;
                int heightPixels = displayMetrics.heightPixels;
                this.screenSize = new Point(widthPixels, heightPixels);

                this.touchSize = DisplayUtil.dpToPx(context, 100.0F);
                this.halfTouchSize = touchSize / 2;
            }
        }

        boolean focusStarted = false;
        // Set before any work and left set only if focus starts, so getInstance shows a pending
        // touch focus.
        instance = this;

        if (event == null) {
            focusStarted = false;
        } else {
            // Rejects touches above the top margin or below the bottom one, a band shorter than
            // the square, and a screen narrower than the square.
            if (screenSize == null) {
                this.areaRect = null;
            } else if (event.getRawY() < top) {
                this.areaRect = null;
            } else if (event.getRawY() > screenSize.y - bottom) {
                this.areaRect = null;
            } else if (screenSize.y - this.top - this.bottom < touchSize) {
                this.areaRect = null;
            } else if (screenSize.x < touchSize) {
                this.areaRect = null;
            } else {
                int rectLeft = 0;
                int rectRight = 0;
                int rectTop = 0;
                int rectBottom = 0;
                // Worked case with a 1080x1920 screen, margins of 400 px each and a 300 px square:
                // a touch at (540, 960) gives left 390 and right 690, and, measured from the top
                // margin, top 410 and bottom 710.
                if (event.getRawX() > this.halfTouchSize) {
                    rectLeft = (int) event.getRawX() - this.halfTouchSize;
                }

                if (event.getRawX() < screenSize.x - this.halfTouchSize) {
                    rectRight = (int) event.getRawX() + this.halfTouchSize;
                } else {
                    rectRight = screenSize.x;
                }

                if (event.getRawY() - this.top > this.halfTouchSize) {
                    rectTop = (int) event.getRawY() - this.top - this.halfTouchSize;
                }

                if (event.getRawY() < screenSize.y - this.bottom - this.halfTouchSize) {
                    rectBottom = (int) event.getRawY() - this.top + this.halfTouchSize;
                } else {
                    rectBottom = screenSize.y - this.top - this.bottom;
                }

                // 贴边时保持对焦框的大小
                if (rectLeft == 0) {
                    // A touch at x 100 leaves left 0 and right 250, which this widens to 300; a
                    // touch at x 1000 gets right 1080 and then left 780.
                    rectRight = rectLeft + this.touchSize;
                }

                if (rectRight == screenSize.x) {
                    rectLeft = rectRight - this.touchSize;
                }

                if (rectTop == 0) {
                    rectBottom = rectTop + this.touchSize;
                }

                if (rectBottom == screenSize.y - this.top - this.bottom) {
                    rectTop = rectBottom - this.touchSize;
                }

                this.focusRect = new Rect(rectLeft, rectTop, rectRight, rectBottom);
                // 映射到相机对焦坐标(-1000~1000)，再旋转90度
                this.areaRect = new Rect(clamp(rectLeft * 2000 / screenSize.x - 1000, -1000, 1000), clamp(rectTop * 2000 / (screenSize.y - this.top - this.bottom) - 1000, -1000, 1000), clamp(rectRight * 2000 / screenSize.x - 1000, -1000, 1000), clamp(rectBottom * 2000 / (screenSize.y - this.top - this.bottom) - 1000, -1000, 1000));
                if (this.areaRect.top <= this.areaRect.bottom && this.areaRect.left <= this.areaRect.right) {
                    // Rotation maps (l, t, r, b) to (t, -r, b, -l), so the example becomes (-268,
                    // -277, 267, 278). Negating and swapping the x edges keeps the new top at most
                    // the new bottom.
                    this.areaRect = new Rect(this.areaRect.top, -this.areaRect.right, this.areaRect.bottom, -this.areaRect.left);
                } else {
                    this.areaRect = null;
                }
            }

            if (this.areaRect == null) {
                focusStarted = false;
            } else {
                this.meteringRect = this.areaRect;
                if (SuperCamera.getSuperCamera() != null) {
                    Camera.Parameters parameters = SuperCamera.getSuperCamera().getCameraParameters();
                    if (parameters == null) {
                        focusStarted = false;
                    } else {
                        List focusModes = parameters.getSupportedFocusModes();
                        // Auto mode is set only when it is listed, and each area is set only when
                        // the device accepts at least one; weight 1000 is the highest that
                        // Camera.Area allows.
                        if (focusModes != null && focusModes.contains("auto")) {
                            parameters.setFocusMode("auto");
                        }

                        if (parameters.getMaxNumFocusAreas() > 0) {
                            ArrayList focusAreas = new ArrayList();
                            focusAreas.add(new Camera.Area(this.areaRect, 1000));
                            parameters.setFocusAreas(focusAreas);
                        }

                        if (parameters.getMaxNumMeteringAreas() > 0) {
                            ArrayList meteringAreas = new ArrayList();
                            meteringAreas.add(new Camera.Area(this.meteringRect, 1000));
                            parameters.setMeteringAreas(meteringAreas);
                        }

                        if (SuperCamera.getSuperCamera() != null) {
                            // Parameters are written before focusing. Any focus in progress is
                            // cancelled and the focused flag cleared, so that the new result is
                            // the one reported.
                            SuperCamera.getSuperCamera().setCameraParameters(parameters);
                            Camera camera = SuperCamera.getSuperCamera().getCamera();
                            // Without a camera the parameters are still written, but focus does
                            // not start.
                            if (camera != null) {
                                camera.cancelAutoFocus();
                                if (AutoFocusHelper2.getInstance() != null) {
                                    AutoFocusHelper2.getInstance().setFocused(false);
                                }

                                camera.autoFocus(this);
                                focusStarted = true;
                            }
                        } else {
                            focusStarted = false;
                        }
                    }
                } else {
                    focusStarted = false;
                }
            }
        }

        // On start, AutoFocusHelper2 gets the pixel square and locks metering. The countdown is
        // started fresh, or reset to 3000 ms if one already exists.
        if (focusStarted) {
            if (AutoFocusHelper2.getInstance() != null) {
                AutoFocusHelper2.getInstance().setFocusArea(this.focusRect);
                AutoFocusHelper2.getInstance().setMeteringLocked(true);
                if (AutoFocusCountdown.getInstance() == null) {
                    AutoFocusCountdown countdown = new AutoFocusCountdown();
                    countdown.start();
                } else {
                    AutoFocusCountdown.getInstance().setRemainingMs(3000);
                }
            }
        } else {
            instance = null;
        }

    }

    /**
     * Drops only the static reference; a focus already started still calls back into this object.
     */
    public static void clearInstance() {
        instance = null;
    }

    /**
     * Reports success to AutoFocusHelper2, marks the touch focus finished and clears the instance.
     * With no AutoFocusHelper2, only the clearing happens.
     */
    public void onAutoFocus(boolean success, Camera camera) {
        if (AutoFocusHelper2.getInstance() != null) {
            AutoFocusHelper2.getInstance().setFocused(success);
            AutoFocusHelper2.getInstance().setTouchFocusDone(true);
        }

        instance = null;
    }

    /**
     * Limits the value to min..max, here the camera area range -1000..1000.
     */
    private static int clamp(int value, int min, int max) {
        if (value < min) {
            value = min;
        } else if (value > max) {
            value = max;
        }

        return value;
    }

    /**
     * Non-null from the start of a constructor whose focus starts until its callback or
     * clearInstance.
     */
    public static TouchFocusCtrl getInstance() {
        return instance;
    }
}
