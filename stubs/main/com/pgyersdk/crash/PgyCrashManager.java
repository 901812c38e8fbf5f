// Stand-in for the Pgyer crash-report SDK (a hosted service that cannot be had here).
package com.pgyersdk.crash;

import android.content.Context;

/**
 * Plain stand-in: registering reports nothing anywhere.
 */
public class PgyCrashManager {

	public static void register(Context context) {
	}
}
