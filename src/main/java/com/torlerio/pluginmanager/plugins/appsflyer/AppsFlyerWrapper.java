/*
 * Forwards analytics events and a customer id to the AppsFlyer SDK, mapping each event to a
 * predefined event type and parameter map. setup must run first: on the UI thread it reads the dev
 * key and skips everything when the key is empty. Otherwise it enables debug logging only when
 * both test flags are set, turns off IMEI collection, and allows Android ID collection only when
 * the device returns one. It then initializes the SDK with a listener that ignores attribution
 * results and starts tracking. The wrapper is a lazily created singleton that onDestroy clears.
 */
package com.torlerio.pluginmanager.plugins.appsflyer;

import android.app.Application;
import android.provider.Settings;
import android.text.TextUtils;

import com.torlerio.pluginmanager.PluginManagerKeys;
import com.torlerio.pluginmanager.plugins.PluginWrapperBase;
import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerWrapper extends PluginWrapperBase {
	private static AppsFlyerWrapper instance;

	public static synchronized AppsFlyerWrapper getInstance() {
		if (instance == null) instance = new AppsFlyerWrapper();
		return instance;
	}

	/**
	 * Attribution results are not used.
	 */
	private static class ConversionListener implements AppsFlyerConversionListener {
		@Override
		public void onConversionDataSuccess(Map<String, Object> map) {
		}
		@Override
		public void onConversionDataFail(String s) {
		}
		@Override
		public void onAppOpenAttribution(Map<String, String> map) {
		}
		@Override
		public void onAttributionFailure(String s) {
		}
	}

	private AppsFlyerWrapper() { }

	/**
	 * An empty map is passed, not null, for events without parameters.
	 */
	public void logEvent(String eventName) {
		AppsFlyerLib.getInstance().trackEvent(getActivity(), eventName, new HashMap<String, Object>());
	}

	public void logEventInvite(String description) {
		// Each map's initial capacity equals the number of entries put into it.
		HashMap map = new HashMap<String, Object>(1);
		map.put(AFInAppEventParameterName.DESCRIPTION, description);

		AppsFlyerLib.getInstance().trackEvent(getActivity(), AFInAppEventType.INVITE, map);
	}

	public void logEventLevelAchieved(int level, int score) {
		HashMap map = new HashMap<String, Object>(2);
		map.put(AFInAppEventParameterName.LEVEL, level);
		map.put(AFInAppEventParameterName.SCORE, score);

		AppsFlyerLib.getInstance().trackEvent(getActivity(), AFInAppEventType.LEVEL_ACHIEVED, map);
	}

	/**
	 * The same price is stored as revenue and as unit price, with quantity fixed at 1: a price of
	 * 0.99 gives REVENUE 0.99, PRICE 0.99 and QUANTITY 1.
	 */
	public void logEventPurchase(float price, String productType, String productName, String currency) {
		HashMap map = new HashMap<String, Object>(6);
		map.put(AFInAppEventParameterName.REVENUE, price);
		map.put(AFInAppEventParameterName.CONTENT_TYPE, productType);
		map.put(AFInAppEventParameterName.CONTENT_ID, productName);
		map.put(AFInAppEventParameterName.CURRENCY, currency);
		map.put(AFInAppEventParameterName.PRICE, price);
		map.put(AFInAppEventParameterName.QUANTITY, 1);

		AppsFlyerLib.getInstance().trackEvent(getActivity(), AFInAppEventType.PURCHASE, map);
	}

	/**
	 * The user's rating and the scale maximum are sent as two separate values, for example 4 of 5.
	 */
	public void logEventRate(String contentType, String contentId, int ratingUser, int ratingMax) {
		HashMap map = new HashMap<String, Object>(4);
		map.put(AFInAppEventParameterName.CONTENT_TYPE, contentType);
		map.put(AFInAppEventParameterName.CONTENT_ID, contentId);
		map.put(AFInAppEventParameterName.RATING_VALUE, ratingUser);
		map.put(AFInAppEventParameterName.MAX_RATING_VALUE, ratingMax);

		AppsFlyerLib.getInstance().trackEvent(getActivity(), AFInAppEventType.RATE, map);
	}

	public void logEventShare(String description) {
		HashMap map = new HashMap<String, Object>(1);
		map.put(AFInAppEventParameterName.DESCRIPTION, description);

		AppsFlyerLib.getInstance().trackEvent(getActivity(), AFInAppEventType.SHARE, map);
	}

	/**
	 * success is autoboxed to a Boolean.
	 */
	public void logEventTutorialCompletion(boolean success, String contentId) {
		HashMap map = new HashMap<String, Object>(2);
		map.put(AFInAppEventParameterName.SUCCESS, success);
		map.put(AFInAppEventParameterName.CONTENT_ID, contentId);

		AppsFlyerLib.getInstance().trackEvent(getActivity(), AFInAppEventType.TUTORIAL_COMPLETION, map);
	}

	/**
	 * The id goes straight to the SDK and is not checked or stored here.
	 */
	public void setCustomerUserId(String userId) {
		AppsFlyerLib.getInstance().setCustomerUserId(userId);
	}

	@Override
	public void setup() {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				//get AppsFlyer key
				String devKey = PluginManagerKeys.getAppsFlyerDevKey();
				// With a null or empty key nothing is configured, initialized or started.
				if(TextUtils.isEmpty(devKey)) return;

				//test mode
				boolean isTestMode = PluginManagerKeys.isTestMode() && PluginManagerKeys.isAppsFlyerTestMode();

				//enable debug log
				AppsFlyerLib.getInstance().setDebugLog(isTestMode);

				//do not collect IMEI
				AppsFlyerLib.getInstance().setCollectIMEI(false);

				Application appContext = getActivity().getApplication();

				//enable AndroidId, if not NULL
				String androidIdHash = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
				// A null or empty system value turns Android ID collection off. Otherwise
				// collection is on and the value is passed to the SDK.
				if(androidIdHash == null || androidIdHash.isEmpty()) {
					AppsFlyerLib.getInstance().setCollectAndroidID(false);
				} else {
					AppsFlyerLib.getInstance().setCollectAndroidID(true);
					AppsFlyerLib.getInstance().setAndroidIdData(androidIdHash);
				}

				//setup
				AppsFlyerLib.getInstance().init(devKey, new ConversionListener(), appContext);

				//track device
				AppsFlyerLib.getInstance().startTracking(getActivity());
			}
		});
	}

	/**
	 * Clearing the instance makes the next getInstance build a new wrapper.
	 */
	@Override
	public synchronized void onDestroy() {
		super.onDestroy();
		instance = null;
	}
}
