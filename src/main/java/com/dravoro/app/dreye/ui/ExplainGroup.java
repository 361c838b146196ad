/*
 * Collects the explanation text of one looked-up word, one string per ExplainItem section, and
 * records which sections have already been shown. DictType ties each dictionary kind to its
 * DictOperation handle, its section list and the id it is stored under. Text enters only through
 * PutExplainItem, which replaces, or appendExplainItem, which concatenates; both ignore null or
 * empty text, so every stored key has non-empty content.
 */
package com.dravoro.app.dreye.ui;

import com.dravoro.app.dict.engine.R;
import com.dravoro.app.dreye.DictOperation;
import com.dravoro.app.dreye.DictOperation.DictionaryDirection;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class ExplainGroup {
	
	public static String Head;
	
	public static final int[] TAG_BUTTON_IDS = {
		R.id.list_edit
	};
	
	public static final int[] TAG_SELECTED_VIEW_IDS = {
		R.id.list_add
	};
	
	/**
	 * A key is present only after non-empty text was put or appended for it.
	 */
	private HashMap<ExplainGroup.ExplainItem, String> explainItems = null;

	/**
	 * Kept apart from explainItems, so an item can be marked shown without having any text.
	 */
	private HashSet<ExplainGroup.ExplainItem> explainItemsShowed = new HashSet<ExplainGroup.ExplainItem>();
	
	public String currentWord;
	public int keyWordIndex;
	public ExplainItem currentExplainItem;
	public String htmlHead;
	public String htmlEnd;
	public DictType dictType;
	public boolean isCanSwitchDict;
	
	public enum DictType {
		EcCe   			(R.string.list_byname),
		Oxford            (R.string.list_bytime);            //牛津词典
		
		public final int stringId;
		
		DictType(int nId){
			this.stringId = nId;
		}
		
		/**
		 * Oxford ignores dir; EcCe passes it on to get the handle for that direction.
		 */
		public DictOperation getDictOperation(DictionaryDirection dir){
			if (this == Oxford) {
				return DictOperation.getDictOxfordOperateHandle();
			} else {
				return DictOperation.getDictEcceOperateHandle(dir);
			}
		}
		
		/**
		 * Builds a new array on each call, in a fixed order that differs per type: EcCe has
		 * Change, Synonymous and Opposite where Oxford has Derive, Origin and Usage.
		 */
		public ExplainItem [] getExplainItems() {
			if (this == Oxford) {
				return new ExplainItem [] {ExplainItem.Mean, ExplainItem.Phrase, ExplainItem.Derive, ExplainItem.Origin, ExplainItem.Usage };
			} else {
				return new ExplainItem [] {ExplainItem.Mean, ExplainItem.Change, ExplainItem.Phrase, ExplainItem.Synonymous, ExplainItem.Opposite };
			}
		}
		
		public boolean isOxford() {
			return  false;
		}
		
		public DictionaryDirection defaultDictDirection() {
			return DictionaryDirection.ENtoCN;
		}
		
		/**
		 * Oxford always stores as ENtoEN; EcCe stores as CNtoEN only for that direction and as
		 * ENtoCN for anything else, null included.
		 */
		public String getDictIdForStorage(DictionaryDirection dd) { //用于存储
			if (this == Oxford) {
				return DictionaryDirection.ENtoEN.getDictIdForStorage();
			} else {
				if(dd == DictionaryDirection.CNtoEN)
					return DictionaryDirection.CNtoEN.getDictIdForStorage();
				else
					return DictionaryDirection.ENtoCN.getDictIdForStorage();
			}
		}

		/**
		 * Inverse of getDictIdForStorage: only the ENtoEN id maps back to Oxford, every other id
		 * to EcCe. id must not be null.
		 */
		public static DictType getDictTypeByStorageId(String id) {
			if(id.equals(DictionaryDirection.ENtoEN.getDictIdForStorage())) return Oxford;
			else return EcCe;
		}
	}

	
	public enum ExplainItem {
		Mean				(R.string.list_add),            //单词的解释内容
		Change				(R.string.list_delete),            //单词的变形列表
		Derive				(R.string.list_edit),            	//由单词决定派生的词语
		Phrase				(R.string.list_add),            //含有该单词的短语
		Synonymous			(R.string.list_delete),            //近义词
		Opposite			(R.string.list_byname),            //反义词
		Origin				(R.string.list_delete),            //词源
		Usage				(R.string.buy_button),        //单词的用法
		;
		
		public final int nameId;
		
		ExplainItem(int itemId){
			this.nameId = itemId;
		}
		
		public int getTagButtonId(DictType dt) {
			return 0;
		}
		
		public int getSubPageId(DictType dt) {
			return 0;
		}

		public int getTagSelecteId(DictType dt) {
			return 0;
		}

		public int getWebViewId(DictType dt) {
			return 0;
		}
	}
	

	public ExplainGroup()
	{
		explainItems = new HashMap<ExplainItem, String>();
	}
	
	public void addExplainItemsShowed(ExplainItem ei) {
		explainItemsShowed.add(ei);
	}
	
	public boolean isExplainItemsShowed(ExplainItem ei) {
		return explainItemsShowed.contains(ei);
	}

	public boolean IsContainsExplainItem(ExplainItem ei)
	{
		return explainItems.containsKey(ei);
	}

	public void PutExplainItem(ExplainItem ei, String exp)
	{
		if(exp == null || exp.length() <= 0) return;
		
		explainItems.put(ei, exp);
	}

	/**
	 * E.g. appending "b" to an item holding "a" leaves "ab"; the first append to an item simply
	 * stores the text.
	 */
	public void 	appendExplainItem(ExplainItem ei, String exp) {
		if(exp == null || exp.length() <= 0) return;

		if(!explainItems.containsKey(ei)) {
			explainItems.put(ei, exp);
		}
		else {
			String exp1 = explainItems.get(ei) + exp;
			explainItems.put(ei, exp1);
		}
	}

	/**
	 * Order follows HashMap iteration, not enum order or getExplainItems, so callers needing
	 * display order must check against getExplainItems.
	 */
	public ExplainItem [] GetValidExplainItems(){
		Set<ExplainItem> keys = explainItems.keySet();
		return keys.toArray(new ExplainItem[keys.size()]);
	}
	
	public String GetExplainItem(ExplainItem ei)
	{
		if(explainItems.containsKey(ei) == false)
		{
			return null;
		}
		
		return explainItems.get(ei);
	}
	
	/**
	 * Returns null whenever currentExplainItem has no stored text.
	 */
	public String GetCurrentExplainItem()
	{
		if(explainItems.containsKey(currentExplainItem) == false)
		{
			return null;
		}
		
		return explainItems.get(currentExplainItem);
	}
}
