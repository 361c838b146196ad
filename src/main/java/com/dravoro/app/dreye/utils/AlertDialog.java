/*
 * Builds a styled Dialog fluently: init loads the layout and hides every part, each setter records
 * that its part was given and fills it in, and show makes only those parts visible before
 * displaying. init must come first, since every setter uses the views or the Dialog it creates.
 */
package com.dravoro.app.dreye.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravoro.app.dict.engine.R;

/**
 * The app's message box (layout view_alertdialog): a title, a message and one or two buttons.
 * Each button runs its listener and closes the box.
 */
public class AlertDialog {
	private final Context mContext;
	private Dialog mDialog;
	private TextView mTitle;
	private TextView mMsg;
	private Button mNeg;
	private Button mPos;
	private ImageView mLine;
	/**
	 * Set by the setters and read only by setLayout, so the visibility is settled at show time,
	 * whatever the order of the setter calls.
	 */
	private boolean mShowTitle = false;
	private boolean mShowMsg = false;
	private boolean mShowPos = false;
	private boolean mShowNeg = false;

	public AlertDialog(Context context) {
		mContext = context;
	}

	public AlertDialog init() {
		mDialog = new Dialog(mContext, R.style.AlertDialogStyle);
		mDialog.setContentView(R.layout.view_alertdialog);
		mTitle = mDialog.findViewById(R.id.txt_title);
		mMsg = mDialog.findViewById(R.id.txt_msg);
		mNeg = mDialog.findViewById(R.id.btn_neg);
		mPos = mDialog.findViewById(R.id.btn_pos);
		mLine = mDialog.findViewById(R.id.img_line);
		// Everything starts hidden, so any part never set stays out of the box.
		mTitle.setVisibility(View.GONE);
		mMsg.setVisibility(View.GONE);
		mNeg.setVisibility(View.GONE);
		mPos.setVisibility(View.GONE);
		mLine.setVisibility(View.GONE);
		return this;
	}

	public AlertDialog setTitle(String title) {
		mShowTitle = true;
		mTitle.setText(title);
		return this;
	}

	public AlertDialog setMsg(String msg) {
		mShowMsg = true;
		mMsg.setText(msg);
		return this;
	}

	public AlertDialog setCancelable(boolean cancel) {
		mDialog.setCancelable(cancel);
		return this;
	}

	public AlertDialog setCanceledOnTouchOutside(boolean cancel) {
		mDialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public AlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
		mShowPos = true;
		mPos.setText(text);
		// A null listener is allowed; the button then only closes the box.
		mPos.setOnClickListener(v -> {
			if (listener != null)
				listener.onClick(v);
			mDialog.dismiss();
		});
		return this;
	}

	public AlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
		mShowNeg = true;
		mNeg.setText(text);
		mNeg.setOnClickListener(v -> {
			if (listener != null)
				listener.onClick(v);
			mDialog.dismiss();
		});
		return this;
	}

	private void setLayout() {
		mTitle.setVisibility(mShowTitle ? View.VISIBLE : View.GONE);
		mMsg.setVisibility(mShowMsg ? View.VISIBLE : View.GONE);
		// With both buttons they get the left and right backgrounds and the divider line between
		// them; with one, it gets the single background; with none, no button shows and the box
		// closes only through the Dialog's own cancel.
		if (mShowPos && mShowNeg) {
			mPos.setVisibility(View.VISIBLE);
			mPos.setBackgroundResource(R.drawable.alertdialog_right_selector);
			mNeg.setVisibility(View.VISIBLE);
			mNeg.setBackgroundResource(R.drawable.alertdialog_left_selector);
			mLine.setVisibility(View.VISIBLE);
		} else if (mShowPos) {
			mPos.setVisibility(View.VISIBLE);
			mPos.setBackgroundResource(R.drawable.alertdialog_single_selector);
		} else if (mShowNeg) {
			mNeg.setVisibility(View.VISIBLE);
			mNeg.setBackgroundResource(R.drawable.alertdialog_single_selector);
		}
	}

	public void show() {
		setLayout();
		mDialog.show();
	}
}
