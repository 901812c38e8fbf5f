/*
 * Uploads a file that was just saved, named by the broadcast's "SavePath" extra, and sends the
 * "XH" value from SPUtils with it as form field "WDBH". Paths that resolve inside the app's own
 * data directory are skipped. The upload runs through HttpTask with a percent progress dialog, and
 * the response processor shows a toast chosen by the JSON "retcode".
 */
package com.fenrito.dbdc.library.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.fenrito.android.platform.dialog.PercentProgressDiaog;
import com.fenrito.android.platform.http.HttpTask;
import com.fenrito.android.platform.http.UploadResponseProcessor;
import com.fenrito.dbdc.library.http.ClientServiceType;
import com.fenrito.dbdc.library.http.InvokeParams;
import com.fenrito.dbdc.library.utils.SPUtils;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

/**
 * 文件保存完成后上传附件的广播接收器
 */

public class SaveReceiver extends BroadcastReceiver {
    private String wdbh;

    @Override
    public void onReceive(final Context context, Intent intent) {
        // Read on each broadcast; an empty string is sent when nothing is stored.
        wdbh = (String) SPUtils.getParam(context,"XH","");
        Bundle extras = intent.getExtras();
        String savepath = extras.getString("SavePath");
        // The path check happens before any HTTP work, and a matching path returns without
        // uploading or showing a toast.
        if (isInsideAppData(context, new File(savepath))) {
            return;
        }
        HttpTask task = new HttpTask(context, "正在上传附件");
        InvokeParams params = new InvokeParams(
                ClientServiceType.ACTION_UPDATE_FILE);
        params.addFormParameter();
        params.addBodyParameter("PATH", new File(savepath),
                "application/octet-stream");
        // The file goes as a binary body part named "PATH", after the params are switched to form
        // encoding.
        params.addFormData("WDBH", wdbh);
        task.uploadFile(
                params,
                new PercentProgressDiaog(context, "上传文件"),
                new UploadResponseProcessor<JSONObject>() {

                    @Override
                    public void onSuccessTyped(JSONObject result) {
                        if (null != result) {
                            String flag = result
                                    .optString("retcode");
                            // "1" means failure and "0" means success; a null result or any other
                            // code shows no toast.
                            if ("1".equals(flag)) {
                                Toast.makeText(context, "上传失败", Toast.LENGTH_LONG).show();
                            } else if ("0".equals(flag)) {
                                Toast.makeText(context, "上传完毕", Toast.LENGTH_LONG).show();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        super.onError(ex, isOnCallback);
                        Toast.makeText(context, "上传失败", Toast.LENGTH_LONG).show();
                    }
                });
        // This toast is shown once uploadFile has been called, not after the server answers.
        Toast.makeText(context,"保存完成,上传附件中",Toast.LENGTH_LONG).show();
    }

    /**
     * Compares canonical paths, so ".", ".." and symbolic links are resolved first. Appending the
     * separator stops a sibling such as "/data/data/app2" from matching a data dir
     * "/data/data/app"; the dir itself matches through equals. If either path cannot be resolved
     * the method returns true, which makes onReceive skip the upload.
     */
    private static boolean isInsideAppData(Context context, File file) {
        try {
            String dataDir = new File(context.getApplicationInfo().dataDir).getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.equals(dataDir) || path.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            return true;
        }
    }
}
