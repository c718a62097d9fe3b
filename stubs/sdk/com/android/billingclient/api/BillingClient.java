/* Stand-in for Play Billing's BillingClient: a client of the in-process Store; every listener runs on the main thread. */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {
	/** Response codes, with their public values. */
	public static final class BillingResponseCode {
		public static final int OK = 0;
		public static final int USER_CANCELED = 1;
		public static final int ITEM_ALREADY_OWNED = 7;
		public static final int ITEM_NOT_OWNED = 8;
	}
	
	public static class Builder {
		private PurchasesUpdatedListener listener;
		
		/** The store never makes a pending purchase. */
		public Builder enablePendingPurchases() {
			return this;
		}
		
		public Builder setListener(PurchasesUpdatedListener listener) {
			this.listener = listener;
			return this;
		}
		
		public BillingClient build() {
			return new BillingClient(listener);
		}
	}
	
	private final PurchasesUpdatedListener listener;
	private boolean ready;
	
	private BillingClient(PurchasesUpdatedListener listener) {
		this.listener = listener;
	}
	
	/**
	 * The context is ignored, and build accepts a missing listener or no enablePendingPurchases
	 * call, both of which Play Billing's build rejects.
	 */
	public static Builder newBuilder(Context context) {
		return new Builder();
	}
	
	/**
	 * Always reports OK and never calls onBillingServiceDisconnected, unlike Play Billing.
	 */
	public void startConnection(BillingClientStateListener l) {
		Store.post(() -> {
			ready = true;
			l.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
		});
	}
	
	public boolean isReady() {
		return ready;
	}
	
	public void endConnection() {
		ready = false;
	}
	
	/** The purchases owned now. */
	public Purchase.PurchasesResult queryPurchases(String type) {
		return new Purchase.PurchasesResult(BillingResponseCode.OK, new ArrayList<>(Store.owned));
	}
	
	public void queryPurchaseHistoryAsync(String type, PurchaseHistoryResponseListener l) {
		final List<PurchaseHistoryRecord> list = new ArrayList<>(Store.history);
		Store.post(() -> l.onPurchaseHistoryResponse(new BillingResult(BillingResponseCode.OK), list));
	}
	
	public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener l) {
		final List<SkuDetails> list = new ArrayList<>();
		for (String sku : params.skus)
			if (Store.products.containsKey(sku))
				list.add(Store.products.get(sku));
		Store.post(() -> l.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), list));
	}
	
	/** Ends paid only when a test asked for it; otherwise the user cancels. */
	public void launchBillingFlow(Activity activity, BillingFlowParams params) {
		// Returns nothing and shows no UI, whereas Play Billing returns a BillingResult.
		final Purchase p = Store.buy(params.details.getSku());
		Store.post(() -> listener.onPurchasesUpdated(
				new BillingResult(p == null ? BillingResponseCode.USER_CANCELED : BillingResponseCode.OK),
				p == null ? null : Collections.singletonList(p)));
	}
	
	public void consumeAsync(ConsumeParams params, ConsumeResponseListener l) {
		final int code = Store.consume(params.token) ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
		Store.post(() -> l.onConsumeResponse(new BillingResult(code), params.token));
	}
}
