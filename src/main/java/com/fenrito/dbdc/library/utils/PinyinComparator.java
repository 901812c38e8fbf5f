/*
 * Orders SortModel items by getPyjx(): "@" sorts first, "#" sorts last, and other keys use plain
 * String order. Equal keys compare as 0.
 */
package com.fenrito.dbdc.library.utils;

import com.fenrito.dbdc.library.entity.SortModel;

import java.util.Comparator;

public class PinyinComparator implements Comparator<SortModel> {

	@Override
	public int compare(SortModel o1, SortModel o2) {
		//这里主要是用来对ListView里面的数据根据ABCDEFG...来排序
		if(o1.getPyjx().equals(o2.getPyjx())){
            return 0;
        }else if(o1.getPyjx().equals("@") || o2.getPyjx().equals("#")){
            return -1;
        }else if(o1.getPyjx().equals("#") || o2.getPyjx().equals("@")){
            return 1;
        }else{
            return o1.getPyjx().compareTo(o2.getPyjx());
        }
	}

}
