/*
 * One shared instance connects to Google Play Billing when it is built; once setup succeeds it
 * loads product details for the known in-app SKUs into a map and asks for the purchases already
 * owned, handing them to the same handler as new purchases. That handler marks each known product
 * bought in ApplicationHelper and acknowledges purchases not yet acknowledged. getSkuTitle and
 * launchBillingFlow serve PurchaseActivity and give nothing usable until the details have arrived.
 * billingReady follows the connection: false until setup succeeds and again after a disconnect.
 */
package com.dravoro.app.dreye.utils.billing;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.dravoro.app.dict.engine.common.ApplicationHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's purchases over Google Play Billing: connects to the store, keeps the products' details, starts a
 * purchase and records what the store reports as bought where the app reads it (Billed, DJBilled).
 * With no store on the device nothing is bought and the app stays unpaid.
 */
public class BillingDataSource implements PurchasesUpdatedListener, BillingClientStateListener {

	private static final String TAG = "BillingDataSource";
	/**
	 * The first getInstance call's arguments decide the products; later calls get this same
	 * instance.
	 */
	private static BillingDataSource sInstance;

	private final BillingClient billingClient;
	private final List<String> knownInappSKUs;
	private final Map<String, SkuDetails> skuDetails = new HashMap<String, SkuDetails>();
	private boolean billingReady = false;

	private BillingDataSource(Application application, String[] knownInappSKUs) {
		// A null array gives an empty list, so no product details are asked for.
		this.knownInappSKUs = knownInappSKUs == null ? Arrays.<String>asList() : Arrays.asList(knownInappSKUs);
		// The library needs enablePendingPurchases before build; this object is both the purchase
		// listener and the connection listener.
		billingClient = BillingClient.newBuilder(application).setListener(this).enablePendingPurchases().build();
		billingClient.startConnection(this);
	}

	public static synchronized BillingDataSource getInstance(Application application, String[] knownInappSKUs,
			String[] knownSubscriptionSKUs, String[] autoConsumeSKUs) {
		if (sInstance == null)
			sInstance = new BillingDataSource(application, knownInappSKUs);
		return sInstance;
	}

	@Override
	public void onBillingSetupFinished(BillingResult billingResult) {
		Log.d(TAG, "onBillingSetupFinished: " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
		// Any code other than OK leaves billingReady false and skips both queries, so every launch
		// returns false and titles stay null.
		billingReady = billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
		if (!billingReady)
			return;
		billingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setType(BillingClient.SkuType.INAPP)
				.setSkusList(knownInappSKUs).build(), (result, list) -> {
			// Keyed by SKU; a product the store doesn't return stays absent and reads as null
			// later.
			if (list != null)
				for (SkuDetails details : list)
					skuDetails.put(details.getSku(), details);
		});
		// Owned purchases go through onPurchasesUpdated, so a product bought earlier sets its buy
		// state again after a fresh start.
		billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, (result, list) -> onPurchasesUpdated(result, list));
	}

	@Override
	public void onBillingServiceDisconnected() {
		billingReady = false;
	}

	public boolean isBillingReady() {
		return billingReady;
	}

	/** The store's title and price of a product, or null while the store hasn't told them. */
	public String getSkuTitle(String sku) {
		SkuDetails details = skuDetails.get(sku);
		// Title and price joined by a space, e.g. title "No ads" and price "$0.99" give "No ads
		// $0.99".
		return details == null ? null : details.getTitle() + " " + details.getPrice();
	}

	/** Starts the store's purchase screen; false when the store or the product is not available. */
	public boolean launchBillingFlow(Activity activity, String sku) {
		SkuDetails details = skuDetails.get(sku);
		if (!billingReady || details == null)
			return false;
		BillingResult result = billingClient.launchBillingFlow(activity,
				BillingFlowParams.newBuilder().setSkuDetails(details).build());
		// OK only means the store's screen opened; the purchase itself arrives later through
		// onPurchasesUpdated.
		return result.getResponseCode() == BillingClient.BillingResponseCode.OK;
	}

	@Override
	public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
		// Cancelled or failed results change nothing, and this handler never sets a buy state back
		// to 0.
		if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null)
			return;
		for (Purchase purchase : purchases) {
			// Pending purchases are skipped until the store reports them again as PURCHASED.
			if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED)
				continue;
			// SKUs other than the two known products are passed over.
			for (String sku : purchase.getSkus()) {
				if (ApplicationHelper.ITEM_SKU.equals(sku))
					ApplicationHelper.setApplicationBuyState(1);
				else if (ApplicationHelper.ITEM_SKU_DJ.equals(sku))
					ApplicationHelper.setApplicationBuyDJState(1);
			}
			// Google Play refunds purchases that stay unacknowledged; the result is ignored, so
			// one that fails stays unacknowledged and is tried again the next time purchases are
			// reported.
			if (!purchase.isAcknowledged() && billingReady)
				billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
						.setPurchaseToken(purchase.getPurchaseToken()).build(), result -> { });
		}
	}
}
