/*
 * Plays a video file from the app cache, muted, in a sized popup over the activity, through a
 * singleton. cacheVideo checks the file, records its path and, on the UI thread, creates or resets
 * the ExoPlayer, attaches a fresh listener and prepares the source. The listener sets videoReady
 * when loading stops for the current path, hides the popup when playback ends and reports errors
 * to native code. showVideo succeeds only after that and shows the popup. hideVideo clears the
 * state and releases player and popup, so the next cacheVideo builds a new player. onPause and
 * onResume save and restore the position while the popup is visible.
 */
package com.torlerio.pluginmanager;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.widget.PopupWindow;

import com.torlerio.engine.AWMainActivity;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.io.File;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

@SuppressWarnings({"SameParameterValue", "ConstantConditions"})
public class CrossPromoVideo extends AWMainActivity.LifecycleListener {

	@SuppressLint("StaticFieldLeak")
	private static CrossPromoVideo instance = null;

	private SimpleExoPlayer player = null;
	private Player.EventListener playerListener;
	// An empty path means no video is loaded or loading.
	private String videoPath = "";
	private boolean videoReady = false;
	private PopupWindow popupWindow;
	private boolean wasPlaying = false;
	private long playbackPosition = 0;

	public static synchronized CrossPromoVideo getInstance() {
		if (instance == null) instance = new CrossPromoVideo();
		return instance;
	}

	private CrossPromoVideo() { }

	@Override
	public synchronized void onDestroy() {
		super.onDestroy();
		if(player != null) {
			player.release();
			player = null;
		}
		if(popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		instance = null;
	}

	@Override
	public void onPause() {
		super.onPause();

		// createPlayer sets player and popupWindow together, so popupWindow is non-null whenever
		// player is.
		if(null != player && popupWindow.isShowing()) {
			wasPlaying = player.getPlayWhenReady();
			playbackPosition = player.getCurrentPosition();
			player.setPlayWhenReady(false);
		} else {
			wasPlaying = false;
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		if(null != player && popupWindow.isShowing() && wasPlaying) {
			wasPlaying = false;
			// Window index 0 is the single prepared source.
			player.seekTo(0,playbackPosition);
			player.setPlayWhenReady(true);
		}
	}

	private void createPlayer()
	{
		// An existing player is reused. The 100 by 100 popup size is only a placeholder until
		// showVideo sets the real size.
		if(player != null) return;

		TextureView textureView = new TextureView(getActivity());
		textureView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onClicked();
			}
		});

		popupWindow = new PopupWindow(textureView, 100, 100);
		popupWindow.setAnimationStyle(0);

		player = ExoPlayerFactory.newSimpleInstance(getActivity());
		player.setVideoTextureView(textureView);
	}

	// path is relative to the cache directory. Returns true for a readable file, without reloading
	// when the path is already current, so asking twice for "a.mp4" prepares it once. Returns
	// false for null or empty input, and for an unreadable file after calling onError.
	public synchronized boolean cacheVideo(final String path) {
		if(path != null && !path.isEmpty()) {
			final File file = new File(getActivity().getCacheDir(), path);
			if (file.isFile() && file.canRead()) {
				if(videoPath.equals(path)) return true;

				videoPath = path;
				videoReady = false;
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						//reset
						createPlayer();
						// stop(true) drops the previous media. Removing the old listener keeps the
						// previous path's callbacks from firing on the reset player.
						player.stop(true);
						player.setPlayWhenReady(false);
						if(playerListener != null) {
							player.removeListener(playerListener);
						}
						playerListener = new Player.EventListener() {
							@Override
							public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
								if(playbackState == Player.STATE_ENDED) {
									hideVideo(false);
								}
							}
							@Override
							public void onLoadingChanged(boolean isLoading) {
								// Compared against the current videoPath, so loading that ends
								// after hideVideo cleared the path does not mark the video ready.
								if(!isLoading && videoPath.equals(path)) {
									videoReady = true;
								}
							}
							@Override
							public void onPlayerError(ExoPlaybackException error) {
								onError();
							}
						};
						player.addListener(playerListener);

						//start loading
						String userAgent = Util.getUserAgent(getActivity(), getActivity().getPackageName());
						DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getActivity(), userAgent);
						ExtractorMediaSource videoSource = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.fromFile(file));

						player.prepare(videoSource);
					}
				});
				return true;
			} else {
				// The ready state is reset only when the unreadable path is the one that was
				// ready.
				if(videoReady && videoPath.equals(path)){
					videoReady = false;
					videoPath = "";
				}
				onError();
			}
		}
		return false;
	}

	public synchronized boolean hasVideo() {
		return videoReady;
	}

	// State is cleared at once and teardown runs on the UI thread. With immediate, the call waits
	// at most 50 ms. A timeout or interruption is swallowed, so it may return before teardown
	// finishes.
	public synchronized void hideVideo(boolean immediate) {
		videoPath = "";
		videoReady = false;

		RunnableFuture task = new FutureTask<>(new Runnable() {
			@Override
			public void run() {
				if(player != null) {
					player.stop();
					player.release();
					player = null;
				}
				if(popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}
		}, null);

		getActivity().runOnUiThread(task);

		if(immediate) {
			try {
				task.get(50, TimeUnit.MILLISECONDS);
			} catch (ExecutionException | InterruptedException | TimeoutException ignored) {}
		}
	}

	// Returns false until a prepared video has finished loading. x and y are offsets from the
	// center because of Gravity.CENTER. centered picks endless looping, otherwise the video plays
	// once and then hides itself.
	public synchronized boolean showVideo(final int x, final int y, final int width, final int height, final boolean centered)
	{
		if(player != null && popupWindow != null && videoReady) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					popupWindow.setWidth(width);
					popupWindow.setHeight(height);

					player.setPlayWhenReady(true);
					player.setRepeatMode(centered ? Player.REPEAT_MODE_ALL : Player.REPEAT_MODE_OFF);

					// Volume is forced to zero on every show.
					player.setVolume(0.0f);
					if(!popupWindow.isShowing()) {
						popupWindow.showAtLocation(getActivity().getLayout(), Gravity.CENTER, x, y);
					}
				}
			});
			return true;
		}
		return false;
	}

	public static native void onError();
	public static native void onClicked();
}
