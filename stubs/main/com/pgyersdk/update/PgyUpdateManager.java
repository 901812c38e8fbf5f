// Stand-in for the Pgyer update SDK (a hosted service that cannot be had here).
package com.pgyersdk.update;

import android.app.Activity;

/**
 * Plain stand-in: no update is ever offered.
 */
public class PgyUpdateManager {

	public static void register(Activity activity, String appId) {
	}

	public static void unregister() {
	}
}
