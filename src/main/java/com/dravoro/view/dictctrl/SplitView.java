/*
 * A two-pane container that places a first and second view side by side or stacked, split by a
 * draggable divider. It stacks two LinearLayouts in a FrameLayout: the back one holds the real
 * panes with a blank gap, and the front one holds invisible placeholders around the visible
 * divider. Both rows share the same LayoutParams objects, so one weight change resizes them
 * together. Dragging moves the divider directly; on release the position becomes new weights and
 * the listener is told. A bit state can take either pane out of the rows.
 */
package com.dravoro.view.dictctrl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SplitView extends FrameLayout{

	/**
	 * Bit flags that may be OR-ed together into the value passed to setState.
	 */
	public final static int DISABLE_FIRST = 0x1;
	public final static int DISABLE_SECOND = 0x2;
	/**
	 * Values of mOrentation; setOrentation maps them onto the LinearLayout orientations of both
	 * rows.
	 */
	public final static int HORIZONTAL = 0;
	public final static int VERTICAL = 1;

	/**
	 * Divider thickness in dp, turned into pixels by dip2px when the shared divider params are
	 * built.
	 */
	private final static int DEFAULT_DIVIDER_WIDTH = 15;
	private SplitTouch mSplitTouch;
	private int mState;
	private int mOrentation;
	/**
	 * Bounds on the location rate (second weight divided by first weight); the default maximum
	 * leaves the rate with no upper limit.
	 */
	private float mMinLocationRate = 0;
	private float mMaxLocationRate = Float.MAX_VALUE;
	/**
	 * Back row with the visible content, drawn first.
	 */
	private LinearLayout mBackgroundFrame;     
	/**
	 * Front row drawn over the back row; its placeholders keep the divider at the same offset as
	 * the gap in the back row.
	 */
	private LinearLayout mForegroundFrame;     
	private View mFirstView;		// visible
	private View mSecondView;	// visible
	private View mDivider;		// visible
	private View mBackgroundDivider;	// invisible
	private View mInvisibleFirstView;	// invisible
	private View mInvisibleSecondView;	// invisible
	
	/**
	 * Each of these objects is added to both rows, so a weight or size change on one object moves
	 * both rows together.
	 */
	private LinearLayout.LayoutParams mFirstParams;
	private LinearLayout.LayoutParams mSecondParams;
	private LinearLayout.LayoutParams mDividerParams;

	public SplitView(Context context) {
		super(context);
		initial(context);
	}
	
	public SplitView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initial(context);
	}

	@SuppressLint("ClickableViewAccessibility")
	private void initial(Context context){
		// initial background
		mBackgroundFrame = new LinearLayout(context);
		
		// Placeholder text panes stay until setFirstView or setSecondView replaces them.
		mFirstView = new TextView(context); 
		((TextView)mFirstView).setText("FIRST");
		mFirstParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		mFirstParams.weight = 1;
		mBackgroundFrame.addView(mFirstView,mFirstParams);
		
		mBackgroundDivider = new View(context);
		mBackgroundDivider.setVisibility(INVISIBLE);
		mDividerParams  = new LinearLayout.LayoutParams(dip2px(DEFAULT_DIVIDER_WIDTH),LinearLayout.LayoutParams.MATCH_PARENT);
		mBackgroundFrame.addView(mBackgroundDivider,mDividerParams);
		
		mSecondView = new TextView(context); 
		((TextView)mSecondView).setText("SECOND");
		mSecondParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		mSecondParams.weight = 1;
		mBackgroundFrame.addView(mSecondView,mSecondParams);
		
		// initial foreground
		mForegroundFrame = new LinearLayout(context);
		
		// invisible first view
		mInvisibleFirstView = new View(context);
		mInvisibleFirstView.setVisibility(INVISIBLE);
		mForegroundFrame.addView(mInvisibleFirstView,mFirstParams);
		
		// divider
		mDivider = new Button(context);
		mForegroundFrame.addView(mDivider,mDividerParams);
		
		// invisible second view
		mInvisibleSecondView = new View(context);
		mInvisibleSecondView.setVisibility(INVISIBLE);
		mForegroundFrame.addView(mInvisibleSecondView,mSecondParams);
		
		// The front row is added last so it draws on top and is hit-tested first, letting the
		// divider get touches over the content.
		addView(mBackgroundFrame);
		addView(mForegroundFrame);
		
		mSplitTouch = new SplitTouch();
		mDivider.setOnTouchListener(mSplitTouch);
	}
	
	public View getFirstView() {
		return mFirstView;
	}

	public void setFirstView(View firstView) {
		// check enable
		if((mState & DISABLE_FIRST) == 0){
			mBackgroundFrame.removeAllViews();
			mFirstView = firstView;
			// add first view
			mBackgroundFrame.addView(firstView,mFirstParams);
			
			if((mState & DISABLE_SECOND) == 0){
				// add divider
				mBackgroundFrame.addView(mBackgroundDivider,mDividerParams);
				// add second view
				mBackgroundFrame.addView(mSecondView,mSecondParams);
			}
		}
		else{
			mFirstView = firstView;
		}
	}

	public View getSecondView() {
		return mSecondView;
	}

	public void setSecondView(View secondView) {
		// check enable
		if((mState & DISABLE_SECOND) == 0){
			// Removing then appending keeps the second view last in the back row.
			mBackgroundFrame.removeView(mSecondView);
			mSecondView = secondView;
			mBackgroundFrame.addView(mSecondView,mSecondParams);
			
		}
		else{
			mSecondView = secondView;
		}
	}

	public View getDivider() {
		return mDivider;
	}
	
	/**
	 * Returns null while the second pane is disabled, because setState has removed the divider
	 * from the front row.
	 */
	public View getDividerIfExist() {
		if((mState & DISABLE_SECOND) == 0){
			return mDivider;
		}
		else{
			return null;
		}
	}

	public void setDivider(View divider, LinearLayout.LayoutParams params) {
		// check enable
		if((mState & (DISABLE_FIRST | DISABLE_SECOND)) == 0){
			mForegroundFrame.removeView(mInvisibleSecondView);
			mForegroundFrame.removeView(mDivider);
			
			mDivider = divider;
			if(params != null){
				mDividerParams = params;
			}
			mForegroundFrame.addView(mDivider,mDividerParams);
			
			mForegroundFrame.addView(mInvisibleSecondView,mSecondParams);
			
			mDivider.setOnTouchListener(mSplitTouch);
			
			mBackgroundFrame.removeView(mSecondView);
			mBackgroundFrame.removeView(mBackgroundDivider);
			mBackgroundFrame.addView(mBackgroundDivider,mDividerParams);
			mBackgroundFrame.addView(mSecondView,mSecondParams);
		}
		else{
			mDivider = divider;
			if(params != null){
				mDividerParams = params;
			}
		}
	}

	public int getState() {
		return mState;
	}

	/**
	 * Each pane's bit is compared old against new. Enabling the first pane rebuilds both rows,
	 * second pane included, so the second-pane enable branch is skipped when the first pane was
	 * re-enabled in the same call. The field updates last because every branch reads the old
	 * state.
	 */
	public void setState(int state) {
		// first view
		if((mState & DISABLE_FIRST) == 0 && (state & DISABLE_FIRST) != 0){
			// from enable, to disable
			mBackgroundFrame.removeView(mFirstView);
			mBackgroundFrame.removeView(mBackgroundDivider);
			
			mForegroundFrame.removeView(mInvisibleFirstView);
			mForegroundFrame.removeView(mDivider);
		}
		else if((mState & DISABLE_FIRST) != 0 && (state & DISABLE_FIRST) == 0){
			// from disable, to enable
			mBackgroundFrame.removeAllViews();
			mForegroundFrame.removeAllViews();

			// add first view
			mBackgroundFrame.addView(mFirstView,mFirstParams);
			mForegroundFrame.addView(mInvisibleFirstView,mFirstParams);
			
			if((state & DISABLE_SECOND) == 0){
				// add divider
				mBackgroundFrame.addView(mBackgroundDivider,mDividerParams);
				mForegroundFrame.addView(mDivider,mDividerParams);
				
				// add second view
				mBackgroundFrame.addView(mSecondView,mSecondParams);
				mForegroundFrame.addView(mInvisibleSecondView,mSecondParams);
			}
		}
		
		// second view
		if((mState & DISABLE_SECOND) == 0 && (state & DISABLE_SECOND) != 0){
			// from enable, to disable
			mBackgroundFrame.removeView(mSecondView);
			mBackgroundFrame.removeView(mBackgroundDivider);
			
			mForegroundFrame.removeView(mInvisibleSecondView);
			mForegroundFrame.removeView(mDivider);
		}
		else if((mState & DISABLE_SECOND) != 0 && (state & DISABLE_SECOND) == 0
				&& ((mState & DISABLE_FIRST) == 0 || (state & DISABLE_FIRST) != 0)){
			// from disable, to enable
			if((state & DISABLE_FIRST) == 0){
				// add divider
				mBackgroundFrame.addView(mBackgroundDivider,mDividerParams);
				// The divider goes back only while the first pane is enabled; with a lone second
				// pane there is nothing to split.
				mForegroundFrame.addView(mDivider,mDividerParams);
			}
			
			// add second view
			mBackgroundFrame.addView(mSecondView,mSecondParams);
			mForegroundFrame.addView(mInvisibleSecondView,mSecondParams);
		}
		
		mState = state;
	}

	public int getOrentation() {
		return mOrentation;
	}

	public void setOrentation(int orentation) {
		int orientation;
		mOrentation = orentation;
		if(orentation == SplitView.HORIZONTAL){
			// horizontal
			orientation = LinearLayout.HORIZONTAL;
			// Swaps thickness and length so the divider stays thin across the split axis; for
			// example width 45, height MATCH_PARENT becomes width MATCH_PARENT, height 45 when
			// vertical.
			if(mDividerParams.width == LinearLayout.LayoutParams.MATCH_PARENT){
				mDividerParams.width = mDividerParams.height;
				mDividerParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
			}
		}
		else{
			// vertical
			orientation = LinearLayout.VERTICAL;
			if(mDividerParams.height == LinearLayout.LayoutParams.MATCH_PARENT){
				mDividerParams.height = mDividerParams.width;
				mDividerParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
			}
		}
		mForegroundFrame.setOrientation(orientation);
		mBackgroundFrame.setOrientation(orientation);
	}
	
	/**
	 * Panes are MATCH_PARENT, so LinearLayout measures each at full size and takes the overflow
	 * back in proportion to weight; the larger weight gets the smaller pane. With a row of 1000,
	 * divider 40 and rate 2, the overflow is 1040, so the first pane is about 1000 minus 347 = 653
	 * and the second about 307.
	 */
	public void setLocationRate(float locationRate){
		if(locationRate > mMaxLocationRate){
			locationRate = mMaxLocationRate;
		}
		else if(locationRate < mMinLocationRate){
			locationRate = mMinLocationRate;
		}
		mFirstParams.weight = 1;
		mSecondParams.weight = locationRate;
		mBackgroundFrame.requestLayout();
		mForegroundFrame.requestLayout();
	}
	
	public float getLocationRate(){
		// Gives the ratio set by setLocationRate or by a drag release; the default 1 and 1 means
		// equal panes.
		return mSecondParams.weight/mFirstParams.weight;
	}

	public float getMinLocationRate() {
		return mMinLocationRate;
	}

	/**
	 * A minimum above the maximum is pulled down to it, and the current split is moved if it now
	 * lies below.
	 */
	public void setMinLocationRate(float minLocationRate) {
		if(minLocationRate > mMaxLocationRate){
			minLocationRate = mMaxLocationRate;
		}
		mMinLocationRate = minLocationRate;
		
		// change location
		if(getLocationRate() < minLocationRate){
			setLocationRate(minLocationRate);
		}
	}

	public float getMaxLocationRate() {
		return mMaxLocationRate;
	}

	public void setMaxLocationRate(float maxLocationRate) {
		if(maxLocationRate < mMinLocationRate){
			maxLocationRate = mMinLocationRate;
		}
		mMaxLocationRate = maxLocationRate;
		
		// change location
		if(getLocationRate() > maxLocationRate){
			setLocationRate(maxLocationRate);
		}
	}

	/**
	 * Holds the divider bounds of the last move between events, so a release uses the position
	 * from the most recent move, even one from an earlier gesture.
	 */
	private class SplitTouch implements OnTouchListener{
		// record left,top,right,bottom of views -- result
		int ldist, rdist, tdist, bdist;
		//temp coordinate
		int lastX,lastY;
	
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			final int action = event.getAction();
			int x, y;
			int[] position = new int[2];
			// Raw screen coordinates minus this view's screen position give touch coordinates
			// relative to the split view.
			getLocationOnScreen(position);
			x = (int) event.getRawX() - position[0];
			y = (int) event.getRawY() - position[1];
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				lastX = x;
				lastY = y;
				break;
			case MotionEvent.ACTION_MOVE:
				// max locations
				int greaterWidth = mBackgroundFrame.getWidth();
				float dividerHalfWidth = mDivider.getWidth()/2;
				// Drag limit from the minimum rate; with width 1000, min 0.25 and divider 40 this
				// is 1000 × 0.25 / 1.25 + 20 = 220. Integer halving drops the odd pixel of the
				// divider size.
				int maxLeftLocation = (int) ((greaterWidth * mMinLocationRate)/(mMinLocationRate+1) + dividerHalfWidth);
				// With the default maximum the float product overflows to infinity for any row
				// wider than one pixel, and the int cast yields Integer.MAX_VALUE, so only the
				// row-edge clamp below applies.
				int maxRightLocation = (int) ((greaterWidth * mMaxLocationRate)/(mMaxLocationRate+1) + dividerHalfWidth);
				
				int maxTopLocation, maxBottomLocation;
				int greaterHeight = mBackgroundFrame.getHeight();
				dividerHalfWidth = mDivider.getHeight()/2;
				maxTopLocation = (int) ((greaterHeight * mMinLocationRate)/(mMinLocationRate+1) + dividerHalfWidth);
				maxBottomLocation = (int) ((greaterHeight * mMaxLocationRate)/(mMaxLocationRate+1) + dividerHalfWidth);
				
				// the change value of left and top
				int lenl = 0, lent = 0;
				// split horizontal
				if(mOrentation == HORIZONTAL){
					// The divider follows the finger only while the finger is strictly inside the
					// limits; outside them the step is zero and the divider holds still.
					if(x > maxLeftLocation && x < maxRightLocation){
						lenl = x - lastX;
					}
				}
				// split vertical
				else{
					if(y > maxTopLocation && y < maxBottomLocation){
						lent = y - lastY;
					}
				}

				// new bounds of the divider
				ldist = v.getLeft() + lenl;
				tdist = v.getTop() + lent;
				rdist = v.getRight() + lenl;
				bdist = v.getBottom() + lent;
				
				// split horizontal
				if(mOrentation == HORIZONTAL && ldist < maxLeftLocation){
					// Clamping keeps the divider's size by moving both edges together; the rate
					// limit applies only along the split axis, the row edge on the other axis.
					ldist = maxLeftLocation;
					rdist = maxLeftLocation + v.getWidth();
				}
				// keep inside the frame
				else if(ldist < 0){
					ldist = 0;
					rdist = 0 + v.getWidth();
				}
				
				// split horizontal
				if(mOrentation == HORIZONTAL && rdist > maxRightLocation){
					rdist = maxRightLocation;
					ldist = maxRightLocation - v.getWidth();
				}
				// keep inside the frame
				else if(rdist > greaterWidth){
					rdist = greaterWidth;
					ldist = greaterWidth - v.getWidth();
				}
				
				// split vertical
				if(mOrentation == VERTICAL && tdist < maxTopLocation){
					tdist = maxTopLocation;
					bdist = maxTopLocation + v.getHeight();
				}
				// keep inside the frame
				else if(tdist < 0){
					tdist = 0;
					bdist = 0 + v.getHeight();
				}
				
				// split vertical
				if(mOrentation == VERTICAL && bdist > maxBottomLocation){
					bdist = maxBottomLocation;
					tdist = maxBottomLocation - v.getHeight();
				}
				// keep inside the frame
				else if(bdist > greaterHeight){
					bdist = greaterHeight;
					tdist = greaterHeight - v.getHeight();
				}
				
				// assign routine
				v.layout(ldist, tdist, rdist, bdist);
				// The reference point advances only after layout, so the next move measures its
				// step from this event.
				lastX = x;
				lastY = y;
				v.postInvalidate();
				break;
			case MotionEvent.ACTION_UP:
				// Turns the divider offset into weights that sum to row size plus divider size, so
				// each pane ends up row size minus its weight. Width 1000, divider 40, ldist 300:
				// first weight 700, second 340, rate 340/700; panes come out 300 and 660. An
				// offset of exactly zero changes nothing.
				if(ldist != 0 && mOrentation == HORIZONTAL){
					float primDividerHalfWidth = mDivider.getWidth();
					float oldRate = mSecondParams.weight / mFirstParams.weight;
					mFirstParams.weight = mBackgroundFrame.getWidth() -  ldist;
					mSecondParams.weight = ldist + primDividerHalfWidth;
					float newRate = mSecondParams.weight / mFirstParams.weight;
					mBackgroundFrame.requestLayout();
					mForegroundFrame.requestLayout();		
					
					if(mListener != null){
						mListener.onSplitChanged(oldRate, newRate, SplitView.this);
					}
				}
				if(tdist !=0 && mOrentation == VERTICAL){
					float primDividerHalfWidth = mDivider.getHeight();
					float oldRate = mSecondParams.weight / mFirstParams.weight;
					mFirstParams.weight = mBackgroundFrame.getHeight() -  tdist;
					mSecondParams.weight = tdist + primDividerHalfWidth;
					float newRate = mSecondParams.weight / mFirstParams.weight;
					mBackgroundFrame.requestLayout();
					mForegroundFrame.requestLayout();		
					
					if(mListener != null){
						mListener.onSplitChanged(oldRate, newRate, SplitView.this);
					}
				}
				break;
			}
			// Returning false leaves the event to the divider itself, so moves and the release
			// arrive only when that view takes the down event, as a clickable Button does.
			return false;
		}
	}

	/**
	 * Called after a drag release changes the weights, with the ratios before and after and this
	 * split view.
	 */
	public interface OnSplitChangedListener{
		public void onSplitChanged(float oldRate,float newRate,View view);
	}
	
	private OnSplitChangedListener mListener;
	public void setOnSplitChangedListener(OnSplitChangedListener l){
		mListener =  l;
	}
	
	/**
	 * Rounds to the nearest pixel; 15 dp at density 2.75 gives 41.25 + 0.5, cast to 41.
	 */
	private final int dip2px(float dpValue) {
		final float scale = getContext().getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
