/*
 * Wraps a popup-window class that is resolved at run time, first from the app's own class path and
 * otherwise from a jar loaded through DexClassLoader. The constructor resolves the class, builds
 * one instance and caches its reflected methods. The instance methods then forward calls through
 * those cached methods, and each returns a neutral value when resolution failed. The stop-voice
 * helpers show a blocking progress dialog and hand off to a background thread, which polls until
 * playback ends. That thread then dismisses the dialog and may finish the activity that was stored
 * earlier. Two static helpers reach a separate config class for the shared font size.
 */
package com.dravoro.app.dict.engine.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.dravoro.app.dict.engine.R;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class RetrievalPopUpWindowStub
{
	public RetrievalPopUpWindowStub(Object aContext)
	{
		File f = null;
		int i = 0;
		
		try
		{
			try
			{
				mRetrievalPopUpWindow = Class.forName("com.dravoro.view.crosssearchwin.RetrievalPopUpWindow");
				System.out.println("Using internal RetrievalPopUpWindow class\r");
			}
			catch(ClassNotFoundException e)
			{
				// Entries that begin with "/sdcard/" are skipped, so of the three listed paths
				// only the second is ever probed; i stays at the index of the first existing file.
				for (i = 0; i < searchPath.length; i++)
				{
					if (searchPath[i].startsWith("/sdcard/"))
						continue;
					f = new File(searchPath[i]);
					if (f.exists())
						break;
				}
				
				// When no file exists, every field stays null, so isVoicePlaying returns false and
				// StopPronounce does nothing.
				if (i >= searchPath.length)
					return;
									
				// A non-Context argument must expose a public no-argument getContext method; that
				// call is only needed to find the private "dex" directory below.
				Context context = (Context) (aContext instanceof Context ? aContext : aContext.getClass().getMethod("getContext").invoke(aContext));
				// Optimized dex output goes to the app-private "dex" directory, no native library
				// path is given, and this class's loader is the parent.
				mRetrievalPopUpWindow = new DexClassLoader(
						f.toString(), 
						context.getDir("dex", Context.MODE_PRIVATE).getAbsolutePath(), 
						null, 
						getClass().getClassLoader()
						).loadClass("com.dravoro.view.crosssearchwin.RetrievalPopUpWindow");
				
				System.out.printf("Successfully loaded external RetrievalPopUpWindow class from %s\n", f.toString());
			}
			
			Constructor mConstructor = null;
			// The first public one-argument constructor whose parameter type accepts aContext is
			// used; if none matches, mConstructor is null, newInstance throws, and the outer catch
			// leaves the instance unset.
			for (Constructor c : mRetrievalPopUpWindow.getConstructors())
			{
				Class[] params = c.getParameterTypes();
				if (params.length == 1 && params[0].isInstance(aContext))
				{
					mConstructor = c;
					break;
				}
			}
			mClassInstance = mConstructor.newInstance(new Object[]{aContext});
			
			// getDeclaredMethod finds only methods declared directly on the loaded class, not
			// inherited ones.
			mGetPopupWindow = mRetrievalPopUpWindow.getDeclaredMethod("getPopupWindow");
			mStopPronounce = mRetrievalPopUpWindow.getDeclaredMethod("stopPronounce");
			mIsVoicePlaying = mRetrievalPopUpWindow.getDeclaredMethod("isVoicePlay");
		}
		catch (Exception e)
		{
			System.out.println("Oops! No RetrievalPopUpWindowStub!");
			e.printStackTrace();
		}
	}
	
	
	public boolean isVoicePlaying()
	{
		if (mIsVoicePlaying == null)
			return false;
		
		try
		{
			return ((Boolean) mIsVoicePlaying.invoke(mClassInstance)).booleanValue();						
		}
		catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		}
		catch (IllegalAccessException e)
		{
			e.printStackTrace();
		}
		catch (InvocationTargetException e)
		{
			e.printStackTrace();
		}
		return false;
	}
	
	
	public void StopPronounce()
	{
		if (mStopPronounce == null)
			return;
		
		try
		{
			mStopPronounce.invoke(mClassInstance);			
		}
		catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		}
		catch (IllegalAccessException e)
		{
			e.printStackTrace();
		}
		catch (InvocationTargetException e)
		{
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Any Throwable, including a call on an unresolved method, is printed and turned into null.
	 */
	public PopupWindow getPopupWindow()
	{
		try
		{
			return (PopupWindow) mGetPopupWindow.invoke(mClassInstance);
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
		
		return null;
	}
	
	
	public void showAtLocation(View parent, int gravity, int x, int y)
	{
		if (mShowAtLocation == null)
			return;
		
		try
		{
			mShowAtLocation.invoke(mClassInstance, new Object[]{
					parent, 
					gravity, 
					x, 
					y
					});
		}
		catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		}
		catch (IllegalAccessException e)
		{
			e.printStackTrace();
		}
		catch (InvocationTargetException e)
		{
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Only the app's own class path is searched here, never the external jars; a fresh instance is
	 * made on each call, and -1 is returned if any step fails.
	 */
	public static float getCommonFontSize(Context context)
	{
		float fFontSize = -1;
		
		try
		{
			Class commonConfig = Class.forName("com.dravoro.view.crosssearchwin.CommonConfig");
			Method mGetCommonFontSize = null;
			try
			{
				mGetCommonFontSize = commonConfig.getMethod("getCommonFontSize", new Class[]{Context.class});	
				Object instance;
				try
				{
					instance = commonConfig.newInstance();
					try
					{
						fFontSize = ((Float) mGetCommonFontSize.invoke(instance, new Object[]{context})).floatValue();;
					}
					catch (IllegalArgumentException e)
					{
						e.printStackTrace();
					}
					catch (IllegalAccessException e)
					{
						e.printStackTrace();
					}
					catch (InvocationTargetException e)
					{
						e.printStackTrace();
					}				
				}
				catch (InstantiationException e)
				{
					e.printStackTrace();
				}
				catch (IllegalAccessException e)
				{
					e.printStackTrace();
				}
			}
			catch (SecurityException e)
			{
				e.printStackTrace();
			}
			catch (NoSuchMethodException e)
			{
				e.printStackTrace();			
			}		
		}
		catch (ClassNotFoundException e)
		{
			System.out.println("can not find CommonConfig in crossearchwin!");
			e.printStackTrace();
		}
		
		return fFontSize;
	}
	
	
	/**
	 * Returns false whenever the class, method or instance cannot be obtained, or the call throws.
	 */
	public static boolean setCommonFontSize(Context context, float fontSize)
	{
		boolean bRes = false;
		
		try
		{
			Class commonConfig = Class.forName("com.dravoro.view.crosssearchwin.CommonConfig");
			Method mSetCommonFontSize = null;
			try
			{
				mSetCommonFontSize = commonConfig.getMethod(
						"setCommonFontSize", 
						new Class[] {
								Context.class, 
								float.class
								}
							);
				Object instance;
				try
				{
					instance = commonConfig.newInstance();
					try
					{
						bRes = ((Boolean) mSetCommonFontSize.invoke(
								instance, 
								new Object[] {
										context, 
										new Float(fontSize)
										}
									)).booleanValue();
					}
					catch (IllegalArgumentException e)
					{
						e.printStackTrace();
					}
					catch (IllegalAccessException e)
					{
						e.printStackTrace();
					}
					catch (InvocationTargetException e)
					{
						e.printStackTrace();
					}				
				}
				catch (InstantiationException e)
				{
					e.printStackTrace();
				}
				catch (IllegalAccessException e)
				{
					e.printStackTrace();
				}
			}
			catch (SecurityException e)
			{
				e.printStackTrace();
			}
			catch (NoSuchMethodException e)
			{
				e.printStackTrace();			
			}		
		}
		catch (ClassNotFoundException e)
		{
			System.out.println("can not find CommonConfig in crossearchwin!");
			e.printStackTrace();
		}

		return bRes;
	}
	
	
	/**
	 * context must be an Activity because of the cast below; the dialog is skipped if that
	 * activity is finishing.
	 */
	public void safeStopVoice(Context context)
	{
		if (isVoicePlaying() == false)
			return;

		ProgressDialog mDlg = (((Activity) context).isFinishing()) ? null : ProgressDialog.show(
				/* context */ context, 
				/* title */ null, 
				/* message */ context.getText(R.string.wait),
				/* indeterminate */ true,
				/* cancelable */ false
				);
		
		// Playback is checked again before stopping, because it may have ended while the dialog
		// was being built.
		if (isVoicePlaying())
			StopPronounce();
		
		// Without a dialog no wait thread starts, so a window stored by safeStopVoiceAndStop is
		// not finished on this path.
		if (mDlg != null)
		{
			new WaitThread(mDlg).start();
		}
	}
	
	
	/**
	 * mWindow is stored first so that the wait thread can finish it once the voice stops; when
	 * nothing is playing it is finished at once.
	 */
	public void safeStopVoiceAndStop(Context context, Activity mWindow)
	{
		this.mWindow = mWindow;
		if (isVoicePlaying() == false && mWindow != null)
		{
			mWindow.finish();
			return;
		}
		safeStopVoice(context);
	}
	
	
	private class WaitThread extends Thread
	{
		WaitThread(ProgressDialog mDlg)
		{
			this.mDlg = mDlg;
		}
		
		public void run()
		{
			// Spins on isVoicePlaying until it returns false; that includes the case where the
			// reflective call fails.
			while (isVoicePlaying())
				;
			mDlg.dismiss();
			if (mWindow != null)
				mWindow.finish();
		}
		
		private ProgressDialog mDlg;
	}
	
	
	private Class mRetrievalPopUpWindow;
	private Object mClassInstance;
	private Method mShowAtLocation;
	private Method mGetPopupWindow,
					mStopPronounce,
					mIsVoicePlaying;
	/**
	 * Shared between safeStopVoiceAndStop, which sets it, and WaitThread, which finishes it.
	 */
	private Activity mWindow;	
	
	final String[] searchPath = {
		"/sdcard/CrossSearchWin.jar",
		"/system/framwork/CrossSearchWin.jar",
		"/sdcard/data/data/besta/voice/BestaRealVoice.jar"
		};	
}
