/*
 * Callback pair notified before and after a search, each given the key.
 */
package com.dravoro.view.dictctrl;

public interface SearchListener {
	public void beforeSearch(String searchKey);
	public void afterSearch(String searchKey);
}
