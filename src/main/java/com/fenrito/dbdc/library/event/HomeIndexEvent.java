/*
 * Empty class; any instance signals purely through its own type.
 */
package com.fenrito.dbdc.library.event;

public class HomeIndexEvent {
}
