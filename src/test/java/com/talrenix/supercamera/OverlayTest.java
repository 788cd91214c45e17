/*
 * Draws the overlays into a real 1080x1920 bitmap and reads the pixels back: the focus ring's
 * colour after a failed or successful focus, the mask's shading around a frame, the zoom circle's
 * ring for a ratio index, and the scanning frame's steps towards its target, after which it resets
 * the colour effect on the camera.
 */
package com.talrenix.supercamera;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.List;

/**
 * NATIVE graphics makes Canvas calls really paint the bitmap, so getPixel sees what was drawn.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OverlayTest extends CameraTestBase {
    private static final List<Integer> ZOOM_RATIOS = Arrays.asList(100, 150, 200, 300, 400);

    private Bitmap bitmap;
    private Canvas canvas;

    @Before
    public void setUpCanvas() {
        // A new ARGB_8888 bitmap starts fully transparent, which is why undrawn pixels read as 0.
        bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
    }

    @Test
    public void theFocusRingTurnsRedOnAFailedFocusAndGreenOnACompletedOne() {
        addCamera(0, BACK, 90);
        open();
        DrawFocusArea ring = new DrawFocusArea(canvas);
        superCamera.setOnTouchFocus(touch(540, 960));
        // The ring is drawn both before and after the callback; only the last draw decides the
        // pixel.
        ring.updataDraw(canvas);
        completeFocus(false);
        ring.updataDraw(canvas);
        // The same touch gives the same area, so this centre serves for the second check as well.
        Rect area = superCamera.getFocusCtrl().getFocusArea();
        assertEquals(Color.RED, bitmap.getPixel(area.centerX(), area.centerY()));

        superCamera.setOnTouchFocus(touch(540, 960));
        ring.updataDraw(canvas);
        completeFocus(true);
        ring.updataDraw(canvas);
        assertEquals(Color.GREEN, bitmap.getPixel(area.centerX(), area.centerY()));
    }

    @Test
    public void theMaskShadesOnlyOutsideTheFrame() {
        new DrawMaskRect(canvas, new RectF(100, 100, 300, 300));
        assertEquals(0x7f, Color.alpha(bitmap.getPixel(50, 200)));
        assertEquals(0x7f, Color.alpha(bitmap.getPixel(200, 50)));
        assertEquals(0x7f, Color.alpha(bitmap.getPixel(350, 200)));
        assertEquals(0x7f, Color.alpha(bitmap.getPixel(200, 350)));
        assertEquals(0, bitmap.getPixel(200, 200));
    }

    @Test
    public void theZoomCircleShowsTheCurrentRatio() {
        DrawZoomCircle circle = new DrawZoomCircle(canvas);
        // Index 2 is the middle of indexes 0..4, so the ring lies halfway out: 101.25 + 303.75/2,
        // read here at the whole pixel 253.
        circle.setCurrentZoom(2, ZOOM_RATIOS);
        circle.updataDraw(canvas);
        // outer ring 405, inner 101.25: ratio 2 of 0..4 lies at 253.125
        assertEquals(Color.WHITE, bitmap.getPixel(540 + 253, 960));
        assertEquals(0, bitmap.getPixel(540 + 180, 960));
    }

    @Test
    public void aZoomIndexPastTheListIsClampedToItsEnd() {
        DrawZoomCircle circle = new DrawZoomCircle(canvas);
        // Only five ratios exist, so index 9 is treated as index 4, the outer radius 405.
        circle.setCurrentZoom(9, ZOOM_RATIOS);
        circle.updataDraw(canvas);
        // the current ring, 5 px wide, lies on the outer one, 3 px wide
        assertEquals(Color.WHITE, bitmap.getPixel(540 + 406, 960));
    }

    @Test
    public void theScanningFrameReachesItsIntentAndThenDropsTheMonoEffect() {
        addCamera(0, BACK, 90).set("effect-values", "none,mono");
        open();
        superCamera.setEffectMONO();
        RectF source = new RectF(0, 0, 1000, 1000);
        RectF intent = new RectF(200, 200, 800, 800);
        // The frame moves the source RectF itself, which is why source, not a copy, is compared
        // with the intent afterwards.
        DrawiInflateRect frame = new DrawiInflateRect(canvas, source, null);
        frame.setIntentRect(intent);
        frame.setEffectMONO(true);
        frame.setDrawMaskRect(true);
        frame.setDrawSanLine(true);
        for (int i = 0; i < 5; i++) {
            frame.updataDraw(canvas);
        }
        // Five steps carry 0..1000 to 200..800, yet the mono effect holds until the draw after
        // arrival.
        assertEquals(intent, source);
        assertEquals("mono", params().getColorEffect());
        frame.updataDraw(canvas);
        assertEquals("none", params().getColorEffect());
        // half a pixel away, the last step still lands on the intent
        RectF nudged = new RectF(200.5f, 200, 800, 800);
        frame.setIntentRect(nudged);
        frame.updataDraw(canvas);
        assertEquals(nudged, source);
    }
}
