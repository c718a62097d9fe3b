// Stand-in for the video player library's playback error.
package com.google.android.exoplayer2;

public class ExoPlaybackException extends Exception {
	/** Error type; 0 = the source could not be read. */
	public final int type;

	ExoPlaybackException(int type, Throwable cause) {
		super(cause);
		this.type = type;
	}
}
