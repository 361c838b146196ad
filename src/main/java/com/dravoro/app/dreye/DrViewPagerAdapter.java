/*
 * Feeds a ViewPager with one WebView per item string, asking the setListView callback to build
 * each page when the pager needs it and adding it to the container. The adapter counts the pages
 * now in the container and remembers the one the pager last marked primary. setListView must be
 * called before the pager first asks for a page.
 */
package com.dravoro.app.dreye;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/** The entry pages: one WebView per list item, made by the screen when the page is needed. */
public class DrViewPagerAdapter extends PagerAdapter {
	private List<String> mItems;
	private setListView mListView;
	/**
	 * Goes up in instantiateItem and down in destroyItem, so it holds the number of pages now in
	 * the container.
	 */
	private int mLoadPagerSum = 0;
	private Object mPrimaryItem;

	public interface setListView {
		WebView getListViewPager(int position);
	}

	public DrViewPagerAdapter(Context context, List<String> items) {
		mItems = items;
	}

	public void setListView(setListView listView) {
		mListView = listView;
	}

	/** pages made and not yet destroyed */
	public int getLoadPagerSum() {
		return mLoadPagerSum;
	}

	/** the WebView of the page shown */
	public Object getPrimaryItem() {
		return mPrimaryItem;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
		// The page object is the WebView itself, so identity is the whole test.
		return view == object;
	}

	@NonNull
	@Override
	public Object instantiateItem(@NonNull ViewGroup container, int position) {
		// mListView must already be set here, or this call throws a NullPointerException.
		WebView webView = mListView.getListViewPager(position);
		container.addView(webView);
		mLoadPagerSum++;
		return webView;
	}

	@Override
	public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
		container.removeView((View) object);
		// Cleared so getPrimaryItem never hands out a WebView already taken out of the container.
		if (object == mPrimaryItem)
			mPrimaryItem = null;
		mLoadPagerSum--;
	}

	@Override
	public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
		super.setPrimaryItem(container, position, object);
		mPrimaryItem = object;
	}

	// pages are made again after notifyDataSetChanged
	@Override
	public int getItemPosition(@NonNull Object object) {
		// Every page then goes through destroyItem and instantiateItem, which keeps mLoadPagerSum
		// balanced.
		return POSITION_NONE;
	}
}
