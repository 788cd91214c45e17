/*
 * Walks through the library as an app would: two cameras are registered with size, effect and zoom
 * lists. One SuperCamera then opens the back camera on a texture, reports its sizes and frame
 * rectangles, runs the focus modes and a touch focus, and sets flash and effects. It draws the
 * focus ring, mask, scanning frame and zoom circle into a bitmap saved as a PNG, then takes a
 * picture, switches to the front camera and releases. Results are printed rather than asserted,
 * and every camera callback is fired by hand through the shadow.
 */
package com.talrenix.supercamera.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.MotionEvent;

import com.talrenix.supercamera.DrawFocusArea;
import com.talrenix.supercamera.DrawMaskRect;
import com.talrenix.supercamera.DrawZoomCircle;
import com.talrenix.supercamera.DrawiInflateRect;
import com.talrenix.supercamera.SuperCamera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;

import java.io.FileOutputStream;
import java.util.List;

/**
 * A caller of SuperCamera as an Activity would write it, on a 1080x1920 portrait screen. Run it with
 * mvn -B test -Dtest=SuperCameraExample; it prints each result and draws the overlays into
 * target/supercamera-example.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SuperCameraExample {

    @Test
    public void run() throws Exception {
        // The device's part: a back and a front camera with their sizes, effects and zoom.
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, 270);

        // The app's part, through the library's public calls only.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SurfaceTexture texture = new SurfaceTexture(0);
        SuperCamera superCamera = new SuperCamera(activity,
                (data, camera) -> print("preview frame", data.length + " bytes"));
        print("initCamera(0)", superCamera.initCamera(0, texture));
        print("isOpenSuccess", superCamera.isOpenSuccess());
        print("isPreviewRunning", superCamera.isPreviewRunning());
        // 1080 × 1920 × 3/2 bytes is one NV21 frame at that size, 12 bits per pixel.
        shadowOf(superCamera.getCamera()).invokePreviewCallback(new byte[1080 * 1920 * 3 / 2]);

        print("preview size", size(superCamera.getPreviewSize()));
        print("picture size", size(superCamera.getPictureSize()));
        print("picture rect", superCamera.getPictureRect());
        print("picture draw rect", superCamera.getPictureCtrlDrawRectF());
        print("scanning preview rect", superCamera.getScanningRectCtrlPreviewRect());
        print("scanning draw rect", superCamera.getScanningRectCtrlDrawRect());

        // The focus-mode list stays at its default here, the list FocusTest shows refusing
        // continuous-picture.
        print("setFocusMode(continuous-picture)", superCamera.setFocusMode("continuous-picture"));
        print("setFocusMode(auto)", superCamera.setFocusMode("auto"));
        // setFocusMode("auto") asks the camera to focus; answering now leaves no request pending
        // when the cycle starts.
        shadowOf(superCamera.getCamera()).invokeAutoFocusCallback(true, superCamera.getCamera());
        print("setFocusModeAutoCycle(1500)", superCamera.setFocusModeAutoCycle(1500));

        superCamera.setTouchView(60, 60);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.DKGRAY);
        DrawFocusArea focusArea = new DrawFocusArea(canvas);
        // A touch above the centre gives one focus area, printed in the camera's -1000..1000
        // space.
        superCamera.setOnTouchFocus(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 540, 700, 0));
        print("touch focus areas", superCamera.getCameraParameters().getFocusAreas().get(0).rect);
        shadowOf(superCamera.getCamera()).invokeAutoFocusCallback(true, superCamera.getCamera());
        // The ring is drawn after the success callback, so it shows the focused state.
        focusArea.updataDraw(canvas);
        focusArea.updataDraw(canvas);

        print("isSupportFlash", superCamera.isSupportFlash());
        print("setFlashMode(auto)", superCamera.setFlashMode("auto"));
        print("setFlashTorch", superCamera.setFlashTorch());
        print("setFlashOff", superCamera.setFlashOff());
        print("setEffectMONO", superCamera.setEffectMONO());
        print("colour effect", superCamera.getCameraParameters().getColorEffect());

        RectF frame = superCamera.getScanningRectCtrlDrawRect();
        // The mask shades everything outside the scanning draw rect on the same canvas.
        new DrawMaskRect(canvas, frame);
        // The source starts 80 px outside the scanning rect on every side; a fresh RectF is passed
        // because the frame moves its source in place.
        DrawiInflateRect scanner = new DrawiInflateRect(canvas, new RectF(frame.left - 80, frame.top - 80,
                frame.right + 80, frame.bottom + 80), frame);
        scanner.setDrawSanLine(true);
        scanner.setEffectMONO(true);
        for (int i = 0; i < 4; i++) {
            scanner.updataDraw(canvas);
        }
        print("colour effect once the frame arrived", superCamera.getCameraParameters().getColorEffect());
        DrawZoomCircle zoomCircle = new DrawZoomCircle(canvas);
        // getZoomRatios parses the zoom-ratios string set in addCamera into five entries, so index
        // 2 is the middle ring.
        List<Integer> zoomRatios = superCamera.getCameraParameters().getZoomRatios();
        zoomCircle.setCurrentZoom(2, zoomRatios);
        zoomCircle.updataDraw(canvas);
        // The path is relative to the working directory, the project root when run through Maven;
        // try-with-resources closes the stream even if compress throws.
        try (FileOutputStream out = new FileOutputStream("target/supercamera-example.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        print("overlays drawn", "target/supercamera-example.png");

        print("takePicture", superCamera.takePicture((data, camera) -> print("JPEG", data.length + " bytes")));
        // Preview stops once a picture is taken, so it is restarted before switching.
        superCamera.restartPreviewAfterTakePiture();
        print("getPictureRotation", superCamera.getPictureRotation());

        print("switchCamera", superCamera.switchCamera(texture));
        print("getCurrentCameraID", superCamera.getCurrentCameraID());
        print("preview size", size(superCamera.getPreviewSize()));
        superCamera.release();
        // Prints null once release has cleared the static instance.
        print("released, getSuperCamera", SuperCamera.getSuperCamera());
    }

    /**
     * Unlike the fixture's helper, this one sets every list itself; the values outlive the release
     * because later opens of the id share these parameters.
     */
    private static void addCamera(int id, int facing, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        ShadowCamera.addCameraInfo(id, info);
        Camera camera = Camera.open(id);
        Camera.Parameters parameters = camera.getParameters();
        parameters.set("preview-size-values", "1920x1080,1280x720,640x480");
        parameters.set("picture-size-values", "3264x2448,2560x1440,1920x1080,1280x720");
        parameters.set("effect-values", "none,mono,sepia");
        parameters.set("zoom-supported", "true");
        parameters.set("zoom-ratios", "100,150,200,300,400");
        // max-zoom 4 is the highest index into the five zoom ratios.
        parameters.set("max-zoom", "4");
        camera.release();
    }

    private static String size(Camera.Size size) {
        // A missing size prints as null instead of failing the run.
        return size == null ? "null" : size.width + "x" + size.height;
    }

    private static void print(String what, Object result) {
        // RectF prints through toShortString; anything else, null included, through string
        // concatenation.
        System.out.println(what + ": " + (result instanceof RectF ? ((RectF) result).toShortString() : result));
    }
}
