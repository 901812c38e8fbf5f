/*
 * Builds the parameters for an upload request. The constructor joins the stored server path with a
 * service path and adds the last logged-in user's id and the "sim" query value. Callers then add
 * multipart form fields, either one at a time or from a map, and can add extra query values from a
 * map.
 */
package com.fenrito.dbdc.library.http.yddc;

import com.fenrito.android.platform.http.ParamsWrapper;
import com.fenrito.dbdc.library.core.Configuration;
import com.fenrito.dbdc.library.login.LoginManager;
import com.fenrito.dbdc.library.utils.SPUtils;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

public class UploadParams extends ParamsWrapper implements Serializable{

    private static final long serialVersionUID = 7952189972051065194L;

    private String serviceType;

    public UploadParams() {
        // With null, the URI becomes the server path followed by the text "null", because string
        // concatenation renders null that way.
        this(null);
    }


    public UploadParams(String serviceType) {

        // Concatenating with an empty string gives a String whatever type getParam returns, and
        // turns a null result into the text "null".
        String path = SPUtils.getParam(Configuration.getInstance().getmContext(), "path", "http://10.100.244.56/dboa") + "";

        // No separator is added, so serviceType must begin with "/" unless the stored path already
        // ends with one.
        setUri(path + serviceType);

        // getLoginId is called on the returned user, so some user must have logged in before any
        // instance is built.
        addQueryStringParameter("userid", LoginManager.getLastLoginedUser().getLoginId());
        addQueryStringParameter("sim", "android");
    }

    public void addFormData(String key, Object value){
        // Each field becomes a multipart body part with a UTF-8 charset.
        addBodyParameter(key, value, "multipart/form-data;charset=utf-8");
    }

    public void addFormData(Map<String, String> mapParams) {

        // A null map adds nothing; otherwise every entry becomes one form field.
        if (mapParams == null) {

        } else {
            Set<String> keys = mapParams.keySet();

            for (String key : keys) {
                addFormData(key, mapParams.get(key));
            }
        }
    }

    public void addMapParameter(Map<String, String> mapParams) {

        if (mapParams == null) {

        } else {
            Set<String> keys = mapParams.keySet();

            for (String key : keys) {
                addQueryStringParameter(key, mapParams.get(key));
            }
        }
    }
}
