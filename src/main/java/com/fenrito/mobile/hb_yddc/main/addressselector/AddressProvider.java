/*
 * Supplies address levels step by step: provinces, then the cities of a province, the counties of
 * a city and the streets of a county. Each call delivers its list to the AddressReceiver it was
 * given.
 */
package com.fenrito.mobile.hb_yddc.main.addressselector;

import com.fenrito.mobile.hb_yddc.main.addressselector.model.City;
import com.fenrito.mobile.hb_yddc.main.addressselector.model.County;
import com.fenrito.mobile.hb_yddc.main.addressselector.model.Province;
import com.fenrito.mobile.hb_yddc.main.addressselector.model.Street;

import java.util.List;

/**
 * 地址数据来源：按级别提供省、市、区县、街道，结果交给 {@link AddressReceiver}
 */
public interface AddressProvider {

	void provideProvinces(AddressReceiver<Province> addressReceiver);

	void provideCitiesWith(int provinceId, AddressReceiver<City> addressReceiver);

	void provideCountiesWith(int cityId, AddressReceiver<County> addressReceiver);

	void provideStreetsWith(int countyId, AddressReceiver<Street> addressReceiver);

	/**
	 * 接收一级地址数据
	 */
	interface AddressReceiver<T> {
		/**
		 * Receives one level's list of places. The callback style lets an implementation answer
		 * either immediately or later.
		 */
		void send(List<T> data);
	}
}
