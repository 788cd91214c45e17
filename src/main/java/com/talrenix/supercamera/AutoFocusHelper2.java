package com.talrenix.supercamera;

import android.graphics.Rect;
import android.hardware.Camera;
import android.view.MotionEvent;

import java.util.List;

/**
 * Registers itself as the shared instance on construction, and release() clears it. It is also the
 * autofocus callback, so it handles plain focus requests and takePicture alike.
 */
class AutoFocusHelper2 implements Camera.AutoFocusCallback {
    private static AutoFocusHelper2 instance = null;

    private AutoFocusHelper cycleTimer = null;

    // picture callbacks used by takePicture
    private Camera.ShutterCallback shutterCallback = null;
    /**
     * Set by takePicture. The next autofocus completion takes the picture and clears it.
     */
    private Camera.PictureCallback pictureCallback = null;
    private boolean focused = false;
    private Rect focusArea = null;
    private boolean meteringLocked = false;
    private boolean autoFocusSupported = false;
    private List focusModes = null;
    private boolean touchFocusDone = false;



    /**
     * Returns 0 when autofocus is supported and -1 otherwise. Running focus and any cycle timer
     * are stopped before the current TouchFocusCtrl is replaced.
     */
    public final int startTouchFocus(MotionEvent event) {
        // only when the camera supports autofocus
        if (autoFocusSupported) {
            cancelFocus(); // stop current autofocus
            // check if TouchFocusCtrl is instantiated
            if (TouchFocusCtrl.getInstance() != null) {
                // release the current touch focus control
                TouchFocusCtrl.clearInstance();
            }
            // instantiate a new TouchFocusCtrl
            new TouchFocusCtrl(event);
            return ResultValue.SUCCESS;
        }
        return ResultValue.ERROR_NOT_SUPPORT;
    }

    /**
     * Support is checked only once, here. With no SuperCamera, no parameters or no focus modes,
     * autoFocusSupported stays false and focusModes stays null, so requestFocus returns -1.
     */
    public AutoFocusHelper2() {
        instance = this;
        // attempt to connect to camera object
        Camera.Parameters cameraParams = null;
        if (SuperCamera.getSuperCamera() != null) {
            cameraParams = SuperCamera.getSuperCamera().getCameraParameters();
            if (cameraParams != null) {
                focusModes = cameraParams.getSupportedFocusModes();
                if (focusModes != null) {
                    if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) autoFocusSupported = true;
                }
            }
        }
    }

    public final void release() {
        cancelFocus();
        instance = null;
    }

    // return codes: 0 success, -1 unsupported, -2 no SuperCamera, -3 no camera, -4 no parameters, -5 mode unsupported
    public final int requestFocus(String focusMode, int remainMs) {
        // check to make sure focus is actually available
        if (focusModes != null && !focusModes.isEmpty()) {
            // Stops a running autofocus and cycle timer before the new mode is applied. Its return
            // code is ignored.
            cancelFocus(); // stop any previous focusing
            // specific request mode
            if (focusMode.equals("auto")) {
                if (autoFocusSupported) {
                    int rt = applyFocusMode(focusMode);
                    if (rt != ResultValue.SUCCESS) return rt;
                    if (SuperCamera.getSuperCamera() != null) {
                        Camera cameraObj = SuperCamera.getSuperCamera().getCamera();
                        if (cameraObj != null) {
                            // apply the new focus mode... then proceed to autofocus
                            cameraObj.autoFocus(this); // requestFocus
                        } else return ResultValue.ERROR_CAMERA_NULL;
                    } else return ResultValue.ERROR_SUPPER_CAMERA_NULL;
                } else return ResultValue.ERROR_NOT_SUPPORT; // camera doesn't support autofocus
            } else if (focusMode.equals("continuous-picture")) {
                int rt = applyFocusMode(focusMode);
                if (rt != ResultValue.SUCCESS) return rt;
            } else if (focusMode.equals("auto-cycle")) {
                if (autoFocusSupported) {
                    int rt = applyFocusMode("auto"); // ensure we're in auto mode first

                    if (rt == ResultValue.SUCCESS) {
                        // if there is no cycle tick object... create & run one
                        if (cycleTimer == null) {
                            // cancelFocus above normally sets cycleTimer to null, so a new timer
                            // is made on each request. An existing one survives only if
                            // cancelFocus returned early.
                            cycleTimer = new AutoFocusHelper(remainMs);
                        }
                    } else return rt;
                } else return ResultValue.ERROR_NOT_SUPPORT; // camera doesn't support autofocus
            }
            return ResultValue.SUCCESS;
        }// not empty && not null
        return ResultValue.ERROR_NOT_SUPPORT; // no focus modes available
    }


    /**
     * Returns 0 and does nothing when autofocus is unsupported. If the camera is missing it
     * returns -2 or -3 before the cycle timer is stopped.
     */
    private int cancelFocus() {
        if (autoFocusSupported) {
            if (SuperCamera.getSuperCamera() != null) {
                Camera cameraObj = SuperCamera.getSuperCamera().getCamera();
                if (cameraObj != null) {
                    cameraObj.cancelAutoFocus();
                } else return ResultValue.ERROR_CAMERA_NULL;
            } else return ResultValue.ERROR_SUPPER_CAMERA_NULL;

            if (cycleTimer != null) {
                cycleTimer.cancel();
                cycleTimer = null;
            }
        }// endif if (autoFocusSupported){
        return ResultValue.SUCCESS;
    }

    /**
     * Reads the parameters fresh each time. Returns -5 when the mode is not listed, -4 with no
     * parameters and -2 with no SuperCamera. On 0 the parameters have been written, and the result
     * of that write is ignored.
     */
    static private int applyFocusMode(String focusModeToApply) {
        // call into supercamera object to apply
        if (SuperCamera.getSuperCamera() != null) {
            // retrieve the camera parameters from supercamera object
            Camera.Parameters mycamParams = SuperCamera.getSuperCamera().getCameraParameters();

            if (mycamParams != null) {
                // obtain the list of focus modes supported
                List focusModes = mycamParams.getSupportedFocusModes();

                if (focusModes != null) {
                    if (focusModes.contains(focusModeToApply)) {
                        // apply the focus mode before requesting focus
                        mycamParams.setFocusMode(focusModeToApply);
                        SuperCamera.getSuperCamera().setCameraParameters(mycamParams);
                    } else return ResultValue.ERROR_NOT_SUPPORT_THIS_MODE; // focus mode unsupported
                } else return ResultValue.ERROR_NOT_SUPPORT_THIS_MODE; // no focus modes reported
            } else return ResultValue.ERROR_CAMERA_PARAM_NULL;
        } else return ResultValue.ERROR_SUPPER_CAMERA_NULL;
        return ResultValue.SUCCESS;
    }

    /**
     * Null before construction and after release().
     */
    public final static AutoFocusHelper2 getInstance() {
        return instance;
    }

    public final boolean isFocused() {
        return focused;
    }

    public final void setFocused(boolean focusStatus) {
        focused = focusStatus;
    }


    /**
     * The success flag is always stored, whether or not a picture follows.
     */
    public void onAutoFocus(boolean success, Camera camera) {
        focused = success;
        // if we are trying to take picture
        if (SuperCamera.getSuperCamera() != null) {
            Camera cameraObj = SuperCamera.getSuperCamera().getCamera();

            if (cameraObj != null) {
                if (pictureCallback != null) {
                    // take the picture
                    cameraObj.takePicture(shutterCallback, null, pictureCallback);
                    pictureCallback = null;
                }
            }
        }
    }

   

    public final Rect getFocusArea() {
        return focusArea;
    }

    public final void setFocusArea(Rect focusArea) {
        this.focusArea = focusArea;
    }

   public final boolean isMeteringLocked() {
        return meteringLocked;
    }

    public final void setMeteringLocked(boolean meteringLocked) {
        this.meteringLocked = meteringLocked;
    }

       public final boolean isTouchFocusDone() {
        return touchFocusDone;
    }

    public final void setTouchFocusDone(boolean touchFocusDone) {
        this.touchFocusDone = touchFocusDone;
    }

    /**
     * The callbacks are stored before autoFocus because the picture is taken in onAutoFocus, which
     * clears the picture callback once it has shot. Without a camera they stay stored, and nothing
     * else happens.
     */
    public final void takePicture(Camera.ShutterCallback aShutterCallback, Camera.PictureCallback aPictureCallback) {
        pictureCallback = aPictureCallback;
        shutterCallback = aShutterCallback;
        // we are attempting to take picture
        if (SuperCamera.getSuperCamera() != null) {
            Camera cameraObj = SuperCamera.getSuperCamera().getCamera();

            if (cameraObj != null) {
                cameraObj.autoFocus(this); // take picture within onAutoFocus callback method
            }
        }
    }
}
