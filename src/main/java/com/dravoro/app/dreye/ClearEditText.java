/*
 * Adds a clear icon to a text field. The icon is shown only while the field has focus and holds
 * text, and a tap inside the icon's area empties the field. Focus and text listeners keep the icon
 * in step, and onTouchEvent handles the tap.
 */
package com.dravoro.app.dreye;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.dravoro.app.dict.engine.R;

/** An EditText with a clear icon (edit_delete) at its end while it has focus and text; a tap on it clears the text. */
public class ClearEditText extends EditText {
	private Drawable mClearDrawable;
	private boolean mHasFocus;

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// An end drawable given in XML is used when present; otherwise edit_delete is loaded.
		mClearDrawable = getCompoundDrawables()[2];
		if (mClearDrawable == null)
			mClearDrawable = context.getDrawable(R.drawable.edit_delete);
		// The icon is sized from the text: 20 px text gives a 24 px square.
		int size = (int) (getTextSize() * 1.2f);
		mClearDrawable.setBounds(0, 0, size, size);
		setClearIconVisible(false);
		setOnFocusChangeListener((v, hasFocus) -> {
			mHasFocus = hasFocus;
			setClearIconVisible(hasFocus && getText().length() > 0);
		});
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Text changes while unfocused leave the icon hidden.
				if (mHasFocus)
					setClearIconVisible(s.length() > 0);
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			int iconStart = getWidth() - getTotalPaddingRight();
			// The hit area runs from where the total right padding begins (icon included) to the
			// plain right padding, which is the icon's horizontal span.
			if (event.getX() > iconStart && event.getX() < getWidth() - getPaddingRight()) {
				setText("");
				return true;
			}
		}
		return super.onTouchEvent(event);
	}

	private void setClearIconVisible(boolean visible) {
		Drawable[] d = getCompoundDrawables();
		// The other three compound drawables are passed back unchanged.
		setCompoundDrawables(d[0], d[1], visible ? mClearDrawable : null, d[3]);
	}
}
