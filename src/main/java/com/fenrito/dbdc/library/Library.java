/*
 * Declares an empty public class that has no members.
 */
package com.fenrito.dbdc.library;

public class Library {

}
