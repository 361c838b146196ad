package com.dravoro.app.dreye;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.dravoro.app.dict.engine.R;
import com.dravoro.app.dict.engine.common.ApplicationHelper;
import com.dravoro.app.dreye.utils.billing.BillingDataSource;

/**
 * The two products on sale (voice and no ads; the Danjiang dictionary), bought through the store.
 * Started from settings, or from the voice gate with no_alertdialog=1 once that has shown the Hami
 * pass dialog; otherwise this screen shows it first.
 */
public class PurchaseActivity extends Activity {

	private BillingDataSource mBillingDataSource;
	private Button mBtPurchase;
	private Button mBtDJPurchase;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_purchase);
		mBillingDataSource = ((ApplicationHelper) getApplication()).getBillingDataSource();

		String title = mBillingDataSource.getSkuTitle(ApplicationHelper.ITEM_SKU);
		if (title != null) {
			((TextView) findViewById(R.id.item_product)).setText(title);
		}
		title = mBillingDataSource.getSkuTitle(ApplicationHelper.ITEM_SKU_DJ);
		if (title != null) {
			((TextView) findViewById(R.id.dj_item_detail)).setText(title);
		}

		mBtPurchase = (Button) findViewById(R.id.bt_purchase);
		mBtPurchase.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				purchase(ApplicationHelper.ITEM_SKU);
			}
		});
		mBtDJPurchase = (Button) findViewById(R.id.dj_purchase);
		mBtDJPurchase.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				purchase(ApplicationHelper.ITEM_SKU_DJ);
			}
		});

		if (getIntent().getIntExtra("no_alertdialog", 0) != 1) {
			showHamipassInfo();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// a product bought is not sold again
		mBtPurchase.setEnabled(ApplicationHelper.getApplicationBuyState() != 1);
		mBtDJPurchase.setEnabled(ApplicationHelper.getApplicationBuyDJState() != 1);
	}

	private void purchase(String sku) {
		if (!mBillingDataSource.launchBillingFlow(this, sku)) {
			alert(getString(mBillingDataSource.isBillingReady() ? R.string.error_launch_purchase
					: R.string.in_app_billing_fail));
		}
	}

	private void showHamipassInfo() {
		View buyView = LayoutInflater.from(this).inflate(R.layout.contentbuyinfo, null, false);
		((WebView) buyView.findViewById(R.id.webViewBuy)).loadData(getString(R.string.hamipass1),
				"text/html;charset=UTF-8", null);
		((WebView) buyView.findViewById(R.id.webViewAd)).loadData(getString(R.string.hamipass_ad),
				"text/html;charset=UTF-8", null);
		new AlertDialog.Builder(this).setView(buyView).setNegativeButton("OK", null).show();
	}

	private void alert(String message) {
		new AlertDialog.Builder(this).setMessage(message).setNeutralButton("OK", null).show();
	}
}
