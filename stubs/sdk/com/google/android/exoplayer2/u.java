// Stand-in for the video player library's player factory.
package com.google.android.exoplayer2;

import android.content.Context;

public class u {
	/** Test hook: the last player made. */
	public static q0 last;

	public static q0 b(Context context) {
		return last = new q0();
	}
}
