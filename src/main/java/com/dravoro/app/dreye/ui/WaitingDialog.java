/*
 * Shows a CustomDialog with a message that back and outside touches can't close, turning its
 * WaitingAnime view from show until dismiss. Only the caller's dismiss closes it.
 */
package com.dravoro.app.dreye.ui;

import android.content.Context;
import android.view.View;

import com.dravoro.app.dict.engine.R;
import com.dravoro.app.dreye.method.PublicMethodView;

/** A message with a turning icon while a login or sync runs. */
public class WaitingDialog extends CustomDialog {

	public WaitingDialog(Context context, int msgResId) {
		super(context);
		setDialogMessage(msgResId);
		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}

	@Override
	public void show() {
		super.show();
		View anime = findViewById(R.id.WaitingAnime);
		anime.setVisibility(View.VISIBLE);
		PublicMethodView.startRotate(anime);
	}

	@Override
	public void dismiss() {
		// Stopped before super.dismiss so the rotation doesn't outlive the dialog.
		PublicMethodView.stopRotate(findViewById(R.id.WaitingAnime));
		super.dismiss();
	}
}
