/*
 * Checks how preview and picture sizes are picked from the lists a camera reports, and what
 * happens when nothing can be picked.
 */
package com.talrenix.supercamera;

import static org.junit.Assert.assertEquals;

import android.hardware.Camera;

import org.junit.Test;

public class CameraSizeSelectorTest extends CameraTestBase {

    @Test
    public void descendingListsSkipFourThreeSizesAndPicturesBelowTheLabelHeight() {
        // From these descending lists the preview choice passes over 1440x1080, a 4:3 size, and
        // takes 1280x720, while the picture choice keeps 2560x1440.
        openWithSizes("1440x1080,1280x720,640x480", "2560x1440,1440x1080,1280x720");
        assertEquals("1280x720", size(superCamera.getPreviewSize()));
        assertEquals("2560x1440", size(superCamera.getPictureSize()));
    }

    @Test
    public void noMatchKeepsTheCameraSizeAndReportsIt() {
        Camera.Parameters device = addCamera(0, BACK, 90);
        open();
        assertEquals(device.getPreviewSize(), superCamera.getPreviewSize());
        assertEquals(device.getPictureSize(), superCamera.getPictureSize());
        // With the device's default lists, both named rules find no size and return
        // ERROR_SIZE_NULL.
        assertEquals(ResultValue.ERROR_SIZE_NULL, CameraSizeSelector.getInstance().setPreviewSize("max-adapter"));
        assertEquals(ResultValue.ERROR_SIZE_NULL, CameraSizeSelector.getInstance().setPictureSize("2m-adapter-w"));
    }
}
