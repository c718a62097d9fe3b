// Stand-in for the video player library's utilities.
package com.google.android.exoplayer2.util;

import android.content.Context;
import android.os.Build;

public class Util {
	/** The user agent: the name, then the system. */
	public static String getUserAgent(Context context, String name) {
		return name + " (Linux; Android " + Build.VERSION.RELEASE + ")";
	}
}
