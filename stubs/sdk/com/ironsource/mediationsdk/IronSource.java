/*
 * Stand-in for the IronSource facade: serves no real ads but runs the SDK's flow; the listeners
 * are called on the main thread.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public class IronSource {
	/** Kept state, readable by tests. */
	public static String appKey, userId;
	public static boolean consent, debug, paused;
	static boolean started, ready;
	static InterstitialListener interstitial;
	static RewardedVideoListener video;

	/** Clears all state (tests share a JVM). */
	public static void reset() {
		appKey = userId = null;
		consent = debug = paused = started = ready = false;
		interstitial = null;
		video = null;
	}

	static void post(Runnable task) {
		new Handler(Looper.getMainLooper()).post(task);
	}

	/** Starts the SDK: a rewarded video becomes available. */
	public static void init(Activity activity, String key) {
		appKey = key;
		started = true;
		post(() -> {
			if (video != null) video.onRewardedVideoAvailabilityChanged(true);
		});
	}

	public static void loadInterstitial() {
		final IronSourceError e = started ? null : new IronSourceError();
		post(() -> {
			if (e == null) ready = true;
			if (interstitial == null) return;
			if (e == null) interstitial.onInterstitialAdReady();
			else interstitial.onInterstitialAdLoadFailed(e);
		});
	}

	public static boolean isInterstitialReady() {
		return ready;
	}

	public static boolean isInterstitialPlacementCapped(String place) {
		return false;
	}

	/** Shows the loaded interstitial, which is then used up. */
	public static void showInterstitial(String place) {
		final IronSourceError e = ready ? null : new IronSourceError();
		ready = false;
		post(() -> {
			final InterstitialListener l = interstitial;
			if (l == null) return;
			if (e != null) {
				l.onInterstitialAdShowFailed(e);
				return;
			}
			l.onInterstitialAdOpened();
			l.onInterstitialAdShowSucceeded();
			l.onInterstitialAdClosed();
		});
	}

	public static boolean isRewardedVideoAvailable() {
		return started;
	}

	public static boolean isRewardedVideoPlacementCapped(String place) {
		return false;
	}

	/** Shows a rewarded video, rewarding one for the place. */
	public static void showRewardedVideo(String place) {
		final IronSourceError e = started ? null : new IronSourceError();
		post(() -> {
			final RewardedVideoListener l = video;
			if (l == null) return;
			if (e != null) {
				l.onRewardedVideoAdShowFailed(e);
				return;
			}
			l.onRewardedVideoAdOpened();
			l.onRewardedVideoAdStarted();
			l.onRewardedVideoAdEnded();
			l.onRewardedVideoAdRewarded(new Placement(1));
			l.onRewardedVideoAdClosed();
		});
	}

	public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
		return new IronSourceBannerLayout(activity);
	}

	public static void loadBanner(IronSourceBannerLayout banner, String place) {
		final IronSourceError e = started ? null : new IronSourceError();
		post(() -> {
			banner.loaded = e == null;
			if (banner.listener == null) return;
			if (e == null) banner.listener.onBannerAdLoaded();
			else banner.listener.onBannerAdLoadFailed(e);
		});
	}

	/** The banner reports nothing more. */
	public static void destroyBanner(IronSourceBannerLayout banner) {
		banner.loaded = false;
		banner.listener = null;
	}

	public static void onPause(Activity activity) {
		paused = true;
	}

	public static void onResume(Activity activity) {
		paused = false;
	}

	public static void setAdaptersDebug(boolean on) {
		debug = on;
	}

	public static void setConsent(boolean given) {
		consent = given;
	}

	public static void setInterstitialListener(InterstitialListener listener) {
		interstitial = listener;
	}

	public static void setRewardedVideoListener(RewardedVideoListener listener) {
		video = listener;
	}

	public static void setUserId(String id) {
		userId = id;
	}

	/** The advertiser id, "" when ad tracking is limited, null when there is none; blocks, so not on the UI thread. */
	public static String getAdvertiserId(Activity activity) {
		try {
			AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(activity);
			return info.isLimitAdTrackingEnabled() ? "" : info.getId();
		} catch (Exception e) {
			return null;
		}
	}
}
