// Stand-in for the Sangfor SSL VPN SDK (com.sangfor.ssl.easyapp), which cannot be had here.
package com.sangfor.ssl.easyapp;

import com.sangfor.ssl.SangforAuth;

/**
 * Plain stand-in: the second SDK entry point, driving the same VPN connection as SangforAuth.
 */
public class SangforNbAuth extends SangforAuth {

	private static final SangforNbAuth INSTANCE = new SangforNbAuth();

	public static SangforNbAuth getInstance_2() {
		return INSTANCE;
	}
}
