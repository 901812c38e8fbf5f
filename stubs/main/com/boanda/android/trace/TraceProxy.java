// Stand-in for the event-tracing SDK com.boanda.android.trace (a device-side service that cannot be had here).
package com.boanda.android.trace;

import android.content.Context;

/**
 * Plain stand-in: traces nothing.
 */
public class TraceProxy {

	private static final TraceProxy INSTANCE = new TraceProxy();

	public static TraceProxy getInstance() {
		return INSTANCE;
	}

	/** Nothing to set up: the stand-in keeps nothing and traces nothing. */
	public void initialize(Context context) {
	}
}
