/* Stand-in for the IronSource error: a message. */
package com.ironsource.mediationsdk.logger;

public class IronSourceError {
	private final String message;

	public IronSourceError(String message) {
		this.message = message;
	}

	/** The message. */
	public String b() {
		return message;
	}
}
