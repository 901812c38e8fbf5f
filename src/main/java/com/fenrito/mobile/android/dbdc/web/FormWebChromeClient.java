/*
 * WebChromeClient whose progress callback only forwards to the base implementation, so it behaves
 * like the default client.
 */
package com.fenrito.mobile.android.dbdc.web;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class FormWebChromeClient extends WebChromeClient {

    public FormWebChromeClient(){
        super();
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
    }
}
