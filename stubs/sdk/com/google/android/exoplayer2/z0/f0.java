// Stand-in for the video player library's utilities.
package com.google.android.exoplayer2.z0;

import android.content.Context;
import android.os.Build;

public class f0 {
	/** The user agent: the name, then the system. */
	public static String K(Context context, String name) {
		return name + " (Linux; Android " + Build.VERSION.RELEASE + ")";
	}
}
