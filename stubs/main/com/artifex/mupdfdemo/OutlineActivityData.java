// Stand-in for MuPDF's com.artifex.mupdfdemo (a native PDF renderer that cannot be had here): the shared outline state.
package com.artifex.mupdfdemo;

/**
 * The outline (table of contents) state shared with the outline screen; the stand-in keeps only
 * the instance that is set.
 */
public class OutlineActivityData {

	private static OutlineActivityData singleton;

	public static void set(OutlineActivityData d) {
		singleton = d;
	}
}
