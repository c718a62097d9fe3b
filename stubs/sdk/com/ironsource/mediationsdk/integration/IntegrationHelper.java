/* Stand-in for the IronSource integration helper: there are no adapters to check. */
package com.ironsource.mediationsdk.integration;

import android.app.Activity;
import android.util.Log;

public class IntegrationHelper {
	/** Logs the integration check. */
	public static void validateIntegration(Activity activity) {
		Log.i("IronSource", "Integration check: no adapters in " + activity.getPackageName());
	}
}
