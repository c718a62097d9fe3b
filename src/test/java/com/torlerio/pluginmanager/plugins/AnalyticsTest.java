/*
 * Tests the two analytics wrappers. Firebase receives each event with its parameter Bundle. The
 * AppsFlyer tests change the manifest meta-data between setup calls, which the settings getters
 * read again each time. The SDK's own shared preferences show what was started and sent.
 */
package com.torlerio.pluginmanager.plugins;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Pair;

import com.appsflyer.AppsFlyerProperties;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.torlerio.EngineCase;
import com.torlerio.pluginmanager.plugins.appsflyer.AppsFlyerWrapper;
import com.torlerio.pluginmanager.plugins.firebase.FirebaseWrapper;

import org.junit.Test;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

public class AnalyticsTest extends EngineCase {
	@Test
	public void firebaseKeepsTheEventWithItsParameters() {
		Bundle parameters = new Bundle();
		parameters.putInt("level", 3);
		FirebaseWrapper.getInstance().logEvent("win", parameters);
		assertEquals(asList(Pair.create("win", parameters)), FirebaseAnalytics.events);
	}

	/**
	 * Waits until the SDK records the event name, then checks the name followed by its JSON
	 * values.
	 */
	private void sent(String event, String values) throws InterruptedException {
		SharedPreferences sdk = activity.getSharedPreferences("appsflyer-data", 0);
		settle(() -> event.equals(sdk.getString("prev_event_name", null)));
		assertEquals(event + values, sdk.getString("prev_event_name", null) + sdk.getString("prev_event_value", null));
	}

	@Test
	public void appsFlyerStartsOnlyWithADevKeyAndTracksEvents() throws Exception {
		AppsFlyerWrapper appsFlyer = AppsFlyerWrapper.getInstance();
		AppsFlyerProperties properties = AppsFlyerProperties.getInstance();
		SharedPreferences sdk = activity.getSharedPreferences("appsflyer-data", 0);
		properties.remove(AppsFlyerProperties.AF_KEY);
		appsFlyer.setup();
		assertNull(properties.getString(AppsFlyerProperties.AF_KEY));

		Bundle settings = settings();
		settings.putString("pluginmanager.appsflyer_dev_key", "dev7");
		settings.putBoolean("pluginmanager.test_mode", true);
		appsFlyer.setup();
		assertEquals("dev7", properties.getString(AppsFlyerProperties.AF_KEY));
		assertFalse(properties.isEnableLog());
		assertFalse(properties.getBoolean(AppsFlyerProperties.COLLECT_ANDROID_ID, true));

		settings.putBoolean("pluginmanager.appsflyer_test_mode", true);
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "android7");
		appsFlyer.setup();
		assertTrue(properties.isEnableLog());
		settle(() -> sdk.contains("appsFlyerCount") && sdk.contains("androidIdCached"));
		assertEquals("android7", sdk.getString("androidIdCached", null));

		// Each helper maps to a standard event name; for example logEventLevelAchieved(3, 40)
		// sends af_level_achieved with af_level 3 and af_score 40.
		appsFlyer.logEvent("win");
		sent("win", "{}");
		appsFlyer.logEventInvite("friends");
		sent("af_invite", "{\"af_description\":\"friends\"}");
		appsFlyer.logEventLevelAchieved(3, 40);
		sent("af_level_achieved", "{\"af_level\":3,\"af_score\":40}");
		// A purchase of 1.5 sends af_revenue and af_price of 1.5 with quantity 1.
		appsFlyer.logEventPurchase(1.5f, "coins", "pack", "EUR");
		sent("af_purchase", "{\"af_currency\":\"EUR\",\"af_revenue\":1.5,\"af_price\":1.5,\"af_content_id\":\"pack\",\"af_quantity\":1,\"af_content_type\":\"coins\"}");
		appsFlyer.logEventRate("game", "g1", 4, 5);
		sent("af_rate", "{\"af_rating_value\":4,\"af_max_rating_value\":5,\"af_content_id\":\"g1\",\"af_content_type\":\"game\"}");
		appsFlyer.logEventShare("score");
		sent("af_share", "{\"af_description\":\"score\"}");
		appsFlyer.logEventTutorialCompletion(true, "t1");
		sent("af_tutorial_completion", "{\"af_success\":true,\"af_content_id\":\"t1\"}");
		appsFlyer.setCustomerUserId("user7");
		assertEquals("user7", properties.getString(AppsFlyerProperties.APP_USER_ID));
	}
}
