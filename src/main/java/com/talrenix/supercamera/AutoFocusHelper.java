/*
 * Keeps the camera refocusing in a loop. startAutoFocus raises the flag, marks AutoFocusHelper2
 * unfocused and asks the camera to focus with this helper as callback. onAutoFocus reports the
 * result and, while the flag is still up, starts an AutoFocusThread that later calls
 * startAutoFocus again. cancel drops the flag, marks the pending thread cancelled and cancels
 * camera focusing, which ends the loop. Every method that touches the flag or thread locks this
 * helper, the same lock the thread takes before restarting.
 */
package com.talrenix.supercamera;

import android.hardware.Camera;
import android.util.Log;

final class AutoFocusHelper implements Camera.AutoFocusCallback {

    private boolean autoFocusing;

    private AutoFocusThread autoFocusThread;

    public final void cancel() {
        this.stopAutoFocus();
    }

    /**
     * Construction starts the first focus cycle at once.
     */
    AutoFocusHelper(int ignored) {
        this.startAutoFocus();
    }

    /**
     * Each result spawns a new delay thread, and only the latest is held in the field for
     * stopAutoFocus to cancel.
     */
    public final synchronized void onAutoFocus(boolean autoFocused, Camera camera) {

        if (AutoFocusHelper2.getInstance() != null) {
            AutoFocusHelper2.getInstance().setFocused(autoFocused);
        }

        if (this.isAutoFocusing()) {
            this.autoFocusThread = new AutoFocusThread(this, this);
            this.autoFocusThread.start();
        }
    }

    final synchronized void startAutoFocus() {
        this.setAutoFocusing(true);
        if (AutoFocusHelper2.getInstance() != null) {
            AutoFocusHelper2.getInstance().setFocused(false);
        }

        Camera camera;
        if (SuperCamera.getSuperCamera() != null && (camera = SuperCamera.getSuperCamera().getCamera()) != null) {
            try {
                // A RuntimeException from the camera is logged and not rethrown.
                camera.autoFocus(this);
            } catch (RuntimeException e) {
                Log.w(TAG, "Unexpected exception while focusing", e);
            }
        }

    }

    private synchronized void stopAutoFocus() {
        Log.i(TAG, "stopAutoFocus_start");
        this.setAutoFocusing(false);
        if (this.autoFocusThread != null) {
            this.autoFocusThread.cancelled = true;
            this.autoFocusThread = null;
        }

        Camera camera;
        if (SuperCamera.getSuperCamera() != null && (camera = SuperCamera.getSuperCamera().getCamera()) != null) {
            try {
                camera.cancelAutoFocus();
            } catch (RuntimeException e) {
                Log.w(TAG, "Unexpected exception while cancelling focusing", e);
            }
        }

        Log.i(TAG, "stopAutoFocus_end");
    }

    final synchronized boolean isAutoFocusing() {
        return this.autoFocusing;
    }

    private synchronized void setAutoFocusing(boolean autoFocusing) {
        this.autoFocusing = autoFocusing;
    }

    static final String TAG = AutoFocusHelper.class.getSimpleName();
}
