/*
 * Checks that flash modes and colour effects reach the camera's parameters only when the device
 * lists them, and which result each refusal returns: a mode missing from a list gives
 * ERROR_NOT_SUPPORT_THIS_MODE, while no list at all gives ERROR_LIST_NULL.
 */
package com.talrenix.supercamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;

import org.junit.Test;

public class FlashAndEffectTest extends CameraTestBase {

    @Test
    public void flashModesAreSetOnTheCamera() {
        // The list is set on the shadow of the shared parameters, so SuperCamera sees it when it
        // opens camera 0.
        shadowOf(addCamera(0, BACK, 90)).setSupportedFlashModes("auto", "on", "off", "torch");
        open();
        assertTrue(superCamera.isSupportFlash());
        assertEquals(ResultValue.SUCCESS, superCamera.setFlashMode("on"));
        assertEquals("on", params().getFlashMode());
        assertEquals(ResultValue.SUCCESS, superCamera.setFlashTorch());
        assertEquals("torch", params().getFlashMode());
        assertEquals(ResultValue.SUCCESS, superCamera.setFlashOff());
        assertEquals("off", params().getFlashMode());
    }

    @Test
    public void colourEffectsAreSetOnTheCamera() {
        // effect-values is the key Camera.Parameters reads for getSupportedColorEffects.
        addCamera(0, BACK, 90).set("effect-values", "none,mono,sepia");
        open();
        assertEquals(ResultValue.SUCCESS, superCamera.setEffectMONO());
        assertEquals("mono", params().getColorEffect());
        assertEquals(ResultValue.SUCCESS, superCamera.setEffectMode("sepia"));
        assertEquals("sepia", params().getColorEffect());
    }

    @Test
    public void unlistedFlashModesAndEffectsAreRefused() {
        Camera.Parameters device = addCamera(0, BACK, 90);
        shadowOf(device).setSupportedFlashModes("off", "torch");
        device.set("effect-values", "none,mono");
        open();
        // Listing only off and torch is not enough for isSupportFlash to report flash support.
        assertFalse(superCamera.isSupportFlash());
        assertEquals(ResultValue.ERROR_NOT_SUPPORT_THIS_MODE, superCamera.setFlashMode("on"));
        assertEquals(ResultValue.ERROR_NOT_SUPPORT_THIS_MODE, superCamera.setEffectMode("sepia"));
    }

    @Test
    public void devicesListingNoFlashOrEffectsRefuseThem() {
        // No flash modes here and no effect-values set, so both setters find no list to check
        // against.
        shadowOf(addCamera(0, BACK, 90)).setSupportedFlashModes();
        open();
        assertFalse(superCamera.isSupportFlash());
        assertEquals(ResultValue.ERROR_LIST_NULL, superCamera.setFlashOff());
        assertEquals(ResultValue.ERROR_LIST_NULL, superCamera.setEffectMONO());
    }
}
