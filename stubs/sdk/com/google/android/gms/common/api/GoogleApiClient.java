// Stand-in for the Play services API client: connect signs in, unless a test makes it fail.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {
	private static ConnectionResult nextFailure;
	private ConnectionCallbacks callbacks;
	private OnConnectionFailedListener failedListener;
	private boolean connecting, connected;

	public interface ConnectionCallbacks {
		void onConnected(Bundle bundle);
		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static class Builder {
		private final GoogleApiClient c = new GoogleApiClient();

		public Builder(Context context) {
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks l) {
			c.callbacks = l;
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener l) {
			c.failedListener = l;
			return this;
		}

		/**
		 * Ignores the API given, unlike Play services, where the client connects only to the APIs
		 * added.
		 */
		public Builder addApi(String api) {
			return this;
		}

		/**
		 * The scope is likewise ignored.
		 */
		public Builder addScope(String scope) {
			return this;
		}

		public GoogleApiClient build() {
			return c;
		}
	}

	/** Answers later on the main thread. */
	public void connect() {
		if (connecting || connected)
			return;
		connecting = true;
		final ConnectionResult failure = nextFailure;
		nextFailure = null;
		new Handler(Looper.getMainLooper()).post(() -> {
			if (!connecting)
				return;
			connecting = false;
			connected = failure == null;
			if (connected)
				callbacks.onConnected(null);
			else
				failedListener.onConnectionFailed(failure);
		});
	}

	public void disconnect() {
		connecting = connected = false;
	}

	public boolean isConnected() {
		return connected;
	}

	public boolean isConnecting() {
		return connecting;
	}

	/** Test hook: the next connect fails, with or without a sign-in resolution. */
	public static void failNextConnect(boolean withResolution) {
		nextFailure = new ConnectionResult(withResolution);
	}

	/** Test hook. */
	public static void reset() {
		nextFailure = null;
	}
}
