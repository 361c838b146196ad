/*
 * Wraps an untyped element object and forwards each call, by name and parameter types, to the
 * matching public method of the class held in JsoupStub.clazzElement. Every call repeats the
 * getMethod lookup, then invokes the method on the wrapped object, and the exceptions caught here
 * are swallowed, so failure shows only as the fallback value. Fallbacks are null for Object
 * results and the empty string for String results. after, before and appendText return the wrapped
 * object itself rather than the invoked method's result. Results come back unwrapped, as plain
 * Object values.
 */
package com.dravoro.view.crosssearchwin.sign;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ElementStub {

	private Object elementObject = null;
	
	public ElementStub(Object obj) {
		elementObject = obj;
	}
	
	/**
	 * Returns what the no-argument getAllElements returns for the wrapped object, or null when the
	 * object or class is unset or the call fails.
	 */
	public Object getAllElements() {
		Object resultObj = null;
		if(elementObject != null && JsoupStub.clazzElement != null) {
			
			Method methodGetAllElements = null;
			
			try {
				methodGetAllElements = JsoupStub.clazzElement.getMethod("getAllElements", new Class[]{});
			} catch (SecurityException ei) {

			} catch (NoSuchMethodException e) {

			}
			
			if(methodGetAllElements != null) {
				try {
					resultObj = methodGetAllElements.invoke(elementObject, new Object[0]);
				} catch (IllegalArgumentException e) {

				} catch (IllegalAccessException e) {

				} catch (InvocationTargetException e) {

				}
			}
			
		}
		
		return resultObj;
	}
	
	
	/**
	 * Both strings become the two String arguments of getElementsByAttributeValueStarting, key
	 * first and prefix second. The result is returned raw, or null on any failure.
	 */
	public Object getElementsByAttributeValueStarting(String key, String valuePrefix) {
		Object resultObj = null;
		
		if(elementObject != null && JsoupStub.clazzElement != null) {
			
			Method methodGetElementsByAttributeValueStarting = null;
			
			try {
				methodGetElementsByAttributeValueStarting = JsoupStub.clazzElement.getMethod("getElementsByAttributeValueStarting", new Class[]{String.class, String.class});
			} catch (SecurityException ei) {

			} catch (NoSuchMethodException e) {

			}
			
			if(methodGetElementsByAttributeValueStarting != null) {
				try {
					// The String array is accepted as invoke's Object array, so key "href" and
					// prefix "http" call the method with ("href", "http").
					resultObj = methodGetElementsByAttributeValueStarting.invoke(elementObject, new String[]{key, valuePrefix});
				} catch (IllegalArgumentException e) {

				} catch (IllegalAccessException e) {

				} catch (InvocationTargetException e) {

				}
			}
			
		}
		
		return resultObj;
	}
	
	/**
	 * Calls the no-argument empty method only for its effect on the wrapped object; nothing
	 * reports whether it ran.
	 */
	public void empty() {
		if(elementObject != null && JsoupStub.clazzElement != null) {
			
			Method methodEmpty = null;
			
			try {
				methodEmpty = JsoupStub.clazzElement.getMethod("empty", new Class[]{});
			} catch (SecurityException ei) {

			} catch (NoSuchMethodException e) {

			}
			
			if(methodEmpty != null) {
				try {
					methodEmpty.invoke(elementObject, new Object[0]);
				} catch (IllegalArgumentException e) {

				} catch (IllegalAccessException e) {

				} catch (InvocationTargetException e) {

				}
			}
			
		}
	}
	
	public void text( String value ) {
		if(elementObject != null && JsoupStub.clazzElement != null) {
			
			Method methodText = null;
			
			try {
				// The String parameter type selects the one-argument text overload, unlike text()
				// below, which selects the no-argument one.
				methodText = JsoupStub.clazzElement.getMethod("text", new Class[]{String.class});
			} catch (SecurityException ei) {

			} catch (NoSuchMethodException e) {

			}
			
			if(methodText != null) {
				try {
					// The one-element String array makes value the single argument.
					methodText.invoke(elementObject, new String[]{value});
				} catch (IllegalArgumentException e) {

				} catch (IllegalAccessException e) {

				} catch (InvocationTargetException e) {

				}
			}
			
		}
	}
	
	/**
	 * Passes tag as the only argument of getElementsByTag and returns the result raw, or null on
	 * failure.
	 */
	public Object getElementsByTag( String tag ) {
		Object resultObj = null;
		if(elementObject != null && JsoupStub.clazzElement != null) {
			
			Method methodGetElementsByTag = null;
			
			try {
				methodGetElementsByTag = JsoupStub.clazzElement.getMethod("getElementsByTag", new Class[]{String.class});
			} catch (SecurityException ei) {

			} catch (NoSuchMethodException e) {

			}
			
			if(methodGetElementsByTag != null) {
				try {
					resultObj = methodGetElementsByTag.invoke(elementObject, new Object[]{tag});
				} catch (IllegalArgumentException e) {

				} catch (IllegalAccessException e) {

				} catch (InvocationTargetException e) {

				}
			}
			
		}
		
		return resultObj;
	}
	
	/**
	 * Same pattern as getElementsByTag, with className as the one argument.
	 */
	public Object getElementsByClass( String className ) {
		Object resultObj = null;
		if(elementObject != null && JsoupStub.clazzElement != null) {
			
			Method methodGetElementsByClass = null;
			
			try {
				methodGetElementsByClass = JsoupStub.clazzElement.getMethod("getElementsByClass", 
																				new Class[]{String.class});
			} catch (SecurityException ei) {

			} catch (NoSuchMethodException e) {

			}
			
			if(methodGetElementsByClass != null) {
				try {
					resultObj = methodGetElementsByClass.invoke(elementObject, new Object[]{className});
				} catch (IllegalArgumentException e) {

				} catch (IllegalAccessException e) {

				} catch (InvocationTargetException e) {

				}
			}
			
		}
		
		return resultObj;
	}
	
	/**
	 * The name looked up is getElementById, singular, so the result is whatever that method
	 * returns for id, not necessarily a collection; null on failure.
	 */
	public Object getElementsById( String id ) {
		Object resultObj = null;
		if(elementObject != null && JsoupStub.clazzElement != null) {
			
			Method methodGetElementsById = null;
			
			try {
				methodGetElementsById = JsoupStub.clazzElement.getMethod("getElementById", 
																				new Class[]{String.class});
			} catch (SecurityException ei) {

			} catch (NoSuchMethodException e) {

			}
			
			if(methodGetElementsById != null) {
				try {
					resultObj = methodGetElementsById.invoke(elementObject, new Object[]{id});
				} catch (IllegalArgumentException e) {
	
				} catch (IllegalAccessException e) {
	
				} catch (InvocationTargetException e) {
	
				}
			}
			
		}
		
		return resultObj;
	}
	
	public String attr( String attributeKey ) {
		// Starts as the empty string, so an unset object or class, or a failed lookup or call,
		// yields an empty string; if the invoked method itself returns null, the cast keeps null.
		String resultString = "";
		if(elementObject != null && JsoupStub.clazzElement != null) {
			
			Method methodAttr = null;
			
			try {
				methodAttr = JsoupStub.clazzElement.getMethod("attr", 
																				new Class[]{String.class});
			} catch (SecurityException ei) {

			} catch (NoSuchMethodException e) {

			}
			
			if(methodAttr != null) {
				try {
					resultString = (String) methodAttr.invoke(elementObject, new Object[]{attributeKey});
				} catch (IllegalArgumentException e) {
	
				} catch (IllegalAccessException e) {
	
				} catch (InvocationTargetException e) {
	
				}
			}
			
		}
		
		return resultString;
	}
	
	/**
	 * The wrapped object is returned whether or not the after call ran, so the return value does
	 * not show the call's outcome.
	 */
	public Object after( String str_after ) {
		Object resultObj = elementObject;
		if(elementObject != null && JsoupStub.clazzElement != null) {
			Method methodAfter = null;
			
			try {
				methodAfter = JsoupStub.clazzElement.getMethod("after", 
																				new Class[]{String.class});
			} catch (NoSuchMethodException e) {
	
			}
			
			if(methodAfter != null) {
				try {
					methodAfter.invoke(elementObject, new Object[]{str_after});
				} catch (IllegalArgumentException e) {
	
				} catch (IllegalAccessException e) {
	
				} catch (InvocationTargetException e) {
	
				}
			}
			
		}
		return resultObj;
	}
	
	/**
	 * As in after: str_after is passed to before, and the same wrapped object reference is
	 * returned.
	 */
	public Object before( String str_after ) {
		Object resultObj = elementObject;
		if(elementObject != null && JsoupStub.clazzElement != null) {
			Method methodbefore = null;
			
			try {
				methodbefore = JsoupStub.clazzElement.getMethod("before", 
																				new Class[]{String.class});
			} catch (NoSuchMethodException e) {
	
			}
			
			if( methodbefore != null ) { 
				try {
					methodbefore.invoke(elementObject, new Object[]{ str_after });
				} catch (IllegalArgumentException e) {
	
				} catch (IllegalAccessException e) {
	
				} catch (InvocationTargetException e) {
	
				}
			}
			
		}
		
		return resultObj;
	}
	
	/**
	 * Same shape as before but looks up appendText; the local methodbefore holds the appendText
	 * method.
	 */
	public Object appendText( String str_after ) {
		Object resultObj = elementObject;
		if(elementObject != null && JsoupStub.clazzElement != null) {
			Method methodbefore = null;
			
			try {
				methodbefore = JsoupStub.clazzElement.getMethod("appendText", 
																				new Class[]{String.class});
			} catch (NoSuchMethodException e) {
	
			}
			
			if( methodbefore != null ) { 
				try {
					methodbefore.invoke(elementObject, new Object[]{ str_after });
				} catch (IllegalArgumentException e) {
	
				} catch (IllegalAccessException e) {
	
				} catch (InvocationTargetException e) {
	
				}
			}
			
		}
		
		return resultObj;
	}
	
	/**
	 * getMethod with no parameter types selects the no-argument text overload. The result is an
	 * empty string on failure, or null if the method returns null.
	 */
	public String text() {
		String resultString = "";
		if(elementObject != null && JsoupStub.clazzElement != null) {
			Method methodtext = null;
			
			try {
				methodtext = JsoupStub.clazzElement.getMethod("text");
			} catch (SecurityException ei) {
			} catch (NoSuchMethodException e) {
			}
			
			if( methodtext != null ) { 
				try {
					resultString = (String) methodtext.invoke(elementObject);
				} catch (IllegalArgumentException e) {
	
				} catch (IllegalAccessException e) {
	
				} catch (InvocationTargetException e) {
	
				}
			}
			
		}
		
		return resultString;
	}
}
