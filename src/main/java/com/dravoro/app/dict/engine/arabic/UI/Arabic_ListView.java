/*
 * A ListView that keeps one focused dictionary entry (mposition) and handles touch itself.
 * onInterceptTouchEvent decides for each gesture whether the list or the focused entry should
 * move, and onTouchEvent scrolls the view's own offset and flings it through an OverScroller that
 * computeScroll advances. Gesture detectors turn vertical flings into MoveTheFocusItem and
 * horizontal flings into MoveTheScreen, and both step focus through setSelection, which notifies
 * the adapter and the focus listener before the ListView moves. After a successful move, and on
 * onResume, a short-lived thread posts a message to a handler. setMyAdapter must run before
 * setSelection, onPause, onDestroy or any move, because they all use madapter.
 */
package com.dravoro.app.dict.engine.arabic.UI;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.OverScroller;
import android.widget.ScrollView;
import android.widget.Toast;

import com.dravoro.app.dict.engine.R;
import com.dravoro.app.dict.engine.launch.EngWindow;

public class Arabic_ListView extends ListView {
	
	int screen_height;
	int status_bar_height;
	private int Window_Height;
	public static final int UNLOCK=0;
	public static final int LOCK=1;
	public static int SNAP_VELOCITY=600;
	ScrollView v=null;
	int lo=1;
	/**
	 * Index of the focused entry. It is -1 until FirstSetPosition or setSelection sets it.
	 */
	int mposition;
	/**
	 * Focus index before the latest change, recorded by changeMainPosition and
	 * changeMainPositionAtFirst.
	 */
	int lastposition;
	
	public Arabic_ListView(Context context, int height , int statusbar) {
		super(context);
		
			con=context;
			gesture=new GestureDetector(con,new GestureListener());
			itemgesture=new GestureDetector(con,new ListItemGestureListener());
			mtoast=Toast.makeText(context, "", Toast.LENGTH_SHORT);
			mtoast.setDuration(Toast.LENGTH_SHORT);
			mposition=-1;
			lastposition=-1;
			setOnScrollListener(onScrollListener);
			// The FIRST_START loader is only created here, not started; onResume replaces it with
			// a RESUME_LOAD thread that is started.
			loadingthread=new ItemBackGroudLoad(FIRST_START);
			loadinghandler=new LoadingHandler();
			
			mOverScroller=new OverScroller(con);
			
			screen_height=height;
			status_bar_height=statusbar;
			// Usable height below the status bar, e.g. a 800 px screen with a 38 px bar gives 762.
			Window_Height=screen_height-status_bar_height;
			Log.i("Window height",Window_Height+"");	
			// With no divider, the scroll distances computed from item heights (height + 1) are
			// not thrown off by divider gaps.
			setDividerHeight(0);
	}	
	
	
	@Override
	protected void finalize() throws Throwable {
		Log.i("ace_ListView", "finalize pass");
		super.finalize();
	}
	/**
	 * RESUME_LOAD does not sleep, so the loading message is posted as soon as the thread runs.
	 */
	public void onResume(){
			(loadingthread=new ItemBackGroudLoad(RESUME_LOAD)).start();
	}
	public void onPause(){
		madapter.onPause();	
	}
	/**
	 * Detectors, context, toast and adapter are nulled, so the view must get no more touch events,
	 * moves or lifecycle calls after this.
	 */
	public void onDestroy(){
		Log.i("ace_ListView", "onDestroy");
		mfocusListener=null;
		gesture=null;
		itemgesture=null;
		con=null;
		mtoast=null;
		madapter.onDestroy();
		madapter=null;
	}
	/**
	 * Takes the current screen height from Arabic_ExpFactory but keeps the status bar height given
	 * to the constructor.
	 */
	public void setWindowHeight(){
		screen_height=Arabic_ExpFactory.getScreenHeight();
		Window_Height=screen_height-status_bar_height;
	}
	public void setPopTitle(LinearLayout mTitle){
		mPopTitle=mTitle;
		mPopTitle.setVisibility(View.GONE);
	}
	public LinearLayout getPopTitle(){
		return mPopTitle;
	}
	/**
	 * Moves the focused entry's title view into the pop title container. It returns early when
	 * that view is already the first child, which avoids removing and re-adding it. Needs
	 * mposition to be a valid index.
	 */
	public void RefreshPopTitle(){
		LinearLayout ItemPop=getPopTitle();
		if (ItemPop!=null) {
			View v=((Arabic_ListItem)getItemAtPosition(mposition)).getFactory().getListTitle();
			if(ItemPop.getChildAt(0)==v)
				return;
			((Arabic_ListItem)getItemAtPosition(mposition)).setTitle(1);
			ItemPop.removeAllViews();
			ItemPop.addView(v,new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}
	/**
	 * If y lies above the bottom of the visible area, any fling is stopped and the offset returns
	 * to 0. E.g. with scrollY 200 and height 600, y 700 (< 800) resets the offset and y 900 does
	 * not. Both stop calls are needed so computeScroll no longer pulls positions from the
	 * scroller.
	 */
	public void RefreshMainItem(int y) {
		if(y<(getScrollY()+getMeasuredHeight())){
			mOverScroller.abortAnimation();
			mOverScroller.forceFinished(true);
			scrollBy(0, 0-getScrollY()); 
		}
	}
	/**
	 * Keeps a typed reference for the adapter-specific calls (ClearItem, OnSelectedChanged,
	 * onPause, onDestroy) besides the normal ListView registration.
	 */
	public void setMyAdapter(ExpViewAdapter adapter){
		madapter=adapter;
		super.setAdapter(adapter);
	}
	public void setOnArabicListFocusChangeListener(OnArabicListFocusChangeListener listener){
		mfocusListener=listener;
	}
	/**
	 * Re-applies the current position, so the adapter and listener are notified again even though
	 * the index does not change.
	 */
	public void setCurSelection(){
		setSelection(mposition);	
	}
	/**
	 * Order matters: the adapter is told about the old position first, then mposition changes and
	 * listeners fire, and only then does the ListView move.
	 */
	@Override
	public void setSelection(int position){
		madapter.OnSelectedChanged(mposition);
		changeMainPosition(position);
		super.setSelection(position);
	}
	/**
	 * Initial placement skips the adapter notification and fires only FocusChangedStart with
	 * FIRST; FocusChangedEnd is not called.
	 */
	public void FirstSetPosition(int position){
		position=changeMainPositionAtFirst(position);
		super.setSelection(position);
	}
	
	
	private int changeMainPositionAtFirst(int position){
		int last_position=mposition;
		lastposition=last_position;
		mposition=position;
		if(mfocusListener!=null)
			mfocusListener.FocusChangedStart(last_position,mposition,OnArabicListFocusChangeListener.FIRST);
		return mposition;
	}
	/**
	 * FocusChangedStart and FocusChangedEnd both receive the old and new index, and mposition is
	 * updated only after both have run.
	 */
	private int changeMainPosition(int position){
		int last_position=mposition;
		lastposition=last_position;
		if(mfocusListener!=null)
			mfocusListener.FocusChangedStart(last_position,position,OnArabicListFocusChangeListener.NOT_FIRST);
		if(mfocusListener!=null)
			mfocusListener.FocusChangedEnd(lastposition,position);
		mposition=position;
		return mposition;
	}	
	
	
	
	/**
	 * Returns true when a drag should go to the list's own gesture handling and false when the
	 * focused entry should scroll within itself. The entry's adapter item is used directly as its
	 * View.
	 */
	private boolean isListViewScroll(float CurY){
		View item=(View)getItemAtPosition(mposition);
		
		Debug.show("ScrollY:"+getScrollY()+"  ViewHeight:"+item.getMeasuredHeight()+"ListHeight:"+getMeasuredHeight());
		
		
		boolean islistscroll=false;
		int listThrow=0;
		if(((Arabic_ListItem)item).getFactory().getBlank().getVisibility()==View.VISIBLE)
			return true;
		// An entry shorter than the list has nothing to scroll inside, so the list takes the drag.
		if(item.getMeasuredHeight()<getMeasuredHeight()){
			islistscroll=true;
			listThrow=1;
		}
		else if(getScrollY()==0){
			// At the top of the entry, only a downward finger move (CurY greater than the last Y)
			// is handed to the list.
			islistscroll=(CurY-mLastMotionY)>0?true:false;
			listThrow=3;
		}
		else if((item.getMeasuredHeight()-getMeasuredHeight()-getScrollY())<10){
			islistscroll=(CurY-mLastMotionY)<0?true:false;
			listThrow=2;
		}
		else if(getScrollY()!=0)
			listThrow=4;
		else
			Log.e("ace_ListView", "Scroll charge error!");
		
		Debug.show("IsListScroll throw:"+listThrow);
		Debug.show("CurY:"+CurY+" LastMotionY:"+mLastMotionY);
		Debug.show("IsListViewScroll? "+islistscroll);
			
		return islistscroll;
	}
	
	private int mTouchState=TOUCH_STATE_REST;
	/**
	 * Drag threshold in pixels, a fixed value rather than the system touch slop.
	 */
	private int mTouchSlop=30;
	private float mLastMotionY=0;
	private float mLastMotionX=0;
	private VelocityTracker mVelocityTracker=null;
	private OverScroller mOverScroller=null;
	private static final int TOUCH_STATE_REST=0;
	private static final int LISTITEM_SCROLLING=1;
	private static final int POINTER_TOUCH=2;
	private static final int LISTVIEW_TEST_ISNEEDSCROLL=3;
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		
		intertouchresult=false;
		Debug.show("onInterceptTouchEvent-slop:"+mTouchSlop);
		int action=ev.getAction();
		Debug.show("after action");
		// While the operation lock is held, nothing is intercepted and touches reach the children.
		if(getOperationState()==LOCK){
			intertouchresult=false;
			return intertouchresult;
		}
		Debug.show("after charge");
		// Once the entry is being dragged, later moves are taken without re-testing the slop.
		if(((action==MotionEvent.ACTION_MOVE)&&(mTouchState==LISTITEM_SCROLLING))){
			Debug.show("Pass the quick move charge");
			intertouchresult= true;
			return intertouchresult;
		}
		Debug.show("after charge");
		Debug.show("pass here?");
		final float x=ev.getX();
		final float y=ev.getY();
		switch(action){
		case MotionEvent.ACTION_DOWN:
			Debug.show("onInterceptTouchEvent down Y:"+y);
			Debug.show("onInterceptTouchEvent down X:"+x);
			mLastMotionY=y;
			mLastMotionX=x;
			// A DOWN during a running fling starts entry scrolling at once, so the touch catches
			// the moving content.
			mTouchState=mOverScroller.isFinished() ? TOUCH_STATE_REST : LISTITEM_SCROLLING;
			if(mTouchState==TOUCH_STATE_REST){
				// Feeding DOWN to the detectors here gives them the start of the gesture, which
				// later onFling calls receive as e1.
				gesture.onTouchEvent(ev);
				itemgesture.onTouchEvent(ev);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			Debug.show("onInterceptTouchEvent move Y"+y);
			Debug.show("onInterceptTouchEvent move X"+x);
			final int yDiff=(int)Math.abs(mLastMotionY-y);
			final int xDiff=(int)Math.abs(mLastMotionX-x);
			// Once either axis passes the slop, isListViewScroll picks between list gesture mode
			// and entry scrolling.
			if(yDiff>mTouchSlop||xDiff>mTouchSlop){
				boolean listscroll=isListViewScroll(y);
				if(listscroll)
					mTouchState=LISTVIEW_TEST_ISNEEDSCROLL;
				else
					mTouchState=LISTITEM_SCROLLING;
				intertouchresult= true;
				}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			Debug.show("onInterceptTouchEvent pointer down Y:"+y);
			intertouchresult= true;
			mTouchState=POINTER_TOUCH;
			break;
		// UP falls through to CANCEL, so both return to rest.
		case MotionEvent.ACTION_UP:
			Debug.show("onInterceptTouchEvent up or cancel");
		case MotionEvent.ACTION_CANCEL:
			mTouchState=TOUCH_STATE_REST;
		}
		// The result comes only from the touch state, so the assignments in the branches above are
		// overridden here.
		intertouchresult=mTouchState!=TOUCH_STATE_REST ? true : false;
		Debug.show("InterceptTouchevent return "+intertouchresult);
		return intertouchresult;
	}

	
	
	
	/**
	 * Shared with onTouchEvent, which refuses events whenever the last interception answered
	 * false.
	 */
	boolean intertouchresult;
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		if(!intertouchresult)
			return false;
		Debug.show("--- onTouchEvent--> ");
		Debug.show("mTouchState:"+mTouchState);
		
		// In list gesture mode the offset is not scrolled. Events go only to the gesture detector,
		// whose onFling moves focus.
		if(mTouchState==LISTVIEW_TEST_ISNEEDSCROLL){
			// getAction() keeps the pointer index bits, so this matches only when the pointer with
			// index 0 lifts.
			if(event.getAction()==MotionEvent.ACTION_POINTER_UP)
			{
				((EngWindow)con).MychangeTextSize();
				return true;
			}
			gesture.onTouchEvent(event);
			if(event.getAction()==MotionEvent.ACTION_UP){
				mTouchState=TOUCH_STATE_REST;
			}
			Debug.show("enter list scroll");
			
			return true;
		}
		Debug.show("onTouchEvent start");
		
		if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
		mVelocityTracker.addMovement(event);
        final float y = event.getY();
    	int yV;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            	Debug.show("OnTouchEvent Action_Down");
                if (mOverScroller != null) {
                    if (!mOverScroller.isFinished()) {
                    	mOverScroller.abortAnimation();
                    }
                }
                mLastMotionY=y;
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves up: a move from y 400 to 380 scrolls the content
                // 20 px up.
                int deltaY = (int) (mLastMotionY - y);
                scrollBy(0, deltaY);
                mLastMotionY=y;
                break;
            case MotionEvent.ACTION_UP:
                final VelocityTracker velocityTracker = mVelocityTracker;
                velocityTracker.computeCurrentVelocity(1000);
                yV = (int) velocityTracker.getYVelocity();
                Debug.show("---velocityY---"+yV);
				View item=(View)getItemAtPosition(mposition);
				// Fling range is 0..(entry height - list height), floored at 0. E.g. 1500 - 800
				// gives 700. Velocity is negated because the content moves against the finger, and
				// 100 px of vertical overscroll is allowed.
				int maxYV=item.getMeasuredHeight()-getMeasuredHeight();
				maxYV=maxYV<0?0:maxYV;
				mOverScroller.fling(getScrollX(), getScrollY(), 0,-yV,
                        		0,0, 0, maxYV, 0,100);
				invalidate();
                if (mVelocityTracker != null) {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                mTouchState=TOUCH_STATE_REST;
            // UP falls through to CANCEL after recycling the tracker.
            case MotionEvent.ACTION_CANCEL:
            	mTouchState=TOUCH_STATE_REST;
            	break;
            // 6 is the value of ACTION_POINTER_UP with pointer index 0.
            case 6:
				Log.i("show font by myself-----", "show font by myself");
				((EngWindow)con).MychangeTextSize();
				break;
        }
        // Every event also reaches the item detector, so a horizontal fling on the entry can still
        // switch screens.
        itemgesture.onTouchEvent(event);
		return true;
	}
	
	
	@Override
    public void computeScroll() {
        // Each frame takes the scroller's next position and posts another invalidate until the
        // animation ends.
        if (mOverScroller.computeScrollOffset()) {
			scrollTo(mOverScroller.getCurrX(), mOverScroller.getCurrY());
            postInvalidate();
        }
    }
	

	
	/**
	 * Reporting no focused child keeps ListView from treating any child as holding focus.
	 */
	@Override
	public View getFocusedChild() {
		return null;
	}
	@Override
	public void dispatchWindowFocusChanged(boolean hasWFocus) {
		
	}
	private void ace_smoothScrollBy(int moveY, int speed) {
	}
	private int getMoveSpeed(int moveY) {
		return 0;
	}
	
	/**
	 * Returns -1 when the finger moved right (or down) from e1 to e2, 1 when it moved left (or
	 * up), and 0 for no movement or an unknown style. An upward vertical fling thus gives 1, the
	 * next entry.
	 */
	private int testDirection(MotionEvent e1,MotionEvent e2,int style){
		int direction=0;
		if(style==LeftAndRight){
			if(e1.getX()<e2.getX())
				direction=-1;
			else if(e1.getX()>e2.getX())
				direction=1;
			else{direction=0;Log.e("Scroll View", "Direction Error!");}
		}else if(style==TopAndBottom){
			if(e1.getY()<e2.getY())
			direction=-1;
			else if(e1.getY()>e2.getY())
			direction=1;
			else{direction=0;Log.e("Scroll View", "Direction Error!");}
		}
		else{
			direction=0;
			Log.e("Scroll View", "Fling Event Error!");
		}
		return direction;
	}
	
	/**
	 * Clears the current entry in the adapter, then steps forward by one entry or a whole screen,
	 * or back by one. Direction 0 moves nothing but still starts the loader thread.
	 */
	private void MoveTheScreen(int direction) {
		madapter.ClearItem(mposition);
		if(direction==WORD_OR_SCREEN_TO_NEXT){
			// E.g. with 50 items and 5 children, mposition 42 passes (47 < 48) and 43 shows the
			// bottom toast.
			if(mposition+getChildCount()<getAdapter().getCount()-1-1){
				int moveY=0;
				int step=1;
				moveY=((View)getItemAtPosition(mposition)).getMeasuredHeight()+1;
				if(getScrollY()!=0){
					scrollBy(0, 0-getScrollY());
				}
				// An entry taller than the list steps one entry. Otherwise the heights of the
				// visible-count entries from mposition are summed and focus jumps by the child
				// count.
				if(moveY>getMeasuredHeight())
					ace_smoothScrollBy(moveY, getMoveSpeed(moveY));
				else{
					int my=0;
					for(int i=0;i<getChildCount();i++){
						my+=((View)getItemAtPosition(mposition+i)).getMeasuredHeight();
					}
					my+=1;
					ace_smoothScrollBy(my, getMoveSpeed(my));
					step=getChildCount();
				}
				
				setSelection(mposition+step);
				invalidate();
			}else{
				mtoast.setText(R.string.bottomofdata);
				mtoast.show();
				return;
			}
		}
			
		else if(direction==WORD_OR_SCREEN_TO_PRE){
			if(mposition>0){
				 
				if(getScrollY()!=0){
					scrollBy(0, 0-getScrollY());
				}
				View prewordfactory=(View)getItemAtPosition(mposition-1);
				// A previous entry never laid out has height 0, so it is measured at an exact
				// width of 480 with unbounded height to get a real distance.
				if(prewordfactory.getMeasuredHeight()==0)
				{
					int w=480;
					int widthSpec = View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY);
					int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
					prewordfactory.measure(widthSpec, heightSpec);
				}
				int moveY=prewordfactory.getMeasuredHeight()+1;
				Log.i("num is:"+mposition,"height:"+moveY);
				ace_smoothScrollBy(0-moveY,getMoveSpeed(moveY));
				setSelection(mposition-1);
			}else{
				mtoast.setText(R.string.topofdata);
				mtoast.show();
				return;
			}
		}
		(loadingthread=new ItemBackGroudLoad(ACTIVE_LOAD)).start();
	}

	
	public void PageDown(){
		MoveTheFocusItem(1);
	}
		
	public void PageUp(){
		MoveTheFocusItem(-1);
	}
	
	/**
	 * Steps focus one entry down (1) or up (-1). At either end it shows a toast and returns
	 * without starting the loader.
	 */
	private void MoveTheFocusItem(int direction){
		madapter.ClearItem(mposition);
		if(direction==1){
			// Focus can advance only while below count - 2. E.g. with 10 items, 7 goes to 8 and 8
			// shows the bottom toast.
			if(mposition<getAdapter().getCount()-1-1){
				if(getScrollY()!=0){
					scrollBy(0, 0-getScrollY());
				}
				setSelection(mposition+1);
			}else{
				mtoast.setText(R.string.bottomofdata);
				mtoast.show();
				return;
			}
		}
		else if(direction==-1){
			if(mposition>0){
				View prewordfactory=(View)getItemAtPosition(mposition-1);
				if(prewordfactory.getMeasuredHeight()==0)
				{
					int w=480;
					int widthSpec = View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY);
					int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
					prewordfactory.measure(widthSpec, heightSpec);
				}
				int moveY=prewordfactory.getMeasuredHeight()+1;
				Log.i("num is:"+mposition,"height:"+moveY);
				if(getScrollY()!=0){
					scrollBy(0, 0-getScrollY());
				}
				ace_smoothScrollBy(0-moveY,getMoveSpeed(moveY));
				setSelection(mposition-1);
			}else{
				mtoast.setText(R.string.topofdata);
				mtoast.show();
				return;
			}
		}
		(loadingthread=new ItemBackGroudLoad(ACTIVE_LOAD)).start();
	}
	


	
	
	/**
	 * While LOCK is set, onInterceptTouchEvent intercepts nothing and the handler ignores loading
	 * messages.
	 */
	private void operationLock(){
		synchronized (thelock) {
			operlock=LOCK;
		}
	}
	private void operationUnLock(){
		synchronized (thelock) {
			operlock=UNLOCK;
			// Wakes any thread waiting on the object returned by getLockItem.
			thelock.notifyAll();
		}
	}
	
	public int getOperationState(){
		return operlock;
	}
	public Object getLockItem(){
		return thelock;
	}
	private int operlock=UNLOCK;
	private Object thelock=new Object();
	
	private static final int LeftAndRight=1;
	private static final int TopAndBottom=0;
	private static final int RESUME_LOAD=3;
	private static final int ACTIVE_LOAD=2;
	private static final int FIRST_START=1;
	public static final int WORD_OR_SCREEN_TO_NEXT=1;
	public static final int WORD_OR_SCREEN_TO_PRE=-1;
	private static final int LOAD_UNACTIVE_ITEM=1;
	LinearLayout mPopTitle;
	ExpViewAdapter madapter;
	Context con;
	private Thread loadingthread;
	private LoadingHandler loadinghandler;
	GestureDetector gesture;
	GestureDetector itemgesture;
	OnArabicListFocusChangeListener mfocusListener;
	Toast mtoast;
	
	
	public static interface OnMainFactoryListener{
		public void MainFactoryChanged(Arabic_ExpFactory newMainFactory) ;
		
	}
	
	/**
	 * FIRST comes from FirstSetPosition and NOT_FIRST from setSelection. Only the NOT_FIRST path
	 * also calls FocusChangedEnd.
	 */
	public static interface OnArabicListFocusChangeListener{
	final public static int NOT_FIRST = 2;
	final public static int FIRST = 1;
		public void FocusChangedStart(int oldPosition,int newPosition, int Style);
		public void FocusChangedEnd(int oldPosition,int newPosition);
		
	}
	/**
	 * Runs off the UI thread and posts LOAD_UNACTIVE_ITEM to the handler, which runs on the Looper
	 * of the thread that built the view. FIRST_START waits 2 seconds first.
	 */
	class ItemBackGroudLoad extends Thread{
		public int mstyle;
		public ItemBackGroudLoad(int style){
				mstyle=style;
			
		}
		@Override
		public void run(){
			if(mstyle==FIRST_START){
				try {
					sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			loadinghandler.sendEmptyMessage(LOAD_UNACTIVE_ITEM);
		}
		
	}
	/**
	 * Only onFling acts. The axis with the larger displacement wins, and the matching velocity
	 * must exceed the system minimum fling velocity. Vertical flings step focus and horizontal
	 * ones switch screens.
	 */
	class GestureListener extends GestureDetector.SimpleOnGestureListener{
		
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			
			return super.onDoubleTap(e);
		};
	
		@Override
		public boolean onDown(MotionEvent e) {
			
			return super.onDown(e);
		}
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			Log.i("onFling", "through");
			int listfactor=0;
			if(Math.abs(e1.getX()-e2.getX())>Math.abs(e1.getY()-e2.getY())){
				listfactor=LeftAndRight;
			}else
				listfactor=TopAndBottom;
			if((Math.abs(velocityY)>ViewConfiguration.get(con).getScaledMinimumFlingVelocity())
					&&(listfactor==TopAndBottom)){
				MoveTheFocusItem(testDirection(e1,e2,TopAndBottom));
			}
			else if((Math.abs(velocityX)>ViewConfiguration.get(con).getScaledMinimumFlingVelocity())
					&&(listfactor==LeftAndRight)){
				MoveTheScreen(testDirection(e1,e2,LeftAndRight));			
			}
			Log.i("onFling", "over");
			return true;
		}
		
		@Override
		public void onShowPress(MotionEvent e) {
			super.onShowPress(e);
		}
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			return false;
		}
		@Override
		public void onLongPress(MotionEvent e) {
			super.onLongPress(e);
		}
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return super.onSingleTapUp(e);
		} 
		
	}
	/**
	 * Reacts only to horizontal flings. It stops the OverScroller first so an unfinished fling
	 * does not keep scrolling the entry after the switch.
	 */
	class ListItemGestureListener extends GestureDetector.SimpleOnGestureListener{
		
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			Log.i("onFling", "test through");
			int listfactor=0;
			if(Math.abs(e1.getX()-e2.getX())>Math.abs(e1.getY()-e2.getY())){
				listfactor=LeftAndRight;
			}else
				listfactor=TopAndBottom;
				if((Math.abs(velocityX)>ViewConfiguration.get(con).getScaledMinimumFlingVelocity())
					&&(listfactor==LeftAndRight)){
				Log.i("", "test");
				mOverScroller.abortAnimation();
				mOverScroller.forceFinished(true);
				MoveTheScreen(testDirection(e1,e2,LeftAndRight));
				
			}
			Log.i("onFling", "test over");
			return true;
		}
		
	}
	
	private OnScrollListener onScrollListener=new OnScrollListener(){
		@Override
		public void onScroll(AbsListView view,
				int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
		@Override
		public void onScrollStateChanged(AbsListView arg0, int arg1) {
		}
	};

	class LoadingHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case LOAD_UNACTIVE_ITEM:
				// Loading messages that arrive while the operation lock is held are dropped.
				if(operlock==LOCK)
					break;
				if(mfocusListener!=null){
				}
				break;
			}
		}
		
	}
	

	private static class Debug {
		public static final boolean scroll = true;
		public static final boolean onintercept = true;
		public static final boolean ontouch = true;
		static final String intercept = "onInterceptTouchEvent";
		static final String touch = "onTouchEvent";
		static final String listscroll = "isListViewScroll";
		static int show(String move) {
			return 0;
		}
	}
}
