/*
 * Application subclass holding process-wide state for the dictionary app. On startup it copies the
 * bundled dictionary data out of assets and sets up billing. openDrEyeFile then opens the index
 * files and the engine models that getBigIndexFile, getEgnModelMap and getEnterListItem read, so
 * it must run before them. User settings, purchase flags and a date cache are kept in
 * SharedPreferences and reread on every getter call. The static helpers reach those preferences
 * through the instance stored in onCreate, so they fail with a null instance if called before
 * onCreate.
 */
package com.dravoro.app.dict.engine.common;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.format.DateUtils;

import com.dravoro.app.dict.engine.R;
import com.dravoro.app.dict.engine.exception.EngException;
import com.dravoro.app.dict.engine.exception.EngRunTimeException;
import com.dravoro.app.dict.engine.models.EngPropertyBean;
import com.dravoro.app.dict.engine.models.EngineModel;
import com.dravoro.app.dict.engine.models.SearchModel;
import com.dravoro.app.dreye.BigIndexFile;
import com.dravoro.app.dreye.DictOperation;
import com.dravoro.app.dreye.FilterForInputStr;
import com.dravoro.app.dreye.database.TableMark;
import com.dravoro.app.dreye.method.PublicMethodFile;
import com.dravoro.app.dreye.utils.billing.BillingDataSource;
import com.pelvivan.vtapi.VTPelviVan;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class ApplicationHelper extends Application {
	
	/**
	 * Product IDs handed to BillingDataSource in onCreate; it can refer to constants declared
	 * further down because they are compile-time constants.
	 */
	static final String[] INAPP_SKUS = new String[] { ApplicationHelper.ITEM_SKU, ApplicationHelper.ITEM_SKU_DJ };

	static final int DEFAULT_VOICE_GENDER = 0;
	static final int FONT_MIDDLE = 1;
	static final int NORMAL_SPEED = 2;
	/**
	 * Upper bound for the explain-entry counter in setmEnterExplainSum; the counter wraps to 0
	 * once it goes past this value.
	 */
	static final int LOAD_AD_SUM = 5;
	/**
	 * Static caches of the purchase flags; they change only through the get/set methods below, so
	 * before the first call they hold 0 whatever is stored.
	 */
	static private int applicationBuyState = 0;	
	static private int applicationBuyDJState = 0; 
	static private String mAppSaveVersion;
	static private String mAppVersion;
	static private int mVoiceGender = DEFAULT_VOICE_GENDER;
	static private int mVoiceSpeed;
	/**
	 * Instance caches of stored settings; each getter rereads SharedPreferences and overwrites
	 * them, so the stored value, not the field, is the real source.
	 */
	private int mListSortMode;
	private int mFontSize;
	
	private boolean session_enter = false;
	private SearchModel mSearchModel = null;
	private int[] mMenuItemList = null;
	private BigIndexFile mBigIdx;
	private List<Boolean> mSelectDictList = new ArrayList<Boolean>();
	/**
	 * Engine models keyed by the strings "0" to "4", filled in openDrEyeFile;
	 * getGroupListItemString picks a model by the first character of an index entry, which must
	 * match one of these keys.
	 */
	private HashMap<String, EngineModel> mEgnModel = new HashMap<String, EngineModel>();
	/**
	 * Holds whichever of the two index files below getBigIndexFile picked last.
	 */
	private RandomAccessFile mBigIndexFile;
	private RandomAccessFile mBigIndexDelDJ;
	private RandomAccessFile mBigIndexJapan;
	public static SharedPreferences mSharedPreferences;
	private boolean mITState = false;                //mITState 代表是否是即时翻译状态。
	private int mEnterExplainSum = 0;
	/**
	 * Set to 1 by setApplicationBuyDJState when the stored flag changes; nothing in this class
	 * sets it back to 0, so callers must reset it through SetBuyDJStateModifyFlag.
	 */
	private static int mBuyDJStateModifyFlag = 0;
	
	/**
	 * 以ITEM_SKU必须是在Google Play上，创建产品的ID，唯一标识。
	 * */
	public final static String ITEM_SKU = "dreye_android_jp_pay";
	public final static String ITEM_SKU_DJ = "dreye_android_jpdj_pay";
	public final static int ITEM_SKU_SUM = 2;

	BillingDataSource billingDataSource = null;

	/**
	 * Set in onCreate; getInstance returns null until then.
	 */
	private static ApplicationHelper instance;
	public static ApplicationHelper getInstance() { return instance; }
	@Override
	public void onCreate() {
		super.onCreate();
		// Stored first so that static helpers called during the asset copy and billing setup can
		// already reach the instance.
		instance = this;
		// Each directory named in the database_files array is copied from assets into its database
		// directory, so the files opened later in openDrEyeFile exist on disk.
		for (String dir : getResources().getStringArray(R.array.database_files)) { // the data shipped in assets
			PublicMethodFile.copyAllAssetsInDir(this, dir, DictOperation.getDatabaseFileDir(this, dir, false), false, null);
		}
		com.dravoro.testsupplypinyin.SupplyPinyin.BESTA_DATA_PATH = DictOperation.getDatabaseFileDir(this, "bgo", false);
		// Created last, after the data copy, with the SKU list; the instance it returns is served
		// by getBillingDataSource.
		billingDataSource = BillingDataSource.getInstance(this,INAPP_SKUS,null,null);
	}  
	
	public void setMenuItemList(int[] menues) {
		this.mMenuItemList = menues;
	}
	
	public int[] getMenuItemList() { return mMenuItemList; }

	public void setSearchModel (SearchModel mSearchModel) {
		this.mSearchModel = mSearchModel;
	}
	
	public SearchModel getSearchModel () {
		return mSearchModel;
	}

	public BillingDataSource getBillingDataSource() {
		return billingDataSource;
	}
	
	public void putSession (boolean enter) {
		session_enter = enter;
	}
	
	public boolean isEnter() {
		return session_enter;
	}
	
	public EngineModel getShareEgnModel () {
		// Returns the model stored under "0", which openDrEyeFile fills from jcdict.egn; null
		// before that call or when storage was not mounted.
		return mEgnModel.get("0");
	}
	
	public int getFontSize() {
		mFontSize = getInstance().getSharedPreferences("DreyeJPpref", 0).getInt("FontSize", FONT_MIDDLE);
		return mFontSize;
	}
	
	public void setFontSize(int size) {
		this.mFontSize = size;
		SharedPreferences spf = getInstance().getSharedPreferences("DreyeJPpref", 0);
		SharedPreferences.Editor spfEditor = spf.edit();
		spfEditor.putInt("FontSize", mFontSize);
		spfEditor.commit();
	}

	public int getListSortMode() {
		// Sort mode defaults to 2 when nothing has been stored.
		mListSortMode = getInstance().getSharedPreferences("DreyeJPpref", 0).getInt("ListSortMode", 2);
		return mListSortMode;
	}
	
	public void setListSortMode(int mode) {
		this.mListSortMode = mode;
		SharedPreferences spf = getInstance().getSharedPreferences("DreyeJPpref", 0);
		SharedPreferences.Editor spfEditor = spf.edit();
		spfEditor.putInt("ListSortMode", mListSortMode);
		spfEditor.commit();
	}

	public int getVoiceSpeed() {
		// Speed is stored as an index, not a rate; getVoiceSpeedValue maps it through
		// voice_seekBar.
		mVoiceSpeed = getInstance().getSharedPreferences("DreyeJPpref", 0).getInt("VoiceSpeed", NORMAL_SPEED);
		return mVoiceSpeed;
	}

	public void setVoiceSpeed(int mVoiceSpeed) {
		ApplicationHelper.mVoiceSpeed = mVoiceSpeed;
		SharedPreferences spf = getInstance().getSharedPreferences("DreyeJPpref", 0);
		SharedPreferences.Editor spfEditor = spf.edit();
		spfEditor.putInt("VoiceSpeed", ApplicationHelper.mVoiceSpeed);
		spfEditor.commit();
	}
	
	
	/**
	 * Rates indexed by the stored speed, from 0 (110) to 4 (70); the default NORMAL_SPEED of 2
	 * gives 100.
	 */
	static int[] voice_seekBar = new int[] {110,100,90,80,70};
	public static int getVoiceSpeedValue() {
		mVoiceSpeed = getInstance().getSharedPreferences("DreyeJPpref", 0).getInt("VoiceSpeed", NORMAL_SPEED);
		// The stored speed must lie in 0..4; any other stored value makes this index throw
		// ArrayIndexOutOfBoundsException.
		return voice_seekBar[mVoiceSpeed];
	}
	
	public int getVoiceGender() {
		mVoiceGender = getInstance().getSharedPreferences("DreyeJPpref", 0).getInt("VoiceGender", DEFAULT_VOICE_GENDER);
		return mVoiceGender;
	}

	public void setVoiceGender(int mVoiceGender) {
		ApplicationHelper.mVoiceGender = mVoiceGender;
		SharedPreferences spf = getInstance().getSharedPreferences("DreyeJPpref", 0);
		SharedPreferences.Editor spfEditor = spf.edit();
		spfEditor.putInt("VoiceGender", ApplicationHelper.mVoiceGender);
		spfEditor.commit();
	}

	/**
	 * Returns "" when no version has ever been saved, so a fresh install compares unequal to
	 * getAppVersion.
	 */
	public static String getAppSaveVersion() {
		// getString(param1,param2);
		// param1为存进去的参数，param2是param1的内容为空时，应该取代成默认值
		mAppSaveVersion = getInstance().getSharedPreferences(
				"DreyeJPpref", 0).getString("AppVersion","");
		return mAppSaveVersion;
	}
	
	public static String getAppVersion(){
		try {
			// If the package lookup fails, the exception is only printed and the last cached
			// value, null on the first call, is returned.
			mAppVersion = getInstance().getPackageManager().getPackageInfo(
					getInstance().getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		return mAppVersion;
	}
	
	public static void saveAppVersion() {

		try {
			// On lookup failure the previously cached mAppSaveVersion is what gets written below.
			mAppSaveVersion = getInstance().getPackageManager()
					.getPackageInfo(getInstance().getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		SharedPreferences spf = getInstance().getSharedPreferences("DreyeJPpref",
				0);
		SharedPreferences.Editor spfEditor = spf.edit();
		spfEditor.putString("AppVersion", mAppSaveVersion);
		spfEditor.commit();

	}

	public int getEnterExplainSum() {
		return mEnterExplainSum;
	}
	
	public void setmEnterExplainSum(int sum) {
		// Wraps instead of clamping: 5 is stored as 5, 6 becomes 0; values below 0 are stored
		// unchanged.
		if (sum > LOAD_AD_SUM)
			this.mEnterExplainSum = 0;
		else
			this.mEnterExplainSum = sum;
	}
	
	public boolean getInstantTransState(){
		return mITState;
	}
	
	public void setInstantTransState(boolean flag){
		mITState = flag;
	}

	public boolean getDictinarySelect(int position){
		// Throws IndexOutOfBoundsException unless the list was filled up to this position; the
		// class itself never adds to mSelectDictList.
		return mSelectDictList.get(position).booleanValue();
	}
	
	public void getDictinarySelect(int position, boolean selected){
		// Writes rather than reads despite the name; set needs an existing element at this
		// position.
		mSelectDictList.set(position, selected);
	}
	
	public static String filterQuanNumberForList(String str) {  // 过滤列表显示中不需要的圈数字
		// Removes the listed circled digits one by one; the result is what getEnterListItem uses
		// as the search key.
		String filter_str = str.replace("⓪", "");  
		filter_str = filter_str.replace("①", "");		
		filter_str = filter_str.replace("②", "");
		filter_str = filter_str.replace("③", "");
		filter_str = filter_str.replace("④", "");
		filter_str = filter_str.replace("⑤", "");
		filter_str = filter_str.replace("⑥", "");
		filter_str = filter_str.replace("⑦", "");
		filter_str = filter_str.replace("⑧", "");
		filter_str = filter_str.replace("⑨", "");
		filter_str = filter_str.replace("⑩", "");
		filter_str = filter_str.replace("⑪", "");
		filter_str = filter_str.replace("⑫", "");
		filter_str = filter_str.replace("⑭", "");
		
		return filter_str;
	}

	/**
	 * Every file and model below is opened only when external storage reports MEDIA_MOUNTED;
	 * otherwise the index fields stay unchanged and the map gets null for every key.
	 */
	public void openDrEyeFile() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			File dictAllFile = new File(DictOperation.getDatabaseFileDir(this,
					"dict", false), "japanDelDJ.dat"); // 索引檔案
			if (dictAllFile.exists()) {
				try {
					// Both index files are opened read-only; a missing file is skipped silently,
					// leaving its field as before, which getBigIndexFile may then return.
					mBigIndexDelDJ = new RandomAccessFile(dictAllFile.toString(), "r");
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			File dictAllFile = new File(DictOperation.getDatabaseFileDir(this,
					"dict", false), "japan.dat"); // 索引檔案
			if (dictAllFile.exists()) {
				try {
					mBigIndexJapan = new RandomAccessFile(dictAllFile.toString(), "r");
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
		
		   // Runs before any EngineModel is built here.
		   EngPropertyBean.prepare(this);
		   
		   EngineModel egnMd = null;
		   if (state.equals(Environment.MEDIA_MOUNTED)) {
			   File engJCPath = new File(DictOperation.getDatabaseFileDir(this, "dict", false), "jcdict.egn");
			   
			   // Unlike the index files, a model that fails to load aborts the whole call with an
			   // unchecked EngRunTimeException, leaving the remaining keys unfilled.
			   try {
				   egnMd = new EngineModel(engJCPath.toString());
			   } catch (EngException e) {
				   e.printStackTrace();
				   throw new EngRunTimeException("jcdict.egn file is not fund!");
			   }
		   }
		   //添加JC词典模型
		   mEgnModel.put("0", egnMd);
		   
		   //汉字
		   egnMd = null;
		   if (state.equals(Environment.MEDIA_MOUNTED)) {
			   File engCJPath = new File(DictOperation.getDatabaseFileDir(this, "dict", false), "cjdict.egn");
			   
			   try {
				   egnMd = new EngineModel(engCJPath.toString());
			   } catch (EngException e) {
				   e.printStackTrace();
				   throw new EngRunTimeException("cjdict.egn file is not fund!");
			   }
			   
		   }
		   mEgnModel.put("1", egnMd); 
		   
		   //外来语
		   egnMd = null;
		   if (state.equals(Environment.MEDIA_MOUNTED)) {
			   File engForeignPath = new File(DictOperation.getDatabaseFileDir(this, "dict", false), "foreign.egn");
			   
			   try {
				   egnMd = new EngineModel(engForeignPath.toString());
			   } catch (EngException e) {
				   e.printStackTrace();
				   throw new EngRunTimeException("foreign.egn file is not fund!");
			   }
			   
		   }
		   mEgnModel.put("2", egnMd); 
		   //汉字注音
		   egnMd = null;
		   if (state.equals(Environment.MEDIA_MOUNTED)) {
			   File engHZDetailPath = new File(DictOperation.getDatabaseFileDir(this, "dict", false), "HZDetail.egn");

			   try {
				   egnMd = new EngineModel(engHZDetailPath.toString());
			   } catch (EngException e) {
				   e.printStackTrace();
				   throw new EngRunTimeException("HZDetail.egn file is not fund!");
			   }
			   
		   }
		   mEgnModel.put("3", egnMd);
		   //动词变形
		   egnMd = null;
		   if (state.equals(Environment.MEDIA_MOUNTED)) {
			   File engDJDictPath = new File(DictOperation.getDatabaseFileDir(this, "dict", false), "DJDict.egn");

			   try {
				   egnMd = new EngineModel(engDJDictPath.toString());
			   } catch (EngException e) {
				   e.printStackTrace();
				   throw new EngRunTimeException("DJDict.egn file is not fund!");
			   }
			   
		   }
		   mEgnModel.put("4", egnMd);
	}

	public RandomAccessFile getBigIndexFile() {
		// Picks the full index when either the stored DJ purchase flag is 1 or today's check
		// passed, else the reduced one; chosen anew on each call, so a purchase takes effect
		// without reopening files.
		if (getApplicationBuyDJState() == 1 || getHamiPassChecked() == 1) {
			mBigIndexFile = mBigIndexJapan;
		} else {
			mBigIndexFile = mBigIndexDelDJ;
		}
			return mBigIndexFile;	
	}
	
	public HashMap<String, EngineModel> getEgnModelMap() {
		return mEgnModel;
	}
	
	public static int getApplicationBuyState() {
		applicationBuyState = getInstance().getSharedPreferences(
				"In-App-Billing-DreyeJP", 0).getInt("Billed",0);
		return applicationBuyState;
	}
	
	public static void setApplicationBuyState(int state) {
		ApplicationHelper.applicationBuyState = state;
		SharedPreferences spf = getInstance().getSharedPreferences(
				"In-App-Billing-DreyeJP",0);
		SharedPreferences.Editor spfEditor = spf.edit();
		spfEditor.putInt("Billed", ApplicationHelper.applicationBuyState);
		spfEditor.commit(); 
		
	}
	
	public static String getPostServiceTime() {
		// Returns null, not "", when no time has been stored.
		return getInstance().getSharedPreferences(
				"DreyeJPpref", 0).getString("PostServicetime",null);
	}
	
	public static void setPostServiceTime(String time) {
		SharedPreferences spf = getInstance().getSharedPreferences("DreyeJPpref",0);
		SharedPreferences.Editor spfEditor = spf.edit();
		spfEditor.putString("PostServicetime", time);
		spfEditor.commit(); 
		
	}
	
	public int getBuyDJStateModifyFlag() {
		return mBuyDJStateModifyFlag;
	}
	
	public static void SetBuyDJStateModifyFlag(int flag) {
		mBuyDJStateModifyFlag = flag;
	}
	
	public static int getApplicationBuyDJState() {
		// Refreshes the static cache that setApplicationBuyDJState compares against.
		applicationBuyDJState = getInstance().getSharedPreferences("In-App-Billing-DreyeJP", 0).getInt("DJBilled",0);
		return applicationBuyDJState;
	}
	
	public static void setApplicationBuyDJState(int state) {
		// The comparison is against the cached value, so the change flag is reliable only if the
		// stored value was read or written earlier in this process.
		if(applicationBuyDJState != state) {
			SetBuyDJStateModifyFlag(1); 
		}
		applicationBuyDJState = state;
		SharedPreferences spf = getInstance().getSharedPreferences("In-App-Billing-DreyeJP",0);
		SharedPreferences.Editor spfEditor = spf.edit();
		spfEditor.putInt("DJBilled", applicationBuyDJState);
		spfEditor.commit(); 
		
	}
	
	public static void RemoveHamipassCache(String time) {
		SharedPreferences spf = getInstance().getSharedPreferences("ChinaTel-HamiPass-Cache",0);	
		// The key holds a set of time strings; nothing happens when the key is absent or the given
		// time is not in it.
		Set<String> checkTimeSet = spf.getStringSet("day", null);
		if(checkTimeSet != null ){
			if(checkTimeSet.remove(time)) {				
				// The key is removed and then rewritten with a new TreeSet copy, so the stored
				// value is a fresh set rather than the instance returned by getStringSet.
				spf.edit().remove("day").commit();
				Set<String> newCheckTimeSet = new TreeSet<String>(checkTimeSet);
				spf.edit().putStringSet("day", newCheckTimeSet).commit();
			}
		}
	}
	
	public static String GetHamipassCache() {
		SharedPreferences spf = getInstance().getSharedPreferences("ChinaTel-HamiPass-Cache",0);
		Set<String> checkTimeSet = spf.getStringSet("day", null);
		// Returns the first element in the stored set's iteration order, or null when the key is
		// missing or the set is empty.
		if(checkTimeSet != null && checkTimeSet.size() > 0 ){
			Object[] timeArray = checkTimeSet.toArray();
			return (String) timeArray[0];
		}else {
			return null;
		}		
	}
	
	public static void SetStartupHamiCache(String time) {
		SharedPreferences spf = getInstance().getSharedPreferences("ChinaTel-HamiPass-Cache",0);
		Set<String> checkTimeSet = spf.getStringSet("day", null);
		Set<String> newCheckTimeSet;
			// Starts a new set on first use; otherwise the existing entries are copied so earlier
			// times are kept and the new one is added to them.
			if(checkTimeSet == null ){
				newCheckTimeSet = new TreeSet<String>();
			}else {
				spf.edit().remove("day").commit();
				newCheckTimeSet = new TreeSet<String>(checkTimeSet);
			}
			newCheckTimeSet.add(time);
			spf.edit().putStringSet("day", newCheckTimeSet).commit();				
	}
	
	public static int getHamiPassChecked() {
		SharedPreferences spf = getInstance().getSharedPreferences("ChinaTel-HamiPass",0);
		// Today's date is formatted with the device's locale and date settings; the stored
		// checkTime must have been written in the same format to match.
		String curTime = DateUtils.formatDateTime(getInstance(), System.currentTimeMillis(), 
				DateUtils.FORMAT_SHOW_DATE|DateUtils.FORMAT_ABBREV_MONTH|
				DateUtils.FORMAT_SHOW_YEAR);
		// Returns 1 only when the stored checkTime string equals today's formatted date, else 0; a
		// missing value reads as "", which never matches.
		boolean check = spf.getString("checkTime", "").equals(curTime);  
		int result =  check? 1:0;
		return result;
	}
	
	public static void setHamiPassChecked(int result, String time) {
		SharedPreferences spf = getInstance().getSharedPreferences("ChinaTel-HamiPass",0);
		String checkTime = spf.getString("checkTime", "");
		// Nothing is written when the time equals the stored one; otherwise result is always
		// saved, but checkTime is updated only when result is 0.
		if(time.equals(checkTime)){
			return ;
		}else {
			SharedPreferences.Editor spfEditor = spf.edit();
			if(result == 0) {
				spfEditor.putString("checkTime", time);
			}
			spfEditor.putInt("result",result);
			spfEditor.commit();
		}
		
	}
	private VTPelviVan mVTPelviVan = null;
	public VTPelviVan getVTPelviVan() {
		return mVTPelviVan;
	}

	public void setVTPelviVan(VTPelviVan mVTPelviVan) {
		this.mVTPelviVan = mVTPelviVan;
	}
	
	/**
	 * Study lists of TableMark entries; the add methods skip entries that contains, and so equals,
	 * already finds.
	 */
	private ArrayList<TableMark> mQuestionSet = new ArrayList<TableMark>();

	public void setQuestionSet(ArrayList<TableMark> list) {
		// Replaces the list reference; later adds go into the list the caller passed in.
		this.mQuestionSet = list;
	}

	public ArrayList<TableMark> getQuestionSet() {
		return mQuestionSet;
	}
	
	public void addToQuestionSet(TableMark tm) {

		if (!mQuestionSet.contains(tm))
			mQuestionSet.add(tm);
	}

	private ArrayList<TableMark> mErrorSet = new ArrayList<TableMark>();

	public void addToErrorSet(TableMark tm) {
		if (!mErrorSet.contains(tm)){
			mErrorSet.add(tm);
		}
	}
	
	public ArrayList<TableMark> getErrorSet(){
		return mErrorSet;
	}

	private ArrayList<TableMark> mNotSureSet = new ArrayList<TableMark>();

	public void addToNotSureSet(TableMark tm) {

		if (!mNotSureSet.contains(tm))
			mNotSureSet.add(tm);
	}

	public ArrayList<TableMark> getNotSureSet() {
		return mNotSureSet;
	}
	
	/**
	 * Decodes an index entry of the form model character, key digits, optional "|" and more.
	 * Example: "012|xyz" gives pos 3, key "12" and model "0", so this returns getListword(12) of
	 * model "0"; "3045" has no "|", giving key 45 and model "3".
	 */
	private String getGroupListItemString(String strItem) {
		String str = "";
		int itemLongNamePos = strItem.indexOf("|");
		if (itemLongNamePos == -1) {
			itemLongNamePos = strItem.length();
		}
		String listWord = strItem.substring(1, itemLongNamePos);
		String egnModelName = getEgnmodelName(strItem.substring(0, itemLongNamePos));  //get Engine Model Name.
		int listItemKeyPos = getListItemKeyPos(listWord); //get List Item Key Pos.
		
		// Throws NullPointerException when the map has no model for that character or the model
		// was stored as null.
		str = (this.getEgnModelMap().get(egnModelName)).getListword(listItemKeyPos);
		
		return str;
	}
	
	private String filterWordForSave(String strSave){
		//吧 <[_1,0]> <[_2,0]> 这些字符全部去掉。
		strSave = strSave.replaceAll("\\<.*?>", "");
		strSave = strSave.replaceAll("\r", "");
				
		return strSave;
	}
	
	public String filterInvalidCharacter(String str) {
		// Every character outside lower-case letters, digits and apostrophe becomes a space, so
		// capitals are dropped too; runs of spaces collapse and ends are trimmed. Example: "Don't
		// Stop!!" gives "on't top".
		str = str.replaceAll("[^a-z0-9']", " ").replaceAll("\\s+", " ").trim();
		return str;
   }
	
	public String replaceAtString(String str){
		
		// Turns "@1" to "@9" into the superscript digits one to nine; filterAtString removes those
		// same characters, so filterAtString(replaceAtString("a@2")) gives "a".
		str = str.replace("@1", "\u00B9");
		str = str.replace("@2", "\u00B2");
		str = str.replace("@3", "\u00B3");
		str = str.replace("@4", "\u2074");
		str = str.replace("@5", "\u2075");
		str = str.replace("@6", "\u2076");
		str = str.replace("@7", "\u2077");
		str = str.replace("@8", "\u2078");
		str = str.replace("@9", "\u2079");
		return str;
	}
	
	public static String filterAtString(String str){
		
		str = str.replace("\u00B9", "");
		str = str.replace("\u00B2", "");
		str = str.replace("\u00B3", "");
		str = str.replace("\u2074", "");
		str = str.replace("\u2075", "");
		str = str.replace("\u2076", "");
		str = str.replace("\u2077", "");
		str = str.replace("\u2078", "");
		str = str.replace("\u2079", "");
		return str;
	}
	
	
	private String getEgnmodelName(String idString) {
		// Takes only the first character, so model keys beyond one character cannot be reached
		// this way.
		return idString.substring(0, 1);
	}
	
	private int getListItemKeyPos(String idString) {
		// Throws NumberFormatException when the key part is empty or not numeric.
		return Integer.parseInt(idString);
	}
	
	public String getEnterListItem(TableMark tm) {
		String enterListItem = null;
		// mDictId must be numeric, or parseInt throws NumberFormatException.
		int dictId = Integer.parseInt(tm.mDictId);
		int separatePosition = tm.mWord.indexOf("@@@");
		String tail = "";
		String head = "";
		if(separatePosition == -1){
			tail = tm.mWord;
			head = tm.mWord;
		}else {
			head = tm.mWord.substring(0, separatePosition);
			tail = tm.mWord.substring(separatePosition +3);
		}
		
		String word = new FilterForInputStr(this).filterForInputSearch(tail);
		String enter_search_key = ApplicationHelper.filterQuanNumberForList(word);

		// A new BigIndexFile is built over the index that fits the current purchase state;
		// getBigIndexFile returns null if openDrEyeFile has not opened that file.
		mBigIdx = new BigIndexFile(getBigIndexFile());

		int dic_id = dictId;

		// 2、4 按假名查找，3 按日文汉字查找
		if(dic_id == 2 || dic_id == 4) {
			dic_id = 0;
		}else if(dictId == 3) {
			dic_id = 2;
		}
			
		mBigIdx.searchKeywordFromBigindex(enter_search_key, 1, dic_id
				);

		/**
		 * 找到与tm相同的数据的词典的条目
		 */
		if(dic_id == 0) {
			for(int i = 0; i < mBigIdx.getJiaMingFindNum(); i++ ) {
				String listItem = getGroupListItemString(mBigIdx.getJiaMingArray().get(i) );
				String dbItem = filterWordForSave(listItem); 
				if(enter_search_key.compareTo(mBigIdx.getJMSearchKeyArray().get(i)) == 0 &&
						head.compareTo(dbItem) == 0	
						) {
					enterListItem = mBigIdx.getJiaMingArray().get(i);
					break;
				}
			}
		}else if(dic_id == 1) {
			for(int i = 0; i < mBigIdx.getChHanziFindNum(); i++ ) {
				String listItem = getGroupListItemString((mBigIdx.getChHanZiArray().get(i)) );
				String dbItem = filterWordForSave(listItem); 
				if(enter_search_key.compareTo(mBigIdx.getChHZSearchKeyArray().get(i)) == 0 &&
						head.compareTo(dbItem) == 0	
						) {
					enterListItem = mBigIdx.getChHanZiArray().get(i);
					break;
				}
			}

		}else {
			for(int i = 0; i < mBigIdx.getJaHanziFindNum(); i++ ) {
				String listItem = getGroupListItemString((mBigIdx.getJaHanZiArray().get(i)) );
				String dbItem = filterWordForSave(listItem); 
				if(enter_search_key.compareTo(mBigIdx.getJaHZSearchKeyArray().get(i)) == 0 &&
						head.compareTo(dbItem) == 0	
						) {
					enterListItem = mBigIdx.getJaHanZiArray().get(i);
					break;
				}
			}
		}
		
		// Falls back to the first hit of the same group so a word is still opened when its exact
		// entry cannot be matched.
		if(enterListItem == null) {			
			if(dic_id == 0) {
				if (mBigIdx.getJiaMingFindNum() >0) {										
					enterListItem = mBigIdx.getJiaMingArray().get(0);
				}
			}else if(dic_id == 1) {
				if (mBigIdx.getChHanziFindNum() >0) {										
					enterListItem = mBigIdx.getChHanZiArray().get(0);
				}
			}else {
				if (mBigIdx.getJaHanziFindNum() >0) {										
					enterListItem = mBigIdx.getJaHanZiArray().get(0);
				}
			}
			
		}
		return enterListItem;
	}
	
	public int getPlayVoiceType(String id) {
    	int play_voice_status = 0;
    	// Checks run in this order, so the first match wins: an id containing both "JPK" and "KOK"
    	// gives 0, and "ENK_TRUE" is tested before "ENK" because it also contains "ENK" and would
    	// otherwise give 2. An id matching none of them also gives 0.
    	if (id.contains("JTTS")||id.contains("JPK")||id.contains("JPS")) {
    		play_voice_status = 0;
    	} else if (id.contains("KOK")) {
    		play_voice_status = 1;
    	} else if (id.contains("ENK_TRUE")) {
    		play_voice_status = 4;
    	} else if (id.contains("ENK")||id.contains("ENS")) {
    		play_voice_status = 2;
    	} else if (id.contains("TWK")) {
    		play_voice_status = 3;
    	} 
    	
    	return play_voice_status;
    }
}
