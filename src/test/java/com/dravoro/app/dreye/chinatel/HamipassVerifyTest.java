package com.dravoro.app.dreye.chinatel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.widget.ListView;

import com.dravoro.app.dict.engine.R;
import com.dravoro.app.dict.engine.common.ApplicationHelper;
import com.dravoro.app.dreye.DrEyeAbout;
import com.dravoro.app.dreye.DrEyeHint;
import com.dravoro.app.dreye.DrEyeHome;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import standin.HamiPassService;

@RunWith(RobolectricTestRunner.class)
public class HamipassVerifyTest {
	private static final String IMSI = "466920123456789";
	private static final String NUMBER = "0912345678";

	private HamiPassService service;
	private ApplicationHelper app;

	@Before
	public void setUp() throws Exception {
		service = HamiPassService.start();
		System.setProperty("dreye.host", service.origin());
		app = (ApplicationHelper) RuntimeEnvironment.getApplication();
		// the count of running sign-ins is static, it outlives a test's application: another test's home screen may
		// have left one unfinished, which would turn this test's sign-in away
		ReflectionHelpers.setStaticField(Hamipass.class, "iConnecting", 0);
		// Each class keeps its own count, so both must be reset.
		ReflectionHelpers.setStaticField(HamipassRoot.class, "iConnecting", 0);
	}

	@After
	public void tearDown() {
		System.clearProperty("dreye.host");
		service.stop();
	}

	private String today() {
		return DateUtils.formatDateTime(app, System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_SHOW_YEAR);
	}

	/** today's sign-in, as the app runs it; returns the result stored for the day */
	private int verify() throws InterruptedException {
		// An array, because the anonymous listener cannot assign a plain local.
		final boolean[] done = { false };
		HamipassVerify.Verify(app, new Hamipass.HamipassTaskListener() {
			@Override
			public void onCompletedListener() {
				done[0] = true;
			}
		}, null, today(), false, true);
		// Waits up to 1000 × 10 ms, i.e. 10 seconds, idling the main looper so the completion
		// callback can run.
		for (int i = 0; i < 1000 && !done[0]; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done[0]);
		// -99 is the default when no result is stored, so a missing result cannot match any code.
		return app.getSharedPreferences("ChinaTel-HamiPass", Context.MODE_PRIVATE).getInt("result", -99);
	}

	/** the start (launcher → guide → BACK → home) checks today's Hami pass: the mobile line signs in, passed for the
	 * day, the open counted, nothing to buy in settings */
	@Test
	public void homeScreenSignsTheMobileLineInForTheDay() throws Exception {
		// The line has Hami pass (true) and is the current mobile line.
		service.addLine(IMSI, NUMBER, true);
		service.setMobileLine(IMSI);
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, DrEyeHint.class);
		DrEyeHint hint = Robolectric.buildActivity(DrEyeHint.class, launcher).setup().get();
		// BACK on the guide is what starts the home screen, which runs the check.
		hint.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Robolectric.buildActivity(DrEyeHome.class, shadowOf(hint).getNextStartedActivity()).setup();
		// Same 10-second wait, until the day's check reads 1.
		for (int i = 0; i < 1000 && ApplicationHelper.getHamiPassChecked() != 1; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}

		assertEquals(1, ApplicationHelper.getHamiPassChecked());
		assertEquals(Result.Success, app.getSharedPreferences("ChinaTel-HamiPass", Context.MODE_PRIVATE).getInt("result", -99));
		// A passed sign-in counts exactly one open for the number.
		assertEquals(1, service.opens(NUMBER));
		DrEyeAbout settings = Robolectric.buildActivity(DrEyeAbout.class,
				new Intent(app, DrEyeAbout.class).putExtra("click_button", 0)).setup().get();
		// With the pass, settings has 2 rows; the buy row at position 2 is gone.
		assertEquals(2, ((ListView) settings.findViewById(R.id.about_list)).getAdapter().getCount()); // no buy row
	}

	/** refusals are stored as their code and pass no gate: an unknown line, a line without Hami pass */
	@Test
	public void refusalsAreStoredAndPassNothing() throws Exception {
		// No line is added yet, so the number lookup fails with MsisdnError.
		assertEquals(Result.MsisdnError, verify());
		assertEquals(0, ApplicationHelper.getHamiPassChecked());

		// A known line without Hami pass (false) gets NoRentError and no open counted.
		service.addLine(IMSI, NUMBER, false);
		service.setMobileLine(IMSI);
		assertEquals(Result.NoRentError, verify());
		assertEquals(0, ApplicationHelper.getHamiPassChecked());
		assertEquals(0, service.opens(NUMBER));
	}

	/** on Wi-Fi the SIM's IMSI identifies the line; the answer's mac is checked */
	@Test
	public void wifiSignsInByTheSimsImsi() throws Exception {
		// Wi-Fi is reported as the active network and no mobile line is set, so the line can only
		// come from the SIM's subscriber id.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
						NetworkInfo.State.CONNECTED));
		// Without READ_PHONE_STATE the subscriber id cannot be read.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId(IMSI);
		service.addLine(IMSI, NUMBER, true);
		assertEquals(Result.Success, verify());
		assertEquals(1, ApplicationHelper.getHamiPassChecked());
	}
}
