/*
 * Builds one list row per entry page of a DictViewWindow the first time that row is asked for, and
 * keeps it cached by position. Each row's model comes from ExpViewPagerAdapter.makePageModel, or
 * from the window's main model when that fails. Focus events from the list make the focused row's
 * factory the window's main factory, hide its back colour and report the page choice. A row losing
 * focus shows its back colour again. onPause stops playback in every cached row, and onDestroy
 * tears all of them down and empties the cache.
 */
package com.dravoro.app.dict.engine.arabic.UI;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dravoro.app.dict.engine.exception.EngException;
import com.dravoro.app.dict.engine.launch.DictViewWindow;
import com.dravoro.app.dict.engine.models.EngineModel;
import com.dravoro.app.dict.engine.views.ExpViewPagerAdapter;

/**
 * The entry pages of an Arabic DictViewWindow as rows of an Arabic_ListView, one
 * Arabic_ExpFactory each (same pages as ExpViewPagerAdapter); the focused row is the
 * window's main factory.
 */
public class ExpViewAdapter extends BaseAdapter implements Arabic_ListView.OnArabicListFocusChangeListener {
	private DictViewWindow mWindow;
	private Arabic_ListView mListView;
	/**
	 * Rows already built, keyed by position; getView hands these out and ignores convertView, so a
	 * position keeps the same view until onDestroy.
	 */
	private SparseArray<Arabic_ListItem> mItems = new SparseArray<Arabic_ListItem>();
	/**
	 * The one page whose model is built with the start flag set.
	 */
	private int mStartPosition;

	public ExpViewAdapter(DictViewWindow window, Arabic_ListView listView) {
		mWindow = window;
		mListView = listView;
		mStartPosition = ExpViewPagerAdapter.getStartPosition(window);
	}

	public int getStartPosition() {
		return mStartPosition;
	}

	@Override
	public int getCount() {
		return mWindow.getItemCountEx();
	}

	@Override
	public Object getItem(int position) {
		return getListItem(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// every row keeps its own page
		return IGNORE_ITEM_VIEW_TYPE;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getListItem(position);
	}

	public Arabic_ExpFactory getFactory(int position) {
		return getListItem(position).getFactory();
	}

	private Arabic_ListItem getListItem(int position) {
		Arabic_ListItem item = mItems.get(position);
		if (item == null) {
			EngineModel model;
			try {
				// Only the start position passes true.
				model = ExpViewPagerAdapter.makePageModel(mWindow, position, position == mStartPosition);
			} catch (EngException e) {
				e.printStackTrace();
				// A failed page still gets a row, showing the window's main model.
				model = ExpViewPagerAdapter.getMainModel(mWindow);
			}
			Arabic_ExpFactory factory = new Arabic_ExpFactory(mWindow, position);
			factory.setDataModelList(ExpViewPagerAdapter.pageModelList(mWindow, model));
			factory.setMainDataModelID(model.getId());
			// The factory's content view, with this list as its parent, becomes the row itself.
			item = (Arabic_ListItem) factory.createContentView(null, null, position, mListView, null);
			item.setListView(mListView);
			item.setItemID(position);
			mItems.put(position, item);
		}
		return item;
	}

	/**
	 * Called on first focus and at the end of every focus move. The window takes this factory as
	 * main before onPageChosen and onActiveFromPager run.
	 */
	private void activate(int position) {
		Arabic_ExpFactory factory = getFactory(position);
		factory.setItemBackColor(View.GONE);
		mWindow.setMainFactory(factory);
		ExpViewPagerAdapter.onPageChosen(mWindow, position, factory.getDataModel());
		factory.onActiveFromPager();
	}

	/**
	 * The row at position loses the focus.
	 */
	public void OnSelectedChanged(int position) {
		Arabic_ListItem item = mItems.get(position);
		if (item != null && item.getFactory() != null) {
			item.getFactory().setItemBackColor(View.VISIBLE);
		}
	}

	/**
	 * Clears the selection of the row at position.
	 */
	public void ClearItem(int position) {
		Arabic_ListItem item = mItems.get(position);
		if (item != null && item.getFactory() != null) {
			item.getFactory().onDeActiveFromPager();
		}
	}

	@Override
	public void FocusChangedStart(int oldPosition, int newPosition, int style) {
		// Only a FIRST-style focus activates at the start; other moves wait for FocusChangedEnd.
		if (style == FIRST) {
			activate(newPosition);
		}
	}

	@Override
	public void FocusChangedEnd(int oldPosition, int newPosition) {
		activate(newPosition);
	}

	/**
	 * Stops the voices of the rows.
	 */
	public void onPause() {
		for (int i = 0; i < mItems.size(); i++) {
			Arabic_ExpFactory factory = mItems.valueAt(i).getFactory();
			if (factory != null) {
				factory.cancelPlay();
			}
		}
	}

	/**
	 * Destroys the rows.
	 */
	public void onDestroy() {
		// Walks only the rows built so far. Clearing afterwards lets getListItem rebuild rows if
		// the adapter is used again.
		for (int i = 0; i < mItems.size(); i++) {
			Arabic_ListItem item = mItems.valueAt(i);
			if (item.getFactory() != null) {
				item.getFactory().destroyContentView(item);
			}
			item.destroy();
		}
		mItems.clear();
	}
}
