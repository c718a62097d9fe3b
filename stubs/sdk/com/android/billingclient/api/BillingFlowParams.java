/* Stand-in for Play Billing's BillingFlowParams: the product to buy. */
package com.android.billingclient.api;

public class BillingFlowParams {
	final SkuDetails details;
	
	private BillingFlowParams(SkuDetails details) {
		this.details = details;
	}
	
	public static Builder p() {
		return new Builder();
	}
	
	public static class Builder {
		private SkuDetails details;
		
		public Builder setSkuDetails(SkuDetails details) {
			this.details = details;
			return this;
		}
		
		public BillingFlowParams a() {
			return new BillingFlowParams(details);
		}
	}
}
