/*
 * Adds no fields or behaviour of its own; the constructor only forwards its ten strings, in the
 * same order, to the announcement-module parent.
 */
package com.fenrito.document.entity;

/**
 * 文档中心查询（XXGL_WDLIST_QUERY）的一行，与公告模块的{@link com.fenrito.announcement.entity.WDZX}同形。
 */
public class WDZX extends com.fenrito.announcement.entity.WDZX {

    public WDZX(String ZWLJ, String SFYD, String ZZ, String ROWNUMBER, String BT, String LMMC, String XH, String LMXH, String CJSJ, String SHZT) {
        super(ZWLJ, SFYD, ZZ, ROWNUMBER, BT, LMMC, XH, LMXH, CJSJ, SHZT);
    }
}
