package com.torlerio.engine.plugins.iab;

import android.util.Log;

import com.torlerio.engine.AWMainActivity;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Singleton wrapping Play Billing for the engine. Every outcome, including early rejections, is
 * reported through one of the static native callbacks as a numeric result code.
 */
public class IabWrapper extends AWMainActivity.LifecycleListener {
	/** An instance of this class. It is alive while activity is active. */
	private static IabWrapper instance;
	/** Verifier server object. It communicates with the verifying server. */
	private RemSec verifier;
	
	private interface PurchaseQueryCallback {
		void onFailure();
		void onSuccess(String purchaseToken);
	}
	
	/**
	 * A billing step that runs on the UI thread once the client is set up. onFailure is called
	 * instead if setup fails.
	 */
	interface IapTask extends Runnable {
		void onFailure();
	}
	
	/**
	 * Filled by skuDetailsListener. makeIap can only buy SKUs present here.
	 */
	private HashMap<String, SkuDetails> skuDetailsById = new HashMap<>();
	private ArrayList<String> skuIds = new ArrayList<>();
	
	BillingClient billingClient;
	/**
	 * Set true on a successful setup and false on disconnect. runWhenReady uses it to decide
	 * whether to reconnect first.
	 */
	private boolean setupDone;
	
	/**
	 * Interface class. Notifies about changes in purchases: new purchase made or
	 * updated.
	 */
	private final PurchasesUpdatedListener purchaseUpdateListener = new PurchasesUpdatedListener() {
		@Override
		public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
			// A null or empty list gives a single onIapDone with no data: 3 if the user cancelled,
			// otherwise 1.
			if (purchases == null || purchases.size() <= 0) {
				onIapDone(result.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED ?
				          3 : 1, null, null, false, false);
				return;
			}
			
			switch (result.getResponseCode()) {
				case BillingClient.BillingResponseCode.OK:
					// Only purchases with code OK go through verification. Other codes report each
					// purchase straight away as 2, 3 or 1.
					for (Purchase purchase : purchases)
						verifyPurchase(purchase.getOriginalJson(), purchase.getSignature());
					break;
				
				case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
					for (Purchase purchase : purchases)
						onIapDone(2, purchase.getOriginalJson(), purchase.getSignature(), false, false);
					break;
				
				case BillingClient.BillingResponseCode.USER_CANCELED:
					for (Purchase purchase : purchases)
						onIapDone(3, purchase.getOriginalJson(), purchase.getSignature(), false, false);
					break;
				
				default :
					for (Purchase purchase : purchases)
						onIapDone(1, purchase.getOriginalJson(), purchase.getSignature(), false, false);
			}
		}
	};
	
	/**
	 * Interface class implementation. Notifies about successful or failed purchase details
	 * query. If query is successful, extracts the price information.
	 * Then wraps this information into the {@code passIapInfo} method which passes this
	 * data to the native part of the engine.
	 */
	private final SkuDetailsResponseListener skuDetailsListener = new SkuDetailsResponseListener() {
		@Override
		public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetailsList) {
			if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
				passIapInfo(201, new IapInfo[0]);
			}
			else {
				// Sized to the returned list, which can be shorter than skuIds.
				final IapInfo[] iapInfos = new IapInfo[skuDetailsList.size()];
				
				for (int i = 0; i < skuDetailsList.size(); i++) {
					final SkuDetails details = skuDetailsList.get(i);
					// Cached so makeIap can launch the flow for this SKU later.
					skuDetailsById.put(details.getSku(), details);
					
					// Formatting localized price string to look like: 113.00.
					final String price = String.format(Locale.getDefault(),
					                                   "%.2f",
					                                   (double) details.getPriceAmountMicros() / 1000000);
					
					iapInfos[i] = new IapInfo(details.getSku(),
					                          price,
					                          details.getPriceCurrencyCode());
				}
				
				passIapInfo(200, iapInfos);
			}
		}
	};
	
	private IabWrapper() {
	}
	
	public synchronized static IabWrapper getInstance() {
		if (instance == null)
			instance = new IabWrapper();
		
		return instance;
	}
	
	/**
	 * If setup is not done, it reconnects first. Then either the task or its onFailure runs.
	 */
	private void runWhenReady(IapTask task) {
		if (setupDone)
			getActivity().runOnUiThread(task);
		else
			connectBilling(task);
	}

	/**
	 * Retrieves the purchase token associated with a product. If the task succeeds,
	 * the callback is given the token. Otherwise, the callback is told that it has
	 * failed.
	 *
	 * @param productId Product for which to attempt to retrieve the token.
	 * @param callback Callback object.
	 */
	private void findPurchaseToken(final String productId, final PurchaseQueryCallback callback) {
		// Without a callback nothing is queried.
		if (callback == null)
			return;
		
		if (productId == null || productId.isEmpty()) {
			callback.onFailure();
			return;
		}
		
		runWhenReady(new IapTask() {
			@Override
			public void onFailure() {
				callback.onFailure();
			}
			
			@Override
			public void run() {
				billingClient.queryPurchaseHistoryAsync("inapp", new PurchaseHistoryResponseListener() {
					@Override
					public void onPurchaseHistoryResponse(BillingResult result,
					                                      List<PurchaseHistoryRecord> purchaseHistory) {
						// A failed query, a null history and an empty history all count as
						// failure.
						if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || purchaseHistory == null || purchaseHistory.isEmpty()) {
							callback.onFailure();
							return;
						}
						
						for (PurchaseHistoryRecord record : purchaseHistory) {
							// Only the first record matching the product is used.
							if (record.getSku().equals(productId)) {
								// Test if the token exists.
								final String token = record.getPurchaseToken();
								
								if (token == null || token.isEmpty()) {
									callback.onFailure();
								}
								else {
									callback.onSuccess(token);
								}
								
								return;
							}
						}
						
						// Reached when no record matches the product.
						callback.onFailure();
					}
				});
			}
		});
	}
	
	private void connectBilling(final IapTask task) {
		// Each call starts a new connection. A null task only reconnects.
		billingClient.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(BillingResult result) {
				if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
					setupDone = true;
					
					if (task != null) {
						getActivity().runOnUiThread(task);
					}
				}
				else {
					if (task != null) {
						// Called directly on the billing callback thread, not posted to the UI
						// thread.
						task.onFailure();
					}
				}
			}
			
			@Override
			public void onBillingServiceDisconnected() {
				setupDone = false;
			}
		});
	}
	
	private void verifyPurchase(final String purchaseInfo, final String signature) {
		// Verification runs only when the engine asks for it and setupVerifyServer has been
		// called. Otherwise the purchase is reported with verificationResult false.
		if (doUseVerification() && verifier != null) {
			verifier.verifyPurchaseAsync(purchaseInfo, signature,
			                                  new RemSec.VerifyListener() {
				@Override
				public void onVerifyError(int errorCode) {
					onIapDone(0, purchaseInfo, signature, false, false);
				}
				
				@Override
				public void onVerifyOk(String receipt, boolean sandbox) {
					onIapDone(0, purchaseInfo, signature, true, sandbox);
				}
			});
		}
		else {
			onIapDone(0, purchaseInfo, signature, false, false);
		}
	}
	
	/**
	 * Attempts to consume a product, given the product ID and its tag.
	 *
	 * If a valid purchase token was passed, {@param purchaseToken}, performs the consumption.
	 * Else tries to find the token of the purchase associated with the product ID, {@param productId},
	 * and then consume it.
	 *
	 * @param productId Product ID associated with the product to consume.
	 * @param purchaseToken Valid purchase token of that product. Can be null.
	 * @param requestId ID of the request to consume.
	 */
	public void consume(final String productId, final String purchaseToken, final long requestId) {
		// Any missing precondition reports 101 with the given productId, which may be null.
		if (getActivity() == null || billingClient == null || !billingClient.isReady() ||
		    productId == null || productId.isEmpty()) {
			onConsumed(101, productId, requestId);
			return;
		}
		
		if (purchaseToken == null || purchaseToken.isEmpty()) {
			// With no token, the token is looked up in the purchase history. consume is then
			// called again with it, and every check is repeated.
			findPurchaseToken(productId, new PurchaseQueryCallback() {
				@Override
				public void onSuccess(String purchaseToken) {
					consume(productId, purchaseToken, requestId);
				}
				
				@Override
				public void onFailure() {
					onConsumed(101, productId, requestId);
				}
			});
			return;
		}
		
		runWhenReady(new ConsumeTask(this, purchaseToken, productId, requestId));
	}
	
	public void getIapsInfo() {
		if (getActivity() == null || billingClient == null || !billingClient.isReady()) {
			passIapInfo(201, new IapInfo[0]);
		}
		else {
			runWhenReady(new IapTask() {
				@Override
				public void onFailure() {
					passIapInfo(201, new IapInfo[0]);
				}
				
				@Override
				public void run() {
					final SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
					params.setType("inapp");
					params.setSkusList(skuIds);
					
					billingClient.querySkuDetailsAsync(params.build(), skuDetailsListener);
				}
			});
		}
	}
	
	public void getPurchases() {
		if (getActivity() == null || billingClient == null || !billingClient.isReady()) {
			Log.e("IabWrapper", "getActivity() == null || mBillingClient == null || !mBillingClient.isReady()");
			passPreviousPurchaseInfo(301, new PurchaseInfo[0]);
		}
		else {
			runWhenReady(new IapTask() {
				@Override
				public void onFailure() {
					passPreviousPurchaseInfo(301, new PurchaseInfo[0]);
				}
				
				@Override
				public void run() {
					final Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases("inapp");
					final List<Purchase> purchases = purchasesResult.getPurchasesList();
					
					if (purchasesResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
						passPreviousPurchaseInfo(301, new PurchaseInfo[0]);
					}
					else if (purchases.size() == 0) {
						passPreviousPurchaseInfo(300, new PurchaseInfo[0]);
					}
					else {
						// Verification is synchronous, so it runs on a separate thread.
						new Thread(new Runnable() {
							@Override
							public void run() {
								final ArrayList<PurchaseInfo> info = new ArrayList<>(purchases.size());
								
								for (int i = 0; i < purchases.size(); i++) {
									final Purchase p = purchases.get(i);
		
									// Only purchases in the PURCHASED state are reported.
									if (p.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
										final PurchaseInfo purchaseInfo = new PurchaseInfo(p.getOriginalJson(), p.getSignature());
		
										if (doUseVerification() && verifier != null) {
											final RemSec.VerifyResult verifyResult = verifier.verifyPurchase(p.getOriginalJson(), p.getSignature());
											// Code 101 aborts the whole report with 301 and drops
											// the purchases collected so far. Any other code keeps
											// the purchase.
											if (verifyResult.code == 101) {
												passPreviousPurchaseInfo(301, new PurchaseInfo[0]);
												return;
											}
											
											info.add(purchaseInfo);
										}
										else {
											info.add(purchaseInfo);
										}
									}
								}
	
								passPreviousPurchaseInfo(300, info.toArray(new PurchaseInfo[0]));
							}
						}).start();
					}
				}
			});
		}
	}
	
	/**
	 * Initiates the process of buying the item associated with @param sku.
	 *
	 * @param sku Id of item to purchase.
	 */
	public void makeIap(final String sku) {
		// Every rejection reports 1, with the sku in place of the signed data.
		if (getActivity() == null || billingClient == null || !billingClient.isReady() || sku == null || sku.isEmpty()) {
			onIapDone(1, sku, null, false, false);
		}
		else {
			final SkuDetails details = skuDetailsById.get(sku);
			
			if (details == null) {
				// This may happen if getIapsInfo hasn't been called yet.
				onIapDone(1, sku, null, false, false);
			}
			else {
				runWhenReady(new IapTask() {
					@Override
					public void onFailure() {
						onIapDone(1, details.getSku(), null, false, false);
					}
					
					@Override
					public void run() {
						final BillingFlowParams purchaseParams = BillingFlowParams.newBuilder()
						                                                 .setSkuDetails(details)
						                                                 .build();
						
						// The purchase outcome arrives through purchaseUpdateListener, not here.
						billingClient.launchBillingFlow(getActivity(), purchaseParams);
					}
				});
			}
		}
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		final BillingClient.Builder billingClientBuilder = BillingClient.newBuilder(getActivity());
		billingClientBuilder.enablePendingPurchases();
		billingClientBuilder.setListener(purchaseUpdateListener);
		
		billingClient = billingClientBuilder.build();
		// Connects up front with no task, so later calls usually find setupDone already true.
		connectBilling(null);
	}
	
	@Override
	synchronized public void onDestroy() {
		if (billingClient != null && billingClient.isReady()) {
			billingClient.endConnection();
			billingClient = null;
		}
		
		super.onDestroy();
		// Cleared so getInstance builds a fresh wrapper for the next activity.
		instance = null;
	}
	
	/**
	 * Sets up the skus that are queried by {@code getIapsInfo}.
	 *
	 * @param skuIds Array of skus that must be queried.
	 */
	public void setupSkus(String[] skuIds) {
		// The array is copied and takes effect on the next getIapsInfo. A null array throws.
		this.skuIds = new ArrayList<>(Arrays.asList(skuIds));
	}
	
	public void setupVerifyServer(String[] endpoints, String base64PublicKey, String clientId) {
		// Replaces any earlier verifier.
		verifier = new RemSec();
		verifier.configure(endpoints, base64PublicKey, clientId);
	}
	
	/** Determines whether purchases are verified with RemSec or not. */
	private native boolean doUseVerification();
	/**
	 * Passes available IAPs to the engine.
	 *
	 * @param resultId 200 means OK. Any other value means error and iapInfos should be discarded.
	 * @param iapInfos List of iap info objects.
	 */
	private static synchronized native void passIapInfo(int resultId, IapInfo[] iapInfos);
	/**
	 * A callback method which should be called whenever the process of purchasing an in-app item
	 * is finished. Notifies the engine whether the purchasing was successful or not.
	 *
	 * @param result 0 for success, 1 for generic error, 2 for already owned, 3 for cancel.
	 * @param signedData String containing information about the successful purchase.
	 * @param signature String containing a secure signature of the same purchase.
	 */
	private static synchronized native void onIapDone(int result, String signedData, String signature, boolean verificationResult, boolean sandboxed);
	/**
	 * Passes the result of "getPurchases" request to the engine.
	 *
	 * @param resultId 300 means OK. Any other value means error and purchases should be discarded.
	 * @param purchases Array of purchase information objects.
	 */
	private static synchronized native void passPreviousPurchaseInfo(int resultId, PurchaseInfo[] purchases);
	/**
	 * Passes the consumption result to the engine.
	 *
	 * @param resultId 100 means OK. Any other value means error.
	 * @param consumptionId ID associated with the consumed product.
	 * @param requestId Id of the request to consume the product.
	 */
	static synchronized native void onConsumed(int resultId, String consumptionId, long requestId);
}
