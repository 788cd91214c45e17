/*
 * Keeps the device orientation, rounded by OrientationSensor to 0, 90, 180 or 270, in a
 * package-visible field that the sensor writes directly. The listener is enabled only if the
 * device can detect orientation, and stop disables it.
 */
package com.talrenix.supercamera;

import android.content.Context;
import android.hardware.SensorManager;
import android.util.Log;
import android.view.OrientationEventListener;

/**
 * OrientationTracker class used to track the orientation of the device,
 * rounded to the nearest 90 degrees.
 */
class OrientationTracker {
	/**
	 * Stays 0 until the first known reading and keeps its last value after stop.
	 */
	int orientation;
	private String tag = OrientationTracker.class.getSimpleName();
	private boolean detectable;
	private OrientationEventListener listener;

	public OrientationTracker(Context context) {
		orientation = 0;
		listener = new OrientationSensor(this, context,
				SensorManager.SENSOR_DELAY_NORMAL);

		if (listener.canDetectOrientation()) {
			Log.i(tag, "Can detect orientation");
			listener.enable();
			detectable = true;
		} else {
			Log.i(tag, "Cannot detect orientation");
			listener.disable();
			listener = null;
		}
	}

	public final void stop() {
		if (listener != null) {
			listener.disable();
			listener = null;
		}
	}

	public final int getOrientation() {
		return orientation;
	}

	public final boolean isDetectable() {
		return detectable;
	}
}
