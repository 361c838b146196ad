/*
 * Lays out the items of a BtTeamAdapter as one row of buttons inside mTeamLayout, and moves any
 * that would run past the screen width into a drop-down list opened by a trailing pop button.
 * setAdapter registers a DataSetObserver, so every data change rebuilds the row through
 * updateBtView, which may call showPopButton and popupWindowInital to rebuild the PopupWindow and
 * its list adapter. Clicks on row buttons and on list rows both reach the same OnCommandListener,
 * with the adapter position and a list index.
 */
package com.dravoro.ctrl.buttonteam;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

public class DictButtonTeam extends RelativeLayout {
	/**
	 * Both callers in this class ignore the returned boolean.
	 */
	public interface OnCommandListener {
		/**
		 * @param button 按钮按下时产生的事件句柄
		 * @param position 按钮是第几个，其中，第一个按钮意味着为0
		 * @param state 如果按钮在下拉列表中，那它在下拉列表中的位置是第几个，其中，第一个按钮意味着为0；否则的话，值为－1
		 * @return 如果有效，则返回true,否则返回false
		 */
		boolean onCommand(View button, int position, int state);
	}

	private OnCommandListener mCommandListener;

	/**
	 * Row buttons get ids 1, 2, 3… in adapter order, so id minus 1 is the adapter position (id 2
	 * gives position 1); -1 marks a click on the row rather than the list.
	 */
	private View.OnClickListener btlistener = new View.OnClickListener() {
		public void onClick(View v) {
			if (mCommandListener != null)
				mCommandListener.onCommand(v, v.getId() - 1, -1);
		}

	};
	public RelativeLayout mTeamLayout;
	/**
	 * Written only when a pop list is built; popListListener subtracts it from the adapter
	 * position.
	 */
	private int mButtonNumOnTeam;// 显示在菜单上的按钮的数量
	private Context mContext;
	private Rect mBtMarginRect;
	private BtTeamAdapter mBtTeamAdapter;
	private Button popBt;
	private Drawable mPopDrawable; // 窗口下拉列表控件的背景的Drawable

	private PopListButtonAdapter popUpAdapter;
	/**
	 * Maps each pop list row to its adapter position, since hidden items are skipped.
	 */
	private int[] mPopupButtonID; // 下拉列表里的按钮对应的ID，用于点击事件
	private ListView mPopListView;
	private PopupWindow pw;
	public static final int POPUPBUTTON_WIDTH = 60;

	public PopupWindow getPw() {
		return pw;
	}

	public ListView getPopListView() {
		return mPopListView;
	}

	private AdapterView.OnItemClickListener popListListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The view passed on is a new one from getView with a null convertView, not a view on
			// screen; with 3 buttons on the row and adapter item 5 chosen, state is 5 - 3 = 2.
			int scorlPosition = mPopupButtonID[position];
			if (mCommandListener != null)
				mCommandListener.onCommand(mBtTeamAdapter.getView(
						scorlPosition, null, parent), scorlPosition,
						scorlPosition - mButtonNumOnTeam);
			pw.dismiss();
		}

	};

	public Rect getButtonMargin() {
		return mBtMarginRect;
	}

	public void setButtonMargin(int left, int top, int right, int bottom) {
		mBtMarginRect.left = left;
		mBtMarginRect.top = top;
		mBtMarginRect.right = right;
		mBtMarginRect.bottom = bottom;
	}

	/**
	 * Rebuilds at once only when an adapter is already set; otherwise the button is used at the
	 * next rebuild.
	 */
	public void setPopButton(Button popBt) {
		this.popBt = popBt;
		if (mBtTeamAdapter != null) {
			mBtTeamAdapter.notifyDataSetChanged();
			this.requestLayout();
		}
	}

	public Drawable getPopDrawable() {
		return mPopDrawable;
	}

	public void setPopDrawable(Drawable drawable) {
		mPopDrawable = drawable;
	}

	private int mPopUpWidth;

	public int getPopUpWidth() {
		return mPopUpWidth;
	}

	public void setPopUpWidth(int width) {
		mPopUpWidth = width;
	}

	public DictButtonTeam(Context context) {
		super(context);
		initial(context);
	}

	public DictButtonTeam(Context context, AttributeSet attrs) {
		super(context, attrs);
		initial(context);
	}

	private void initial(Context context) {
		mContext = context;

		// Pixel width handed to each new PopupWindow.
		mPopUpWidth = 200;

		mBtMarginRect = new Rect();
		mBtMarginRect.left = 2;
		mBtMarginRect.top = 2;
		mBtMarginRect.right = 2;
		mBtMarginRect.bottom = 2;

		mTeamLayout = new RelativeLayout(mContext);
		mTeamLayout.setPadding(0, 0, 0, 0);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		addView(mTeamLayout, params);

		mPopListView = new ListView(mContext);
		// Created here so setAdapter and finalize always find a non-null observer.
		mObserver = new DataSetObserver() {

			@Override
			public void onChanged() {
				updateBtView();
				super.onChanged();
			}

			@Override
			public void onInvalidated() {
				super.onInvalidated();
			}

		};
	}

	/**
	 * Rounds to the nearest pixel: at density 1.5, 60 dip gives 90.5, truncated to 90.
	 */
	private int dip2px(float dipValue) {
		float scale = mContext.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	protected void updateBtView() {
		int count = mBtTeamAdapter.getCount();
		// With an empty adapter the previous row is left as it was.
		if (count == 0)
			return;
		// Also detaches popBt, so showPopButton can add it again.
		mTeamLayout.removeAllViews();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		Rect TextMargin = getButtonMargin();
		params.rightMargin = TextMargin.right;
		params.leftMargin = TextMargin.left;
		params.topMargin = TextMargin.top;
		params.bottomMargin = TextMargin.bottom;
		View preBt = mBtTeamAdapter.getView(0, null, this);
		preBt.setId(1);
		params.addRule(ALIGN_PARENT_LEFT);
		mTeamLayout.addView(preBt, params);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		preBt.setOnClickListener(btlistener);
		int popupLen;
		// Width kept free at the right for the pop button.
		if (popBt == null) // 如果还没设置弹出菜单的按钮，则自己默认提供一个
			popupLen = dip2px(POPUPBUTTON_WIDTH);
		else {
			popBt.measure(0, 0);
			popupLen = popBt.getMeasuredWidth();
		}
		// Each pass measures the row holding buttons 0..i-1, plus i left margins. If it reaches
		// the screen width minus popupLen while items remain, or the full width at the last item,
		// button i-1 is removed and items from i-1 onward go to the pop list. Example: 480 px
		// wide, popupLen 90, count 8: if the row of 4 buttons measures 384, then 384 + 2*4 = 392 ≥
		// 390, so button 3 is dropped and items 3..7 are listed.
		for (int i = 1; i <= count; i++) {
			mTeamLayout.measure(0, 0);
			int teamLen = mTeamLayout.getMeasuredWidth();
			if ((teamLen + TextMargin.left * i) >= (dm.widthPixels - popupLen)
					&& (i != count)) {
				mTeamLayout.removeView(preBt);
				int numShowInWindow = i - 1;
				int checkVisible = hasVisibleViewInPopUpWindow(numShowInWindow,
						count);
				// No pop button is shown when none of the overflow items is visible.
				if (checkVisible >= 0) {
					showPopButton(numShowInWindow, count);
					mButtonNumOnTeam = numShowInWindow;
				}
				return;
			} else if ((teamLen + TextMargin.left * i) >= dm.widthPixels) {
				mTeamLayout.removeView(preBt);
				int numShowInWindow = i - 1;
				int checkVisible = hasVisibleViewInPopUpWindow(numShowInWindow,
						count);
				if (checkVisible >= 0) {
					showPopButton(numShowInWindow, count);
					mButtonNumOnTeam = numShowInWindow;

				}
				return;
			}
			// All items fit; stops before asking the adapter for position count.
			if (i == count) {
				return;
			}
			RelativeLayout.LayoutParams paramsnext = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			paramsnext.rightMargin = TextMargin.right;
			paramsnext.leftMargin = TextMargin.left;
			paramsnext.topMargin = TextMargin.top;
			paramsnext.bottomMargin = TextMargin.bottom;
			int id_pre = preBt.getId();
			// The post-increment anchors the rule on the previous id, then gives the new button
			// that id plus 1.
			paramsnext.addRule(RIGHT_OF, id_pre++);
			View bt = mBtTeamAdapter.getView(i, null, this);
			bt.setId(id_pre);
			mTeamLayout.addView(bt, paramsnext);
			bt.setOnClickListener(btlistener);
			preBt = bt;
		}
	}

	/**
	 * Returns -1 when no item from numShowInWindow up to countToCheck is visible, 0 when several
	 * are, else the one visible index; callers only test for ≥ 0. The do-while always checks index
	 * numShowInWindow.
	 */
	private int hasVisibleViewInPopUpWindow(int numShowInWindow, int countToCheck) {
		int i = numShowInWindow;
		int temp = -1;
		int result = 0;

		do {
			View view = mBtTeamAdapter.getView(i, null, this);
			int viewState = view.getVisibility();
			if (viewState == View.VISIBLE) {
				result++;
				temp = i;// 记下代码..
			}
			i++;
		} while (i < countToCheck);
		if (result == 0)
			return -1;
		else if (result > 1)
			return 0;
		else
			return temp;
	}

	private void showPopButton(int numShowInWindow, int countToAdapt) {
		if (popBt == null) {
			popBt = new Button(mContext);
			popBt.setText(">>");
			popBt.setFocusable(false);
			popBt.setWidth(POPUPBUTTON_WIDTH);
		}
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		mTeamLayout.addView(popBt, params);
		String names[];
		int itemsToPopUp = getPopupItemsNum(numShowInWindow, countToAdapt);
		names = new String[itemsToPopUp];
		int j = 0;
		// Equal only when numShowInWindow is 0 and every item is visible, so no visibility test is
		// needed.
		if (itemsToPopUp == countToAdapt) { // if no button shows in menu
			mPopupButtonID = new int[itemsToPopUp];
			for (int i = numShowInWindow; i < countToAdapt; i++) {
				mPopupButtonID[j] = i;
				Object obj = mBtTeamAdapter.getItem(i);
				names[j] = obj.toString();
				j++;
			}
		} else if (itemsToPopUp == 0) {
			return;
		} else {
			mPopupButtonID = new int[itemsToPopUp];
			for (int i = numShowInWindow; i < countToAdapt; i++) {
				View view = mBtTeamAdapter.getView(i, null, this);
				int state = view.getVisibility();
				if (state != View.GONE && state != View.INVISIBLE) {
					mPopupButtonID[j] = i;
					Object obj = mBtTeamAdapter.getItem(i);
					names[j] = obj.toString();
					j++;
				}
			}
		}

		// Serves the names captured for this rebuild; later data changes reach it only through a
		// new rebuild.
		popUpAdapter = new PopListButtonAdapter(mContext) {
			public int getCount() {
				return names.length;
			}

			public Object getItem(int position) {
				return names[position];
			}
		};
		popBt.setOnClickListener(popBtListener);
		popupWindowInital();
	}

	private void popupWindowInital() {
		mPopListView.setAdapter(popUpAdapter);
		mPopListView.setCacheColorHint(Color.TRANSPARENT);
		mPopListView.setDividerHeight(1);
		mPopListView
				.setOnItemClickListener(this.popListListener);
		// A new focusable PopupWindow replaces the old one on each rebuild.
		pw = new PopupWindow(mPopListView, getPopUpWidth(),
				RelativeLayout.LayoutParams.WRAP_CONTENT, true);
		drawPopWindowBackGroundResource();
		pw.setFocusable(true);
	}

	/**
	 * Counts items that are neither GONE nor INVISIBLE, building one view per item to read its
	 * visibility.
	 */
	private int getPopupItemsNum(int numShowInWindow, int countToAdapt) {
		int result = 0;
		for (int i = numShowInWindow; i < countToAdapt; i++) {
			View view = mBtTeamAdapter.getView(i, null, this);
			int state = view.getVisibility();
			if (state != View.GONE && state != View.INVISIBLE) {
				result++;
			}
		}
		return result;
	}

	final private View.OnClickListener popBtListener = new View.OnClickListener() {

		public void onClick(View v) {
			showPopList();
		}

	};

	/**
	 * Needs pw, which popupWindowInital creates right after this listener is attached.
	 */
	private boolean showPopList() {
		if (pw.isShowing() == false) {
			pw.showAsDropDown(popBt);
		}
		return false;

	}

	/**
	 * A drawable set after the list is built is applied only at the next rebuild.
	 */
	private void drawPopWindowBackGroundResource() {
		Drawable drawable = getPopDrawable();
		if (pw != null && drawable != null) {
			pw.setBackgroundDrawable(drawable);
		}
	}

	public BtTeamAdapter getAdapter() {
		return mBtTeamAdapter;
	}

	public void setAdapter(BtTeamAdapter adapter) {
		// Detaches the old adapter so its changes no longer rebuild this row; the new adapter must
		// be non-null.
		if (mBtTeamAdapter != null) {
			mBtTeamAdapter.unregisterDataSetObserver(mObserver);
		}
		adapter.registerDataSetObserver(mObserver);
		mBtTeamAdapter = adapter;
		mBtTeamAdapter.notifyDataSetChanged();
		this.requestLayout();
	}

	private DataSetObserver mObserver;

	@Override
	/**
	 * 系统不保证此方法一定会被调用
	 */
	protected void finalize() throws Throwable {
		// Unregisters the observer when the view is collected.
		if (mBtTeamAdapter != null && mObserver != null)
			mBtTeamAdapter.unregisterDataSetObserver(mObserver);
		super.finalize();
	}

	/**
	 * A null listener makes all clicks do nothing beyond closing the pop list.
	 */
	public void setOnCommandListener(OnCommandListener l) {
		mCommandListener = l;
	}
}
