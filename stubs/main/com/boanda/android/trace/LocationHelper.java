// Stand-in for the location helper of com.boanda.android.trace (a device service over the Baidu SDK, which cannot be had here).
package com.boanda.android.trace;

import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDLocation;

/**
 * Plain stand-in: a location request reports one fixed test position, on the main thread as the
 * device service would, unless it is stopped first.
 */
public class LocationHelper {

	/** The fixed test position reported to every request. */
	public static final double TEST_LATITUDE = 30.5928;
	public static final double TEST_LONGITUDE = 114.3055;
	public static final String TEST_ADDRESS = "湖北省武汉市江岸区";

	private static final LocationHelper INSTANCE = new LocationHelper();

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private PinLocationListener mListener;

	public static LocationHelper getInstance() {
		return INSTANCE;
	}

	/** Starts a request; the listener receives the position unless {@link #stopRequestLocation()} comes first. */
	public void startLocation(PinLocationListener listener) {
		mListener = listener;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				PinLocationListener l = mListener;
				if (l != null) {
					l.onSuccess(new BDLocation(TEST_LATITUDE, TEST_LONGITUDE, TEST_ADDRESS));
				}
			}
		});
	}

	/** Stops the request under way, if any. */
	public void stopRequestLocation() {
		mListener = null;
	}

	/** Receives the result of a location request. */
	public interface PinLocationListener {
		void onSuccess(BDLocation location);

		void onFailure(int errorCode);
	}
}
