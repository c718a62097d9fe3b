package com.torlerio.engine.plugins.iab;

/** One owned purchase, read by the engine. */
public class PurchaseInfo {
	public final String signedData;
	public final String signature;

	public PurchaseInfo(String signedData, String signature) {
		this.signedData = signedData;
		this.signature = signature;
	}
}
