/*
 * Wraps an instance of a class loaded by name and sets its properties through reflection, so this
 * code runs whether or not that class is present. The constructor creates the instance and sets
 * its stub-call flag. If loading fails, both fields stay null and every setter returns without
 * effect. Setters go through set, which looks up a public method by exact name and parameter type
 * and logs failures instead of throwing them. Callers fill the object through the setters and hand
 * getThis() to the popup.
 */
package com.dravoro.app.dict.engine.common;

import android.content.Context;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Reflective front of com.dravoro.view.crosssearchwin.CrossSearchInfo, the request handed to
 * the cross-search popup (RetrievalPopUpWindowStub); without that class every call does nothing.
 */
public class CrossSearchInfoStub
{
	private static final String INFO_CLASS = "com.dravoro.view.crosssearchwin.CrossSearchInfo";
	private static final String FINISH_CLASS = "com.dravoro.view.crosssearchwin.RealVoicePronounce$PronounceFinish";

	/**
	 * Set together with mInfo, and cleared together with it when loading fails.
	 */
	private Class<?> mInfoClass;
	private Object mInfo;

	public CrossSearchInfoStub()
	{
		try
		{
			mInfoClass = Class.forName(INFO_CLASS);
			mInfo = mInfoClass.newInstance();
			set("setStubCall", boolean.class, true);
		}
		catch (Exception e)
		{
			System.out.println("Oops! No CrossSearchInfo!");
			mInfoClass = null;
			mInfo = null;
		}
	}

	/**
	 * The wrapped CrossSearchInfo (null without it).
	 */
	public Object getThis()
	{
		return mInfo;
	}

	/**
	 * A static int of CrossSearchInfo by name, -1 if there is none.
	 */
	public int getConstValue(String name)
	{
		if (mInfoClass == null)
			return -1;
		try
		{
			// getInt(null) reads a static field; a missing or non-int field lands in the catch and
			// gives -1.
			return mInfoClass.getField(name).getInt(null);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return -1;
		}
	}

	public int ARG_PRONOUNCE()
	{
		return getConstValue("ARG_PRONOUNCE");
	}

	private void set(String name, Class<?> type, Object value)
	{
		if (mInfo == null)
			return;
		try
		{
			// getMethod needs the exact declared parameter type, so the int setters pass int.class
			// with a boxed value, which invoke unboxes.
			Method method = mInfoClass.getMethod(name, type);
			method.invoke(mInfo, value);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void setContext(Context context)
	{
		set("setContext", Context.class, context);
	}

	public void setSearchContent(String content)
	{
		set("setSearchContent", String.class, content);
	}

	public void setSearchLayer(int layer)
	{
		set("setSearchLayer", int.class, layer);
	}

	public void setArgument(int argument)
	{
		set("setArgument", int.class, argument);
	}

	public void setHtml(String html)
	{
		set("setHtml", String.class, html);
	}

	public void setSearchPkgName(String pkgName)
	{
		set("setSearchPkgName", String.class, pkgName);
	}

	public void setRemoveApList(String list)
	{
		set("setRemoveApList", String.class, list);
	}

	public void setDefaultParaphraseLan(String lan)
	{
		set("setDefaultParaphraseLan", String.class, lan);
	}

	public void setDefaultLabelDictPath(String path)
	{
		set("setDefaultLabelDictPath", String.class, path);
	}

	public void setCantoneseStyle(int style)
	{
		set("setCantoneseStyle", int.class, style);
	}

	public void setCantoneseList(String list)
	{
		set("setCantoneseList", String.class, list);
	}

	/**
	 * range is a com.dravoro.view.crosssearchwin.MarkRange (or null).
	 */
	public void setMarkRange(Object range)
	{
		if (mInfo == null)
			return;
		// The method is matched by name only, because the parameter's class is not referenced
		// here; the first method named setMarkRange is called, and the loop stops.
		for (Method method : mInfoClass.getMethods())
		{
			if (method.getName().equals("setMarkRange"))
			{
				try
				{
					method.invoke(mInfo, range);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				return;
			}
		}
	}

	/**
	 * handler answers the popup's RealVoicePronounce.PronounceFinish.finish().
	 */
	public void setPronounceFinish(InvocationHandler handler)
	{
		if (mInfo == null)
			return;
		try
		{
			Class<?> finish = Class.forName(FINISH_CLASS);
			// The proxy implements the interface loaded by name and routes each call on it to
			// handler.
			Object proxy = Proxy.newProxyInstance(finish.getClassLoader(), new Class<?>[] { finish }, handler);
			set("setPronounceFinish", finish, proxy);
		}
		catch (ClassNotFoundException e)
		{
			e.printStackTrace();
		}
	}
}
