/*
 * Builds the parameters for JSON service requests. The constructor joins the stored server path
 * with a service path, adds the last logged-in user's id and the "sim" query value, and sets a
 * UTF-8 JSON Content-Type header. Callers then either set a fixed JSON body through addParams, or
 * add values through addFormParams, add, addMapParameter or addFormData.
 */
package com.fenrito.dbdc.library.http.yddc;

import com.fenrito.android.platform.http.ParamsWrapper;
import com.fenrito.dbdc.library.core.Configuration;
import com.fenrito.dbdc.library.login.LoginManager;
import com.fenrito.dbdc.library.utils.SPUtils;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class YddcParams extends ParamsWrapper implements Serializable{

    private static final long serialVersionUID = 7952189972051065194L;

    public YddcParams(String serviceType) {

        // The path is resolved the same way as for upload parameters, and a null path becomes the
        // text "null".
        String path = SPUtils.getParam(Configuration.getInstance().getmContext(), "path", "http://10.100.244.56/dboa") + "";

        // The service path is appended directly, so it must supply its own leading "/".
        setUri(path + serviceType);

        addQueryStringParameter("userid", LoginManager.getLastLoginedUser().getLoginId());
        addQueryStringParameter("sim", "android");
        addHeader("Content-Type", "application/json;charset=utf-8");
    }

    public void addParams() {

        JSONObject json=new JSONObject();

        try {
            json.put("clientType","Android");
            json.put("verson","1.0.2");
            json.put("imei","3C:07:54:04:E2:E5");
            json.put("sim","android");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The JSON content flag is set before the body text is assigned.
        setAsJsonContent(true);

        String text="{\n" +
                "    \"clientType\" : \"android\",\n" +
                "    \"imei\" : \"02790e173d4641a5baabb0b0b47e273b\",\n" +
                "    \"password\" : \"YOUR_PASSWORD\",\n" +
                "    \"sim\" : \"android\",\n" +
                "    \"userid\" : \"admin\",\n" +
                "    \"version\" : \"1.0.2\"\n" +
                "}";
        setBodyContent(text);
    }

    public void addFormParams() {
        // These client fields go into the query string, not the body, because add delegates to
        // addQueryStringParameter.
        add("imei","3C:07:54:04:E2:E5");
        add("clientType","Android");
        add("version","1.0.2");
    }

    public void addMapParameter(Map<String, String> mapParams) {

        // A null map adds nothing; otherwise each entry becomes one query value.
        if (mapParams == null) {

        } else {
            Set<String> keys = mapParams.keySet();

            for (String key : keys) {
                addQueryStringParameter(key, mapParams.get(key));
            }
        }
    }

    public void add(String key, String value){
        addQueryStringParameter(key, value);
    }

    public void addFormData(String key, String value){
        // The value is added as a body part typed application/json, not the multipart type that
        // the upload parameters use.
        addBodyParameter(key, value, "application/json");
    }
}
