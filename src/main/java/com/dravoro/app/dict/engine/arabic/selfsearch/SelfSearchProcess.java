/*
 * Finds a typed word in the keyword list of one engine model by passing it to a CompareInterface
 * subclass, whose callbacks read keyword counts and keywords back from this SearchModel. Without a
 * config file there is no compare object, so the search falls back to the superclass.
 */
package com.dravoro.app.dict.engine.arabic.selfsearch;

import android.content.Context;

import com.dravoro.app.dict.engine.arabic.selfsearch.tool.compare.CompareInterface;
import com.dravoro.app.dict.engine.models.EngineModel;
import com.dravoro.app.dict.engine.models.SearchModel;
import com.dravoro.view.dictctrl.DefaultLineEditorAdapter;

import java.util.ArrayList;

public class SelfSearchProcess extends SearchModel
{
	private searchcompare myCompare;
	public SelfSearchProcess(Context context, ArrayList<EngineModel> modelList, int mainModelID, String searchCfgFile) 
	{
		super(context, modelList, mainModelID);
		myCompare = new searchcompare(searchCfgFile);
		
	}

	public SelfSearchProcess(Context context,ArrayList<EngineModel> modelList,int mainModelID)
	{
		super(context, modelList, mainModelID);
	}
	
	@Override
	public int wiseSearch(String[] word, DefaultLineEditorAdapter.MatchResult result) {
		
		if(word == null)
		{
			return 0;
		}
		if (myCompare == null)
		{
			return super.wiseSearch(word, result);
		}
		
		// Must come before dictMatchWord, because the compare callbacks read the model id from
		// this result.
		myCompare.setMatchResult(result);
		int matchCount = 0;
		int listIndex = 0;
		int[] matchList = new int[201];
		int[] matchresult = new int[3];
		String keyText = word[0];
		myCompare.dictMatchWord(keyText, matchresult,true); 

		// A -1 start means no match: the result gets count 0 and the method returns -1.
		if(matchresult[0] == -1)
		{
			listIndex = -1;
		}
		else
		{										
			// matchresult[1] == -1 means a single match at matchresult[0]
			if(matchresult[1] == -1)
			{
				matchList[0] = matchresult[0];
				matchCount = 1;
				listIndex = 0;
			}
			else
			{
				// The match is an inclusive index range, so a start of 5 and an end of 8 give a
				// count of 4 and the list 5, 6, 7, 8.
				matchCount = matchresult[1] - matchresult[0] + 1;
				for(int j = 0 ; j < matchCount; j++)
				{
					matchList[j] = matchresult[0] + j;
				}
				listIndex = 0;
			}
		
		}
		
		
		result.matchCount = matchCount;
		result.matchList = matchList;

		return listIndex;
	}

	class searchcompare extends CompareInterface 
	{
		DefaultLineEditorAdapter.MatchResult mResult;
		public searchcompare(String searchCfgFile) 
		{
			super(searchCfgFile);
		}
		
		@Override
		public int getKeywordCount() 
		{
			
			int modelID = mResult.id;
			return SelfSearchProcess.this.getKeywordCount(modelID);
		}

		@Override
		public String getWordByID(long index) 
		{
			
			int modelID = mResult.id;
			// The long index is narrowed to int for the superclass lookup.
			return SelfSearchProcess.this.getKeyword((int)index,modelID);
		}
		
		public void setMatchResult(DefaultLineEditorAdapter.MatchResult mResult)
		{
			this.mResult = mResult;
		}
		
	}
}
