/*
 * Builds per-character tables for an HTML fragment and reads the current text selection from a
 * WebView. The constructor parses the markup once for each distinct string. htmlInfoInit strips
 * ruby-text, pop-list and display:none content and fills htmlIndexMap, htmlInfo and readContent.
 * handleHtmlTag then wraps tagged elements' text in marker strings, getAttr finds those markers in
 * the body text to record attribute indexes on each HtmlInfo, and the markers are cut out again.
 * All results live in static fields, so every instance shares them and a new markup string
 * replaces them; the static WebView methods reach hidden methods through reflection chosen by
 * FontConfig.getSDKVersionNumber(), while getJSMarkRange works from StartSel/EndSel markup
 * instead.
 */
package com.dravoro.view.crosssearchwin.sign;

import android.content.Context;
import android.webkit.WebView;

import com.dravoro.view.crosssearchwin.MarkRange;
import com.dravoro.view.crosssearchwin.tools.FontConfig;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;

public class SignHelper {
	/**
	 * Last markup handed to the constructor; it is static so that a later instance with an equal
	 * string skips reparsing and keeps the tables below.
	 */
	private static String html = null;
	/**
	 * One entry per char of readContent, in order, whitespace included; getAttr writes attribute
	 * indexes into entries by their position in the marker-free body text. Null when the body has
	 * no text.
	 */
	public static ArrayList<HtmlInfo> htmlInfo = null;
	/**
	 * Distinct attribute values met by getAttr; the index fields of HtmlInfo hold positions in
	 * this list. Reset to empty by each htmlInfoInit that finds text.
	 */
	public static ArrayList<String> htmlAttr = null;
	/**
	 * For the n-th visible non-whitespace char, its index among all non-whitespace chars including
	 * those hidden by display:none; visible "ab", hidden "cd", visible "e" gives [0, 1, 4]. Only
	 * replaced when the body has text.
	 */
	public static ArrayList<Integer> htmlIndexMap = null;
	public static boolean is14dict = false;
	/**
	 * Body text after hidden parts are emptied; set by htmlInfoInit, or to "" by handleHtml when
	 * there is none.
	 */
	public static String readContent = null;
	
	/**
	 * Stands in for spaces inside PRONOUCE_LIST values while they sit in the marked text;
	 * correctContentAttr turns it back into SPACE.
	 */
	public static final char REPLACE_SPACE = 1;
	/**
	 * Every whitespace test here is <= SPACE, so control chars count as whitespace too.
	 */
	public static final char SPACE = 32;
	
	/**
	 * Selects which HtmlInfo field getAttr fills; SUP and SUB share bpscriptIndex.
	 */
	public static final int BESTA_TYPE_PRON_LIST = 2;
	public static final int BESTA_TYPE_LAN = 1;
	public static final int BESTA_TYPE_FONT_COLOR = 5;
	public static final int BESTA_TYPE_SUP = 3;
	public static final int BESTA_TYPE_SUB = 4;
	
	/**
	 * Number of superclass steps taken from the view's class on SDKs before 16; 0 keeps the
	 * runtime class.
	 */
	public static final int WEB_VIEW_STYLE_DEFAULT = 0;
	
	public static MarkRange currentMarkRange = null;
	
	//---------------------------------下列标记请勿修改---------------------------------
	public static final String BESTA_HIDE_TAG = "HIDE";
	public static final String BESTA_HIDE_TAG_VALUE = "HIDE";
	/**
	 * Each triple brackets an element's text as begin + attribute value + attr-end + text +
	 * content-end; the code searches for them literally, so page text is taken not to contain
	 * them.
	 */
	public static final String BESTA_HIDE_ATTR_CONTENT_BEGIN = "@besta_hide1@";
	public static final String BESTA_HIDE_ATTR_END = "@besta_hide2@";
	public static final String BESTA_HIDE_CONTENT_END = "@besta_hide3@";
	
	public static final String BESTA_LAN_TAG = "LANGUAGE";
	public static final String BESTA_LAN_TAG_TYPE = "type";
	public static final String BESTA_LAN_ATTR_CONTENT_BEGIN = "@besta_lan1@";
	public static final String BESTA_LAN_ATTR_END = "@besta_lan2@";
	public static final String BESTA_LAN_CONTENT_END = "@besta_lan3@";
	
	public static final String BESTA_PRON_LIST_TAG = "PRONOUCE_LIST";
	public static final String BESTA_PRON_LIST_TAG_OLD = "PRNOUCE_LIST";
	public static final String BESTA_PRON_LIST_TAG_VALUE = "value";
	public static final String BESTA_PRON_LIST_VALUE_CONTENT_BEGIN = "@besta_pron1@";
	public static final String BESTA_PRON_LIST_VALUE_END = "@besta_pron2@";
	public static final String BESTA_PRON_LIST_CONTENT_END = "@besta_pron3@";
	
	public static final String BESTA_SELECT_START_CLASS = "StartSel";
	/**
	 * getJSMarkRange replaces the content of StartSel and EndSel elements with these two strings
	 * and then locates them in the body text.
	 */
	public static final String BESTA_SELECT_START = "@besta_select_start@";
	public static final String BESTA_SELECT_END_CLASS = "EndSel";
	public static final String BESTA_SELECT_END = "@besta_select_end@";
	
	public static final String BESTA_SUB_TAG = "SUB";
	public static final String BESTA_SUB_TAG_VALUE = "SUB";
	public static final String BESTA_SUB_ATTR_CONTENT_BEGIN = "@besta_sub1@";
	public static final String BESTA_SUB_ATTR_END = "@besta_sub2@";
	public static final String BESTA_SUB_CONTENT_END = "@besta_sub3@";
	
	public static final String BESTA_SUP_TAG = "SUP";
	public static final String BESTA_SUP_TAG_VALUE = "SUP";
	public static final String BESTA_SUP_ATTR_CONTENT_BEGIN = "@besta_sup1@";
	public static final String BESTA_SUP_ATTR_END = "@besta_sup2@";
	public static final String BESTA_SUP_CONTENT_END = "@besta_sup3@";
		
	
	private Context context;
	/**
	 * True when the constructor's markup equals the stored one, in which case handleHtml is
	 * skipped.
	 */
	private boolean isSame = false;
	
	
	/**
	 * An equal string skips handleHtml and leaves the static tables as they are; any other
	 * non-null value is stored and parsed. When nothing is stored yet and the argument is null or
	 * empty, html stays unset while handleHtml still runs.
	 */
	public SignHelper(Context context, String html) {
		this.context = context;
		
		if (SignHelper.html != null) {
			if (SignHelper.html.equals(html)) {
				isSame = true;
			} else {
				isSame = false;
				SignHelper.html = html;
			}
		} else {
			if (html != null && !html.equals("")) {
				isSame = false;
				SignHelper.html = html;
			}
		}
		
		if (!isSame) {
			handleHtml();
		}
	}
	
	/**
	 * Works in three passes over the elements named tag. First it wraps each one's text as begin +
	 * attribute + attr-end + text + content-end. Next it hands the whole body text to getAttr, so
	 * the marked spans write an attribute index into htmlInfo. Last it cuts the markers out of
	 * each element so the next call sees plain text. Elements with an empty attribute or empty
	 * text are neither marked nor stripped, keeping both loops in step. handleHtml ignores the
	 * returned text.
	 */
	private String handleHtmlTag(Object node, String tag, String tagAttr, String signContentBegin, String signAttrEnd, String signContentEnd, int signType) {
		String returnContent = "";
		
		if (node != null) {
			ElementStub element = new ElementStub(node);
			
			Object elements = element.getElementsByTag(tag);
			if (tag.equals(BESTA_PRON_LIST_TAG) && elements != null && new ElementsStub(elements).isEmpty()) {
				// fall back to the old misspelled tag name
				elements = element.getElementsByTag(BESTA_PRON_LIST_TAG_OLD);
			}
			
			if (elements != null) {
				ElementsStub eElements = new ElementsStub(elements);
				if (!eElements.isEmpty()) {
					Iterator<?> iterator = (Iterator<?>) eElements.iterator();
					while (iterator.hasNext()) {
						ElementStub eStub = new ElementStub(iterator.next());
						String attrValue = eStub.attr(tagAttr);
						// Spaces become REPLACE_SPACE before the value enters the text; getAttr
						// restores them through correctContentAttr before storing the value.
						if (signType == BESTA_TYPE_PRON_LIST) {
							StringBuffer buffer = new StringBuffer(attrValue);
							for (int i = 0; i < buffer.length(); i++) {
								if (buffer.charAt(i) == SPACE) {
									buffer.setCharAt(i, REPLACE_SPACE);
								}
							}
							attrValue = buffer.toString();
						}
						
						if (attrValue != null && !attrValue.equals("")) {
							String beginTagString = signContentBegin + attrValue + signAttrEnd;
							
							String text = eStub.text();
							if (text != null && !text.equals("")) {
								eStub.text(beginTagString + text + signContentEnd);
							}
						}
					}
					
					// Reading the body text after marking gives getAttr every marker in document
					// order.
					String text = element.text();
					if (text != null && !text.equals("")) {
						StringBuffer buffer = new StringBuffer(text);
						getAttr(buffer, signContentBegin, signAttrEnd, signContentEnd, signType);
						returnContent = buffer.toString();
					}
					
					// strip the markers again from each element
					iterator = (Iterator<?>) eElements.iterator();
					while (iterator.hasNext()) {
						ElementStub eStub = new ElementStub(iterator.next());
						String attrValue = eStub.attr(tagAttr);
						String eleText = eStub.text();
						if (!(attrValue == null || attrValue.equals("") || eleText == null || eleText.equals(""))) {
							StringBuffer buffer = new StringBuffer(eleText);
							// Removes the begin marker; what follows is the attribute value and
							// then signAttrEnd.
							buffer.delete(0, signContentBegin.length());
							// For pronunciation lists the value is skipped by deleting two chars
							// and then every char up to the next '@', the start of signAttrEnd,
							// rather than by attrValue.length(); the value is expected to have at
							// least two chars and no '@' after them.
							if (signType == BESTA_TYPE_PRON_LIST) {
								buffer.deleteCharAt(0);
								buffer.deleteCharAt(0);
								while (buffer.charAt(0) != '@') {
									buffer.deleteCharAt(0);
								}
							} else {
								buffer.delete(0, attrValue.length());
							}
							buffer.delete(0, signAttrEnd.length());
							// Drops content-end and anything after it, leaving the element's
							// original text.
							buffer.delete(buffer.indexOf(signContentEnd), buffer.length());
							eStub.text(buffer.toString());
						}
					}
				}
			}
		}
		
		return returnContent;
	}
	
	/**
	 * Same three passes as the other overload, except that tagAttr is written as a fixed label and
	 * no attribute is read, so every matched element maps to one htmlAttr entry such as "SUP". The
	 * position of the int parameter is what tells the two overloads apart.
	 */
	private String handleHtmlTag(Object node, int signType, String tag, String tagAttr, String signContentBegin, String signAttrEnd, String signContentEnd) {
		String returnContent = "";
		
		if (node != null) {
			ElementStub element = new ElementStub(node);
			
			Object elements = element.getElementsByTag(tag);
			if (elements != null) {
				ElementsStub eElements = new ElementsStub(elements);
				if (!eElements.isEmpty()) {
					Iterator<?> iterator = (Iterator<?>) eElements.iterator();
					while (iterator.hasNext()) {
						ElementStub eStub = new ElementStub(iterator.next());
						
						if (tagAttr != null && !tagAttr.equals("")) {
							String beginTagString = signContentBegin + tagAttr + signAttrEnd;
							
							String text = eStub.text();
							if (text != null && !text.equals("")) {
								eStub.text(beginTagString + text + signContentEnd);
							}
						}
					}
					
					String text = element.text();
					if (text != null && !text.equals("")) {
						StringBuffer buffer = new StringBuffer(text);
						getAttr(buffer, signContentBegin, signAttrEnd, signContentEnd, signType);
						returnContent = buffer.toString();
					}
					
					iterator = (Iterator<?>) eElements.iterator();
					while (iterator.hasNext()) {
						ElementStub eStub = new ElementStub(iterator.next());
						String eleText = eStub.text();
						if (!(tagAttr == null || tagAttr.equals("") || eleText == null || eleText.equals(""))) {
							StringBuffer buffer = new StringBuffer(eleText);
							buffer.delete(0, signContentBegin.length());
							// tagAttr is the very string that was inserted, so its length removes
							// it exactly.
							buffer.delete(0, tagAttr.length());
							buffer.delete(0, signAttrEnd.length());
							buffer.delete(buffer.indexOf(signContentEnd), buffer.length());
							eStub.text(buffer.toString());
						}
					}
				}
				
			}
		}
		
		return returnContent;
	}
	
	/**
	 * Edits the parsed body in place and fills the static tables in this order: clear pop-list and
	 * rt content, wrap display:none text in hide markers, build htmlIndexMap from the marked text,
	 * empty the hidden elements, then build htmlInfo and readContent from what remains. The later
	 * handleHtmlTag passes read the same edited body, so their text positions match htmlInfo.
	 */
	private void htmlInfoInit(Object node) {
		ElementsStub elets = null;
		
		if (node != null) {
			ElementStub element = new ElementStub(node);
			
			// Pop-list and ruby-text (rt) content is cleared before any text is read, so neither
			// table counts it.
			Object elements = element.getElementsByClass("StylePopList");
			if (elements != null) {
				elets = new ElementsStub(elements);
				
				if (!elets.isEmpty()) {
					Iterator<?> iterator = (Iterator<?>) elets.iterator();
					while (iterator.hasNext()) {
						ElementStub eStub = new ElementStub(iterator.next());
						eStub.empty();
						eStub.text("");
					}
				}
			}
			
			elements = element.getElementsByTag("rt");
			if (elements != null) {
				elets = new ElementsStub(elements);
				if (!elets.isEmpty()) {
					Iterator<?> iterator = (Iterator<?>) elets.iterator();
					while (iterator.hasNext()) {
						ElementStub eStub = new ElementStub(iterator.next());
						eStub.empty();
						eStub.text("");
					}
				}
			}
			
			// Only elements whose style starts with "display:" and contains "none" are wrapped;
			// their text stays between hide markers until htmlIndexMap is built.
			elements = element.getElementsByAttributeValueStarting("style", "display:");
			if (elements != null) {
				elets = new ElementsStub(elements);
				if (!elets.isEmpty()) {
					Iterator<?> iterator = (Iterator<?>) elets.iterator();
					while (iterator.hasNext()) {
						ElementStub eStub = new ElementStub(iterator.next());
						String attrValue = eStub.attr("style");
						if (attrValue != null && attrValue.contains("none")) {
							String text = eStub.text();
							text = BESTA_HIDE_ATTR_CONTENT_BEGIN + text + BESTA_HIDE_CONTENT_END;
							eStub.text(text);
						}
					}
				}
			}
			
			String text = element.text();
			if (text != null && !text.equals("")) {
				StringBuffer buffer = new StringBuffer(text);
				
				// map visible characters to their effective index, skipping hidden content
				htmlIndexMap = new ArrayList<Integer>();
				// iEff counts non-whitespace chars with hidden ones included; only visible ones
				// are recorded.
				int iEff = -1;
				String beginHide = BESTA_HIDE_ATTR_CONTENT_BEGIN;
				String endHide = BESTA_HIDE_CONTENT_END;
				int indexHide = buffer.indexOf(beginHide);
				for (int i = 0; i < buffer.length(); i++) {
					if (buffer.charAt(i) <= SPACE) {
						continue;
					}
					// At a hide marker, the hidden non-whitespace chars are counted into iEff
					// without being recorded, then i jumps to the last char of the end marker so
					// the loop's i++ resumes just after it.
					if (indexHide >= 0 && indexHide == i) {
						int indexEnd = buffer.indexOf(endHide, indexHide);
						int beginCount = beginHide.length();
						int beginIndex = i + beginCount;
						int endIndex = indexEnd;
						String sub = buffer.substring(beginIndex, endIndex);
						if (sub != null && !sub.equals("")) {
							for (int j = 0; j < sub.length(); j++) {
								if (sub.charAt(j) <= SPACE) {
									continue;
								}
								iEff++;
							}
						}
						i = indexEnd + endHide.length() - 1;
						indexHide = buffer.indexOf(beginHide, i - 1);
						continue;
					}
					iEff++;
					htmlIndexMap.add(iEff);
				}
			}
			
			// elets holds the last non-null element list queried above
			if (elets != null && !elets.isEmpty()) {
				Iterator<?> iterator = (Iterator<?>) elets.iterator();
				while (iterator.hasNext()) {
					ElementStub eStub = new ElementStub(iterator.next());
					String attrValue = eStub.attr("style");
					// Emptying the hidden elements here means the content read below holds only
					// visible text.
					if (attrValue != null && attrValue.contains("none")) {
						eStub.empty();
						eStub.text("");
					}
				}
			}
			
			String content = element.text();
			if (content == null || content.equals("")) {
				htmlInfo = null;
			} else {
				htmlInfo = new ArrayList<HtmlInfo>();
				htmlAttr = new ArrayList<String>();
				
				// Each char gets an entry, so list positions equal char positions in content; only
				// non-whitespace entries get effectiveIndex and mChar, e.g. "a b" gives a at 0, an
				// unset entry for the space, and b at 1.
				int iEff = -1;
				for (int i = 0; i < content.length(); i++) {
					HtmlInfo info = new HtmlInfo();
					if (content.charAt(i) > SPACE) {
						iEff++;
						info.effectiveIndex = iEff;
						info.mChar = content.charAt(i);
					}
					htmlInfo.add(info);
					// When FontConfig.isCharUCS5 accepts this char with the next one, the next
					// char gets its own entry at once and i moves past it; that entry always gets
					// mChar but gets an effectiveIndex only if it is non-whitespace and the SDK is
					// 16 or higher.
					if (i < content.length() - 1 && FontConfig.isCharUCS5(content.charAt(i), content.charAt(i + 1))) {
						info = new HtmlInfo();
						if (content.charAt(i + 1) > SPACE && FontConfig.getSDKVersionNumber() >= 16) {
							iEff++;
							info.effectiveIndex = iEff;
						}
						info.mChar = content.charAt(i + 1);
						htmlInfo.add(info);
						i++;
					}
				}
				
				SignHelper.readContent = content;
			}
		} else {
			// A null node leaves htmlInfo null, which makes handleHtml skip the tag passes.
			htmlInfo = null;
		}
	}
	
	/**
	 * htmlInfoInit must run first because it resets htmlAttr and builds htmlInfo, which getAttr
	 * indexes into. Each pass removes its markers before the next reads the body text, and each
	 * fills only its own HtmlInfo field, so one char can carry pronunciation, script and language
	 * indexes at once.
	 */
	private void handleHtml() {
		Object document = JsoupStub.parseBodyFragment(this.context, html);
		DocumentStub doc = new DocumentStub(document);
		Object body = doc.body();
		
		htmlInfoInit(body);
		
		if (htmlInfo != null) {
			handleHtmlTag(body, BESTA_PRON_LIST_TAG, BESTA_PRON_LIST_TAG_VALUE, BESTA_PRON_LIST_VALUE_CONTENT_BEGIN, BESTA_PRON_LIST_VALUE_END, BESTA_PRON_LIST_CONTENT_END, BESTA_TYPE_PRON_LIST);
			
			handleHtmlTag(body, BESTA_TYPE_SUP, BESTA_SUP_TAG, BESTA_SUP_TAG_VALUE, BESTA_SUP_ATTR_CONTENT_BEGIN, BESTA_SUP_ATTR_END, BESTA_SUP_CONTENT_END);
			
			handleHtmlTag(body, BESTA_TYPE_SUB, BESTA_SUB_TAG, BESTA_SUB_TAG_VALUE, BESTA_SUB_ATTR_CONTENT_BEGIN, BESTA_SUB_ATTR_END, BESTA_SUB_CONTENT_END);
			
			handleHtmlTag(body, BESTA_LAN_TAG, BESTA_LAN_TAG_TYPE, BESTA_LAN_ATTR_CONTENT_BEGIN, BESTA_LAN_ATTR_END, BESTA_LAN_CONTENT_END, BESTA_TYPE_LAN);
			
		} else {
			// With no body text, readContent is cleared rather than keeping the previous markup's
			// text.
			SignHelper.readContent = "";
		}
	}
	
	/**
	 * Deletes every char <= SPACE in place; i steps back after each deletion so the char that
	 * moved into slot i is tested too, e.g. " a  b" becomes "ab".
	 */
	public void clearString(StringBuffer buffer) {
		for (int i = 0; i < buffer.length(); i++) {
			if (buffer.charAt(i) <= SPACE) {
				buffer.deleteCharAt(i);
				i--;
			}
		}
	}
	
	/**
	 * For each begin marker, the value between begin and end is looked up in htmlAttr, added if
	 * new, and the signLength chars of element text between end and sign get that index. Sign is
	 * deleted before the begin block so indexBegin stays valid; after both deletions the element
	 * text starts at indexBegin, and since earlier markers are already gone, indexBegin + i is
	 * that char's position in htmlInfo.
	 */
	private void getAttr(StringBuffer buffer, String begin, String end, String sign, int signType) {
		int indexBegin = buffer.indexOf(begin);
		while (indexBegin != -1) {
			String attrValue = "";
			
			int indexEnd = buffer.indexOf(end, indexBegin);
			int indexSign = buffer.indexOf(sign, indexBegin);
			// Example: "x@besta_sup1@SUP@besta_sup2@2@besta_sup3@" gives indexBegin 1, indexEnd
			// 16, indexSign 29 and signLength 29 - 16 - 12 = 1, so htmlInfo[1], the '2', gets the
			// index of "SUP" and the buffer becomes "x2".
			int signLength = indexSign - indexEnd - end.length();
			
			attrValue = buffer.substring(indexBegin + begin.length(), indexEnd);
			if (signType == BESTA_TYPE_PRON_LIST) {
				attrValue = correctContentAttr(attrValue);
			}
			
			// A value seen again reuses its first position in htmlAttr.
			int attrIndex = htmlAttr.indexOf(attrValue);
			if (attrIndex < 0) {
				htmlAttr.add(attrValue);
				attrIndex = htmlAttr.indexOf(attrValue);
			}
			for (int i = 0; i < signLength; i++) {
				HtmlInfo info = htmlInfo.get(indexBegin + i);
				switch (signType) {
				case BESTA_TYPE_LAN:
					// Chars that FontConfig.isCharNotUseAsLan flags get -1 instead of the
					// language's index.
					if (FontConfig.isCharNotUseAsLan(info.mChar)) {
						info.lanTypeAttrIndex = -1;
					} else {
						info.lanTypeAttrIndex = attrIndex;
					}
					break;
				case BESTA_TYPE_PRON_LIST:
					info.pronListValueAttrIndex = attrIndex;
					break;
				case BESTA_TYPE_SUP:
				case BESTA_TYPE_SUB:
					info.bpscriptIndex = attrIndex;
					break;
				}
			}
			buffer.delete(indexSign, indexSign + sign.length());
			buffer.delete(indexBegin, indexEnd + end.length());
			// The next search starts just before indexBegin, where the following text now begins;
			// StringBuffer.indexOf treats a negative start as 0.
			indexBegin = buffer.indexOf(begin, indexBegin - 1);
		}
	}
	
	/**
	 * Turns REPLACE_SPACE back into SPACE so htmlAttr stores the pronunciation value with its
	 * spaces; null passes through.
	 */
	private String correctContentAttr(String attrValue) {
		String attr = attrValue;
		if (attr != null) {
			StringBuffer buffer = new StringBuffer(attr);
			for (int i = 0; i < buffer.length(); i++) {
				if (buffer.charAt(i) == REPLACE_SPACE) {
					buffer.setCharAt(i, SPACE);
				}
			}
			attr = buffer.toString();
		}
		return attr;
	}
	
	/**
	 * On SDK 16 and later the method is looked up on the object returned by the WebView's
	 * getWebViewProvider; before that, on the view's class after climbing type superclasses.
	 * getDeclaredMethod only sees methods declared by that exact class, which is why the class
	 * must be chosen, and a failed lookup or call does nothing.
	 */
	public static void setShowCrossSearchWin(WebView view, boolean show, int type) {
		if (FontConfig.getSDKVersionNumber() >= 16) {
			Object provider = getWebViewProviderObject(view, type);
			setShowCrossSearchWin(provider, show);
		} else {
			Class<?> cls = view.getClass();
			if (type > WEB_VIEW_STYLE_DEFAULT) {
				for (int i = 0; i < type; i++) {
					cls = cls.getSuperclass();
				}
			}
			setShowCrossSearchWin(view, cls, show);
		}
	}
	
	/**
	 * Same lookup as setShowCrossSearchWin, for the setShowSelectActionMode method.
	 */
	public static void setShowSelectActionMode(WebView view, boolean show, int type) {
		if (FontConfig.getSDKVersionNumber() >= 16) {
			Object provider = getWebViewProviderObject(view, type);
			setShowSelectActionMode(provider, show);
		} else {
			Class<?> cls = view.getClass();
			if (type > WEB_VIEW_STYLE_DEFAULT) {
				for (int i = 0; i < type; i++) {
					cls = cls.getSuperclass();
				}
			}
			setShowSelectActionMode(view, cls, show);
		}
	}
	
	/**
	 * A null provider, as returned when getWebViewProvider cannot be reached, is ignored.
	 */
	private static void setShowCrossSearchWin(Object view, boolean show) {
		if (view != null) {
			setShowCrossSearchWin(view, view.getClass(), show);
		}
	}
	
	private static void setShowSelectActionMode(Object provider, boolean show) {
		if (provider != null) {
			setShowSelectActionMode(provider, provider.getClass(), show);
		}
	}
	
	/**
	 * Calls cls's own declared setShowSelectActionMode(boolean) on provider after making it
	 * accessible; the four listed reflection exceptions are swallowed, so a missing or failing
	 * method leaves the view unchanged.
	 */
	@SuppressWarnings("rawtypes")
	private static void setShowSelectActionMode(Object provider, Class cls, boolean show) {
		if (cls != null) {
			Method method = null;
			try {
				method = cls.getDeclaredMethod("setShowSelectActionMode", boolean.class);
				if (method != null) {
					method.setAccessible(true);
					method.invoke(provider, show);
					System.out.println("setShowSelectActionMode successed!");
				}
			} catch (NoSuchMethodException e) {
			
			} catch (IllegalArgumentException e) {
			
			} catch (IllegalAccessException e) {
			
			} catch (InvocationTargetException e) {
			
			}
		}
	}
	
	/**
	 * Same pattern as setShowSelectActionMode, for setShowCrossSearchWin(boolean).
	 */
	@SuppressWarnings("rawtypes")
	private static void setShowCrossSearchWin(Object provider, Class cls, boolean show) {
		if (cls != null) {
			Method method = null;
			try {
				method = cls.getDeclaredMethod("setShowCrossSearchWin", boolean.class);
				if (method != null) {
					method.setAccessible(true);
					method.invoke(provider, show);
					System.out.println("setShowCrossSearchWin successed!");
				}
			} catch (NoSuchMethodException e) {
			
			} catch (IllegalArgumentException e) {
			
			} catch (IllegalAccessException e) {
			
			} catch (InvocationTargetException e) {
			
			}
		}
	}
	
	/**
	 * Invokes the provider class's own getEndNodeOffset(); returns 0 when the provider is null or
	 * the lookup or call fails, so that case looks like a real offset of 0.
	 */
	@SuppressWarnings("rawtypes")
	private static int getEndNodeOffset(Object provider) {
		int offset = 0;
		if (provider != null) {
			Class cls = provider.getClass();
			Method method = null;
			try {
				method = cls.getDeclaredMethod("getEndNodeOffset");
				if (method != null) {
					method.setAccessible(true);
					offset = ((Integer) method.invoke(provider)).intValue();
					System.out.println("webview get end node offset successed");
				}
			} catch (NoSuchMethodException e) {
				
			} catch (IllegalArgumentException e) {
				
			} catch (IllegalAccessException e) {
				
			} catch (InvocationTargetException e) {
				
			}
		} else {
			System.out.println("webview provider is null");
		}
		return offset;
	}
	
	/**
	 * Only checks that the provider class declares both getBeginNodeOffset and getEndNodeOffset,
	 * without calling either; a missing first method throws before the second is looked up.
	 */
	@SuppressWarnings("rawtypes")
	private static boolean isMarkRangeExist(Object provider) {
		boolean ret = false;
		if (provider != null) {
			Class cls = provider.getClass();
			Method method = null;
			try {
				method = cls.getDeclaredMethod("getBeginNodeOffset");
				method = cls.getDeclaredMethod("getEndNodeOffset");
				if (method != null) {
					ret = true;
				}
			} catch (NoSuchMethodException e) {
				
			}
		}
		return ret;
	}
	
	
	/**
	 * Mirror of getEndNodeOffset for getBeginNodeOffset, with the same 0 on failure.
	 */
	@SuppressWarnings("rawtypes")
	private static int getBeginNodeOffset(Object provider) {
		int offset = 0;
		if (provider != null) {
			Class cls = provider.getClass();
			Method method = null;
			try {
				method = cls.getDeclaredMethod("getBeginNodeOffset");
				if (method != null) {
					method.setAccessible(true);
					offset = ((Integer) method.invoke(provider)).intValue();
					System.out.println("webview get begin node offset successed");
				}
			} catch (NoSuchMethodException e) {
				
			} catch (IllegalArgumentException e) {
				
			} catch (IllegalAccessException e) {
				
			} catch (InvocationTargetException e) {
				
			}
		} else {
			System.out.println("webview provider is null");
		}
		return offset;
	}
	
	/**
	 * Climbs from the view's runtime class to the first class whose name ends in ".WebView", since
	 * getDeclaredMethod would not find getWebViewProvider on a subclass, and invokes it there.
	 * Returns null when no such class exists or the call fails; the type argument takes no part in
	 * the lookup.
	 */
	@SuppressWarnings("rawtypes")
	private static Object getWebViewProviderObject(WebView view, int type) {
		Object provider = null;
		Class cls = view.getClass();
		
		while (cls != null) {
			String className = cls.getName();
			if (className.endsWith(".WebView")) {
				break;
			}
			cls = cls.getSuperclass();
		}
		if (cls == null) {
			return provider;
		}
		
		Method method = null;
		try {
			method = cls.getDeclaredMethod("getWebViewProvider");
			if (method != null) {
				method.setAccessible(true);
				provider = method.invoke(view);
			}
		} catch (IllegalArgumentException e) {
		
		} catch (IllegalAccessException e) {
		
		} catch (NoSuchMethodException e) {
		
		} catch (InvocationTargetException e) {
		
		}
		
		return provider;
	}
	
	/**
	 * Returns an empty MarkRange for a null view or a null provider, and null when the provider
	 * lacks the offset methods. Otherwise the provider's begin-node offset sets the span and its
	 * end-node offset sets beginCount: begin 5 and end 12 give beginPos 0, endPos 4, beginCount
	 * 12. When begin is 0 or end is negative the range stays as constructed.
	 */
	private static MarkRange getMarkRangeNew(WebView view, int type) {
		MarkRange range = new MarkRange();
		if (view == null) {
			return range;
		}
		
		Object provider = getWebViewProviderObject(view, type);
		if (provider != null && !isMarkRangeExist(provider)) {
			return null;
		}
		
		int beginCount = 0;
		if (provider == null) {
			beginCount = 0;
		} else {
			beginCount = getBeginNodeOffset(provider);
		}
		int endCount = -1;
		if (provider == null) {
			endCount = -1;
		} else {
			endCount = getEndNodeOffset(provider);
		}
		System.out.println("getNewMarkRange: " + beginCount + " , " + endCount);
		
		if (beginCount > 0 && endCount >= 0) {
			range.setBeginPos(0);
			range.setEndPos(beginCount - 1);
			range.setBeginCount(endCount);
		}
		
		return range;
	}
	
	public static MarkRange getMarkRange(WebView view) {
		return getMarkRange(view, WEB_VIEW_STYLE_DEFAULT);
	}
	
	/**
	 * Picks a path by SDK: 17 and later returns an empty MarkRange with nothing read, 16 uses
	 * getMarkRangeNew, and older versions call nativeGetBeginPos, nativeGetEndPos and
	 * nativeGetBeginCount on the WebView class. Null is returned when those methods cannot be
	 * found; a failed call leaves that field at its MarkRange default.
	 */
	public static MarkRange getMarkRange(WebView view, int type) {
		if (FontConfig.getSDKVersionNumber() >= 17) {
			return new MarkRange();
		} else if (FontConfig.getSDKVersionNumber() >= 16) {
			return getMarkRangeNew(view, type);
		} else {
			MarkRange range = new MarkRange();
			if (view == null) {
				return range;
			}
			
			Class cls = view.getClass();
			
			// getDeclaredMethod needs the class that declares the native getters, so the walk
			// stops at the one whose name ends in ".WebView".
			while (cls != null) {
				String className = cls.getName();
				if (className.endsWith(".WebView")) {
					break;
				}
				cls = cls.getSuperclass();
			}
			if (cls == null) {
				return range;
			}
			
			Method method_begin_pos = null;
			Method method_end_pos = null;
			Method method_begin_count = null;
			try{
				method_begin_pos = cls.getDeclaredMethod("nativeGetBeginPos");
				method_end_pos = cls.getDeclaredMethod("nativeGetEndPos");
				method_begin_count = cls.getDeclaredMethod("nativeGetBeginCount");
			}
			catch(SecurityException e) {
				return null;
			} catch (NoSuchMethodException e) {
				return null;
			}
			
			if (method_begin_pos != null) {
				try {
					method_begin_pos.setAccessible(true);
					int iBegin = (Integer) method_begin_pos.invoke(view);
					range.setBeginPos(iBegin);
				} catch (IllegalArgumentException e) {
				} catch (IllegalAccessException e) {
				} catch (InvocationTargetException e) {
				}
			}
			
			if (method_end_pos != null) {
				try {
					method_end_pos.setAccessible(true);
					int iEnd = (Integer) method_end_pos.invoke(view);
					range.setEndPos(iEnd);
				} catch (IllegalArgumentException e) {
				} catch (IllegalAccessException e) {
				} catch (InvocationTargetException e) {
				}
			}
			
			if (method_begin_count != null) {
				try {
					method_begin_count.setAccessible(true);
					int iCount = (Integer) method_begin_count.invoke(view);
					range.setBeginCount(iCount);
				} catch (IllegalArgumentException e) {
				} catch (IllegalAccessException e) {
				} catch (InvocationTargetException e) {
				}
			}
			
			// Rebases the range to start at beginCount while keeping its length; endPos must be
			// computed before beginPos is overwritten. E.g. beginPos 3, endPos 7 and beginCount 10
			// give beginPos 10 and endPos 14.
			range.setEndPos(range.getBeginCount() + (range.getEndPos() - range.getBeginPos()));
			range.setBeginPos(range.getBeginCount());
			
			return range;
		}
	}
	
	/**
	 * Parses the markup on its own, leaving the static tables untouched, and sets beginCount to
	 * the non-whitespace chars before the selection and endPos to the selected count minus 1, with
	 * beginPos 0. Returns null for empty markup, a null context, a missing or repeated marker, or
	 * an end marker not after the start, and an empty MarkRange when both markers sit in one rt
	 * element.
	 */
	public static MarkRange getJSMarkRange(Context context, String html) {
		MarkRange range = null;
		
		if (html == null || html.equals("")) {
			return range;
		}
		if (context == null) {
			return range;
		}
		
		Object document = JsoupStub.parseBodyFragment(context, html);
		DocumentStub doc = new DocumentStub(document);
		Object body = doc.body();
		ElementStub element = new ElementStub(body);
		
		// Each StartSel or EndSel element is reduced to its marker string so the selection edges
		// can be found by text search.
		Object elements = element.getElementsByClass(BESTA_SELECT_START_CLASS);
		if (elements != null) {
			ElementsStub eElements = new ElementsStub(elements);
			if (!eElements.isEmpty()) {
				Iterator<?> iterator = (Iterator<?>) eElements.iterator();
				while (iterator.hasNext()) {
					ElementStub eStub = new ElementStub(iterator.next());
					eStub.empty();
					eStub.text(BESTA_SELECT_START);
				}
			}
		}
		
		elements = element.getElementsByClass(BESTA_SELECT_END_CLASS);
		if (elements != null) {
			ElementsStub eElements = new ElementsStub(elements);
			if (!eElements.isEmpty()) {
				Iterator<?> iterator = (Iterator<?>) eElements.iterator();
				while (iterator.hasNext()) {
					ElementStub eStub = new ElementStub(iterator.next());
					eStub.empty();
					eStub.text(BESTA_SELECT_END);
				}
			}
		}
		
		elements = element.getElementsByClass("StylePopList");
		if (elements != null) {
			ElementsStub eElements = new ElementsStub(elements);
			if (!eElements.isEmpty()) {
				Iterator<?> iterator = (Iterator<?>) eElements.iterator();
				while (iterator.hasNext()) {
					ElementStub eStub = new ElementStub(iterator.next());
					eStub.empty();
					eStub.text("");
				}
			}
		}
		
		// rt text is dropped as elsewhere, except that a selection marker inside it is kept so the
		// edge is not lost; a start and end in the same rt mean an empty selection and return at
		// once.
		elements = element.getElementsByTag("rt");
		if (elements != null) {
			ElementsStub eElements = new ElementsStub(elements);
			if (!eElements.isEmpty()) {
				Iterator<?> iterator = (Iterator<?>) eElements.iterator();
				while (iterator.hasNext()) {
					ElementStub eStub = new ElementStub(iterator.next());
					boolean isSelStart = false;
					boolean isSelEnd = false;
					String text = eStub.text();
					if (text != null && !text.equals("")) {
						isSelStart = text.indexOf(BESTA_SELECT_START) >= 0 ? true : false;
						isSelEnd = text.indexOf(BESTA_SELECT_END) >= 0 ? true : false;
					}
					eStub.empty();
					if (isSelStart && isSelEnd) {
						eStub.text(BESTA_SELECT_START + BESTA_SELECT_END);
						return new MarkRange();
					}
					if (isSelStart) {
						eStub.text(BESTA_SELECT_START);
					} else if (isSelEnd) {
						eStub.text(BESTA_SELECT_END);
					} else {
						eStub.text("");
					}
				}
			}
		}
		
		// Hidden elements are emptied so they count toward neither number.
		elements = element.getElementsByAttributeValueStarting("style", "display:");
		if (elements != null) {
			ElementsStub eElements = new ElementsStub(elements);
			if (!eElements.isEmpty()) {
				Iterator<?> iterator = (Iterator<?>) eElements.iterator();
				while (iterator.hasNext()) {
					ElementStub eStub = new ElementStub(iterator.next());
					String attrValue = eStub.attr("style");
					if (attrValue != null && attrValue.contains("none")) {
						eStub.empty();
						eStub.text("");
					}
				}
			}
		}
		
		String text = element.text();
		if (text != null && !text.equals("")) {
			// exactly one start and one end marker are required
			int indexBegin = text.indexOf(BESTA_SELECT_START);
			if (indexBegin == -1) {
				return range;
			} else {
				int next = text.indexOf(BESTA_SELECT_START, indexBegin + 1);
				if (next != -1) {
					return range;
				}
			}
			
			int indexEnd = text.indexOf(BESTA_SELECT_END);
			if (indexEnd == -1) {
				return range;
			} else {
				int next = text.indexOf(BESTA_SELECT_END, indexEnd + 1);
				if (next != -1) {
					return range;
				}
			}
			
			if (indexEnd <= indexBegin) {
				return null;
			}
			
			// Counts isJSCharUsed chars before the start marker by stepping index from -1; when
			// index reaches indexBegin - 1 it jumps past the marker. "a b" + start + "cd" + end
			// gives beginCount 2 and endCount 2, so endPos 1; with the marker at 0 the loop exits
			// at once with beginCount 0.
			int beginCount = 0;
			int endCount = 0;
			int index = -1;
			while (index < text.length()) {
				if (index == indexBegin - 1) {
					index = indexBegin + BESTA_SELECT_START.length();
					break;
				}
				index++;
				if (isJSCharUsed(text.charAt(index))) {
					beginCount++;
				}
			}
			// Counts used chars from just after the start marker up to the end marker.
			while (index < indexEnd) {
				if (isJSCharUsed(text.charAt(index))) {
					endCount++;
				}
				index++;
			}
			
			range = new MarkRange();
			range.setBeginPos(0);
			range.setEndPos(endCount - 1);
			range.setBeginCount(beginCount);
		}
		
		return range;
	}
	
	/**
	 * Whitespace for these counts is any char <= ' ' plus the ideographic space U+3000, so
	 * full-width spaces are not counted.
	 */
	private static boolean isJSCharUsed(char c) {
		boolean ret = false;
		
		if (c > ' ' && c != '\u3000') {
			ret = true;
		}
		
		return ret;
	}
}
