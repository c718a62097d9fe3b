// Stand-in for the video player library's media source: the file a Uri names.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

public class ExtractorMediaSource {
	public final Uri uri;

	ExtractorMediaSource(Uri uri) { this.uri = uri; }

	public static class Factory {
		public Factory(DefaultDataSourceFactory factory) { }

		public ExtractorMediaSource createMediaSource(Uri uri) { return new ExtractorMediaSource(uri); }
	}
}
