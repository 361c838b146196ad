/*
 * Adapts the binary-search matching in StrCompare to a sort rule loaded into a SearchInterface, to
 * which both comparisons delegate; subclasses supply the word count and the lookup by index.
 */
package com.dravoro.app.dict.engine.arabic.selfsearch.tool.compare;

import com.dravoro.app.dict.engine.arabic.selfsearch.searchrule.SearchInterface;

import java.io.FileNotFoundException;

public abstract class CompareInterface extends StrCompare {
	SearchInterface sorttable;

	public CompareInterface(String  sorttable) {
		super();
		this.sorttable = new SearchInterface();
		try {
			this.sorttable.setSortRule(sorttable);;
		} catch (FileNotFoundException e) {
			// Wraps a missing rule file as an unchecked error, so the constructor throws no
			// checked exception.
			throw new IllegalArgumentException(e);
		}
	}
	@Override
	int compare(String s1, String d, int[] m,  boolean frontmathched){
		return sorttable.BlurredCompareStr(s1, d, m);
	}
	@Override
	int Exactcompare(String s1, String d, int[] m,  boolean frontmathched){
		return sorttable.ExactCompareStr(s1, d, m);
    }
	
	@Override
	public abstract int getKeywordCount();
	@Override
	public abstract String getWordByID(long iKeyID);
}
