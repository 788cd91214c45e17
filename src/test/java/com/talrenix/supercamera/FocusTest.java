/*
 * Drives the focus controller through a shadow camera: fixed focus modes, the timed auto cycle
 * that keeps asking the camera to focus until another mode replaces it, and touch focus, whose
 * screen box becomes one focus and one metering area. Touches are checked against the strips left
 * out above and below the touchable band, and the box is kept whole at the edges.
 */
package com.talrenix.supercamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;

import org.junit.Test;

public class FocusTest extends CameraTestBase {

    @Test
    public void focusModesApplyAndTheAutoCycleRunsUntilAnotherModeIsSet() throws Exception {
        shadowOf(addCamera(0, BACK, 90)).setSupportedFocusModes("auto", "continuous-picture");
        open();
        assertEquals(ResultValue.SUCCESS, superCamera.setFocusMode("continuous-picture"));
        assertEquals("continuous-picture", params().getFocusMode());
        assertFalse(device().hasRequestedAutoFocus());

        assertEquals(ResultValue.SUCCESS, superCamera.setFocusModeAutoCycle(1000));
        assertEquals("auto", params().getFocusMode());
        // The cycle switches to auto and asks for a focus at once; after a success the next
        // request is expected within the 3 s wait.
        assertTrue(device().hasRequestedAutoFocus());
        completeFocus(true);
        assertTrue(superCamera.getFocusCtrl().isFocused());
        assertTrue(awaitAutoFocus(3000));

        // Answering the pending request first means any later request would have to come from the
        // cycle, which setFocusMode is expected to have stopped.
        completeFocus(true);
        superCamera.setFocusMode("continuous-picture");
        Thread.sleep(1500);
        assertFalse(device().hasRequestedAutoFocus());
    }

    @Test
    public void unsupportedFocusModesAreReported() {
        shadowOf(addCamera(0, BACK, 90)).setSupportedFocusModes("fixed");
        addCamera(1, FRONT, 270);
        open();
        // A fixed-only back camera and a front camera with the default list give different
        // refusals.
        assertEquals(ResultValue.ERROR_NOT_SUPPORT, superCamera.setFocusMode("auto"));
        superCamera.switchCamera(texture);
        assertEquals(ResultValue.ERROR_NOT_SUPPORT_THIS_MODE, superCamera.setFocusMode("continuous-picture"));
    }

    @Test
    public void aTouchFocusesThereAndReturnsToTheAutoCycle() throws Exception {
        addCamera(0, BACK, 90);
        open();
        superCamera.setTouchView(60, 60);
        superCamera.setOnTouchFocus(touch(540, 960));
        assertEquals(1, params().getFocusAreas().size());
        // In the camera's -1000..1000 area space the 300-px box spans about 385 by 555:
        // 300/1560×2000 ≈ 385 along x from the 1560-px touch band, and 300/1080×2000 ≈ 555 along y
        // from the screen width, as the 90-degree sensor turns the axes.
        assertEquals(new Rect(-193, -277, 192, 278), params().getFocusAreas().get(0).rect);
        assertEquals(1, params().getMeteringAreas().size());
        assertTrue(device().hasRequestedAutoFocus());

        completeFocus(true);
        assertTrue(superCamera.getFocusCtrl().isFocused());
        assertTrue(awaitAutoFocus(5000));
    }

    @Test
    public void touchesInTheDeadStripsOrOnABandSmallerThanTheBoxAreIgnored() {
        addCamera(0, BACK, 90);
        open();
        superCamera.setTouchView(60, 60);
        superCamera.setOnTouchFocus(touch(540, 100));
        superCamera.setOnTouchFocus(touch(540, 1830));
        // A wider strip setting leaves a band too short to hold the box, so even the centre touch
        // is dropped.
        superCamera.setTouchView(300, 300);
        superCamera.setOnTouchFocus(touch(540, 960));
        assertNull(params().getFocusAreas());
        assertNull(superCamera.getFocusCtrl().getFocusArea());
        assertFalse(device().hasRequestedAutoFocus());
    }

    @Test
    public void aTouchAtAnEdgeKeepsTheBoxSize() {
        addCamera(0, BACK, 90);
        open();
        superCamera.setTouchView(60, 60);
        superCamera.setOnTouchFocus(touch(10, 190));
        // At the top-left the 300-px box is pushed back inside the touchable area, keeping its
        // full size rather than being cut.
        assertEquals(new Rect(0, 0, 300, 300), superCamera.getFocusCtrl().getFocusArea());
        superCamera.setOnTouchFocus(touch(1075, 1735));
        assertEquals(new Rect(780, 1260, 1080, 1560), superCamera.getFocusCtrl().getFocusArea());
    }
}
