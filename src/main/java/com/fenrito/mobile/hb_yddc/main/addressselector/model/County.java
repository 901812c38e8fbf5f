/*
 * Plain county record; the provider fills only id and name.
 */
package com.fenrito.mobile.hb_yddc.main.addressselector.model;

public class County {
    public int id;
    public int city_id;
    public String name;
}
