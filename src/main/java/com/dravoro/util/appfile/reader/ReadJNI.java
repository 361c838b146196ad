/*
 * Loads the native DataDecoder library when the class initialises and declares its native methods.
 */
package com.dravoro.util.appfile.reader;

public class ReadJNI 
{
	static{
		System.loadLibrary( "DataDecoder" );	

	}
	public native String JniTest();
	public native int uniDecode(Reader reader, int nRefCode, byte[] data, int len, byte bpos, byte epos);
	

}
