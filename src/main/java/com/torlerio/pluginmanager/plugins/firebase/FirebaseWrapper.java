/*
 * Wraps Firebase Analytics as a lazily created singleton plugin. logEvent fetches the analytics
 * client from the activity's application context on its first call, and onDestroy clears the
 * singleton so the next getInstance builds a fresh wrapper.
 */
package com.torlerio.pluginmanager.plugins.firebase;

import android.os.Bundle;

import com.torlerio.pluginmanager.plugins.PluginWrapperBase;
import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseWrapper extends PluginWrapperBase {
    private static FirebaseWrapper instance;
    private FirebaseAnalytics analytics;

    private FirebaseWrapper() {}

    public static synchronized FirebaseWrapper getInstance() {
        if (instance == null) instance = new FirebaseWrapper();
        return instance;
    }


    public void logEvent(String name, Bundle parameters) {
        // The client is created on first use, so getActivity must already return an activity when
        // the first event is logged.
        if (analytics == null) {
            analytics = FirebaseAnalytics.getInstance(getActivity().getApplicationContext());
        }
        analytics.logEvent(name, parameters);
    }



    @Override
    public synchronized void onDestroy() {
        super.onDestroy();
        instance = null;
    }
}
