// Stand-in for Play Games: scores and achievements kept in memory, screens as intents.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class Games {
	public static final String API = "games", SCOPE_GAMES = "games";
	private static final Map<String, Long> scores = new ConcurrentHashMap<>();
	private static final Map<String, Integer> steps = new ConcurrentHashMap<>();
	private static final Set<String> unlocked = ConcurrentHashMap.newKeySet();

	/** The session ends. */
	public static void signOut(GoogleApiClient client) {
		client.disconnect();
	}

	public static final class Achievements {
		public static void increment(GoogleApiClient client, String id, int n) {
			// Steps add up without limit and never unlock the achievement, unlike Play Games.
			steps.merge(id, n, Integer::sum);
		}

		public static void unlock(GoogleApiClient client, String id) {
			unlocked.add(id);
		}

		public static Intent getAchievementsIntent(GoogleApiClient client) {
			return new Intent("gms.games.ACHIEVEMENTS");
		}
	}

	public static final class Leaderboards {
		public static void submitScore(GoogleApiClient client, String id, long score) {
			// Keeps the highest score per leaderboard whatever its order, though Play Games can
			// rank lower scores better.
			scores.merge(id, score, Math::max);
		}

		public static Intent getAllLeaderboardsIntent(GoogleApiClient client) {
			return new Intent("gms.games.LEADERBOARDS");
		}

		public static Intent getLeaderboardIntent(GoogleApiClient client, String id) {
			return new Intent("gms.games.LEADERBOARD").putExtra("leaderboardId", id);
		}
	}

	/** Test hook: the best score, or null. */
	public static Long bestScore(String leaderboardId) {
		return scores.get(leaderboardId);
	}

	/** Test hook. */
	public static boolean isUnlocked(String id) {
		return unlocked.contains(id);
	}

	/** Test hook. */
	public static int steps(String id) {
		return steps.getOrDefault(id, 0);
	}

	/** Test hook. */
	public static void reset() {
		scores.clear();
		steps.clear();
		unlocked.clear();
	}
}
