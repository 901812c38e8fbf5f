/*
 * After the page finishes loading, measures the WebView and passes its size to the page's setDimen
 * JavaScript function. When the parent is a RelativeLayout or LinearLayout, the view's own margins
 * and padding are first subtracted. Any other parent, or a null parent, sends the raw measured
 * size. Both values go through DimensionUtils.px2Dip and are sent as strings ending in px.
 */
package com.fenrito.mobile.android.dbdc.web;

import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fenrito.android.platform.util.DimensionUtils;

//Echart使用的WebViewClient
public class EchartWebviewClient extends WebViewClient {

    @Override
    public void onPageFinished(WebView view, String url) {
        try {
            int width = view.getMeasuredWidth();
            int height = view.getMeasuredHeight();
            // Each branch casts the LayoutParams to its parent's type, so the margin fields can be
            // read; the two branches do the same arithmetic.
            if(view.getParent() != null && view.getParent() instanceof RelativeLayout){
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
                height  = height - lp.topMargin - lp.bottomMargin - view.getPaddingTop() - view.getPaddingBottom();
                width = width - lp.leftMargin - lp.rightMargin - view.getPaddingLeft() - view.getPaddingRight();
            }else if(view.getParent() != null && view.getParent() instanceof LinearLayout){
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
                height  = height - lp.topMargin - lp.bottomMargin - view.getPaddingTop() - view.getPaddingBottom();
                width = width - lp.leftMargin - lp.rightMargin - view.getPaddingLeft() - view.getPaddingRight();
            }
            view.loadUrl("javascript:setDimen('" + DimensionUtils.px2Dip(view.getContext(), width) + "px', '" + DimensionUtils.px2Dip(view.getContext(), height) +"px')");      //调用JS方法
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
