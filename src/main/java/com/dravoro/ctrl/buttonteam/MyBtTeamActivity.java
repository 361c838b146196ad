/*
 * Builds a screen around a DictButtonTeam. It sets the popup width, background colour and popup
 * drawable, then feeds the team fifteen labels through an anonymous BtTeamAdapter. Finally it
 * attaches a command listener that prints the clicked position and state.
 */
package com.dravoro.ctrl.buttonteam;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dravoro.app.dict.engine.R;

public class MyBtTeamActivity extends Activity {
	DictButtonTeam mTeam;
	BtTeamAdapter mAdapter;
	/**
	 * Fifteen entries, five labels repeated three times; getCount and getItem both index this
	 * array.
	 */
	private static final String[] strs = { "android", "iphone", "Example",
			"EJDict", "JEDict", "android", "iphone", "Example", "EJDict",
			"JEDict", "android", "iphone", "Example", "EJDict", "JEDict" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		mTeam = (DictButtonTeam) findViewById(R.id.team);
		mTeam.setPopUpWidth(250);
		mTeam.setBackgroundColor(Color.BLUE);
		mTeam.setPopDrawable(getResources().getDrawable(R.drawable.menubg));
		mAdapter = new BtTeamAdapter(this) {

			public int getCount() {
				return strs.length;
			}

			public Object getItem(int position) {
				return strs[position];
			}

			// The position doubles as the id, so each item's id is unique.
			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView,
					ViewGroup parent) {
				Button btn;
				// A recycled view is reused and its text and styling reset, so no state carries
				// over from its last position.
				if (convertView == null) {
					btn = new Button(MyBtTeamActivity.this);
				} else {
					btn = (Button) convertView;
				}
				btn.setTextColor(Color.BLACK);
				btn.setFocusable(false);
				// getItem returns a String from strs, so the CharSequence cast holds.
				btn.setText((CharSequence) getItem(position));
				btn.setTextSize(18);
				btn.setSingleLine();
				btn.setEllipsize(TextUtils.TruncateAt.MARQUEE);
				return btn;
			};

		};
		mTeam.setAdapter(mAdapter);
		mTeam.setOnCommandListener(new DictButtonTeam.OnCommandListener() {

			public boolean onCommand(View button, int position, int state) {
				System.out.println("You clicked di " + position + "ge button, "
						+ state);
				return false;
			}

		});
	}

}
