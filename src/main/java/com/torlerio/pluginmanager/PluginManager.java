/*
 * Holds the shared codes and the native entry points between the Java plug-ins and the engine.
 * Each enum carries an explicit int value, which is what crosses to native code and what wrappers
 * return.
 */
package com.torlerio.pluginmanager;

/**
 * The engine's plug-in manager. Ad events reach the engine through the native callbacks, and the
 * engine answers the consent questions.
 */
public class PluginManager {
	/**
	 * Passed as the plugin argument of onCacheSuccess and onCacheFail.
	 */
	public enum Plugin {
		IRONSOURCE(0);

		public final int value;

		Plugin(int value) {
			this.value = value;
		}
	}

	public enum SequenceType {
		ADS(0), VIDEOS(1);

		public final int value;

		SequenceType(int value) {
			this.value = value;
		}
	}

	/**
	 * Returned as ints by the cache calls; PluginWrapperBase answers FAILED.value when a wrapper
	 * serves no ads.
	 */
	public enum CacheCode {
		CACHED(0), CACHING_STARTED(1), FAILED(2);

		public final int value;

		CacheCode(int value) {
			this.value = value;
		}
	}

	public enum AdShowCode {
		LOADING(0), FAILED(1);

		public final int value;

		AdShowCode(int value) {
			this.value = value;
		}
	}

	/**
	 * Implemented by the engine; plug-ins call these to report ad and video events.
	 */
	public static native void setWillLeaveApplication(boolean willLeave);
	public static native void onCacheSuccess(int plugin, int sequenceType);
	public static native void onCacheFail(int plugin, int sequenceType);
	public static native void onSuccessAd();
	public static native void onFailAd();
	public static native void onSuccessBanner();
	public static native void onFailBanner();
	public static native void onStartVideo();
	public static native void onSuccessVideo();
	public static native void onFailVideo();
	public static native void onVideoReward(boolean rewarded, int amount);
	/**
	 * These two go the other way: the engine answers consent questions asked from Java.
	 */
	public static native boolean isGDPRSubject();
	public static native boolean hasConsentForProfiledAds();
}
