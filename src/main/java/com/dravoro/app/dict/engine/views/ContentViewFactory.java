/*
 * Base class for the content areas of a dictionary engine window, holding the host window, its
 * font and the main data model lookup shared by subclasses. createComline turns the model's
 * configured command buttons into a button bar. It sorts them by their leftTop value, parses each
 * button's setting string through ButtonSetting, and either places a button on the bar or records
 * its ID in the menu or skip table. enterItem can write a history record, then packs the chosen
 * position, desk IDs and file names into a bundle and starts a cross search. ListPopupWindow,
 * ListPopupAapter and ListPopupListener show a sublist chooser and switch windows on a click,
 * sharing the chosen index through mSublistFocus. Subclasses supply the view lifecycle through the
 * abstract methods, and register() and unregister() should be called in pairs so example-button
 * listeners are added and removed together.
 */
package com.dravoro.app.dict.engine.views;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dravoro.app.dict.engine.R;
import com.dravoro.app.dict.engine.arabic.UI.Arabic_ExpFactory;
import com.dravoro.app.dict.engine.common.ApplicationHelper;
import com.dravoro.app.dict.engine.common.DealList;
import com.dravoro.app.dict.engine.exception.EngException;
import com.dravoro.app.dict.engine.launch.DictViewWindow;
import com.dravoro.app.dict.engine.launch.EngWindow;
import com.dravoro.app.dict.engine.models.EngDBService;
import com.dravoro.app.dict.engine.models.EngPropertyBean;
import com.dravoro.app.dict.engine.models.EngTranslator;
import com.dravoro.app.dict.engine.models.EngineModel;
import com.dravoro.app.dict.engine.models.SearchModel;
import com.dravoro.app.dict.engine.structs.CnfButtonAra;
import com.dravoro.app.dict.engine.structs.CnfPopupSelect;
import com.dravoro.app.dict.engine.structs.HistoryInfo;
import com.dravoro.app.dict.engine.structs.UiNode;
import com.dravoro.ctrl.buttonteam.BtTeamAdapter;
import com.dravoro.ctrl.buttonteam.DictButtonTeam;
import com.dravoro.util.appfile.reader.Reader;
import com.dravoro.view.dictctrl.SplitView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 内容区创建的抽象类
 * 
 */
public abstract class ContentViewFactory {

	/**
	 * Host window, set only when the constructor receives a non-null window; most methods here
	 * dereference it, so an instance built with null cannot use them.
	 */
	protected EngWindow mWindow;
	// 可以注册属性变化监听器的对象列表
	private ArrayList<EngPropertyBean.PropertyRegisterable> mRegisterables;
	public static final String SEPARATOR = "|";
	public static final String BACK_SLASH = "/";
	public static final String GET_LIST_INFO_FLAG = "GetListInfo";
	public static final String RETRIEVAL_SEARCH_PROVIDER = "content://com.dravoro.app.retrievaldict.SearchProvider";
	/**
	 * Search provider URI followed by "/GetListInfo/", ready for a caller to append its own final
	 * segment.
	 */
	public static final String GET_LIST_INFO_PROVIDER_HEAD = RETRIEVAL_SEARCH_PROVIDER + BACK_SLASH
			+ GET_LIST_INFO_FLAG + BACK_SLASH;

	protected boolean mVoiceCanceled = false;

	/**
	 * Both slots start at -1, meaning nothing chosen; ListPopupListener writes slot 1 on each
	 * click and ListPopupAapter reads slot 0 to pick the highlighted row.
	 */
	protected int[] mSublistFocus = {-1, -1}; // 记录在[单文件多同义名称管理界面]下选择的子列表Index和在[列表信息界面]下选择的子列表Index
	/**
	 * Set by createComline only when at least one button is shown; it is the same 13-slot array
	 * given to the adapter, with nulls after the filled slots.
	 */
	protected Button[] mButtonArray = null;
	/**
	 * Sorted configured buttons of the main model, replaced on every createComline call and
	 * searched by ID in getButtonAra.
	 */
	protected CnfButtonAra[] mButtonAras = null;
	/**
	 * Starts as the window's font; setViewFont loads it from the model's font path when still null
	 * and writes it back to the window.
	 */
	protected Typeface mFont = null;
	/**
	 * Keys are the table size at insertion time, so the menu button IDs are stored under 0, 1, 2
	 * in the order met; createComline clears it first.
	 */
	private HashMap<Integer, Integer> mMenuBtnIdTable = new HashMap<Integer, Integer>();
	/**
	 * Same sequential-key scheme for buttons that carry a skip dictionary name; unlike the menu
	 * table, createComline does not clear it.
	 */
	private HashMap<Integer, Integer> mSkipBtnIdTable = new HashMap<Integer, Integer>();

	/**
	 * True only while the eight-argument enterItem delegates to the main overload.
	 */
	private boolean isfirst = false;// 为true时阿拉伯设备不记录history
	
	/**
	 * Either null check returns at once on a null window, leaving mWindow, mFont and the
	 * registerable list null.
	 */
	public ContentViewFactory(EngWindow window) {
		if (EngPropertyBean.getInstance().isArabicDevice() && window == null) {
			return;
		}
		if (window == null) {
			return;
		}
		mWindow = window;
		mFont = window.getFont();
		// Starts empty; createComline adds example buttons, and register() and unregister() walk
		// the list.
		mRegisterables = new ArrayList<EngPropertyBean.PropertyRegisterable>();

		mVoiceCanceled = false;
		// The marker files only trigger a short toast here; the constructor reads nothing from
		// them.
		if (new File(EngPropertyBean.getInstance().getCacheDir() + "/swat_debug_css.css").exists()) {
			Toast.makeText(mWindow, "Enter user CSS debug mode!",
					Toast.LENGTH_SHORT).show();
		}

		if (new File("/sdcard/swat_debug_html.html").exists()) {
			Toast.makeText(mWindow, "Enter user html debug mode!",
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Returns the live map rather than a copy, so callers see entries added by later createComline
	 * calls.
	 */
	public HashMap<Integer, Integer> GetMenuBtnTable() {
		if (mMenuBtnIdTable == null)
			System.out.print("mMenuBtnIdTable is null!!!\n");
		return mMenuBtnIdTable;

	}

	/**
	 * Live map, filled by createComline for buttons with a skip dictionary name.
	 */
	public HashMap<Integer, Integer> GetSkipBtnIdTable() {
		return mSkipBtnIdTable;

	}

	/**
	 * 获取能注册属性通知的列表
	 * 
	 * @return
	 */
	public ArrayList<EngPropertyBean.PropertyRegisterable> getRegisterables() {
		// Null when the factory was constructed without a window.
		return mRegisterables;
	}

	/**
	 * 获取内容页的数据模型
	 * 
	 * @return
	 */
	public EngineModel getDataModel() {
		// ExpViewFactory subclasses keep their own model list and main ID; every other factory
		// looks the main model up in the window's list by ID.
		if (this instanceof ExpViewFactory) {
			return (EngineModel) DealList.findElementById(((ExpViewFactory) this).getDataModelList(), ((ExpViewFactory) this).getMainDataModelID());
		}
		return (EngineModel) DealList.findElementById(mWindow.getDataModelList(), mWindow.getMainDataModelID());
	}

	/**
	 * 对指令action的处理
	 */
	public void onActivityResult(int requestCode, Intent intent) {
		// Only a non-null, non-empty extras bundle reaches the translator of the main model,
		// together with the window.
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null && !bundle.isEmpty()) {
				getDataModel().getTranslator().translateBundleVar(mWindow,
						bundle);
			}
		}
	}
	
	/**
	 * Static, so the text is shared by all instances and read at most once per process after a
	 * successful load.
	 */
	private static String defaultContent;

	/**
	 * Reads the raw index resource as UTF-16LE line by line and joins the lines; readLine drops
	 * line terminators, so the result has no newlines. On an I/O error defaultContent stays null,
	 * the call returns null, and the next call tries again.
	 */
	public String getDefaultContent() {
		if (defaultContent == null) {
			StringBuffer buf = new StringBuffer();
			InputStream inputStream = null;
			InputStreamReader isr = null;
			BufferedReader reader = null;
			try {
				inputStream = mWindow.getResources().openRawResource(
						R.raw.index);
				isr = new InputStreamReader(inputStream, "utf-16le");
				reader = new BufferedReader(isr);
				String str = null;
				while ((str = reader.readLine()) != null) {
					buf.append(str);
				}
				defaultContent = buf.toString();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Runs after success or failure, closing reader, stream reader and raw stream in
				// the reverse order of opening.
				Reader.close(reader);
				Reader.close(isr);
				Reader.close(inputStream);
			}
		}
		return defaultContent;
	}

	/**
	 * 注册属性通知监听器
	 */
	protected void register() {
		// For OCUDDButton this adds listeners only when the button is an example button; each call
		// should be matched by unregister() so the same listener is removed.
		for (EngPropertyBean.PropertyRegisterable registerable : getRegisterables()) {
			registerable.registerProperty();
		}
	}

	protected void unregister() {
		for (EngPropertyBean.PropertyRegisterable registerable : getRegisterables()) {
			registerable.unregisterProperty();
		}
	}

	/**
	 * 跳转功能的核心方法
	 * 
	 * @param model
	 *            该跳转之前的数据模型
	 * @param index
	 *            跳转后列表的位置
	 * @param ecd
	 *            跳转后内容的段落位置
	 * @param viewDraw
	 *            true则跳转到编辑框列表对应的目标窗口
	 * @param isPersonDict
	 *            true则记录history
	 */
	protected void enterItem(EngineModel model, int index, int ecd,
			boolean viewDraw, boolean isPersonDict) {
		// Delegates with -1 for both the begin position and the original position.
		enterItem(model, -1, index, -1, ecd, viewDraw, isPersonDict);
	}
	/**
	 * isfirst is true only for the delegated call, which on Arabic devices suppresses the history
	 * write in the main overload; it is reset afterwards.
	 */
	public void enterItem(EngineModel model, int positonBegin, int index, int orgPos, int ecd,
			boolean viewDraw, boolean isPersonDict,boolean isLineEditEnter)
	{
		isfirst = true;
		enterItem(model, positonBegin, index, orgPos ,ecd,viewDraw,isPersonDict);
		isfirst = false;
	}
	/**
	 * Picks the target and father desks, gathers file names, may record history, then packs the
	 * entry position into a bundle and starts a cross search from the window.
	 */
	protected void enterItem(EngineModel model, int posisitonBegin, int index,
			int orgPos, int ecd, boolean viewDraw, boolean isPersonDict) {
		int targetId;
		int fatherId;
		// With viewDraw the target comes from the translator for the line-edit list ID and the
		// father is the current desk; otherwise both are the current desk.
		if (viewDraw) {
			targetId = model.getTranslator().getTargetWndId(
					model.getLineEditPara().getListId());
			fatherId = model.getDeskId();
		} else {
			targetId = model.getDeskId();
			fatherId = targetId;
		}
		// Names follow the window's model list order, which is the order "mainModelIndex" below
		// refers to.
		ArrayList<String> fileList = new ArrayList<String>();
		ArrayList<EngineModel> list = mWindow.getDataModelList();
		int n = list.size();
		for(int i=0; i < n ; i++){
			fileList.add(list.get(i).getEngFileName());
		}

		// History is written only for person dictionaries with a non-negative index, and never on
		// an Arabic device while isfirst is set.
		if (isPersonDict && index >= 0
				&& !(EngPropertyBean.getInstance().isArabicDevice() && isfirst)) {
			// 更新最近页面信息
			EngDBService engDBService = new EngDBService(mWindow);
			HistoryInfo historyInfo = new HistoryInfo();
			if(model.getHistoryName() == null)
			{
				System.out.println("History Name is NUll !, please fill in the right history name");
			}
			historyInfo.setName(model.getHistoryName());
			historyInfo.setPosition(index);
			historyInfo.setSubPos(ecd);
			historyInfo.setKeyPos(orgPos);
			// The matching old record is removed before the new one is added, and the database
			// service opened for this call is closed right after.
			engDBService.deleteHistory(historyInfo);
			engDBService.addHistory(historyInfo);
			engDBService.close();
		}

		Bundle bundle = new Bundle();
		bundle.putStringArrayList("fileNames", fileList);
		bundle.putInt("deskId", targetId);
		bundle.putInt("fatherId", fatherId);
		// Style 7 is also the first window style handled by createComline.
		bundle.putInt("style", 7);
		bundle.putInt("listPos", index);
		// If the model also has its own sublist entries, the put further down uses the same key
		// and replaces this one-element list.
		if (model.getSetting().isUseIdxAsSublist()) {
			ArrayList<Integer> subClassInfoEntry = new ArrayList<Integer>();
			subClassInfoEntry.add(index);
			bundle.putIntegerArrayList("subClassInfoEntry", subClassInfoEntry);
		}
		// "listPos" keeps the raw list index while "wordPos" carries it converted by
		// listToContent.
		bundle.putInt("wordPos", model.listToContent(index));
		bundle.putInt("segPos", ecd);
		bundle.putInt("orgPos", orgPos);
		bundle.putString("setPkgName", model.getPkgName());
		bundle.putBoolean("useEgnFileTitle", model.getUseEgnFileTitle());
		bundle.putInt("mainModelIndex", DealList.findElementIndexById(mWindow.getDataModelList(), model.getId()));
		if (model.getSubClassInfoEntry() != null) {
			bundle.putIntegerArrayList("subClassInfoEntry",
					model.getSubClassInfoEntry());
		}
		// Only LineEditorFactory subclasses store the line editor's search adapter on the
		// application and send the begin position.
		boolean isExpModel = (this instanceof LineEditorFactory);
		if (isExpModel) {
			SearchModel searchModel = (SearchModel) ((LineEditorFactory) this).getLineditor().getAdapter();
			ApplicationHelper applicationHelper = (ApplicationHelper) mWindow.getApplication();
			applicationHelper.setSearchModel(searchModel);
			bundle.putInt("beginPos", posisitonBegin);
		}
		// Set only when the device is Arabic and the factory is a line editor.
		if (EngPropertyBean.getInstance().isArabicDevice() && isExpModel) {
			bundle.putBoolean("isMainExp", true);
		}
		System.out.println("enter item " + "(" + model.listToContent(index)
				+ "," + ecd + ")");
		DictViewWindow.startCrossSearch(mWindow, bundle, null, 0);
	}

	/**
	 * Sorts the given array in place in two passes, each stopping at the first null. Pass one
	 * moves larger leftTop values forward; pass two sorts non-negative values ascending and never
	 * moves negative ones. Example: leftTops [-1, 3, 1] become [3, 1, -1], then [1, 3, -1], so
	 * non-negative positions come first and negatives stay at the end.
	 */
	protected void sortButton(CnfButtonAra[] mButtonAras) {
		for (int i = 0; i < mButtonAras.length && mButtonAras[i] != null; i++) {
			for (int j = i; j < mButtonAras.length && mButtonAras[j] != null; j++) {

				if (mButtonAras[i].getLeftTop() < mButtonAras[j].getLeftTop()) {
					CnfButtonAra temp = mButtonAras[i];
					mButtonAras[i] = mButtonAras[j];
					mButtonAras[j] = temp;

				}

			}
		}
		for (int i = 0; i < mButtonAras.length && mButtonAras[i] != null; i++) {
			for (int j = i; j < mButtonAras.length && mButtonAras[j] != null; j++) {
				if (mButtonAras[i].getLeftTop() > mButtonAras[j].getLeftTop()
						&& mButtonAras[i].getLeftTop() >= 0
						&& mButtonAras[j].getLeftTop() >= 0) {
					CnfButtonAra temp = mButtonAras[i];
					mButtonAras[i] = mButtonAras[j];
					mButtonAras[j] = temp;
				}
			}
		}

	}

	public CnfButtonAra[] getButtonAras() {
		return mButtonAras;
	}

	/**
	 * Linear scan that skips null slots and returns the first button with the ID, or null when
	 * none matches or no buttons are loaded.
	 */
	public CnfButtonAra getButtonAra(int Id) {
		if (mButtonAras != null) {
			int amount = mButtonAras.length;
			for (int i = 0; i < amount; i++) {
				CnfButtonAra buttonAra = mButtonAras[i];
				if (buttonAra != null && buttonAra.getID() == Id) {
					return mButtonAras[i];
				}
			}
		}
		return null;
	}

	public void saveButtonAra(int Id, CnfButtonAra buttonAra) {
		getButtonAra(Id);

	}

	/**
	 * Only acts when the model names a font file. The typeface is loaded once while mFont is null;
	 * after a failure mFont stays null, so each later call tries and logs again. The view keeps
	 * its typeface when none is available.
	 */
	protected void setViewFont(TextView v) {
		EngineModel model = getDataModel();
		if (model.getFontPath() != null) {
			if (mFont == null) {
				File font = new File(model.getFontPath());

				if (font.exists()) {
					try {
						mFont = Typeface.createFromFile(font.getPath());
						mWindow.setFont(mFont);
					} catch (Exception e) {
						System.out.printf(
								"Fail to create user font!Path:%s\n",
								font.getPath());
					}
				} else {
					System.out.println("Fail to create user font!\n");
				}
			}
			if (mFont != null) {
				v.setTypeface(mFont);
			}
		}

	}

	/**
	 * Builds the command bar for the main model: a button team with a MORE pop button, then one
	 * button per configured entry, routed by window style, device type and setting string.
	 */
	protected DictButtonTeam createComline() {
		mMenuBtnIdTable.clear();
		DictButtonTeam btnTeam = new DictButtonTeam(mWindow);
		btnTeam.setBackgroundResource(R.drawable.comline);
		btnTeam.setPopDrawable(mWindow.getResources().getDrawable(
				R.drawable.popup_list));
		OCUDDButton popButton = new OCUDDButton(mWindow);
		popButton.setState(OCUDDButton.MORE);
		btnTeam.setPopButton(popButton);
		int paddingT = EngPropertyBean.getInstance().getCommandLinePaddingTB();
		int paddingR = EngPropertyBean.getInstance().getCommandLinePaddingLR();
		// Padding is applied only when both configured values differ from -1.
		if (paddingT != -1 && paddingR != -1) {

			btnTeam.setPadding(paddingR, paddingT, paddingR, paddingT);
		}
		// At most 13 slots; buttonNumber counts filled slots and later becomes the adapter count.
		Button[] allbtn = new UDDButton[13];
		final EngineModel model = getDataModel();
		boolean isHasCommandBtn = false;
		int index = 0;
		int buttonNumber = 0;
		// Buttons are sorted in place and kept in the field so getButtonAra sees the same order.
		CnfButtonAra[] mButtonAras = model.getCommandButtons(0);
		sortButton(mButtonAras);
		this.mButtonAras = mButtonAras;
		// Only window styles 7, 0 and 13 create buttons; any other style leaves isHasCommandBtn
		// false and the bar hidden.
		switch (model.getWindowStyle()) {
		case 7:
			// Its items are matched against each button's data type to decide whether the button
			// has content.
			UiNode uiNodeC = model.getUIInfo(model.getWordPos());
			if (mButtonAras != null)
				for (index = 0, buttonNumber = 0; index < mButtonAras.length; index++) {
					// Entries with attr -1 are skipped entirely: no view, no table entry, no slot.
					if (mButtonAras[index].getAttr() != -1) {
						OCUDDButton btn = new OCUDDButton(mWindow);
						// The config tag must be set before isExampleButton, which reads it.
						btn.setTag(TAG_BTN_CNF, mButtonAras[index]);
						if (btn.isExampleButton()) {
							getRegisterables().add(btn);
						}
						setViewFont(btn);
						btn.setText(Html.fromHtml(model.getEngAppString(
								mButtonAras[index].getCaption(), 50)));
						// Starts invisible; only the branches below make it visible.
						btn.setVisibility(View.INVISIBLE);
						ButtonSetting setting = new ButtonSetting(new String(
								mButtonAras[index].getCommandStr()));
						// On Arabic devices every button is hidden and listed in the menu table
						// and never enters the bar, so the bar stays hidden. For button type 0 or
						// attr 2 or 3, the visible flag is true only when some UI item has the
						// button's data type.
						if (EngPropertyBean.getInstance().isArabicDevice()) {
							btn.setVisibility(View.GONE);
							mMenuBtnIdTable.put(mMenuBtnIdTable.size(),
									mButtonAras[index].getID());
							
							UiNode ui = model.getUIInfo(model.getWordPos());
							UiNode.UiClass[] items = null;
							if (ui != null) {
								items = ui.getItem();
							}
							if(mButtonAras[index].getButtonType() == 0
									|| mButtonAras[index].getButtonattr() == 3
									|| mButtonAras[index].getButtonattr() == 2) {
								mButtonAras[index].setVisible(false);
								if(items != null) {
									for (int i = 0; i < items.length; i++) {
										if (items[i].getType() == mButtonAras[index].getDataType()) {
											mButtonAras[index].setVisible(true);
											break;
										}
									}
								}
							}
						} else {
							// Outside Arabic devices a button stays on the bar unless its setting
							// moves it to the menu or translator command info 12 is true for the
							// current desk.
							if (!setting.isButtonToMenu()
									&& !model
											.getTranslator()
											.getCommandInfo(model.getDeskId(),
													null, 12)) {
								// A data type of -1 means the button needs no items and is shown
								// at once in NORMAL state.
								if (mButtonAras[index].getDataType() == -1) {
									btn.setState(OCUDDButton.NORMAL);
									btn.setVisibility(View.VISIBLE);
									isHasCommandBtn = true;
								} else {
									// Attr 14 keeps NORMAL icons; other typed buttons get OPEN
									// icons.
									if(14==mButtonAras[index].getButtonattr()){
										btn.setState(OCUDDButton.NORMAL);
									} else {
										btn.setState(OCUDDButton.OPEN);
									}
									// Matching items are copied to the front of a same-length
									// array, leaving nulls after j entries; the button is shown
									// and tagged with it only when at least one matches.
									UiNode.UiClass[] items = uiNodeC.getItem();
									if (items != null) {
										UiNode.UiClass[] uiClass = new UiNode.UiClass[items.length];
										int j = 0;
										for (int i = 0; i < items.length; i++) {
											if (items[i].getType() == mButtonAras[index].getDataType()) {
												uiClass[j] = items[i];

												j++;
											}
										}
										if (j > 0) {
											btn.setVisibility(View.VISIBLE);
											btn.setTag(TAG_BTN_ITEM,
													uiClass);
											isHasCommandBtn = true;
										}
									}
								}

								// Setting overrides run last: "normal" forces NORMAL icons, and
								// visibility false hides the button and clears its visible flag,
								// though isHasCommandBtn keeps any earlier true value.
								if (setting.getButtonState() == 0) {
									btn.setState(OCUDDButton.NORMAL);
								}
								if (!setting.isVisibility()) {
									btn.setVisibility(View.INVISIBLE);
									mButtonAras[index].setVisible(false);
								}
								// Attr 2, 3 and 8 cast this factory to ExpViewFactory, so those
								// attrs require an ExpViewFactory.
								if (mButtonAras[index].getButtonattr() == 3
										|| mButtonAras[index].getButtonattr() == 2) {
									((ExpViewFactory)this).setExample(null, btn, false);
								}
								if (mButtonAras[index].getButtonattr() == 8
										&& !((ExpViewFactory) this)
												.filterStringForStroke()) {
									btn.setVisibility(View.INVISIBLE);
								}
								// Every button not sent to the menu takes a slot, including ones
								// left invisible.
								allbtn[buttonNumber++] = btn;
							} else {
								btn.setVisibility(View.GONE);
								mMenuBtnIdTable.put(mMenuBtnIdTable.size(),
										mButtonAras[index].getID());
							}
						}
					}
				}
			break;
		case 0:
		case 13:
			// Styles 0 and 13 give each button a slot before the checks below, so buttons later
			// hidden still count in buttonNumber.
			for (index = 0, buttonNumber = 0; index < mButtonAras.length; index++) {
				if (mButtonAras[index].getAttr() != -1) {
					OCUDDButton btn = new OCUDDButton(mWindow);
					btn.setTag(TAG_BTN_CNF, mButtonAras[index]);
					String caption = model.getEngAppString(
							mButtonAras[index].getCaption(), 50);
					btn.setState(OCUDDButton.NORMAL);
					btn.setText(Html.fromHtml(caption));
					btn.setVisibility(View.VISIBLE);
					allbtn[buttonNumber++] = btn;
					ButtonSetting setting = new ButtonSetting(new String(
							mButtonAras[index].getCommandStr()));
					// A button whose setting carries a skip dictionary name is hidden, recorded in
					// the skip table, and skips the remaining checks.
					if (setting.getSkip2DictName() != null)
						if (setting.getSkip2DictName() != "") {
							btn.setVisibility(View.GONE);
							mSkipBtnIdTable.put(mSkipBtnIdTable.size(),
									mButtonAras[index].getID());
							continue;
						}

					// Command info 12 for the desk or a to-menu setting hides the button and lists
					// it in the menu table.
					if (model.getTranslator().getCommandInfo(
							model.getDeskId(), null, 12)
							|| setting.isButtonToMenu()) {

						btn.setVisibility(View.GONE);
						mMenuBtnIdTable.put(mMenuBtnIdTable.size(),
								mButtonAras[index].getID());
						continue;
					} else {
						if (mButtonAras[index].getButtonattr() == 4) {// 若为压缩按钮，则跳过
							btn.setVisibility(View.GONE);
							mMenuBtnIdTable.put(mMenuBtnIdTable.size(),
									mButtonAras[index].getID());
							continue;
						}
					}
					// Reached only by buttons left visible on the bar.
					isHasCommandBtn = true;
				}
			}
			break;
		}
		// The adapter re-sorts the array by leftTop tag and shows buttonNumber entries.
		if (isHasCommandBtn) {
			EngBtTeamAdapter adapter = new EngBtTeamAdapter(mWindow);
			adapter.setButtonArray(allbtn);
			this.mButtonArray = allbtn;
			adapter.setCount(buttonNumber);
			btnTeam.setAdapter(adapter);
		} else {
			// With no visible command button the bar is hidden but still returned.
			btnTeam.setVisibility(View.GONE);
		}
		return btnTeam;
	}
	
	/**
	 * Bar button whose icons follow its state and whose padding comes from the property bean;
	 * example buttons (attr 2 or 3) listen for fold property changes.
	 */
	public class OCUDDButton extends UDDButton implements EngPropertyBean.PropertyRegisterable {
		public static final int NORMAL = 0;
		public static final int OPEN = 1;
		public static final int CLOSE = 2;
		public static final int MORE = 3;
		/**
		 * setState uses state % 10, so for example 13 selects the MORE icons just as 3 does.
		 */
		public static final int BIG_PID = 10;
		int state;
		/**
		 * -1 in any padding field means no padding is configured and setBackgroundResource keeps
		 * the drawable's padding.
		 */
		private int paddingT = -1;
		private int paddingL = -1;
		private int paddingR = -1;
		private int paddingB = -1;
		/**
		 * Ignores events unless the outer factory is an ExpViewFactory. Example fold changes
		 * update the first split view's web view on the calling thread; pinyin fold changes are
		 * posted to the UI thread.
		 */
		PropertyChangeListener mExampleChangeListener = new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				if (!(ContentViewFactory.this instanceof ExpViewFactory)) {
					return;
				}
				final ExpViewFactory expViewFactory = (ExpViewFactory)ContentViewFactory.this;
				if (evt.getPropertyName().equals("exampleFoldedn")) {
					SplitView splitView = expViewFactory.getSplitView();
					if (splitView == null || splitView.getFirstView() == null) {
						return;
					}
					View webView = null;
					// Arabic devices wrap the first view in Arabic_ExpFactory.PackView, others in
					// ExpViewFactory.PackView.
					if (EngPropertyBean.getInstance().isArabicDevice()) {
						webView = ((Arabic_ExpFactory.PackView) splitView
								.getFirstView()).centerView;
					} else {
						webView = ((ExpViewFactory.PackView) splitView
								.getFirstView()).centerView;
					}

					if (webView != null) {
						expViewFactory.setExample((WebView) webView, OCUDDButton.this, false);
					}

				} else if (evt.getPropertyName().equals("pinyinFoldedn")) {
					// Pinyin is refreshed in the center web views of both the first and the second
					// split view.
					mWindow.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							SplitView splitView = expViewFactory.getSplitView();
							if (splitView == null
									|| splitView.getFirstView() == null) {
								return;
							}
							View webView = ((ExpViewFactory.PackView) splitView
									.getFirstView()).centerView;

							if (webView != null) {
								expViewFactory.setPinYin((WebView) webView);
							}
							webView = ((ExpViewFactory.PackView) splitView
									.getSecondView()).centerView;
							if (webView != null) {
								expViewFactory.setPinYin((WebView) webView);
							}
						}
					});

				}
			}
		};

		/**
		 * Text size is set only when configured, and the four paddings are cached for
		 * setBackgroundResource.
		 */
		public OCUDDButton(Context context) {
			super(context);
			EngPropertyBean bean = EngPropertyBean.getInstance();
			if (bean.getButtonTextSize() != -1) {
				this.setTextSize(bean.getButtonTextSize());
			}
			paddingT = bean.getButtonPaddingT();
			paddingL = bean.getButtonPaddingL();
			paddingR = bean.getButtonPaddingR();
			paddingB = bean.getButtonPaddingB();
		}

		@Override
		public void setBackgroundResource(int resid) {
			super.setBackgroundResource(resid);
			if (paddingT == -1 || paddingL == -1 || paddingR == -1
					|| paddingB == -1) {
				return;
			}
			if (state == OCUDDButton.NORMAL || state == OCUDDButton.MORE) {

				this.setPadding(paddingL, paddingT, paddingL, paddingB);
			} else
				this.setPadding(paddingL, paddingT, paddingR, paddingB);
		}

		/**
		 * Depends on TAG_BTN_CNF being set first; a button without the tag is never an example
		 * button.
		 */
		public boolean isExampleButton() {
			CnfButtonAra btnInfo = (CnfButtonAra) this.getTag(TAG_BTN_CNF);
			if (btnInfo != null
					&& (btnInfo.getButtonattr() == 3 || btnInfo
							.getButtonattr() == 2)) {
				return true;
			}
			// you can add any code like register for those displaying in center
			// area webview of EXP and MAIN
			return false;
		}

		@Override
		public void registerProperty() {
			if (isExampleButton()) {
				EngPropertyBean bean = EngPropertyBean.getInstance();
				bean.addPropertyChangeListener(
						"exampleFoldedn",
						mExampleChangeListener);
				bean.addPropertyChangeListener(
						"pinyinFoldedn",
						mExampleChangeListener);
			}

		}

		@Override
		public void unregisterProperty() {
			if (isExampleButton()) {
				EngPropertyBean bean = EngPropertyBean.getInstance();
				bean.removePropertyChangeListener(
						"exampleFoldedn",
						mExampleChangeListener);
				bean.removePropertyChangeListener(
						"pinyinFoldedn",
						mExampleChangeListener);
			}
		}

		public int getState() {
			return state;
		}

		/**
		 * Stores the state unchanged and picks icons by state % 10; remainders other than 0 to 3
		 * leave the icons as they were.
		 */
		public void setState(int state) {
			this.state = state;
			switch (state % 10) {
			case NORMAL:
				this.setUpIconId(R.drawable.btn_normal_up);
				this.setDownIconId(R.drawable.btn_normal_dn);
				this.setDisableIconId(R.drawable.btn_normal_dis);
				break;
			case OPEN:
				this.setUpIconId(R.drawable.btn_open_up);
				this.setDownIconId(R.drawable.btn_open_dn);
				this.setDisableIconId(R.drawable.btn_open_dis);
				break;
			case CLOSE:
				this.setUpIconId(R.drawable.btn_close_up);
				this.setDownIconId(R.drawable.btn_close_dn);
				this.setDisableIconId(R.drawable.btn_close_dis);
				break;
			case MORE:
				this.setUpIconId(R.drawable.btn_more_up);
				this.setDownIconId(R.drawable.btn_more_dn);
				this.setDisableIconId(R.drawable.btn_more_dis);
				break;

			default:
				break;
			}

		}
	}

	/**
	 * Subclasses build the content view from the saved state, a reference object and a window
	 * style.
	 */
	public abstract View createContentView(Bundle state, Object reference,
			int style);

	public abstract void destroyContentView(View view);

	/**
	 * Default handles no menu item and returns false.
	 */
	public boolean onMenuSelect(int menuId) {
		return false;
	}

	public void onPause() {
	}

	public void onStop() {
	}

	public abstract void onResume();

	public abstract void onConfigurationChanged(Configuration newConfig);

	public abstract boolean handleBack();

	public abstract boolean onKeyDown(int keyCode, KeyEvent event);

	/**
	 * View.setTag(int, Object) requires keys whose top byte is at least 2; both keys here have top
	 * byte 0x02.
	 */
	protected static final int TAG_BTN_CNF = 0x02000001;
	protected static final int TAG_BTN_ITEM = 0x02000002;

	/**
	 * Serves the buttons themselves as item views, with the count set separately from the array
	 * length.
	 */
	public class EngBtTeamAdapter extends BtTeamAdapter {
		Button[] buttonArray;
		int count;

		public EngBtTeamAdapter(Context context) {
			super(context);
		}

		/**
		 * Same two-pass order as sortButton, keyed by each button's TAG_BTN_CNF leftTop, so every
		 * non-null button must carry that tag. The array is sorted in place, so the caller's
		 * reference sees the new order.
		 */
		public void setButtonArray(Button[] array) {
			for (int i = 0; i < array.length && array[i] != null; i++) {
				for (int j = i; j < array.length && array[j] != null; j++) {

					if (((CnfButtonAra) array[i].getTag(TAG_BTN_CNF))
							.getLeftTop() < ((CnfButtonAra) array[j]
							.getTag(TAG_BTN_CNF)).getLeftTop()) {
						Button temp = array[i];
						array[i] = array[j];
						array[j] = temp;

					}

				}
			}
			for (int i = 0; i < array.length && array[i] != null; i++) {
				for (int j = i; j < array.length && array[j] != null; j++) {
					if (((CnfButtonAra) array[i].getTag(TAG_BTN_CNF))
							.getLeftTop() > ((CnfButtonAra) array[j]
							.getTag(TAG_BTN_CNF)).getLeftTop()
							&& ((CnfButtonAra) array[i].getTag(TAG_BTN_CNF))
									.getLeftTop() >= 0
							&& ((CnfButtonAra) array[j].getTag(TAG_BTN_CNF))
									.getLeftTop() >= 0) {
						Button temp = array[i];
						array[i] = array[j];
						array[j] = temp;
					}
				}
			}
			buttonArray = array;
		}

		public Button[] getButtonArray() {
			return buttonArray;
		}

		public void setCount(int count) {
			this.count = count;
		}

		@Override
		public int getCount() {
			// The array has null slots after the filled ones, so the explicit count keeps the team
			// from reaching them.
			return count;
		}

		@Override
		public Object getItem(int position) {
			// The item is the button's current text.
			return buttonArray[position].getText();
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		@Override
		public View getView(int position, View arg1, ViewGroup arg2) {
			// Returns the stored button and ignores the recycled view, so each position always
			// maps to one view instance.
			return buttonArray[position];
		}

	}

	/**
	 * Returns the items of the UI node at the model's current word position; a null node throws.
	 */
	public UiNode.UiClass[] getItems(EngineModel model, CnfButtonAra button) {
		UiNode uiNodeC = model.getUIInfo(model.getWordPos());
		UiNode.UiClass[] items = uiNodeC.getItem();
		if (items != null) {
			UiNode.UiClass[] uiClass = new UiNode.UiClass[items.length];
			int j = 0;
			for (int i = 0; i < items.length; i++) {
				if (items[i].getType() == button.getDataType()) {
					uiClass[j] = items[i];
					j++;
				}
			}
		}
		return items;
	}

	/**
	 * The key "bt2m#putbtnintomenu=" is 20 characters long, so begin points just past it; a
	 * missing key gives -1 + 20 = 19, which the begin > 19 test rejects. Example:
	 * "x;bt2m#putbtnintomenu=1;y" finds the key at 2, so begin 22 and end 23 read "1" and return
	 * true. A non-numeric value throws NumberFormatException.
	 */
	public boolean isButton2Menu(CnfButtonAra button) {
		String commandStr = new String(button.getCommandStr());
		// 取 "bt2m#putbtnintomenu=" 之后到下一个 ";" 之间的数值
		int begin = commandStr.indexOf("bt2m#putbtnintomenu=") + 20;
		int end = commandStr.indexOf(";", begin);
		int value = -1;
		if (end == -1) {
			end = commandStr.length();
		}
		if (begin < end && begin > 19) {
			value = Integer.valueOf(commandStr.substring(begin, end));
		}
		return value == 1;
	}

	/**
	 * Parsed per-button settings with defaults: state -1, not moved to the menu, visible, empty
	 * skip name and -1 for the skip desk ID and icons.
	 */
	public class ButtonSetting {

		private int buttonState = -1;
		private final String setStr = "setting:";
		private boolean buttonToMenu = false;
		private boolean visibility = true;
		private String skip2DictName = "";
		private int skip2DictdeskID = -1;
		private int skip2DictIconUp = -1;
		private int skip2DictIconDn = -1;
		private int skip2DictIconDis = -1;

		public ButtonSetting(Bundle bd) {
			updateSetting(bd);
		}

		/**
		 * Whenever "setting:" appears anywhere, the first eight characters are dropped, so the
		 * prefix is expected at the very start.
		 */
		public ButtonSetting(String Str) {
			if (Str.indexOf(setStr) != -1) {

				Str = Str.substring(setStr.length());
			}
			Str = Str.trim();

			Bundle bundle = EngTranslator.parseStrToBundle(Str);
			updateSetting(bundle);

		}

		/**
		 * Every value is cut at its first ':'. Numeric values go through Integer.valueOf and throw
		 * on non-numbers; the icon values are trimmed first, the desk ID is not. "buttonstate"
		 * only recognises "normal" in any case (state 0); any '1' in the menu value, such as "10",
		 * moves the button to the menu; any value containing "false" hides it.
		 */
		public void updateSetting(Bundle bd) {

			if (bd != null) {
				String temp = getString(bd, "skip2dict_iconup");
				if (temp != null) {
					setSkip2DictIconUp(Integer.valueOf(temp.trim()));
				}
				temp = getString(bd, "skip2dict_icondn");
				if (temp != null) {
					setSkip2DictIconDn(Integer.valueOf(temp.trim()));
				}
				temp = getString(bd, "skip2dict_icondis");
				if (temp != null) {
					setSkip2DictIconDis(Integer.valueOf(temp.trim()));
				}
				temp = bd.getString("skip2dict_name");
				if (temp != null) {

					if (temp.indexOf(":") != -1) {
						temp = temp.substring(0, temp.indexOf(":"));
					}
					setSkip2DictName(temp);
				}
				temp = bd.getString("skip2dict_deskid");
				if (temp != null) {
					if (temp.indexOf(":") != -1) {
						temp = temp.substring(0, temp.indexOf(":"));
					}
					setSkip2DictdeskID(Integer.valueOf(temp));
				}
				temp = bd.getString("buttonstate");
				if (temp != null) {

					if (temp.indexOf(":") != -1) {
						temp = temp.substring(0, temp.indexOf(":"));
					}
					if (temp.equalsIgnoreCase("normal")) {
						buttonState = 0;
					}
				}

				temp = bd.getString("bt2m#putbtnintomenu");
				if (temp != null) {

					if (temp.indexOf(":") != -1) {
						temp = temp.substring(0, temp.indexOf(":"));
					}
					temp.trim();
					if (temp.indexOf("1") != -1) {
						buttonToMenu = true;
					}
				}

				temp = bd.getString("visibility");
				if (temp != null) {
					if (temp.indexOf(":") != -1) {
						temp = temp.substring(0, temp.indexOf(":"));
					}
					if (temp.indexOf("false") != -1) {
						visibility = false;
					}
				}

			}

		}

		/**
		 * Returns the value up to its first ':', for example "12:abc" gives "12", or null when the
		 * key is absent.
		 */
		private String getString(Bundle bd, String likename) {

			String string = bd.getString(likename);
			if (string != null)
				if (string.indexOf(":") != -1) {
					string = string.substring(0, string.indexOf(":"));

				}
			return string;

		}

		public boolean isButtonToMenu() {
			return buttonToMenu;
		}

		public int getButtonState() {
			return buttonState;
		}

		public void setButtonState(int buttonState) {
			this.buttonState = buttonState;
		}

		public boolean isVisibility() {
			return visibility;
		}

		public void setVisibility(boolean visibility) {
			this.visibility = visibility;
		}

		public int getSkip2DictdeskID() {
			return skip2DictdeskID;
		}

		public void setSkip2DictdeskID(int skip2DictdeskID) {
			this.skip2DictdeskID = skip2DictdeskID;
		}

		public String getSkip2DictName() {
			return skip2DictName;
		}

		public void setSkip2DictName(String skip2DictName) {
			this.skip2DictName = skip2DictName;
		}

		public int getSkip2DictIconUp() {
			return skip2DictIconUp;
		}

		public void setSkip2DictIconUp(int skip2DictIconUp) {
			this.skip2DictIconUp = skip2DictIconUp;
		}

		public int getSkip2DictIconDn() {
			return skip2DictIconDn;
		}

		public void setSkip2DictIconDn(int skip2DictIconDn) {
			this.skip2DictIconDn = skip2DictIconDn;
		}

		public int getSkip2DictIconDis() {
			return skip2DictIconDis;
		}

		public void setSkip2DictIconDis(int skip2DictIconDis) {
			this.skip2DictIconDis = skip2DictIconDis;
		}

	}

	/**
	 * Click handler for the sublist popup: builds a new model from the same engine file and
	 * switches the window to the clicked row's target desk.
	 */
	public class ListPopupListener implements AdapterView.OnItemClickListener {

		PopupWindow mPopupWindow;
		EngineModel mModel;
		CnfPopupSelect mPopup;

		public ListPopupListener(PopupWindow mPopupWindow, EngineModel mModel,
				CnfPopupSelect mPopup) {
			super();
			this.mPopupWindow = mPopupWindow;
			this.mModel = mModel;
			this.mPopup = mPopup;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			EngineModel model;
			try {
				// On failure the click is dropped and the popup stays open.
				model = new EngineModel(mModel.getEngFileName());
			} catch (EngException e) {
				e.printStackTrace();
				return;
			}
			mSublistFocus[1] = position;

			if (mModel.getPkgName() != null && mModel.getPkgName() != "") {
				model.setPkgName(mModel.getPkgName());
			}
			// Relation flag and target desk are parallel arrays indexed by the clicked row.
			int refFlag = mPopup.getDwRelation()[position];
			int targetWndId = mPopup.getDwTargetId()[position];
			model.setDeskId(targetWndId);
			// Same desk: unless the index is used as the sublist, the clicked position becomes the
			// sublist entry, and the window switches with mode 1.
			if (targetWndId == mModel.getDeskId()) {
				if (!model.getSetting().isUseIdxAsSublist()) {
					ArrayList<Integer> subClass = new ArrayList<Integer>();
					subClass.add(position);
					model.setSubClassInfoEntry(subClass, false);
				}
				mPopupWindow.dismiss();
				mWindow.changeWindow(model, 1);
			} else {
				model.setDeskId(targetWndId);
				model.setFatherId(mModel.getDeskId());
				mPopupWindow.dismiss();
				// Style 5 builds a bundle: a text sub-file when getCpyRgtInfo gives a first
				// element, otherwise the file names and target desk. Relation 8 switches with mode
				// 0, anything else with mode 1.
				if (model.getWindowStyle() == 5) {
					Bundle bundle = new Bundle();
					Object[] rgtArray = model.getTranslator().getCpyRgtInfo(
							targetWndId);
					if (rgtArray != null && rgtArray[0] != null) {
						bundle.putString("text",
								model.getTextSubFile((Integer) (rgtArray[0])));
					} else {
						ArrayList<String> fileList = new ArrayList<String>();
						for (int i = 0; i < mWindow.getDataModelList().size(); i++) {
							fileList.add(mWindow.getDataModelList().get(i)
									.getEngFileName());
						}
						bundle.putStringArrayList("fileNames", fileList);
						bundle.putInt("deskId", targetWndId);
					}
					bundle.putInt("style", 5);
					mWindow.changeWindow(bundle, null, 0);
				} else if (refFlag == 8) {
					mWindow.changeWindow(model, 0);
				} else {
					mWindow.changeWindow(model, 1);
				}
			}
		}
	}

	/**
	 * Rows show strings looked up by the popup's string IDs; the row count comes from getDwSum.
	 */
	public class ListPopupAapter extends BaseAdapter {

		EngineModel mModel;
		CnfPopupSelect mPopup;

		public ListPopupAapter(EngineModel mModel, CnfPopupSelect mPopup) {
			super();
			this.mModel = mModel;
			this.mPopup = mPopup;
		}

		@Override
		public int getCount() {
			return mPopup.getDwSum();
		}

		@Override
		public Object getItem(int position) {
			return mModel.getEngAppString(mPopup.getDwStringID()[position], 50);
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		@Override
		public View getView(int position, View contentView, ViewGroup parent) {
			int drawableID = R.drawable.arrow_right_up;
			ArrayList<Integer> subClassInfoEntries = mModel
					.getSubClassInfoEntry();
			// True when every row shares row 0's target, ignoring pairs where either target has
			// window style 6. Example: targets [4, 4, 9], with 9 not style 6, give false.
			boolean sameTargetId = true;
			for (int i = 1; i < mPopup.getDwSum(); i++) {
				if ((mPopup.getDwTargetId()[0] != mPopup.getDwTargetId()[i])
						&& mModel.getTranslator().getWindowStyle(
								mPopup.getDwTargetId()[0]) != 6
						&& mModel.getTranslator().getWindowStyle(
								mPopup.getDwTargetId()[i]) != 6) {
					sameTargetId = false;
					break;
				}
			}
			// With one shared target and sublist entries, the row equal to mSublistFocus[0] is
			// highlighted when it is set, otherwise any row whose position appears among the
			// entries.
			if (sameTargetId && subClassInfoEntries != null) {
				for (int j = 0; j < subClassInfoEntries.size(); j++) {
					if (mSublistFocus[0] != -1) {
						if (mSublistFocus[0] == position) {
							drawableID = R.drawable.arrow_right_dn;
							break;
						}
					} else if (position == subClassInfoEntries.get(j)) {
						drawableID = R.drawable.arrow_right_dn;
						break;
					}
				}
			} else {
				// Otherwise, with several rows where the first two share a target or row 0's
				// target has style 6, only row 0 is highlighted; else rows whose target is the
				// current desk are.
				int targetId = mPopup.getDwTargetId()[position];
				if ((mPopup.getDwSum() > 1)
						&& ((mPopup.getDwTargetId()[0] == mPopup
								.getDwTargetId()[1])
						|| mModel
								.getTranslator()
								.getWindowStyle(mPopup.getDwTargetId()[0]) == 6)) {
					if (position == 0) {
						drawableID = R.drawable.arrow_right_dn;
					}
				} else if (targetId == mModel.getDeskId()) {
					drawableID = R.drawable.arrow_right_dn;
				}
			}

			TextView text;
			// A recycled view is reused as the row's TextView instead of creating a new one.
			if (contentView != null) {// 提高弹出列表的效率
				text = (TextView) contentView;
			} else {
				text = new TextView(mWindow);
			}
			text.setHorizontallyScrolling(true);
			text.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            // A repeat limit of -1 makes the marquee scroll indefinitely.
            text.setMarqueeRepeatLimit(-1);

			text.setTextColor(Color.WHITE);

			text.setText(getItem(position).toString());

			text.setTextSize(EngPropertyBean.POPUP_TEXT_SIZE);
			int paddingR = EngPropertyBean.getInstance()
					.getPopupListpadingLR();
			int paddingT = EngPropertyBean.getInstance()
					.getPopupListpadingTB();
			text.setPadding(paddingR, paddingT, paddingR, paddingT);

			// The highlight or plain arrow is drawn to the left of the text.
			text.setCompoundDrawablesWithIntrinsicBounds(mWindow
					.getResources().getDrawable(drawableID), null, null, null);
			return text;
		}

	}

	/**
	 * Focusable popup whose content is a fresh ListView of the given width and wrap-content
	 * height; the adapter and click listener are forwarded to that list.
	 */
	public class ListPopupWindow extends PopupWindow {
		public ListView mListView;

		public ListPopupWindow(int width) {
			super(new ListView(mWindow), width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			mListView = (ListView) getContentView();
			// A transparent cache color hint lets the popup background show through while the list
			// scrolls.
			mListView.setCacheColorHint(0x00000000);
			mListView.setDivider(mWindow.getResources().getDrawable(
					R.color.gray));
			mListView.setDividerHeight(1);
			setBackgroundDrawable(mWindow.getResources().getDrawable(
					R.drawable.popup_list));

		}

		public void setAdapter(ListAdapter adapter) {
			mListView.setAdapter(adapter);
		}

		public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
			mListView.setOnItemClickListener(listener);
		}
	}
}
