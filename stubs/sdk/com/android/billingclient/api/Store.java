/* Stand-in store behind the Play Billing stand-in: its catalogue, what the user owns and owned, and the tests' hooks. One per process. */
package com.android.billingclient.api;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class Store {
	static final Map<String, SkuDetails> products = new HashMap<>();
	static final List<Purchase> owned = new ArrayList<>();
	/** Every purchase made, newest first. */
	static final List<PurchaseHistoryRecord> history = new ArrayList<>();
	/** Signed data to signature of every purchase made; read by the verification server's thread. */
	private static final Map<String, String> issued = new ConcurrentHashMap<>();
	private static volatile boolean paid;
	
	private Store() {
	}
	
	/** Adds a product to the catalogue. */
	public static void addProduct(String sku, long priceMicros, String currency) {
		products.put(sku, new SkuDetails(sku, priceMicros, currency));
	}
	
	/** Makes the next billing flow end paid. */
	public static void payNext() {
		paid = true;
	}
	
	/** Tells whether the store issued this signed data with this signature. */
	public static boolean issued(String signedData, String signature) {
		return signedData != null && signature != null && signature.equals(issued.get(signedData));
	}
	
	/** Empties the store. */
	public static void reset() {
		products.clear();
		owned.clear();
		history.clear();
		issued.clear();
		paid = false;
	}
	
	/** Runs a billing flow: null (unpaid) unless a test asked for a paid one. */
	static Purchase buy(String sku) {
		if (!paid)
			return null;
		paid = false;
		final String token = UUID.randomUUID().toString();
		final String json = "{\"productId\":" + JSONObject.quote(sku) + ",\"purchaseToken\":\"" + token + "\"}";
		final Purchase p = new Purchase(json, UUID.randomUUID().toString(), token);
		owned.add(p);
		history.add(0, new PurchaseHistoryRecord(token, sku));
		issued.put(json, p.signature);
		return p;
	}
	
	/** Ends the ownership of the purchase with this token; false if none is owned. */
	static boolean consume(String token) {
		return owned.removeIf(p -> p.token.equals(token));
	}
	
	static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
