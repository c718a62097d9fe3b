/* Stand-in for Firebase Analytics: keeps and logs each event with its parameters. */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class FirebaseAnalytics {
	/** The events logged, as name and parameters; readable by tests. */
	public static final List<Pair<String, Bundle>> events = new ArrayList<>();

	public static FirebaseAnalytics getInstance(Context context) {
		return new FirebaseAnalytics();
	}

	public void logEvent(String name, Bundle parameters) {
		events.add(new Pair<>(name, parameters));
		Log.i("FirebaseAnalytics", "logEvent " + name + " " + parameters);
	}
}
