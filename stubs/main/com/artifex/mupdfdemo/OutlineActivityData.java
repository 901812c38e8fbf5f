// Stand-in for MuPDF's com.artifex.mupdfdemo (a native PDF renderer that cannot be had here): the shared outline state.
package com.artifex.mupdfdemo;

/**
 * The outline (table of contents) state shared with the outline screen; the stand-in keeps
 * nothing, as nothing reads it back.
 */
public class OutlineActivityData {

	/** Does nothing: nothing reads the state back. */
	public static void set(OutlineActivityData d) {
	}
}
