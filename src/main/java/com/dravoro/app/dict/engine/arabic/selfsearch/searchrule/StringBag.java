/*
 * A mutable holder that lets ReadOnLine hand back a decoded line through a parameter.
 */
package com.dravoro.app.dict.engine.arabic.selfsearch.searchrule;

class StringBag
{
	String value = "";
	
	
	String GetString()
	{
		return value;
	}
	
	void SetString(String str)
	{
		value = str;
	}
}
