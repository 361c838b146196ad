/*
 * Integer codes for a carrier check: Success is 0, socketerr -1 marks a socket failure, and the
 * rest choose error texts in Hamipass.onPostExecute.
 */
package com.dravoro.app.dreye.chinatel;

public class Result {
	public final static int socketerr = -1;
	public final static int Success = 0;
	public final static int AuthCSError = 1;
	public final static int IcpCSError = 2;
	public final static int Error = 99;
	public final static int LdapError = 50;
	public final static int LdapproError = 51;
	public final static int MsisdnError = 11;
	public final static int SubNoError = 12;
	public final static int No4GError = 13;
	public final static int PassError = 14;
	public final static int AppidError = 15;
	public final static int NoRentError = 16;

}
