/*
 * Image loader contract: init takes a Context, four load overloads put a URI into a target view
 * with an optional DisplayOption and ILoaderCallbak, and enable returns a flag.
 */
package com.fenrito.dbdc.library.graphic;

import android.content.Context;
import android.view.View;

/**
 * 名称：IBitmapLoader
 * 描述：图片加载器接口
 */
public interface IBitmapLoader {
    void init(Context context);

    void load(View targetView, String uri);

    void load(View targetView, String uri, DisplayOption option);

    void load(View targetView, String uri, ILoaderCallbak callbak);

    void load(View targetView, String uri, DisplayOption option, ILoaderCallbak callbak);

    boolean enable();

}
