/*
 * Wraps an untyped collection object and calls its isEmpty and iterator methods by reflection,
 * through the class held in JsoupStub.clazzElements, swallowing lookup and invocation exceptions.
 */
package com.dravoro.view.crosssearchwin.sign;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ElementsStub {

	private Object elementsObject = null;
	
	public ElementsStub(Object obj) {
		elementsObject = obj;
	}
	
	public boolean isEmpty() {
		// Defaults to true, so an unset object or class, or a failed lookup or call, reads as
		// empty.
		Boolean resultB = true;
		
		if(elementsObject != null && JsoupStub.clazzElements != null) {
			Method methodIsEmpty = null;
			
			try {
				methodIsEmpty = JsoupStub.clazzElements.getMethod("isEmpty");
			} catch (SecurityException ei) {

			} catch (NoSuchMethodException e) {

			}
			
			if(methodIsEmpty != null) {
				try {
					resultB = (Boolean) methodIsEmpty.invoke(elementsObject);
				} catch (IllegalArgumentException e) {

				} catch (IllegalAccessException e) {

				} catch (InvocationTargetException e) {

				}
			}
			
		}
		
		return resultB;
	}
	
	public Object iterator() {
		Object resultObj = null;
		
		Method methodIterator = null;
		if(elementsObject != null && JsoupStub.clazzElements != null) {
			try {
				methodIterator = JsoupStub.clazzElements.getMethod("iterator");
			} catch (SecurityException ei) {
			} catch (NoSuchMethodException e) {
			}
		}
		
		// A non-null method means the guard above passed, so elementsObject is set here; the raw
		// iterator object is returned, or null on failure.
		if(methodIterator != null) {
			try {
				resultObj = methodIterator.invoke(elementsObject);
			} catch (IllegalArgumentException e) {

			} catch (IllegalAccessException e) {

			} catch (InvocationTargetException e) {

			}
		}
		
		return resultObj;
	}
	
}
