// Stand-in for the engine's native side: shadows that serve the plug-ins' native methods.
package com.torlerio.host;

import android.graphics.Bitmap;

import com.torlerio.engine.plugins.gpg.GPGServices;
import com.torlerio.engine.plugins.iab.IabWrapper;
import com.torlerio.engine.plugins.iab.IapInfo;
import com.torlerio.engine.plugins.iab.PurchaseInfo;
import com.torlerio.pluginmanager.ConsentManager;
import com.torlerio.pluginmanager.CrossPromoVideo;
import com.torlerio.pluginmanager.PluginManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the engine's native side. Its shadows serve the plug-ins' native methods: each
 * call is printed and kept in calls, and the engine's answers are what its setters were given.
 */
public class Engine {
	public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
	private static boolean useVerification, gdprSubject, consentForProfiledAds;

	public static void doUseVerification(boolean answer) {
		useVerification = answer;
	}

	public static void isGDPRSubject(boolean answer) {
		gdprSubject = answer;
	}

	public static void hasConsentForProfiledAds(boolean answer) {
		consentForProfiledAds = answer;
	}

	public static void reset() {
		calls.clear();
		useVerification = gdprSubject = consentForProfiledAds = false;
	}

	static String text(Object arg) {
		if (arg instanceof IapInfo) {
			IapInfo info = (IapInfo) arg;
			return "IapInfo(" + info.productId + ", " + info.price + ", " + info.currency + ")";
		}
		if (arg instanceof PurchaseInfo)
			return "PurchaseInfo(" + ((PurchaseInfo) arg).signedData + ", " + ((PurchaseInfo) arg).signature + ")";
		if (arg instanceof Bitmap)
			return "Bitmap(" + ((Bitmap) arg).getWidth() + "x" + ((Bitmap) arg).getHeight() + ")";
		if (arg instanceof Object[]) {
			List<String> items = new ArrayList<>();
			for (Object item : (Object[]) arg)
				items.add(text(item));
			return items.toString();
		}
		return String.valueOf(arg);
	}

	static void call(String method, Object... args) {
		List<String> texts = new ArrayList<>();
		for (Object arg : args)
			texts.add(text(arg));
		String call = method + "(" + String.join(", ", texts) + ")";
		System.out.println("engine <- " + call);
		calls.add(call);
	}

	@Implements(GPGServices.class)
	public static class Gpg {
		@Implementation
		protected static void onConnected() {
			call("onConnected");
		}

		@Implementation
		protected static void onConnectionFailed() {
			call("onConnectionFailed");
		}
	}

	@Implements(IabWrapper.class)
	public static class Iab {
		@Implementation
		protected boolean doUseVerification() {
			return useVerification;
		}

		@Implementation
		protected static void passIapInfo(int resultId, IapInfo[] iapInfos) {
			call("passIapInfo", resultId, iapInfos);
		}

		@Implementation
		protected static void onIapDone(int result, String signedData, String signature, boolean verificationResult, boolean sandboxed) {
			call("onIapDone", result, signedData, signature, verificationResult, sandboxed);
		}

		@Implementation
		protected static void passPreviousPurchaseInfo(int resultId, PurchaseInfo[] purchases) {
			call("passPreviousPurchaseInfo", resultId, purchases);
		}

		@Implementation
		protected static void onConsumed(int resultId, String consumptionId, long requestId) {
			call("onConsumed", resultId, consumptionId, requestId);
		}
	}

	@Implements(ConsentManager.class)
	public static class Consent {
		@Implementation
		protected static void nativeWebViewClosed() {
			call("nativeWebViewClosed");
		}

		@Implementation
		protected static void nativeWebViewFailed() {
			call("nativeWebViewFailed");
		}

		@Implementation
		protected static void nativeWebViewTimeout() {
			call("nativeWebViewTimeout");
		}

		@Implementation
		protected static void nativePostMessage(String msg) {
			call("nativePostMessage", msg);
		}
	}

	@Implements(CrossPromoVideo.class)
	public static class Video {
		@Implementation
		protected static void onError() {
			call("onError");
		}

		@Implementation
		protected static void onClicked() {
			call("onClicked");
		}
	}

	@Implements(PluginManager.class)
	public static class Plugins {
		@Implementation
		protected static void setWillLeaveApplication(boolean willLeave) {
			call("setWillLeaveApplication", willLeave);
		}

		@Implementation
		protected static void onCacheSuccess(int plugin, int sequenceType) {
			call("onCacheSuccess", plugin, sequenceType);
		}

		@Implementation
		protected static void onCacheFail(int plugin, int sequenceType) {
			call("onCacheFail", plugin, sequenceType);
		}

		@Implementation
		protected static void onSuccessAd() {
			call("onSuccessAd");
		}

		@Implementation
		protected static void onFailAd() {
			call("onFailAd");
		}

		@Implementation
		protected static void onSuccessBanner() {
			call("onSuccessBanner");
		}

		@Implementation
		protected static void onFailBanner() {
			call("onFailBanner");
		}

		@Implementation
		protected static void onStartVideo() {
			call("onStartVideo");
		}

		@Implementation
		protected static void onSuccessVideo() {
			call("onSuccessVideo");
		}

		@Implementation
		protected static void onFailVideo() {
			call("onFailVideo");
		}

		@Implementation
		protected static void onVideoReward(boolean rewarded, int amount) {
			call("onVideoReward", rewarded, amount);
		}

		@Implementation
		protected static boolean isGDPRSubject() {
			return gdprSubject;
		}

		@Implementation
		protected static boolean hasConsentForProfiledAds() {
			return consentForProfiledAds;
		}
	}
}
