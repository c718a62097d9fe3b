// Stand-in for the video player library's player events and constants.
package com.google.android.exoplayer2;

public interface Player {
	int STATE_ENDED = 4;
	int REPEAT_MODE_OFF = 0;
	int REPEAT_MODE_ALL = 2;

	interface EventListener {
		void onPlayerStateChanged(boolean playWhenReady, int playbackState);
		void onLoadingChanged(boolean isLoading);
		void onPlayerError(ExoPlaybackException error);
	}
}
