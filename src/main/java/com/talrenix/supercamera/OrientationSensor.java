package com.talrenix.supercamera;

import android.content.Context;
import android.hardware.SensorManager;
import android.view.OrientationEventListener;

final class OrientationSensor extends OrientationEventListener {
	private OrientationTracker owner;

	OrientationSensor(OrientationTracker owner, Context context, int rate) {
		super(context, SensorManager.SENSOR_DELAY_NORMAL);
		this.owner = owner;
	}

	public final void onOrientationChanged(int orientation) {
		// Unknown readings keep the last value. For example, 314 rounds to 270, and 350 rounds to
		// 360, which the modulo turns into 0.
		if (orientation != ORIENTATION_UNKNOWN) {
			// round the orientation to the closest 90 degree
			int tempOrientation = (orientation + 45) / 90 * 90;
			// modulo 360 to determine the actual orientation desired
			owner.orientation = tempOrientation % 360;
		}
	}

}
