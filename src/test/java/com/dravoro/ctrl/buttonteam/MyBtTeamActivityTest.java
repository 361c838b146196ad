package com.dravoro.ctrl.buttonteam;

import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dravoro.app.dict.engine.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J6 through the button-team screen the manifest declares: a row of buttons, the rest behind ">>". */
@RunWith(RobolectricTestRunner.class)
public class MyBtTeamActivityTest {

	@Test
	public void buttonsThatDontFitGoToThePopUpList() {
		MyBtTeamActivity activity = Robolectric.buildActivity(MyBtTeamActivity.class).setup().get();
		DictButtonTeam team = activity.findViewById(R.id.team);
		int shown = team.mTeamLayout.getChildCount();
		// The sample screen has 15 buttons; more than one fits in the row, but not all of them.
		assertTrue(shown > 1 && shown < 15);
		assertEquals("android", ((TextView) team.mTeamLayout.getChildAt(0)).getText().toString());
		// The last child is always the ">>" button, not a dictionary.
		Button more = (Button) team.mTeamLayout.getChildAt(shown - 1);
		assertEquals(">>", more.getText().toString());

		more.performClick();
		assertTrue(team.getPw().isShowing());
		// the list holds the buttons after the shown ones, to the last
		int listed = team.getPopListView().getAdapter().getCount();
		// The row holds shown - 1 buttons plus ">>", and the list holds the rest. For example,
		// with 6 children, 5 buttons are shown and 10 are listed.
		assertEquals(15 - (shown - 1), listed);
		assertEquals("JEDict", team.getPopListView().getAdapter().getItem(listed - 1));
	}

	@Test
	public void aFirstButtonTooWideSendsAllButtonsToThePopUpListAndItsItemsWork() {
		MyBtTeamActivity activity = Robolectric.buildActivity(MyBtTeamActivity.class).setup().get();
		DictButtonTeam team = activity.findViewById(R.id.team);
		final int[] clicked = { -1 };
		team.setOnCommandListener(new DictButtonTeam.OnCommandListener() {
			public boolean onCommand(View button, int position, int state) {
				clicked[0] = position;
				return false;
			}
		});
		// 400 'W' characters on one line make the first button too wide for the row, so all three
		// buttons go to the list.
		final String[] names = { new String(new char[400]).replace('\0', 'W'), "iphone", "JEDict" };
		team.setAdapter(new BtTeamAdapter(activity) {
			public int getCount() {
				return names.length;
			}

			public Object getItem(int position) {
				return names[position];
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				Button btn = new Button(mContext);
				btn.setText(names[position]);
				btn.setSingleLine();
				return btn;
			}
		});
		assertEquals(">>", ((Button) team.mTeamLayout.getChildAt(team.mTeamLayout.getChildCount() - 1)).getText().toString());
		assertEquals(3, team.getPopListView().getAdapter().getCount());

		// All buttons are in the list, so list position 2 is the third button, and the listener
		// receives that same position.
		team.getPopListView().performItemClick(null, 2, 2);
		assertEquals(2, clicked[0]);
	}
}
