/*
 * Reports whether the open camera offers the "on" flash mode, and switches flash modes through the
 * SuperCamera singleton. The constructor samples the supported list once, so isFlashSupported
 * reflects the camera that was open when the controller was built. setFlashMode is static and
 * checks the list again on every call.
 */
package com.talrenix.supercamera;

import android.hardware.Camera;

import java.util.List;

final class FlashCtrl {
    /**
     * Stays false when there is no instance, no parameters or an empty mode list.
     */
    private boolean flashOn = false;

    /**
     * Static. It acts on the current singleton's camera and re-reads parameters on every call, so
     * other settings are kept. Codes: -2 no instance, -3 no open camera (from setCameraParameters),
     * -4 no parameters, -6 no flash modes, -5 mode not listed, 0 applied.
     */
    public static int setFlashMode(String flashMode) {
        if (SuperCamera.getSuperCamera() == null) {
            return ResultValue.ERROR_SUPPER_CAMERA_NULL;
        }

        Camera.Parameters cameraParameters = SuperCamera.getSuperCamera().getCameraParameters();
        if (cameraParameters == null) {
            return ResultValue.ERROR_CAMERA_PARAM_NULL;
        }

        List<String> supportedFlash = cameraParameters.getSupportedFlashModes();
        if (supportedFlash == null || supportedFlash.isEmpty()) {
            return ResultValue.ERROR_LIST_NULL;
        }

        if (supportedFlash.contains(flashMode)) {
            cameraParameters.setFlashMode(flashMode);

            // The singleton is read again before writing, because release can clear it between the
            // two reads.
            if (SuperCamera.getSuperCamera() == null) {
                return ResultValue.ERROR_SUPPER_CAMERA_NULL;
            } else {
                return SuperCamera
                        .getSuperCamera().setCameraParameters(cameraParameters);
            }

        } else {
            return ResultValue.ERROR_NOT_SUPPORT_THIS_MODE;
        }
    }

    /**
     * True only when "on" is listed; a camera that offers just "torch" gives false.
     */
    public final boolean isFlashSupported() {
        return this.flashOn;
    }

    public FlashCtrl() {

        // 获取参数，查询闪光灯是否存在开关
        if (SuperCamera.getSuperCamera() != null) {
            Camera.Parameters parameters = SuperCamera.getSuperCamera().getCameraParameters();
            if (parameters != null) {
                List flashModes = parameters.getSupportedFlashModes();
                if (flashModes != null && !flashModes.isEmpty()) {
                    if (flashModes.contains("on")) {
                        this.flashOn = true;
                    } else {
                        this.flashOn = false;
                    }
                }
            }
        }

    }
}
