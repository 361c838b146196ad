/*
 * Wraps a playback class reached only through reflection. The constructor finds the class on the
 * app's own class path, or else in a jar loaded by a DexClassLoader, builds one instance from the
 * given Context, and caches Method handles for it. Each public method then calls the matching
 * handle on that instance, printing any reflection error and returning a fallback ("", false or
 * -1) when the handle is null. The listener interface found at construction is later reused to
 * build a dynamic proxy, so setPlayCompleteListener depends on the constructor having loaded both
 * classes.
 */
package com.dravoro.app.dict.engine.common;

import android.content.Context;

import com.dravoro.app.dict.engine.launch.EngWindow;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class RealVoiceStub
{
	/** 
	 * @param context 类BestaPlayRealVoice的构造函数需要传入context对象
	 */
	public RealVoiceStub(Context context) throws ClassNotFoundException
	{
		File f = null;
		int i = 0;
		// Single slot for the listener interface type. It comes from the same class loader as the
		// player class, so a proxy built on it is accepted by setPlayCompleteListener.
		interfaces = new Class[1];
		
		try
		{
			try
			{
				mBestaRealVoice = Class.forName("com.dravoro.media.audio.realvoice.BestaPlayRealVoice");
				System.out.println("Using internal real voice class\r");
				
				interfaces[0] = Class.forName("com.dravoro.media.audio.realvoice.BestaPlayRealVoice$OnPlayCompleteListener");
			}
			catch(ClassNotFoundException e)
			{
				// The loop stops only at an entry that exists and lies under /system/, so of
				// searchPath just the second path can be picked; the sdcard entries are never
				// loaded here.
				for (i = 0; i < searchPath.length; i++)
				{
					f = new File(searchPath[i]);
					if (f.exists() && searchPath[i].startsWith("/system/"))
						break;
				}
				
				// No usable jar: the constructor returns with every handle still null, so each
				// wrapper falls back to its default result.
				if (i >= searchPath.length)
					return;
			
				// The loader is static, so the first instance to reach here fixes the jar for the
				// whole process, and later instances reuse it even with another Context. Optimized
				// dex output goes into the app-private "dex" directory.
				if (urlCL == null)
				{			
					urlCL = new DexClassLoader(
						f.toString(), 
						context.getDir("dex", Context.MODE_PRIVATE).getAbsolutePath(), 
						null, 
						getClass().getClassLoader()
						);
				}
				
				mBestaRealVoice = urlCL.loadClass("com.dravoro.media.audio.realvoice.BestaPlayRealVoice");			
				interfaces[0] = urlCL.loadClass("com.dravoro.media.audio.realvoice.BestaPlayRealVoice$OnPlayCompleteListener");
				
				System.out.printf("Successfully loaded external real voice class from %s\n", f.toString());
			}
			
			// Any failure from here on, such as a missing constructor or method, is caught below.
			// Handles looked up before the failing one stay set and later ones stay null.
			Constructor mConstructor = mBestaRealVoice.getConstructor(Context.class);
			mClassInstance = mConstructor.newInstance(context);
			
			mIsSpeaking = mBestaRealVoice.getDeclaredMethod("isSpeaking", new Class[] {});
			mStopPlay = mBestaRealVoice.getDeclaredMethod("StopPlay", new Class[] {});
			mRealVoicePlay = mBestaRealVoice.getDeclaredMethod("RealVoicePlay", new Class[] { String.class });
			mCheckKeywordExistence = mBestaRealVoice.getDeclaredMethod("checkKeywordExistence", new Class[] { String.class });
			 
			mSetPlayCompleteListener = mBestaRealVoice.getDeclaredMethod("setPlayCompleteListener", new Class[] { interfaces[0] });
		}
		catch (Exception e)
		{
			System.out.println("Oops! No RealVoice!");
			e.printStackTrace();
		}
	}

	
	public String checkKeywordExistence(String strKeyword)
	{
		if (mCheckKeywordExistence == null)
			return "";
		
		try
		{
			// Returns "" both when the handle is missing and when the call throws.
			return (String) mCheckKeywordExistence.invoke(mClassInstance, new Object[] { strKeyword });
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return "";
		}
	}
	
	
	public void setPlayCompleteListener(InvocationHandler invocationHandler)
	{
		if (mSetPlayCompleteListener == null)
			System.out.println("mSetPlayCompleteListener is null");
		else
		{
			// Using a dynamic proxy to directly implement the listener interface.

			Object object = Proxy.newProxyInstance(
				mBestaRealVoice.getClassLoader(), 
				interfaces, 
				invocationHandler);
			
			if(invocationHandler == null)
			{
				System.out.println("set listener, the invocationHandler is null!");
			}
			else
			{
				System.out.println("set listener, the invocationHandler is not null!");
			}
			
			try
			{
				// The proxy implements the listener interface and forwards every call on it to
				// invocationHandler.invoke. It is built with the player class's loader so its
				// interface matches the parameter type that setPlayCompleteListener was looked up
				// with.
				mSetPlayCompleteListener.invoke(mClassInstance, new Object[] { object });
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
	}
	
	
	public boolean isSpeaking()
	{
		if (mIsSpeaking == null)
			return false;
		
		try
		{
			// The result is unboxed from the reflected call; false also stands for a missing
			// handle or a failed call.
			return ((Boolean) mIsSpeaking.invoke(mClassInstance, new Object[] {})).booleanValue();
		}
		catch (IllegalArgumentException e)
		{
			e.printStackTrace();
			return false;
		}
		catch (IllegalAccessException e)
		{
			e.printStackTrace();
			return false;
		}
		catch (InvocationTargetException e)
		{
			e.printStackTrace();
			return false;
		}
	}
	
	
	public void StopPlay()
	{
		if (mStopPlay == null)
			return;
		
		try
		{
			mStopPlay.invoke(mClassInstance, new Object[] {});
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
	
	
	public int RealVoicePlay(String szText)
	{
		if (mRealVoicePlay == null)
			return -1;
		
		try
		{
			// Returns -1 for a missing handle or any reflection error, alongside whatever int the
			// player itself returns.
			return ((Integer) mRealVoicePlay.invoke(mClassInstance, new Object[] { szText })).intValue();
		}
		catch (IllegalArgumentException e)
		{
			e.printStackTrace();
			return -1;
		}
		catch (IllegalAccessException e)
		{
			e.printStackTrace();
			return -1;
		}
		catch (InvocationTargetException e)
		{
			e.printStackTrace();
			return -1;
		}
	}
	
	
	@SuppressWarnings("unchecked")
	public String getLanDescFromID(int languageType)
		throws Exception
	{
		if (mBestaRealVoice == null)
			return "";
		
		String strTemp;
		
		// Maps an index to the name of a String field on the player class. For example, 2 gives
		// "LANGUAGE_JP" and the field of that name is read. Index 13, negatives and values above
		// 14 throw.
		switch (languageType)
		{
			case 0:
				strTemp = "LANGUAGE_EN";
				break;
			case 1:
				strTemp = "LANGUAGE_CN";
				break;
			case 2:
				strTemp = "LANGUAGE_JP";
				break;
			case 3:
				strTemp = "LANGUAGE_KR";
				break;
			case 4:
				strTemp = "LANGUAGE_TH";
				break;
			case 5:
				strTemp = "LANGUAGE_AR";
				break;		
			case 6:
				strTemp = "LANGUAGE_ES";
				break;
			case 7:
				strTemp = "LANGUAGE_FR";
				break;		
			case 8:
				strTemp = "LANGUAGE_GE";
				break;		
			case 9:
				strTemp = "LANGUAGE_PT";			
				break;		
			case 10:
				strTemp = "LANGUAGE_IT";
				break;		
			case 11:
				strTemp = "LANGUAGE_RU";			
				break;		
			case 12:
				strTemp = "LANGUAGE_VN";
				break;		
			case 14:
				strTemp = "LANGUAGE_ID";			
				break;	
			default:
				throw new Exception("Wrong language type!");				
		}

		try
		{
			// The value is read by reflection, so the text comes from whichever player class was
			// loaded; a name the class lacks yields "".
			return (String) mBestaRealVoice.getDeclaredField(strTemp).get(mBestaRealVoice);
		}
		catch (SecurityException e)
		{
			e.printStackTrace();
			return "";
		}
		catch (NoSuchFieldException e)
		{
			e.printStackTrace();
			return "";
		}
		catch (IllegalArgumentException e)
		{
			e.printStackTrace();
			return "";
		}
	}
	
	
  public String getLanguageString(String strEngName)
  {
		// Whatever id comes back goes to getLanDescFromID. If that id is rejected, the exception
		// is caught and this method returns null, unlike the "" returned for a missing class or
		// field.
		int iLanguageType = EngWindow.getLanguageID(
				strEngName, 
				-1);
		
		try
		{
			return getLanDescFromID(iLanguageType);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return null;
		}
  }
  
  
  /**
   * Null when neither the app class path nor a jar supplied the class; getLanDescFromID checks it
   * for that case.
   */
  private Class mBestaRealVoice;
  private Object mClassInstance;
  private Method mStopPlay,
				 mRealVoicePlay,
				 mIsSpeaking,
				 mCheckKeywordExistence;
  private Method mSetPlayCompleteListener;
  private Class[] interfaces;
  
  final String[] searchPath = {
		"/sdcard/BestaRealVoice.jar",
		"/system/framwork/BestaRealVoice.jar",
		"/sdcard/data/data/besta/voice/BestaRealVoice.jar"
		};
  
  private static DexClassLoader urlCL = null;	
}
