/*
 * A Button that always reports itself as focused, so its text keeps scrolling as a marquee.
 * superIsFocused still returns the real focus state.
 */
package com.dravoro.view.crosssearchwin.tools;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.Button;

public class MarqueeButton extends Button {  
	  
	  public MarqueeButton(Context context) {  
	    super(context);  
	  }  
	    
	  public MarqueeButton(Context context, AttributeSet attrs) {  
	    super(context, attrs);  
	  }  
	    
	  @Override  
	  protected void onFocusChanged(boolean focused, int direction,  
	      Rect previouslyFocusedRect) {  
	    // 只有focuse==true的时候，TextView才会滚动  
	    super.onFocusChanged(true, direction, previouslyFocusedRect);  
	  }  
	    
	  public boolean superIsFocused() {  
	    return super.isFocused();  
	  }  
	    
	  @Override  
	  public boolean isFocused() {  
	    // 为了让TextView一直处于focuse的状态  
	    return true;  
	  }  
}
