/*
 * Shared static helpers for the office screens: toasts and message dialogs, a file-type icon
 * picked from a name's suffix, the date of this, last or next week's Monday or Sunday as a
 * yyyy-MM-dd string, conversion of org.json data into lists and maps of strings, an empty-array
 * check and directory creation. No state is kept. parserJsonArrToMapList builds each map through
 * parserJsonToMap, which reads every value through getJsonString.
 */
package com.fenrito.dbdc.library.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.fenrito.android.platform.dialog.MessageDialog;
import com.fenrito.dbdc.library.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 办公模块常用工具类
 *
 */
public class OAUtils{

    public static void toast(Context ctx,String msg){
        Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showMsg(Context ctx,String msg){
        MessageDialog dialog = new MessageDialog(ctx, msg);
        dialog.show();
    }

    /**
     * 通过文件名称来判断文件类型，从而获得相应的文件图标
     * @param fileName 文件名称
     * @return 文件类型图标
     */
    public static int getFileIcon(String fileName){
        // Starts from the unknown icon, which is returned for a null or empty name and for any
        // unmatched suffix. Lowercasing with Locale.ENGLISH lets "Plan.DOCX" match ".docx"
        // whatever the device locale, while "photo.jpeg" still gets the unknown icon because only
        // .png and .jpg are checked.
        int iconId = R.drawable.ic_file_unknow;
        if(!TextUtils.isEmpty(fileName)){
            fileName = fileName.toLowerCase(Locale.ENGLISH);
            if(fileName.endsWith(".doc") || fileName.endsWith(".docx")){
                iconId = R.drawable.ic_file_doc;
            }else if(fileName.endsWith(".xls") || fileName.endsWith(".xlsx")) {
                iconId = R.drawable.ic_file_xls;
            } else if (fileName.endsWith(".ppt") || fileName.endsWith(".pptx")) {
                iconId = R.drawable.ic_file_ppt;
            }
            else if(fileName.endsWith(".zip") || fileName.endsWith(".rar")){
                iconId = R.drawable.ic_file_zip;
            }
            else if(fileName.endsWith(".pdf")){
                iconId = R.drawable.ic_file_pdf;
            }else if(fileName.endsWith(".txt")){
                iconId = R.drawable.ic_file_txt;
            }
            else if(fileName.endsWith(".png") || fileName.endsWith(".jpg")){
                iconId = R.drawable.ic_file_pic;
            }
            else if(fileName.endsWith(".folder")){
                iconId = R.drawable.ic_file_folders;
            }
        }
        return iconId;
    }

    /**
     * 通过文件名称来判断文件类型，从而获得相应的文件图标
     * @param fileName 文件名称
     * @return 文件类型图标
     */
    public static int getAttachmentIcon(String fileName){
        // Same suffix matching as getFileIcon, but zip, rar, txt and .folder names fall back to
        // the unknown icon here, so "notes.txt" gets the text icon only from getFileIcon.
        int iconId = R.drawable.ic_file_unknow;
        if(!TextUtils.isEmpty(fileName)){
            fileName = fileName.toLowerCase(Locale.ENGLISH);
            if(fileName.endsWith(".doc") || fileName.endsWith(".docx")){
                iconId = R.drawable.ic_file_doc;
            }else if(fileName.endsWith(".xls") || fileName.endsWith(".xlsx")) {
                iconId = R.drawable.ic_file_xls;
            } else if (fileName.endsWith(".ppt") || fileName.endsWith(".pptx")) {
                iconId = R.drawable.ic_file_ppt;
            }
            else if(fileName.endsWith(".pdf")){
                iconId = R.drawable.ic_file_pdf;
            }
            else if(fileName.endsWith(".png") || fileName.endsWith(".jpg")){
                iconId = R.drawable.ic_file_pic;
            }
        }
        return iconId;
    }

    /**
     * Flags for getDayDayOFWeek; any other value matches no case in the switch, so today's date is
     * returned.
     */
    public static final int THIS_MONDAY = 1;
    public static final int THIS_SUNDAY = 2;
    public static final int LAST_MONDAY = 3;
    public static final int LAST_SUNDAY = 4;
    public static final int NEXT_MONDAY = 5;
    public static final int NEXT_SUNDAY = 6;

    /**
     *
     * @param flag 1=本周一 2=本周日 3=上周一 4=上周日 5=下周一 6=下周日
     * @return
     */
    public static String getDayDayOFWeek(int flag) {
        int mondayPlus;
        Calendar cd = Calendar.getInstance();
        // 获得今天是一周的第几天，星期日是第一天，星期一是第二天......
        int dayOFWeek = cd.get(Calendar.DAY_OF_WEEK) - 1; // 因为按中国礼拜一作为第一天所以这里减1
        // 星期日算作一周的第七天
        if (dayOFWeek == 0) {
            dayOFWeek = 7;
        }
        // mondayPlus is the day offset back to this week's Monday, and the else branch would also
        // give 0 for Monday. On a Thursday dayOFWeek is 4 and mondayPlus is -3; on a Sunday they
        // are 7 and -6, so Sunday ends the week that began six days earlier.
        if (dayOFWeek == 1) {
            mondayPlus = 0;
        } else {
            mondayPlus = 1 - dayOFWeek;
        }
        GregorianCalendar currentDate = new GregorianCalendar();
        // Offsets count from this Monday: +6 is this Sunday, -7 and -1 are last Monday and Sunday,
        // +7 and +13 are next Monday and Sunday. On a Thursday NEXT_SUNDAY adds -3 + 13 = 10 days.
        switch (flag){
            case THIS_MONDAY:
                currentDate.add(GregorianCalendar.DATE, mondayPlus);
                break;
            case THIS_SUNDAY:
                currentDate.add(GregorianCalendar.DATE, mondayPlus + 6);
                break;
            case LAST_MONDAY:
                currentDate.add(GregorianCalendar.DATE, mondayPlus - 7);
                break;
            case LAST_SUNDAY:
                currentDate.add(GregorianCalendar.DATE, mondayPlus - 1);
                break;
            case NEXT_MONDAY:
                currentDate.add(GregorianCalendar.DATE, mondayPlus + 7);
                break;
            case NEXT_SUNDAY:
                currentDate.add(GregorianCalendar.DATE, mondayPlus + 13);
                break;
        }
        // Only the date is formatted, so the time of day the calendar carries is dropped.
        return com.fenrito.android.platform.util.DateUtils.formatDate(currentDate.getTime(), "yyyy-MM-dd");
    }

    public static CharSequence getFastStr(String str){
        if(!TextUtils.isEmpty(str)){
            return str.subSequence(0, 1);
        }
        return null;
    }

    /**
     * Every element must be a JSON object. The first one that is not throws JSONException, which
     * is printed and ends the loop, so the list holds only the maps built before it.
     */
    public static List<Map<String,Object>> parserJsonArrToMapList(JSONArray arr){
        List<Map<String,Object>> mapList = new ArrayList<Map<String,Object>>();
        try {
            for (int i = 0; i < arr.length(); i++) {
                JSONObject obj = arr.getJSONObject(i);
                Map<String,Object> map = parserJsonToMap(obj);
                mapList.add(map);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mapList;
    }

    /**
     * A null object yields an empty map. Every value is stored as the String that getJsonString
     * returns, so a value that getString cannot turn into a String is stored as "".
     */
    public static Map<String,Object> parserJsonToMap(JSONObject json){
        Map<String,Object> map = new HashMap<String,Object>();
        if(json != null){
            Iterator<?> keys = json.keys();
            while(keys.hasNext()){
                String key = (String)keys.next();
                map.put(key, OAUtils.getJsonString(json, key));
            }
        }
        return map;
    }
    /**
     * 解析Json中指定key的值
     * @param json JSONObject
     * @param key 键值
     * @return 解析结果
     */
    public static String getJsonString(JSONObject json, String key) {
        // Falls back to "" when json is null, the key is absent or getString throws, so this
        // method never returns null.
        String result = "";
        if (json != null && json.has(key)) {
            try {
                result = json.getString(key);
            } catch (Exception e) {

            }
        }
        return result;
    }

    public static boolean emptyArray(Object[] arr){
        return arr == null || arr.length < 1;
    }
    /**
     * 创建文件夹
     */
    public static boolean createDir(String path){
        // Returns true at once if the path is already a directory. Otherwise mkdirs also creates
        // missing parent directories, and it returns false when nothing was created, for example
        // when the path names an existing regular file.
        File file = new File(path);
        if(file.exists() && file.isDirectory()){
            return true;
        }
        return file.mkdirs();
    }
}
