/*
 * Exposes the SortRule comparisons and rule loading as public methods, each passing its arguments
 * and result through unchanged to SortRule. SelfSearchAdapter loads the rule file through
 * setSortRule before it uses CompareStr and CompareStrSecondForLeditor.
 */
package com.dravoro.app.dict.engine.arabic.selfsearch.searchrule;

import java.io.FileNotFoundException;

public class SearchInterface extends SortRule
{
	
	@Override
	public int BlurredCompareStr(String text1, String text2,int sub[])
	{
		return super.BlurredCompareStr(text1, text2,sub);
	}
	
	@Override
	public int ExactCompareStr(String text1, String text2,int sub[])
	{
		return super.ExactCompareStr(text1, text2,sub);
	}
	
	@Override
	public boolean setSortRule(String filepath)throws FileNotFoundException
	{
		return super.setSortRule(filepath);
	}

	@Override
	public int CompareStr(String text1, String text2) 
	{
		return super.CompareStr(text1, text2);
	}
	
	@Override
	public int CompareStrSecondForLeditor(String text1, String text2, int text1MatchLen, int text2MatchLen)
	{
		return super.CompareStrSecondForLeditor(text1, text2, text1MatchLen, text2MatchLen);
	}
}
