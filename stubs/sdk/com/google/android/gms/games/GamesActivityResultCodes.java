// Stand-in for Play Games' result codes of its screens.
package com.google.android.gms.games;

public final class GamesActivityResultCodes {
	/** The games client asks for a reconnect. */
	public static final int RESULT_RECONNECT_REQUIRED = 10001;
}
