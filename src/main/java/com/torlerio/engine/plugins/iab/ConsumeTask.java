/*
 * Holds one consume request, made of a token, a product id and a request id. run passes the token
 * to consumeAsync, and ConsumeCallback reports the result. onFailure sends 101 straight away when
 * billing setup fails.
 */
package com.torlerio.engine.plugins.iab;

import com.android.billingclient.api.ConsumeParams;

class ConsumeTask implements IabWrapper.IapTask {
	final IabWrapper wrapper;
	final String token;
	final String productId;
	final long requestId;
	
	ConsumeTask(IabWrapper wrapper, String token, String productId, long requestId) {
		this.wrapper = wrapper;
		this.token = token;
		this.productId = productId;
		this.requestId = requestId;
	}
	
	@Override
	public void onFailure() {
		IabWrapper.onConsumed(101, productId, requestId);
	}
	
	@Override
	public void run() {
		final ConsumeParams.Builder params = ConsumeParams.newBuilder();
		params.setPurchaseToken(token);
		
		wrapper.billingClient.consumeAsync(params.build(), new ConsumeCallback(this));
	}
}
