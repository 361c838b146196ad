package com.dravoro.app.dreye;

import static org.junit.Assert.assertEquals;

import android.os.Environment;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.dravoro.app.dict.engine.common.ApplicationHelper;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.RandomAccessFile;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BuyGateTest {

	/**
	 * One OK result, shared by these tests and ActivityWordCardTest.
	 */
	static final BillingResult OK = BillingResult.newBuilder()
			.setResponseCode(BillingClient.BillingResponseCode.OK).build();

	/** a purchase as the store reports it (purchaseState 0 purchased, 4 pending) */
	static Purchase purchase(String sku, int state) throws JSONException {
		// The signature is empty. Each product gets its own token, e.g. purchase(ITEM_SKU, 0)
		// carries the token "t-" + ITEM_SKU.
		return new Purchase("{\"orderId\":\"GPA.0\",\"packageName\":\"com.dravoro.app.dict.engine\",\"productId\":\"" + sku
				+ "\",\"purchaseTime\":1,\"purchaseState\":" + state + ",\"purchaseToken\":\"t-" + sku
				+ "\",\"acknowledged\":true}", "");
	}

	/** DJ entries (dictionary key 4) the big index finds for a kana word of the DJ dictionary */
	private static int djEntries(RandomAccessFile index) {
		BigIndexFile big = new BigIndexFile(index);
		big.searchKeywordFromBigindex("よむ", 1, 0);
		int n = 0;
		// Items starting with "4" come from the DJ dictionary.
		for (String item : big.getJiaMingArray())
			if (item.startsWith("4"))
				n++;
		return n;
	}

	/** unpaid: the index without the DJ dictionary; the test's own DJ purchase: the full index */
	@Test
	public void djIndexOnlyOnceBought() throws Exception {
		ApplicationHelper app = (ApplicationHelper) RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		app.openDrEyeFile();
		assertEquals(0, djEntries(app.getBigIndexFile()));

		// The index is fetched again after the purchase; it then holds one DJ entry for よむ.
		app.getBillingDataSource().onPurchasesUpdated(OK, Arrays.asList(purchase(ApplicationHelper.ITEM_SKU_DJ, 0)));
		assertEquals(1, ApplicationHelper.getApplicationBuyDJState());
		assertEquals(1, djEntries(app.getBigIndexFile()));
	}

	/** only a purchased product of the app's own is recorded, each under its own flag */
	@Test
	public void onlyPurchasedProductsAreRecorded() throws Exception {
		ApplicationHelper app = (ApplicationHelper) RuntimeEnvironment.getApplication();
		// Pending purchases (state 4) and another app's product leave both flags at 0.
		app.getBillingDataSource().onPurchasesUpdated(OK, Arrays.asList(purchase(ApplicationHelper.ITEM_SKU, 4),
				purchase(ApplicationHelper.ITEM_SKU_DJ, 4), purchase("other_app_item", 0)));
		// A USER_CANCELED response is ignored, even for a purchased product of the app.
		app.getBillingDataSource().onPurchasesUpdated(BillingResult.newBuilder()
				.setResponseCode(BillingClient.BillingResponseCode.USER_CANCELED).build(),
				Arrays.asList(purchase(ApplicationHelper.ITEM_SKU, 0)));
		assertEquals(0, ApplicationHelper.getApplicationBuyState());
		assertEquals(0, ApplicationHelper.getApplicationBuyDJState());

		// Buying ITEM_SKU sets only the main flag, not the DJ one.
		app.getBillingDataSource().onPurchasesUpdated(OK, Arrays.asList(purchase(ApplicationHelper.ITEM_SKU, 0)));
		assertEquals(1, ApplicationHelper.getApplicationBuyState());
		assertEquals(0, ApplicationHelper.getApplicationBuyDJState());
	}
}
