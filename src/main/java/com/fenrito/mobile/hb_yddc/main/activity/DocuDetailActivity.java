/*
 * Previews an attachment chosen by the WJLX and WJID intent extras: doc and docx files are loaded
 * in a WebView through an online Office viewer, while mp4 and mp3 only switch the visible view to
 * the VideoView.
 */
package com.fenrito.mobile.hb_yddc.main.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.VideoView;

import com.fenrito.dbdc.library.BaseActivity;
import com.fenrito.dbdc.library.http.yddc.YddcServiceType;
import com.fenrito.dbdc.library.core.Configuration;
import com.fenrito.mobile.hb_yddc.R;

public class DocuDetailActivity extends BaseActivity {

    private WebView mWebView;
    private VideoView mVideoView;
    private String type, xh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_docu_detail);
        initView();
    }

    private void initView() {
        setCustomSearch("附件预览");

        mWebView = (WebView) findViewById(R.id.doc_webview);
        mVideoView = (VideoView) findViewById(R.id.doc_video);

        loadData();
    }

    private void loadData() {
        // The intent must carry WJLX, since equals is called on it directly. Any other type leaves
        // both views as the layout sets them.
        type = getIntent().getStringExtra("WJLX");
        xh = getIntent().getStringExtra("WJID");
        if (type.equals("doc")||type.equals("docx")) {
            String downloadUrl = Configuration.getInstance().getPath() + YddcServiceType.DOC_DETAIL
                    + xh;

            // 通过在线 Office 查看器预览文档
            downloadUrl = "https://view.officeapps.live.com/op/view.aspx?src=".concat(downloadUrl);
            mVideoView.setVisibility(View.GONE);
            mWebView.setVisibility(View.VISIBLE);
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    // Returning false lets links open inside this WebView instead of in another
                    // app.
                    return false;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                }
            });
            WebSettings webSettings = mWebView.getSettings();

            // Scripts are enabled for the viewer page loaded below.
            webSettings.setJavaScriptEnabled(true);
            mWebView.loadUrl(downloadUrl);
        }
        if (type.equals("mp4")||type.equals("mp3")) {
            mVideoView.setVisibility(View.VISIBLE);
            mWebView.setVisibility(View.GONE);
        }
    }

}
