/*
 * Keeps a local database of installed dictionary apps and extension dictionary files in step with
 * what is present on the device. update() runs updateSoftwareInfo, which first marks every stored
 * package name as unseen in pkgUpdate. It then reads each installed app's meta-data and upserts
 * its pkg_info row, language table entries and cross-search (cspkg) row, and does the same for
 * .egn files found under the extension directories. Finally it deletes the rows of every name
 * still unseen. The fields tablePkg, tableCSPkg and egnFiles are reused as scratch state by the
 * helper methods, and the database helper is closed and cleared at the end of update(), so each
 * run needs a fresh instance.
 */
package com.dravoro.view.crosssearchwin.software;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;

import com.dravoro.content.romheadread.ExtendCategory;
import com.dravoro.content.romheadread.RomSpecHead;
import com.dravoro.view.crosssearchwin.rwlib.NativeRW;
import com.dravoro.view.crosssearchwin.tools.FontConfig;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 软件更新
 */
public class SoftwareUpdate {

	/**
	 * Relative prefix: it starts the relative egn paths returned for the fixed-root case, and it
	 * is the segment appended to the common directory.
	 */
	private static final String EGN_PATH_HEAD = "data/";
	/** sdcard */
	private static final String EGN_PATH_HEAD_SDCARD = "/mnt/sdcard/data/";
	/**
	 * Appended to each mount path, then the package name, to form the normal egn directory
	 * searched after the debug one.
	 */
	private static final String EGN_PATH_MIDDLE = "besta/data/";
	/** 优先搜索Debug目录egn */
	private static final String EGN_DEBUG_PATH_MIDDLE = "besta/data/debug/";

	/**
	 * Absolute fixed root that is checked before the common directory when looking up a package's
	 * egn folder.
	 */
	private static final String EGN_ABS_PATH_HEAD_CA017 = "/besta/data/";
	/** sdcard、优先搜索Debug目录egn */
	private static final String EGN_ABS_PATH_HEAD_CA017_SDCARD = "/sdcard/data/debug/";

	/**
	 * Same value as EGN_PATH_HEAD; it is used in the common-directory branches of the path
	 * lookups.
	 */
	private static final String EGN_ABS_PATH_HEAD_CA907 = EGN_PATH_HEAD;
	
	/** 外挂词典 */
	private static final String EXDATA_EGN_ABS_PATH_HEAD_CA907 = "";

	/**
	 * Meta-data keys read from each installed app's bundle; a missing string key becomes "" and a
	 * missing int key reads as 0.
	 */
	private static final String META_DICT_TYPE = "besta.app.type";
	private static final String META_DICT_LANGUAGE = "besta.app.dict.language";
	private static final String META_DICT_SEARCH = "besta.app.dict.search";
	private static final String META_DICT_SEARCH_ICON = "besta.app.dict.searchIcon";
	private static final String META_DICT_SHORT_NAME = "besta.app.dict.shortName";
	private static final String META_DICT_PRIVATE_SEARCH = "besta.app.dict.privateSearch";
	/**
	 * A type equal to this value makes an app with a non-empty search string get a cspkg row via
	 * addCrossSearchDict.
	 */
	private static final String CROSS_SEARCH_DICT_TYPE = "dict";
	/**
	 * Type stored for rows created from scanned .egn files rather than from installed apps.
	 */
	private static final String EXTENSION_DICT_TYPE = "extdict";
	private static final String PATH_SLANT = "/";

	/** 软件更新接口 */
	public interface CallBack {
		void updateSoftwareFinish();
	}

	private Context context = null;
	private CallBack callBack = null;
	/** 数据库操作辅助类 */
	private SoftwareDBHelper softwareDBHelper = null;
	/**
	 * packages, applicationInfo, resources and bundle are per-iteration scratch values of
	 * updateSoftwareInfo.
	 */
	private List<ApplicationInfo> packages = null;
	private ApplicationInfo applicationInfo = null;
	private Resources resources = null;
	private Bundle bundle = null;
	/** 该类对象存储的是软件从安装包中读取到的信息 */
	private TablePkg tablePkg = null;
	/** 该类对象存储的是tb_cspkg表中的引导信息 */
	private TableCSPkg tableCSPkg = null;
	/** 数据库初始化是否成功 */
	private boolean isSoftwareInitSucess = false; 
	/** 记录产品信息 */
	private int productId;
	
	/** 外挂词典搜索贯穿时,词典type=="extdict",采用遍历查找相应目录 */
	private RomSpecHead romSpecHead;
	/**
	 * Per-file scan state for extension dictionaries; it is overwritten for every .egn file
	 * examined.
	 */
	private ExtendCategory extendCategory;
	private String[] extensionDictPath;
	private String extensionSearchStr;//用来设置查找语言
	/** 保存搜索到的所有egn文件 */
	private List<File> egnFiles;
	private List<String> packageNames;
	/** 判断软件是否更新用的一个HashMap表 */
	private HashMap<String, Boolean> pkgUpdate;

	/**
	 * Reads the product id, which picks a lookup branch in getCSPkgEgnPath, and opens the database
	 * helper; if the helper fails to initialise, update() later returns false without calling the
	 * callback.
	 */
	public SoftwareUpdate(Context context, CallBack callBack) {
		this.context = context;
		this.callBack = callBack;
		applicationInfo = null;
		resources = null;
		bundle = null;
		tablePkg = new TablePkg();
		tableCSPkg = new TableCSPkg();
		productId = FontConfig.getProductId(context,"");
		
		isSoftwareInitSucess = true;
		softwareDBHelper = new SoftwareDBHelper(context);
		// 判断一下是否数据库初始化成功
		if (softwareDBHelper.isInitSuccess() == false) {
			isSoftwareInitSucess = false;
		}
	}

	/**
	 * 更新软件
	 * 
	 * @return
	 */
	public boolean update() {
		if (isSoftwareInitSucess == false) {
			return false;
		}

		// The callback fires only after all database writes are done and before the helper is
		// closed.
		updateSoftwareInfo();
		callBack.updateSoftwareFinish();
		closeHelper();
		return true;
	}

	/**
	 * 设置回调
	 * 
	 * @param callBack
	 */
	public void setCallBack(CallBack callBack) {
		this.callBack = callBack;
	}

	/**
	 * 读取软件安装包信息更新软件信息
	 */
	private void updateSoftwareInfo() {
		// Column 0 of each stored row is taken as the package name, and each name starts as false
		// (not seen in this run).
		Cursor cursor = softwareDBHelper.pkgInfoFindAll();
		pkgUpdate = new HashMap<String, Boolean>();
		if (cursor != null) {
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				pkgUpdate.put(cursor.getString(0), false);
				cursor.moveToNext();
			}
			cursor.close();
		}
		// query installed applications
		packages = context.getPackageManager().getInstalledApplications(0);
		if (packages == null) {
			return;
		}
		for (int i = 0; i < packages.size(); i++) {
			try {
				applicationInfo = context.getPackageManager().getApplicationInfo(packages.get(i).packageName,
						PackageManager.GET_META_DATA);
			} catch (PackageManager.NameNotFoundException e) {
				// An app that can no longer be looked up is skipped and so stays unseen.
				continue;
			}

			if (applicationInfo.metaData == null) {//contine into the next 
				continue;
			}else{
				// The shared tablePkg is reused; all seven of its fields are overwritten below
				// before it is stored.
				tablePkg.setPkgName(applicationInfo.packageName);
				try {
					resources = context.getPackageManager().getResourcesForApplication(applicationInfo);
				} catch (PackageManager.NameNotFoundException e) {
				}
				bundle = applicationInfo.metaData;
				String type = bundle.getString(META_DICT_TYPE);
				String language = bundle.getString(META_DICT_LANGUAGE);
				String search = bundle.getString(META_DICT_SEARCH);
				// Bundle.getInt yields 0 for an absent key; icon and short name then become -1 to
				// mark them as missing.
				int searchIcon = bundle.getInt(META_DICT_SEARCH_ICON);
				int shortName = bundle.getInt(META_DICT_SHORT_NAME);
				int privateSearch = bundle.getInt(META_DICT_PRIVATE_SEARCH);

				if (type == null) {
					type = "";
				}

				if (language == null) {
					language = "";
				}

				if (search == null) {
					search = "";
				}
				if (searchIcon == 0) {
					searchIcon = -1;
				}

				if (shortName == 0) {
					shortName = -1;
				}
				if (privateSearch == 0) {
					privateSearch = 0;
				}

				tablePkg.setPkgType(type);
				tablePkg.setPkgLanguage(language);
				tablePkg.setPkgSearch(search);
				tablePkg.setPkgSearchIcon(searchIcon);
				tablePkg.setPkgShortName(shortName);
				tablePkg.setPkgPrivateSearch(privateSearch);
				// 判断是否已经存在,若存在则更新, 否则插入
				if (!softwareDBHelper.isPkgExists(applicationInfo.packageName)) {
					softwareDBHelper.pkgInfoInsert(tablePkg);
				} else {
					softwareDBHelper.pkgInfoUpdate(tablePkg);
				}
				
				// 记录更新了的包 
				pkgUpdate.remove(applicationInfo.packageName);
				pkgUpdate.put(applicationInfo.packageName, true);

				// Only apps that declare a search string get language and cross-search entries,
				// e.g. search "eng_eng|chs_eng" registers the languages eng and chs.
				if (!search.equals("")) {
					// 创建语言表用于快速输入
					addNewLanguagePkgs(tablePkg);

					if (type.equals(CROSS_SEARCH_DICT_TYPE)) {
						// 添加包到cspkg表。			
						addCrossSearchDict(tablePkg);
					}

				}
			}
		}
		
		//记载贯穿设备外滚词典
		extensionDictPath = SoftwareDBHelper.getExtensionDictPath(context);
		if(extensionDictPath != null){
			for(int i=0; i<extensionDictPath.length; i++){
				if(!extensionDictPath[i].equals("")){
					if(getExtensionEgnFiles(extensionDictPath[i])){//get egn files and its sub
						//match egn coloum, find out dwMajorSearch match language		
						for(int j=0; j<egnFiles.size(); j++){
							romSpecHead = new RomSpecHead(egnFiles.get(j), null, "", 0);
							extendCategory = romSpecHead.getExtendCategory();		
							if(extendCategory != null){
								// The file's major search value is mapped to a search string; an
								// empty result means the file has no cross-search language and is
								// skipped.
								extensionSearchStr = romSpecHead.getCrossSearchLan(extendCategory.getDwMajorSearch());//suppose : may be have more search languages
								if(!extensionSearchStr.equals("")){
									String extendEgnPath = egnFiles.get(j).getAbsolutePath();
									// /mnt_sd2/data/local-0001.egn
									String egnPath[] = extendEgnPath.split("\\" + PATH_SLANT);
									if(egnPath != null && egnPath.length >= 2){
										String middleDir = egnPath[egnPath.length - 2];//get directory of the dictionary
										if(middleDir != null && !middleDir.equals("")){
											extendEgnPath = middleDir + extendEgnPath;//example : data/mnt_sd2/data/local-0001.egn
										}
									}
									// A new file is written to pkg_info, the language tables and
									// cspkg in that order; a fresh TablePkg leaves privateSearch
									// at 0, so addNewLanguagePkgs does not skip it. A known file
									// is only marked as seen.
									if(!softwareDBHelper.isPkgExists(extendEgnPath)){
										tablePkg = new TablePkg();
										tablePkg.setPkgType(EXTENSION_DICT_TYPE);//trigger make cspkg table.java 
										tablePkg.setPkgSearch(extensionSearchStr);//like eng_eng ; match language  
										tablePkg.setPkgName(extendEgnPath);
										tablePkg.setPkgSearchIcon(-1);
										tablePkg.setPkgShortName(-1);
										// first: pkg_info table
										softwareDBHelper.pkgInfoInsert(tablePkg);
										// second: language table
										addNewLanguagePkgs(tablePkg);
										// third: cspkg table
										addExtensionCrossSearchDict(tablePkg);
									}else{
										//update indicator
										pkgUpdate.remove(extendEgnPath);
										pkgUpdate.put(extendEgnPath, true);// pkg install true
									}
								}
								
								romSpecHead.close();
							}
						}
					}
				}
			}
		}
		
		// 删除已经被卸载了的安装包信息和tb_cspkg表里的记载.
		if (pkgUpdate != null) {
			// Names still false were neither installed apps with meta-data nor scanned files this
			// run, so their pkg_info and cspkg rows are removed.
			for (String str : pkgUpdate.keySet()) {
				if (pkgUpdate.get(str) == false) {
					softwareDBHelper.pkgDelete("pkg_name", str);
					softwareDBHelper.cspkgDelete("cspkg_name", str);
				}
			}
		}
	}
	
	/** Get all egn files in the dir and sub*/
	private boolean getExtensionEgnFiles(String extensionDir){
		// Resets egnFiles and fills it from the directory tree; returns true only when at least
		// one .egn file was collected.
		File dir = new File(extensionDir);
		if(dir.exists() && dir.isDirectory()){
			egnFiles = new ArrayList<File>();
			File[] egns = dir.listFiles(EGN_FILTER);
			for(File fl : egns){
				egnFiles.add(fl);
			}
			
			//get files in the sub dir
			findSubFolder(dir);
			if(egnFiles.size() > 0)
				return true;
		}
		return false;
	}
	
	/**
	 * Depth-first walk: adds this directory's .egn files, then recurses into each subdirectory.
	 * egnFiles must already be set by the caller, otherwise nothing is added.
	 */
	private void findSubFolder(File dir) {
		if (dir != null && dir.isDirectory() && egnFiles != null){
			//find current egn files	
			File[] egns	= dir.listFiles(EGN_FILTER);//find current dir *.egn file
			for (File fl : egns) {	
				egnFiles.add(fl);		
			}				
			//find sub dir file and recursive 
			File[] currentFolder = dir.listFiles(FOLDER_FILTER);//find sub folder
			for (File fl : currentFolder) {			
				findSubFolder(fl);
			}		
		}
	}

	 /**
	  * Inserts only when no cspkg row exists yet. A relative key is cut back to the text from its
	  * first "/", e.g. "data/mnt_sd2/data/local-0001.egn" becomes "/mnt_sd2/data/local-0001.egn".
	  */
	 private void addExtensionCrossSearchDict(TablePkg tpkg){
			if (!softwareDBHelper.isCSPkgExists(tpkg.getPkgName())) {
				tableCSPkg.setCspkg_name(tpkg.getPkgName());
				tableCSPkg.setCspkg_isEgn(1);
				if(tpkg.getPkgName().startsWith(PATH_SLANT)){//absolute path
					tableCSPkg.setCspkg_egnPath(tpkg.getPkgName());					
				}else{
					String abPath = tpkg.getPkgName().substring(tpkg.getPkgName().indexOf(PATH_SLANT));
					tableCSPkg.setCspkg_egnPath(abPath);
				}
				tableCSPkg.setCspkg_iscsEnable(1);
				tableCSPkg.setCspkg_iscsPrivate(tpkg.getPkgPrivateSearch());
				softwareDBHelper.cspkgInfoInsert(tableCSPkg);
			}
	 }
	
	/**
	 * Tries the mount-based lookup first and falls back to getCSPkgEgnPath only on null. The
	 * fallback never returns null, so the emptiness test below decides isEgn: 1 when a path is
	 * found, 0 for "".
	 */
	private void addCrossSearchDict(TablePkg tablePkg) {
		String csPkgEgnPath = null;
		tableCSPkg.setCspkg_name(tablePkg.getPkgName());

		csPkgEgnPath = getCSPkgEgnPathNew(tableCSPkg.getCspkg_name());	
		if (csPkgEgnPath == null) {
			csPkgEgnPath = getCSPkgEgnPath(tableCSPkg.getCspkg_name());
		}else if (csPkgEgnPath.startsWith("/besta/")) {
			csPkgEgnPath = csPkgEgnPath.substring("/besta/".length());
		}
		
			if (!csPkgEgnPath.equals("")) {
				 tableCSPkg.setCspkg_isEgn(1);
			}else{
				 tableCSPkg.setCspkg_isEgn(0);
			}
		

		tableCSPkg.setCspkg_egnPath(csPkgEgnPath);
		tableCSPkg.setCspkg_iscsEnable(1);
		tableCSPkg.setCspkg_iscsPrivate(tablePkg.getPkgPrivateSearch());
		// 把交叉搜索表隐私搜索和访问使能不修改,其它添加.
		if (!softwareDBHelper.isCSPkgExists(tablePkg.getPkgName())) {
			softwareDBHelper.cspkgInfoInsert(tableCSPkg);
		} else {
			softwareDBHelper.cspkgInfoUpdateNoEnable(tableCSPkg);
		}
	}

	/**
	 * 获取交叉搜索词典路径，egn搜索优先级： mount/data/Debug; mount/data; data; 查到第一个就停止
	 * mount : sd card , skey_sd , rom etc.
	 * */
	private String getCSPkgEgnPathNew(String pkgName){
		// Search order: the debug folder under every mount path, then the normal folder under
		// every mount path, then the fixed root if it exists, else the common directory. A folder
		// counts only when it holds exactly one .egn file. In the mount loops a folder with 0 or
		// 2+ files lets the search go on; in the last step it returns null.
		ArrayList<String> paths = FontConfig.getMountPaths(context);// rom, sdcard totally
		if (paths != null){
			
		for (int m = 0; m < paths.size(); m++) {
			File file = new File(paths.get(m).concat(EGN_DEBUG_PATH_MIDDLE + pkgName));//mnt/data/Debug/S_Cn
			//search one egn at the path; so the app is single pkg!!
			if (file.exists()) {
				egnFiles = new ArrayList<File>();
				File[] files = file.listFiles(EGN_FILTER);//find *.egn file
				for (File fl : files) {
					egnFiles.add(fl);// FILTER:egn format file
				}

				if (egnFiles.size() == 1){
					return paths.get(m).concat(EGN_DEBUG_PATH_MIDDLE) + pkgName + "/" + egnFiles.get(0).getName();
				}
			}
		  }
		
		for (int m = 0; m < paths.size(); m++) {
			File file = new File(paths.get(m).concat(EGN_PATH_MIDDLE + pkgName));//Debug过后可以搜索mount/data/S_Cn
			if (file.exists()) {
				egnFiles = new ArrayList<File>();
				File[] files = file.listFiles(EGN_FILTER);
				for (File fl : files) {
					egnFiles.add(fl);
				}
				if(egnFiles.size() == 1){
					return paths.get(m).concat(EGN_PATH_MIDDLE) + pkgName + "/" + egnFiles.get(0).getName();
				}
			}
			
		}
		}
		
		//when nothing was found in the mount paths, look in the fixed data directory
		if((new File("/besta")).exists()){
			File file = new File(EGN_ABS_PATH_HEAD_CA017 + pkgName);
			if(file.exists()){
					egnFiles = new ArrayList<File>();
					File[] files = file.listFiles(EGN_FILTER);
					for (File fl : files) {
						egnFiles.add(fl);
					}
				if (egnFiles.size() == 1){
					return EGN_PATH_HEAD + pkgName + "/" + egnFiles.get(0).getName();
				}else {
					return null;
				}
			}
		}else {// 依据公共路径来查找
			NativeRW nativerw = new NativeRW();
			String dcimStr = nativerw.getCommonalityDir();//尝试去获取DCIM硬链接而得到公共路径。 
			File fileF2 = new File(dcimStr + EGN_ABS_PATH_HEAD_CA907 + pkgName);
			if (fileF2.exists()) {
				egnFiles = new ArrayList<File>();
				File[] files = fileF2.listFiles(EGN_FILTER);
				for (File fl : files) {
					egnFiles.add(fl);
				}
				if (egnFiles.size() == 1) {
					return dcimStr + EGN_ABS_PATH_HEAD_CA907 + pkgName + "/" + egnFiles.get(0).getName();
				}else {
					return null;
				}
			}
		}
		return null;
	}
	
	/**
	 * @param pkgName
	 * @return
	 */
	private String getCSPkgEgnPath(String pkgName){
		// Checks the sdcard debug folder first and then one further folder. Unlike
		// getCSPkgEgnPathNew it returns "" rather than null when nothing usable is found.
		NativeRW nativerw = new NativeRW();
		String dcimStr = nativerw.getCommonalityDir();//尝试去获取DCIM硬链接而得到公共路径。 
		
		// 优先查找sdcard/data/debug中egn,保证只有1个egn
		File fileF = new File(EGN_ABS_PATH_HEAD_CA017_SDCARD + pkgName);
		if (fileF.exists()) {
			egnFiles = new ArrayList<File>();
			File[] files = fileF.listFiles(EGN_FILTER);
			for (File fl : files) {
				egnFiles.add(fl);
			}
			if (egnFiles.size() == 1) {
				return EGN_ABS_PATH_HEAD_CA017_SDCARD + pkgName + "/" + egnFiles.get(0).getName();
			}
		}
			File fileF2=null ;
			boolean isExist = (new File(EGN_ABS_PATH_HEAD_CA017 + pkgName)).exists();
			
			// Reduces to isExist || productId != 2; only a missing fixed-root folder on product 2
			// switches to the common directory, so fileF2 is never null here.
			if ( isExist|| (!isExist && productId!=2)) {
				fileF2 = new File(EGN_ABS_PATH_HEAD_CA017 + pkgName);
			}else if(!isExist && productId==2){
				fileF2=new File(dcimStr + EGN_ABS_PATH_HEAD_CA907 + pkgName);
			}
			if (fileF2.exists()) {
			egnFiles = new ArrayList<File>();
			File[] files = fileF2.listFiles(EGN_FILTER);
				for (File fl : files) {
					egnFiles.add(fl);
				}
				if (egnFiles.size() == 1) {
					if(!isExist && productId==2){
						return dcimStr + EGN_ABS_PATH_HEAD_CA907 + pkgName + "/" + egnFiles.get(0).getName();
					}
					// Fixed-root matches are returned relative, e.g. "data/<pkg>/a.egn".
					return EGN_ABS_PATH_HEAD_CA907 + pkgName + "/" + egnFiles.get(0).getName();
				}else {
					return "";
				}
			}
			else {
				return "";
			}

	 }

	/**
	 * 当软件支持的语言类别有未在缓存中创建的，则在缓存中创建
	 * 
	 * @param tablePkg
	 *            : 软件包信息, 其中含交叉搜索标识
	 */
	private void addNewLanguagePkgs(TablePkg tablePkg) {
			// Private-search packages are never added to the language tables.
			if (tablePkg.getPkgPrivateSearch() == 1) {
				return;
			}

			// search_language 可能有多个不同的语言；“|"分割
			String[] srLans = tablePkg.getPkgSearch().split("\\" + "|");

			if (srLans == null) {
				return;
			} else {
				for (int i = 0; i < srLans.length; i++) {
					String lan = getLanFromTypeSetting(srLans[i]);
					if (lan.equals("")) {
						continue;
					}
					// 创建语言缓存表,并添加软件
					if (softwareDBHelper.createLanguagePkgTable(lan) && !softwareDBHelper.isLanguagePkgExists(lan, tablePkg.getPkgName())) {
						softwareDBHelper.languagePkgTableInsert(lan, tablePkg.getPkgName());
					}
	
				}
			}
	}

	/**
	 * @param strRelation	stst_ch
	 */
	private String getLanFromTypeSetting(String strRelation){
		// Returns the text before the first "_", e.g. "stst_ch" gives "stst"; null or "" gives "".
		String lan = "";
		String[] strTmpArray  = null;
		if (strRelation != null && !strRelation.equals("")) {
			strTmpArray  = strRelation.split("\\_");//分割去第一个左边的那个lan,也就是中间一个'_'；否则会出现多个lan.
			if (strTmpArray != null && strTmpArray.length > 0) {
				lan = strTmpArray[0];
			}
		}
		return lan;
	}

	/**
	 * 关闭数据库帮助类
	 */
	private void closeHelper() {
		// Clearing the field makes repeated calls do nothing after the first close.
		if (softwareDBHelper != null) {
			softwareDBHelper.close();
			softwareDBHelper = null;
		}
	}

	// 只过滤egn文件
	private final static FileFilter EGN_FILTER = new FileFilter() {
		@Override
		public boolean accept(File pathname) {
			// Case-insensitive name ending in ".egn": "A.EGN" is accepted and "a.egn.bak" is
			// rejected.
			if (pathname.getName().toLowerCase().matches("^.*?\\.(egn)$")) {
				return true;
			}
			return false;
		}
	};
	
	// 只过滤文件夹目录
	private static final FileFilter FOLDER_FILTER = new FileFilter() {
		@Override
		public boolean accept(File pathname) {
			// Used by findSubFolder to pick the subdirectories it recurses into.
			if (pathname.isDirectory()) {
				return true;
			}
			return false;
		}
	};
}
