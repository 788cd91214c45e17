/*
 * Shared fixture for the camera tests: each test registers its cameras on ShadowCamera, may edit
 * their shared parameters, then calls open, which builds a SuperCamera on a fresh activity and
 * SurfaceTexture and requires initCamera to succeed. The helpers then reach the live camera
 * through SuperCamera on every call, since switching replaces it. After each test any focus
 * countdown is drained and the camera released, so no thread or open camera carries into the next
 * one.
 */
package com.talrenix.supercamera;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.MotionEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

/**
 * A 1080x1920 portrait screen at density 3, with the device's cameras registered on ShadowCamera by
 * each test before SuperCamera opens them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public abstract class CameraTestBase {
    static final int BACK = Camera.CameraInfo.CAMERA_FACING_BACK;
    static final int FRONT = Camera.CameraInfo.CAMERA_FACING_FRONT;

    Activity activity;
    SurfaceTexture texture;
    SuperCamera superCamera;
    /**
     * Counts the frames delivered to the preview callback that open hands to SuperCamera; pictures
     * counts the JPEG callbacks from countPictures.
     */
    int frames;
    int pictures;
    final Camera.PictureCallback countPictures = (data, camera) -> pictures++;

    @Before
    public void setUpHost() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        texture = new SurfaceTexture(0);
    }

    @After
    public void releaseCamera() throws InterruptedException {
        // A touch focus leaves a countdown thread running: end it before the next test's camera.
        AutoFocusCountdown countdown = AutoFocusCountdown.getInstance();
        if (countdown != null) {
            // Zeroing the remaining time lets the thread run out, and join blocks until it has.
            countdown.setRemainingMs(0);
            countdown.join();
        }
        // superCamera stays null in a test that never builds one.
        if (superCamera != null) {
            superCamera.release();
        }
    }

    /** Registers a camera and hands back its parameters, which every later open of the id shares. */
    static Camera.Parameters addCamera(int id, int facing, int orientation) {
        register(id, facing, orientation);
        // Opening is the only way to reach the parameters; releasing at once frees the id for
        // SuperCamera to open.
        Camera camera = Camera.open(id);
        Camera.Parameters parameters = camera.getParameters();
        camera.release();
        return parameters;
    }

    /** ShadowCamera rewrites a camera's sensor orientation on setDisplayOrientation: this restores it. */
    static void register(int id, int facing, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        ShadowCamera.addCameraInfo(id, info);
    }

    SuperCamera open() {
        superCamera = new SuperCamera(activity, (data, camera) -> frames++);
        // A failed open stops the test here instead of surfacing later as a null camera.
        assertTrue(superCamera.initCamera(0, texture));
        return superCamera;
    }

    /** Opens a back camera that lists these preview and picture sizes. */
    SuperCamera openWithSizes(String previewSizes, String pictureSizes) {
        Camera.Parameters device = addCamera(0, BACK, 90);
        // These are the keys Camera.Parameters parses into getSupportedPreviewSizes and
        // getSupportedPictureSizes, as comma-separated WxH entries.
        device.set("preview-size-values", previewSizes);
        device.set("picture-size-values", pictureSizes);
        return open();
    }

    static String size(Camera.Size size) {
        return size.width + "x" + size.height;
    }

    ShadowCamera device() {
        // Looked up on every call because switchCamera replaces the camera object.
        return shadowOf(superCamera.getCamera());
    }

    Camera.Parameters params() {
        return superCamera.getCameraParameters();
    }

    void completeFocus(boolean success) {
        // Runs the autofocus callback the library handed to the camera, as if the hardware had
        // finished focusing.
        device().invokeAutoFocusCallback(success, superCamera.getCamera());
    }

    static MotionEvent touch(float x, float y) {
        return MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0);
    }

    /** Waits for the library's own threads to ask the camera for an autofocus. */
    boolean awaitAutoFocus(long timeoutMs) throws InterruptedException {
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (!device().hasRequestedAutoFocus() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        // Checked once more after the loop, so a request that lands just as the deadline passes
        // still counts.
        return device().hasRequestedAutoFocus();
    }
}
