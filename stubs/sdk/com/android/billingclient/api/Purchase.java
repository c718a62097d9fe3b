/* Stand-in for Play Billing's Purchase: a completed purchase made by the Store. */
package com.android.billingclient.api;

import java.util.List;

public class Purchase {
	final String json;
	final String signature;
	final String token;
	
	Purchase(String json, String signature, String token) {
		this.json = json;
		this.signature = signature;
		this.token = token;
	}
	
	/**
	 * Only PURCHASED is defined here; Play Billing also has PENDING and UNSPECIFIED_STATE.
	 */
	public static final class PurchaseState {
		public static final int PURCHASED = 1;
	}
	
	/** Always purchased. */
	public int getPurchaseState() {
		return PurchaseState.PURCHASED;
	}
	
	public String getSignature() {
		return signature;
	}
	
	public String getOriginalJson() {
		return json;
	}
	
	public static class PurchasesResult {
		private final int code;
		private final List<Purchase> list;
		
		PurchasesResult(int code, List<Purchase> list) {
			this.code = code;
			this.list = list;
		}
		
		public List<Purchase> getPurchasesList() {
			return list;
		}
		
		public int getResponseCode() {
			return code;
		}
	}
}
