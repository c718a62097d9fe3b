/*
 * Tests a cached promo clip that plays muted in a popup window. The clip is played, paused with
 * the activity, clicked, then hidden and released. It also checks the errors for unreadable files
 * and that the clip's end hides it.
 */
package com.torlerio.pluginmanager;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.torlerio.EngineCase;
import com.torlerio.host.Engine;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class CrossPromoVideoTest extends EngineCase {
	private CrossPromoVideo video;
	private File file;

	/**
	 * Writes a 9-byte file to the cache directory. showVideo refuses until hasVideo turns true,
	 * and the player the factory built last is returned.
	 */
	private SimpleExoPlayer cache() throws Exception {
		video = CrossPromoVideo.getInstance();
		file = new File(activity.getCacheDir(), "a.mp4");
		Files.write(file.toPath(), new byte[9]);
		assertTrue(video.cacheVideo("a.mp4"));
		assertFalse(video.showVideo(0, 0, 40, 30, true));
		settle(video::hasVideo);
		assertTrue(video.hasVideo());
		return ExoPlayerFactory.last;
	}

	@Test
	public void cacheShowPauseClickHide() throws Exception {
		SimpleExoPlayer player = cache();
		assertTrue(video.cacheVideo("a.mp4"));
		assertTrue(video.hasVideo());
		assertSame(player, ExoPlayerFactory.last);
		assertTrue(video.showVideo(0, 0, 40, 30, true));
		shadowOf(getMainLooper()).idle();
		View popup = player.view.getRootView();
		ViewGroup.LayoutParams params = popup.getLayoutParams();
		assertTrue(popup.isAttachedToWindow());
		assertEquals(40, params.width);
		assertEquals(30, params.height);
		assertTrue(player.getPlayWhenReady());
		// The last showVideo argument was true here, and the player's volume is 0.
		assertEquals(0, player.volume, 0);
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
		controller.pause();
		assertFalse(player.getPlayWhenReady());
		long position = player.getCurrentPosition();
		assertTrue(position > 0);
		controller.resume();
		assertTrue(player.getPlayWhenReady());
		assertEquals(position, player.getCurrentPosition());
		player.view.performClick();
		assertEquals("[onClicked()]", Engine.calls.toString());
		video.hideVideo(true);
		assertFalse(popup.isAttachedToWindow());
		assertFalse(video.hasVideo());
		assertTrue(player.released);
	}

	@Test
	public void unreadablePathFails() throws Exception {
		cache();
		file.delete();
		assertFalse(video.cacheVideo("a.mp4"));
		assertFalse(video.hasVideo());
		assertFalse(video.cacheVideo("none.mp4"));
		assertEquals("[onError(), onError()]", Engine.calls.toString());
	}

	@Test
	public void clipEndHides() throws Exception {
		SimpleExoPlayer player = cache();
		assertTrue(video.showVideo(0, 0, 40, 30, false));
		shadowOf(getMainLooper()).idle();
		View popup = player.view.getRootView();
		assertTrue(popup.isAttachedToWindow());
		player.end();
		shadowOf(getMainLooper()).idle();
		assertFalse(popup.isAttachedToWindow());
		assertFalse(video.hasVideo());
		assertTrue(player.released);
	}
}
