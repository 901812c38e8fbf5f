/*
 * Defines intent action strings, each made by appending a suffix to one shared prefix.
 */
package com.fenrito.dbdc.library;

public class OASystemIntent {

	public static final String ACTION_PREFIX = "boanda.mobile.dboa.action";

	public static final String ACTION_IMAGE_BROWSER = ACTION_PREFIX + ".IMAGE_BROWSER";

	public static final String ACTION_IMAGE_SHOW = ACTION_PREFIX + ".IMAGE_SHOW";

}
