/*
 * Wraps a Google Play Games client for the engine as one lazily created instance: onCreate builds
 * the client, signIn connects it, and each outcome is reported to native code through onConnected
 * or onConnectionFailed. A failure that has a resolution starts a resolution activity under
 * request code 5000, and onActivityResult reconnects when it returns OK or asks for a reconnect.
 * The signInInProgress flag covers the whole attempt, including that round trip, so extra signIn
 * calls do nothing until it ends. Achievement, score and leaderboard calls do nothing unless the
 * client is connected.
 */
package com.torlerio.engine.plugins.gpg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.torlerio.engine.AWMainActivity;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;

public class GPGServices extends AWMainActivity.LifecycleListener implements GoogleApiClient.ConnectionCallbacks,
                                                                             GoogleApiClient.OnConnectionFailedListener {
	/**
	 * Cleared in onDestroy, so the next getInstance call creates a fresh object whose client is
	 * null until its onCreate runs.
	 */
	private static GPGServices instance;
	private GoogleApiClient googleApiClient;
	/**
	 * Set by signIn and cleared on connect, on a failure with no resolution, on a non-OK
	 * resolution result, on suspension or on signOut.
	 */
	private boolean signInInProgress;
	
	private GPGServices(){
	}
	
	public static synchronized GPGServices getInstance() {
		if (instance == null) {
			instance = new GPGServices();
		}
		
		return instance;
	}
	
	public void incrementAchievement(String achievementId, int value){
		if (isAuthorized()) {
			Games.Achievements.increment(googleApiClient, achievementId, value);
		}
	}
	
	public boolean isAuthorizationInProgress() {
		return googleApiClient != null && googleApiClient.isConnecting();
	}
	
	public boolean isAuthorized() {
		return googleApiClient != null && googleApiClient.isConnected();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		
		// Skips results for other request codes, such as 5001 from the achievement and leaderboard
		// screens, and resolution results that arrive when no attempt is running.
		if (requestCode != 5000 || !signInInProgress)
			return;
		
		if (resultCode == Activity.RESULT_OK || resultCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED) {
			// The attempt is still in progress, so it connects here rather than through signIn.
			googleApiClient.connect();
		}
		else {
			signInInProgress = false;
		}
	}
	
	@Override
	public void onConnected(Bundle bundle) {
		signInInProgress = false;
		onConnected();
	}
	
	@Override
	public void onConnectionFailed(ConnectionResult result) {
		onConnectionFailed();
		
		if (result.hasResolution()) {
			try {
				// The user's choice comes back through onActivityResult with request code 5000.
				result.startResolutionForResult(getActivity(), 5000);
			}
			catch (Exception e) {
				// If the resolution screen cannot be started, this connects again and leaves the
				// flag set, so the attempt continues.
				googleApiClient.connect();
			}
		}
		else {
			// Nothing to resolve: the attempt is over, so a later signIn can try again.
			signInInProgress = false;
		}
	}
	
	@Override
	public void onConnectionSuspended(int cause) {
		// The flag is cleared first because signIn returns early while it is set, and the
		// reconnect would then not happen.
		signInInProgress = false;
		signIn();
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		googleApiClient = new GoogleApiClient.Builder(getActivity())
		                                     .addConnectionCallbacks(this)
		                                     .addOnConnectionFailedListener(this)
		                                     .addApi(Games.API)
		                                     .addScope(Games.SCOPE_GAMES)
		                                     .build();
	}
	
	@Override
	synchronized public void onDestroy() {
		super.onDestroy();
		googleApiClient.disconnect();
		instance = null;
	}
	
	public void showAchievementsScreen() {
		if (isAuthorized()) {
			final Intent intent = Games.Achievements.getAchievementsIntent(googleApiClient);
			// Uses 5001 rather than 5000, so onActivityResult ignores the return from this screen.
			getActivity().startActivityForResult(intent, 5001);
		}
	}
	
	public void showLeaderBoardsScreen() {
		if (isAuthorized()) {
			final Intent intent = Games.Leaderboards.getAllLeaderboardsIntent(googleApiClient);
			getActivity().startActivityForResult(intent, 5001);
		}
	}
	
	public void signIn() {
		if (googleApiClient == null || isAuthorized()  || signInInProgress) {
			return;
		}
		
		signInInProgress = true;
		googleApiClient.connect();
	}
	
	public void signOut() {
		if (googleApiClient != null && isAuthorized()) {
			signInInProgress = false;
			Games.signOut(googleApiClient);
			googleApiClient.disconnect();
		}
	}
	
	public void submitScore(String leaderboardId, long score) {
		if (isAuthorized()) {
			Games.Leaderboards.submitScore(googleApiClient, leaderboardId, score);
		}
	}
	
	public void unlockAchievement(String achievementId) {
		if (isAuthorized()) {
			Games.Achievements.unlock(googleApiClient, achievementId);
		}
	}
	
	public void showLeaderBoardsScreen(String leaderboardId) {
		if (isAuthorized()) {
			final Intent intent = Games.Leaderboards.getLeaderboardIntent(googleApiClient, leaderboardId);
			getActivity().startActivityForResult(intent, 5001);
		}
	}
	
	private static native void onConnected();
	private static native void onConnectionFailed();
}
