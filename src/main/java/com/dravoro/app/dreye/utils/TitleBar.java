/*
 * Fills in the header bar of the activity's current layout, looking each view up by id and
 * skipping any that the layout lacks, so screens with different headers share one helper. It only
 * works after setContentView.
 */
package com.dravoro.app.dreye.utils;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.dravoro.app.dict.engine.R;

/** The screens' header bar (layout actionbar): title, return button, left text, right and export buttons. */
public class TitleBar {

	public static void setHeader(Activity activity, CharSequence title, View.OnClickListener returnListener,
			View.OnClickListener rightListener) {
		TextView tvTitle = activity.findViewById(R.id.tv_title);
		if (tvTitle != null)
			tvTitle.setText(title);
		View btReturn = activity.findViewById(R.id.bt_return);
		// A null listener leaves the return button as the layout made it.
		if (btReturn != null && returnListener != null)
			btReturn.setOnClickListener(returnListener);
		View btRight = activity.findViewById(R.id.bt_right);
		// The right button stays as the layout set it unless a listener is given.
		if (btRight != null && rightListener != null) {
			btRight.setVisibility(View.VISIBLE);
			btRight.setOnClickListener(rightListener);
		}
	}

	public static void setLeftButtonText(Activity activity, CharSequence text) {
		TextView tvLeft = activity.findViewById(R.id.tv_left);
		if (tvLeft != null) {
			tvLeft.setText(text);
			tvLeft.setVisibility(View.VISIBLE);
		}
	}

	public static void setRightButtonText(Activity activity, CharSequence text) {
		// bt_right must be a TextView here, such as a Button, since the found view is cast to one.
		TextView btRight = activity.findViewById(R.id.bt_right);
		if (btRight != null) {
			btRight.setText(text);
			btRight.setVisibility(View.VISIBLE);
		}
	}

	public static void setExportButtonVisibility(Activity activity, int visibility) {
		View btExport = activity.findViewById(R.id.bt_export);
		if (btExport != null)
			btExport.setVisibility(visibility);
	}
}
