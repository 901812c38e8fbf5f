/*
 * A serializable holder of string fields plus a highlight flag, filled in groups through its
 * constructors and two bulk setters or one field at a time through accessors. The five-argument
 * constructor sets only title, tag, contenta, contentb and highLight, while setData and setData1
 * each fill a separate group of code fields and leave every other field untouched. No method
 * derives one field from another, so each getter returns exactly what was last set.
 */
package com.fenrito.dbdc.library.entity;

import java.io.Serializable;

public class CommonData implements Serializable {
    /**
     * Fixed stream version: changing it makes instances serialized under the old value fail to
     * deserialize with an InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    private String LCLXBH;
    private String LCSLBH;
    private String BZBH;
    private String XH;

    private String BZDYBH;
    private String BZSLR;

    private String LMXH;
    private String title;
    private String contenta;
    private String contentb;
    private String tag;
    private boolean highLight;

    private String YWZT;
    /**
     * Leaves every String field null and highLight false, for callers that fill the object
     * afterwards through setters.
     */
    public CommonData() {

    }

    /**
     * Fields outside these five, including the code fields and YWZT, stay null until a setter or
     * setData/setData1 fills them.
     */
    public CommonData(String title, String tag, String contenta, String contentb, boolean highLight ) {
        this.title = title;
        this.tag = tag;
        this.contenta = contenta;
        this.contentb = contentb;
        this.highLight = highLight;
    }

    /**
     * Overwrites all four fields together without checking them, so passing null for one clears
     * that field.
     */
    public void setData(String LCLXBH, String LCSLBH, String BZBH, String XH) {
        this.LCLXBH = LCLXBH;
        this.LCSLBH = LCSLBH;
        this.BZBH = BZBH;
        this.XH = XH;
    }

    /**
     * Touches a field group disjoint from setData's, so the two bulk setters can be called in
     * either order without overwriting each other.
     */
    public void setData1(String BZDYBH, String BZSLR) {
        this.BZDYBH = BZDYBH;
        this.BZSLR = BZSLR;
    }

    public String getLMXH() {
        return LMXH;
    }

    public void setLMXH(String lMXh) {
        LMXH = lMXh;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getLCLXBH() {
        return LCLXBH;
    }

    public void setLCLXBH(String lCLXBH) {
        LCLXBH = lCLXBH;
    }

    public String getXH() {
        return XH;
    }

    public void setXH(String xH) {
        XH = xH;
    }

    public String getBZBH() {
        return BZBH;
    }

    public void setBZBH(String bZBH) {
        BZBH = bZBH;
    }

    public String getLCSLBH() {
        return LCSLBH;
    }

    public void setLCSLBH(String lCSLBH) {
        LCSLBH = lCSLBH;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Reads and writes the same tag field as getTag and setTag, so either pair sees the other's
     * changes.
     */
    public String gettag() {
        return tag;
    }

    public void settag(String tag) {
        this.tag = tag;
    }

    public String getContenta() {
        return contenta;
    }

    public void setContenta(String contenta) {
        this.contenta = contenta;
    }

    public String getContentb() {
        return contentb;
    }

    public void setContentb(String contentb) {
        this.contentb = contentb;
    }

    public boolean isHighLight() {
        return highLight;
    }

    public void setHighLight(boolean highLight) {
        this.highLight = highLight;
    }

    public String getBZDYBH() {
        return BZDYBH;
    }

    public void setBZDYBH(String bZDYBH) {
        this.BZDYBH = bZDYBH;
    }

    public String getBZSLR() {
        return BZSLR;
    }

    public void setBZSLR(String bZSLR) {
        this.BZSLR = bZSLR;
    }

    /**
     * YWZT is reachable only through this setter; neither constructor sets it.
     */
    public void setYWZT(String YWZT) {
        this.YWZT = YWZT;
    }

    public String getYWZT() {
        return YWZT;
    }

}
