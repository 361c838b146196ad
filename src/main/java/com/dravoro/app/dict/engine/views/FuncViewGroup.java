/*
 * A horizontal bar holding a thin gray divider, a fold button and a vertical area for function
 * views, which it shows or hides according to the shared funcFolded flag of the EngPropertyBean
 * singleton. Clicking the button only flips that flag in the bean. The view itself is redrawn by
 * setFromConfig, which runs once at construction and afterwards only through the listener that
 * registerProperty attaches to the property. Until registerProperty is called, clicks change the
 * flag without changing this view, and unregisterProperty detaches the same listener again.
 */
package com.dravoro.app.dict.engine.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.dravoro.app.dict.engine.R;
import com.dravoro.app.dict.engine.models.EngPropertyBean;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class FuncViewGroup extends LinearLayout
implements EngPropertyBean.PropertyRegisterable {
	
	/**
	 * Margins in pixels, the unit LayoutParams uses, placed around each view passed to
	 * addFuncView.
	 */
	private static final int MARGIN_HORIZONTAL	= 2;
	private static final int MARGIN_VERTICAL	= 5;

	private LinearLayout mFuncViewArea;
	private UDDButton mFoldButton;
	private PropertyChangeListener mFuncFoldedChangeListener;
	
	public FuncViewGroup(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		this.initial(context);
	}

	public FuncViewGroup(Context context) {
		super(context);
		this.initial(context);
	}

	private void initial(Context context) {
		this.setOrientation(HORIZONTAL);
		
		// A divider one pixel wide that fills the bar's height, added first so it comes before the
		// button and the function area in the row.
		View separatedView = new View(context);
		separatedView.setBackgroundColor(Color.LTGRAY);
		LinearLayout.LayoutParams separatedParams =
			new LinearLayout.LayoutParams(1,
					LayoutParams.MATCH_PARENT);
		this.addView(separatedView, separatedParams);
		
		this.mFoldButton = new UDDButton(context);
		this.mFoldButton.setPadding(0, 0, 0, 0);
		this.mFoldButton.setFocusable(false);
		LinearLayout.LayoutParams buttonParams =
			new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
		buttonParams.gravity = Gravity.CENTER_VERTICAL;
		this.addView(this.mFoldButton, buttonParams);
		
		this.mFuncViewArea = new LinearLayout(context);
		this.mFuncViewArea.setOrientation(VERTICAL);
		this.addView(this.mFuncViewArea);
		
		// Applies the current flag once, so the first look matches the bean even before any
		// listener is registered.
		setFromConfig();
		
		this.mFoldButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EngPropertyBean bean =
					EngPropertyBean.getInstance();
				// Toggles the shared flag. This view updates only when mFuncFoldedChangeListener
				// is registered and reacts to the change.
				if (bean.isFuncFolded()) {
					bean.setFuncFolded(false);
				} else {
					bean.setFuncFolded(true);
				}
			}
		});
		
		// Created here but not attached. registerProperty and unregisterProperty add and remove
		// this exact instance.
		this.mFuncFoldedChangeListener = new PropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent event) {
				FuncViewGroup.this.setFromConfig();
			}
			
		};
		
	}
	
	/**
	 * Each function view fills the area, with 5 px above and below and 2 px at each side. Focus is
	 * turned off after the view is added.
	 */
	public void addFuncView(View view) {
		LinearLayout.LayoutParams params =
			new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
		params.topMargin = MARGIN_VERTICAL;
		params.bottomMargin = MARGIN_VERTICAL;
		params.leftMargin = MARGIN_HORIZONTAL;
		params.rightMargin = MARGIN_HORIZONTAL;
		this.mFuncViewArea.addView(view, params);
		view.setFocusable(false);
	}
	
	public void removeFuncView(View view) {
		this.mFuncViewArea.removeView(view);
	}

	@Override
	public void registerProperty() {
		EngPropertyBean.getInstance()
		.addPropertyChangeListener("funcFolded",
				this.mFuncFoldedChangeListener);
	}
	
	@Override
	public void unregisterProperty() {
		EngPropertyBean.getInstance()
		.removePropertyChangeListener("funcFolded",
				this.mFuncFoldedChangeListener);
	}
	
	/**
	 * When folded, the bar uses the func background and left arrow icons, and the area is GONE so
	 * it takes no space. When unfolded, it uses func_large and right arrow icons, and the area is
	 * visible.
	 */
	private void setFromConfig() {
		EngPropertyBean bean =
			EngPropertyBean.getInstance();
		if (bean.isFuncFolded()) {
			FuncViewGroup.this.setBackgroundResource(R.drawable.func);
			FuncViewGroup.this.mFoldButton.setUpIconId(R.drawable.arrow_left_up);
			FuncViewGroup.this.mFoldButton.setDownIconId(R.drawable.arrow_left_dn);
			FuncViewGroup.this.mFuncViewArea.setVisibility(GONE);
		} else {
			FuncViewGroup.this.setBackgroundResource(R.drawable.func_large);
			FuncViewGroup.this.mFoldButton.setUpIconId(R.drawable.arrow_right_up);
			FuncViewGroup.this.mFoldButton.setDownIconId(R.drawable.arrow_right_dn);
			FuncViewGroup.this.mFuncViewArea.setVisibility(VISIBLE);
		}
	}
	
}
