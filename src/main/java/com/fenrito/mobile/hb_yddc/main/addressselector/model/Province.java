/*
 * Plain province record holding an id and a display name.
 */
package com.fenrito.mobile.hb_yddc.main.addressselector.model;

public class Province {
    public int id;
    public String name;
}
