/*
 * Connects a list of dictionary engines (EngineModel) to the DefaultLineEditorAdapter search list.
 * Each adapter callback gets a model id, finds the matching EngineModel through getDataModelById
 * and passes the work to it. Before matching, search input is normalised: accented Latin letters
 * are folded, ASCII is lowercased, symbols are filtered, katakana and small kana are turned into
 * hiragana forms, and traditional characters are mapped through a table loaded lazily from the
 * t2s.tab asset. Preview content is clipped to a window of about 40 segments, skipping segments
 * that a model's UI info marks as hidden. mModelList is set by the constructor through
 * setModelList, and every id lookup depends on it.
 */
package com.dravoro.app.dict.engine.models;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravoro.app.dict.engine.R;
import com.dravoro.app.dict.engine.common.DealList;
import com.dravoro.app.dict.engine.common.DealSpan;
import com.dravoro.app.dict.engine.common.DealString;
import com.dravoro.app.dict.engine.common.Sets;
import com.dravoro.app.dict.engine.listeners.LineEditorListener;
import com.dravoro.app.dict.engine.structs.DictViewPara;
import com.dravoro.app.dict.engine.structs.SubClassInfo;
import com.dravoro.app.dict.engine.structs.UiNode;
import com.dravoro.view.dictctrl.DefaultLineEditorAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

/**
 * Search adapter over several engines; the base class drives searching and listing and calls back
 * here with a model id for every per-engine question.
 */
public class SearchModel extends DefaultLineEditorAdapter {

	public static final String MATCH_LOCATION_INPUT = "match_location_when_input";

	/**
	 * Engines being searched; the list object passed to setModelList is stored as is, and their
	 * ids are registered with the base class in list order.
	 */
	protected ArrayList<EngineModel> mModelList;
	private LineEditorListener mLineEditorListener;
	/**
	 * When false, getContent returns the whole content from keyIndex instead of the roughly
	 * 40-segment preview window.
	 */
	private boolean mPreview = true;
	public static final int HISTORY_TYPE = 0;
	public static final int SEARCH_MATCH_LISTS_MARK = 2;

	/**
	 * UTF-16 high and low surrogate ranges; isCharUCS5 uses them to detect a pair that encodes one
	 * supplementary character.
	 */
	public static final char CHAR_50_HIGH_BEGIN = 0xD800;
	public static final char CHAR_50_HIGH_END = 0xDBFF;
	public static final char CHAR_50_LOW_BEGIN = 0xDC00;
	public static final char CHAR_50_LOW_END = 0xDFFF;
	public final static int ENGINEFILE_TYPE = 1;
	
	/**
	 * Traditional-to-simplified table, null until the first conversion loads it; [0] and [1] hold
	 * the first and last mapped source char, and mapped chars start at index 2.
	 */
	protected char []T2STable = null;
	/**
	 * Capacity in chars: 104 * 1024 = 106496, which is room for a 212992-byte asset.
	 */
	protected int T2STableLen = 104 * 1024;
	/**
	 * When true, filterForInputSearch hands input back unchanged and skips correctInputStr.
	 */
	protected boolean skipFilterInputString = false;
	/**
	 * Kept only to resolve the preview_background colour for Arabic devices.
	 */
	private Context m_ara_context;
	public void setPreview(boolean pre){
		mPreview = pre;
	}
	public boolean isPreview(){
		return mPreview;
	}
	public void setSkipFilterInputSting(boolean skip){
		skipFilterInputString = skip;
	}
	
	@Override
	public View getPreView(int position, View convertView, ViewGroup parent) {
		// The listener receives the view built by the base adapter and may wrap or replace it.
		if(mLineEditorListener != null)
			return mLineEditorListener.getPreView(position, super.getPreView(position, convertView, parent), parent);
		return super.getPreView(position, convertView, parent);
	}
	/**
	 * Only stores the context; the public constructor also sets the search type and registers the
	 * models.
	 */
	private SearchModel(Context context) {
		super(context);
		m_ara_context = context;
	}

	public void setSearchModelListener(LineEditorListener listener) {
		mLineEditorListener = listener;
	}

	public SearchModel(Context context, ArrayList<EngineModel> dataModelList,
			int inputType) {
		this(context);
		setSearchType(inputType, null);
		// The constructor registers the ids without filtering (false).
		setModelList(dataModelList, false);
	}

	/**
	 * Collects each model's id in list order and passes them to setIDList; an empty list registers
	 * no ids.
	 */
	public void setModelList(ArrayList<EngineModel> dataModelList,
			boolean shouldFilter) {
		this.mModelList = dataModelList;
		final int size = dataModelList.size();
		ArrayList<Integer> modelIDList = new ArrayList<Integer>();
		for (int i = 0; i < size; ++i)
			modelIDList.add(dataModelList.get(i).getId());
		setIDList(modelIDList, shouldFilter);
	}

	public ArrayList<EngineModel> getModelList() {
		return mModelList;
	}

	/**
	 * Turns a list position into a (model id, position in that model) pair and asks that model for
	 * the headword.
	 */
	public String getHeadWord(int position) {
		MatchPos pos = new MatchPos();
		this.getListwordMatchPos(position, pos);
		EngineModel dataModel = getDataModelById(pos.id);
		return dataModel.getHeadWord(pos.pos);
	}

	@Override
	public Object getItem(int position) {
		// The item string is the listword HTML; it is rendered with the owning model's skd string
		// and the current text size.
		String item = getItemString(position);
		MatchPos pos = new MatchPos();
		this.getListwordMatchPos(position, pos);
		EngPropertyBean engBean = EngPropertyBean.getInstance();
		return DealSpan.fromHtml(mContext, item, getSkdString(pos.id),
				engBean.getTextSize());
	}

	/**
	 * Like getItem, but wraps the HTML in a FONT FACE tag when the model has a font path; for
	 * example path f.ttf and item abc give <FONT FACE="f.ttf">abc</FONT>.
	 */
	public Object getCrossSearchItem(int position) {
		String item = getItemString(position);
		MatchPos pos = new MatchPos();
		this.getListwordMatchPos(position, pos);
		EngineModel dataModel = getDataModelById(pos.id);
		EngPropertyBean engBean = EngPropertyBean.getInstance();

		if (dataModel.getFontPath() != null)
		{
			item = String.format("<FONT FACE=\"%s\">%s</FONT>",
					dataModel.getFontPath(), item);
		}

		return DealSpan.fromHtml(mContext, item, getSkdString(pos.id),
				engBean.getTextSize());
	}

	public String getItemString(int position) {
		// Raw item from the base adapter, which comes from getListword below.
		return super.getItem(position).toString();
	}

	@Override
	protected int itemEnter(int position) {
		// Without a listener, entering an item does nothing and reports 0.
		if(mLineEditorListener != null)
			return mLineEditorListener.itemEnter(position);
		return 0;
	}

	@Override
	public int wiseSearch(String key) {
		// Leading and trailing blanks are removed so they do not change where the search lands.
		return super.wiseSearch(key.trim());
	}
	@Override
	public String filterForMarkSearch(String input, boolean isHistory) {
		if(input == "") return input;
		// History input goes through the full correctMarkStr pipeline; other input only through
		// the symbol filter, with no case, kana or traditional-to-simplified conversion. The final
		// trim also removes the U+0000 padding the filters leave.
		if (isHistory) {
			input = correctMarkStr(input);
		} else {
			input = getUsefulKeywordExclude(input, -1, input.length());
		}
		return input.trim();
	}
	@Override
	public String convForExactlyMatch(String str, boolean unused) {
		// Exact matching only lowercases ASCII letters; the boolean is ignored.
		return converAlpha(str, str.length());
	}
	@Override
	public String filterForInputSearch(String input ){
		if(input == "") return input;
		if(skipFilterInputString == true){
			return input;
		}
		// Full input normalisation; see correctInputStr for the order of steps.
		return correctInputStr(input);
	
	}

	@Override
	protected String getKeyword(int index, int id) {
		EngineModel dataModel = getDataModelById(id);
		return dataModel.getKeyword(index);
	}
	@Override
	protected String getOrgKeyword(int index, int id) {
		EngineModel dataModel = getDataModelById(id);
		System.out.print("get org key word start: ...\n");
		String key = dataModel.getOrgKeyword(index);
		System.out.print("org get end, key = "+key+"\n");
		if(key == null){
			return null;
		}
		key = key.substring(0, key.length() - 1);
		return key;
	}	

	@Override
	protected int getKeywordCount(int id) {
		EngineModel dataModel = getDataModelById(id);
		return dataModel.getKeyCount();
	}

	@Override
	protected Object getListword(int index, int id) {
		// Copied into a StringBuffer so DealSpan.correctHtml can edit the HTML in place before it
		// is returned.
		EngineModel dataModel = getDataModelById(id);
		StringBuffer sb = new StringBuffer();
		sb.append(dataModel.getListword(index));
		DealSpan.correctHtml(sb);
		return sb.toString();
	}
	@Override
	protected String getSimilarWords(String verify_str, int id ) {
	    char ch = verify_str.charAt(0);
	    if(DealString.getCharLanguage(ch, 0) == 0){
	    	// only the part before the first blank is verified
	    	String word = verify_str;
	    	if(verify_str.contains(" ")){
	    		int offset = verify_str.indexOf(" ");
	    		word = verify_str.substring(0,offset);
	    	}
	    	String ver_str = callVerify(word, id);
	    	// nothing corrected: keep the whole input
	    	if(ver_str.equals(word)){
	    		return verify_str;
	    	}
	    	return ver_str;
	    }
	    return verify_str;
	}
	@Override
	public String getSubSearchKey(String key) {

		if (iswalpha(key.toCharArray()[0])) {
			int i = key.lastIndexOf((char) 32);
			if (i == -1)
				return null;
			else {
				String subkey = key.substring(0, i);
				return subkey.trim();
			}
		} else
			return super.getSubSearchKey(key);
	}

	@Override
	public int getListVoice(byte[] buffer, int offset, int voiceBufferSize,
			int index, int id) {
		// A listword without a usable voice reference yields 0 bytes and length 0.
		int voiceIndex = getVoiceIdxFromListword(index, id);
		if (voiceIndex != -1) {
			EngineModel dataModel = getDataModelById(id);
			return dataModel.getMediaData(buffer, offset, voiceIndex,
					voiceBufferSize);
		} else
			return 0;

	}

	@Override
	public int getListVoiceLength(int index, int id) {
		int voiceIndex = getVoiceIdxFromListword(index, id);
		if (voiceIndex != -1) {
			EngineModel dataModel = getDataModelById(id);
			return dataModel.getMediaDataLength(voiceIndex);
		} else
			return 0;

	}

	/**
	 * Reads the voice index from the href of the listword's first tag; -1 when there is no tag or
	 * href, or when the href is rejected.
	 */
	private int getVoiceIdxFromListword(int index, int id) {
		String listword = getListword(index, id).toString();
		DealSpan.TagInfo tagInfo = new DealSpan.TagInfo();
		int ret = DealSpan
				.parseTag(tagInfo, null, listword, 0, listword.length());
		if (ret == -1)
			return -1;
		Object hrefObj = DealSpan.findTagValue(tagInfo, "",
				"href");
		if (hrefObj == null)
			return -1;
		final String hrefStr = hrefObj.toString();
		if (!hrefStr.startsWith("") || hrefStr.startsWith("voi:fileidx:///"))
			return -1;
		// The first four characters of the href are skipped and the rest must be a decimal number,
		// so "xxxx17" gives 17; anything non-numeric gives -1.
		final String voiceIndexStr = hrefStr.substring(4);

		try {
			return Integer.parseInt(voiceIndexStr);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	@Override
	protected int getListCount(int id) {
		EngineModel dataModel = getDataModelById(id);
		return dataModel.getListCount();
	}

	@Override
	protected Object getContent(int index, int id) {
		// Whole content: keyIndex and end -1, mode 0.
		return getMyContent(index, -1, -1, 0, id);
	}

	@Override
	protected Object getContent(int index, int keyIndex, int offset, int id) {
		int end = -1;
		EngineModel dataModel = getDataModelById(id);
		EngTranslator tran = dataModel.getTranslator();
		int windowid = tran.getTargetWndId(dataModel.getLineEditPara()
				.getListId());
		int deskid = dataModel.getDeskId();
		DictViewPara parainfo = new DictViewPara();
		tran.getCurDictViewParaInfo(windowid, deskid, parainfo);
		int attr = parainfo.getAttr();
		
		if(-1 != attr){
			// With bit 0x100 set, a keyIndex of 0 becomes 1 except on Arabic devices.
			if((attr & 0x100) != 0){
				if(keyIndex == 0){
					if(EngPropertyBean.getInstance().isArabicDevice()){
						keyIndex = 0;	
					}else{
						keyIndex = 1;	
					}
					
				}
			}
		}
		
		
		// Outside preview, end is still -1 here, so the content runs from keyIndex to the end.
		if (!isPreview())
			return getMyContent(index, keyIndex, end, 0, id);

		// The window ends 40 after keyIndex unless offset lies inside it: keyIndex 3 with offset
		// -1 or 60 gives end 43, and with offset 20 it gives end 20.
		if (offset == -1 || offset > keyIndex + 40)
			end = keyIndex + 40;
		else
			end = offset;
		UiNode uiNode = dataModel.getUIInfo(index);
		if (uiNode != null) {
			UiNode.UiClass[] uiClassArry = uiNode.getItem();
			int[] range = new int[2];
			// range holds the model's content bounds, and their difference is the segment count;
			// for example {100, 130} gives 30, so an end of 43 is cut to 30.
			dataModel.getContentRange(index, range);
			int nTotalNum = range[1] - range[0];
			if (end > nTotalNum - 1) {
				end = nTotalNum;
			}
			if (uiClassArry != null) {
				HashSet<Integer> hiddenHashSet = new HashSet<Integer>();
				HashSet<Integer> showHashSet = new HashSet<Integer>();
				for (int i = 0; i < uiClassArry.length; ++i) {
					int beg = 0;
					int end2 = 0;

					if (uiClassArry[i].getType() == 2 && uiClassArry[i].getType() == 3) {
						beg = uiClassArry[i].getSegBeg();
						end2 = uiClassArry[i].getSegEnd();
					} else {
						beg = uiClassArry[i].getSegBeg();
						end2 = uiClassArry[i].getSegEnd() - 1;
					}

					// Types 0, 2 and 3 add nothing to the hidden set; a class of any other type
					// hides each segment from its getSegBeg() to getSegEnd() - 1.
					for (int j = beg; j <= end2; ++j) {
						if ((uiClassArry[i].getType() != 0)
								&& !hiddenHashSet.contains(new Integer(j))
								&& (uiClassArry[i].getType() != 2)
								&& (uiClassArry[i].getType() != 3))
							hiddenHashSet.add(new Integer(j));
					}
				}
				// Initial candidates are keyIndex through end - 1.
				for (int i = keyIndex; i < end; ++i) {
					if (!showHashSet.contains(new Integer(i)))
						showHashSet.add(new Integer(i));
				}
				int endshow = 0;
				// Each pass removes hidden segments and, if fewer than 40 remain, extends end by
				// the shortfall (capped at nTotalNum - 1) and adds endshow..end inclusive.
				// Example: 0..39 with 10 hidden leaves 30, so end becomes 50 and 40..50 adds 11,
				// giving 41.
				do {
					showHashSet = (HashSet<Integer>) Sets
							.difference(showHashSet, (HashSet<Integer>) Sets
									.intersection(showHashSet, hiddenHashSet));
					if (showHashSet.size() < 40) {
						endshow = end;
						end = 40 - showHashSet.size() + end;
						if (end > nTotalNum - 1) {
							end = nTotalNum - 1;
						}
						for (int i = endshow; i <= end; ++i) {
							if (!showHashSet.contains(new Integer(i)))
								showHashSet.add(new Integer(i));
						}
						showHashSet = (HashSet<Integer>) Sets.difference(
								showHashSet, hiddenHashSet);
					}
				} while (end < nTotalNum - 1 && showHashSet.size() < 40);
				Integer[] setArry = new Integer[showHashSet.size()];
				showHashSet.toArray(setArry);
				// A HashSet has no order, so the segment numbers are sorted before the content is
				// built from them.
				Arrays.sort(setArry);
				return getMyContentByArray(index, setArry, 0, id);
			}
		}

		// Without UI classes, the content is the contiguous range keyIndex..end.
		return getMyContent(index, keyIndex, end, 0, id);
	}

	@Override
	protected int getContentCount(int id) {
		EngineModel dataModel = getDataModelById(id);
		return dataModel.getContentCount();
	}

	@Override
	protected int keyToList(int index, int id) {
		EngineModel dataModel = getDataModelById(id);
		return dataModel.keyToList(index);
	}

	@Override
	protected void keysToLists(int[] indices, int offset, int len, int flag, int id) {
		EngineModel dataModel = getDataModelById(id);
		dataModel.keysToLists(indices, offset, len, flag);
	}

	@Override
	protected int subListToSegment(int index, int id) {
		EngineModel dataModel = getDataModelById(id);
		SubClassInfo subClassInfo = dataModel.getSubClassInfo();
		if (subClassInfo != null)
			index = subClassInfo.getSubLists()[index] & 0x0000FFFF;
		return listToSegment(index, id);
	}

	@Override
	protected int subListToMainList(int index, int id) {
		EngineModel dataModel = getDataModelById(id);
		SubClassInfo info = dataModel.getSubClassInfo();
		if (info != null)
			return info.getSubLists()[index];

		if (dataModel.isKeyOrder())
			return dataModel.uniqueK2L(index);

		return super.subListToMainList(index, id);
	}

	@Override
	protected void subListsToMainLists(int[] indices, int offset, int len,
			int flag, int id) {
		// Batch version of subListToMainList. Key-ordered models use uniqueK2Ls when they have a
		// valid handle and keysToLists otherwise; a model with neither sub-class info nor key
		// order leaves indices untouched.
		EngineModel dataModel = getDataModelById(id);
		if (dataModel.getSubClassInfo() != null)
			super.subListsToMainLists(indices, offset, len, flag, id);
		else if (dataModel.isKeyOrder()) {
			if (dataModel.getUniqueK2LHandle() != -1)
				dataModel.uniqueK2Ls(indices, offset, len, flag);
			else
				keysToLists(indices, offset, len, flag, id);
		}
	}

	@Override
	protected int getSubListCount(int id) {
		EngineModel dataModel = getDataModelById(id);
		if(dataModel == null){
			System.out.print(""+ id+"\n");
			for(int i = 0; i < mModelList.size(); ++i){
				System.out.print("model_list "+ mModelList.get(i).getEngFileName() + ""+mModelList.get(i).getId()+"\n");	
			}
		}
		// Sub-list count is the sub-class count, else the full list count for key-ordered models,
		// else the base count.
		SubClassInfo subclassinfo = dataModel.getSubClassInfo();
		if (subclassinfo != null)
			return subclassinfo.getSubListNum();
		if (dataModel.isKeyOrder())
			return getListCount(id);
		return super.getSubListCount(id);
	}

	@Override
	protected int listToContent(int index, int id) {
		EngineModel dataModel = getDataModelById(id);
		// Locks the model's translator so this lookup does not overlap other code that holds the
		// same translator.
		synchronized (dataModel.getTranslator()) {
			return dataModel.listToContent(index);
		}
	}

	@Override
	protected void listsToContents(int[] indices, int offset, int len, int flag, int id) {
		EngineModel dataModel = getDataModelById(id);
		dataModel.listsToContents(indices, offset, len, flag);
	}

	@Override
	public int contentToList(int index, int id) {
		EngineModel dataModel = getDataModelById(id);
		return dataModel.contentToList(index);
	}

	@Override
	protected int listToSegment(int index, int id) {
		EngineModel dataModel = getDataModelById(id);
		return dataModel.listToSegment(index);
	}

	public boolean isSpecialChar(char a, char b) {
		// getUsefulKeyword keeps or drops a pair accepted here as one unit.
		return (ThirtyThousandCharacter.is3WanChar(a, b));

	}

	@Override
	protected boolean needSearch(String key, int id) {
		return super.needSearch(key, id);
	}

	@Override
	protected boolean needMatchSecondary(String key, int kcount, int id) {
		// Returns true for every key, so the secondary comparison is requested for all keys.
		return true;
	}

	@Override
	protected int compareKeyword(String a, String b, int point) {
		return super.compareKeyword(a, b, point);
	}

	@Override
	protected int compareKeywordSecondary(String a, String b, int point, int id) {
		int i = 0;
		final int alen = a.length();
		final int blen = b.length();
		while (i < alen && i < blen) {
			boolean handleUncode = false;
			// i + 1 is read only when it is inside a.
			if (i < (alen - 1)) {
				handleUncode = SearchModel.isCharUCS5(a.charAt(i),
						a.charAt(i + 1));
			}

			if (handleUncode) {
				boolean smallUncode = false;
				if (i < (blen - 1))
					smallUncode = isCharUCS5(b.charAt(i), b.charAt(i + 1));
				else
					smallUncode = false;

				if (smallUncode) {
					if (a.charAt(i) == b.charAt(i)
							&& a.charAt(i + 1) == b.charAt(i + 1)) {
						point -= 2;
						i = i + 2;
						continue;
					} else if ((a.charAt(i) < b.charAt(i))
							|| ((a.charAt(i) == b.charAt(i)) && (a.charAt(i + 1) < b
									.charAt(i + 1)))) {
						point = -point;
						break;
					}
				} else { // keyword bigger than a uncode word.
					if (a.charAt(i) < b.charAt(i)) {
						point = -point;
						break;
					}
				}
			} else { // not handle uncode
				if (a.charAt(i) == b.charAt(i)) {
					point--;
					i++;
					continue;
				} else if (a.charAt(i) < b.charAt(i)) {
					point = -point;
					break;
				}
			}
			break;
		}

		// Reaching the end of a after only matches counts as a sorting first.
		if (i == alen)
			point = -point;

		return point;
	}

	@Override
	protected String[] divideKeyword(String key) {
		String getKey = key.trim();
		ArrayList<String> mArrayList = new ArrayList<String>();
		int start, idx, length;
		idx = start = 0;
		length = getKey.length();
		while (start < length) {
			if ((idx = getKey.indexOf(';', start)) == -1)
				break;
			mArrayList.add(getKey.substring(start, idx));
			while (++idx < length && getKey.charAt(idx) == ';')
				;
			start = idx;
		}
		if (start < length)
			mArrayList.add(getKey.substring(start));
		int keyCount = mArrayList.size();
		String[] ret = new String[keyCount];
		for (int i = 0; i < keyCount; ++i)
			ret[i] = mArrayList.get(i);
		return ret;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Rows alternate between two background drawables by position parity, except on Arabic
		// devices.
		TextView v = (TextView) super.getView(position, convertView, parent);
		EngPropertyBean bean = EngPropertyBean.getInstance();
		if(!bean.isArabicDevice()){
			if (position % 2 == 0) {
				v.setBackgroundResource(R.drawable.line_text_1);
			} else {
				v.setBackgroundResource(R.drawable.line_text_2);
			}
		}
		
		v.setSingleLine();
		// A single model with window style 13 gets the initial text size and a fixed height of
		// text size + LIST_HEIGHT_MIN + 2.
		if (getModelList().size() == 1
				&& getModelList().get(0).getWindowStyle() == 13) {

			v.setTextSize(EngPropertyBean.TEXT_SIZE_INIT);
			v.setHeight((int) (v.getTextSize()
					+ EngPropertyBean.LIST_HEIGHT_MIN + 2));
		} else {
			EngPropertyBean engBean = EngPropertyBean.getInstance();
			v.setTextSize(engBean.getTextSize());
			/*begin adjust padding.*/
			if(-1 != engBean.getListpadingL()){
				if(-1 != engBean.getListpadingR()){
					v.setPadding(engBean.getListpadingL(),engBean.getListHeight() / 2 ,engBean.getListpadingR(),engBean.getListHeight() / 2 );
				}else{
					v.setPadding(engBean.getListpadingL(),engBean.getListHeight() / 2 , 0,engBean.getListHeight() / 2 );
				}
			}
			
		}
		return v;
		

		
	}
	/**
	 * Public entry point to the protected four-argument getContent.
	 */
	public  Object getContentOuter(int index, int keyIndex, int lastset, int id) {
			return getContent(index, keyIndex , lastset, id);
	}

	/**
	 * Returns {content index, segment index} for a list index of the given model.
	 */
	final public int[] L2E(int list, int id) {
		int[] icp = new int[2];
		icp[0] = listToContent(list, id);
		icp[1] = listToSegment(list, id);
		return icp;

	}

	public final EngineModel getDataModelById(int id) {
		// Looks the model up by id in mModelList; callers here dereference the result, so the id
		// must belong to a registered model.
		return (EngineModel) DealList.findElementById(mModelList, id);
	}
	
	final public String getSkdString(int id) {
		return getDataModelById(id).getSkdString();
	}

	/**
	 * Type 0 compares history names and type 1 engine file names; any other type matches nothing.
	 * The first match wins, and -1 means none.
	 */
	public int getDataModelIdByName(String name, int type) {
		final int modelNum = mModelList.size();
		for (int i = 0; i < modelNum; ++i) {
			EngineModel dataModel = mModelList.get(i);
			String dataName = null;
			switch (type) {
			case HISTORY_TYPE:
				dataName = dataModel.getHistoryName();
				break;
			case ENGINEFILE_TYPE:
				dataName = dataModel.getEngFileName();
				break;
			default:
				break;
			}
			if (dataName != null && dataName.equals(name))
				return dataModel.getId();
		}
		return -1;
	}

	protected Object getMyContent(int index, int keyIndex, int end, int mode,
			int id) {
		EngineModel dataModel = getDataModelById(id);
		StringBuffer sb = new StringBuffer();
		sb.append(dataModel.getContent(index, keyIndex, end, mode, true,
				true));
		
		// True when the method at index 5 of the current stack trace is named
		// ace_chargeSearchEnter; only then is the Arabic background patch skipped.
		boolean chargeSearch = Thread.currentThread().getStackTrace()[5]
				.getMethodName().equals("ace_chargeSearchEnter");
		/*To set the arabic device display background color in preview window.*/
		if(EngPropertyBean.getInstance().isArabicDevice() && !chargeSearch){
			// The colour is written as hex without alpha; for example 0xFFF0F0F0 becomes f0f0f0.
			String str =  "OnInit()\" bgcolor=\"#"
					+ Integer.toHexString((m_ara_context.getResources()
							.getColor(R.color.preview_background) & 0x00ffffff))
					+ "\">\r\n";
			int ind = sb.indexOf("<BODY onload=\"");
			int ind2 = sb.indexOf("");
			if(ind2-ind < 30){
				sb.replace(ind2,ind2 + 12, str); 
			}
		}
		EngPropertyBean engBean = EngPropertyBean.getInstance();
		// Font sizes in the HTML are adjusted to the current text settings before the content is
		// returned.
		engBean.resizeForTextFont(sb, null, null);
		return sb.toString();
	}
	
	public void addDetailStting(String attrName, String setting) {
		// Calls addDetailSetting(String, String) declared on DefaultLineEditorAdapter through
		// reflection on this object; every failure is printed and swallowed, so the caller gets no
		// sign that the setting was not applied.
		try {
			Class<?> c = Class
					.forName("com.dravoro.view.dictctrl.DefaultLineEditorAdapter");

			Class<?>[] argClass_u = new Class[] { String.class, String.class };

			Method setAttr = null;

			try {
				setAttr = c.getDeclaredMethod("addDetailSetting", argClass_u);

				if (setAttr != null) {
					Object to[] = new Object[] { attrName, setting };

					try {
						setAttr.invoke(this, to);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					}
				}
				
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
		}
	}
	/**
	 * Same as getMyContent, but the model builds content only from the sorted segment numbers
	 * chosen by getContent.
	 */
	protected Object getMyContentByArray(int index, Integer[] array,
			int mode, int id) {
		EngineModel dataModel = getDataModelById(id);
		StringBuffer sb = new StringBuffer();
		sb.append(dataModel.getContentEx(index, 0, 0, mode, true, true,
				array));
		
		boolean chargeSearch = Thread.currentThread().getStackTrace()[5]
				.getMethodName().equals("ace_chargeSearchEnter");
		/*To set the arabic device display background color in preview window.*/
		if(EngPropertyBean.getInstance().isArabicDevice() && !chargeSearch){
			String str =  "OnInit()\" bgcolor=\"#"
					+ Integer.toHexString((m_ara_context.getResources()
							.getColor(R.color.preview_background) & 0x00ffffff))
					+ "\">\r\n";
			int ind = sb.indexOf("<BODY onload=\"");
			int ind2 = sb.indexOf("");
			if(ind2-ind < 30){
				sb.replace(ind2,ind2 + 12, str); 
			}
		}
		EngPropertyBean engBean = EngPropertyBean.getInstance();
		engBean.resizeForTextFont(sb,null,null);
		return sb.toString();
	}

	/**
	 * Copies at most 512 chars and at most detaillen output chars, stopping at CR. It drops
	 * control chars, ASCII punctuation and digits, and the listed symbol ranges, drops leading
	 * spaces and collapses runs of spaces. The result is the whole buffer, so unused slots stay
	 * U+0000.
	 */
	public String getUsefulKeywordExclude(String key, int width, int detaillen) {
		String usefulString = "";
		int nMaxKeyLength = key.length();
		if (nMaxKeyLength > 512)// 最大关键字的长度
			nMaxKeyLength = 512;
		int i = 0, j = 0;
		char[] chars = key.toCharArray();
		char[] outByte = new char[nMaxKeyLength];
		while (j < nMaxKeyLength && i < detaillen) {
			if ((chars[j] == 0x0D))
				break;// 换行符为分隔符,遇到分隔符，关键把结束
			if ((0x01 <= chars[j] && chars[j] < 0x20)
					|| (0x20 < chars[j] && chars[j] <= 0x40)
					|| (0x5B <= chars[j] && chars[j] <= 0x60)
					|| (0x7B <= chars[j] && chars[j] <= 0xBF) // 常用西文符号
					|| (0x0250 <= chars[j] && chars[j] <= 0x02AF) // 常用国际音标扩展
					|| (0x02B0 <= chars[j] && chars[j] <= 0x02FF) // 国际音标修正字母
					|| (0x0300 <= chars[j] && chars[j] <= 0x036F) // 国际音标扩展：附加用符号
					|| (0x1D80 <= chars[j] && chars[j] <= 0x1D89) // 国际音标扩展：pull-up字母；
					|| (0x2000 <= chars[j] && chars[j] <= 0x2070) // 常用标点符号:其中
																	// 2071–
																	// 2073不过滤
					|| (0x2074 <= chars[j] && chars[j] <= 0x303F)
					|| (0x3100 <= chars[j] && chars[j] <= 0x312F)// 汉语注音字母
					|| (0x3190 <= chars[j] && chars[j] <= 0x33FF)// 各国通用象形文字和拉丁字母扩展
					|| (0xFE20 <= chars[j] && chars[j] <= 0xFE6F)
					|| (0xFF00 <= chars[j] && chars[j] <= 0xFFFF)// 西文标点符号
					|| (0x30fb == chars[j]))// 其中这一项对日文特殊，过虑掉；
			{
				j++; // 不显示
			} else if (chars[j] == 0x20) {
				if (i != 0) {
					char lastByte = outByte[i - 1];
					// A space is also dropped after a char whose language code is 1, 2 or 4 (see
					// invalueSpace).
					if (lastByte != 0x20 && !invalueSpace(lastByte)) {
						outByte[i] = chars[j];
						i++;
					} else {
						j++;
					}
				} else {
					j++;
				}
			} else {
				outByte[i++] = chars[j++];
			}
		} // endwhile

		if (0 != i) {
			usefulString = new String(outByte);
		} else {
			usefulString = new String("");
		}
		return usefulString;

	}

	/**
	 * Like getUsefulKeywordExclude, but LF also ends the key, the whole 0x2000..0x303F range is
	 * dropped and spaces are handled inside the else branch. It also applies the Arabic-device
	 * rules and keeps or drops isSpecialChar pairs together.
	 */
	public String getUsefulKeyword(String key, int width, int detaillen) {
		String usefulString = "";
		int nMaxKeyLength = key.length();
		if (nMaxKeyLength > 512)// 最大关键字的长度
			nMaxKeyLength = 512;
		int i = 0, j = 0;
		char[] chars = key.toCharArray();
		char[] outByte = new char[nMaxKeyLength];
		
		
		
		while (j < nMaxKeyLength && i < detaillen) {
			if ((chars[j] == 0x0D) || (chars[j] == 0x0a))
				break;// 换行符为分隔符,遇到分隔符，关键把结束
			if ((0x01 <= chars[j] && chars[j] < 0x20)
					|| (0x20 < chars[j] && chars[j] <= 0x40)
					|| (0x5B <= chars[j] && chars[j] <= 0x60)
					|| (0x7B <= chars[j] && chars[j] <= 0xBF) // 常用西文符号
					|| (0x0250 <= chars[j] && chars[j] <= 0x02AF) // 常用国际音标扩展
					|| (0x02B0 <= chars[j] && chars[j] <= 0x02FF) // 国际音标修正字母
					|| (0x0300 <= chars[j] && chars[j] <= 0x036F) // 国际音标扩展：附加用符号
					|| (0x1D80 <= chars[j] && chars[j] <= 0x1D89) // 国际音标扩展：pull-up字母；
					|| (0x2000 <= chars[j] && chars[j] <= 0x303F) // 常用标点符号
					|| (0x3100 <= chars[j] && chars[j] <= 0x312F)// 汉语注音字母
					|| (0x3190 <= chars[j] && chars[j] <= 0x33FF)// 各国通用象形文字和拉丁字母扩展
					|| (0xFE20 <= chars[j] && chars[j] <= 0xFE6F)
					|| (0xFF00 <= chars[j] && chars[j] <= 0xFFFF)// 西文标点符号
					|| (0x30fb == chars[j]))// 其中这一项对日文特殊，过虑掉；
			{
				j++; // 不显示
			} else {
				if (chars[j] == 0x20) {
					if (i != 0) {
						char lastByte = outByte[i - 1];
						if (lastByte == 0x20 || invalueSpace(lastByte)) {
							j++;
							continue;
						} else {
							outByte[i++] = chars[j++];
							continue;
						}
					} else {
						j++; // 不显示
						continue;
					}

				} else {
					
					// On Arabic devices U+00F0 is removed while U+00DF is copied before the pair
					// check can see it.
					if(EngPropertyBean.getInstance().isArabicDevice())// on arabic devices '\u00f0' is filtered, '\u00df' kept
					{
						if(chars[j] == '\u00f0' || (chars[j] == '\u00df'))
						{
							if(chars[j] == '\u00f0')
							{
								j++;	
								continue;
							}
							else
							{		
								outByte[i++] = chars[j++];	
								continue;
							}
						}
					}
						
					// j + 1 must be inside the key before the pair is tested; with no models,
					// pairs are always kept.
					if (j + 1 < nMaxKeyLength && isSpecialChar(chars[j], chars[j + 1])) {
						// the pair is kept unless the list language filters it
						if (mModelList.size() == 0 || !is3wCharFiltered()) {
							outByte[i++] = chars[j];
							outByte[i++] = chars[j + 1];
						}
						j += 2;
						continue;
					} else {
						outByte[i++] = chars[j++];

					}
				}
			}

		} // endwhile

		if (0 != i) {
			usefulString = new String(outByte);
		} else {
			usefulString = new String("");
		}
		return usefulString;
	}
	/**
	 * Uses the list language of the first model only; callers must make sure the list is not
	 * empty.
	 */
	private boolean is3wCharFiltered() {
		int listLanguage = mModelList.get(0).getLineEditPara()
				.getListLanguage();
		return ThirtyThousandCharacter.isNeedFilterLanguage(listLanguage);
	}

	/**
	 * Spaces after chars of language 1, 2 or 4 are not kept by the keyword filters.
	 */
	private boolean invalueSpace(char charValue) {
		int charLanguage = DealString.getCharLanguage(charValue, 0);
		return (1 == charLanguage
				|| 2 == charLanguage
				|| 4 == charLanguage);
	}

	// accented Latin letter, its plain letter
	public static final char[] OuYu = {
			0xC0, 0x41, 0xC1, 0x41, 0xC2, 0x41, 0xC3, 0x41, 0xC4, 0x41, 0xC5, 0x41, 0x0100, 0x41, 0x0102, 0x41, 0x0104, 0x41,	// ÀÁÂÃÄÅĀĂĄ -> A
			0xE0, 0x61, 0xE1, 0x61, 0xE2, 0x61, 0xE3, 0x61, 0xE4, 0x61, 0xE5, 0x61, 0x0101, 0x61, 0x0103, 0x61, 0x0105, 0x61,	// àáâãäåāăą -> a
			0xC7, 0x43, 0x0106, 0x43, 0x0108, 0x43, 0x010A, 0x43, 0x010C, 0x43,	// ÇĆĈĊČ -> C
			0xE7, 0x63, 0x0107, 0x63, 0x0109, 0x63, 0x010B, 0x63, 0x010D, 0x63,	// çćĉċč -> c
			0x010E, 0x44, 0x0110, 0x44,	// ĎĐ -> D
			0x010F, 0x64, 0x0111, 0x64,	// ďđ -> d
			0xC8, 0x45, 0xC9, 0x45, 0xCA, 0x45, 0xCB, 0x45, 0x0112, 0x45, 0x0114, 0x45, 0x0116, 0x45, 0x0118, 0x45, 0x011A, 0x45,	// ÈÉÊËĒĔĖĘĚ -> E
			0xE8, 0x65, 0xE9, 0x65, 0xEA, 0x65, 0xEB, 0x65, 0x0113, 0x65, 0x0115, 0x65, 0x0117, 0x65, 0x0119, 0x65, 0x011B, 0x65,	// èéêëēĕėęě -> e
			0x011C, 0x47, 0x011E, 0x47, 0x0120, 0x47, 0x0122, 0x47,	// ĜĞĠĢ -> G
			0x011D, 0x67, 0x011F, 0x67, 0x0121, 0x67, 0x0123, 0x67,	// ĝğġģ -> g
			0x0124, 0x48, 0x0126, 0x48,	// ĤĦ -> H
			0x0125, 0x68, 0x0127, 0x68,	// ĥħ -> h
			0xCC, 0x49, 0xCD, 0x49, 0xCE, 0x49, 0xCF, 0x49, 0x0128, 0x49, 0x012A, 0x49, 0x012C, 0x49, 0x012E, 0x49, 0x0130, 0x49,	// ÌÍÎÏĨĪĬĮİ -> I
			0xEC, 0x69, 0xED, 0x69, 0xEE, 0x69, 0xEF, 0x69, 0x0129, 0x69, 0x012B, 0x69, 0x012D, 0x69, 0x012F, 0x69, 0x0131, 0x69,	// ìíîïĩīĭįı -> i
			0x0134, 0x4A,	// Ĵ -> J
			0x0135, 0x6A,	// ĵ -> j
			0x0136, 0x4B,	// Ķ -> K
			0x0137, 0x6B,	// ķ -> k
			0x0139, 0x4C, 0x013B, 0x4C, 0x013D, 0x4C, 0x013F, 0x4C, 0x0141, 0x4C,	// ĹĻĽĿŁ -> L
			0x013A, 0x6C, 0x013C, 0x6C, 0x013E, 0x6C, 0x0140, 0x6C, 0x0142, 0x6C,	// ĺļľŀł -> l
			0xD1, 0x4E, 0x0143, 0x4E, 0x0145, 0x4E, 0x0147, 0x4E,	// ÑŃŅŇ -> N
			0xF1, 0x6E, 0x0144, 0x6E, 0x0146, 0x6E, 0x0148, 0x6E,	// ñńņň -> n
			0xD2, 0x4F, 0xD3, 0x4F, 0xD4, 0x4F, 0xD5, 0x4F, 0xD6, 0x4F, 0xD8, 0x4F, 0x014C, 0x4F, 0x014E, 0x4F, 0x0150, 0x4F,	// ÒÓÔÕÖØŌŎŐ -> O
			0xF2, 0x6F, 0xF3, 0x6F, 0xF4, 0x6F, 0xF5, 0x6F, 0xF6, 0x6F, 0xF8, 0x6F, 0x014D, 0x6F, 0x014F, 0x6F, 0x0151, 0x6F,	// òóôõöøōŏő -> o
			0x0154, 0x52, 0x0156, 0x52, 0x0158, 0x52,	// ŔŖŘ -> R
			0x0155, 0x72, 0x0157, 0x72, 0x0159, 0x72,	// ŕŗř -> r
			0x015A, 0x53, 0x015C, 0x53, 0x015E, 0x53, 0x0160, 0x53,	// ŚŜŞŠ -> S
			0x015B, 0x73, 0x015D, 0x73, 0x015F, 0x73, 0x0161, 0x73,	// śŝşš -> s
			0x0162, 0x54, 0x0164, 0x54, 0x0166, 0x54,	// ŢŤŦ -> T
			0x0163, 0x74, 0x0165, 0x74, 0x0167, 0x74,	// ţťŧ -> t
			0xD9, 0x55, 0xDA, 0x55, 0xDB, 0x55, 0xDC, 0x55, 0x0168, 0x55, 0x016A, 0x55, 0x016C, 0x55, 0x016E, 0x55, 0x0170, 0x55, 0x0172, 0x55,	// ÙÚÛÜŨŪŬŮŰŲ -> U
			0xF9, 0x75, 0xFA, 0x75, 0xFB, 0x75, 0xFC, 0x75, 0x0169, 0x75, 0x016B, 0x75, 0x016D, 0x75, 0x016F, 0x75, 0x0171, 0x75, 0x0173, 0x75,	// ùúûüũūŭůűų -> u
			0x0174, 0x57,	// Ŵ -> W
			0x0175, 0x77,	// ŵ -> w
			0xDD, 0x59, 0x0176, 0x59, 0x0178, 0x59,	// ÝŶŸ -> Y
			0xFD, 0x79, 0xFF, 0x79, 0x0177, 0x79,	// ýÿŷ -> y
			0x0179, 0x5A, 0x017B, 0x5A, 0x017D, 0x5A,	// ŹŻŽ -> Z
			0x017A, 0x7A, 0x017C, 0x7A, 0x017E, 0x7A	// źżž -> z
	};

	/**
	 * g_original is indexed by c - SUBSTITUTION_START, so this range gives exactly 85 entries,
	 * matching the table.
	 */
	private static final char SUBSTITUTION_START = 0x3042;
	private static final char SUBSTITUTION_END = 0x3096;
	/**
	 * g_kanaMotherTable is indexed by c - KANAMOTHER_START, so this range gives 179 entries,
	 * matching the table.
	 */
	private static final char KANAMOTHER_START = 0x3041;
	private static final char KANAMOTHER_END = 0x30F3;
	// vowel of each kana (from KANAMOTHER_START) that replaces a following long vowel mark; 1: none
	public static final char[] g_kanaMotherTable = {
			0x3042, 0x3042, 0x3044, 0x3044, 0x3046, 0x3046, 0x3048, 0x3048, 0x304A, 0x304A, 0x3042, 0x3042, 0x3044, 0x3044, 0x3046, 0x3046,	// ぁあぃいぅうぇえぉおかがきぎくぐ
			0x3048, 0x3048, 0x304A, 0x304A, 0x3042, 0x3042, 0x3044, 0x3044, 0x3046, 0x3046, 0x3048, 0x3048, 0x304A, 0x304A, 0x3042, 0x3042,	// けげこごさざしじすずせぜそぞただ
			0x3044, 0x3044, 1, 0x3046, 0x3046, 0x3048, 0x3048, 0x304A, 0x304A, 0x3042, 0x3044, 0x3046, 0x3048, 0x304A, 0x3042, 0x3042,	// ちぢっつづてでとどなにぬねのはば
			0x3042, 0x3044, 0x3044, 0x3044, 0x3046, 0x3046, 0x3046, 0x3048, 0x3048, 0x3048, 0x304A, 0x304A, 0x304A, 0x3042, 0x3044, 0x3046,	// ぱひびぴふぶぷへべぺほぼぽまみむ
			0x3048, 0x304A, 0x3042, 0x3042, 0x3046, 0x3046, 0x304A, 0x304A, 0x3042, 0x3044, 0x3046, 0x3048, 0x304A, 0x3042, 0x3042, 0x3044,	// めもゃやゅゆょよらりるれろゎわゐ
			0x3048, 0x304A, 1, 0x3046, 0x3042, 0x3048, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1,	// ゑをんゔゕゖ.... ゛゜ゝゞゟ゠
			0x30A2, 0x30A2, 0x30A4, 0x30A4, 0x30A6, 0x30A6, 0x30A8, 0x30A8, 0x30AA, 0x30AA, 0x30A2, 0x30A2, 0x30A4, 0x30A4, 0x30A6, 0x30A6,	// ァアィイゥウェエォオカガキギクグ
			0x30A8, 0x30A8, 0x30AA, 0x30AA, 0x30A2, 0x30A2, 0x30A4, 0x30A4, 0x30A6, 0x30A6, 0x30A8, 0x30A8, 0x30AA, 0x30AA, 0x30A2, 0x30A2,	// ケゲコゴサザシジスズセゼソゾタダ
			0x30A4, 0x30A4, 1, 0x30A6, 0x30A6, 0x30A8, 0x30A8, 0x30AA, 0x30AA, 0x30A2, 0x30A4, 0x30A6, 0x30A8, 0x30AA, 0x30A2, 0x30A2,	// チヂッツヅテデトドナニヌネノハバ
			0x30A2, 0x30A4, 0x30A4, 0x30A4, 0x30A6, 0x30A6, 0x30A6, 0x30A8, 0x30A8, 0x30A8, 0x30AA, 0x30AA, 0x30AA, 0x30A2, 0x30A4, 0x30A6,	// パヒビピフブプヘベペホボポマミム
			0x30A8, 0x30AA, 0x30A2, 0x30A2, 0x30A6, 0x30A6, 0x30AA, 0x30AA, 0x30A2, 0x30A4, 0x30A6, 0x30A8, 0x30AA, 0x30A2, 0x30A2, 0x30A4,	// メモャヤュユョヨラリルレロヮワヰ
			0x30A8, 0x30AA, 1	// ヱヲン
	};
	// hiragana (from SUBSTITUTION_START) as matched: small kana as full size; 1: kept
	public static final char[] g_original = {
			1, 0x3044, 1, 0x3046, 1, 0x3048, 1, 0x304A, 1, 1, 1, 1, 1, 1, 1, 1,	// あぃいぅうぇえぉおかがきぎくぐけ
			1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1,	// げこごさざしじすずせぜそぞただち
			1, 0x3064, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1,	// ぢっつづてでとどなにぬねのはばぱ
			1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1,	// ひびぴふぶぷへべぺほぼぽまみむめ
			1, 0x3084, 1, 0x3086, 1, 0x3088, 1, 1, 1, 1, 1, 1, 0x308F, 1, 1, 1,	// もゃやゅゆょよらりるれろゎわゐゑ
			1, 1, 1, 0x304B, 0x3051	// をんゔゕゖ
	};

	// katakana and the hiragana in the same slot, {low, high} byte pairs: plain, then voiced
	public static final char[][] KANA_PIANJIA = {
			{ 0xA1, 0x30, 0xA2, 0x30, 0xA3, 0x30, 0xA4, 0x30, 0xA5, 0x30, 0xA6, 0x30 },	// ァアィイゥウ
			{ 0xA7, 0x30, 0xA8, 0x30, 0xA9, 0x30, 0xAA, 0x30, 0xAB, 0x30, 0xAD, 0x30 },	// ェエォオカキ
			{ 0xAF, 0x30, 0xB1, 0x30, 0xB3, 0x30, 0xB5, 0x30, 0xB7, 0x30, 0xB9, 0x30 },	// クケコサシス
			{ 0xBB, 0x30, 0xBD, 0x30, 0xBF, 0x30, 0xC1, 0x30, 0xC3, 0x30, 0xC4, 0x30 },	// セソタチッツ
			{ 0xC6, 0x30, 0xC8, 0x30, 0xCA, 0x30, 0xCB, 0x30, 0xCC, 0x30, 0xCD, 0x30 },	// テトナニヌネ
			{ 0xCE, 0x30, 0xCF, 0x30, 0xD2, 0x30, 0xD5, 0x30, 0xD8, 0x30, 0xDB, 0x30 },	// ノハヒフヘホ
			{ 0xDE, 0x30, 0xDF, 0x30, 0xE0, 0x30, 0xE1, 0x30, 0xE2, 0x30, 0xE3, 0x30 },	// マミムメモャ
			{ 0xE4, 0x30, 0xE5, 0x30, 0xE6, 0x30, 0xE7, 0x30, 0xE8, 0x30, 0xE9, 0x30 },	// ヤュユョヨラ
			{ 0xEA, 0x30, 0xEB, 0x30, 0xEC, 0x30, 0xED, 0x30, 0xEE, 0x30, 0xEF, 0x30 },	// リルレロヮワ
			{ 0xF0, 0x30, 0xF1, 0x30, 0xF2, 0x30, 0xF3, 0x30, 0xF5, 0x30, 0xF6, 0x30 }	// ヰヱヲンヵヶ
	};
	/**
	 * Same rows and columns as KANA_PIANJIA; entries [j] and [j + 1] give the low and high byte,
	 * combined as (high << 8) | low.
	 */
	public static final char[][] KANA_PINGJIA = {
			{ 0x41, 0x30, 0x42, 0x30, 0x43, 0x30, 0x44, 0x30, 0x45, 0x30, 0x46, 0x30 },	// ぁあぃいぅう
			{ 0x47, 0x30, 0x48, 0x30, 0x49, 0x30, 0x4A, 0x30, 0x4B, 0x30, 0x4D, 0x30 },	// ぇえぉおかき
			{ 0x4F, 0x30, 0x51, 0x30, 0x53, 0x30, 0x55, 0x30, 0x57, 0x30, 0x59, 0x30 },	// くけこさしす
			{ 0x5B, 0x30, 0x5D, 0x30, 0x5F, 0x30, 0x61, 0x30, 0x63, 0x30, 0x64, 0x30 },	// せそたちっつ
			{ 0x66, 0x30, 0x68, 0x30, 0x6A, 0x30, 0x6B, 0x30, 0x6C, 0x30, 0x6D, 0x30 },	// てとなにぬね
			{ 0x6E, 0x30, 0x6F, 0x30, 0x72, 0x30, 0x75, 0x30, 0x78, 0x30, 0x7B, 0x30 },	// のはひふへほ
			{ 0x7E, 0x30, 0x7F, 0x30, 0x80, 0x30, 0x81, 0x30, 0x82, 0x30, 0x83, 0x30 },	// まみむめもゃ
			{ 0x84, 0x30, 0x85, 0x30, 0x86, 0x30, 0x87, 0x30, 0x88, 0x30, 0x89, 0x30 },	// やゅゆょよら
			{ 0x8A, 0x30, 0x8B, 0x30, 0x8C, 0x30, 0x8D, 0x30, 0x8E, 0x30, 0x8F, 0x30 },	// りるれろゎわ
			{ 0x90, 0x30, 0x91, 0x30, 0x92, 0x30, 0x93, 0x30, 0x95, 0x30, 0x96, 0x30 }	// ゐゑをんゕゖ
	};
	/**
	 * Voiced rows hold up to five chars; 0x00 pairs fill the rest of each row.
	 */
	public static final char[][] KANA_PIANJIA_ZHUO = {
			{ 0xAC, 0x30, 0xAE, 0x30, 0xB0, 0x30, 0xB2, 0x30, 0xB4, 0x30, 0x00, 0x00 },	// ガギグゲゴ
			{ 0xB6, 0x30, 0xB8, 0x30, 0xBA, 0x30, 0xBC, 0x30, 0xBE, 0x30, 0x00, 0x00 },	// ザジズゼゾ
			{ 0xC0, 0x30, 0xC2, 0x30, 0xC5, 0x30, 0xC7, 0x30, 0xC9, 0x30, 0x00, 0x00 },	// ダヂヅデド
			{ 0xD0, 0x30, 0xD3, 0x30, 0xD6, 0x30, 0xD9, 0x30, 0xDC, 0x30, 0x00, 0x00 },	// バビブベボ
			{ 0xD1, 0x30, 0xD4, 0x30, 0xD7, 0x30, 0xDA, 0x30, 0xDD, 0x30, 0x00, 0x00 },	// パピプペポ
			{ 0xF4, 0x30, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 },	// ヴ
			{ 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 }
	};
	/**
	 * Parallel to KANA_PIANJIA_ZHUO slot by slot.
	 */
	public static final char[][] KANA_PINGJIA_ZHUO = {
			{ 0x4C, 0x30, 0x4E, 0x30, 0x50, 0x30, 0x52, 0x30, 0x54, 0x30, 0x00, 0x00 },	// がぎぐげご
			{ 0x56, 0x30, 0x58, 0x30, 0x5A, 0x30, 0x5C, 0x30, 0x5E, 0x30, 0x00, 0x00 },	// ざじずぜぞ
			{ 0x60, 0x30, 0x62, 0x30, 0x65, 0x30, 0x67, 0x30, 0x69, 0x30, 0x00, 0x00 },	// だぢづでど
			{ 0x70, 0x30, 0x73, 0x30, 0x76, 0x30, 0x79, 0x30, 0x7C, 0x30, 0x00, 0x00 },	// ばびぶべぼ
			{ 0x71, 0x30, 0x74, 0x30, 0x77, 0x30, 0x7A, 0x30, 0x7D, 0x30, 0x00, 0x00 },	// ぱぴぷぺぽ
			{ 0x94, 0x30, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 },	// ゔ
			{ 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 }
	};

	protected char converChar2Pingjia(char ch) {
		// Only chars from 0x30A1 to 0x30F6 are looked up; everything else passes through
		// unchanged.
		if (ch >= 0x30a1 && ch <= 0x30f6) {
			return convertRomePianToPing(ch);
		} 
		return ch;
	}

	/**
	 * Searches the plain table (10 rows of 6 pairs), then the voiced table, and returns the char
	 * at the same slot of the matching table. Zero padding never matches, because ch is at least
	 * 0x30A1 here. A char found nowhere is returned unchanged.
	 */
	protected char convertRomePianToPing(char ch) {
		char retVal = 0;
		short i = 0;
		for (i = 0; i < 10; ++i) {
			short j = 0;
			for (j = 0; j < 12; j += 2) {
				char temp = (char) ((KANA_PIANJIA[i][j + 1]) << 8);
				if (ch == (char) (temp | KANA_PIANJIA[i][j])) {
					temp = (char) ((KANA_PINGJIA[i][j + 1]) << 8);
					retVal = (char) (temp | KANA_PINGJIA[i][j]);
					break;
				}
			}
			if (retVal != 0) {
				break;
			}
		}

		if (retVal == 0) {

			for (i = 0; i < 7; ++i) {
				short j = 0;
				for (j = 0; j < 11; j += 2) {
					char temp = (char) ((KANA_PIANJIA_ZHUO[i][j + 1]) << 8);
					if (ch == (char) (temp | KANA_PIANJIA_ZHUO[i][j])) {
						temp = (char) ((KANA_PINGJIA_ZHUO[i][j + 1]) << 8);
						retVal = (char) (temp | KANA_PINGJIA_ZHUO[i][j]);
						break;
					}
				}
				if (retVal != 0) {
					break;
				}
			}
		}

		// hiragana is mapped through g_original unless the entry is 1
		if (retVal >= SUBSTITUTION_START && retVal <= SUBSTITUTION_END) {
			int offset = retVal - SUBSTITUTION_START;
			char bTmp = g_original[offset];
			if (bTmp != 1) {
				retVal = bTmp;
			}
		}
		// 0 means no slot matched.
		return retVal == 0 ? ch : retVal;
	}

	public String converStr2Pingjia(String src) {
		// toCharArray gives a new array, so ConverJapChars edits a copy and src is left as it was.
		char[] chsrc = src.toCharArray();
		char[] chresult = new char[src.length()];
		ConverJapChars(chsrc);
		for (int i = 0; i < chsrc.length; i++) {
			chresult[i] = converChar2Pingjia(chsrc[i]);
		}

		String dest = new String(chresult);
		return dest;
	}

	/**
	 * First replaces each long vowel mark (0x30FC) with the vowel of the char before it, then maps
	 * small hiragana through g_original. The array is edited in place, so a second mark in a row
	 * takes the vowel written for the first.
	 */
	private void ConverJapChars(char[] src) {
		final int TolenCount = src.length;

		for (int i = 0; i < TolenCount; i++) {
			if (src[i] == 0x30fc && i > 0) {
				char rt = KanaAoSeg (src[i - 1]);
				// Small or large ya, yu and yo are tried first, and the general vowel table only
				// when that finds nothing.
				if(rt != 0) {
					src[i] = rt;
				} else{
					src[i] = KanaSeg(src[i - 1]);
					// With no vowel known, the mark becomes U+0000 and the pass stops, so later
					// marks stay as they are.
					if(src[i] == 0) {
						break;
					}
				}			
			}
			
		}

		for (int i = 0; i < TolenCount; i++) {
			if (src[i] >= SUBSTITUTION_START && src[i] <= SUBSTITUTION_END) {
				int offset = src[i] - SUBSTITUTION_START;
				char bTmp = g_original[offset];
				if (bTmp != 1) {
					src[i] = bTmp;
				}
			}
		}
	}

	/**
	 * Returns 0 outside the table range or when the entry is 1.
	 */
	private char KanaSeg(char chr) {
		char rs = 0x0;
		if (chr >= KANAMOTHER_START &&  chr <= KANAMOTHER_END)
		{
			rs = g_kanaMotherTable[(char) (chr - KANAMOTHER_START)];
			if (rs == 0x1)
				rs = 0;
		}
		return rs;
	}
	
	public static final char AoSegTable[] = { 0x3042, 0x3046, 0x304A } ;	// ゃや あ, ゅゆ う, ょよ お

	/**
	 * Pairs small and large forms: 0x3083 and 0x3084 give index 0, 0x3085 and 0x3086 give 1,
	 * 0x3087 and 0x3088 give 2; other chars give 0.
	 */
	private char KanaAoSeg(char chr)
	{
		char rs = 0x0;
		if (chr >= 0x3083 && chr <= 0x3088)
			rs = AoSegTable[(char) ((char) (chr - 0x3083) / 2)];
		return rs;
	}
	
	/**
	 * Loads the table on first use, then maps each char. On IOException the trace is printed and
	 * chars not yet converted come back as U+0000.
	 */
	public String converStrT2S(String str) {
		char[] chsrc = str.toCharArray();
		char[] chresult = new char[str.length()];
		try {
			if (T2STable == null) {
				InputStream inputStream = mContext.getAssets().open("t2s.tab");
				// The table is assigned before reading, so a failed read leaves it non-null and it
				// is not loaded again.
				T2STable = new char[T2STableLen];
				
				// available() is taken as the asset size; blockCount + 1 reads of up to 2048 bytes
				// cover it, and a short final read or -1 copies only what arrived.
				int readSize = inputStream.available();
				byte[] buffer = new byte[2048];
				final int blockCount = readSize / 2048;
				int bytesReaded;
				for (int i = 0; i <= blockCount; ++i)
				{
					bytesReaded = inputStream.read(buffer, 0, 2048);
					// Each char is stored as two bytes with the low byte first: bytes 0x34, 0x12
					// give 0x1234.
					for (int j = 0; j < bytesReaded; j +=2)
						T2STable[(i * 2048 + j) / 2] =  (char)(((buffer[j + 1] & 0xff) << 8) | (buffer[j] & 0xff));
				}
				inputStream.close();
			}
			for (int i = 0; i < str.length(); ++i) {
				chresult[i] = converCharT2S(chsrc[i], T2STable);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		String dest = new String(chresult);
		return dest;
	}
	
	/**
	 * Single-char version with the same lazy load; returns 0xFFFF when the asset cannot be read.
	 */
	public char converCharT2S(char character)
	{
		try {
			if (T2STable == null) {
				InputStream inputStream = mContext.getAssets().open("t2s.tab");
				T2STable = new char[T2STableLen];
				
				int readSize = inputStream.available();
				byte[] buffer = new byte[2048];
				final int blockCount = readSize / 2048;
				int bytesReaded;
				for (int i = 0; i <= blockCount; ++i)
				{
					bytesReaded = inputStream.read(buffer, 0, 2048);
					for (int j = 0; j < bytesReaded; j +=2)
					T2STable[(i * 2048 + j) / 2] =  (char)(((buffer[j + 1] & 0xff) << 8) | (buffer[j] & 0xff));
				}
				inputStream.close();
			}
			
			return converCharT2S(character, T2STable);
		}catch (IOException e) {
			e.printStackTrace();
		}
		
		return (char)0xffff;
	}
	
	protected char converCharT2S(char src, char[] table)
	{
		// U+0000, 0x5671 and the byte-order mark 0xFEFF are never mapped.
		if (src != 0 && src != 0x5671 && src != 0xFEFF)
		{
			final char bigFisrtChar = table[0];
			final char bigLastChar = table[1];
			// With first mapped char F, the char F + 5 maps to table[7]; chars outside [table[0],
			// table[1]] pass through.
			if (src >= bigFisrtChar && src <= bigLastChar)
			{
				src = table[src - bigFisrtChar + 2];
			}
		}
		return src;
	}
	
	/**
	 * Order matters: accents are folded and case lowered before the symbol filter, and kana and
	 * traditional-to-simplified conversion come last. The filter runs unless exactly one model is
	 * present and it turns off input-word filtering.
	 */
	public String correctMarkStr(String src) {
		src = converOuyu2E(src);
		src = converAlpha(src, src.length());
		if(mModelList.size() != 1 || mModelList.get(0).getSetting().isFilterInputWord()){
			src = getUsefulKeyword(src, -1, src.length());
		}
		src = converStr2Pingjia(src);
		src = converStrT2S(src);
		return src;
	}
	/**
	 * Lowercases A to Z among alphabetic chars, copies everything else, stops at CR and keeps at
	 * most 512 chars. "AB\rC" gives "ab" followed by two U+0000 chars, because the whole buffer is
	 * returned.
	 */
	private String converAlpha(String key, int len) {
		String usefulString  = "";
		int i = 0;
		 int j = 0;
		 int nMaxKeyLength = key.length();
		 if (nMaxKeyLength > 512)//最大关键字的长度
			 nMaxKeyLength = 512;
		char[] chars = key.toCharArray();
		char[] outByte = new char[nMaxKeyLength];
		
		while (j < nMaxKeyLength && i < len)
		{
			if (chars[j] == 0x0D)
				break;	//换行符为分隔符,遇到分隔符，关键把结束
			if(iswalpha(chars[j]) ){
				if(chars[j] >= 'A' && chars[j] <= 'Z'){
					outByte[i] = (char) (chars[j]+ ('a'-'A'));
					i++;
					j++;
				}else{
					outByte[i++] = chars[j++];	
				}								
			}
			else
			{
				outByte[i++] = chars[j++];	
			}
		} // endwhile
		
		if(0 != i)
		{
			usefulString = new String(outByte);
		}
		else
		{
			usefulString = new String("");
		}
		return usefulString;
	}
	/**
	 * Same pipeline as correctMarkStr but with getInputKeyword as the filter, applied only if the
	 * first model asks for it; at least one model must be registered. null input gives null.
	 */
	public String correctInputStr(String input) {
		String dest = null;
		if(input != null && input != ""){
			input = converOuyu2E(input);
			input = converAlpha(input, input.length());
			if((mModelList.get(0).getSetting().isFilterInputWord())){
				input = getInputKeyword(input,-1,input.length());
			}
			input = converStr2Pingjia(input);
			dest = converStrT2S(input);
		}
		return dest;
	}
	
	/**
	 * Like getUsefulKeywordExclude, but it keeps five listed modifier letters and Bopomofo
	 * 0x3105..0x3129. Digits survive only when the first model's attribute has bit 0x200000. The
	 * result is cut to the chars written, with no U+0000 padding.
	 */
	private String getInputKeyword(String key, int width, int detaillen) {
		String usefulString  = "";
		int i = 0;
		 int j = 0;
		 int nMaxKeyLength = key.length();
		 if (nMaxKeyLength > 512)//最大关键字的长度
			 nMaxKeyLength = 512;
		char[] chars = key.toCharArray();
		char[] outByte = new char[nMaxKeyLength];
		
		while (j < nMaxKeyLength && i < detaillen)
		{
			if (chars[j] == 0x0D)
				break;	//换行符为分隔符,遇到分隔符，关键把结束
			if((0x01<=chars[j] && chars[j]<0x20) ||
				(0x20<chars[j] && chars[j]<=0x2F) ||
				(0x39<chars[j] && chars[j]<=0x40) ||
				(0x5B<=chars[j] && chars[j]<=0x60) ||
				(0x7B<=chars[j] && chars[j]<=0xBF)     //常用西文符号
				||(0x0250<=chars[j] && chars[j]<=0x02AF)   //常用国际音标扩展
				||(0x02B0<=chars[j] && chars[j]<=0x02FF && 
							chars[j]!=0x02C7 &&
							chars[j]!=0x02C9 &&
							chars[j]!=0x02CA &&
							chars[j]!=0x02CB &&
							chars[j]!=0x02D9)   //国际音标修正字母
				||(0x0300<=chars[j] && chars[j]<=0x036F)   //国际音标扩展：附加用符号
				||(0x2000<=chars[j] && chars[j]<=0x303F)   //常用标点符号
				||(0x3100<=chars[j] && chars[j]<0x3105)     //汉语注音字母
				||(0x3129<chars[j] && chars[j]<=0x312F)     //汉语注音字母
				||(0x3190<=chars[j] && chars[j]<=0x33FF)     //各国通用象形文字和拉丁字母扩展 
				||(0xFE20<=chars[j] && chars[j]<=0xFE6F)		
				||(0xFF00<=chars[j] && chars[j]<=0xFFFF )      //西文标点符号
				||(0x30fb == chars[j])                     //其中这一项对日文特殊，过虑掉；
				 )
			{
				j++;		//不显示
			}
			else if( (0x30 <= chars[j] && chars[j] <= 0x39 &&
					(mModelList.get(0).getLineEditPara().getAttr() & 0x200000) == 0))
			{
				j++;
			}
			else
			{
				if (chars[j] == 0x20) {// 空格作为分隔符的判断
					if (i != 0) {
						// 如果最后一个字符不是空格，则可以添加分隔符；
						// 否则跳过一个空格，处理
						char tempKey = outByte[i - 1];
						
						if (tempKey != 0x20 && !invalueSpace(tempKey)) {
							outByte[i] = chars[j];
							i++;
							j++;
						} else {
							j++;
						}
					} else {
						j++;
					}
				}
				else
				{
					outByte[i++] = chars[j++];	
				}
			} 
		} // endwhile
		
		if(0 != i)
		{
			usefulString = new String(outByte, 0, i);
		}
		else
		{
			usefulString = new String("");
		}
		return usefulString;
	}

	/**
	 * œ expands to "oe", so the buffer is twice the input length to fit every expansion; "cœur"
	 * gives "coeur" and é gives e through CovOuYu.
	 */
	private String converOuyu2E(String key) {
		char[] chressrc = key.toCharArray();
		int nCharlen = chressrc.length;
		char[] chrestmp = new char[nCharlen * 2];
		int dstPos = 0;
		int srcPos = 0;
		while (srcPos < nCharlen) {
			char src = chressrc[srcPos++];
			// œ处理成oe
			if (src == 0x0153) {
				chrestmp[dstPos++] = 0x6F; // o
				chrestmp[dstPos++] = 0x65; // e
				continue;
			}
			chrestmp[dstPos++] = CovOuYu(src);
		}

		return new String(chrestmp, 0, dstPos);
	}

	@Override
	public String getSingleLanStr(String key) {
		int len = key.length();
		char[] chs = key.toCharArray();
		char[] newc = new char[len];
		int pos = 0;
		int index = 0;
		int language = -1;
		if (len > 0)
			language = DealString.getCharLanguage(chs[0], 0);
		while (pos < len) {
			if (language != 0 && ' ' == chs[pos]) {
				pos++;
				continue;
			}
			if (language != DealString.getCharLanguage(chs[pos], 0)
					&& chs[pos] != ' ')
				break;
			newc[index++] = chs[pos];
			pos++;
		}
		if (index > 0)
			return new String(newc, 0, index).trim();
		return key.trim();
	}

	/**
	 * Returns the word unchanged when attribute bit 0x20 is clear or the model is a sub-list.
	 * Otherwise it queries the spelling-check content provider; the projection carries the word,
	 * engine file name, three handles and the command "verify".
	 */
	private String callVerify(String last_word, int id) {
		EngineModel model = getDataModelById(id);
		int scmode = model.getLineEditPara().getAttr();
		if( (scmode & 0x20) == 0){				
			return last_word;
		}
		
		if(model.isSubList()) return last_word;
		String str = last_word;
		Uri uri = Uri.parse("content://com.dravoro.app.dict.SpellingCheck");
		String strL[] = new String[6];
		String strL2[] = {"wildcard","correction", "uncdwildcard", "verify"};
			String dat = model.getEngFileName();
			String doc = model.getScDataDocHandle() + "";
			String u2u = model.getScTwoUseHandle() + "";
			String def = model.getScDefDatHandle() + "";
			String cmd = strL2[0];					
			strL[0] = str.toString();
			strL[1] = dat;
			strL[2] = doc;
			strL[3] = u2u;
			strL[4] = def;
			strL[5] = cmd;
			// The command slot is overwritten, so "verify" is what is sent.
			strL[5] = strL2[3];
		   
		    Cursor c = mContext.getContentResolver().query(uri, strL, null, null, null);	
		    // With no rows the word stays as it was; the first column of the first row replaces it
		    // otherwise.
		    if(c != null && c.getCount() > 0){
		    	c.moveToFirst();
			   	str = c.getString(0);
		    }
		    if (c != null)
		    	c.close();
			return str;
	}
	/**
	 * Scans the even slots of OuYu and returns the char in the following slot; unmatched chars
	 * come back unchanged.
	 */
	public char CovOuYu(char ch) {

		int i = 0;
		int count = OuYu.length;

		while (i < count) {

			if (OuYu[i] == ch) {
				ch = OuYu[i + 1];
				break;
			}
			i = i + 2;
		}
		return ch;

	}
	/**
	 * True for a high surrogate followed by a low surrogate, which together encode one
	 * supplementary character.
	 */
	public static boolean isCharUCS5(char a, char b) {
		if (a >= CHAR_50_HIGH_BEGIN && a <= CHAR_50_HIGH_END
				&& b >= CHAR_50_LOW_BEGIN && b <= CHAR_50_LOW_END)
			return true;
		else
			return false;
	}
	
	@Override
	public Drawable getPreviewBackgroundDrawable(int position) {
		// No custom preview background for any position.
		return null;
	}
}
