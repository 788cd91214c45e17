/*
 * Exercises SuperCamera end to end on Robolectric cameras: opening and releasing, preview on a
 * texture or a holder, the sizes and scaled frame rectangles chosen for the screen, shooting at
 * once or after a focus callback, the picture rotation built from the accelerometer and the
 * camera's facing, switching between back and front, and the refusals when there is no camera, no
 * parameters or no second camera. Results are read through the camera's shadow and its live
 * parameters.
 */
package com.talrenix.supercamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;

public class SuperCameraTest extends CameraTestBase {

    @Test
    public void initCameraStartsAPortraitPreviewAndReleaseFreesTheCamera() {
        addCamera(0, BACK, 90);
        open();
        assertTrue(superCamera.isOpenSuccess());
        assertTrue(superCamera.isPreviewRunning());
        assertTrue(device().isPreviewing());
        // A portrait screen and a back sensor mounted at 90 degrees give display orientation 90.
        assertEquals(90, device().getDisplayOrientation());
        Camera.Parameters parameters = params();
        assertEquals(ImageFormat.JPEG, parameters.getPictureFormat());
        assertEquals(100, parameters.getJpegQuality());
        assertEquals("auto", parameters.getAntibanding());
        assertEquals("auto", parameters.getWhiteBalance());
        device().invokePreviewCallback(new byte[] {1, 2, 3});
        assertEquals(1, frames);

        Camera camera = superCamera.getCamera();
        superCamera.release();
        assertTrue(shadowOf(camera).isReleased());
        // release also clears the static instance that getSuperCamera returns.
        assertFalse(superCamera.isOpenSuccess());
        assertNull(SuperCamera.getSuperCamera());
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land-xxhdpi")
    public void aHolderPreviewOnALandscapeScreenKeepsDisplayOrientationZero() {
        // The landscape qualifier gives a 1920x1080 screen, where the back camera keeps
        // orientation 0; a null preview callback still lets initCamera succeed.
        addCamera(0, BACK, 90);
        SurfaceHolder holder = new SurfaceView(activity).getHolder();
        superCamera = new SuperCamera(activity, null);
        assertTrue(superCamera.initCamera(0, holder));
        assertSame(holder, device().getPreviewDisplay());
        assertTrue(device().isPreviewing());
        assertEquals(0, device().getDisplayOrientation());
    }

    @Test
    public void sizesFitTheScreenFromAscendingLists() {
        openWithSizes("640x480,1280x720,1920x1080", "1280x720,1920x1080,2560x1440");
        // Ascending lists still end on 1920x1080, which fits the 1080x1920 portrait screen once
        // turned, and the choice is written into the camera parameters too.
        assertEquals("1920x1080", size(superCamera.getPreviewSize()));
        assertEquals("1920x1080", size(superCamera.getPictureSize()));
        assertEquals("1920x1080", size(params().getPreviewSize()));
        assertEquals("1920x1080", size(params().getPictureSize()));
    }

    @Test
    public void frameGeometryIsScaledToTheChosenSizes() {
        openWithSizes("1280x720,2560x1440", "1280x720,2560x1440");
        // Each pair differs by 4/3, the ratio of 1440 to the 1080-px screen width: 75→100,
        // 135→180, 1005→1340, 1560→2080, matching a 2560x1440 picture turned upright.
        assertRect(new RectF(75, 135, 1005, 1560), superCamera.getPictureCtrlDrawRectF());
        assertRect(new RectF(100, 180, 1340, 2080), superCamera.getPictureRect());
        assertRect(new RectF(180, 654, 900, 1194), superCamera.getScanningRectCtrlDrawRect());
        // The preview rect is the draw rect scaled by the same 4/3: 180→240, 654→872, 900→1200,
        // 1194→1592, in whole pixels.
        assertEquals(new Rect(240, 872, 1200, 1592), superCamera.getScanningRectCtrlPreviewRect());
    }

    @Test
    public void takePictureShootsAtOnceOrOnceTheFocusCompletes() {
        addCamera(0, BACK, 90);
        open();
        // The shadow camera calls the JPEG callback inside takePicture, so the count rises before
        // the call returns.
        assertTrue(superCamera.takePicture(countPictures));
        assertEquals(1, pictures);

        // Preview stops after a picture, so it is restarted before the next shot.
        superCamera.restartPreviewAfterTakePiture();
        assertTrue(superCamera.isPreviewRunning());
        assertTrue(superCamera.takePicture(false, true, countPictures, false));
        // With these flags the shot waits, and nothing is taken until the focus callback below
        // reports success.
        assertEquals(1, pictures);
        completeFocus(true);
        assertEquals(2, pictures);
    }

    @Test
    public void aReportedFocusShootsAtOnceAndAFocusedShotIsNotRepeated() {
        addCamera(0, BACK, 90);
        open();
        superCamera.setAutoFocusSuccess(true);
        superCamera.takePicture(false, false, countPictures, false);
        assertEquals(1, pictures);
        // A reported focus skips the autofocus request entirely.
        assertFalse(device().hasRequestedAutoFocus());

        superCamera.setAutoFocusSuccess(false);
        superCamera.takePicture(false, false, countPictures, false);
        completeFocus(true);
        assertEquals(2, pictures);
        superCamera.setFocusMode("auto");
        // This callback answers the mode change, not a waiting shot, so the count stays at 2.
        completeFocus(true);
        assertEquals(2, pictures);
    }

    @Test
    public void pictureRotationCombinesTheDeviceWithTheCameraFacing() {
        SensorManager sensorManager = activity.getSystemService(SensorManager.class);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensorManager).addSensor(accelerometer);
        addCamera(0, BACK, 90);
        addCamera(1, FRONT, 270);
        open();
        // open() called setDisplayOrientation, so the back camera's 90 is put back before the
        // rotation is read.
        register(0, BACK, 90);
        turn(sensorManager, accelerometer, 9.8f);
        superCamera.takePicture(countPictures);
        assertEquals(0, params().getInt("rotation"));

        superCamera.switchCamera(texture);
        register(1, FRONT, 270);
        turn(sensorManager, accelerometer, 9.8f);
        superCamera.takePicture(countPictures);
        assertEquals(0, params().getInt("rotation"));
        turn(sensorManager, accelerometer, -9.8f);
        superCamera.takePicture(countPictures);
        assertEquals(180, params().getInt("rotation"));
        // getPictureRotation reports the same value last written to the rotation parameter.
        assertEquals(180, superCamera.getPictureRotation());
        // a sum of 330 rounds to 0, not to 360
        register(1, FRONT, 60);
        superCamera.takePicture(countPictures);
        assertEquals(0, params().getInt("rotation"));
    }

    @Test
    public void switchCameraAlternatesBetweenBackAndFront() {
        addCamera(0, BACK, 90);
        addCamera(1, FRONT, 270);
        Camera back = open().getCamera();
        assertTrue(superCamera.switchCamera(texture));
        assertEquals(1, superCamera.getCurrentCameraID());
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(back).isReleased());
        assertTrue(device().isPreviewing());

        SurfaceHolder holder = new SurfaceView(activity).getHolder();
        assertTrue(superCamera.switchCamera(holder));
        assertEquals(0, superCamera.getCurrentCameraID());
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        // Switching with a holder sets it as the preview display, as initCamera does.
        assertSame(holder, device().getPreviewDisplay());
    }

    @Test
    public void cameraParametersAreHandedToTheOpenCamera() {
        addCamera(0, BACK, 90);
        Camera.Parameters other = addCamera(1, FRONT, 270);
        open();
        assertEquals(ImageFormat.JPEG, superCamera.getCameraParameters().getPictureFormat());
        other.setJpegQuality(42);
        // Parameters taken from camera 1 are applied to camera 0 as they stand, so the quality set
        // on them shows up.
        assertEquals(ResultValue.SUCCESS, superCamera.setCameraParameters(other));
        assertEquals(42, superCamera.getCameraParameters().getJpegQuality());
    }

    @Test
    public void parametersAndSwitchingAreRefusedWithoutACameraParametersOrASecondCamera() {
        Camera.Parameters device = addCamera(0, BACK, 90);
        superCamera = new SuperCamera(activity, null);
        // Before open there is no camera to receive the parameters.
        assertEquals(ResultValue.ERROR_CAMERA_NULL, superCamera.setCameraParameters(device));
        open();
        assertEquals(ResultValue.ERROR_CAMERA_PARAM_NULL, superCamera.setCameraParameters(null));
        Camera camera = superCamera.getCamera();
        assertFalse(superCamera.switchCamera(texture));
        // With only camera 0 registered the switch fails, leaving the open camera and its preview
        // as they were.
        assertSame(camera, superCamera.getCamera());
        assertTrue(device().isPreviewing());
    }

    private static void turn(SensorManager sensorManager, Sensor accelerometer, float x) {
        shadowOf(sensorManager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[] {x, 0, 0}).build());
    }

    private static void assertRect(RectF expected, RectF actual) {
        // Compares with a 0.01 tolerance, since the scaled edges are floats.
        assertEquals(expected.left, actual.left, 0.01f);
        assertEquals(expected.top, actual.top, 0.01f);
        assertEquals(expected.right, actual.right, 0.01f);
        assertEquals(expected.bottom, actual.bottom, 0.01f);
    }
}
