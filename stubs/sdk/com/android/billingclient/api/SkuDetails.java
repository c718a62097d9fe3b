/* Stand-in for Play Billing's SkuDetails: a product of the Store's catalogue. */
package com.android.billingclient.api;

public class SkuDetails {
	private final String sku;
	private final long micros;
	private final String currency;
	
	SkuDetails(String sku, long micros, String currency) {
		this.sku = sku;
		this.micros = micros;
		this.currency = currency;
	}
	
	public long getPriceAmountMicros() {
		return micros;
	}
	
	public String getPriceCurrencyCode() {
		return currency;
	}
	
	public String getSku() {
		return sku;
	}
}
