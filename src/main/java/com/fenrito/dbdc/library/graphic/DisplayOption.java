package com.fenrito.dbdc.library.graphic;

/**
 * 名称：DisplayOption
 * 描述：图片显示选项，加载中与加载失败时显示的图片资源（0 表示不显示）
 */
public class DisplayOption {

    private int loadingResId;
    private int failureResId;

    public int getLoadingResId() {
        return loadingResId;
    }

    public int getFailureResId() {
        return failureResId;
    }
}
