/*
 * Waits 1250 ms after a focus result, then restarts focusing unless it was cancelled or the
 * helper's flag has dropped.
 */
package com.talrenix.supercamera;

import android.util.Log;

final class AutoFocusThread extends Thread {
    private AutoFocusHelper owner;
    private AutoFocusHelper focuser;

    boolean cancelled;

    public AutoFocusThread(AutoFocusHelper owner, AutoFocusHelper focuser) {
        this.owner = owner;
        this.focuser = focuser;
    }

    @Override
    public final void run() {
        super.run();
        if (this.cancelled) {
            Log.i(AutoFocusHelper.TAG, "AutoFocusThread_Quit_1");
        } else {

            // An interrupt only cuts the wait short; the cancelled check after it still decides.
            try {
                Thread.sleep(1250L);
            } catch (InterruptedException e) {
            }

            if (this.cancelled) {
                Log.i(AutoFocusHelper.TAG, "AutoFocusThread_Quit_2");
            } else {
                // The flag check and the restart run under the owner's lock, so a concurrent stop
                // cannot fall between them.
                synchronized (this.owner) {
                    if (this.owner.isAutoFocusing()) {
                        this.focuser.startAutoFocus();
                    }
                }
            }
        }
    }
}
