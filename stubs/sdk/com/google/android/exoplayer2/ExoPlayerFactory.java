// Stand-in for the video player library's player factory.
package com.google.android.exoplayer2;

import android.content.Context;

public class ExoPlayerFactory {
	/** Test hook: the last player made. */
	public static SimpleExoPlayer last;

	public static SimpleExoPlayer newSimpleInstance(Context context) {
		return last = new SimpleExoPlayer();
	}
}
