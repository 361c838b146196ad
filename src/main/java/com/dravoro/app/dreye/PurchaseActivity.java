/*
 * Shows the two in-app products with their store titles and buy buttons, each button starting the
 * store's purchase flow through the BillingDataSource held by the application. onResume refreshes
 * titles and button states every time the screen comes back, reading the buy state from
 * ApplicationHelper. A launch that fails is reported by a toast that tells a disconnected store
 * apart from one that is connected but could not start the purchase.
 */
package com.dravoro.app.dreye;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dravoro.app.dict.engine.R;
import com.dravoro.app.dict.engine.common.ApplicationHelper;
import com.dravoro.app.dreye.utils.AlertDialog;
import com.dravoro.app.dreye.utils.TitleBar;
import com.dravoro.app.dreye.utils.billing.BillingDataSource;

/**
 * The two in-app products (voice without ads, the Danjiang dictionary) through the store.
 * Callers that already told the user why (the voice gate) pass no_alertdialog=1.
 */
public class PurchaseActivity extends Activity {
	private BillingDataSource mBilling;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_purchase);
		TitleBar.setHeader(this, getText(R.string.purchase), v -> finish(), null);
		// getSkuTitle and launchBillingFlow on this shared instance give null or false until the
		// store has sent the product details.
		mBilling = ((ApplicationHelper) getApplication()).getBillingDataSource();

		findViewById(R.id.bt_purchase).setOnClickListener(v -> purchase(ApplicationHelper.ITEM_SKU));
		findViewById(R.id.dj_purchase).setOnClickListener(v -> purchase(ApplicationHelper.ITEM_SKU_DJ));

		// A missing extra reads as 0, so the explanation dialog shows unless the caller passed
		// exactly 1.
		if (getIntent().getIntExtra("no_alertdialog", 0) != 1) {
			new AlertDialog(this).init().setTitle(getString(R.string.purchase)).setMsg(getString(R.string.buy_form))
					.setPositiveButton(getString(R.string.ok), v -> { }).show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Done in onResume so that details that arrived after onCreate, and a purchase recorded
		// while the store screen was open, show when the user returns.
		showItem(R.id.tv_item_detail, R.id.bt_purchase, ApplicationHelper.ITEM_SKU,
				ApplicationHelper.getApplicationBuyState() == 1);
		showItem(R.id.dj_item_detail, R.id.dj_purchase, ApplicationHelper.ITEM_SKU_DJ,
				ApplicationHelper.getApplicationBuyDJState() == 1);
	}

	/** the store's title and price; a bought product can't be bought again */
	private void showItem(int detailId, int buttonId, String sku, boolean bought) {
		TextView detail = (TextView) findViewById(detailId);
		Button button = (Button) findViewById(buttonId);
		String title = mBilling.getSkuTitle(sku);
		// A null title means the store hasn't answered yet, and the layout's own text stays.
		if (title != null) {
			detail.setText(title);
		}
		button.setEnabled(!bought);
	}

	private void purchase(String sku) {
		// A false result means the store is not connected, the product's details are missing, or
		// the store refused to open its screen.
		if (!mBilling.launchBillingFlow(this, sku)) {
			// Not ready gives the billing failure text; ready but refused, or without details,
			// gives the launch error text.
			Toast.makeText(this, mBilling.isBillingReady() ? R.string.error_launch_purchase : R.string.in_app_billing_fail,
					Toast.LENGTH_SHORT).show();
		}
	}
}
