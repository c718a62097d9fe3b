/* Stand-in for Play Billing's BillingFlowParams: the product to buy. */
package com.android.billingclient.api;

public class BillingFlowParams {
	final SkuDetails details;
	
	private BillingFlowParams(SkuDetails details) {
		this.details = details;
	}
	
	public static Builder newBuilder() {
		return new Builder();
	}
	
	public static class Builder {
		private SkuDetails details;
		
		public Builder setSkuDetails(SkuDetails details) {
			this.details = details;
			return this;
		}
		
		public BillingFlowParams build() {
			return new BillingFlowParams(details);
		}
	}
}
