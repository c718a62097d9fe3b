/*
 * Tests the games sign-in flow, score and achievement calls, the Games screens and the
 * advertising-id lookup. A signed-in session sends calls to Games and opens screens until
 * sign-out. Failed connects start a sign-in resolution whose result decides the outcome.
 */
package com.torlerio.engine.plugins.gpg;

import android.app.Activity;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.torlerio.EngineCase;
import com.torlerio.engine.utils.helpers.PlatformFunctions;
import com.torlerio.host.Engine;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class GPGServicesTest extends EngineCase {
	/**
	 * Pops the next activity started for a result and checks its action and request code; it fails
	 * when none was started.
	 */
	private IntentForResult started(String action, int requestCode) {
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(action, started.intent.getAction());
		assertEquals(requestCode, started.requestCode);
		return started;
	}

	@Test
	public void signedInPlaysAndShowsScreensUntilSignOut() throws Exception {
		GPGServices gpg = GPGServices.getInstance();
		gpg.signIn();
		awaitCall("onConnected()");
		assertEquals("[onConnected()]", Engine.calls.toString());
		gpg.submitScore("board", 7);
		gpg.unlockAchievement("first");
		gpg.incrementAchievement("steps", 2);
		assertEquals(7L, (long) Games.bestScore("board"));
		assertTrue(Games.isUnlocked("first"));
		assertEquals(2, Games.steps("steps"));
		gpg.showAchievementsScreen();
		started("gms.games.ACHIEVEMENTS", 5001);
		gpg.showLeaderBoardsScreen();
		started("gms.games.LEADERBOARDS", 5001);
		gpg.showLeaderBoardsScreen("board");
		assertEquals("board", started("gms.games.LEADERBOARD", 5001).intent.getStringExtra("leaderboardId"));
		gpg.signOut();
		assertFalse(gpg.isAuthorized());
		gpg.submitScore("board", 9);
		gpg.unlockAchievement("second");
		gpg.incrementAchievement("steps", 1);
		gpg.showAchievementsScreen();
		gpg.showLeaderBoardsScreen();
		gpg.showLeaderBoardsScreen("board");
		assertEquals(7L, (long) Games.bestScore("board"));
		assertFalse(Games.isUnlocked("second"));
		assertEquals(2, Games.steps("steps"));
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}

	@Test
	public void failedSignInConnectsOnlyWhenResolutionIsAnsweredOk() throws Exception {
		GPGServices gpg = GPGServices.getInstance();
		GoogleApiClient.failNextConnect(true);
		gpg.signIn();
		awaitCall("onConnectionFailed()");
		shadowOf(activity).receiveResult(started("gms.SIGN_IN", 5000).intent, Activity.RESULT_CANCELED, null);
		assertFalse(gpg.isAuthorizationInProgress());
		GoogleApiClient.failNextConnect(true);
		gpg.signIn();
		// Waits on the call count, because awaitCall("onConnectionFailed()") would return at once
		// on the first failure already recorded.
		settle(() -> Engine.calls.size() == 2);
		shadowOf(activity).receiveResult(started("gms.SIGN_IN", 5000).intent, Activity.RESULT_OK, null);
		awaitCall("onConnected()");
		assertEquals("[onConnectionFailed(), onConnectionFailed(), onConnected()]", Engine.calls.toString());
		assertTrue(gpg.isAuthorized());
	}

	@Test
	public void failureWithoutResolutionLetsSignInAgain() throws Exception {
		GPGServices gpg = GPGServices.getInstance();
		GoogleApiClient.failNextConnect(false);
		gpg.signIn();
		awaitCall("onConnectionFailed()");
		gpg.signIn();
		awaitCall("onConnected()");
		assertTrue(gpg.isAuthorized());
	}

	@Test
	public void advertisingIdLoadsOnResume() throws Exception {
		PlatformFunctions platform = PlatformFunctions.getInstance();
		settle(() -> !platform.getAdvertisingId().isEmpty());
		assertEquals(AdvertisingIdClient.getAdvertisingIdInfo(activity).getId(), platform.getAdvertisingId());
		AdvertisingIdClient.setLimitAdTracking(true);
		controller.pause().resume();
		// Waits for the resume-triggered reload to clear the id.
		settle(() -> platform.getAdvertisingId().isEmpty());
		assertEquals("", platform.getAdvertisingId());
	}
}
