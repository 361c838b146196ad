/*
 * Supplies a ViewPager with one ExpViewFactory per entry page of a DictViewWindow. instantiateItem
 * builds the page's model with makePageModel, puts it into a copy of the window's model list with
 * pageModelList, and maps the factory to its view. setPrimaryItem deactivates the previous page,
 * makes the new one the window's main factory, and moves the window's cursor through onPageChosen.
 * The paging source is always tested in the same order: provider URL, menu-list focus, search
 * model, then the main model's own list.
 */
package com.dravoro.app.dict.engine.views;

import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dravoro.app.dict.engine.common.ApplicationHelper;
import com.dravoro.app.dict.engine.common.DealList;
import com.dravoro.app.dict.engine.exception.EngException;
import com.dravoro.app.dict.engine.launch.DictViewWindow;
import com.dravoro.app.dict.engine.models.EngineModel;
import com.dravoro.app.dict.engine.models.SearchModel;
import com.dravoro.view.dictctrl.DefaultLineEditorAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The entry pages of a DictViewWindow, one ExpViewFactory each. The pages follow the search
 * result the window was opened from, the menu list, the provider's list, or else the main
 * dictionary's own list.
 */
public class ExpViewPagerAdapter extends PagerAdapter {
	private DictViewWindow mWindow;
	private ViewPager mPager;
	/**
	 * Factories are the page objects handed to the pager; isViewFromObject and destroyItem find
	 * views through this map.
	 */
	private HashMap<ExpViewFactory, View> mPages = new HashMap<ExpViewFactory, View>();
	/**
	 * Null before the first page is chosen and after that page is destroyed, so the next
	 * setPrimaryItem always activates a page.
	 */
	private ExpViewFactory mPrimary = null;
	private int mStartPosition;

	public ExpViewPagerAdapter(DictViewWindow window, ViewPager pager) {
		mWindow = window;
		mPager = pager;
		mStartPosition = getStartPosition(window);
	}

	public int getStartPosition() {
		return mStartPosition;
	}

	@Override
	public int getCount() {
		return mWindow.getItemCountEx();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		EngineModel model;
		try {
			// In plain list paging, onPageChosen overwrites the main model's positions once a page
			// is chosen; the start page is then rebuilt from its list position, because a copy of
			// main would show the last chosen entry.
			model = makePageModel(mWindow, position, position == mStartPosition
					&& (mPrimary == null || isProviderPaging(mWindow) || mWindow.getMenuListFocus() != -1 || isSearchPaging(mWindow)));
		} catch (EngException e) {
			e.printStackTrace();
			// If the model cannot be built, the window's main model itself backs the page rather
			// than a copy.
			model = getMainModel(mWindow);
		}
		ExpViewFactory factory = new ExpViewFactory(mWindow);
		factory.setDataModelList(pageModelList(mWindow, model));
		factory.setMainDataModelID(model.getId());
		View view = factory.createContentView(null, null, 0);
		container.addView(view);
		mPages.put(factory, view);
		return factory;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		ExpViewFactory factory = (ExpViewFactory) object;
		// The view is removed from the map before the factory tears it down, so later
		// isViewFromObject calls no longer match it.
		View view = mPages.remove(factory);
		factory.destroyContentView(view);
		container.removeView(view);
		if (factory == mPrimary) {
			mPrimary = null;
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return mPages.get(object) == view;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		// The pager calls this on every update, so a repeat for the same page returns early.
		if (object == mPrimary) {
			return;
		}
		if (mPrimary != null) {
			mPrimary.onDeActiveFromPager();
		}
		mPrimary = (ExpViewFactory) object;
		mWindow.setMainFactory(mPrimary);
		onPageChosen(mWindow, position, mPrimary.getDataModel());
		mPrimary.onActiveFromPager();
	}

	/**
	 * Destroys the pages still built, when the window closes.
	 */
	public void destroyAll() {
		// Iterates over a copy because destroyItem removes entries from mPages.
		for (ExpViewFactory factory : new ArrayList<ExpViewFactory>(mPages.keySet())) {
			destroyItem(mPager, 0, factory);
		}
	}

	public static EngineModel getMainModel(DictViewWindow window) {
		return (EngineModel) DealList.findElementById(window.getDataModelList(), window.getMainDataModelID());
	}

	private static boolean isProviderPaging(DictViewWindow window) {
		String url = window.getForPageTurnUrl();
		// Needs a non-empty page-turn URL and a cursor other than -1.
		return url != null && url.length() > 0 && window.getCurPosition() != -1;
	}

	private static boolean isSearchPaging(DictViewWindow window) {
		return window.getSearchModel() != null && window.getCurPosition() >= 0;
	}

	/**
	 * Page of the entry the window was opened on.
	 */
	public static int getStartPosition(DictViewWindow window) {
		if (isProviderPaging(window)) {
			return window.getCurPosition();
		} else if (window.getMenuListFocus() != -1) {
			return window.getMenuListFocus();
		} else if (isSearchPaging(window)) {
			return window.getCurPosition();
		}
		EngineModel main = getMainModel(window);
		int pos = main.getListPos();
		// When only the word position is known, it is converted to a list position; anything still
		// negative falls back to page 0.
		if (pos == -1 && main.getWordPos() != -1) {
			pos = main.contentToList(main.getWordPos());
		}
		return pos < 0 ? 0 : pos;
	}

	/**
	 * The data model of one page; the start page is the entry the window was opened on.
	 */
	public static EngineModel makePageModel(DictViewWindow window, int position, boolean isStart) throws EngException {
		EngineModel main = getMainModel(window);
		EngineModel model;
		if (isStart) {
			model = copyModel(main);
			model.setListPos(main.getListPos());
			model.setWordPos(main.getWordPos());
			model.setSegPos(main.getSegPos());
			model.setOrgPos(main.getOrgPos());
		} else if (isProviderPaging(window)) {
			// The page index is appended to the URL; row columns are read as 0 = word position, 1
			// = model argument, 3 = package name.
			Cursor c = window.getContentResolver().query(Uri.parse(window.getForPageTurnUrl() + position), null, null,
					null, null);
			// A missing or empty cursor gives a plain copy of the main model.
			if (c == null || !c.moveToFirst()) {
				if (c != null) {
					c.close();
				}
				return copyModel(main);
			}
			int wordPos = c.getInt(0);
			model = new EngineModel(c.getString(1));
			model.setDeskId(model.getTranslator().getTargetWndId(model.getLineEditPara().getListId()));
			model.setPkgName(c.getString(3));
			model.setWordPos(wordPos);
			model.setListPos(model.contentToList(wordPos));
			c.close();
		} else if (window.getMenuListFocus() != -1) {
			int[] items = ((ApplicationHelper) window.getApplication()).getMenuItemList();
			model = copyModel(main);
			// Menu items are stored one higher than word positions: an item of 12 opens word
			// position 11.
			model.setWordPos(items[position] - 1);
		} else if (isSearchPaging(window)) {
			SearchModel search = window.getSearchModel();
			DefaultLineEditorAdapter.MatchPos mp = new DefaultLineEditorAdapter.MatchPos();
			// Fills mp with the dictionary id and list position of the search result at this page.
			search.getListwordMatchPos(position, mp);
			EngineModel data = search.getDataModelById(mp.id);
			model = new EngineModel(data);
			model.setDeskId(data.getTranslator().getTargetWndId(data.getLineEditPara().getListId()));
			model.setPkgName(data.getPkgName());
			model.setListPos(mp.pos);
			model.setSegPos(model.listToSegment(mp.pos));
			model.setWordPos(data.listToContent(mp.pos));
		} else {
			// Plain paging: the page index is the list position, and the word and segment
			// positions are derived from it.
			model = copyModel(main);
			model.setListPos(position);
			model.setWordPos(model.listToContent(position));
			model.setSegPos(model.listToSegment(position));
		}
		return model;
	}

	private static EngineModel copyModel(EngineModel main) throws EngException {
		EngineModel model = new EngineModel(main);
		model.setPkgName(main.getPkgName());
		model.setUseEgnFileTitle(main.getUseEgnFileTitle());
		model.setFatherId(main.getFatherId());
		model.setSubClassInfoEntry(main.getSubClassInfoEntry(), main.getSetting().isUseIdxAsSublist());
		return model;
	}

	/**
	 * The window's models with the page's model in place of the main one.
	 */
	public static ArrayList<EngineModel> pageModelList(DictViewWindow window, EngineModel model) {
		// Works on a copy so the window's own list is left unchanged; if the main id is absent,
		// the page model is appended.
		ArrayList<EngineModel> list = new ArrayList<EngineModel>(window.getDataModelList());
		int index = DealList.findElementIndexById(list, window.getMainDataModelID());
		if (index == -1) {
			list.add(model);
		} else if (list.get(index) != model) {
			list.set(index, model);
		}
		return list;
	}

	/**
	 * The page shown now: the window's cursor follows it.
	 */
	public static void onPageChosen(DictViewWindow window, int position, EngineModel model) {
		// Provider and search paging both track pages through the window's cursor.
		if (isProviderPaging(window) || isSearchPaging(window)) {
			window.setCurPosition(position);
		} else if (window.getMenuListFocus() != -1) {
			window.setMenuListFocus(position);
		} else {
			EngineModel main = getMainModel(window);
			main.setListPos(model.getListPos());
			main.setWordPos(model.getWordPos());
			main.setSegPos(model.getSegPos());
		}
	}
}
