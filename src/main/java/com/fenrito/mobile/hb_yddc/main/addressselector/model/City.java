/*
 * Plain city record; the provider fills only id and name.
 */
package com.fenrito.mobile.hb_yddc.main.addressselector.model;

public class City {
    public int id;
    public int province_id;
    public String name;
}
