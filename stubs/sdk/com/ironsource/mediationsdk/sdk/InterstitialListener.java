/* Stand-in for the IronSource interstitial listener. */
package com.ironsource.mediationsdk.sdk;

import com.ironsource.mediationsdk.logger.IronSourceError;

/**
 * These stubs never call onInterstitialAdClicked, unlike IronSource.
 */
public interface InterstitialListener {
	void onInterstitialAdClicked();
	void onInterstitialAdClosed();
	void onInterstitialAdLoadFailed(IronSourceError error);
	void onInterstitialAdOpened();
	void onInterstitialAdReady();
	void onInterstitialAdShowFailed(IronSourceError error);
	void onInterstitialAdShowSucceeded();
}
