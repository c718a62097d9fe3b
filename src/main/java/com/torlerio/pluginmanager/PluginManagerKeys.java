/*
 * Reads plug-in settings from the application's manifest meta-data through the running activity's
 * package manager. Each getter fetches the meta-data again, so changes to it show up on the next
 * call.
 */
package com.torlerio.pluginmanager;

import android.content.pm.PackageManager;
import android.os.Bundle;

import com.torlerio.engine.AWMainActivity;

/**
 * The app's plug-in settings, read from the application's meta-data in the manifest.
 */
public class PluginManagerKeys {
	/**
	 * Needs a running activity, since it goes through AWMainActivity.getInstance().
	 */
	private static Bundle metaData() {
		try {
			AWMainActivity activity = AWMainActivity.getInstance();
			Bundle metaData = activity.getPackageManager()
			                          .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA)
			                          .metaData;
			// Missing meta-data and an unknown package both give an empty Bundle, so flags read
			// false and keys read "".
			return metaData != null ? metaData : new Bundle();
		}
		catch (PackageManager.NameNotFoundException e) {
			return new Bundle();
		}
	}

	public static boolean isTestMode() {
		return metaData().getBoolean("pluginmanager.test_mode");
	}

	public static boolean isAppsFlyerTestMode() {
		return metaData().getBoolean("pluginmanager.appsflyer_test_mode");
	}

	public static boolean isIronSourceDebugMode() {
		return metaData().getBoolean("pluginmanager.ironsource_debug_mode");
	}

	public static String getAppsFlyerDevKey() {
		return metaData().getString("pluginmanager.appsflyer_dev_key", "");
	}

	public static String getIronSourceAppKey() {
		return metaData().getString("pluginmanager.ironsource_app_key", "");
	}
}
