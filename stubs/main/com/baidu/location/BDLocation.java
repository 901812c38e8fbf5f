// Stand-in for the Baidu location SDK (com.baidu.location), a device service that cannot be had here.
package com.baidu.location;

/**
 * One location fix: coordinates and the address text.
 */
public class BDLocation {

	private double latitude;
	private double longitude;
	private String addrStr;

	public BDLocation() {
	}

	public BDLocation(double latitude, double longitude, String addrStr) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.addrStr = addrStr;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public void setAddrStr(String addrStr) {
		this.addrStr = addrStr;
	}
}
