/*
 * Holds the mutable outcome of a subscription check. result starts at -100 and the caller
 * overwrites it, while the string fields come from a userData XML element. readText and
 * readUserData are pull-parser helpers that expect the parser on a start tag and leave it on the
 * matching end tag. That lets a caller keep looping on nextTag() over sibling elements.
 */
package com.dravoro.app.dreye.chinatel;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Auth {
	public int result = -100;
	public String nop = null,subNo = null,transId = null,subType = null;
	public String sac = null;
	public String mac = null;
	/**
	 * Returns "" when the element has no text; otherwise it reads the text and moves on to the end
	 * tag.
	 */
	public static String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
		String result = "";
		if (parser.next() == XmlPullParser.TEXT) {
		    result = parser.getText();
		    parser.nextTag();
		}
		return result;
	}

	/**
	 * Requires the parser to be on userData. It assigns each known child to the field of the same
	 * name and stops when nextTag() reaches userData's end tag.
	 */
	public static void readUserData(XmlPullParser parser, Auth auth) throws XmlPullParserException, IOException {

		parser.require(XmlPullParser.START_TAG,null,"userData");
		parser.nextTag();
	    // One child element is handled per pass, and the same child name met twice overwrites the
	    // earlier value.
	    do {
	    	String name = parser.getName();
	    	if(name.equals("nop")) {
	    		 parser.require(XmlPullParser.START_TAG, null, name);
	    		 auth.nop = readText(parser);
	    	     parser.require(XmlPullParser.END_TAG, null, name);
	    	}
	    	else if(name.equals("subNo")) {
	    		parser.require(XmlPullParser.START_TAG, null, name);
	            auth.subNo = readText(parser);
	            parser.require(XmlPullParser.END_TAG, null, name);
	    	}
	    	else if(name.equals("subType")) {
	    		parser.require(XmlPullParser.START_TAG, null, name);
	            auth.subType = readText(parser);
	            parser.require(XmlPullParser.END_TAG, null, name);
	    	}
	    	else if(name.equals("sac")) {
	    		parser.require(XmlPullParser.START_TAG, null, name);
	            auth.sac = readText(parser);
	            parser.require(XmlPullParser.END_TAG, null, name);
	    	}
	    	else if(name.equals("transId")) {
	    		parser.require(XmlPullParser.START_TAG, null, name);
	            auth.transId = readText(parser);
	            parser.require(XmlPullParser.END_TAG, null, name);
	    	}
	    	else if(name.equals("mac")) {
	    		parser.require(XmlPullParser.START_TAG, null, name);
	            auth.mac = readText(parser);
	            parser.require(XmlPullParser.END_TAG, null, name);
	    	}
	    	else {
	    		parser.require(XmlPullParser.START_TAG,null,name);
	    	    parser.require(XmlPullParser.END_TAG, null, name);
	    	}
	    } while (parser.nextTag() != XmlPullParser.END_TAG);
    }
}
