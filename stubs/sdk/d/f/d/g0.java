/* Stand-in for the IronSource banner: an empty frame; a click on it once loaded reaches its listener. */
package d.f.d;

import android.app.Activity;
import android.widget.FrameLayout;

import d.f.d.n1.a;

public class g0 extends FrameLayout {
	a listener;
	boolean loaded;

	g0(Activity activity) {
		super(activity);
		setOnClickListener(v -> {
			final a l = listener;
			if (loaded && l != null) f0.post(() -> {
				l.onBannerAdClicked();
				l.onBannerAdLeftApplication();
			});
		});
	}

	public void setBannerListener(a listener) {
		this.listener = listener;
	}
}
