package com.talrenix.supercamera;

import android.hardware.Camera;

import java.util.List;

/**
 * Reads the zoom support and zoom ratios of the current camera.
 */
final class ZoomController {
	private List zoomRatios;
	private int zoomLevel;
	private boolean zoomSupported = false;
	private int zoomCount;
	private Camera camera;

	/**
	 * Without a camera or zoom support, zoomSupported stays false and zoomRatios stays null.
	 */
	public ZoomController() {
		// we need to retrieve camera object
		if (SuperCamera.getSuperCamera() != null) {
			camera = SuperCamera.getSuperCamera().getCamera();
			if (camera != null) {
				// retrieve the zoom settings/parameters
				Camera.Parameters params = camera.getParameters();
				zoomSupported = params.isZoomSupported();
				if (zoomSupported) {
					// method to get the zoom ratios
					zoomRatios = params.getZoomRatios();
					// number of available zoom ratios
					zoomCount = zoomRatios.size();
					// the level starts at the first zoom ratio
					zoomLevel = 0;
				}
			}
		}
	}

	/**
	 * Only drops the reference here. The camera itself is not released.
	 */
	public final void release() {
		if (camera != null)
			camera = null;
		if (zoomRatios != null) {
			zoomRatios.clear();
			zoomRatios = null;
		}
	}
}
