/*
 * Settings screen that shows one toggle per ButtonItem in mButtons, a font-size seek bar and an
 * "always show setting" checkbox, all backed by a single GlobleSetting. Each control is first set
 * from the current value and then given a listener that writes changes straight into mSetting.
 * Nothing is persisted until onStop calls saveAllSetting, so changes live only in memory while the
 * screen is open.
 */
package com.dravoro.app.dict.engine.launch;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dravoro.app.dict.engine.R;
import com.dravoro.app.dict.engine.common.GlobleSetting;

public class Setting extends Activity {
	/**
	 * One toggle row: the icon resource, the listener that stores a new checked state, and the
	 * ValueUpdate that reads the state to show at start.
	 */
	protected class ButtonItem{
		private int mImgID;
		private boolean mDefaultValue;
		private CompoundButton.OnCheckedChangeListener mListener;
		private ValueUpdate mUpdate;
		
		public ButtonItem(int nImgID, boolean bDefaultValue, CompoundButton.OnCheckedChangeListener listener, ValueUpdate update) {
			mImgID = nImgID;
			mDefaultValue = bDefaultValue;
			mListener = listener;
			mUpdate = update;
		}
		
		public int getImgID() {
			return mImgID;
		}
		
		public boolean getDefaultValue() {
			return mDefaultValue;
		}
		
		public CompoundButton.OnCheckedChangeListener getListener() {
			return mListener;
		}
		
		public ValueUpdate getUpdate() {
			return mUpdate;
		}
		
		
	}
	
	/**
	 * Returns the current value of one flag so its toggle can start in the matching state.
	 */
	public interface ValueUpdate{
		boolean onGetting(GlobleSetting setting);
	}
	
	protected GlobleSetting mSetting;
	
	/**
	 * The anonymous callbacks read mSetting only when they run, so this table can be built before
	 * onCreate assigns mSetting; adding an entry here adds a row to the grid.
	 */
	protected ButtonItem mButtons[] = new ButtonItem[]{
            new ButtonItem(R.drawable.speaker_dn,
					false, 
					new CompoundButton.OnCheckedChangeListener() {
						public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
							mSetting.setVoiceButton(isChecked);
							
						}
					},
					new ValueUpdate() {
						public boolean onGetting(GlobleSetting setting) {
							return mSetting.isVoiceButton();
						}
					}),
		new ButtonItem(R.drawable.speaker_up,
					false,
					new CompoundButton.OnCheckedChangeListener() {
						public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
							mSetting.setReadButton(isChecked);
							
						}
					},
					new ValueUpdate() {
						public boolean onGetting(GlobleSetting setting) {
							
							return mSetting.isReadButton();
						}
					})
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must exist before the loop below, since each ValueUpdate and listener dereferences it.
		mSetting = new GlobleSetting(this);

		View view = this.getLayoutInflater().inflate(R.layout.setting, null);
		TextView textView;
		ImageView img;
		ToggleButton b;

		// construct buttons
		GridLayout glayout = (GridLayout) view.findViewById(R.id.gridlayout1);
		if (glayout != null) {
			for(int i=0;i<mButtons.length;i++)
			{
				ButtonItem item = mButtons[i];
				
				RelativeLayout zhildLayout = new RelativeLayout(this);
				
				RelativeLayout.LayoutParams textparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				
				RelativeLayout.LayoutParams imgparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				
				b = new ToggleButton(this);
				
				
				textparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				imgparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				textView = new TextView(this);
				zhildLayout.addView(textView);
				img = new ImageView(this);
				// The id is i + 1 so it stays positive, e.g. the second icon gets 2; the toggle is
				// then placed below the view with that id within the same row layout.
				img.setId(i + 1);
				img.setImageResource(mButtons[i].getImgID());
				// The checked state is set before the listener is attached, so the initial value
				// is not written back as a change.
				b.setChecked(item.getUpdate().onGetting(mSetting));
				b.setOnCheckedChangeListener(item.getListener());
				
				
				
				zhildLayout.addView(img, imgparams);
				
				textparams.addRule(RelativeLayout.RIGHT_OF);
				textparams.addRule(RelativeLayout.BELOW,i + 1);
				zhildLayout.addView(b, textparams);
				
				
				glayout.addView(zhildLayout);
				
			}
		}
		SeekBar seekbar = (SeekBar) view.findViewById(R.id.seekBar1);
		// Progress runs 0 to 30 and is stored as the font size unchanged, e.g. a thumb at 14 sets
		// size 14; a larger saved size shows at the maximum.
		seekbar.setMax(30);
		seekbar.setProgress(mSetting.getFontSize());
		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
								
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Fires for every step, whether dragged or set in code, so mSetting follows the
				// thumb continuously.
				mSetting.setFontSize(progress);
							
			}
		});
		CheckBox ckShowSetting = (CheckBox) view.findViewById(R.id.checkBox1);
		ckShowSetting.setChecked(mSetting.isAlwaysShowSetting());
		ckShowSetting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				mSetting.setAlwaysShowSetting(isChecked);
							
			}
		});
		this.setContentView(view);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStop() {
		// Persists every change made while the screen was visible; leaving by any route that
		// reaches onStop saves them.
		mSetting.saveAllSetting();
		super.onStop();
	}
	
}
