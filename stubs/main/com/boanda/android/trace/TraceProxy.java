// Stand-in for the event-tracing SDK com.boanda.android.trace (a device-side service that cannot be had here).
package com.boanda.android.trace;

import android.content.Context;

/**
 * Plain stand-in: keeps the context it is initialised with and traces nothing.
 */
public class TraceProxy {

	private static final TraceProxy INSTANCE = new TraceProxy();
	private Context mContext;

	public static TraceProxy getInstance() {
		return INSTANCE;
	}

	public void initialize(Context context) {
		mContext = context.getApplicationContext();
	}
}
