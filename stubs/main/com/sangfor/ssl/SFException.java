// Stand-in for the Sangfor SSL VPN SDK (com.sangfor.ssl), which cannot be had here.
package com.sangfor.ssl;

/**
 * Thrown by the VPN SDK when it cannot be set up.
 */
public class SFException extends Exception {
}
