/*
 * Owns one android.hardware.Camera and the controllers built around it, and publishes itself
 * through a static instance that the focus, flash, effect and touch helpers read to reach the
 * camera. The constructor records the context and preview callback and installs itself as that
 * instance. initCamera then opens a camera, attaches a preview texture or holder, applies base
 * parameters, builds the controllers and starts preview. Picture, flash, effect and focus calls go
 * through those controllers and return ResultValue codes or booleans. releaseCamera stops preview
 * and frees the controllers and then the camera; release also clears the static instance.
 */
package com.talrenix.supercamera;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * 描述：超级相机类
 */
public class SuperCamera {
    private static final String TAG = SuperCamera.class.getSimpleName();

    /**
     * Set by the constructor and cleared by release; a second SuperCamera replaces the first here.
     */
    private static SuperCamera instance = null;

    private Context context;

    // 相机设备
    private Camera camera;

    private Camera.ShutterCallback shutterCallback = new NoOpShutterCallback(this);

    // 摄像机设备的数量 当前摄像头id
    private int numberOfCameras, currentCameraID;

    // 是否 相机调用了预览
    private boolean previewRunning;

    // 预览,照片大小选择,预览回调
    private Camera.Size previewSize, pictureSize;
    /**
     * Attached after each preview start and detached on release; when it is null, none is
     * attached.
     */
    private Camera.PreviewCallback previewCallback;

    // 聚焦,变焦,闪光,适配器,照片控制,扫描矩形控制,特效控制,定位控制
    private AutoFocusHelper2 focusCtrl;
    /**
     * These controllers stay null until initCamera builds them and are nulled again by
     * releaseCamera, so the setters below return ERROR_NOT_SUPPORT in between.
     */
    private ZoomController zoomCtrl;
    private FlashCtrl flashCtrl;
    private CameraSizeSelector cameraAdapter;
    private PreviewLayout pictureCtrl;
    private FocusArea scanningRectCtrl;
    private EffectCtrl effectCtrl;
    private OrientationTracker orientationCtrl;

    /**
     * Pixel margins above and below the touch-focus band, read by TouchFocusCtrl. The 200 default
     * is converted from dp only when initTouchView runs.
     */
    private int touchViewTop = 200;

    private int touchViewBottom = 200;

    /**
     * Last JPEG rotation chosen by applyPictureRotation; it is 0 until then.
     */
    private int pictureRotation;

    /**
     * The instance is installed before any camera exists, so helpers that reach it now get null
     * from getCamera.
     */
    public SuperCamera(Context context, Camera.PreviewCallback previewCallback) {
        this.context = context;
        this.previewCallback = previewCallback;
        this.numberOfCameras = Camera.getNumberOfCameras();
        setSuperCamera(this);
    }

    /**
     * True whenever a camera object is held, from an open in initCamera or a setCamera call until
     * releaseCamera.
     */
    public boolean isOpenSuccess() {
        return this.camera != null;
    }

    /**
     * After this, the static helpers get null from getSuperCamera and return
     * ERROR_SUPPER_CAMERA_NULL.
     */
    public synchronized void release() {
        this.releaseCamera();
        instance = null;
    }

    /**
     * The values are given in dp and are stored as pixels through initTouchView.
     */
    public void setTouchView(int top, int bottom) {
        this.touchViewTop = top;
        this.touchViewBottom = bottom;
        this.initTouchView();
    }

    /**
     * Does nothing before initCamera builds the focus controller.
     */
    public void setAutoFocusSuccess(boolean autoFocusSuccess) {
        if (this.focusCtrl != null) {
            this.focusCtrl.setFocused(autoFocusSuccess);
        }
    }

    public int getTouchViewTop() {
        return this.touchViewTop;
    }

    /**
     * Stores the value as given, without the dp conversion that setTouchView applies.
     */
    public void setTouchViewTop(int touchViewTop) {
        this.touchViewTop = touchViewTop;
    }

    public int getTouchViewBottom() {
        return this.touchViewBottom;
    }

    public void setTouchViewBottom(int touchViewBottom) {
        this.touchViewBottom = touchViewBottom;
    }

    /**
     * Converts the stored margins in place, so each call scales them again: 200 dp at density 2.0
     * becomes 400, and a second call would make it 800.
     */
    public void initTouchView() {
        if (this.context != null) {
            this.touchViewTop = DisplayUtil.dpToPx(this.context, this.touchViewTop);
            this.touchViewBottom = DisplayUtil.dpToPx(this.context, this.touchViewBottom);
        } else {
            // 没有上下文时按2倍计算
            this.touchViewTop <<= 1;
            this.touchViewBottom <<= 1;
        }
    }

    /**
     * Synchronized with getCameraParameters, so helper threads serialize on this object. With no
     * camera the result is ERROR_CAMERA_NULL even for null parameters; exceptions from
     * Camera.setParameters are not caught and reach the caller.
     */
    public synchronized int setCameraParameters(Camera.Parameters parameters) {
        int result = ResultValue.ERROR_CAMERA_NULL;
        if (this.camera != null) {
            if (parameters == null) {
                result = ResultValue.ERROR_CAMERA_PARAM_NULL;
            } else {
                this.camera.setParameters(parameters);
                result = ResultValue.SUCCESS;
            }
        }

        return result;
    }

    /**
     * Camera.getParameters returns a new object each time, so changes take effect only once it is
     * passed back to setCameraParameters. Returns null when no camera is open.
     */
    public synchronized Camera.Parameters getCameraParameters() {
        Camera.Parameters parameters = null;
        if (this.camera != null) {
            parameters = this.camera.getParameters();
        }

        return parameters;
    }

    /**
     * Opens cameraId and, only when that open yields a camera, attaches the texture, applies base
     * parameters, builds the controllers and starts preview. If the open yields null, ids from 0
     * upward are tried, and false is returned only when none opens. A failed setPreviewTexture
     * returns false before parameters or controllers are set. The current camera id is not updated
     * here; switchCamera sets it.
     */
    public synchronized boolean initCamera(int cameraId, SurfaceTexture texture) {
        boolean result = true;

        this.camera = Camera.open(cameraId);
        if (this.camera == null) {
            this.numberOfCameras = Camera.getNumberOfCameras();

            int index = 0;
            while (true) {
                if (index >= this.numberOfCameras) {
                    result = false;
                    break;
                }

                this.camera = Camera.open(index);
                if (this.camera != null) {
                    break;
                }
                ++index;
            }
        } else {
            // A null texture skips attaching a preview target, and preview still starts.
            if (texture != null) {
                try {
                    this.camera.setPreviewTexture(texture);
                } catch (IOException e) {
                    e.printStackTrace();
                    result = false;
                    return result;
                }
            }

            // Parameters are applied before the controllers because their constructors read
            // parameters through the singleton; FlashCtrl, for example, samples the flash modes.
            applyParameters(this.context, this.camera);
            this.initControllers();
            this.startPreview();
        }

        return result;
    }

    /**
     * Same steps as the texture overload, with a SurfaceHolder as the preview target.
     */
    public synchronized boolean initCamera(int cameraId, SurfaceHolder holder) {
        boolean result = true;

        this.camera = Camera.open(cameraId);
        if (this.camera == null) {
            this.numberOfCameras = Camera.getNumberOfCameras();

            int index = 0;
            while (true) {
                if (index >= this.numberOfCameras) {
                    result = false;
                    break;
                }

                this.camera = Camera.open(index);
                if (this.camera != null) {
                    break;
                }
                ++index;
            }
        } else {
            if (holder != null) {
                try {
                    this.camera.setPreviewDisplay(holder);
                } catch (IOException e) {
                    e.printStackTrace();
                    result = false;
                    return result;
                }
            }

            applyParameters(this.context, this.camera);
            this.initControllers();
            this.startPreview();
        }

        return result;
    }

    /**
     * A landscape configuration gives display rotation 0, anything else gives 90.
     * With a null context the display orientation is left as it is. The JPEG rotation of 90 set
     * here is replaced on each shot by applyPictureRotation() when orientation can be detected.
     */
    private static void applyParameters(Context context, Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        int orientation;
        if (context != null) {
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // 横屏
                orientation = 0;
                camera.setDisplayOrientation(orientation);
            } else {// 竖屏
                orientation = 90;
                camera.setDisplayOrientation(orientation);
            }
        }
        // 进行旋转相机
        parameters.setRotation(90);

        parameters.setPictureFormat(ImageFormat.JPEG);// jpeg格式
        parameters.setJpegQuality(100);

        parameters.setAntibanding("auto");

        parameters.setWhiteBalance("auto");
        Log.i(TAG, "setParamStart");
        camera.setParameters(parameters);
        Log.i(TAG, "setParamEnd");
    }

    /**
     * Stops preview and detaches the frame callback first, then releases each controller and drops
     * its reference, and releases the camera last. After this, isOpenSuccess is false and the
     * setters return ERROR_NOT_SUPPORT.
     */
    private void releaseCamera() {
        Log.i(TAG, "releaseCamera_start");
        if (this.camera != null) {
            this.camera.stopPreview();
            this.camera.setPreviewCallback(null);
        }

        // Cleared even when no camera was held.
        this.setPreviewRunning(false);
        if (this.focusCtrl != null) {
            this.focusCtrl.release();
            this.focusCtrl = null;
        }

        if (this.zoomCtrl != null) {
            this.zoomCtrl.release();
            this.zoomCtrl = null;
        }

        if (this.flashCtrl != null) {
            this.flashCtrl = null;
        }

        if (this.cameraAdapter != null) {
            // The size selector is freed through its static releaseInstance rather than through
            // the object.
            CameraSizeSelector.releaseInstance();
            this.cameraAdapter = null;
        }

        if (this.pictureCtrl != null) {
            this.pictureCtrl = null;
        }

        if (this.scanningRectCtrl != null) {
            this.scanningRectCtrl.clear();
            this.scanningRectCtrl = null;
        }

        if (this.effectCtrl != null) {
            this.effectCtrl = null;
        }

        if (this.orientationCtrl != null) {
            this.orientationCtrl.stop();
            this.orientationCtrl = null;
        }

        if (this.camera != null) {
            this.camera.release();
            this.camera = null;
        }
        Log.i(TAG, "releaseCamera_end");
    }

    /**
     * previewRunning is set only when a camera exists. The callback is reinstalled on each start
     * because releaseCamera cleared it.
     */
    private void startPreview() {
        if (this.camera != null) {
            this.camera.startPreview();
            if (this.previewCallback != null) {
                this.camera.setPreviewCallback(this.previewCallback);
            }

            this.setPreviewRunning(true);
        }
    }

    /**
     * Taking a picture stops the camera preview, so this must be called before frames flow again.
     */
    public void restartPreviewAfterTakePiture() {
        this.startPreview();
        this.setPreviewRunning(true);
    }

    /**
     * Toggles between ids 0 and 1 by a full release and reinit. It does nothing and returns true
     * when no camera is open, and returns false when there are fewer than two cameras. The new id
     * is recorded even when initCamera fails. An id other than 0 or 1 leaves everything as it is
     * and returns true.
     */
    public boolean switchCamera(SurfaceTexture texture) {
        boolean result = true;
        if (this.camera != null) {
            this.numberOfCameras = Camera.getNumberOfCameras();
            if (Camera.getNumberOfCameras() < 2) {
                result = false;
            } else if (this.currentCameraID == 0) {
                this.releaseCamera();
                result = this.initCamera(1, texture);
                this.currentCameraID = 1;
            } else if (this.currentCameraID == 1) {
                this.releaseCamera();
                result = this.initCamera(0, texture);
                this.currentCameraID = 0;
            }
        }

        return result;
    }

    /**
     * Same toggle as the texture overload, attaching a SurfaceHolder instead.
     */
    public boolean switchCamera(SurfaceHolder holder) {
        boolean result = true;
        if (this.camera != null) {
            this.numberOfCameras = Camera.getNumberOfCameras();
            if (Camera.getNumberOfCameras() < 2) {
                result = false;
            } else if (this.currentCameraID == 0) {
                this.releaseCamera();
                result = this.initCamera(1, holder);
                this.currentCameraID = 1;
            } else if (this.currentCameraID == 1) {
                this.releaseCamera();
                result = this.initCamera(0, holder);
                this.currentCameraID = 0;
            }
        }

        return result;
    }

    /**
     * Rotation is written to the parameters before the shot so the JPEG carries it, and no raw
     * callback is passed. True means the request was issued, not that a picture arrived.
     */
    public boolean takePicture(Camera.PictureCallback callback) {
        boolean result = false;
        if (this.camera != null) {
            applyPictureRotation(this.camera);
            // 开始照相
            this.camera.takePicture(this.shutterCallback, null, callback);
            result = true;
        }

        return result;
    }

    /**
     * Resets the colour effect to "none" before every shot, so an effect set earlier, such as
     * mono, is cleared for this picture and stays cleared afterwards. When the focus controller
     * reports that it is not focused, the shot is handed to it instead of to the camera. Returns
     * false only when no camera is open.
     */
    public boolean takePicture(boolean flag, boolean rotate, Camera.PictureCallback callback, boolean extraFlag) {
        if (this.camera != null) {
            this.setEffectMode("none");
            if (rotate) {
                applyPictureRotation(this.camera);
            }

            if (this.focusCtrl != null) {
                if (!this.focusCtrl.isFocused()) {
                    this.focusCtrl.takePicture(this.shutterCallback, callback);
                } else {
                    this.camera.takePicture(this.shutterCallback, null, callback);
                }
            } else {
                this.camera.takePicture(this.shutterCallback, null, callback);
            }
            return true;
        }

        return false;
    }

    /**
     * Combines sensor and device orientation. Front camera, sensor 270, device 90 gives
     * 180. Back camera, sensor 90, device 270 gives 0. Values that are not a multiple of 90 are
     * rounded to the nearest step: 100 gives 90, and 330 gives 0. Nothing changes when no tracker
     * exists or it cannot detect orientation.
     */
    private void applyPictureRotation(Camera camera) {
        if (this.orientationCtrl != null && this.orientationCtrl.isDetectable()) {
            int orientation = this.orientationCtrl.getOrientation();
            if (camera != null) {
                int rotation = 0;
                Camera.CameraInfo info = new Camera.CameraInfo();
                // Facing and sensor angle come from the id recorded by switchCamera, not from the
                // camera object passed in.
                Camera.getCameraInfo(this.getCurrentCameraID(), info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    rotation = (info.orientation - orientation + 360) % 360;
                } else {
                    rotation = (info.orientation + orientation) % 360;
                }

                if (rotation % 90 != 0) {
                    rotation = (rotation + 45) / 90 * 90 % 360;
                }

                Camera.Parameters parameters = this.getCameraParameters();
                this.pictureRotation = rotation;
                parameters.setRotation(rotation);
                this.setCameraParameters(parameters);
            }
        }

    }

    /**
     * FlashCtrl and the other constructors read the camera that was just opened through the
     * singleton, so this must follow opening. The size selector picks sizes first. FocusArea is
     * built from the selector's screen and preview sizes and stays null when either is missing.
     */
    private void initControllers() {
        this.focusCtrl = new AutoFocusHelper2();
        this.zoomCtrl = new ZoomController();
        this.flashCtrl = new FlashCtrl();
        this.cameraAdapter = new CameraSizeSelector(this.context);
        // The size names are passed as given to CameraSizeSelector, and previewSize and
        // pictureSize are read back only after both are set.
        this.cameraAdapter.setPictureSize("2m-adapter-w");
        this.cameraAdapter.setPreviewSize("max-adapter");
        this.previewSize = this.cameraAdapter.getPreviewSize();
        this.setPictureSize(this.cameraAdapter.getPictureSize());
        if (this.cameraAdapter.getScreenSize() != null && this.cameraAdapter.getPreviewSize() != null) {
            this.scanningRectCtrl = new FocusArea(this.context, this.cameraAdapter.getScreenSize(), this.cameraAdapter.getPreviewSize());
        }

        this.pictureCtrl = new PreviewLayout(this.context);
        this.effectCtrl = new EffectCtrl();
        this.orientationCtrl = new OrientationTracker(this.context);
    }

    public Camera getCamera() {
        return this.camera;
    }

    /**
     * Replaces the held camera without touching preview, the controllers or the previous camera.
     */
    public void setCamera(Camera camera) {
        this.camera = camera;
    }

    public int getCurrentCameraID() {
        return this.currentCameraID;
    }

    /**
     * Changes only the id that switchCamera and applyPictureRotation use; no camera is reopened.
     */
    public void setCurrentCameraID(int cameraId) {
        this.currentCameraID = cameraId;
    }

    public boolean isPreviewRunning() {
        return this.previewRunning;
    }

    public void setPreviewRunning(boolean previewRunning) {
        this.previewRunning = previewRunning;
    }

    /**
     * Sampled at construction, and refreshed by switchCamera when a camera is open and by
     * initCamera when the requested id yields null.
     */
    public int getNumberOfCameras() {
        return this.numberOfCameras;
    }

    /**
     * Null before any construction and after release.
     */
    public static SuperCamera getSuperCamera() {
        return instance;
    }

    /**
     * Replaces the instance that every static helper reads, without releasing the previous one's
     * camera.
     */
    public static void setSuperCamera(SuperCamera superCamera) {
        instance = superCamera;
    }

    public AutoFocusHelper2 getFocusCtrl() {
        return this.focusCtrl;
    }

    public ZoomController getZoomCtrl() {
        return this.zoomCtrl;
    }

    public FlashCtrl getFlashCtrl() {
        return this.flashCtrl;
    }

    public FocusArea getScanningRectCtrl() {
        return this.scanningRectCtrl;
    }

    public EffectCtrl getEffectCtrl() {
        return this.effectCtrl;
    }

    public OrientationTracker getOrientationCtrl() {
        return this.orientationCtrl;
    }

    /**
     * Returns ERROR_NOT_SUPPORT before initCamera; otherwise returns the focus controller's code,
     * with 0 as the cycle argument.
     */
    public int setFocusMode(String focusMode) {
        int result = ResultValue.ERROR_NOT_SUPPORT;
        if (this.focusCtrl != null) {
            result = this.focusCtrl.requestFocus(focusMode, 0);
        }

        return result;
    }

    /**
     * Same as setFocusMode, with the fixed mode "auto-cycle" and the caller's cycle value.
     */
    public int setFocusModeAutoCycle(int cycle) {
        int result = ResultValue.ERROR_NOT_SUPPORT;
        if (this.focusCtrl != null) {
            result = this.focusCtrl.requestFocus("auto-cycle", cycle);
        }

        return result;
    }

    /**
     * False before initCamera; otherwise true only if the camera listed "on" when the controllers
     * were built.
     */
    public boolean isSupportFlash() {
        boolean supported = false;
        if (this.flashCtrl != null) {
            supported = this.flashCtrl.isFlashSupported();
        }

        return supported;
    }

    /**
     * The instance field only gates the call: FlashCtrl.setFlashMode is static and acts on the
     * singleton's camera, which is this one unless another SuperCamera replaced it.
     */
    public int setFlashMode(String flashMode) {
        int result = ResultValue.ERROR_NOT_SUPPORT;
        if (this.flashCtrl != null) {
            result = FlashCtrl.setFlashMode(flashMode);
        }

        return result;
    }

    /**
     * Torch and off go through the same static path with fixed mode names.
     */
    public int setFlashTorch() {
        int result = ResultValue.ERROR_NOT_SUPPORT;
        if (this.flashCtrl != null) {
            result = FlashCtrl.setFlashMode("torch");
        }

        return result;
    }

    public int setFlashOff() {
        int result = ResultValue.ERROR_NOT_SUPPORT;
        if (this.flashCtrl != null) {
            result = FlashCtrl.setFlashMode("off");
        }

        return result;
    }

    /**
     * Same gating as setFlashMode, with EffectCtrl.setEffect acting on the singleton.
     */
    public int setEffectMode(String effect) {
        int result = ResultValue.ERROR_NOT_SUPPORT;
        if (this.effectCtrl != null) {
            result = EffectCtrl.setEffect(effect);
        }

        return result;
    }

    public int setEffectMONO() {
        int result = ResultValue.ERROR_NOT_SUPPORT;
        if (this.effectCtrl != null) {
            result = EffectCtrl.setEffect("mono");
        }

        return result;
    }

    /**
     * This getter and the three rect getters below return null until initCamera builds their
     * controller. The scanning ones also stay null when the size selector lacked a screen or
     * preview size.
     */
    public RectF getPictureRect() {
        RectF rect = null;
        if (this.pictureCtrl != null) {
            rect = this.pictureCtrl.getScaledArea();
        }

        return rect;
    }

    public RectF getPictureCtrlDrawRectF() {
        RectF rect = null;
        if (this.pictureCtrl != null) {
            rect = this.pictureCtrl.getViewArea();
        }

        return rect;
    }

    public Rect getScanningRectCtrlPreviewRect() {
        Rect rect = null;
        if (this.scanningRectCtrl != null) {
            rect = this.scanningRectCtrl.getFocusRect();
        }

        return rect;
    }

    public RectF getScanningRectCtrlDrawRect() {
        RectF rect = null;
        if (this.scanningRectCtrl != null) {
            rect = this.scanningRectCtrl.getFocusBounds();
        }

        return rect;
    }

    public int getPictureRotation() {
        return this.pictureRotation;
    }

    public Camera.Size getPreviewSize() {
        return this.previewSize;
    }

    public Camera.Size getPictureSize() {
        return this.pictureSize;
    }

    public void setPictureSize(Camera.Size pictureSize) {
        this.pictureSize = pictureSize;
    }

    public Context getContext() {
        return this.context;
    }

    /**
     * 设置点击对焦
     */
    public void setOnTouchFocus(MotionEvent event) {
        if (AutoFocusHelper2.getInstance() != null) {
            AutoFocusHelper2.getInstance().startTouchFocus(event);
        }
    }


}
