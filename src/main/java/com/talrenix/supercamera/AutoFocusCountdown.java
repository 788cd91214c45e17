/*
 * Waits out a countdown on its own thread, then asks the current AutoFocusHelper2 for an
 * auto-cycle focus request. The static instance is set on construction and cleared when the run
 * ends.
 */
package com.talrenix.supercamera;

import android.util.Log;

class AutoFocusCountdown extends  Thread {
    private int remainingMs = 3000;
    private String tag = AutoFocusCountdown.class.getSimpleName();
    private static AutoFocusCountdown instance = null;

    public AutoFocusCountdown() {
        instance = this;
    }

    @Override
    public void run() {
        super.run();
        Log.i(tag, getName());

        // count down in 500 ms steps
        while (remainingMs > 0) {
            // Each step takes 500 ms, so the default 3000 takes six steps, and a value of 1200
            // takes three steps, about 1500 ms.
            remainingMs -= 500;
            try {
                sleep(500);
            } catch (InterruptedException ignored) {
            }
        }

        if (AutoFocusHelper2.getInstance() != null) {
            // make an auto focus request using the auto-cycle method
            AutoFocusHelper2.getInstance().requestFocus("auto-cycle", 1750);
        }

        instance = null;
    }


    public final void setRemainingMs(int remainingMs) {
        this.remainingMs = remainingMs;
    }

    public final static AutoFocusCountdown getInstance() {
        return instance;
    }

}
