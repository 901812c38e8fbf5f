package com.torbezo.vpn.logic;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 采集终端感知认证/终端信息采集所需的硬件信息：硬件特征码、设备名、厂商、IMEI
 */
public class HardwareInfoCollector {

    private final Context mContext;

    private String mHardwareMark;//硬件特征码
    private String mDeviceName;
    private String mManufacturer;
    private String mIMEI;

    public HardwareInfoCollector(Context context) {
        mContext = context;
    }

    /**
     * 采集硬件信息，之后可通过各get方法取得
     */
    public void collectHardwarInfo() {
        String androidId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);

        mDeviceName = Build.MODEL;
        mManufacturer = Build.MANUFACTURER;
        mIMEI = readIMEI(androidId);
        mHardwareMark = md5(androidId + Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE + Build.MODEL + Build.MANUFACTURER);
    }

    //没有读取电话状态的权限（或系统不再提供IMEI）时以ANDROID_ID代替
    private String readIMEI(String androidId) {
        try {
            TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getDeviceId();
            if (imei != null && imei.length() > 0) {
                return imei;
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return androidId;
    }

    private static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02X", b & 0xFF));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return text;
        }
    }

    public String getHardwareMark() {
        return mHardwareMark;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public String getManufacturer() {
        return mManufacturer;
    }

    public String getIMEI() {
        return mIMEI;
    }
}
