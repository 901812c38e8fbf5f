/*
 * Plain street record; the provider fills only id and name.
 */
package com.fenrito.mobile.hb_yddc.main.addressselector.model;

public class Street {
    public int id;
    public int county_id;
    public String name;
}
