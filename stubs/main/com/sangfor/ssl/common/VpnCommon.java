// Stand-in for the Sangfor SSL VPN SDK (com.sangfor.ssl.common), which cannot be had here.
package com.sangfor.ssl.common;

/**
 * Plain stand-in: address helpers of the VPN SDK.
 */
public class VpnCommon {

	/**
	 * Dotted IPv4 address to a number (first part highest); 0 if it is not one.
	 */
	public static long ipToLong(String ip) {
		String[] parts = ip.split("\\.");
		if (parts.length != 4) {
			return 0;
		}
		long value = 0;
		try {
			for (String part : parts) {
				int n = Integer.parseInt(part);
				if (n < 0 || n > 255) {
					return 0;
				}
				value = (value << 8) | n;
			}
		} catch (NumberFormatException e) {
			return 0;
		}
		return value;
	}
}
