/*
 * Sends the result of one consume call to the engine. An OK response becomes 100 and any other
 * code becomes 101, together with the task's product and request ids.
 */
package com.torlerio.engine.plugins.iab;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;

class ConsumeCallback implements ConsumeResponseListener {
	final ConsumeTask task;
	
	ConsumeCallback(ConsumeTask task) {
		this.task = task;
	}
	
	@Override
	public void onConsumeResponse(BillingResult result, String outToken) {
		final int resultId = result.getResponseCode() == BillingClient.BillingResponseCode.OK ? 100 : 101;
		
		IabWrapper.onConsumed(resultId, task.productId, task.requestId);
	}
}
