/*
 * Forwards verbose and debug messages to android.util.Log only while the private enabled flag is
 * true. The flag defaults to false.
 */
package com.tortatix.sdk.scancode.util;

import android.util.Log;

public final class Logger {

	private static boolean enabled;
	
	public static void verbose(String tag, String message){
		if(enabled) {
			Log.v(tag, message);
		}
	}
	
	public static void debug(String tag, String message){
		if(enabled) {
			Log.d(tag, message);
		}
	}

}
