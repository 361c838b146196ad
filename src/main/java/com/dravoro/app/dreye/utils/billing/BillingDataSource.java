package com.dravoro.app.dreye.utils.billing;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.dravoro.app.dict.engine.common.ApplicationHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's in-app products through Google Play Billing, one per process (the shape of Play's
 * billing sample): it connects to the store when made, keeps the products' details and records a
 * bought product in the app's buy flags. With no store to reach,
 * nothing is owned and nothing can be bought.
 */
public class BillingDataSource implements PurchasesUpdatedListener, BillingClientStateListener {
	private static final String TAG = "BillingDataSource";
	private static volatile BillingDataSource sInstance;

	private final BillingClient mBillingClient;
	private final String[] mInAppSkus;
	private final Map<String, SkuDetails> mSkuDetails = new HashMap<String, SkuDetails>();

	public static BillingDataSource getInstance(Application application, String[] inAppSkus, String[] subsSkus,
			String[] autoConsumeSkus) {
		if (sInstance == null) {
			synchronized (BillingDataSource.class) {
				if (sInstance == null) {
					sInstance = new BillingDataSource(application, inAppSkus);
				}
			}
		}
		return sInstance;
	}

	private BillingDataSource(Application application, String[] inAppSkus) {
		mInAppSkus = inAppSkus;
		mBillingClient = BillingClient.newBuilder(application).setListener(this).enablePendingPurchases().build();
		mBillingClient.startConnection(this);
	}

	@Override
	public void onBillingSetupFinished(BillingResult result) {
		Log.d(TAG, "setup: " + result.getResponseCode());
		if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
			SkuDetailsParams params = SkuDetailsParams.newBuilder().setType(BillingClient.SkuType.INAPP)
					.setSkusList(Arrays.asList(mInAppSkus)).build();
			mBillingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
				@Override
				public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> details) {
					if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || details == null) {
						return;
					}
					synchronized (mSkuDetails) {
						for (SkuDetails d : details) {
							mSkuDetails.put(d.getSku(), d);
						}
					}
				}
			});
			mBillingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
				@Override
				public void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases) {
					onPurchasesUpdated(result, purchases);
				}
			});
		}
	}

	@Override
	public void onBillingServiceDisconnected() {
		Log.d(TAG, "store disconnected");
	}

	/** the store is connected */
	public boolean isBillingReady() {
		return mBillingClient.isReady();
	}

	/** the product's title in the store, null while the store hasn't told it */
	public String getSkuTitle(String sku) {
		synchronized (mSkuDetails) {
			SkuDetails d = mSkuDetails.get(sku);
			return d == null ? null : d.getTitle();
		}
	}

	/** starts the store's buying screen for the product; false when the store or the product is unavailable */
	public boolean launchBillingFlow(Activity activity, String sku) {
		SkuDetails details;
		synchronized (mSkuDetails) {
			details = mSkuDetails.get(sku);
		}
		if (!mBillingClient.isReady() || details == null) {
			return false;
		}
		BillingResult result = mBillingClient.launchBillingFlow(activity,
				BillingFlowParams.newBuilder().setSkuDetails(details).build());
		return result.getResponseCode() == BillingClient.BillingResponseCode.OK;
	}

	@Override
	public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
		if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
			return;
		}
		for (Purchase purchase : purchases) {
			if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
				continue;
			}
			for (String sku : purchase.getSkus()) {
				if (!Arrays.asList(mInAppSkus).contains(sku)) {
					continue;
				}
				if (ApplicationHelper.ITEM_SKU.equals(sku)) {
					ApplicationHelper.setApplicationBuyState(1);
				} else if (ApplicationHelper.ITEM_SKU_DJ.equals(sku)) {
					ApplicationHelper.setApplicationBuyDJState(1);
				}
			}
			if (!purchase.isAcknowledged()) { // a purchase not acknowledged is refunded by the store
				mBillingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
						.setPurchaseToken(purchase.getPurchaseToken()).build(), new AcknowledgePurchaseResponseListener() {
					@Override
					public void onAcknowledgePurchaseResponse(BillingResult result) {
						Log.d(TAG, "acknowledge: " + result.getResponseCode());
					}
				});
			}
		}
	}
}
