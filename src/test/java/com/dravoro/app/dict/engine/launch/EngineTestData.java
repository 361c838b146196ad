package com.dravoro.app.dict.engine.launch;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** The app's sample dictionaries as files, and waiting for the engine's worker threads. */
public final class EngineTestData {
	private EngineTestData() {
	}

	/** assets/dict/NAME copied to the app's external files, as a path. */
	public static String dict(String name) throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		File dir = ctx.getExternalFilesDir("dict");
		dir.mkdirs();
		File file = new File(dir, name);
		InputStream in = ctx.getAssets().open("dict/" + name);
		OutputStream out = new FileOutputStream(file);
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		in.close();
		out.close();
		return file.getPath();
	}

	/** Runs the main looper (and its clock) until done holds, for at most ten seconds. */
	public static void waitFor(Callable<Boolean> done) throws Exception {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		for (int i = 0; i < 500; i++) {
			looper.idleFor(java.time.Duration.ofMillis(20));
			if (done.call()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}
}
