/*
 * Holds the one image loader used app-wide: init creates it by reflection from a class and
 * initializes it, and getAdaptee hands it to callers such as ImageItem and ImageShowFragment.
 */
package com.fenrito.dbdc.library.graphic;

import android.content.Context;

/**
 * 名称：BitmapEngine
 * 描述：图片加载引擎，应用启动时指定实际使用的图片加载器
 */
public class BitmapEngine {

    private static IBitmapLoader mAdaptee;

    /**
     * 初始化图片加载组件
     *
     * @param context     应用上下文
     * @param loaderClass 实际使用的图片加载器
     */
    public static void init(Context context, Class<? extends IBitmapLoader> loaderClass) {
        try {
            // The loader class needs an accessible no-argument constructor; a failure in creation
            // or init is rethrown as IllegalArgumentException naming the class.
            IBitmapLoader loader = loaderClass.newInstance();
            loader.init(context);
            // Assigned only after init succeeds, so a failed call keeps the previous loader.
            mAdaptee = loader;
        } catch (Exception e) {
            throw new IllegalArgumentException("无法创建图片加载器: " + loaderClass, e);
        }
    }

    /**
     * 获取实际使用的图片加载器
     */
    public static IBitmapLoader getAdaptee() {
        // Null until init has run.
        return mAdaptee;
    }
}
