/*
 * Gives the native engine its host activity, a static handle to it, and a lifecycle fan-out to
 * plug-ins. Each LifecycleListener adds itself to a shared, locked list when constructed. Each
 * lifecycle callback walks a snapshot of that list. onCreate sets the static handle and root
 * layout before it touches the plug-in singletons, so they can already reach the activity.
 * onDestroy informs listeners first and then clears the handle.
 */
package com.torlerio.engine;

import android.app.NativeActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.torlerio.engine.plugins.gpg.GPGServices;
import com.torlerio.engine.plugins.iab.IabWrapper;
import com.torlerio.engine.utils.haptics.Haptics;
import com.torlerio.engine.utils.helpers.PlatformFunctions;
import com.torlerio.pluginmanager.ConsentManager;
import com.torlerio.pluginmanager.CrossPromoVideo;
import com.torlerio.pluginmanager.plugins.appsflyer.AppsFlyerWrapper;
import com.torlerio.pluginmanager.plugins.firebase.FirebaseWrapper;
import com.torlerio.pluginmanager.plugins.ironsource.IronSourceWrapper;

import java.util.ArrayList;

/**
 * The engine's activity. It creates the plug-in singletons and hands its lifecycle to every
 * registered LifecycleListener.
 */
public class AWMainActivity extends NativeActivity {
	/**
	 * Set in onCreate and cleared in onDestroy only by the same instance, so a newer activity's
	 * handle survives an older one's teardown.
	 */
	private static AWMainActivity activity;
	/**
	 * Guarded by its own monitor; listeners add themselves in their constructor and remove
	 * themselves in the base onDestroy.
	 */
	private static final ArrayList<LifecycleListener> listeners = new ArrayList<>();
	private FrameLayout layout;

	/**
	 * A plug-in that takes the activity's lifecycle. It registers when built, and its onDestroy
	 * takes it off.
	 */
	public static abstract class LifecycleListener {
		/**
		 * Registration happens on construction, so a listener built during the activity's onCreate
		 * is in the list before the onCreate fan-out runs.
		 */
		protected LifecycleListener() {
			synchronized (listeners) {
				listeners.add(this);
			}
		}

		/** The running activity, or null when there is none. */
		public AWMainActivity getActivity() {
			return activity;
		}

		public void onCreate() {
		}

		public void onResume() {
		}

		public void onPause() {
		}

		/**
		 * Overrides must call super to leave the list; otherwise the listener keeps receiving
		 * callbacks for later activities.
		 */
		public void onDestroy() {
			synchronized (listeners) {
				listeners.remove(this);
			}
		}

		public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		}
	}

	/** The running activity, for code that is not a LifecycleListener. */
	public static AWMainActivity getInstance() {
		return activity;
	}

	/**
	 * Returns a copy so a listener may register or deregister during a callback, as onDestroy
	 * does, without disturbing the loop over the list.
	 */
	private static LifecycleListener[] listeners() {
		synchronized (listeners) {
			return listeners.toArray(new LifecycleListener[0]);
		}
	}

	/** The view that popups anchor to. */
	public FrameLayout getLayout() {
		return layout;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before the getInstance calls so plug-ins built there find a non-null activity.
		activity = this;
		layout = new FrameLayout(this);
		setContentView(layout);

		// Any LifecycleListener these calls construct registers itself here and so receives the
		// onCreate fan-out below.
		GPGServices.getInstance();
		IabWrapper.getInstance();
		Haptics.getInstance();
		PlatformFunctions.getInstance();
		ConsentManager.getInstance();
		CrossPromoVideo.getInstance();
		FirebaseWrapper.getInstance();
		AppsFlyerWrapper.getInstance();
		IronSourceWrapper.getInstance();

		for (LifecycleListener listener : listeners())
			listener.onCreate();
	}

	@Override
	protected void onResume() {
		super.onResume();
		for (LifecycleListener listener : listeners())
			listener.onResume();
	}

	@Override
	protected void onPause() {
		// Listeners pause before the platform does, mirroring onResume, which resumes the platform
		// first.
		for (LifecycleListener listener : listeners())
			listener.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Runs before the handle is cleared, so listeners can still reach the activity while
		// tearing down.
		for (LifecycleListener listener : listeners())
			listener.onDestroy();
		if (activity == this)
			activity = null;
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		for (LifecycleListener listener : listeners())
			listener.onActivityResult(requestCode, resultCode, intent);
	}
}
