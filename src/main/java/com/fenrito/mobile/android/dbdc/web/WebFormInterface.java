/*
 * Object handed to page JavaScript. Native code stores two coordinates and an address through
 * getLocation, and the page reads them back through sendLocationToJs. The returned string also
 * carries the user's login id and department code, which are read once when the object is built.
 */
package com.fenrito.mobile.android.dbdc.web;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.fenrito.dbdc.library.login.LoginManager;

public class WebFormInterface {
    private Context context;
    private WebView webView;
    /**
     * Both stay 0 until getLocation runs, so an earlier read returns 0.0 for each.
     */
    private float jd = 0,wd = 0;
    private String userName = LoginManager.getLastLoginedUser().getLoginId();
    private String departCode = LoginManager.getLastLoginedUser().getBmbh();
    private String address = "";

    public WebFormInterface(Context context, WebView webView){
        this.context = context;
        this.webView = webView;
    }

    public void getLocation(float jd,float wd, String address){
        this.jd = jd;
        this.wd = wd;
        this.address = address;
    }

    @JavascriptInterface
    public String sendLocationToJs(){
        Toast.makeText(context, "后台调用了sendLocationToJs()", Toast.LENGTH_SHORT).show();
        // Fields are joined with commas, e.g. u1,D01,1.5,2.5,addr; a comma inside the address adds
        // an extra field for the reader.
        return userName + "," + departCode + "," + jd + "," + wd + "," + address;
    }

    @JavascriptInterface
    public void hindKeyBoard(){
    }

}
