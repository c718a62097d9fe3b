/* Stand-in for the IronSource banner: an empty frame; a click on it once loaded reaches its listener. */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.sdk.BannerListener;

public class IronSourceBannerLayout extends FrameLayout {
	BannerListener listener;
	boolean loaded;

	IronSourceBannerLayout(Activity activity) {
		super(activity);
		setOnClickListener(v -> {
			final BannerListener l = listener;
			if (loaded && l != null) IronSource.post(() -> {
				l.onBannerAdClicked();
				l.onBannerAdLeftApplication();
			});
		});
	}

	public void setBannerListener(BannerListener listener) {
		this.listener = listener;
	}
}
