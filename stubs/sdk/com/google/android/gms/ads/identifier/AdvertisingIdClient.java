// Stand-in for the Play services advertising id: a random id kept, tracking limited only if a test says so.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.UUID;

public class AdvertisingIdClient {
	private static String id;
	private static boolean limited;

	public static final class Info {
		private final String id = AdvertisingIdClient.id;
		private final boolean limited = AdvertisingIdClient.limited;

		public String getId() {
			return id;
		}

		public boolean isLimitAdTrackingEnabled() {
			return limited;
		}
	}

	public static synchronized Info getAdvertisingIdInfo(Context context)
			throws IOException, GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
		if (id == null)
			id = UUID.randomUUID().toString();
		return new Info();
	}

	/** Test hook. */
	public static synchronized void setLimitAdTracking(boolean on) {
		limited = on;
	}

	/** Test hook: a new id next time, tracking not limited. */
	public static synchronized void reset() {
		id = null;
		limited = false;
	}
}
