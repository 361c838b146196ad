/*
 * Builds a dictionary lookup widget: a single-line search editor above a split area that holds a
 * result list and a preview of the selected entry. Typing, the Enter key or an IME action runs a
 * search on a LineEditorAdapter and moves the list selection to the match. The data observer then
 * refreshes the preview for the shared current position, mPosition. In multiple-thread mode,
 * searches and preview building run on a worker looper thread against a clone of the adapter, and
 * the result is posted back to a main-looper handler that swaps in the clone. setAdapter must be
 * called once, before any other call that touches the list, split view or handlers.
 */
package com.dravoro.view.dictctrl;

import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravoro.ime.imectrl.BestaImeFilter;

/**
 * Subclasses customise behaviour through the protected hooks (onKey, onTouch, onFocusChanged,
 * onTextChanged, onItemSelected, onItemClick); returning true from a hook consumes the event
 * before the built-in handling runs.
 */
public class LineEditor extends LinearLayout {

	/**
	 * Values stored in preposflag by switchLayoutStyle; any mode other than NONE makes the data
	 * observer rebuild the preview whenever the data changes.
	 */
	public static final int PREVIEW_MODE_NONE = 0; // 無預覽模式
	public static final int PREVIEW_MODE_BOTTOM = 1; // 底下預覽模式
	public static final int PREVIEW_MODE_RIGHT = 2; // 右邊預覽模式

	/**
	 * KEYENTER searches only when Enter or an IME action is received; INSTANT searches after every
	 * text change through the text watcher.
	 */
	public static final int MATCH_STYLE_KEYENTER = 0; // Match Attribute (key
														// enter) 按鍵確定
	public static final int MATCH_STYLE_INSTANT = 1; // Match Attribute
														// (instant) 即時搜尋

	public static final int INVALIDATE_LISTITEM = 0;
	/**
	 * Type codes accepted by updateView, together with INVALIDATE_LISTITEM.
	 */
	public static final int INVALIDATE_PREVIEW = 1;
	public static final int INVALIDATE_EDITOR = 2;

	// TextView
	protected TextEditor mEditor;

	// ListView 與 preview 的 SplitView
	protected SplitView mSplitView;

	
	protected RelativeLayout underLayout;
	// 左邊的 ListView 對應的實體
	private ListView mListView;
	/**
	 * Root vertical layout: the editor row (holderLayout) sits on top and underLayout, holding the
	 * split view, fills the rest.
	 */
	private LinearLayout mLineEditLayout;

	protected RelativeLayout mEditorLayout;
	/**
	 * Wraps the editor so insertViews can detach it and re-add it between the left and right
	 * button groups with new anchor rules.
	 */
	protected RelativeLayout mEditorDropLayout;

	private RelativeLayout.LayoutParams mParamsEditor;
	private RelativeLayout.LayoutParams mParamsDrop;

	private LinearLayout holderLayout;

	public LinearLayout getHolderLayout() {
		return holderLayout;
	}

	// 右邊的 WebView 對應的實體
	private View mPreView;

	// 在 LineEditor 中給 Dict 做好的 adapter
	private LineEditorAdapter mlstAptr;

	// DataSet 有更新時 call
	private DataSetObserver mObserver;

	// 按鈕的 margin
	private Rect mBtMarginRect;

	// Selected 的 position
	protected int mPosition;
	/**
	 * Position of the item last reached by keyboard or selection; a click counts as a second press
	 * only when it equals both this and mPosition. -1 means nothing is armed.
	 */
	protected int mExtPosition = -1;
	/**
	 * Set on Enter key-down in the editor, so that a key-up acts only when the matching key-down
	 * was also seen here.
	 */
	private boolean mNativeKeyEnter = false;

	// search listener
	private SearchListener mSearchListener;

	// Context
	private Context mContext = null;

	/**
	 * Starts as 2, which is PREVIEW_MODE_RIGHT, so a preview is built during setAdapter unless the
	 * mode is changed beforehand.
	 */
	private int preposflag = 2;
	private OnLineEditorEventListener mLineEditorEventListener;

	private int leditorMatchAttr = MATCH_STYLE_INSTANT;

	/**
	 * Raised while the list click handler moves focus, so the editor focus listener ignores the
	 * resulting focus change and does not start a search.
	 */
	private boolean mListFocusClear = false;

	/**
	 * The first handler runs on the main looper and applies results; the second belongs to the
	 * worker looper and stays null until the worker thread has started running.
	 */
	private Handler mMainThreadHandler;
	private Handler mChangeDataThreadHandler;
	private Looper mChangeDataThreadLooper;
	/**
	 * Chosen once in setAdapter; decides whether searches and preview updates are posted to the
	 * worker or run directly on the calling thread.
	 */
	private boolean mMultipleThreadMode;
	private ChangeDataThread mChangeDataThread;

	/**
	 * Worker looper thread. Each request works on a clone of the current adapter or builds a
	 * preview view, then posts the outcome to mMainThreadHandler using the same what code.
	 */
	private class ChangeDataThread extends Thread {
		private static final int HANDLE_WISESEARCH = 0;
		private static final int HANDLE_CLEARSEARCH = 1;
		private static final int HANDLE_UPDATE_PREVIEW = 2;

		@Override
		public void run() {
			// The looper and handler are created inside run, so mChangeDataThreadHandler is
			// assigned only after the thread starts; newPreViewtoLineEditor waits for it.
			Looper.prepare();
			mChangeDataThreadLooper = Looper.myLooper();

			mChangeDataThreadHandler = new Handler() {
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case HANDLE_UPDATE_PREVIEW:
						int position = msg.arg1;
						View[] s = (View[]) msg.obj;
						View preView = s[0];
						ViewGroup parent = (ViewGroup) s[1];

						// Drops any undelivered preview result, so only the newest one reaches the
						// main thread.
						mMainThreadHandler.removeMessages(msg.what);
						View resultPreView = mlstAptr.getPreView(position,
								preView, parent);

						msg = mMainThreadHandler.obtainMessage(msg.what,
								position, 0, resultPreView);
						mMainThreadHandler.sendMessageDelayed(msg, 0);
						break;
					case HANDLE_WISESEARCH:
						String keyword = (String) msg.obj;
						LineEditorAdapter adapter;
						try {
							// The search runs on a copy so the adapter attached to the ListView is
							// not changed off the main thread; the main handler later swaps the
							// copy in.
							adapter = (LineEditorAdapter) mlstAptr.clone();
							int searchResult = adapter.wiseSearch(keyword);
							// On no match, tries a spelling correction through a content provider
							// query and searches again with the corrected word.
							if (searchResult == -1)// no match
							{
								
								Uri mCorrectionUri = Uri
										.parse("content://com.dravoro.app.dict.SpellingCheck");
								String sql[] = { "wildcard", "correction",
										"uncdwildcard", "verify" };
								String projection[] = getProjection(keyword,
										sql[0]);
								// The base getSplLang returns -1 and the base getProjection
								// returns null, so only a subclass that overrides both reaches the
								// query.
								if (getSplLang() != -1 && projection != null) {
									// The projection returned by the subclass must have at least
									// six entries; slot 5 carries the request kind.
									projection[5] = sql[3];

									Cursor result = mSplitView.getContext()
											.getContentResolver()
											.query(mCorrectionUri, projection,
													null, null, null);

									// Only the first row's first column is used as the suggested
									// word.
									if (result != null && result.getCount() > 0) {
										result.moveToFirst();
										String recommend = result.getString(0);
										result.close();

										// Searching again only when the suggestion differs avoids
										// repeating a search that is already known to fail.
										if (!recommend.equals(keyword)) {
											// 把更正過後的字串去作搜尋的動作
											searchResult = adapter
													.wiseSearch(recommend);
										} // if (!recommend.equals(keyword))
									}// if (result != null &&
										// result.getCount() > 0)
								} // if (getSplLang() != -1 && projection !=
									// null)
							} // if(searchResult == -1)
							// Removes older undelivered search results before posting this one.
							mMainThreadHandler.removeMessages(msg.what);

							msg = mMainThreadHandler.obtainMessage(msg.what,
									searchResult, 0, adapter);
							// The keyword travels in the bundle because arg1 holds the match
							// position and obj holds the adapter copy; the main handler hands it
							// to afterSearch.
							Bundle b = new Bundle();
							b.putString("keyword", keyword);
							msg.setData(b);
							mMainThreadHandler.sendMessageDelayed(msg, 0);
						} catch (CloneNotSupportedException e) {
							e.printStackTrace();
						}
						break;
					case HANDLE_CLEARSEARCH:
						keyword = (String) msg.obj;
						try {
							// The clear path also works on a copy, with no correction step and no
							// keyword bundle.
							adapter = (LineEditorAdapter) mlstAptr.clone();
							int searchResult = adapter.clearSearch(keyword);
							mMainThreadHandler.removeMessages(msg.what);
							msg = mMainThreadHandler.obtainMessage(msg.what,
									searchResult, 0, adapter);
							mMainThreadHandler.sendMessageDelayed(msg, 0);
						} catch (CloneNotSupportedException e) {
							e.printStackTrace();
						}
						break;
					}// switch
				}// handleMessage
			};// Handler
			// Blocks until stopChangeDataThread quits the looper.
			Looper.loop();
		}// run
	}// ChangeDataThread

	public LineEditor(Context context) {
		super(context);
		mContext = context;
		initalButtonMarginRect();
	}

	public LineEditor(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initalButtonMarginRect();
	}

	public View getPreView() {
		return mPreView;
	}

	/**
	 * One-time setup: stores the adapter, creates the main handler, starts the worker, builds
	 * editor, list and preview, assembles the layouts, and registers the data observer last.
	 */
	public void setAdapter(LineEditorAdapter adapter, boolean multipleThreadMode) {
		
		System.out.println("------- line editor inital start! -----------");

		// A second call would leave a second worker and a second set of views, so it is rejected
		// outright.
		if (mlstAptr != null) {
			throw new RuntimeException("second setAdapter is not allowed!!!");
		}

		mlstAptr = adapter;

		mMultipleThreadMode = multipleThreadMode;

		// Applies worker results on the UI thread, where the ListView may be touched.
		mMainThreadHandler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				if (msg.what == ChangeDataThread.HANDLE_WISESEARCH) {
					// A queued wise or clear request means this result is already outdated; it is
					// discarded and the newer request delivers its own result.
					if (mChangeDataThreadHandler
							.hasMessages(ChangeDataThread.HANDLE_WISESEARCH)) {
						return;
					} else if (mChangeDataThreadHandler
							.hasMessages(ChangeDataThread.HANDLE_CLEARSEARCH)) {
						return;
					}
					int position = msg.arg1;

					// With search type 1, a result of 2 is dropped without swapping in the adapter
					// copy.
					if (mlstAptr.getSearchType() == 1 && position == 2) {
						return;
					}
					
					// The observer is moved from the old adapter to the copy so that later data
					// changes still refresh the preview.
					mlstAptr.unregisterDataSetObserver(mObserver);
					mlstAptr = (LineEditorAdapter) msg.obj;

					mlstAptr.registerDataSetObserver(mObserver);
					mListView.setAdapter(mlstAptr);
					
					if (mSearchListener != null) {
						Bundle b = msg.getData();
						String keyword = b.getString("keyword");
						mSearchListener.afterSearch(keyword);
					}

					// With search type 1, a result of 1 clears the search on the new adapter and
					// selects the first item.
					if (mlstAptr.getSearchType() == 1 && position == 1) {
						mlstAptr.clearSearch(null);
						position = 0;
					}
					// Any result other than -1 selects that item and refreshes the preview; for -1
					// the position becomes 0 for search type 0 and stays -1 otherwise.
					if (position != -1) {
						setSelectionMultiple(position);
					} else {
						if (mlstAptr.getSearchType() == 0) {
							mPosition = 0;
						} else {
							mPosition = position;
						}
					}
				} else if (msg.what == ChangeDataThread.HANDLE_CLEARSEARCH) {
					if (mChangeDataThreadHandler
							.hasMessages(ChangeDataThread.HANDLE_WISESEARCH)) {
						return;
					} else if (mChangeDataThreadHandler
							.hasMessages(ChangeDataThread.HANDLE_CLEARSEARCH)) {
						return;
					}
					int position = msg.arg1;

					mlstAptr.unregisterDataSetObserver(mObserver);
					mlstAptr = (LineEditorAdapter) msg.obj;

					mlstAptr.registerDataSetObserver(mObserver);
					mListView.setAdapter(mlstAptr);

					if (mSearchListener != null) {
						mSearchListener.afterSearch("");
					}

					if (position != -1) {
						setSelectionMultiple(position);
					} else {
						mPosition = position;
					}
				} else if (msg.what == ChangeDataThread.HANDLE_UPDATE_PREVIEW) {
					// The preview built on the worker is cast to WebView, so an adapter used in
					// multiple-thread mode must return a WebView from getPreView.
					View v = (View) msg.obj;

					// Loads the HTML only when the adapter supplies content; the view is swapped
					// in either way.
					String rc = mlstAptr.getPreViewContent();

					if (rc != null)
						((WebView) v).loadDataWithBaseURL("preview", rc,
								"text/html", "utf-8", null);

					// Replaces the split view's second pane only when the worker returned a
					// different view instance.
					updatePreview(v);
				}
			}
		};

		// The worker is started even in single-thread mode; in that mode it just idles.
		startChangeDataThread();

		// 建立 SplitView 元件
		mSplitView = new SplitView(mContext);

		newEditTexttoLineEditor();
		newListViewtoLineEditor();

		mSplitView.setFirstView(mListView);
		// In multiple-thread mode this also queues a preview update on the worker for position 0.
		if (preposflag != PREVIEW_MODE_NONE)
			newPreViewtoLineEditor(0, mPreView, this);
		mSplitView.setSecondView(mPreView);

		mLineEditLayout = new LinearLayout(mContext);
		mLineEditLayout.setBackgroundColor(Color.WHITE);
		mLineEditLayout.setOrientation(LinearLayout.VERTICAL);

		// The editor is added with mParamsEditor, which newEditTexttoLineEditor must already have
		// created.
		mEditorDropLayout = new RelativeLayout(mContext);
		mEditorDropLayout.addView(mEditor, mParamsEditor);
		mParamsDrop = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		mParamsDrop.addRule(RelativeLayout.CENTER_VERTICAL);

		mEditorLayout = new RelativeLayout(mContext);
		mEditorLayout.addView(mEditorDropLayout, mParamsDrop);
		mEditorLayout.setBackgroundColor(Color.BLACK);
		holderLayout = new LinearLayout(mContext);
		LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		holderLayout.addView(mEditorLayout, layout);

		mLineEditLayout
				.addView(
						holderLayout,
						new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.FILL_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT));

		underLayout = new RelativeLayout(mContext);
		underLayout.addView(mSplitView,
				new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT,
						RelativeLayout.LayoutParams.FILL_PARENT));
		mLineEditLayout
				.addView(
						underLayout,
						new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.FILL_PARENT,
								LinearLayout.LayoutParams.FILL_PARENT));

		this.addView(mLineEditLayout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));

		/*
		 * Register observer
		 */
		mObserver = new DataSetObserver() {
			// Rebuilds the preview for mPosition on each data change; this is the path used by the
			// selection helpers and the page keys.
			public void onChanged() {
				if (preposflag != PREVIEW_MODE_NONE) {
					updatePreviewAt(mPosition);
				}
				super.onChanged();
			};

			public void onInvalidated() {
				super.onInvalidated();
			};
		};
		// Registered only after the views exist, because onChanged reaches the list and preview.
		mlstAptr.registerDataSetObserver(mObserver);
		
		System.out.println("------- line editor inital end! -----------");
	}

	public Rect getButtonMargin() {
		return mBtMarginRect;
	}

	/**
	 * The rectangle is read when insertViews lays out the buttons, so the margins must be set
	 * before insertViews is called.
	 */
	public void setButtonMargin(int left, int top, int right, int bottom) {
		mBtMarginRect.left = left;
		mBtMarginRect.top = top;
		mBtMarginRect.right = right;
		mBtMarginRect.bottom = bottom;
	}

	public int getPosition() {
		return mPosition;
	}

	/**
	 * Created lazily, so a subclass that calls this before setAdapter gets the same instance that
	 * setAdapter later configures.
	 */
	public TextEditor getEditor() {
		if (mEditor == null)
			mEditor = new TextEditor(mContext);

		return mEditor;
	}

	public LineEditorAdapter getAdapter() {
		return mlstAptr;
	}

	public ListView getListView() {
		if (mListView != null) {
			return mListView;
		} else {
			return null;
		}
	}

	/**
	 * Handles one of the INVALIDATE_* codes; unknown codes do nothing. The preview case builds the
	 * view on the calling thread with this widget as parent.
	 */
	public void updateView(int type, int position) {
		switch (type) {
		// update list item
		case INVALIDATE_LISTITEM:

			mListView.invalidate();
			break;
		// update preview
		case INVALIDATE_PREVIEW:

			updatePreview(mlstAptr.getPreView(position, mPreView, this));
			break;
		// update editor
		case INVALIDATE_EDITOR:

			mEditor.invalidate();
			break;
		default:
			break;
		}
	}

	/**
	 * Reference comparison: when the adapter reuses the same view, the pane is left as is and
	 * initPreview is not run again.
	 */
	private void updatePreview(View preView) {
		if (mPreView != preView) {
			mSplitView.setSecondView(preView);
			mPreView = preView;
			initPreview();
		}
	}

	/**
	 * Clamps to the last item when the position is beyond the list. For example, a count of 5 and
	 * position 7 gives 4, and mPosition becomes 4 too. An empty adapter leaves the position
	 * unchanged.
	 */
	private void updatePreviewAt(int position) {
		if (mlstAptr.getCount() > 0) {
			if (position >= mlstAptr.getCount()) {
				int size = mlstAptr.getCount();
				position = size - 1;
				mPosition = position;
			}
		}

		// Any queued preview request is replaced, so quick selection changes build only the last
		// preview.
		if (mMultipleThreadMode) {
			int key = ChangeDataThread.HANDLE_UPDATE_PREVIEW;
			View[] params = { mPreView, mListView };
			mChangeDataThreadHandler.removeMessages(key);
			Message msg = mChangeDataThreadHandler.obtainMessage(key, position,
					0, params);
			mChangeDataThreadHandler.sendMessage(msg);
		} else {
			updateView(INVALIDATE_PREVIEW, position);
		}
	}

	/**
	 * Runs each time a new preview view is installed, so the background, focus, scrollbar and
	 * touch settings follow the view.
	 */
	private void initPreview() {
		mPreView.setBackgroundDrawable(mlstAptr
				.getPreviewBackgroundDrawable(mPosition));
		mPreView.setFocusable(false);
		mPreView.setVerticalScrollBarEnabled(false);
		mPreView.setHorizontalScrollBarEnabled(false);

		mPreView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// The subclass hook sees the touch first; otherwise every touch is consumed, and
				// an ACTION_UP with a valid position opens the current item.
				if (LineEditor.this.onTouch(view, event))
					return true;

				// 點選 preview 後發生的動作
				if (mPosition != -1 && event.getAction() == MotionEvent.ACTION_UP) {
					mlstAptr.itemEnter(mPosition);
					System.out.println("itemEnter preview touch");

				}

				return true;
			}
		});
	}

	public void setMatchStyle(int attr) {
		leditorMatchAttr = attr;
	}

	/**
	 * Stops at the first null, so an array may be padded with trailing nulls.
	 */
	private void initialFocus(View[] views) {
		// disable focus
		for (int i = 0; i < views.length; i++) {
			if (views[i] == null) {
				break;
			}
			views[i].setFocusable(false);
		}
	}

	/**
	 * Chains the views outward from the parent edge: the first view sits at the edge and each next
	 * view is placed next to the previous one. Returns the id of the innermost view, which becomes
	 * the editor's anchor.
	 */
	private int addView(View[] views, boolean rightAlign) {
		Rect r = getButtonMargin();

		RelativeLayout.LayoutParams horParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		if (rightAlign)
			horParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		else
			horParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

		horParams.rightMargin = r.right;
		horParams.leftMargin = r.right;
		horParams.topMargin = r.top;
		horParams.bottomMargin = r.bottom;
		horParams.addRule(RelativeLayout.CENTER_VERTICAL);

		// left and right button groups use separate id ranges
		int index;
		// Right views get ids counting up from 1 and left views from 21, so the two ranges stay
		// apart while the right group holds at most 20 views.
		if (!rightAlign)
			index = 21;
		else
			index = 1;
		views[0].setId(index);
		mEditorLayout.addView(views[0], horParams);

		// Like initialFocus, stops at the first null entry.
		for (int i = 1; i < views.length; i++) {
			if (views[i] == null) {
				break;
			}

			horParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);

			if (rightAlign)
				horParams.addRule(RelativeLayout.LEFT_OF, index);
			else
				horParams.addRule(RelativeLayout.RIGHT_OF, index);

			horParams.rightMargin = r.right;
			horParams.leftMargin = r.right;
			horParams.topMargin = r.top;
			horParams.bottomMargin = r.bottom;
			horParams.addRule(RelativeLayout.CENTER_VERTICAL);

			index++;
			views[i].setId(index);
			mEditorLayout.addView(views[i], horParams);
		}

		// Example: three right views get ids 1, 2 and 3, and 3 is returned as the anchor next to
		// the editor.
		return index;
	}

	/**
	 * The drop layout is taken out first and re-added last, so its new rules refer to buttons that
	 * are already in mEditorLayout.
	 */
	public void insertViews(View[] leftViews, View[] rightViews) {
		int rightId = 0;
		int leftId = 0;

		if (rightViews == null && leftViews == null) {
			return;
		}
		mEditorLayout.removeView(mEditorDropLayout);
		// right views
		if (rightViews != null) {
			rightId = addView(rightViews, true);
			initialFocus(rightViews);
		}

		// left views
		if (leftViews != null) {
			leftId = addView(leftViews, false);
			initialFocus(leftViews);
		}

		// When one group is absent its id stays 0, which RelativeLayout treats as no anchor, so
		// the editor then reaches that side of the parent.
		mParamsDrop.addRule(RelativeLayout.RIGHT_OF, leftId);
		mParamsDrop.addRule(RelativeLayout.LEFT_OF, rightId);

		mEditorLayout.addView(mEditorDropLayout, mParamsDrop);
	}

	private void initalButtonMarginRect() {
		mBtMarginRect = new Rect();
		mBtMarginRect.top = 2;
		mBtMarginRect.right = 2;
		mBtMarginRect.left = 2;
		mBtMarginRect.bottom = 2;
	}

	public void setSearchListener(SearchListener listener) {
		mSearchListener = listener;
	}

	protected boolean onKey(View v, int keyCode, KeyEvent event) {
		return false;
	}

	protected boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	/**
	 * Default hooks: no voice playback, and no spelling projection or language, which turns the
	 * correction query in the worker off.
	 */
	public boolean playVoice(int index) {
		return false;
	}

	public String[] getProjection(String misSpelledWord, String type) {
		return null;
	}

	public int getSplLang() {
		return -1;
	}

	public void defaultPreviewInvisable() {
		switchLayoutStyle(PREVIEW_MODE_NONE);
	}

	/*
	 * Switch the mode of split view
	 */
	public void switchLayoutStyle(int diction) {
		// Needs the list and split view created by setAdapter. Focus is read before the re-layout
		// and restored after it, so the list keeps focus.
		if (mListView == null) {
			throw new RuntimeException("LineEditor need to setAdapter first!");
		}

		boolean requestFocus = mListView.isFocused();

		preposflag = diction;

		switch (diction) {
		case PREVIEW_MODE_NONE:
			mSplitView.setState(2);
			break;
		case PREVIEW_MODE_BOTTOM:
			mSplitView.setSecondView(mPreView);
			mSplitView.setState(0);
			mSplitView.setOrentation(1);
			break;
		case PREVIEW_MODE_RIGHT:
			mSplitView.setSecondView(mPreView);
			mSplitView.setState(0);
			mSplitView.setOrentation(0);
			break;
		default:
		}

		if (requestFocus) {
			mListView.requestFocus();
		}
	}

	/*
	 * set the selection of list view
	 */
	private void setSelectionMultiple(int position) {
		// Relies on the data observer for the preview refresh, with no adapter notification; the
		// multiple-thread result handler uses this after swapping adapters.
		mListView.setSelection(position);
		mPosition = position;
		mObserver.onChanged();
	}

	/**
	 * Also notifies the adapter's observers, so the list redraws after an in-place search in
	 * single-thread mode.
	 */
	private void setSelectionSingle(int position) {
		mListView.setSelection(position);
		mPosition = position;
		mlstAptr.notifyDataSetChanged();
		mObserver.onChanged();
	}

	/* line editor inital */
	private void newEditTexttoLineEditor() {
		// Uses getEditor so that an editor a subclass created early is reused.
		mEditor = getEditor();

		// Set input type to single line mode.
		mEditor.setSingleLine(true);

		// 設置 LayoutParams
		mParamsEditor = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		Log.d("selftest", mParamsEditor.toString());

		// 設置監聽鍵盤
		mEditor.setOnKeyListener(keyEnter);

		// 設置監聽編輯元件的 text 是否有改變
		mEditor.addTextChangedListener(editorWatcher);

		// 設置 listener 監聽元件是否有 focus change
		mEditor.setOnFocusChangeListener(editorFocusChange);

		// Every editor action is consumed; only NEXT and DONE run the Enter handling.
		mEditor.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_NEXT
						|| actionId == EditorInfo.IME_ACTION_DONE) {
					keyEnterOnResponse();
				}

				return true;
			}
		});

		// limit the input length
		InputFilter[] FilterArray = new InputFilter[1];
		// Input is capped at 50 characters.
		FilterArray[0] = new InputFilter.LengthFilter(50);
		mEditor.setFilters(FilterArray);
	}

	public void removeEditorWatcher() {
		if (editorWatcher != null && mEditor != null) {
			mEditor.removeTextChangedListener(editorWatcher);
		}
	}

	/**
	 * The list draws from the same adapter that later searches update; in multiple-thread mode the
	 * adapter is replaced on each result.
	 */
	private void newListViewtoLineEditor() {
		// 建立左方 ListView 對應的實體
		mListView = new ListView(mContext);

		// 設置 list Adapter
		mListView.setAdapter(mlstAptr);

		// 不要 slider bar
		mListView.setVerticalScrollBarEnabled(false);

		// 設置 List 的邊緣為透明
		// = around the list, transparent
		mListView.setPadding(0, 0, 0, 0);
		mListView.setScrollbarFadingEnabled(true);

		mListView.setSelection(0);
		mListView.setCacheColorHint(0x0);

		// 設置監聽 ListView 被選到的 item
		mListView.setOnItemSelectedListener(listSelect);
		// 設置監聽 User 按下選項的 item
		mListView.setOnItemClickListener(listClick);

		// 設置監聽鍵盤
		mListView.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// After the subclass hook, page keys move by a page, navigation and system keys
				// fall through to default handling, and any other key pressed in the list is
				// forwarded to the editor.
				if (LineEditor.this.onKey(v, keyCode, event))
					return true;

				// key down then key popup
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_PAGE_DOWN) {
						if (setPageDownPosition() == false) {
							mObserver.onChanged();
						}
						return true;
					} else if (keyCode == KeyEvent.KEYCODE_PAGE_UP) {
						if (setPageUpPosition() == false) {
							mObserver.onChanged();
						}
						return true;
					} else if (keyCode == KeyEvent.KEYCODE_BACK
							|| keyCode == KeyEvent.KEYCODE_HOME
							|| keyCode == KeyEvent.KEYCODE_MENU
							|| keyCode == KeyEvent.KEYCODE_ENTER
							|| keyCode == KeyEvent.KEYCODE_DPAD_DOWN
							|| keyCode == KeyEvent.KEYCODE_DPAD_UP
							|| keyCode == KeyEvent.KEYCODE_DPAD_LEFT
							|| keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
							|| keyCode == 258 // LSKEY
							|| keyCode == 260) { // RSKEY
						return false;
					} else {
						// The key is passed through the editor's private IME options and focus
						// moves to the editor. Nothing is forwarded when the editor has no
						// options, yet the key is still consumed.
						String IMEfromContentOptions = mEditor
								.getPrivateImeOptions();
						if (IMEfromContentOptions != null) {
							String optionFromPrivate = AddKeyFromPreview(
									IMEfromContentOptions, keyCode);
							mEditor.setPrivateImeOptions(optionFromPrivate);
							mEditor.requestFocus();
						}

						return true;
					}
				}

				return false;
			}

			// Builds the prefix, the key code written as one char with that code point, then a
			// semicolon. Any earlier entry is removed first, so only the last key is kept.
			private String AddKeyFromPreview(String options, int keycode) {
				String extendOption = String.format("%s%c;",
						"key_from_content=", keycode);

				options = RemoveKeyFromPreview(options);
				return String.format("%s%s", options, extendOption);
			}
		});

		mListView.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View view, boolean hasFocus) {
				if (hasFocus) {
					// When the list gains focus, the imported IME filter is called with false, so
					// the soft keyboard is hidden while the list is in use.
					BestaImeFilter.bestaImeShow(view, false);
				}
			}
		});
	}

	/**
	 * Quits the worker looper and detaches the observer. Nothing further should be posted to the
	 * worker after this call.
	 */
	public void endDataThreadLoop() {
		stopChangeDataThread();

		if (mlstAptr != null && mObserver != null) {
			mlstAptr.unregisterDataSetObserver(mObserver);
		}
	}

	/*
	 * get the number of list item
	 */
	private int getCurItemSum() {
		// Estimates how many rows fit in the list. Example: a 400 px list with 48 px rows gives
		// 400 / 48 + 1 = 9. An empty list gives 0.
		View listItem = mListView.getChildAt(0);
		if (listItem == null) {
			return 0;
		}

		listItem.measure(View.MeasureSpec.UNSPECIFIED,
				View.MeasureSpec.UNSPECIFIED);
		int listItemHeight = listItem.getMeasuredHeight();
		return (mListView.getHeight() / listItemHeight) + 1;
	}

	/* Initial the preview dictionary */
	private void newPreViewtoLineEditor(int pos, View view, ViewGroup parent) {
		// In multiple-thread mode the preview is built here first, then also queued on the worker
		// so the main handler loads its HTML content.
		if (mMultipleThreadMode) {
			int key = ChangeDataThread.HANDLE_UPDATE_PREVIEW;
			mPreView = mlstAptr.getPreView(pos, view, parent);
			View[] params = { mPreView, mListView };

			// wait until the worker thread has created its handler
			while (mChangeDataThreadHandler == null) {
				try {
					Thread.sleep(0);
					continue;
				} catch (Exception e) {

				}
				break;
			}

			mChangeDataThreadHandler.removeMessages(key);

			Message msg = mChangeDataThreadHandler.obtainMessage(key, pos, 0,
					params);
			mChangeDataThreadHandler.sendMessage(msg);
		} else {
			mPreView = mlstAptr.getPreView(pos, view, parent);
		}

		// Runs in both modes, after mPreView has been assigned.
		initPreview();

	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		// Lets touches near the split view's divider go to the divider instead of being
		// intercepted. The divider span on the split axis is widened by 20 px on each side.
		int[] divider = new int[2];
		if (mSplitView.getDividerIfExist() != null) {
			mSplitView.getDivider().getLocationOnScreen(divider);
			int l, r;
			int THRESHOLD = 20;

			// Orientation 0 tests x. Example: a divider at screen x 300 that is 6 px wide accepts
			// raw x from 280 to 326.
			if (mSplitView.getOrentation() == 0) {
				l = divider[0];
				r = divider[0]
						+ (mSplitView.getDivider().getRight() - mSplitView
								.getDivider().getLeft());

				// check if we intercept Touch Event
				if (l != r && ev.getRawX() >= l - THRESHOLD
						&& ev.getRawX() <= r + THRESHOLD) {
					// Moves the event onto the divider and declines interception, so children
					// receive the drag.
					ev.setLocation(divider[0], ev.getRawY());
					return false;
				} // if
			} else {
				int[] location = new int[2];
				LineEditor.this.getLocationOnScreen(location);
				l = divider[1];
				r = divider[1]
						+ (mSplitView.getDivider().getBottom() - mSplitView
								.getDivider().getTop());

				if (l != r && ev.getRawY() >= l - THRESHOLD
						&& ev.getRawY() <= r + THRESHOLD) {
					// The y position is made relative to this widget's top on screen.
					ev.setLocation(ev.getRawX(), l - location[1]);
					return false;
				} // if
			}// if
		} // if
		return super.onInterceptTouchEvent(ev);

	}// onInterceptTouchEvent

	/**
	 * A non-empty keyword runs a wise search; an empty one clears the search. beforeSearch is
	 * called only for non-empty keywords. In multiple-thread mode afterSearch is called later by
	 * the main handler.
	 */
	private void sendSearchMsg(String keyword) {
		int searchResult = -1;

		if (keyword.length() > 0) {
			Message msg;
			if (mSearchListener != null)
				mSearchListener.beforeSearch(keyword);

			if (mMultipleThreadMode) {
				// Tells the current adapter to stop, and replaces any queued search, so only the
				// latest keyword is searched.
				mlstAptr.sendStopMessage();

				mChangeDataThreadHandler
						.removeMessages(ChangeDataThread.HANDLE_WISESEARCH);
				msg = mChangeDataThreadHandler.obtainMessage(
						ChangeDataThread.HANDLE_WISESEARCH, 0, 0, keyword);
				mChangeDataThreadHandler.sendMessage(msg);
			} else {
				// In single-thread mode the result, including -1, goes straight to
				// setSelectionSingle.
				searchResult = mlstAptr.wiseSearch(keyword);

				if (mSearchListener != null)
					mSearchListener.afterSearch(keyword);

				setSelectionSingle(searchResult);
			}
			Log.d("selftest", "Mathched!");
		} else {
			// Only the newest clear request is kept in the worker queue.
			if (mMultipleThreadMode) {
				mChangeDataThreadHandler
						.removeMessages(ChangeDataThread.HANDLE_CLEARSEARCH);

				Message msg = mChangeDataThreadHandler.obtainMessage(
						ChangeDataThread.HANDLE_CLEARSEARCH, 0, 0, keyword);

				mChangeDataThreadHandler.sendMessage(msg);
			} else {
				searchResult = mlstAptr.clearSearch(keyword);

				if (mSearchListener != null)
					mSearchListener.afterSearch(keyword);

				setSelectionSingle(searchResult);
			}
		}
	}

	/**
	 * When the editor gains focus and neither the flag nor the subclass hook blocks it, the
	 * current text is searched again (search type 0 only).
	 */
	private OnFocusChangeListener editorFocusChange = new OnFocusChangeListener() {
		public void onFocusChange(View view, boolean hasFocus) {
			if (!mListFocusClear) {
				if (!onFocusChanged(view, hasFocus)) {
					if (view.isFocused()) {
						// 點選完清單搜尋詞框再觸發.
						if (mlstAptr.getSearchType() == 0) {
							sendSearchMsg(getEditor().getText().toString());
						}
						// Resets the second-press state, so the next list click is treated as a
						// first press.
						mExtPosition = -1;
					}
				}
			}
		}
	};

	protected boolean onFocusChanged(View v, boolean hasFocus) {
		return false;
	}

	/*
	 * handle the event of "text change" and "enter key"
	 */
	private TextWatcher editorWatcher = new TextWatcher() {

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			LineEditor.this.onTextChanged(s, start, before, count);
		}

		// The subclass hook runs first; in instant mode each edit then starts a search, and the
		// worker queue keeps only the newest one.
		public void afterTextChanged(Editable s) {
			LineEditor.this.afterTextChanged(s);

			if (leditorMatchAttr == MATCH_STYLE_INSTANT) {
				String keyword = s.toString();
				sendSearchMsg(keyword);
			}
			System.out.println("selection Position After -------------> "
					+ mListView.getSelectedItemPosition());
		}
	};

	protected void afterTextChanged(Editable s) {
	}

	protected boolean onTextChanged(CharSequence s, int start, int before,
			int count) {
		return false;
	}

	/*
	 * handle the keyboard event on the edit text
	 */
	private OnKeyListener keyEnter = new OnKeyListener() {

		// After the subclass hook, Enter acts on key-up. Down, page up and page down act on
		// key-down, and only while the adapter has items.
		public boolean onKey(View view, int keyCode, KeyEvent event) {
			if (LineEditor.this.onKey(view, keyCode, event))
				return true;

			if (event.getAction() == KeyEvent.ACTION_UP) {
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					// A key-up without a matching key-down seen here is consumed with no action.
					if (mNativeKeyEnter) {
						mNativeKeyEnter = false;
						keyEnterOnResponse();
					} 
					return true;
				}
			} else if (event.getAction() == KeyEvent.ACTION_DOWN) {

				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					mNativeKeyEnter = true;
				}

				if (mlstAptr.getCount() != 0) {
					if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
						// Moves focus to the list and arms mExtPosition with the current item, so
						// a click on that same item counts as a second press.
						mListView.requestFocus();
						mExtPosition = mPosition;
						return true;
					} else if (keyCode == KeyEvent.KEYCODE_PAGE_DOWN) {
						if (setPageDownPosition() == false) {
							mObserver.onChanged();
						}
						return true;
					} else if (keyCode == KeyEvent.KEYCODE_PAGE_UP) {
						if (setPageUpPosition() == false) {
							mObserver.onChanged();
						}
						return true;
					}
				}
			}

			return false;
		}
	};

	/*
	 * Input keyword with exactly match or fuzzy match to handle. 
	 */
	private void keyEnterOnResponse() {
		// In KEYENTER mode with text, the search runs here synchronously and the match is
		// selected. In every other case, Enter confirms the current item or hands the text to the
		// phonetic-correction listener.
		if (leditorMatchAttr == MATCH_STYLE_KEYENTER
				&& mEditor.getText().length() != 0) {
			// user input entered, but we dont automatically insert item(postion
			// 0)

			// search
			String keyword = mEditor.getText().toString();
			int searchResult = -1;

			if (keyword.length() > 0) {
				searchResult = mlstAptr.wiseSearch(keyword);
			} else {
				searchResult = mlstAptr.clearSearch(keyword);
			}

			if (searchResult != -1) {
				setSelectionMultiple(searchResult);
			}
		} else {
			boolean isDispatch = false;
			// Default case: instant match attribute or key enter but no
			// any items has been selected
			String content = mEditor.getText().toString();

			// 将全角通祔字元换成半角的，这样才能处理
			if (content.contains("＊")) {
				content = content.replace("＊", "*");
			}
			if (content.contains("？")) {
				content = content.replace("？", "?");
			}
			
			// For search type 1, correction is offered when text found no items or contains a
			// wildcard. If the listener returns true it has handled the input; otherwise the
			// current item is opened when the list is not empty.
			if (mlstAptr.getSearchType() == 1) {
				if ((mlstAptr.getCount() == 0 && content.length() != 0)
						|| content.contains("*") || content.contains("?")) {

					if (mLineEditorEventListener != null)
						isDispatch = mLineEditorEventListener
								.OnPhoneticCorrection(content);
				}

				if (isDispatch == false) {
					if (mlstAptr.getCount() != 0) {
						mlstAptr.itemEnter(mPosition);
					}
				}
			} else {
				boolean isSendMsg = false;
				// For other search types, correction is offered when the adapter reports no exact
				// match or the text has a wildcard. If it is not handled, the current item is
				// opened without any count check.
				isSendMsg = mlstAptr.isInputNoExactlyMatch();

				if (isSendMsg || content.contains("*") || content.contains("?")) {
					if (mLineEditorEventListener != null) {
						isDispatch = mLineEditorEventListener
								.OnPhoneticCorrection(content);
					}
				}

				if (isDispatch == false) {
					mlstAptr.itemEnter(mPosition);
				}
			}

		}// if (leditorMatchAttr == MATCH_STYLE_KEYENTER &&
			// mEditor.getText().length() != 0)
	}

	/*
	 * handle the item select event on the list view
	 */
	private AdapterView.OnItemSelectedListener listSelect = new AdapterView.OnItemSelectedListener() {

		// After the subclass hook, updates the preview only when the position really changes, then
		// arms both positions so a click on this row counts as a second press.
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			System.out.println("item selected~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");

			if (LineEditor.this.onItemSelected(parent, view, position, id))
				return;

			if (mPosition != position) {
				updatePreviewAt(position);
			}

			mPosition = position;
			mExtPosition = position;
		}

		public void onNothingSelected(AdapterView<?> parent) {
			System.out.println("nothing selected~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
		}
	};

	protected boolean onItemSelected(AdapterView<?> parent, View view,
			int position, long id) {
		return false;
	}

	/*
	 * handle the click event on list view
	 */
	private AdapterView.OnItemClickListener listClick = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			System.out.println("item click~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");

			// A click on the already selected and armed row opens it. Any other click updates the
			// preview and moves focus while mListFocusClear suppresses the editor's focus search.
			if (LineEditor.this.onItemClick(parent, view, position, id))
				return;

			// second press
			if (mPosition == position && mExtPosition == position) {

				// 去做相關的動作
				mlstAptr.itemEnter(position);
				System.out.println("itemEnter list click");
			} else {
				// In multiple-thread mode only the preview is queued here; mPosition is set at the
				// end of this method.
				if (mMultipleThreadMode) {
					int key = ChangeDataThread.HANDLE_UPDATE_PREVIEW;
					View[] params = { mPreView, mListView };

					mChangeDataThreadHandler.removeMessages(key);

					Message msg = mChangeDataThreadHandler.obtainMessage(key,
							position, 0, params);

					mChangeDataThreadHandler.sendMessage(msg);
				} else {
					mPosition = position;
					// 其它动作
					mObserver.onChanged();
				}
				mListFocusClear = true;
				parent.clearFocus();
				parent.requestFocusFromTouch();
				mListFocusClear = false;
			}
			// Runs on both paths, so the next click on this row finds mPosition already equal to
			// it.
			mPosition = position;
		}
	};

	protected boolean onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		return false;
	}

	private OnTouchListener previewClick = new OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			if (LineEditor.this.onTouch(v, event))
				return true;

			mlstAptr.itemEnter(mPosition);

			return false;
		}
	};

	/*
	 * handle the page up event on the list view
	 */
	private boolean setPageUpPosition() {

		// Returns true when no move is possible and false after a move. Example: 8 children with
		// the first visible row 20 and mPosition 20 selects row 13.
		int liSum = mListView.getChildCount();
		int heightPos = mListView.getFirstVisiblePosition();
		int newPos;

		// When the view has scrolled away from the selection, the page move starts from the row
		// just after the first visible one.
		if (heightPos != mPosition) {
			mPosition = heightPos + 1;
		}

		if (mPosition < liSum) {
			if (mPosition == 0) {
				return true;
			}
			mListView.setSelection(0);
			mPosition = 0;
		} else {
			// Moves back by one page less one row, keeping one row of overlap.
			newPos = mPosition - liSum + 1;
			mListView.setSelection(newPos);
			mPosition = mPosition - liSum + 1;
		}

		// The caller calls the observer on false to refresh the preview.
		return false;
	}

	/*
	 * handle the page down event on the list view
	 */
	private boolean setPageDownPosition() {
		// Returns true when there is no room to move a full page, and false after a move.
		int newPos;
		int wholeSize = mlstAptr.getCount();
		int liSum = mListView.getChildCount();
		int firstPos = mListView.getFirstVisiblePosition();
		int lastPos = mListView.getLastVisiblePosition();
		int curItemSize = getCurItemSum();

		// Fewer remaining items than visible children: no move.
		if ((wholeSize - mPosition) < liSum) {
			return true;
		} else {
			// Exactly one page left: jump to the last item unless the estimated row capacity
			// exceeds the child count.
			if ((wholeSize - mPosition) == liSum) {
				if (curItemSize > liSum) {
					return true;
				} else {
					newPos = wholeSize - 1;
					mListView.setSelection(newPos);
					mPosition = newPos;
				}
			} else if ((firstPos != mPosition) && (wholeSize > liSum)) {

				// When the first visible row differs from the selection, jump to one row before
				// the last visible one.
				newPos = lastPos - 1;
				mPosition = newPos;
				mListView.setSelection(newPos);
			} else if (liSum * 2 > (wholeSize - mPosition)) {
				newPos = wholeSize - liSum;
				mListView.setSelection(newPos);
				mPosition = newPos;
			} else {
				// Otherwise advance by one page less one row. Example: position 0 with 8 children
				// goes to 7.
				newPos = mPosition + liSum - 1;
				mListView.setSelection(newPos);
				mPosition = mPosition + liSum - 1;
			}
		}

		return false;
	}

	/**
	 * Guarded so that only one worker exists while mChangeDataThread is set.
	 */
	protected void startChangeDataThread() {
		if (mChangeDataThread == null) {
			mChangeDataThread = new ChangeDataThread();
			mChangeDataThread.start();
		}
	}

	/**
	 * Clearing the thread reference lets startChangeDataThread create a fresh worker later.
	 */
	protected void stopChangeDataThread() {
		if (mChangeDataThreadLooper != null) {
			mChangeDataThreadLooper.quit();
			mChangeDataThread = null;
			mChangeDataThreadLooper = null;
		}
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	/**
	 * Removes an entry written by AddKeyFromPreview: the 17-char prefix, the one key char and the
	 * semicolon, 19 chars in all. The entry is removed only when at least one char follows the
	 * prefix.
	 */
	public String RemoveKeyFromPreview(String options) {
		String typeFromPrivate = "key_from_content=";
		int index = options.indexOf(typeFromPrivate, 0);
		if (index != -1 && index + 17 < options.length())
			options = String.format("%s%s", options.substring(0, index),
					options.substring(index + 19));
		return options;
	}

	public void setOnLineEditorEventListener(
			OnLineEditorEventListener listener) {
		mLineEditorEventListener = listener;
	}

	// line editor event
	public interface OnLineEditorEventListener {

		/**
		 * Returning true means the input was handled; Enter then does not open the current item.
		 */
		public boolean OnPhoneticCorrection(String input);

		/**
		 * Asked on each window focus gain whether the soft keyboard should be shown.
		 */
		public boolean OnDefaultSoftKeyBoardState(View aView);
	}

	/**
	 * Editor that tracks the IME's visibility and private options through private IME commands.
	 */
	public class TextEditor extends EditText {
		boolean imeShow;

		public TextEditor(Context context) {
			super(context);
			// With IME_ACTION_NONE, Enter handling comes from the key and action listeners set up
			// in newEditTexttoLineEditor.
			super.setImeOptions(EditorInfo.IME_ACTION_NONE);
			imeShow = false;
		}

		String mAct = new String();

		/**
		 * The action strings record whether the IME is shown or hidden, replace the private
		 * options with the bundle value stored under the action name, or strip a forwarded key.
		 */
		@Override
		public boolean onPrivateIMECommand(String action, Bundle data) {
			mAct = action;

			if (mAct.equals("com.dravoro.ime.bestaIme.IMEIsShown")) {
				imeShow = true;

			} else if (mAct.equals("com.dravoro.ime.bestaIme.IMEIsHidden")) {
				imeShow = false;
			} else if (mAct.equals("com.dravoro.ime.bestaIme.IMELangIsChanged")) {
				setPrivateImeOptions(data.getString(mAct));
			} else if (mAct
					.equals("com.dravoro.ime.bestaIme.RemoveKeyFromPreview")) {
				setPrivateImeOptions(RemoveKeyFromPreview(getPrivateImeOptions()));
			}
			return super.onPrivateIMECommand(action, data);
		}

		// for show bestaIme
		@Override
		public void onWindowFocusChanged(boolean hasWindowFocus) {
			super.onWindowFocusChanged(hasWindowFocus);
			boolean ret = false;
			if (mLineEditorEventListener != null) {
				ret = mLineEditorEventListener.OnDefaultSoftKeyBoardState(this);
			}
			if (hasWindowFocus && ret && !imeShow)
				BestaImeFilter.bestaImeShow(this, true);
		}
	}

}
