/*
 * Image loader that binds a URI into an ImageView through the xUtils image module and reports
 * success or failure to an optional callback; it is chosen by passing its class to
 * BitmapEngine.init.
 */
package com.fenrito.dbdc.library.graphic.adaptee;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.fenrito.dbdc.library.graphic.DisplayOption;
import com.fenrito.dbdc.library.graphic.ILoaderCallbak;

import org.xutils.common.Callback;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 名称：XUtilsLoader
 * 描述：使用 xUtils 加载图片到 ImageView
 */
public class XUtilsLoader extends BitmapLoaderStub {

    @Override
    public void init(Context context) {
        // xUtils 在数据库初始化时已完成初始化
    }

    @Override
    public boolean enable() {
        // Always reports the loader as usable.
        return true;
    }

    @Override
    public void load(View targetView, final String uri, DisplayOption option, final ILoaderCallbak callbak) {
        // Any view that is not an ImageView is skipped silently, and the callback is never called.
        if (!(targetView instanceof ImageView)) {
            return;
        }
        // The bind uses the xUtils default image options.
        ImageOptions.Builder builder = new ImageOptions.Builder();
        // uri and callbak are final because the anonymous callback reads them after this method
        // returns.
        x.image().bind((ImageView) targetView, uri, builder.build(), new Callback.CommonCallback<Drawable>() {
            @Override
            public void onSuccess(Drawable result) {
                if (callbak != null) {
                    // Reports the requested uri rather than the drawable, so callers match results
                    // by uri.
                    callbak.loadSuccess(uri);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (callbak != null) {
                    callbak.loadFailure(uri, ex);
                }
            }

            // Cancelled and finished events are not forwarded, so a cancelled bind reaches neither
            // callback method.
            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
