/*
 * Bundles a type string with a position-to-selected map; the constructor stores the caller's map
 * reference, not a copy.
 */
package com.fenrito.dbdc.library.event;

import java.util.HashMap;

/**
 * 描述: 人员选择事件
 */
public class PeopleSelectEvent {

    public String type;
    // 各位置的选中状态
    public HashMap<Integer, Boolean> isSelected;

    public PeopleSelectEvent(String type,HashMap<Integer, Boolean> isSelected) {
        this.isSelected = isSelected;
        this.type = type;
    }
}
