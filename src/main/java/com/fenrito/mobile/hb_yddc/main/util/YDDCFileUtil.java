/*
 * Maps a file name or URL to a drawable icon resource id by its extension.
 */
package com.fenrito.mobile.hb_yddc.main.util;

import com.fenrito.mobile.hb_yddc.R;

public class YDDCFileUtil {
	
	/**
	 * 根据文件类型，获取对象的资源图标
	 * @param url
	 * @return
	 */
	public static int getIcon(String url){
		// A null url returns 0, which is not a drawable id; any other unmatched name gets the
		// generic file_else icon.
		if(url == null){
			return 0;
		}
		// Suffix tests are case-sensitive, so ".PDF" falls through to the generic icon.
		if (url.endsWith(".doc") || url.endsWith(".docx")) {
			return R.drawable.file_doc;
		} else if (url.endsWith(".xls") || url.endsWith(".xlsx")) {
			return R.drawable.file_xls;
		} else if (url.endsWith(".ppt") || url.endsWith(".pptx")) {
			return R.drawable.file_else;
		}else if (url.endsWith(".txt")) {
			return R.drawable.file_else;
		} else if (url.endsWith(".pdf")) {
			return R.drawable.file_pdf;
		} else if (url.endsWith(".pdf")) {
			return R.drawable.file_doc;
		} else if (url.endsWith(".jpg") || url.endsWith(".gif")
				|| url.endsWith(".png") || url.endsWith(".bmp")
				|| url.endsWith(".jpeg")) {
			return R.drawable.file_pic;
		} else if (url.endsWith(".m4a") || url.endsWith(".mp3")
				|| url.endsWith(".mid") || url.endsWith(".xmf")
				|| url.endsWith(".wav") || url.endsWith(".amr")
				|| url.endsWith(".3gpp")|| url.endsWith(".ogg")) {
			return R.drawable.file_radio;
		} else if (url.endsWith(".3gp")|| url.endsWith(".mp4")|| url.endsWith(".mov")) {
			return R.drawable.file_vedio;
		}else{
			return R.drawable.file_else;
		}
	}
}
