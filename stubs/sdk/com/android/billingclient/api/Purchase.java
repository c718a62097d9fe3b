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
	
	/** State: always 1, purchased. */
	public int b() {
		return 1;
	}
	
	/** Signature. */
	public String c() {
		return signature;
	}
	
	/** Original JSON. */
	public String e() {
		return json;
	}
	
	public static class PurchasesResult {
		private final int code;
		private final List<Purchase> list;
		
		PurchasesResult(int code, List<Purchase> list) {
			this.code = code;
			this.list = list;
		}
		
		/** Purchases. */
		public List<Purchase> b() {
			return list;
		}
		
		/** Response code. */
		public int c() {
			return code;
		}
	}
}
