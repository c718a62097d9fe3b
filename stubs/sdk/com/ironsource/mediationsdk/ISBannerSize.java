/* Stand-in for the IronSource banner sizes. */
package com.ironsource.mediationsdk;

public class ISBannerSize {
	/**
	 * SMART stays 50 here; IronSource adapts it by device.
	 */
	public static final ISBannerSize BANNER = new ISBannerSize("BANNER", 50), LARGE = new ISBannerSize("LARGE", 90),
			RECTANGLE = new ISBannerSize("RECTANGLE", 250), SMART = new ISBannerSize("SMART", 50);
	private final String description;
	private final int height;

	private ISBannerSize(String description, int height) {
		this.description = description;
		this.height = height;
	}

	public String getDescription() {
		return description;
	}

	/** In dp. */
	public int getHeight() {
		return height;
	}
}
