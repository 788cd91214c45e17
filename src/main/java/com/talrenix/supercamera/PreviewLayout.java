package com.talrenix.supercamera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.RectF;
import android.hardware.Camera;

/**
 * Determine the bounds and dimensions of the preview layout.
 *
 */
final class PreviewLayout {
    private float screenAspect;
    private Point screenSize;
    private int marginLeft, marginRight, marginTop, marginBottom;
    private RectF viewArea;
    private RectF scaledArea;
    private float scale;
    private Camera.Size pictureSize;
    private Context context;

    /**
     * With a null context or no picture size, viewArea and scaledArea stay null.
     */
    public PreviewLayout(Context context) {
        this.context = context;

        // we obtain the camera size at runtime - based on selection and availability
        if (context != null) {
            screenSize = new Point();

            // get the width and height of the screen in portrait mode
            screenSize.x = context.getResources().getDisplayMetrics().widthPixels;
            screenSize.y = context.getResources().getDisplayMetrics().heightPixels;

            // This is height over width, so a portrait screen of 1080x1920 gives 1.78.
            screenAspect = (float) screenSize.y / (float) screenSize.x;

            // we retrieve the picture size via cameraSizeSelector
            if (CameraSizeSelector.getInstance() != null) {
                pictureSize = CameraSizeSelector.getInstance().getPictureSize();
            }

            if (pictureSize != null) {
                // On screens taller than 4:3, the width is 4/3 of the picture height. A height of
                // 1080 gives 1440.
                RectF previewArea = null;
                // screen taller than 4:3
                if (screenAspect > 4.0f / 3.0f) {
                    // width of a 4:3 area with the preview height
                    int width = (pictureSize.height << 2) / 3;
                    previewArea = new RectF(0, 0, width, pictureSize.height);
                } else {
                    previewArea = new RectF(0, 0, pictureSize.width, pictureSize.height);
                }

                marginLeft = marginRight = marginBottom = 50;
                marginTop = 90;

                // define the left and top offset for the start point
                if (context != null) {
                    marginLeft = DisplayUtil.dpToPx(context, 25.0F);
                    marginRight = DisplayUtil.dpToPx(context, 25.0F);
                    marginTop = DisplayUtil.dpToPx(context, 45.0F);
                    marginBottom = DisplayUtil.dpToPx(context, 25.0F);
                }

                // create view area of camera appropriate to screen resolution/size
                // determine preview's layout bounds
                if (screenAspect > 4.0f / 3.0f) {
                    // leave room at the bottom of the screen
                    int bottom = screenSize.y - DisplayUtil.dpToPx(context, 95.0F);
                    // On tall screens, 95 dp plus the bottom margin are kept clear at the bottom.
                    viewArea = new RectF(marginLeft, marginTop, screenSize.x - marginRight, bottom - marginBottom);
                } else {
                    // compute the TOP-LEFT and bottom-right coordinates of the viewing area
                    viewArea = new RectF(marginLeft, marginTop, screenSize.x - marginRight, screenSize.y - marginBottom);
                }

                // compute the scale of widening the area relative to screen size
                scale = (float) pictureSize.height / (float) screenSize.x;
                // The picture height is scaled against the portrait screen width. A height of 1080
                // on a 720-wide screen gives 1.5, so a left edge of 50 becomes 75.
                scaledArea = new RectF(viewArea.left * scale, viewArea.top * scale, viewArea.right * scale, viewArea.bottom * scale);
            }
        }
    }

    public final RectF getViewArea() {
        return viewArea;
    }

    public final RectF getScaledArea() {
        return scaledArea;
    }

}
