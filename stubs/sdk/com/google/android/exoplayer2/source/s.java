// Stand-in for the video player library's media source: the file a Uri names.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.y0.r;

public class s {
	public final Uri uri;

	s(Uri uri) { this.uri = uri; }

	public static class a {
		public a(r factory) { }

		public s a(Uri uri) { return new s(uri); }
	}
}
