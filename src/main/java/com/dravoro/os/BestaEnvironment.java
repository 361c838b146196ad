/*
 * Wraps extended storage queries that some builds of the platform's Environment class may provide,
 * calling each one by name through AndroidReflection.runClassMethod on android.os.Environment.
 * Each wrapper casts the reflective result. Several wrappers substitute a standard Environment
 * value or a fixed constant when that result is null. getInternalStorageDirectory,
 * getInternalStorageDirectoryEx and getExternalStorageNameEx hand a null result straight back to
 * the caller.
 */
package com.dravoro.os;

import android.java.reflect.AndroidReflection;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public class BestaEnvironment {
	public static String DIRECTORY_BESTA = "Besta";
	
	/**
	 * Reads the named environment variable and builds a File from it, using defaultPath only when
	 * the variable is unset.
	 */
	static File getDirectory(String variableName, String defaultPath) {
        String path = System.getenv(variableName);
        return path == null ? new File(defaultPath) : new File(path);
    }
	
	public static File[] getExternalStorageDirectoryEx()
	{
		File[] files = null;
		files = (File[])AndroidReflection.runClassMethod("android.os.Environment", 
				"getExternalStorageDirectoryEx",
				null);
		// When the reflective call yields null, the result becomes a one-element array holding the
		// standard primary external storage directory, so callers get a non-null array either way.
		if (files == null)
		{
			if (DEBUG)
				Log.d(TAG, "getExternalStorageDirectoryEx() not found.");
			files = new File[1];
			files[0] = Environment.getExternalStorageDirectory();
		}
		return files;
	}
	
	public static File getInternalStorageDirectory()
    {
		File file = null;
		file = (File)AndroidReflection.runClassMethod("android.os.Environment", 
				"getInternalStorageDirectory",
				null);
		return file;
    }
	
	public static File[] getInternalStorageDirectoryEx()
	{
		File[] files = null;
		files = (File[])AndroidReflection.runClassMethod("android.os.Environment", 
				"getInternalStorageDirectoryEx",
				null);
		return files;
	}
	
	public static boolean isExternalStorageRemovableEx(String path)
	{
		Boolean inboolean = null;
		inboolean = (Boolean)AndroidReflection.runClassMethod("android.os.Environment", 
				"isExternalStorageRemovableEx",
				new String[]{path});
		// A null reflective result is reported as not removable.
		if (inboolean != null)
			return inboolean.booleanValue();
		else
		{
			return false;
		}
	}
	
	public static String getExternalStorageStateEx(String path)
	{
		String result = null;
		result = (String)AndroidReflection.runClassMethod("android.os.Environment", 
				"getExternalStorageStateEx",
				new String[]{path});
		if (result != null)
			return result;
		else
		{
			// Fallback: only the primary external storage path gets a real state from Environment,
			// and any other path counts as MEDIA_REMOVED. path must be non-null here because
			// equals is called on it.
			if (path.equals(Environment.getExternalStorageDirectory().getPath()))
				return Environment.getExternalStorageState();
			else
				return Environment.MEDIA_REMOVED;
		}
		
	}
	
	public static String getExternalStorageNameEx(String path)
	{
		String inStr = null;
		inStr = (String)AndroidReflection.runClassMethod("android.os.Environment", 
				"getExternalStorageNameEx",
				new String[]{path});
		return inStr;
	}
	
	public static final String TYPE_STORAGE_UNKNOW = "unknow-storage";
	public static final String TYPE_STORAGE_INTERNAL = "internal-storage";
	public static final String TYPE_STORAGE_EXTERNAL = "external-storage";
	
	public static String getExternalStorageTypeEx(String path)
	{
		String result = null;
		result = (String)AndroidReflection.runClassMethod("android.os.Environment", 
				"getExternalStorageTypeEx",
				new String[]{path});
		if (result != null)
			return result;
		else
		{
			// Fallback follows getExternalStorageStateEx: the primary external storage path is
			// typed external, and every other path is typed unknown.
			if (path.equals(Environment.getExternalStorageDirectory().getPath()))
				return TYPE_STORAGE_EXTERNAL;
			else
				return TYPE_STORAGE_UNKNOW;
		}
		
	}
	
	public static String getInternalStorageState()
	{
		String instr = null;
		instr = (String)AndroidReflection.runClassMethod("android.os.Environment", 
				"getInternalStorageState",
				null);
		if (instr != null)
			return instr;
		else
		{
			return Environment.MEDIA_REMOVED;
		}
		
	}
	
	public static String getInternalStorageStateEx(String path)
	{
		String result = null;
		result = (String)AndroidReflection.runClassMethod("android.os.Environment", 
				"getInternalStorageStateEx",
				new String[]{path});
		if (result != null)
			return result;
		else
		{
			return Environment.MEDIA_REMOVED;
		}
		
	}
	
	private static final String TAG = "BestaEnvironment";
	private static final boolean DEBUG = true;
}
