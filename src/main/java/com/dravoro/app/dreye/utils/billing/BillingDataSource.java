package com.dravoro.app.dreye.utils.billing;

import android.app.Application;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The app's in-app products through Google Play Billing, one per process (the shape of Play's
 * billing sample): it connects to the store when made and keeps the products the user owns.
 * With no store to reach, nothing is owned.
 */
public class BillingDataSource implements PurchasesUpdatedListener, BillingClientStateListener {
	private static final String TAG = "BillingDataSource";
	private static volatile BillingDataSource sInstance;

	private final BillingClient mBillingClient;
	private final String[] mInAppSkus;
	private final Set<String> mOwned = new HashSet<String>();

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

	@Override
	public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
		if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
			return;
		}
		synchronized (mOwned) {
			for (Purchase purchase : purchases) {
				if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
					continue;
				}
				for (String sku : purchase.getSkus()) {
					for (String known : mInAppSkus) {
						if (known.equals(sku)) {
							mOwned.add(sku);
						}
					}
				}
			}
		}
	}
}
