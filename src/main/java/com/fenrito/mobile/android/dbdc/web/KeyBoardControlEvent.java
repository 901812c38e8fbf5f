/*
 * Declares a single method, hindKeyBoard, whose body is empty.
 */
package com.fenrito.mobile.android.dbdc.web;

public class KeyBoardControlEvent {
    public void hindKeyBoard(){
    }
}
