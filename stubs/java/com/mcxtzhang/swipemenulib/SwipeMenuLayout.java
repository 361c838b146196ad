/*
 * Stand-in for com.mcxtzhang.swipemenulib.SwipeMenuLayout (the swipemenulib library, served only by JitPack,
 * not here). Written from its callers (HistoryListViewAdapter, layout dr_eye_history_list_item): the row's
 * first child is the content, the other children are the menu behind it; a horizontal drag uncovers the menu
 * (on the right for a left swipe), a release past half opens it fully, quickClose() shuts it at once.
 * setIos(true) makes a tap on an open row only close it.
 */
package com.mcxtzhang.swipemenulib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class SwipeMenuLayout extends ViewGroup {
	private boolean mIos = true;
	private boolean mLeftSwipe = true;
	private int mMenuWidth;
	private float mDownX, mLastX;
	private boolean mDragging;
	private final int mTouchSlop;

	public SwipeMenuLayout(Context context) {
		this(context, null);
	}

	public SwipeMenuLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SwipeMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public SwipeMenuLayout setIos(boolean ios) {
		mIos = ios;
		return this;
	}

	public SwipeMenuLayout setLeftSwipe(boolean leftSwipe) {
		mLeftSwipe = leftSwipe;
		return this;
	}

	public void quickClose() {
		scrollTo(0, 0);
	}

	private boolean isOpen() {
		return getScrollX() != 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = 0;
		mMenuWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE)
				continue;
			if (i == 0) {
				measureChild(child, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
			} else {
				measureChild(child, MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), heightMeasureSpec);
				mMenuWidth += child.getMeasuredWidth();
			}
			height = Math.max(height, child.getMeasuredHeight());
		}
		setMeasuredDimension(width, MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
				? MeasureSpec.getSize(heightMeasureSpec) : height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int height = b - t;
		int right = r - l;
		int left = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE)
				continue;
			int w = child.getMeasuredWidth();
			if (i == 0) {
				child.layout(0, 0, w, height);
			} else if (mLeftSwipe) {
				child.layout(right, 0, right + w, height);
				right += w;
			} else {
				child.layout(left - w, 0, left, height);
				left -= w;
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			mDragging = false;
			// an open row swallows the tap on its content and closes
			if (mIos && isOpen() && inContent(ev.getX()))
				return true;
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				mDragging = true;
				getParent().requestDisallowInterceptTouchEvent(true);
				return true;
			}
			break;
		}
		return false;
	}

	private boolean inContent(float x) {
		float contentX = x + getScrollX();
		return contentX >= 0 && contentX <= getWidth();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop)
				mDragging = true;
			if (mDragging) {
				int x = getScrollX() + (int) (mLastX - ev.getX());
				x = mLeftSwipe ? Math.max(0, Math.min(mMenuWidth, x)) : Math.min(0, Math.max(-mMenuWidth, x));
				scrollTo(x, 0);
			}
			mLastX = ev.getX();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDragging && Math.abs(getScrollX()) > mMenuWidth / 2)
				scrollTo(mLeftSwipe ? mMenuWidth : -mMenuWidth, 0);
			else
				quickClose();
			mDragging = false;
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
