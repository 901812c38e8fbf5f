/*
 * Stateless helpers for files in an Android app. Raw resources are read as UTF-8 text with line
 * breaks dropped. A local file is opened by asking the system for an activity that can view its
 * MIME type, which fileType derives from the extension; an empty type stops the launch with a
 * toast instead. Directory listings come back sorted by FileComparator, optionally trimmed by
 * size, and byte counts can be rendered with unit labels.
 */
package com.fenrito.dbdc.library.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.fenrito.android.platform.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class FileHelper {

	/**
	 * Returns the text of the raw resource named filename (resource name, no extension) in the
	 * calling package, decoded as UTF-8; a read error is printed and whatever was read so far is
	 * returned.
	 */
	public static String readJsonFile(Context mContext, String filename) {
		StringBuilder builder = new StringBuilder();

		// getIdentifier yields 0 when no raw resource has this name, and openRawResource(0) then
		// throws Resources.NotFoundException; that happens before the try, so it reaches the
		// caller.
		int resourceId = mContext.getResources().getIdentifier(filename, "raw", mContext.getPackageName());
		InputStream in = mContext.getResources().openRawResource(resourceId);

		try {
			InputStreamReader inputReader = new InputStreamReader(in,"UTF-8" );
			BufferedReader bufReader = new BufferedReader(inputReader);
			String line = "";
			// readLine strips line terminators and nothing puts them back, so a file whose lines
			// are {, "a": 1 and } is returned as {"a": 1}.
			while((line = bufReader.readLine()) != null)
				builder.append(line);

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return builder.toString();
	}

	/**
	 * Performs the same read as readJsonFile step for step and writes nothing, with the same
	 * not-found and error behaviour.
	 */
	public static String writeJsonFile(Context mContext, String filename) {
		StringBuilder builder = new StringBuilder();

		int resourceId = mContext.getResources().getIdentifier(filename, "raw", mContext.getPackageName());
		InputStream in = mContext.getResources().openRawResource(resourceId);

		try {
			InputStreamReader inputReader = new InputStreamReader(in,"UTF-8" );
			BufferedReader bufReader = new BufferedReader(inputReader);
			String line = "";
			while((line = bufReader.readLine()) != null)
				builder.append(line);

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return builder.toString();
	}

    /**
     * Asks the system to show f in an installed app that handles its MIME type; a null context or
     * file, or a missing file, returns silently, while an unknown extension or no matching app
     * shows a toast.
     */
    public static void openFile(Context activity, File f){
        if(activity == null || f == null){
            return;
        }else if(!f.exists()){
            return;
        }
        Uri uri = Uri.fromFile(f);
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Starting an activity from a Context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK, and this method accepts any Context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String name = f.getName();
        String ft = fileType(name);
        // An empty type from fileType means an unknown extension or a name without a dot, taken
        // here as a file that cannot be opened.
        if(TextUtils.isEmpty(ft)) {
            Toast.normal(activity, "不支持打开的文件格式").show();
            return;
        }
        int pos = name.lastIndexOf(".");
        if (pos > -1) {
            String ext = name.substring(pos);
            ft = TextUtils.isEmpty(ft) ? "*/*" : ft;
            intent.setDataAndType(uri, ft);
            try {
                // Thrown when no installed app accepts this data and type; catching it shows the
                // toast instead of crashing.
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.normal(activity, "不支持打开的文件格式").show();
            }
        }
    }

    /**
     * Maps a file name to a MIME type by the part from its last dot, compared ignoring case, and
     * returns the empty string for a null or empty name, a name without a dot, or an extension not
     * listed.
     */
    public static String fileType(String fileName) {
        String type = "";
        if(TextUtils.isEmpty(fileName)) {
            return type;
        }
        // lastIndexOf picks the final dot, so "backup.tar.gz" is looked up as ".gz" and gives
        // "application/x-gzip".
        int pos = fileName.lastIndexOf(".");
        if (pos > -1) {
            String ext = fileName.substring(pos);
            if (ext.equalsIgnoreCase(".3gp"))
                type = "video/3gpp";
            else if (ext.equalsIgnoreCase(".apk"))
                type = "application/vnd.android.package-archive";
            else if (ext.equalsIgnoreCase(".asf"))
                type = "video/x-ms-asf";
            else if (ext.equalsIgnoreCase(".avi"))
                type = "video/x-msvideo";
            else if (ext.equalsIgnoreCase(".bin"))
                type = "application/octet-stream";
            else if (ext.equalsIgnoreCase(".bmp"))
                type = "image/bmp";
            else if (ext.equalsIgnoreCase(".c"))
                type = "text/plain";
            else if (ext.equalsIgnoreCase(".class"))
                type = "application/octet-stream";
            else if (ext.equalsIgnoreCase(".conf"))
                type = "text/plain";
            else if (ext.equalsIgnoreCase(".cpp"))
                type = "text/plain";
            else if (ext.equalsIgnoreCase(".doc") || ext.equalsIgnoreCase(".docx"))
                type = "application/msword";
            else if (ext.equalsIgnoreCase(".xls") || ext.equalsIgnoreCase(".xlsx"))
                type = "application/vnd.ms-excel";
            else if (ext.equalsIgnoreCase(".exe"))
                type = "application/octet-stream";
            else if (ext.equalsIgnoreCase(".gif"))
                type = "image/gif";
            else if (ext.equalsIgnoreCase(".gtar"))
                type = "application/x-gtar";
            else if (ext.equalsIgnoreCase(".gz"))
                type = "application/x-gzip";
            else if (ext.equalsIgnoreCase(".h"))
                type = "text/plain";
            else if (ext.equalsIgnoreCase(".htm"))
                type = "text/html";
            else if (ext.equalsIgnoreCase(".html"))
                type = "text/html";
            else if (ext.equalsIgnoreCase(".jar"))
                type = "application/java-archive";
            else if (ext.equalsIgnoreCase(".java"))
                type = "text/plain";
            else if (ext.equalsIgnoreCase(".jpeg"))
                type = "image/jpeg";
            else if (ext.equalsIgnoreCase(".jpg"))
                type = "image/jpeg";
            else if (ext.equalsIgnoreCase(".js"))
                type = "application/x-javascript";
            else if (ext.equalsIgnoreCase(".log"))
                type = "text/plain";
            else if (ext.equalsIgnoreCase(".m3u"))
                type = "audio/x-mpegurl";
            else if (ext.equalsIgnoreCase(".m4a"))
                type = "audio/mp4a-latm";
            else if (ext.equalsIgnoreCase(".m4b"))
                type = "audio/mp4a-latm";
            else if (ext.equalsIgnoreCase(".m4p"))
                type = "audio/mp4a-latm";
            else if (ext.equalsIgnoreCase(".m4u"))
                type = "video/vnd.mpegurl";
            else if (ext.equalsIgnoreCase(".m4v"))
                type = "video/x-m4v";
            else if (ext.equalsIgnoreCase(".mov"))
                type = "video/quicktime";
            else if (ext.equalsIgnoreCase(".mp2"))
                type = "audio/x-mpeg";
            else if (ext.equalsIgnoreCase(".mp3"))
                type = "audio/x-mpeg";
            else if (ext.equalsIgnoreCase(".amr"))
                type = "audio/amr";
            else if (ext.equalsIgnoreCase(".mp4"))
                type = "video/mp4";
            else if (ext.equalsIgnoreCase(".mpc"))
                type = "application/vnd.mpohun.certificate";
            else if (ext.equalsIgnoreCase(".mpe"))
                type = "video/mpeg";
            else if (ext.equalsIgnoreCase(".mpeg"))
                type = "video/mpeg";
            else if (ext.equalsIgnoreCase(".mpg"))
                type = "video/mpeg";
            else if (ext.equalsIgnoreCase(".mpg4"))
                type = "video/mp4";
            else if (ext.equalsIgnoreCase(".mpga"))
                type = "audio/mpeg";
            else if (ext.equalsIgnoreCase(".msg"))
                type = "application/vnd.ms-outlook";
            else if (ext.equalsIgnoreCase(".ogg"))
                type = "audio/ogg";
            else if (ext.equalsIgnoreCase(".pdf"))
                type = "application/pdf";
            else if (ext.equalsIgnoreCase(".png"))
                type = "image/png";
            else if (ext.equalsIgnoreCase(".pps"))
                type = "application/vnd.ms-powerpoint";
            else if (ext.equalsIgnoreCase(".ppt"))
                type = "application/vnd.ms-powerpoint";
            else if (ext.equalsIgnoreCase(".prop"))
                type = "text/plain";
            else if (ext.equalsIgnoreCase(".rar"))
                type = "application/x-rar-compressed";
            else if (ext.equalsIgnoreCase(".rc"))
                type = "text/plain";
            else if (ext.equalsIgnoreCase(".rmvb"))
                type = "audio/x-pn-realaudio";
            else if (ext.equalsIgnoreCase(".rtf"))
                type = "application/rtf";
            else if (ext.equalsIgnoreCase(".sh"))
                type = "text/plain";
            else if (ext.equalsIgnoreCase(".tar"))
                type = "application/x-tar";
            else if (ext.equalsIgnoreCase(".tgz"))
                type = "application/x-compressed";
            else if (ext.equalsIgnoreCase(".txt"))
                type = "text/plain";
            else if (ext.equalsIgnoreCase(".wav"))
                type = "audio/x-wav";
            else if (ext.equalsIgnoreCase(".wma"))
                type = "audio/x-ms-wma";
            else if (ext.equalsIgnoreCase(".wmv"))
                type = "audio/x-ms-wmv";
            else if (ext.equalsIgnoreCase(".wps"))
                type = "application/vnd.ms-works";
            else if (ext.equalsIgnoreCase(".xml"))
                type = "text/plain";
            else if (ext.equalsIgnoreCase(".z"))
                type = "application/x-compress";
            else if (ext.equalsIgnoreCase(".zip"))
                type = "application/zip";
			else if (Feature.FEATURE_SIGN_XFORM
					&& (ext.equalsIgnoreCase(".ceb") || ext.equalsIgnoreCase(".cebx") ))
				type = "*/*";
			else if (Feature.FEATURE_SDK_DIANJU && (ext.equalsIgnoreCase(".aip") || ext.equalsIgnoreCase(".pdf")))
				type = "*/*";
			else if (ext.equalsIgnoreCase(".tif"))
				type = "*/*";	
        }
        return type;
    }

    /**
     * 查询dirPath目录下所有的文件，按文件夹在前、名称排序后返回
     */
    public static List<File> getFileListByDirPath(String dirPath, FileFilter filter){
		// listFiles returns null when dirPath is not a directory or cannot be read, which gives an
		// empty list here; a null filter lists every entry.
		File f = new File(dirPath);
    	File[] files = f.listFiles(filter);
		List<File> lstFiles = new ArrayList<File>();
        if(null == files){
        	lstFiles = new ArrayList<File>();
        	return lstFiles;
        }
        for(int i=0;i<files.length;i++){
            lstFiles.add(files[i]);
        }
        // Directories go first, then names compare ignoring case, so [b.txt, Docs, a.txt] becomes
        // [Docs, a.txt, b.txt].
        Collections.sort(lstFiles, new FileComparator());
        return lstFiles;
    }

    /**
     * 切除文件路径的最后一个片段
     * 如：Manager/Downloader/Cache -> Manager/Downloader
     */
    public static String cutLastSegmentOfPath(String path){
    	// Keeps everything before the last slash: "a/b/" gives "a/b" and "/root" gives an empty
    	// string; with no slash, lastIndexOf returns -1 and substring(0, -1) throws
    	// StringIndexOutOfBoundsException.
    	path = path.substring(0, path.lastIndexOf("/"));
    	return path;
    }

    /**
     * 返回 “格式化”的文件长度。（格式化会带上长度单位：如 2 MB的形式）
     * @param fileSize byte为单位
     */
    public static String getReadableFileSize(long fileSize) {
        // Picks the largest power of 1024 not above fileSize and rounds the quotient half-even to
        // a whole number with the "#" pattern; zero or negative sizes return "0" with no unit.
        int unit = 1024;

        if (fileSize <= 0) {
            return String.valueOf(0);
        }

        String[] units = { "B", "KB", "MB", "GB", "TB" };
        // This is log base 1024, truncated: for 1536 it is about 3.186/3.010, so 1, and 1536/1024
        // = 1.5 prints as "2 KB". Sizes of 1024^5 bytes or more give 5, past the last unit, and
        // the lookup throws ArrayIndexOutOfBoundsException.
        int digitGroups = (int) (Math.log10(fileSize) / Math.log10(unit));

        DecimalFormat df = new DecimalFormat("#");
        return df.format(fileSize / Math.pow(unit, digitGroups)) + " "
                + units[digitGroups];
    }

    /**
     * Returns -1 for null, a missing path or a directory, so callers can tell "not a file" from an
     * empty file of length 0.
     */
    public static long getFileLength(File f) {
        if(!isFile(f)){
            return -1;
        }
        return f.length();
    }
    public static boolean isFile(File f){
        if (null == f || !f.exists() || !f.isFile()) {
            return false;
        } else {
            return true;
        }
    }
    /**
     * @param isFilterLess 是否过滤小于用lengthLimit值指定数值的文件。true表示过滤。
     */
    public static List<File> getFileList(String dirPath, FileFilter filter, boolean isFilterLess, long lengthLimit){
    	// Lists dirPath like getFileListByDirPath, then drops regular files by size and always
    	// keeps directories; a file of exactly lengthLimit bytes stays in both modes, so limit 100
    	// with sizes 50, 100 and 200 keeps 100 and 200 when isFilterLess is true, and 50 and 100
    	// when it is false.
    	List<File> files = getFileListByDirPath(dirPath, filter);
    	Iterator<File> iter = files.iterator();
    	while(iter.hasNext()){
    		File existFile = iter.next();
            if(existFile.isFile()){
    			long length = getFileLength(existFile);
    			if(isFilterLess){
    				if(length < lengthLimit){
    					// Removing through the iterator lets the list shrink during the loop;
    					// files.remove would make the next iter.next() throw
    					// ConcurrentModificationException.
    					iter.remove();
    				}
    			}else{//大于限制值，就删掉。
    				if(length > lengthLimit){
    					iter.remove();
    				}
    			}
    		}
    	}
        return files;
    }

	/**
	 * 将文件大小长度转换为带单位的字符串，并保留两位小数点
	 */
	public static String formatFileSize(float length){
		// Shows length with a "KB" label below 1024, divided by 1024 as "MB" below 1024², and
		// divided by 1024² as "GB" below 1024³: 1536 gives "1.50 MB". At 1024³ or more no branch
		// runs, so the defaults give "0 KB".
		String size = "0";
		UnitType outputUnit = UnitType.KB;
		// "#.00" always prints two decimals but no forced integer digit, so 0.5 becomes ".50".
		DecimalFormat df = new DecimalFormat("#.00");

		float unit = 1024;
		if(length < unit){
			outputUnit = UnitType.KB;
			size = df.format((length));
		}else if(length < unit*unit){
			size = df.format((length / (double) unit));
			outputUnit = UnitType.MB;
		}else if(length < unit*unit*unit){
			size = df.format((length / ((double) unit * unit)));
			outputUnit = UnitType.GB;
		}
		return size + " " + outputUnit.name();
	}

	/*******************以下 为 内部类****************************/
	enum UnitType{
		B,KB,MB,GB,TB
	}
}
