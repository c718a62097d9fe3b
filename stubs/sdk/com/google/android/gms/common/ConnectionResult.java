// Stand-in for the Play services connection result: a failure, maybe resolvable by signing in.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;

public class ConnectionResult {
	private final boolean resolution;

	public ConnectionResult(boolean resolution) {
		this.resolution = resolution;
	}

	public boolean hasResolution() {
		return resolution;
	}

	/** Starts the sign-in screen; the answer reaches the activity's onActivityResult. */
	public void startResolutionForResult(Activity activity, int requestCode) {
		activity.startActivityForResult(new Intent("gms.SIGN_IN"), requestCode);
	}
}
