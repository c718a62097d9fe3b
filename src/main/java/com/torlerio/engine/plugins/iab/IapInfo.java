package com.torlerio.engine.plugins.iab;

/** One product's info, read by the engine. */
public class IapInfo {
	public final String productId;
	public final String price;
	public final String currency;

	public IapInfo(String productId, String price, String currency) {
		this.productId = productId;
		this.price = price;
		this.currency = currency;
	}
}
