/*
 * Orders dictionary keywords with a sort table loaded from a per-package text file, in place of
 * the default SearchModel comparison. The constructor builds the file path, taking the package
 * from the main data model when the context is an EngWindow. It loads the file into a
 * SearchInterface, which both compare overrides then use.
 */
package com.dravoro.app.dict.engine.arabic.selfsearch;

import android.content.Context;

import com.dravoro.app.dict.engine.arabic.selfsearch.searchrule.SearchInterface;
import com.dravoro.app.dict.engine.common.DealList;
import com.dravoro.app.dict.engine.launch.EngWindow;
import com.dravoro.app.dict.engine.models.EngineModel;
import com.dravoro.app.dict.engine.models.SearchModel;

import java.io.FileNotFoundException;
import java.util.ArrayList;

public class SelfSearchAdapter extends SearchModel
{
	private SearchInterface sorttable;
	public SelfSearchAdapter(Context context, ArrayList<EngineModel> modelList, int mainModelID) throws FileNotFoundException 
	{
		super(context, modelList, mainModelID);
		String path = "/besta/data/";
		String pkgName = "com.dravoro.app.dict.aadict";
		String sortFileName = "sorttable.txt";
		
		if(context instanceof EngWindow)
		{
			ArrayList<EngineModel> enModelList = ((EngWindow)context).getDataModelList();
			EngineModel engModel = null;
			engModel = (EngineModel) DealList.findElementById(enModelList,((EngWindow)context).getMainDataModelID());
			pkgName = engModel.getPkgName();
		}
		// A package name of a.b gives /besta/data/a.b/sorttable.txt.
		path = path + pkgName + "/" + sortFileName;
		sorttable = new SearchInterface();
		// A FileNotFoundException from loading propagates out of the constructor.
		sorttable.setSortRule(path);
	}
	
	@Override
	protected int compareKeyword(String text1, String text2,int modelID) {
		if (sorttable != null)
			return sorttable.CompareStr(text1, text2);
		else
			return super.compareKeyword(text1, text2,modelID);
	}
	
	@Override
	protected int compareKeywordSecondary(String text1,String text2,int text1MatchLen,int text2MatchLen)
	{
		// A text1 that is a prefix of text2 ranks equal before the sort table's secondary rule is
		// consulted; for example, ab against abc returns 0.
		if(text2.startsWith(text1))
		{
			return 0;
		}
		else
		{
			return sorttable.CompareStrSecondForLeditor(text1, text2, text1MatchLen, text2MatchLen);
		}
	}
}
