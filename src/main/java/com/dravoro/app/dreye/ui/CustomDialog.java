/*
 * Shows a custom Android dialog from one shared layout whose title bar, divider and both buttons
 * start hidden, and whose message is hidden too when a body layout is given. Chained setters
 * reveal and fill only the parts a caller needs, each returning the same dialog. Button clicks
 * come back to this dialog's onClick, which calls the stored listener and then dismisses.
 */
package com.dravoro.app.dreye.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravoro.app.dict.engine.R;

public class CustomDialog extends Dialog implements View.OnClickListener {
	protected DialogInterface.OnClickListener mConfirmListener = null;
	protected DialogInterface.OnClickListener mCancelListener = null;

	public CustomDialog(Context context) {
		super(context);
		init();
	}

	/**
	 * bodyView is a layout resource id; a negative value inflates nothing, leaving the message
	 * hidden and the body container untouched.
	 */
	public CustomDialog(Context context, int bodyView) {
		super(context);
		init();

		findViewById(R.id.DailogMessage).setVisibility(View.GONE);

		// volume keys control the music stream while this dialog is shown
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

		LayoutInflater lay = LayoutInflater.from(context);
		if (bodyView >= 0) {
			ViewGroup group = (ViewGroup) findViewById(R.id.DailogBodyContainer);
			group.setVisibility(View.VISIBLE);
			// attachToRoot is true, so the inflated views are added straight into the body
			// container.
			lay.inflate(bodyView, group, true);
		}
	}

	/**
	 * Every constructor calls this first because findViewById finds nothing until setContentView
	 * runs, and requestWindowFeature must come before setContentView.
	 */
	private void init() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_dialog_layout);

		// The window resizes when the soft keyboard opens, and the keyboard starts hidden.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		findViewById(R.id.DailogTitleLayout).setVisibility(View.GONE);
		findViewById(R.id.DailogBtnConfirm).setVisibility(View.GONE);
		findViewById(R.id.DailogBtnCancel).setVisibility(View.GONE);
		findViewById(R.id.DailogDivider).setVisibility(View.GONE);

		setCancelable(true);
	}

	public static CustomDialog Builder(Context context) {
		CustomDialog dialog = new CustomDialog(context);
		return dialog;
	}

	/**
	 * Icon and title share one title layout and divider, so setting either one shows both.
	 */
	public CustomDialog setDialogIcon(int resId) {
		findViewById(R.id.DailogTitleLayout).setVisibility(View.VISIBLE);
		findViewById(R.id.DailogDivider).setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.DailogIcon)).setImageResource(resId);
		return this;
	}

	public CustomDialog setDialogTitle(int resId) {
		findViewById(R.id.DailogTitleLayout).setVisibility(View.VISIBLE);
		findViewById(R.id.DailogDivider).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.DailogTitle)).setText(resId);
		return this;
	}

	public CustomDialog setDialogMessage(int resId) {
		((TextView) findViewById(R.id.DailogMessage)).setText(resId);
		return this;
	}

	public CustomDialog setDialogMessage(String resId) {
		((TextView) findViewById(R.id.DailogMessage)).setText(resId);
		return this;
	}

	/**
	 * A null listener is allowed; the button then only dismisses the dialog.
	 */
	public CustomDialog setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
		View btn = findViewById(R.id.DailogBtnConfirm);
		btn.setVisibility(View.VISIBLE);
		mConfirmListener = listener;
		btn.setOnClickListener(this);
		((TextView) findViewById(R.id.DailogBtnConfirmText)).setText(resId);
		return this;
	}

	public CustomDialog setNegativeButton(int resId, DialogInterface.OnClickListener listener) {
		View btn = findViewById(R.id.DailogBtnCancel);
		btn.setVisibility(View.VISIBLE);
		mCancelListener = listener;
		btn.setOnClickListener(this);
		((TextView) findViewById(R.id.DailogBtnCancelText)).setText(resId);
		return this;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.DailogBtnConfirm) {
			if (mConfirmListener != null) {
				// The which argument is the clicked view's id, not a DialogInterface button
				// constant.
				mConfirmListener.onClick(this, v.getId());
			}
			// dismiss runs after the listener, so the listener sees the dialog still showing.
			dismiss();
		} else if (id == R.id.DailogBtnCancel) {
			if (mCancelListener != null) {
				mCancelListener.onClick(this, v.getId());
			}
			dismiss();
		}
	}
}
