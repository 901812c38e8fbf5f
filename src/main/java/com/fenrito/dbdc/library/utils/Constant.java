/*
 * Shared integer codes for back-icon and icon styles, activity and fragment request codes, and the
 * result key.
 */
package com.fenrito.dbdc.library.utils;

public class Constant {

	//返回图标样式一
	public static final int BACKICON_STYLEONE = 0;

	//返回图标样式二
	public static final int BACKICON_STYLETWO = 1;

	//返回图标样式三
	public static final int BACKICON_STYLETHREE = 2;


	public static final int	ICON_STYLE_YELLOW = 0;

	public static final int ICON_STYLE_BLUE = 1;

	public static final int ICON_STYLE_GREEN = 2;

	/**
	 * The two request codes differ so a result can be told apart by its caller.
	 */
	public static final int REQUESTCODE_FROM_ACTIVITY = 1000;

	public static final int REQUESTCODE_FROM_FRAGMENT = 1001;

	public static String RESULT_INFO = "paths";

}
