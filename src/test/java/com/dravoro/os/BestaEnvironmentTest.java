package com.dravoro.os;

import static org.junit.Assert.*;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** Without the firmware's multi-storage methods, the storage helpers answer for the one external storage. */
@RunWith(RobolectricTestRunner.class)
public class BestaEnvironmentTest {

	@Test
	public void fallsBackToTheStandardExternalStorage() {
		File ext = Environment.getExternalStorageDirectory();
		// Only the one standard external storage directory is reported.
		assertArrayEquals(new File[] { ext }, BestaEnvironment.getExternalStorageDirectoryEx());
		assertEquals(Environment.getExternalStorageState(), BestaEnvironment.getExternalStorageStateEx(ext.getPath()));
		assertEquals(BestaEnvironment.TYPE_STORAGE_EXTERNAL, BestaEnvironment.getExternalStorageTypeEx(ext.getPath()));
		// Any other path is reported as removed, and there is no internal storage directory.
		assertEquals(Environment.MEDIA_REMOVED, BestaEnvironment.getExternalStorageStateEx("/mnt/other"));
		assertNull(BestaEnvironment.getInternalStorageDirectory());
	}
}
