/* Stand-in for the IronSource banner listener. */
package com.ironsource.mediationsdk.sdk;

import com.ironsource.mediationsdk.logger.IronSourceError;

/**
 * These stubs never call the two screen callbacks, unlike IronSource.
 */
public interface BannerListener {
	void onBannerAdClicked();
	void onBannerAdLeftApplication();
	void onBannerAdLoadFailed(IronSourceError error);
	void onBannerAdLoaded();
	void onBannerAdScreenDismissed();
	void onBannerAdScreenPresented();
}
