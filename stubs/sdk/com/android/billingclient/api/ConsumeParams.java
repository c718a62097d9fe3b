/* Stand-in for Play Billing's ConsumeParams: the purchase token to consume. */
package com.android.billingclient.api;

public class ConsumeParams {
	final String token;
	
	private ConsumeParams(String token) {
		this.token = token;
	}
	
	public static Builder e() {
		return new Builder();
	}
	
	public static class Builder {
		private String token;
		
		/** Sets the purchase token. */
		public Builder b(String token) {
			this.token = token;
			return this;
		}
		
		public ConsumeParams a() {
			return new ConsumeParams(token);
		}
	}
}
