package com.dravoro.app.dreye;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dravoro.app.dict.engine.R;
import com.dravoro.app.dict.engine.common.ApplicationHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.net.ServerSocket;

/** Job 1, the start: launcher → DrEyeHint's picture pages → DrEyeHome with the sample dictionaries open. */
@RunWith(RobolectricTestRunner.class)
public class DrEyeHintTest {

	/**
	 * Storage has to report mounted before the launcher opens the sample dictionaries. The host is
	 * set before any activity starts, so the home screen's fetch has nowhere to connect.
	 */
	@Before
	public void device() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// the word-of-the-day host: a closed port on this machine
		try (ServerSocket s = new ServerSocket(0)) {
			// The socket closes when the try block ends, so nothing listens on this port by the
			// time the app connects.
			System.setProperty("dreye.host", "http://127.0.0.1:" + s.getLocalPort());
		}
	}

	@After
	public void clearHost() {
		// System properties are process-wide; clearing the host keeps later test classes from
		// inheriting this port.
		System.clearProperty("dreye.host");
	}

	/**
	 * Resolving the launcher intent checks that the manifest makes DrEyeHint the entry point,
	 * rather than building the activity by name.
	 */
	private DrEyeHint startLauncher() {
		ApplicationHelper app = (ApplicationHelper) RuntimeEnvironment.getApplication();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ResolveInfo ri = app.getPackageManager().resolveActivity(launcher, 0);
		assertEquals(DrEyeHint.class.getName(), ri.activityInfo.name);
		launcher.setClassName(app, ri.activityInfo.name);
		return Robolectric.buildActivity(DrEyeHint.class, launcher).setup().get();
	}

	@Test
	public void swipingPastTheLastPictureOpensTheHomeScreen() {
		DrEyeHint hint = startLauncher();
		ViewPager pager = hint.findViewById(R.id.hint_view_pager);
		assertEquals(7, pager.getAdapter().getCount());
		// Jump to the last of the seven pages without animation, and idle so that merely arriving
		// there starts nothing.
		pager.setCurrentItem(6, false);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(hint).getNextStartedActivity());
		// a drag on the last page that goes nowhere
		pager.beginFakeDrag();
		// A negative offset drags toward a next page that doesn't exist.
		pager.fakeDragBy(-200);
		pager.endFakeDrag();
		shadowOf(Looper.getMainLooper()).idle();

		Intent next = shadowOf(hint).getNextStartedActivity();
		assertEquals(DrEyeHome.class.getName(), next.getComponent().getClassName());
		assertTrue(hint.isFinishing());

		DrEyeHome home = Robolectric.buildActivity(DrEyeHome.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ApplicationHelper app = (ApplicationHelper) home.getApplication();
		// the sample set is in place and open: five dictionaries and the index an unpaid user gets
		for (String id : new String[] { "0", "1", "2", "3", "4" })
			assertNotNull(id, app.getEgnModelMap().get(id));
		assertNotNull(app.getBigIndexFile());
		// word of the day can't be fetched here: the one offline page
		ViewPager carousel = home.findViewById(R.id.home_view_pager);
		assertEquals(1, carousel.getAdapter().getCount());
		assertEquals(home.getString(R.string.about_title, "1.0"),
				((TextView) home.findViewById(R.id.textview_version)).getText().toString());
	}

	@Test
	public void backSkipsTheGuide() {
		DrEyeHint hint = startLauncher();
		hint.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Intent next = shadowOf(hint).getNextStartedActivity();
		assertEquals(DrEyeHome.class.getName(), next.getComponent().getClassName());
		// The default of true makes a missing extra fail the check, so the back path must send
		// false.
		assertFalse(next.getBooleanExtra("cacheVerify", true));
	}
}
