// Stand-in for the video player library's player: no frames are rendered, but the player keeps its
// state, reads the source's file in the background and tells its listeners on the main thread.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.TextureView;

import com.google.android.exoplayer2.source.s;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class q0 {
	private final Handler main = new Handler(Looper.getMainLooper());
	private final List<i0.a> listeners = new CopyOnWriteArrayList<>();
	private s source;
	private boolean play, ended;
	private long pos, since;
	/** Test hooks: the state the caller set. */
	public TextureView view;
	public int repeat;
	public float volume = 1;
	public boolean released;

	q0() { }

	public void T(TextureView v) { view = v; }
	public void D(i0.a l) { listeners.add(l); }
	public void M(i0.a l) { listeners.remove(l); }

	public void J(final s src) {
		b(true);
		source = src;
		main.post(() -> { if (source == src) for (i0.a l : listeners) l.d(true); });
		new Thread(() -> {
			t err = null;
			try {
				Files.readAllBytes(Paths.get(src.uri.getPath()));
			} catch (IOException | RuntimeException e) {
				err = new t(0, e);
			}
			final t e = err;
			main.post(() -> {
				if (source != src) return;
				for (i0.a l : listeners) if (e == null) l.d(false); else l.j(e);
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

	public void Q(boolean p) { hold(); play = p; }
	public boolean G() { return play; }
	public void O(int window, long ms) { hold(); pos = ms; ended = false; }
	public void R(int mode) { repeat = mode; }
	public void U(float v) { volume = v; }

	public void b(boolean reset) {
		h();
		if (reset) pos = 0;
	}

	public void h() {
		hold();
		source = null;
		ended = false;
	}

	public void L() {
		h();
		listeners.clear();
		released = true;
	}

	/** Test hook: the clip reaches its end; it starts over when a repeat mode is set. */
	public void end() {
		if (repeat != 0) { O(0, 0); return; }
		hold();
		ended = true;
		for (i0.a l : listeners) l.x(play, 4);
	}
}
