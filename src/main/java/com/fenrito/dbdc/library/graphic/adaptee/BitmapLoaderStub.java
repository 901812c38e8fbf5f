/*
 * Base loader whose three shorter load overloads each forward to the four-argument load, filling
 * in null for the missing display option or callback; subclasses supply that four-argument load.
 */
package com.fenrito.dbdc.library.graphic.adaptee;

import android.view.View;

import com.fenrito.dbdc.library.graphic.DisplayOption;
import com.fenrito.dbdc.library.graphic.IBitmapLoader;
import com.fenrito.dbdc.library.graphic.ILoaderCallbak;

/**
 * 名称：BitmapLoaderStub
 * 描述：图片加载器基类，较短的重载都交给带显示选项和回调的 load
 */
public abstract class BitmapLoaderStub implements IBitmapLoader {

    @Override
    public void load(View targetView, String uri) {
        // For example, load(view, uri) becomes load(view, uri, null, null), so the full load must
        // accept null for both.
        load(targetView, uri, null, null);
    }

    @Override
    public void load(View targetView, String uri, DisplayOption option) {
        load(targetView, uri, option, null);
    }

    @Override
    public void load(View targetView, String uri, ILoaderCallbak callbak) {
        load(targetView, uri, null, callbak);
    }
}
