package com.torlerio.pluginmanager.plugins.ironsource;

import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.PopupWindow;

import com.facebook.ads.AdSettings;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.torlerio.EngineCase;
import com.torlerio.host.Engine;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static android.os.Looper.getMainLooper;
import static java.time.Duration.ofMillis;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class IronSourceWrapperTest extends EngineCase {
	/**
	 * Waits for setup's onCacheSuccess(0, 1) before clearing calls, so no expected list includes
	 * it; calling it again reruns setup with the current settings and engine answers.
	 */
	private static IronSourceWrapper start() throws InterruptedException {
		IronSourceWrapper.getInstance().setup();
		awaitCall("onCacheSuccess(0, 1)");
		Engine.calls.clear();
		return IronSourceWrapper.getInstance();
	}

	@Test
	public void setupPassesConsentUserIdAndAppKey() throws Exception {
		Bundle settings = settings();
		settings.putString("pluginmanager.ironsource_app_key", "key7");
		settings.putBoolean("pluginmanager.ironsource_debug_mode", true);
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "android7");
		// With ad tracking limited, the user id comes from the Android ID; once tracking is
		// allowed below, the advertising id is used instead.
		AdvertisingIdClient.setLimitAdTracking(true);
		// Nulled first so the assert below shows that setup itself set the options, here to an
		// empty array.
		AdSettings.dataProcessingOptions = null;
		start();
		assertEquals("key7", IronSource.appKey);
		assertEquals("android7", IronSource.userId);
		assertTrue(IronSource.consent);
		// Debug stays false with only ironsource_debug_mode set; it becomes true below once
		// test_mode is set as well.
		assertFalse(IronSource.debug);
		assertArrayEquals(new String[0], AdSettings.dataProcessingOptions);
		// A GDPR subject without consent for profiled ads gets consent false; granting that
		// consent below turns it true again.
		Engine.isGDPRSubject(true);
		start();
		assertFalse(IronSource.consent);

		settings.putBoolean("pluginmanager.test_mode", true);
		AdvertisingIdClient.setLimitAdTracking(false);
		Engine.hasConsentForProfiledAds(true);
		start();
		assertEquals(AdvertisingIdClient.getAdvertisingIdInfo(activity).getId(), IronSource.userId);
		assertTrue(IronSource.consent);
		assertTrue(IronSource.debug);
	}

	@Test
	public void interstitialAndVideoAreCachedAndShown() throws Exception {
		IronSourceWrapper ads = start();
		// Showing before any cache returns 1.
		assertEquals(1, ads.showInterstitial("p"));
		// The first cache request returns 1 yet still leads to onCacheSuccess(0, 0); with the ad
		// ready, a second request returns 0.
		assertEquals(1, ads.cacheInterstitial("p"));
		awaitCall("onCacheSuccess(0, 0)");
		assertEquals(0, ads.cacheInterstitial("p"));
		assertEquals(0, ads.showInterstitial("p"));
		assertEquals(0, ads.cacheVideo("v"));
		assertEquals(0, ads.showVideo("v"));
		awaitCall("onSuccessVideo()");
		// The video reports start, a reward of 1 and success after the interstitial's onSuccessAd;
		// cacheVideo adds no cache callback of its own.
		assertEquals("[onCacheSuccess(0, 0), onSuccessAd(), onStartVideo(), onVideoReward(true, 1), onSuccessVideo()]", Engine.calls.toString());
	}

	@Test
	public void bannerShowsTakesClicksAndHides() throws Exception {
		IronSourceWrapper ads = start();
		assertEquals(0, ads.showBanner("b"));
		awaitCall("onSuccessBanner()");
		// The banner lives in a PopupWindow, found here as the latest one Robolectric recorded.
		PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		View banner = popup.getContentView();
		banner.performClick();
		awaitCall("setWillLeaveApplication(true)");
		ads.hideBanner();
		assertFalse(popup.isShowing());
		// After hiding and 200 ms, a click on the banner view adds no engine call, as the final
		// list checks.
		shadowOf(getMainLooper()).idleFor(ofMillis(200));
		banner.performClick();
		shadowOf(getMainLooper()).idle();
		assertEquals("[onSuccessBanner(), setWillLeaveApplication(true)]", Engine.calls.toString());
		// 50 under the default qualifiers and 180 with an 800dp height at xhdpi, so the height
		// depends on screen size and density.
		assertEquals(50, ads.getBannerHeight());
		RuntimeEnvironment.setQualifiers("+h800dp-xhdpi");
		assertEquals(180, ads.getBannerHeight());
	}

	@Test
	public void failuresAndClicksReachTheEngine() throws Exception {
		// Without start(), cacheVideo returns 2, showVideo returns 1 and a banner show fails.
		IronSourceWrapper ads = IronSourceWrapper.getInstance();
		assertEquals(2, ads.cacheVideo("v"));
		assertEquals(1, ads.showVideo("v"));
		ads.showBanner("b");
		awaitCall("onFailBanner()");
		InterstitialListener interstitial = new InterstitialListener();
		VideoListener video = new VideoListener();
		IronSourceError error = new IronSourceError();
		// A load failure reaches the engine as onCacheFail(0, 0), the same numbers the
		// interstitial's cache success uses.
		interstitial.onInterstitialAdLoadFailed(error);
		interstitial.onInterstitialAdShowFailed(error);
		interstitial.onInterstitialAdClicked();
		video.onRewardedVideoAdShowFailed(error);
		video.onRewardedVideoAdClicked(new Placement(1));
		// Availability turning false adds no call; each click adds setWillLeaveApplication(true).
		video.onRewardedVideoAvailabilityChanged(false);
		assertEquals("[onFailBanner(), onCacheFail(0, 0), onFailAd(), setWillLeaveApplication(true), onFailVideo(), setWillLeaveApplication(true)]", Engine.calls.toString());
	}
}
