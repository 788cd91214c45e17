package com.talrenix.supercamera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;

/**
 * FocusArea class is used to determine the focus area for metering.
 *
 */
final class FocusArea {
    /**
     * Replaced in the constructor by 12 dp in pixels.
     */
    private int offset = 24;
    private RectF focusBounds;
    private float scale;
    private Rect focusRect;
    private Camera.Size previewSize;
    private Point screenSize;
    private Context context;


    /**
     * Create a FocusArea object.
     *
     * @param previewSize The camera size the focus area is scaled to
     */
    public FocusArea(Context context, Point screenSize, Camera.Size previewSize) {
        // The box is two thirds of the screen width wide and half of it tall. It is centered both
        // ways, then raised by offset. With 720x1280 and an offset of 24: (120, 436, 600, 796).
        this.context = context;
        this.screenSize = screenSize;
        this.previewSize = previewSize;
        scale = 1;

        offset = DisplayUtil.dpToPx(this.context, 12.0F);

        int startX = screenSize.x / 6;
        int startY = screenSize.y / 2 - screenSize.x / 2 / 2 - offset;

        int width = (screenSize.x << 1) / 3;
        int height = screenSize.x / 2;

        focusBounds = new RectF(startX, startY, startX + width, startY + height);
        // With a preview height of 1080 on a 720-wide screen the scale is 1.5, so focusRect
        // becomes (180, 654, 900, 1194).
        scale = (float) previewSize.height / (float) screenSize.x; // we use height only for the scale

        // scale the focus area size
        focusRect = new Rect((int) (focusBounds.left * scale), (int) (focusBounds.top * scale), (int) (focusBounds.right * scale), (int) (focusBounds.bottom * scale));
    }

    /**
     * Cleanup the focus area.
     */
    public final void clear() {
        // focusRect is not reset here and keeps its last value.
        context = null;
        screenSize = null;
        previewSize = null;
        focusBounds = null;
        scale = 1;
    }


    /**
     * This returns the {@link RectF} (floating point rectangle) to apply to the
     * overlay paint fill operation.
     *
     * @return A RectF
     */
    public final RectF getFocusBounds() {
        return focusBounds;
    }


    /**
     * This returns the {@link Rect} which is the scaled {@link RectF} that represents
     * the actual area of the preview area that is the focus window for focus
     * metering.
     *
     * @return A Rect
     */
    public final Rect getFocusRect() {
        return focusRect;
    }
}
