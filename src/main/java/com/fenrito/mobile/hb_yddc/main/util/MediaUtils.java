/*
 * Turns picked media into usable file paths and bitmaps. processVoice and processVideo read a
 * content URI from the Intent's "URI" extra and query it for the stored file path; processVideo
 * also fetches a MediaStore thumbnail by the row id. processFileThum picks a preview bitmap by
 * file extension and hands video files to getVideoThumbnail. caculateInSampleSize computes a
 * BitmapFactory sampling factor from bounds already read into the options. Each method catches its
 * own failures and prints the stack trace instead of throwing.
 */
package com.fenrito.mobile.hb_yddc.main.util;

import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import com.fenrito.mobile.hb_yddc.R;
import com.fenrito.mobile.hb_yddc.main.model.TYdzfFjb;

public class MediaUtils {

	/**
	 * 传过来的是URI地址。根据URI地址查询Media表，确定返回结果中_data列的值，即文件保存路径
	 * 
	 * @param data
	 * @return
	 */
	public static String processVoice(Context context, Intent data) {
		// Stays null when the URI extra is missing, the query yields no row or the lookup throws,
		// so callers must handle a null path.
		String str = null;
		Cursor cursor = null;
		try {
			Uri uri = Uri.parse(data.getStringExtra("URI"));
			cursor = context.getContentResolver().query(uri, null, null,
					null, null);
			// On a fresh cursor moveToNext lands on the first row, and only that row's DATA column
			// is read.
			if (cursor.moveToNext()) {
				str = cursor.getString(cursor
						.getColumnIndex(MediaStore.Audio.Media.DATA));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closed in finally so the cursor is released on both the success path and the
			// exception path.
			if (cursor != null) {
				cursor.close();
			}
		}
		return str;
	}

	public static TYdzfFjb processVideo(Context context, Intent data) {
		// Created up front so a non-null object is returned even on failure, just with no
		// thumbnail or path set.
		TYdzfFjb media = new TYdzfFjb();
		Cursor cursor = null;
		try {
			Uri uri = Uri.parse(data.getStringExtra("URI"));
			
			CursorLoader loader = new CursorLoader(context, uri, null, null, null,
					null);
			// loadInBackground runs the query synchronously on the calling thread.
			cursor = loader.loadInBackground();
			// Throws when the DATA column is absent, which lands in the catch and leaves media
			// empty.
			int index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
			cursor.moveToFirst();
			String mediaFilePath = cursor.getString(index);			
			// The row id identifies the video for the thumbnail lookup that follows.
			int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
			//缩略图
			//MINI_KIND: 512 x 384。
			//MICRO_KIND: 96 x 96
			Bitmap thumImg = MediaStore.Video.Thumbnails.getThumbnail(
					context.getContentResolver(), id, 3, null);
			
			media.setMediaImg(thumImg);
			media.setFjdz(mediaFilePath);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return media;
	}

	/** 
	* 计算缩放比例
	* 原理：inSampleSize等于0或者1，则原样输出。默认的，为1 
	*       如果inSampleSize>1，则inSampleSize就是缩放比例，若其值为2，图像本应为100*100像素，现在缩放成50*50像素，scale为1:2 
    */  
   public static int caculateInSampleSize(BitmapFactory.Options options,  
           int reqWidth, int reqHeight) {  
       // Raw height and width of image  
       final int height = options.outHeight;  
       final int width = options.outWidth;  
       int inSampleSize = 1;  
       if (width > reqWidth || height > reqHeight) {  
           // 计算出实际宽高和目标宽高的比率  
           final int heightRatio = Math.round((float) height / (float) reqHeight);  
           final int widthRatio = Math.round((float) width / (float) reqWidth);  
           // 选择宽和高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽和高  
           // 一定都会大于等于目标的宽和高。  
           inSampleSize = heightRatio > widthRatio ? widthRatio : heightRatio;  
       }  
       // 总像素数不超过目标像素数的两倍
       float totalPixels = width * height;
       final float totalReqPixelsCap = reqWidth * reqHeight * 2;  
       // Continuing the example, the cap is 300*100*2 = 60,000 pixels. 1,000,000/9 and
       // 1,000,000/16 = 62,500 are still above it, but 1,000,000/25 = 40,000 is not, so 5 is
       // returned.
       while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {  
           inSampleSize++;  
       } 
       return inSampleSize; 
   }  

	public static Bitmap processFileThum(Context context, String path) {
		Bitmap bitmap = null;
		// The extension is whatever follows the last dot and is compared case-sensitively, so
		// "PHOTO.JPG" matches no branch, and a path with no dot uses the whole path.
		String str = path.substring(path.lastIndexOf(".") + 1, path.length());
		if ("m4a".equals(str) || "mp3".equals(str) || "mid".equals(str)
				|| "xmf".equals(str) || "ogg".equals(str) || "wav".equals(str)
				|| "amr".equals(str)) {
			bitmap = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.sys_icon_default_voice);
		} else if (str.equals("3gp") || str.equals("mp4")) {
			bitmap = getVideoThumbnail(path);
		} else if ("jpg".equals(str) || "gif".equals(str) || "png".equals(str)
				|| "jpeg".equals(str) || "bmp".equals(str)) {
			// Decodes at full size with no sampling; any other extension leaves bitmap null.
			bitmap = BitmapFactory.decodeFile(path);
		}
		return bitmap;
	}

	public static Bitmap getVideoThumbnail(String filePath) {
		Bitmap b = null;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(filePath);
			// With no time argument the retriever picks a representative frame; any failure leaves
			// b null.
			b = retriever.getFrameAtTime();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			try {
				// Released in finally with its own catch, so a failing release does not lose the
				// frame already taken.
				retriever.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return b;
	}
}
