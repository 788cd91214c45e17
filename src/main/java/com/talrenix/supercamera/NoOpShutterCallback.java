package com.talrenix.supercamera;

import android.hardware.Camera;

/**
 * This class defines a no operation ShutterCallback.
 *
 */
final class NoOpShutterCallback implements Camera.ShutterCallback {
    NoOpShutterCallback(SuperCamera owner) {
    }

    /**
     * Empty by design, so takePicture still gets a non-null shutter callback.
     */
    public final void onShutter() {
        // This space intentionally left blank
    }
}
