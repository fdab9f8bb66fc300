/*
 * Drives the camera flash as a torch through one shared instance. openCamera must run first to
 * obtain the camera and its parameters. turnOnFlash and turnOffFlash then set the torch mode and
 * start or stop the preview, with isFlashOn tracking the state. SOS mode blinks by posting a
 * runnable that flips the flash and re-posts itself. releaseCamera stops the blinking and the
 * torch before releasing the camera.
 */
package com.prilaren.startmenu.utils;

import android.hardware.Camera;
import android.os.Handler;

import java.util.List;

public class MyCamera {
	private static MyCamera myCameraInstance;
	private Camera camera;
	private boolean isFlashOn = false;
	private boolean isSOSRunning = false;
	private Camera.Parameters params;
	/**
	 * Delay in milliseconds between flips while SOS runs.
	 */
	private long sosInterval;
	private Handler handler;
	// Toggles the flash and schedules the next toggle while SOS is running
	private Runnable sosRunnable = new Runnable() {
		public void run() {
			if (isFlashOn) {
				turnOffFlash();
			} else {
				turnOnFlash();
			}

			// The runnable posts itself again, so the torch flips every sosInterval ms. For example,
			// 300 gives 300 ms on, then 300 ms off.
			turnOnSOS(sosInterval);
		}
	};

	private MyCamera() {

	}

	/**
	 * Reads the static field, so it reports whether getInstance has created an instance that
	 * releaseInstance has not yet cleared.
	 */
	public boolean isHasInstance() {
		return myCameraInstance != null;
	}

	public static MyCamera getInstance() {
		if (myCameraInstance == null) {
			myCameraInstance = new MyCamera();
		}

		return myCameraInstance;
	}

	public void releaseInstance() {
		if (camera != null) {
			releaseCamera();
		}

		myCameraInstance = null;
	}

	public void releaseCamera() {
		turnOffSOS();
		turnOffFlash();

		if (camera != null) {
			camera.release();
			camera = null;
		}
	}

	public boolean isFlashOn() {
		return isFlashOn;
	}

	/**
	 * If opening fails, camera stays null and the flash methods do nothing until a later open
	 * succeeds.
	 */
	public void openCamera() {
		if (camera == null) {
			try {
				camera = Camera.open();
				params = camera.getParameters();
			} catch (RuntimeException e) {
				e.printStackTrace();
				To.show("Cannot open Flash at this time");
			}
		}
	}

	public Camera getCamera() {
		return camera;
	}

	public void turnOnFlash() {
		if (!isFlashOn) {
			if (camera != null && params != null) {
				try {
					// isFlashOn is set only after the parameter and preview calls succeed. If they
					// throw, it stays false and a later call tries again.
					params = camera.getParameters();
					params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
					camera.setParameters(params);
					camera.startPreview();
					isFlashOn = true;
				} catch (Exception ex) {
					ex.printStackTrace();
					To.show("Cannot open Flash at this time");
				}
			}
		}
	}

	public void turnOffFlash() {
		if (isFlashOn) {
			if (camera != null && params != null) {
				try {
					params = camera.getParameters();
					params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
					camera.setParameters(params);
					camera.stopPreview();
					isFlashOn = false;
				} catch (Exception ex) {
					ex.printStackTrace();
					To.show("Cannot open Flash at this time");
				}
			}
		}
	}

	public void turnOnSOS(long interval) {
		sosInterval = interval;
		// A new Handler is made on each call, bound to the calling thread's looper; the runnable
		// calls this again after every flip.
		handler = new Handler();
		isSOSRunning = true;
		handler.postDelayed(sosRunnable, sosInterval);
	}

	public void turnOffSOS() {
		if (isSOSRunning) {
			isSOSRunning = false;
			// Removes any pending flip, leaving the flash in whatever state the last flip set.
			handler.removeCallbacks(sosRunnable);
		}
	}

	public boolean getIsSOSRunning() {
		return isSOSRunning;
	}

	/**
	 * Checks whether the opened camera supports a flash mode other than off.
	 *
	 * @return true if a usable flash mode is supported, false otherwise or if no camera is open
	 */
	public boolean hasFlash() {
		if (camera != null) {
			Camera.Parameters parameters = camera.getParameters();

			// A null current flash mode is read as having no flash.
			if (parameters.getFlashMode() != null) {
				List<String> supportedFlashModes = parameters.getSupportedFlashModes();
				if (supportedFlashModes != null && !supportedFlashModes.isEmpty()) {
					if (supportedFlashModes.size() == 1
							&& supportedFlashModes.get(0).equals(Camera.Parameters.FLASH_MODE_OFF))
						return false;
					else
						return true;
				} else
					return false;
			} else
				return false;
		} else
			return false;
	}
}
