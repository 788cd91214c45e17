/*
 * Applies a colour effect to the camera of the current SuperCamera singleton after checking that
 * the device lists it, and returns a ResultValue code.
 */
package com.talrenix.supercamera;

import android.hardware.Camera;

import java.util.List;

final class EffectCtrl {
    public EffectCtrl() {
    }

    /**
     * Parameters are read fresh on each call and written back whole, so other settings persist.
     * Codes: ERROR_SUPPER_CAMERA_NULL with no instance, ERROR_CAMERA_PARAM_NULL with no open
     * camera, ERROR_LIST_NULL when no effects are listed, ERROR_NOT_SUPPORT_THIS_MODE for an
     * unlisted name, otherwise whatever setCameraParameters returns.
     */
    public static int setEffect(String effect) {
        int result = ResultValue.SUCCESS;
        if (SuperCamera.getSuperCamera() == null) {
            result = ResultValue.ERROR_SUPPER_CAMERA_NULL;
        } else {
            Camera.Parameters parameters = SuperCamera.getSuperCamera().getCameraParameters();
            if (parameters == null) {
                result = ResultValue.ERROR_CAMERA_PARAM_NULL;
            } else {
                List supportedEffects = parameters.getSupportedColorEffects();
                if (supportedEffects != null && !supportedEffects.isEmpty()) {
                    if (supportedEffects.contains(effect)) {
                        parameters.setColorEffect(effect);
                        if (SuperCamera.getSuperCamera() == null) {
                            result = ResultValue.ERROR_SUPPER_CAMERA_NULL;
                        } else {
                            result = SuperCamera.getSuperCamera().setCameraParameters(parameters);
                        }
                    } else {
                        result = ResultValue.ERROR_NOT_SUPPORT_THIS_MODE;
                    }
                } else {
                    result = ResultValue.ERROR_LIST_NULL;
                }
            }
        }

        return result;
    }
}
