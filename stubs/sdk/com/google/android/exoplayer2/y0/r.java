// Stand-in for the video player library's data source factory; sources read local files.
package com.google.android.exoplayer2.y0;

import android.content.Context;

public class r {
	public r(Context context, String userAgent) { }
}
