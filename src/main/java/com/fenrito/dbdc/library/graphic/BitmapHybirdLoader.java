/*
 * Delegates loading to the adaptee that BitmapEngine.getAdaptee returns when the instance is
 * created; init does nothing and enable always reports true.
 */
package com.fenrito.dbdc.library.graphic;

import android.content.Context;
import android.view.View;

import com.fenrito.dbdc.library.graphic.adaptee.BitmapLoaderStub;

/**
 * 名称：BitmapHybirdLoader
 * 描述：混合的图片加载器,不是真正的图片加载器,只是对图片加载器的包装
 */
public class BitmapHybirdLoader extends BitmapLoaderStub {

    private IBitmapLoader mLoadAdaptee = BitmapEngine.getAdaptee();

    @Override
    public void init(Context context) {
        // NOP
    }

    @Override
    public boolean enable() {
        return true;
    }

    @Override
    public void load(View targetView, String uri, DisplayOption option, ILoaderCallbak callbak) {
        // Only this four-argument load is overridden here; the other overloads are inherited from
        // BitmapLoaderStub.
        mLoadAdaptee.load(targetView, uri, option, callbak);
    }

}
