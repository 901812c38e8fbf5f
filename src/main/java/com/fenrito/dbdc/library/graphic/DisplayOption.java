package com.fenrito.dbdc.library.graphic;

/**
 * 名称：DisplayOption
 * 描述：图片显示选项（加载接口的参数类型）
 */
public class DisplayOption {
}
