/*
 * Wraps an untyped document object and calls its no-argument body method by reflection, through
 * the class held in JsoupStub.clazzDocument. A null object, an unset class, or any lookup or
 * invocation failure makes body return null.
 */
package com.dravoro.view.crosssearchwin.sign;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DocumentStub {

	private Object documentObject = null;
	
	public DocumentStub(Object object) {
		documentObject = object;
	}
	
	public Object body() {
		Object resultObj = null;
		if(documentObject != null && JsoupStub.clazzDocument != null) {
			
			Method methodBody = null;
			
			try {
				Class[] arg0 = new Class[0];
				methodBody = JsoupStub.clazzDocument.getMethod("body", arg0);
			} catch (SecurityException ei) {
				
			} catch (NoSuchMethodException e) {
				
			}
			
			if(methodBody != null) {
				try {
					resultObj = methodBody.invoke(documentObject, new Object[0]);
				} catch (IllegalArgumentException e) {

				} catch (IllegalAccessException e) {

				} catch (InvocationTargetException e) {

				}
			}
			
		}
		
		return resultObj;
	}
	
}
