package com.torlerio;

import android.os.Bundle;
import android.os.Looper;

import com.android.billingclient.api.Store;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ironsource.mediationsdk.IronSource;
import com.torlerio.engine.AWMainActivity;
import com.torlerio.host.Engine;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVibrator;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getStaticField;

/** Launches AWMainActivity with fresh stand-ins for each test, and reads the engine's calls. */
@RunWith(RobolectricTestRunner.class)
public abstract class EngineCase {
	protected ActivityController<AWMainActivity> controller;
	protected AWMainActivity activity;

	@Before
	public void launch() {
		Engine.reset();
		Store.reset();
		GoogleApiClient.reset();
		Games.reset();
		AdvertisingIdClient.reset();
		IronSource.reset();
		FirebaseAnalytics.events.clear();
		controller = Robolectric.buildActivity(AWMainActivity.class).setup();
		activity = controller.get();
	}

	@After
	public void close() {
		controller.pause().stop().destroy();
	}

	/** The app's settings in the manifest's meta-data, which a test may change. */
	protected Bundle settings() {
		return shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData;
	}

	/** The segments of the last vibration, which Robolectric keeps only in a static field. */
	protected static Object vibrated() {
		return getStaticField(ShadowVibrator.class, "vibrationEffectSegments");
	}

	/** Runs posted work, and waits for background work, until the condition holds (5 s at most). */
	protected static void settle(BooleanSupplier until) throws InterruptedException {
		for (int i = 0; i < 500 && !until.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Settles until the engine has heard the given call. */
	protected static void awaitCall(String call) throws InterruptedException {
		settle(() -> Engine.calls.contains(call));
	}
}
