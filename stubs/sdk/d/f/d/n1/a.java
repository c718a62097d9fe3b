/* Stand-in for the IronSource banner listener. */
package d.f.d.n1;

import com.ironsource.mediationsdk.logger.IronSourceError;

public interface a {
	void onBannerAdClicked();
	void onBannerAdLeftApplication();
	void onBannerAdLoadFailed(IronSourceError error);
	void onBannerAdLoaded();
	void onBannerAdScreenDismissed();
	void onBannerAdScreenPresented();
}
