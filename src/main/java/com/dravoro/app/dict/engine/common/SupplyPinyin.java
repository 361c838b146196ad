/*
 * Loads a helper class by name through reflection and forwards both lookups to its (String, int)
 * methods, taking the int from a field of that class; any failure is printed and gives an empty
 * string.
 */
package com.dravoro.app.dict.engine.common;

import java.lang.reflect.Method;

public class SupplyPinyin
{
	public SupplyPinyin()
	{
		try
		{
			Class[] argsClass = new Class[] { String.class, int.class };
			
			mSupplyPinyin = Class.forName("com.dravoro.testsupplypinyin.SupplyPinyin");
			// If loading or instantiation fails, the instance stays null, so both getters return
			// an empty string early.
			mClassInstance = mSupplyPinyin.newInstance();
			mGetPinyinString = mSupplyPinyin.getDeclaredMethod("getDisplayPinYinString", argsClass);
			mGetZhuyinString = mSupplyPinyin.getDeclaredMethod("getZhuyinString", argsClass);
			
		}
		catch (Exception e) 
		{			
			e.printStackTrace();
		}
	}
	
	public String getPinyinString(String language)
	{
		if (mClassInstance == null)
			return "";
		
		try
		{
			// The CHN field is read from the instance on every call and passed as the int
			// argument.
			return (String) mGetPinyinString.invoke(
					mClassInstance, 
					language, 
					mSupplyPinyin.getDeclaredField(CHN).get(mClassInstance)
					);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return "";
		}
	}
	
	public String getZhuyinString(String language)
	{
		if (mClassInstance == null)
			return "";
		
		try
		{
			return (String) mGetZhuyinString.invoke(
					mClassInstance, 
					language, 
					mSupplyPinyin.getDeclaredField(TW).get(mClassInstance)
					);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return "";
		}
	}
	
	private	 Class 	mSupplyPinyin;
	private	 Object 	mClassInstance;
	private	 Method 	mGetPinyinString;
	private	 Method 	mGetZhuyinString;

	/**
	 * These are field names looked up on the loaded class, not language values.
	 */
	private		 final 	String 	CHN = "LANGTYPE_CN",
								TW = "LANGTYPE_TW";
}
