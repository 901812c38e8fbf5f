/*
 * Declares an empty class, so an instance carries nothing but its type.
 */
package com.fenrito.announcement.event;

public class AnnouncementRefreshEvent{
}
