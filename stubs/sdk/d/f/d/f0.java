/*
 * Stand-in for the IronSource facade: serves no real ads but runs the SDK's flow; the listeners
 * are called on the main thread.
 */
package d.f.d;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;

import d.f.d.n1.k;
import d.f.d.n1.r;

public class f0 {
	/** Kept state, readable by tests. */
	public static String appKey, userId;
	public static boolean consent, debug, paused;
	static boolean started, ready;
	static k interstitial;
	static r video;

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

	/** Init: a rewarded video becomes available. */
	public static void d(Activity activity, String key) {
		appKey = key;
		started = true;
		post(() -> {
			if (video != null) video.onRewardedVideoAvailabilityChanged(true);
		});
	}

	/** Loads an interstitial. */
	public static void k() {
		final IronSourceError e = started ? null : new IronSourceError();
		post(() -> {
			if (e == null) ready = true;
			if (interstitial == null) return;
			if (e == null) interstitial.onInterstitialAdReady();
			else interstitial.onInterstitialAdLoadFailed(e);
		});
	}

	public static boolean g() {
		return ready;
	}

	public static boolean f(String place) {
		return false;
	}

	/** Shows the loaded interstitial, which is then used up. */
	public static void s(String place) {
		final IronSourceError e = ready ? null : new IronSourceError();
		ready = false;
		post(() -> {
			final k l = interstitial;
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

	public static boolean h() {
		return started;
	}

	public static boolean i(String place) {
		return false;
	}

	/** Shows a rewarded video, rewarding one for the place. */
	public static void t(String place) {
		final IronSourceError e = started ? null : new IronSourceError();
		post(() -> {
			final r l = video;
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

	public static g0 a(Activity activity, z size) {
		return new g0(activity);
	}

	/** Loads the banner. */
	public static void j(g0 banner, String place) {
		final IronSourceError e = started ? null : new IronSourceError();
		post(() -> {
			banner.loaded = e == null;
			if (banner.listener == null) return;
			if (e == null) banner.listener.onBannerAdLoaded();
			else banner.listener.onBannerAdLoadFailed(e);
		});
	}

	/** Destroys the banner: it reports nothing more. */
	public static void b(g0 banner) {
		banner.loaded = false;
		banner.listener = null;
	}

	public static void l(Activity activity) {
		paused = true;
	}

	public static void m(Activity activity) {
		paused = false;
	}

	public static void n(boolean on) {
		debug = on;
	}

	public static void o(boolean given) {
		consent = given;
	}

	public static void p(k listener) {
		interstitial = listener;
	}

	public static void q(r listener) {
		video = listener;
	}

	public static void r(String id) {
		userId = id;
	}

	/** The advertiser id, "" when ad tracking is limited, null when there is none; blocks, so not on the UI thread. */
	public static String c(Activity activity) {
		try {
			AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(activity);
			return info.isLimitAdTrackingEnabled() ? "" : info.getId();
		} catch (Exception e) {
			return null;
		}
	}
}
