package com.talrenix.supercamera;

import android.hardware.Camera;

import java.util.List;

final class EffectCtrl {
    public EffectCtrl() {
    }

    /**
     * Codes: 0 applied, -2 no SuperCamera instance, -3 no open camera (from setCameraParameters),
     * -4 null parameters, -5 effect not listed, -6 the device lists no effects.
     */
    public static int setEffect(String effect) {
        int result = 0;
        if (SuperCamera.getSuperCamera() == null) {
            result = -2;
        } else {
            Camera.Parameters parameters = SuperCamera.getSuperCamera().getCameraParameters();
            if (parameters == null) {
                result = -4;
            } else {
                List supportedEffects = parameters.getSupportedColorEffects();
                if (supportedEffects != null && !supportedEffects.isEmpty()) {
                    if (supportedEffects.contains(effect)) {
                        parameters.setColorEffect(effect);
                        if (SuperCamera.getSuperCamera() == null) {
                            result = -2;
                        } else {
                            result = SuperCamera.getSuperCamera().setCameraParameters(parameters);
                        }
                    } else {
                        result = -5;
                    }
                } else {
                    result = -6;
                }
            }
        }

        return result;
    }
}
