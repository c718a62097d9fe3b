// Stand-in for the video player library's playback error.
package com.google.android.exoplayer2;

public class t extends Exception {
	/** Error type; 0 = the source could not be read. */
	public final int a;

	t(int type, Throwable cause) {
		super(cause);
		a = type;
	}
}
