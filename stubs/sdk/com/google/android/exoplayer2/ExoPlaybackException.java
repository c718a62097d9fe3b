// Stand-in for the video player library's playback error: the source could not be read.
package com.google.android.exoplayer2;

public class ExoPlaybackException extends Exception {
	ExoPlaybackException(Throwable cause) {
		super(cause);
	}
}
