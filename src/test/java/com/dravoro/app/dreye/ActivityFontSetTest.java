package com.dravoro.app.dreye;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dravoro.app.dict.engine.R;
import com.dravoro.app.dict.engine.common.ApplicationHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 3, font size: the ruler snaps to one of four sizes, which is saved and shown again on the next visit. */
@RunWith(RobolectricTestRunner.class)
public class ActivityFontSetTest {

	/**
	 * Each call builds a fresh activity, so a second open reads the saved size back.
	 */
	private ActivityFontSet open() {
		return Robolectric.buildActivity(ActivityFontSet.class,
				new Intent(RuntimeEnvironment.getApplication(), ActivityFontSet.class)).setup().get();
	}

	@Test
	public void theChosenSizeIsSavedAndReadBack() {
		ActivityFontSet screen = open();
		SeekBar ruler = screen.findViewById(R.id.font_set_seekbar);
		// Progress 33 is the stop for size index 1.
		assertEquals(33, ruler.getProgress()); // default: the middle size
		ruler.setProgress(70);
		// Snapping and saving happen when the touch stops, so the listener is called by hand after
		// setProgress.
		shadowOf(ruler).getOnSeekBarChangeListener().onStopTrackingTouch(ruler);
		// 70 snaps to 66, the stop for size index 2.
		assertEquals(66, ruler.getProgress());
		assertEquals(2, ((ApplicationHelper) screen.getApplication()).getFontSize());
		TextView sample = screen.findViewById(R.id.text_sample);
		float density = screen.getResources().getDisplayMetrics().density;
		// getTextSize is in pixels: size 2 shows the sample at 22 units times density.
		assertEquals(22 * density, sample.getTextSize(), 0.01);

		ActivityFontSet again = open();
		assertEquals(66, ((SeekBar) again.findViewById(R.id.font_set_seekbar)).getProgress());
	}
}
