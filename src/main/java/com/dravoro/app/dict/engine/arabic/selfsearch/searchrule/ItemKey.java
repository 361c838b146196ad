/*
 * Holds a key string, a primary code and a secondary code that can be built one character at a
 * time, and two filter strings. The setters keep the cached lengths of the key and codes in step.
 */
package com.dravoro.app.dict.engine.arabic.selfsearch.searchrule;

class ItemKey
{
	String key = ""; 
	String code = ""; 
	String seccode = "";  
	String filterkey_fir; 
	String filterkey_sec; 
	int length; 
	int codelength; 
	int seccodelength; 
	
	void setKey(String key)
	{
		this.key = key;
		length = key.length();
	}
	String getKey()
	{
		return key;
	}
	
	void appendCode(String code)
	{
		// Only the first character of the argument is added, so an empty string throws
		// StringIndexOutOfBoundsException. The cached length is refreshed after each append.
		this.code = this.code + code.charAt(0);
		codelength = this.code.length();
	}
	
	void setCode(String code)
	{
		this.code = code;
		codelength = code.length();
		
	}
	String getCode()
	{
		return code;
	}

	void appendSecCode(String code)
	{
		// Follows the same one-character rule as appendCode, applied to the secondary code.
		this.seccode = this.seccode + code.charAt(0);
		seccodelength = this.seccode.length();
	}
	
	void setSecCode(String code)
	{
		this.seccode = code;
		seccodelength = code.length();
	}
	
	
	String getSecCode()
	{
		return seccode;
	}
	
	void setFilterStr(String str)
	{
		this.filterkey_fir = str;
	}
	
	String getFilterStr()
	{
		return filterkey_fir;
	}
	
	void setSecFilterStr(String str)
	{
		this.filterkey_sec = str;
	}
	
	String getSecFilterStr()
	{
		return filterkey_sec;
	}
	
	int getKeyLength()
	{
		return length;
	}
	
	int getCodeLength()
	{
		return codelength;
	}
	
	int getSecCodeLength()
	{
		return seccodelength;
	}
}
