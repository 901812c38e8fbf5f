/*
 * Declares a class with no fields or methods; it can be used only as a type.
 */
package com.fenrito.mobile.android.dbdc.web;

public class PostUserEvent {
}
