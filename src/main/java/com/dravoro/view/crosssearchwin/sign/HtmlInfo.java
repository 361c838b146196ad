/*
 * Four int indexes start at -1, below any array index; mChar starts as a space.
 */
package com.dravoro.view.crosssearchwin.sign;

public class HtmlInfo {
	public int effectiveIndex = -1;

	public int lanTypeAttrIndex = -1;

	public int pronListValueAttrIndex = -1;

	public int bpscriptIndex = -1;
	public char mChar = ' ';

}
