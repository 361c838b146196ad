/*
 * Drives login, account info, logout and the register and forgotten-password pages against a
 * DictService started before each test. The service's origin reaches the app through the
 * dreye.host system property, which is cleared after each test. Tests build activities with
 * Robolectric, click their buttons, and read toasts, dialogs and started intents through shadows.
 * logIn and await make the asynchronous login blocking by idling the main looper until the waiting
 * dialog closes.
 */
package com.dravoro.app.dreye.account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.dravoro.app.dict.engine.R;
import com.dravoro.app.dreye.DrEyeHistoryList;
import com.dravoro.app.dreye.DrEyeHome;
import com.dravoro.app.dreye.DrEyeLogin;
import com.dravoro.app.dreye.method.PublicMethodPreferences;
import com.dravoro.app.dreye.method.PublicMethodState;
import com.dravoro.app.dreye.soap.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowJsPromptResult;
import org.robolectric.shadows.ShadowJsResult;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import standin.DictService;

/** Job: log in (DrEyeLogin → verify_mobileuser), the account info and its logout, register / forgotten password pages. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * A new server is started for each test, so accounts and sessions never carry over between
	 * tests.
	 */
	private DictService server;

	@Before
	public void startServer() throws Exception {
		server = DictService.start();
		System.setProperty("dreye.host", server.origin());
		// Seeds one account per case: amy with flag true logs in, while bob with flag false gets
		// the activation prompt in the second test.
		server.addAccount("amy", "pw1", true);
		server.addAccount("bob", "pw2", false);
	}

	@After
	public void stopServer() {
		// Clearing the property keeps later code from reaching this server after it stops.
		System.clearProperty("dreye.host");
		server.stop();
	}

	/**
	 * Polls the condition for up to 20 seconds, failing with "no answer" once the deadline passes.
	 * Each round idles the main looper so callbacks posted from background work run, then sleeps 5
	 * ms so that work can progress.
	 */
	public static void await(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			assertTrue("no answer", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try { Thread.sleep(5); } catch (InterruptedException e) { throw new RuntimeException(e); }
		}
	}

	/** types the account and password and presses login; waits for the waiting dialog to close */
	private DrEyeLogin logIn(String user, String password) {
		DrEyeLogin login = Robolectric.buildActivity(DrEyeLogin.class, new Intent(app, DrEyeLogin.class)).setup().get();
		((EditText) login.findViewById(R.id.et_login_account)).setText(user);
		((EditText) login.findViewById(R.id.et_login_pw)).setText(password);
		login.findViewById(R.id.bt_login).performClick();
		// Right after the click, the latest dialog is the waiting dialog; asserting it shows
		// proves the click sent a request.
		Dialog waiting = ShadowDialog.getLatestDialog();
		assertTrue(waiting.isShowing());
		// The lambda keeps the waiting dialog, so a result dialog opened later does not end the
		// wait.
		await(() -> !waiting.isShowing());
		return login;
	}

	@Test
	public void logInShowsTheAccountAndLogsOut() {
		// the home screen asked for the login from its new-word item: it opens the list once logged in
		DrEyeHome home = Robolectric.buildActivity(DrEyeHome.class, new Intent(app, DrEyeHome.class)).setup().get();
		DrEyeLogin login = logIn("amy", "pw1");
		// The toast, login state, stored password and a session id other than "-1" together show a
		// full successful login.
		assertEquals(app.getString(R.string.login_success), ShadowToast.getTextOfLatestToast());
		assertTrue(PublicMethodState.isLogined(app));
		assertEquals("pw1", PublicMethodPreferences.getPassword(app));
		assertNotEquals("-1", Util.getSID(app));
		// the newest started first: the home's new-word list, then the login's account info
		Intent words = shadowOf(home).getNextStartedActivity();
		assertEquals(DrEyeHistoryList.class.getName(), words.getComponent().getClassName());
		// The extra must be 1; the -1 default would mean it was missing.
		assertEquals(1, words.getIntExtra("enter_list", -1));
		Intent info = shadowOf(login).getNextStartedActivity();
		assertEquals(AccountInfoActivity.class.getName(), info.getComponent().getClassName());
		// Login closes itself after opening the account page, so back does not return to it.
		assertTrue(login.isFinishing());

		// The account page is built from the intent that login started, so it sees the same
		// extras.
		AccountInfoActivity account = Robolectric.buildActivity(AccountInfoActivity.class, info).setup().get();
		assertEquals("amy", ((TextView) account.findViewById(R.id.tv_account_info)).getText().toString());
		account.findViewById(R.id.bt_logout).performClick();
		assertFalse(PublicMethodState.isLogined(app));
		// Logout must clear both the runtime state and the stored login flag.
		assertFalse(PublicMethodPreferences.getIsLogin(app));
		assertTrue(account.isFinishing());
	}

	@Test
	public void wrongPasswordOrInactiveAccountStayLoggedOut() {
		DrEyeLogin login = logIn("amy", "nope");
		assertEquals(app.getString(R.string.login_error), ShadowToast.getTextOfLatestToast());
		// Null means the failed login started no activity.
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(PublicMethodState.isLogined(app));

		// A fresh login screen per attempt; the dialog read next is the one shown after the
		// waiting dialog closed.
		login = logIn("bob", "pw2");
		TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.DailogTitle);
		assertEquals(app.getString(R.string.active_account), title.getText().toString());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(PublicMethodState.isLogined(app));
	}

	@Test
	public void registerAndForgottenPasswordOpenTheirPagesOnTheHostSetting() {
		DrEyeLogin login = Robolectric.buildActivity(DrEyeLogin.class, new Intent(app, DrEyeLogin.class)).setup().get();
		int[] buttons = { R.id.bt_register, R.id.bt_forget_pw };
		// Paths pair with buttons by index. Comparing against server.origin() plus the path proves
		// the pages follow the host setting.
		String[] pages = { "/ews/user/register.php", "/ews/user/send_pws_mail.php" };
		for (int i = 0; i < 2; i++) {
			login.findViewById(buttons[i]).performClick();
			Intent next = shadowOf(login).getNextStartedActivity();
			assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
			RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, next).setup().get();
			WebView web = register.findViewById(R.id.WebViewOnline);
			assertEquals(server.origin() + pages[i], shadowOf(web).getLastLoadedUrl());
		}
	}

	@Test
	public void aScriptAlertOrConfirmLeftWithTheBackKeyStillAnswersThePage() {
		DrEyeLogin login = Robolectric.buildActivity(DrEyeLogin.class, new Intent(app, DrEyeLogin.class)).setup().get();
		login.findViewById(R.id.bt_register).performClick();
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, shadowOf(login).getNextStartedActivity())
				.setup().get();
		WebView web = register.findViewById(R.id.WebViewOnline);
		WebChromeClient chrome = shadowOf(web).getWebChromeClient();

		// A JsPromptResult made through its shadow records whether cancel was called.
		JsPromptResult alert = ShadowJsPromptResult.newInstance();
		assertTrue(chrome.onJsAlert(web, web.getUrl(), "Name taken", alert));
		// Back closes the dialog without a button; idling runs the cancel handling before the next
		// dialog opens.
		ShadowDialog.getLatestDialog().onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		JsPromptResult confirm = ShadowJsPromptResult.newInstance();
		assertTrue(chrome.onJsConfirm(web, web.getUrl(), "Leave this page?", confirm));
		ShadowDialog.getLatestDialog().onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();

		// Both results must be cancelled, so the page's script got an answer instead of waiting
		// forever.
		assertTrue(((ShadowJsResult) Shadow.extract(alert)).wasCancelled());
		assertTrue(((ShadowJsResult) Shadow.extract(confirm)).wasCancelled());
	}
}
