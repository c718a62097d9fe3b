// Stand-in for the video player library's player events.
package com.google.android.exoplayer2;

public interface i0 {
	interface a {
		/** State change; 4 = ended. */
		void x(boolean playWhenReady, int state);
		void d(boolean isLoading);
		void j(t error);
	}
}
