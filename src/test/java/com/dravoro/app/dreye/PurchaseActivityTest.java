package com.dravoro.app.dreye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dravoro.app.dict.engine.R;
import com.dravoro.app.dict.engine.common.ApplicationHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PurchaseActivityTest {

	/** settings' buy row → the two products → buy with no store on the machine → the failure text, nothing paid */
	@Test
	public void buyingWithoutAStoreFailsAndRecordsNothing() {
		ApplicationHelper app = (ApplicationHelper) RuntimeEnvironment.getApplication();
		DrEyeAbout settings = Robolectric.buildActivity(DrEyeAbout.class,
				new Intent(app, DrEyeAbout.class).putExtra("click_button", 0)).setup().get();
		ListView list = settings.findViewById(R.id.about_list);
		// Position 2 is the buy row; it is listed only while the app is unpaid, since a passed
		// Hami pass leaves settings with just 2 rows.
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		Intent started = shadowOf(settings).getNextStartedActivity();
		assertEquals(PurchaseActivity.class.getName(), started.getComponent().getClassName());

		PurchaseActivity purchase = Robolectric.buildActivity(PurchaseActivity.class, started).setup().get();
		Dialog why = ShadowDialog.getLatestDialog(); // no no_alertdialog: what the purchase gives, first
		assertTrue(why.isShowing());
		why.dismiss();
		assertEquals(app.getString(R.string.purchase_item_name),
				((TextView) purchase.findViewById(R.id.item_product)).getText().toString());

		purchase.findViewById(R.id.bt_purchase).performClick();
		assertEquals(app.getString(R.string.in_app_billing_fail), ShadowToast.getTextOfLatestToast());
		// Cleared so the next check sees only the second button's toast and not the one left by
		// the first.
		ShadowToast.reset();
		purchase.findViewById(R.id.dj_purchase).performClick();
		assertEquals(app.getString(R.string.in_app_billing_fail), ShadowToast.getTextOfLatestToast());
		// Both buy states are still 0, so a failed purchase records nothing for either product.
		assertEquals(0, ApplicationHelper.getApplicationBuyState());
		assertEquals(0, ApplicationHelper.getApplicationBuyDJState());
	}
}
