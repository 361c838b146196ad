package com.dravoro.app.dict.engine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.dravoro.app.dict.engine.common.ApplicationHelper;
import com.dravoro.app.dict.engine.models.EngineModel;
import com.dravoro.app.dreye.DrEyeHomeTest;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.DictService;
import standin.HamiPassService;
import standin.VoiceMarket;

/**
 * The start: the device's part and Android's, no more. Resolves the manifest's launcher (or the intent given by
 * -Dstart.action, -Dstart.data, -Dstart.type, -Dstart.extras=k=v;k=v), builds that activity with the real
 * Application, manifest and resources, and prints what its screen shows. -Dstart.back=true then presses
 * BACK, and each activity a screen starts is started and printed in turn. The device's part comes first:
 * external storage mounted, and the stand-in servers of stubs/ on one origin of 127.0.0.1 (the hosts setting,
 * unless -Ddreye.host is given) with a first start's content: a few words of the day, no account, no Hami
 * pass line. Not a test: run it as the README says.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	/** words of the day: the sample dictionaries' words, today's last */
	private static final String[][] WORDS = { { "コーヒー【珈琲】", "咖啡" }, { "べんきょう【勉強】", "学习，用功" },
			{ "がくせい【学生】", "学生" } };

	@Test
	public void start() throws Exception {
		// The device side is set up before any server starts or activity is built.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Port 0 lets the system pick a free port, bound to loopback only.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		DictService dict = new DictService(server);
		new HamiPassService(server);	// no line: the Hami pass check is refused as for any unknown line
		new VoiceMarket(server);	// no recordings
		server.start();
		if (System.getProperty("dreye.host") == null)
			System.setProperty("dreye.host", dict.origin());
		// With three words the dates run today−2, today−1, today, so the last word is today's.
		for (int i = 0; i < WORDS.length; i++)
			dict.addWordOfTheDay(LocalDate.now().minusDays(WORDS.length - 1 - i).toString(), WORDS[i][0], WORDS[i][1],
					DrEyeHomeTest.jpeg(40, 30));
		System.out.println("START: stand-in servers at " + dict.origin() + ", hosts setting "
				+ System.getProperty("dreye.host"));
		try {
			screens();
			printDictionaries();
		} finally {
			// Stops the servers even if a screen throws. A delay of 0 means no wait.
			server.stop(0);
		}
	}

	private static void screens() throws Exception {
		Intent intent = intentFromProperties();
		// Follows at most 5 screens, which stops screens that start each other from looping
		// forever.
		for (int screens = 0; intent != null && screens < 5; screens++) {
			ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
			if (ri == null) {
				System.out.println("START: no activity of the manifest takes " + intent);
				return;
			}
			String name = ri.activityInfo.name;
			Class<? extends Activity> cls;
			try {
				// A manifest activity may be absent from the build. The reason is then looked up
				// in pom.xml.
				cls = Class.forName(name).asSubclass(Activity.class);
			} catch (ClassNotFoundException e) {
				System.out.println("START: can't start " + name + ": it isn't in the build yet (" + excludeReason(name) + ")");
				return;
			}
			// Makes the intent explicit so the built activity receives an intent naming itself.
			intent.setClassName(RuntimeEnvironment.getApplication(), name);
			Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
			settle();
			print(activity);
			// A finishing activity gets no BACK key.
			if (Boolean.getBoolean("start.back") && !activity.isFinishing()) {
				// the BACK key as the device sends it: down (onKeyDown), then up (onBackPressed)
				activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
				settle();
			}
			// The next screen is whatever this one started. Null ends the loop.
			intent = shadowOf(activity).getNextStartedActivity();
			if (intent != null)
				System.out.println("START: the screen starts " + intent);
		}
	}

	/** the dictionaries the application has open and the big index in use (the DJ dictionary's gate decides) */
	private static void printDictionaries() {
		ApplicationHelper app = (ApplicationHelper) RuntimeEnvironment.getApplication();
		// With no dictionary open, nothing is printed.
		if (app.getEgnModelMap().isEmpty())
			return;
		List<String> open = new ArrayList<String>();
		for (EngineModel m : app.getEgnModelMap().values())
			if (m != null)
				open.add(new File(m.getEngFileName()).getName());
		Object index = app.getBigIndexFile();
		System.out.println("START: dictionaries open: " + open + ", index in use: " + (index == null ? "none"
				: index == ReflectionHelpers.getField(app, "mBigIndexJapan") ? "japan.dat" : "japanDelDJ.dat"));
	}

	/** Lets the screen's worker threads and posted work run for two seconds, as the device's main loop would. */
	private static void settle() throws InterruptedException {
		// 100 × 20 ms = 2 s. Both the looper clock and real time advance, so posted work and
		// worker threads each get to run.
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
			Thread.sleep(20);
		}
	}

	private static Intent intentFromProperties() {
		String action = System.getProperty("start.action", "");
		if (action.isEmpty())
			return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		Intent intent = new Intent(action);
		String data = System.getProperty("start.data", "");
		String type = System.getProperty("start.type", "");
		Uri uri = data.isEmpty() ? null : Uri.parse(data.contains(":") ? data : "file://" + Paths.get(data).toAbsolutePath());
		// setData and setType each clear the other, so both together need setDataAndType.
		if (uri != null && !type.isEmpty()) intent.setDataAndType(uri, type);
		else if (uri != null) intent.setData(uri);
		else if (!type.isEmpty()) intent.setType(type);
		// Added as startActivity does for implicit intents, so only activities declaring DEFAULT
		// resolve.
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// Each entry splits at its first "=", so values may contain "=". Entries with no "=" or an
		// empty key are skipped. All extras are strings.
		for (String kv : System.getProperty("start.extras", "").split(";")) {
			int eq = kv.indexOf('=');
			if (eq > 0) intent.putExtra(kv.substring(0, eq), kv.substring(eq + 1));
		}
		return intent;
	}

	private static String excludeReason(String className) throws Exception {
		String path = className.replace('.', '/') + ".java";
		// Expects the exclude entry to be followed by an XML comment, whose text is the reason
		// given.
		Matcher m = Pattern.compile("<exclude>" + Pattern.quote(path) + "</exclude>\\s*<!--(.*?)-->")
				.matcher(new String(Files.readAllBytes(Paths.get("pom.xml")), "UTF-8"));
		return m.find() ? "pom excludes it: " + m.group(1).trim() : "no such class";
	}

	private static void print(Activity activity) {
		System.out.println("SCREEN " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
		System.out.println("  title: " + activity.getTitle());
		print(activity.getWindow().getDecorView(), "  ");
	}

	private static void print(View v, String indent) {
		// An invisible view is skipped along with all its children.
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof WebView) {
			ShadowWebView s = shadowOf((WebView) v);
			if (s.getLastLoadedUrl() != null)
				System.out.println(indent + "web page: " + s.getLastLoadedUrl());
			// HTML loaded with a base URL is shown in preference to plain loadData.
			if (s.getLastLoadDataWithBaseURL() != null)
				System.out.println(indent + "web html: " + s.getLastLoadDataWithBaseURL().data);
			else if (s.getLastLoadData() != null)
				System.out.println(indent + "web html: " + s.getLastLoadData().data);
		} else if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			CharSequence h = ((TextView) v).getHint();
			// The hint is printed only when the text is empty.
			if (t != null && t.length() > 0)
				System.out.println(indent + "text: " + t);
			else if (h != null && h.length() > 0)
				System.out.println(indent + "hint: " + h);
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i), indent);
	}
}
