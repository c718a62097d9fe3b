/* Stand-in for the IronSource interstitial listener. */
package d.f.d.n1;

import com.ironsource.mediationsdk.logger.IronSourceError;

public interface k {
	void onInterstitialAdClicked();
	void onInterstitialAdClosed();
	void onInterstitialAdLoadFailed(IronSourceError error);
	void onInterstitialAdOpened();
	void onInterstitialAdReady();
	void onInterstitialAdShowFailed(IronSourceError error);
	void onInterstitialAdShowSucceeded();
}
