package com.dravoro.app.dreye;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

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

/** Job 3, voice: speed (choice_list 1) and gender (choice_list 2), the saved choice checked. */
@RunWith(RobolectricTestRunner.class)
public class SettingSingleChoiceListTest {

	/**
	 * A fresh activity each time, so its checked position can only come from the saved setting.
	 */
	private SettingSingleChoiceList open(int list) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingSingleChoiceList.class).putExtra("choice_list", list);
		return Robolectric.buildActivity(SettingSingleChoiceList.class, intent).setup().get();
	}

	@Test
	public void speedAndGenderAreSavedAndCheckedAgain() {
		SettingSingleChoiceList speed = open(1);
		assertEquals(speed.getString(R.string.voice_speed), ((TextView) speed.findViewById(R.id.tv_title)).getText().toString());
		ListView list = speed.findViewById(R.id.choice_lv);
		assertEquals(2, list.getCheckedItemPosition()); // normal speed
		shadowOf(list).performItemClick(4);
		assertEquals(4, ((ApplicationHelper) speed.getApplication()).getVoiceSpeed());
		// Position 4 is stored as the choice, and 70 is the speed value later sent with each read.
		assertEquals(70, ApplicationHelper.getVoiceSpeedValue());
		assertEquals(4, ((ListView) open(1).findViewById(R.id.choice_lv)).getCheckedItemPosition());

		SettingSingleChoiceList gender = open(2);
		ListView genders = gender.findViewById(R.id.choice_lv);
		// With nothing saved, gender starts at position 0.
		assertEquals(0, genders.getCheckedItemPosition());
		shadowOf(genders).performItemClick(1);
		assertEquals(1, ((ApplicationHelper) gender.getApplication()).getVoiceGender());
		assertEquals(1, ((ListView) open(2).findViewById(R.id.choice_lv)).getCheckedItemPosition());
	}
}
