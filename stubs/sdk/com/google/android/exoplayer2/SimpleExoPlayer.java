// Stand-in for the video player library's player: no frames are rendered, but the player keeps its
// state, reads the source's file in the background and tells its listeners on the main thread.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.TextureView;

import com.google.android.exoplayer2.source.ExtractorMediaSource;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer {
	private final Handler main = new Handler(Looper.getMainLooper());
	private final List<Player.EventListener> listeners = new CopyOnWriteArrayList<>();
	private ExtractorMediaSource source;
	private boolean play, ended;
	private long pos, since;
	/** Test hooks: the state the caller set. */
	public TextureView view;
	public int repeat;
	public float volume = 1;
	public boolean released;

	SimpleExoPlayer() { }

	public void setVideoTextureView(TextureView v) { view = v; }
	public void addListener(Player.EventListener l) { listeners.add(l); }
	public void removeListener(Player.EventListener l) { listeners.remove(l); }

	public void prepare(final ExtractorMediaSource src) {
		stop(true);
		source = src;
		main.post(() -> { if (source == src) for (Player.EventListener l : listeners) l.onLoadingChanged(true); });
		new Thread(() -> {
			ExoPlaybackException err = null;
			try {
				Files.readAllBytes(Paths.get(src.uri.getPath()));
			} catch (IOException | RuntimeException e) {
				err = new ExoPlaybackException(e);
			}
			final ExoPlaybackException e = err;
			main.post(() -> {
				if (source != src) return;
				for (Player.EventListener l : listeners) if (e == null) l.onLoadingChanged(false); else l.onPlayerError(e);
			});
		}).start();
	}

	public long getCurrentPosition() {
		return play && source != null && !ended ? pos + SystemClock.uptimeMillis() - since : pos;
	}

	private void hold() {
		pos = getCurrentPosition();
		since = SystemClock.uptimeMillis();
	}

	public void setPlayWhenReady(boolean p) { hold(); play = p; }
	public boolean getPlayWhenReady() { return play; }
	public void seekTo(int window, long ms) { hold(); pos = ms; ended = false; }
	public void setRepeatMode(int mode) { repeat = mode; }
	public void setVolume(float v) { volume = v; }

	public void stop(boolean reset) {
		stop();
		if (reset) pos = 0;
	}

	public void stop() {
		hold();
		source = null;
		ended = false;
	}

	public void release() {
		stop();
		listeners.clear();
		released = true;
	}

	/** Test hook: the clip reaches its end; it starts over when a repeat mode is set. */
	public void end() {
		if (repeat != Player.REPEAT_MODE_OFF) { seekTo(0, 0); return; }
		hold();
		ended = true;
		for (Player.EventListener l : listeners) l.onPlayerStateChanged(play, Player.STATE_ENDED);
	}
}
