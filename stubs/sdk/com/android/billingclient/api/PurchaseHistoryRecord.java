/* Stand-in for Play Billing's PurchaseHistoryRecord: a purchase ever made. */
package com.android.billingclient.api;

public class PurchaseHistoryRecord {
	private final String token;
	private final String sku;
	
	PurchaseHistoryRecord(String token, String sku) {
		this.token = token;
		this.sku = sku;
	}
	
	public String getPurchaseToken() {
		return token;
	}
	
	public String getSku() {
		return sku;
	}
}
