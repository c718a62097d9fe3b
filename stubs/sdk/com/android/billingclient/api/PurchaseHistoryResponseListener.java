/* Stand-in for Play Billing's PurchaseHistoryResponseListener. */
package com.android.billingclient.api;

public interface PurchaseHistoryResponseListener {
	void onPurchaseHistoryResponse(BillingResult result, java.util.List<PurchaseHistoryRecord> records);
}
