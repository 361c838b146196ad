/*
 * Loads jsoup classes through reflection, from another package's code when that package is signed
 * with the same key, and otherwise from the caller's own class loader. A call to parseBodyFragment
 * first refreshes the cached classes and then invokes the static jsoup parser by reflection,
 * returning null on any failure.
 */
package com.dravoro.view.crosssearchwin.sign;

import android.content.Context;
import android.content.pm.PackageManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class JsoupStub {

	public static Context context = null;
	public static Context c = null;
	public static final String RETRIEVAL_PKG_NAME = "com.dravoro.app.retrievaldict";

	public static Class clazzJsoup = null;
	public static Class clazzDocument = null;
	public static Class clazzElement = null;
	public static Class clazzElements = null;
	
	private static void initClass(Context context) {
		// The class loading is cached against the last Context object and runs again only when a
		// different instance is passed in.
		if (JsoupStub.context != context) {
			JsoupStub.context = context;
			try {
				if (context.getPackageManager().checkSignatures(context.getPackageName(),
						RETRIEVAL_PKG_NAME) != PackageManager.SIGNATURE_MATCH) {
					c = context;
				} else {
				// Signatures match here, so the package context is created with its code included,
				// and its class loader then reads classes from that package.
				c = context.createPackageContext(
						RETRIEVAL_PKG_NAME,
						Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
				}
			} catch (PackageManager.NameNotFoundException ex) {
				// The package is not installed, so classes load from the caller's own loader.
				c = context;
			}
			
			if(c != null) {
				try {
					clazzJsoup = c.getClassLoader().loadClass("org.jsoup.Jsoup");
					clazzDocument = c.getClassLoader().loadClass("org.jsoup.nodes.Document");
					clazzElement = c.getClassLoader().loadClass("org.jsoup.nodes.Element");
					clazzElements = c.getClassLoader().loadClass("org.jsoup.select.Elements");
				} catch (ClassNotFoundException e) {
					// If any one class is missing, all four are reset, so callers never see a
					// partial set.
					clazzJsoup = null;
					clazzDocument = null;
					clazzElement = null;
					clazzElements = null;
				}
			}
		}
	}
	
	public static Object parseBodyFragment( Context context, String bodyStr ) {
		Object resultObj = null;
		
		initClass(context);
		
		Method parseStubMethod = null;
		try {
			parseStubMethod = clazzJsoup == null ? null : clazzJsoup.getMethod(
					"parseBodyFragment", new Class[] { String.class });
		} catch (SecurityException ei) {

		} catch (NoSuchMethodException ei) {

		}
		
		if(parseStubMethod != null) {
			try {
				// The method is static, so the receiver is null; the result is a Document object,
				// or null if the lookup or the call failed.
				resultObj = parseStubMethod.invoke(null, bodyStr);
			} catch (IllegalArgumentException e) {

			} catch (IllegalAccessException e) {

			} catch (InvocationTargetException e) {

			}
		}
		
		return resultObj;
	}
	
	
}
