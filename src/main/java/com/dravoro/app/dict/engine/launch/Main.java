/*
 * An activity that loads dictionary engine models and opens the dictionary window. It builds the
 * model list from the launching intent, or from a fixed default pack, then picks a main model and
 * applies settings from the intent's "controlBundle" extra. It then either shows the main model's
 * cover picture for a set number of seconds before calling skipCoverShown, or builds the window at
 * once. Static helpers scan three folders for "egn" files and add cross-search models for a search
 * language to a caller's list. Every activity started from here carries this window's mID as an
 * extra.
 */
package com.dravoro.app.dict.engine.launch;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;

import com.dravoro.app.dict.engine.R;
import com.dravoro.app.dict.engine.common.DealList;
import com.dravoro.app.dict.engine.exception.EngException;
import com.dravoro.app.dict.engine.exception.EngRunTimeException;
import com.dravoro.app.dict.engine.models.EngPropertyBean;
import com.dravoro.app.dict.engine.models.EngTranslator;
import com.dravoro.app.dict.engine.models.EngineModel;
import com.dravoro.app.dict.engine.statistics.StatisticManager;
import com.dravoro.app.dict.engine.structs.CoverInfo;
import com.dravoro.app.dict.engine.views.InterimView;
import com.dravoro.app.dict.engine.views.LineEditorFactory;
import com.dravoro.util.appfile.reader.ImageDecoder;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

public class Main extends EngWindow {

    /**
     * An ACTION_VIEW data string is this prefix followed by a path, and the path is taken by
     * cutting off this prefix's length.
     */
    private static final String ACTION_FILE_HEAD = "file://";
	private static final String BESTA_FILE_HEAD = "/besta/data";
    public static final String DICT_EXT = "egn";
    private InterimView mInterimView = null;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must run before any EngPropertyBean.getInstance call below.
		EngPropertyBean.prepare(this);
		
		if(EngPropertyBean.getInstance().isShowInterimView()){
			InterimView view = new InterimView(this, 0);
			this.setContentView(view);
			mInterimView = view;
			// createContentView runs 80 ms later on the view's message queue, after the interim
			// view has been set as the content.
			view.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					createContentView();
				}
			}, 80);
		}
		else{
			createContentView();
		}
	}
	
	private void createContentView(){
		Intent intent = getIntent();
		String action = intent.getAction();
		// Rebuilt on every call, so any models from an earlier build are dropped.
		mDataModelList = new ArrayList<EngineModel>();
		int entryMethod = 0;
		boolean hasCover = false;
		if (Intent.ACTION_VIEW.equals(action)) {
			if(EngPropertyBean.getInstance().isArabicDevice()){
				// On Arabic devices, three intent extras are kept in mEnterSave.
				mEnterSave = new Bundle();
				mEnterSave.putString("enginePackName", intent.getStringExtra("enginePackName"));
				mEnterSave.putString("dictPkgName", intent.getStringExtra("dictPkgName"));
				mEnterSave.putBundle("controlBundle", intent.getBundleExtra("controlBundle"));
			}
	
			entryMethod = 0;
			
			// The extra may hold several pack paths joined by ";", with the first one as the main
			// pack: "a.egn;b.egn" gives main "a.egn" and extra "b.egn".
			String pack = intent.getStringExtra("enginePackName"); 
			String[] packs = null;
			if(pack != null){
				packs = divideFileName(pack);
				pack = packs[0];
			}
			if(pack == null) pack = intent.getDataString().substring(ACTION_FILE_HEAD.length());
			
			EngineModel model = null;
			try {
				model = new EngineModel(pack);
			} catch (EngException e) {
				e.printStackTrace();
				// Code 1 calls finish, but the method does not return, so resolution still
				// continues; other codes just fall through.
				switch(e.exceptionCode){
        		case 1:
        			this.finish();
        			break;
        		}
			}
			if(model == null){
				File fPack = new File(pack);
				
				// A missing path is resolved only here; a path that exists but failed to open is
				// simply retried below.
				if(!fPack.exists()){
					String shortName;
					// remove prefixed "/" or "\"
					if(pack.charAt(0) == '/' || pack.charAt(0) == '\\'){
						shortName = pack.substring(1);
					}
					else{
						shortName = pack;
					}
					// if pack has directory info
					if(shortName.indexOf('/') != -1 || shortName.indexOf('\\') != -1){
						pack = shortName;
					}
					else{
						// bare file name: look for it in the dictionary folders
						String newName;
						// A bare name is tried in the BESTA folder, then the sdcard dictionary
						// folder, then the sdcard root, and the first existing file wins.
						newName = getBestaDictPath(this) + "/" + shortName;
						fPack = new File(newName);
						if(fPack.exists()){
							pack = newName;
						}
						else{
							newName = getSdcardDictPath(this) + "/" + shortName;
							fPack = new File(newName);
							if(fPack.exists()){
								pack = newName;
							}
							else{
								newName = getSdcardPath(this) + "/" + shortName;
								fPack = new File(newName);
								if(fPack.exists()){
									pack = newName;
								}
								else{
									throw new EngRunTimeException("\"" + shortName + "\" is not found!");
								}
							}
						}
					}
				}
				try {
					model = new EngineModel(pack);
				} catch (EngException e) {
					
				}
			}
			// A second failure ends the activity before any window is built.
			if(model == null){
				System.out.print(pack + " open fail! \n");
				this.finish();
				return;
			}
			mDataModelList.add(model);
			mMainDataModelID = model.getId();
			// Extra packs that fail to open are logged and skipped, so the list keeps only the
			// ones that opened.
			if(packs != null){
				int length = packs.length;
				if(length>1){
					for(int i=1;i<length;i++){
						EngineModel tempModel = null;
						try {
							tempModel = new EngineModel(packs[i]);
						} catch (EngException e) {
						}
						if(tempModel != null){
							mDataModelList.add(tempModel);
						}
						else
							System.out.println("Exception: egn file not find : " +packs[i]);
					}
				}
			}
					
			// Only the ACTION_VIEW path may show a cover.
			hasCover = true;
		} else {
			// Any other action opens this single fixed pack and uses entry method 2, finishing
			// when it fails to open.
			String[] packs = {"data/com.dravoro.app.dict.oxdict/oxdict.egn"};
			EngineModel model = null;
			try {
				model = new EngineModel(packs[0]);
			} catch (EngException e) {
				
			}
			if(model != null){
				mDataModelList.add(model);
				mMainDataModelID = model.getId();
			}
			
			if(mDataModelList.size() == 0){
				this.finish();
				return;
			}
			mMainDataModelID = mDataModelList.get(0).getId();
			entryMethod = 2;
		}
		// The main model is looked up by id in the list rather than kept from the branch above.
		EngineModel mainModel = (EngineModel) DealList.findElementById(mDataModelList, mMainDataModelID);
		Bundle bunlde = intent.getBundleExtra("controlBundle");
		String dictPkgName = intent.getStringExtra("dictPkgName");
		if(dictPkgName != null) mainModel.setPkgName(dictPkgName);
		else{
			System.out.println("No dict name\n");
			mainModel.setPkgName("");
		}
		// Reset on each build, so an enter_word_id from an earlier launch does not carry over.
		LineEditorFactory.word_id="0";
		if(bunlde != null){
			// getBoolean returns false when the key is missing, and that value is autoboxed here.
			Boolean b = bunlde.getBoolean("useEgnFileTitleName");
			if(b != null && b){
				mainModel.setUseEgnFileTitle(true);
			}
			// -1 marks a missing initDeskId, and the model's desk is then left unchanged.
			int deskId = bunlde.getInt("initDeskId", -1);
			if(deskId != -1){
				mainModel.setDeskId(deskId);
			}
			String ActivityName = bunlde.getString("ActivityClassName");
			if(ActivityName != null){
				mainModel.setActivityName(ActivityName);
			}
			
			String word_id = bunlde.getString("enter_word_id");
			if(word_id != null){
				LineEditorFactory.word_id = word_id;
			}
		}
		CoverInfo cover = mainModel.getCoverInfo();
		
		if(hasCover && cover != null){
			LinearLayout mainlayout = (LinearLayout) this.getLayoutInflater().inflate(R.layout.main, null);
			this.setContentView(mainlayout);
			int id = cover.getPicId();
			long time = cover.getTime();
			
			EngTranslator translator = mainModel.getTranslator();
			// Picture bytes are passed through ImageDecoder when prepare succeeds, then turned
			// into the layout's background drawable.
			byte[] buf = translator.getReader().getPicture(id);
			if(ImageDecoder.prepare()){
				buf = ImageDecoder.decodeImageBuf(buf, 0, buf.length, null);
			}
			
			mainlayout.setBackgroundDrawable(Drawable.createFromStream(new ByteArrayInputStream(buf), null));

			Looper looper = Looper.myLooper();
			
			// The cover time is in seconds, so a time of 3 gives a 3000 ms delay before
			// skipCoverShown.
			new Handler(looper).postDelayed(new Runnable() {
				
				@Override
				public void run() {
					skipCoverShown();
				}
			}, time * 1000);
		}
		else{
			// Entry method is 0 for ACTION_VIEW without a cover and 2 for the default pack.
			constructWindow(null,null,entryMethod);
		}
		this.putInputWindowIntentToList(intent,mID);
	}
	
	protected String[] divideFileName(String pack) {
		// A string with no ";" gives a one-element array.
		return pack.split(";");
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if(EngPropertyBean.getInstance().isArabicDevice()){
			// When no views were built yet, a copy of the intent without FLAG_ACTIVITY_SINGLE_TOP
			// is started as a new activity, and this one finishes.
			if(mViewFactory == null){
				// no views were built yet: relaunch as a fresh activity
				Intent i = new Intent(intent);
				i.setFlags(i.getFlags() & ~(Intent.FLAG_ACTIVITY_SINGLE_TOP));
				startActivity(i);
				this.finish();
			}
		}		
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		StatisticManager.updateOnlineConfig(Main.this);
	}

	@Override
	protected void onPause() {
		// The interim view's content is released whenever the activity pauses.
		if(mInterimView != null){
			mInterimView.destroyContentView(null);
		}
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Returns one file name per usable cross-search window found, so a name can appear more than
	 * once, and appends a copy of the model for each of those windows to mDataModelList.
	 */
	public static ArrayList<String> getAllEgnFileNames(Context context, String[] packList, final int SearchLanguage,ArrayList<EngineModel> mDataModelList) {
		
		// Folders are searched only when the caller gives no pack list; the first folder with any
		// "egn" file, matched without regard to case, is used.
		if(packList == null){
			FilenameFilter fileNameFilter = new FilenameFilter() {
				
				@Override
				public boolean accept(File dir, String filename) {
					int index = filename.lastIndexOf('.');
					if(index != -1){
						if(DICT_EXT.equals(filename.substring(index + 1).toLowerCase())){
							return true;
						}
					}
					return false;
				}
			};
			String dir = getBestaDictPath(context);
			File f = new File(dir);
			packList = f.list(fileNameFilter);
			if(packList == null || packList.length == 0){
				dir = getSdcardDictPath(context);
				f = new File(dir);
				packList = f.list(fileNameFilter);
				if(packList == null || packList.length == 0){
					dir = getSdcardPath(context);
					f = new File(dir);
					packList = f.list(fileNameFilter);
					// If all three folders give nothing, dir stays at the sdcard root and the list
					// is empty.
					if(packList == null){
						packList = new String[0];
					}
				}
			}
			
			// Names become full paths, so they can be compared with getEngFileName below.
			for(int i=0;i<packList.length;i++){
				packList[i] = dir + "/" + packList[i];
			}
		}
		
		ArrayList<String> list = new ArrayList<String>();
		for(int i=0;i<packList.length;i++){
			EngineModel model = null;
			// skip files already loaded for this search language
			boolean isModelMatched = false;
			// A pack is skipped when a loaded model has the same file name and its desk's search
			// language equals SearchLanguage.
			for(int j = 0;j < mDataModelList.size();j++){
				model = mDataModelList.get(j);
				EngTranslator translator = model.getTranslator();
				if(model.getEngFileName().equals(packList[i]) && translator.getSearchLanguageById(model.getDeskId()) == SearchLanguage){
					isModelMatched = true;
					break;
				}
			}
			if(isModelMatched == false){
				try {
					model = new EngineModel(packList[i]);
				} catch (EngException e) {
					model = null;
					e.printStackTrace();
				} catch (OutOfMemoryError e) {
					throw e;
				}
				if(model != null){
					int window_id;
					int count = 0;
					// getCrossSearchWinId is asked with count 0, 1, 2 and so on until it returns
					// -1, and each window id gets its own model copy with that desk set.
					while((window_id = model.getCrossSearchWinId(SearchLanguage, count++)) != -1){
						EngineModel tempModel = null;
						try {
							tempModel = new EngineModel(model);
						} catch (EngException e) {
							tempModel = null;
							e.printStackTrace();
						}
						tempModel.setDeskId(window_id);
						// Only windows of style 0 whose copy has a key index handle other than -1
						// are kept.
						if(model.getTranslator().getWindowStyle(window_id) == 0 && tempModel.getKeyIdxHandle() != -1){
							list.add(model.getEngFileName());
							if(mDataModelList != null){
								mDataModelList.add(tempModel);
							}
							
							continue;
						}
					}
				}
			}
		}
	
		return list;
	}
	
	public static ArrayList<String> getAllEgnFileNames(Context context, String[] packList, ArrayList<EngineModel> mDataModelList,boolean isMultiLanguage) {
		
		// Multi-language mode runs the search for each single-bit language value from 1 to 1<<29,
		// for 30 calls in all, and returns null. The results are only in mDataModelList. Otherwise
		// -1 is passed as the language.
		if(isMultiLanguage)
		{
			for(int i=0;i<30;i++)
			{
				getAllEgnFileNames(context,packList,1<<i,mDataModelList);
			}
			return null;
		}
		else{
			return getAllEgnFileNames(context,packList,-1,mDataModelList);
		}
		
	}
	
	public static String getBestaDictPath(Context context){
		// For package "com.x" this gives "/besta/data/com.x".
		return BESTA_FILE_HEAD + "/" + context.getPackageName();
	}
	
	public static String getSdcardDictPath(Context context){
		String pack = context.getPackageName();
		// The sdcard root followed by "/data/" and the package name.
		return getSdcardPath(context) + "/data/" + pack;
	}
	
	public static String getSdcardPath(Context context){
		return Environment.getExternalStorageDirectory().getPath();
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		try{
			// Any exception from adding the window id is ignored, so the activity is still
			// started.
			intent.putExtra("dictEngineInputWindowID", this.mID);
		}catch(Exception e){}
		super.startActivityForResult(intent, requestCode);
	}

	@Override
	public void startActivity(Intent intent) {
		try{
			intent.putExtra("dictEngineInputWindowID", this.mID);
		}catch(Exception e){}
		super.startActivity(intent);
	}
	
	
	
}
