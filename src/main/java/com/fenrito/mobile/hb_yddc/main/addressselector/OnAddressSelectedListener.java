/*
 * Callback that delivers one selected address as four levels in a single call: province, city,
 * county and street.
 */
package com.fenrito.mobile.hb_yddc.main.addressselector;

import com.fenrito.mobile.hb_yddc.main.addressselector.model.City;
import com.fenrito.mobile.hb_yddc.main.addressselector.model.County;
import com.fenrito.mobile.hb_yddc.main.addressselector.model.Province;
import com.fenrito.mobile.hb_yddc.main.addressselector.model.Street;

public interface OnAddressSelectedListener {
    void onAddressSelected(Province province, City city, County county, Street street);
}
