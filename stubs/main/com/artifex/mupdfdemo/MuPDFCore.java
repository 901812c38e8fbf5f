// Stand-in for MuPDF's com.artifex.mupdfdemo (a native PDF renderer that cannot be had here): opens the file and counts its pages.
package com.artifex.mupdfdemo;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A PDF document. Plain stand-in: reads the file, refuses what is not a PDF, and counts its page
 * objects ("/Type /Page"); pages are not rendered.
 */
public class MuPDFCore {

	private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
	private static final Pattern COUNT = Pattern.compile("/Type\\s*/Pages\\b[^>]*?/Count\\s+(\\d+)|/Count\\s+(\\d+)[^>]*?/Type\\s*/Pages\\b");

	private int pageCount;

	public MuPDFCore(Context context, String filename) throws Exception {
		File file = new File(filename);
		if (!file.isFile()) {
			throw new Exception("Cannot open document: " + filename);
		}
		byte[] data = read(file);
		String text = new String(data, StandardCharsets.ISO_8859_1);
		if (!text.startsWith("%PDF-")) {
			throw new Exception("Cannot open document: not a PDF: " + filename);
		}
		Matcher m = PAGE.matcher(text);
		while (m.find()) {
			pageCount++;
		}
		if (pageCount == 0) {
			Matcher c = COUNT.matcher(text);
			if (c.find()) {
				pageCount = Integer.parseInt(c.group(1) != null ? c.group(1) : c.group(2));
			}
		}
	}

	private static byte[] read(File file) throws IOException {
		try (InputStream in = new FileInputStream(file)) {
			byte[] data = new byte[(int) file.length()];
			int off = 0;
			int n;
			while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
				off += n;
			}
			return data;
		}
	}

	public int countPages() {
		return pageCount;
	}

	/** Releases the document. */
	public void onDestroy() {
		pageCount = 0;
	}
}
