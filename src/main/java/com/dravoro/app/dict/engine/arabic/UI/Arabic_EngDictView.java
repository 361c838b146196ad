/*
 * A WebView-based dictionary entry view that sits inside an Arabic_ListItem row and resizes itself
 * to fit its content. setRealHeight posts a fixed height to a handler on the looper given at
 * construction. That handler sets the layout height, asks the row's list view to refresh, and half
 * a second later restores wrap-content. Text selection goes through SelfSelectActionModeCallback,
 * which receives the hidden framework WebView provider obtained by reflection. onLayout finishes
 * row setup once the inherited ispagefinished flag is set, and destroy drops the references to the
 * row, window and progress bar.
 */
package com.dravoro.app.dict.engine.arabic.UI;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ActionMode;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravoro.app.dict.engine.launch.EngWindow;
import com.dravoro.app.dict.engine.views.EngDictView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Arabic_EngDictView extends EngDictView {
    private SelfSelectActionModeCallback selfSelectActionModeCallback;
    /**
     * Row that hosts this view; set by setpriVIew and used for its factory, list view and first
     * child during layout and redraw.
     */
    private Arabic_ListItem item_ptr;
	private ProgressBar mBar;
    private int viewid;
    private static final int REDRAW = 0x01;
    private static final int RESET_PARAMS = 0x02;
    /**
     * Set by the first setRefreshFlag call and cleared by onLayout after it reruns OnInit; while
     * it is true, further setRefreshFlag calls do nothing.
     */
    private boolean refresh_flag=false;
    private EngWindow mWindow;
    /**
     * Looper for the redraw handler; only the constructor taking a Looper assigns it, so
     * setRealHeight depends on that constructor having been used.
     */
    Looper mainLooper;

    public Arabic_EngDictView(EngWindow mWindow) {
        super(mWindow);
    }
    public Arabic_EngDictView(EngWindow mWindow,int id,TextView txtWord,Looper looper){
        super(mWindow);
        viewid=id;
        mainLooper =looper;
        this.mWindow = mWindow;
    }

    public Arabic_EngDictView(EngWindow mWindow, AttributeSet set) {
        super(mWindow);
    }

    public Arabic_EngDictView(EngWindow mWindow, AttributeSet set, 
            int i) {
        super(mWindow);
    }

    /**
     * Casts the given view, so it must be an Arabic_ListItem.
     */
    public void setpriVIew(View item) {
        item_ptr = (Arabic_ListItem)item;
    }

    public Arabic_ListItem getace_ListItem() {
        return item_ptr;
    }
    public int getviewid(){return viewid;}
    public void setWaitBar(ProgressBar bar){
    	mBar=bar;
    }
    /**
     * Needs setWaitBar to have run first, and not destroy since, because destroy clears mBar.
     */
    public void setWaitBarVisiable(int i){
    	mBar.setVisibility(i);
    }
    public View getWaitBar(){
    	return mBar;
    }
    /**
     * Replaces the caller's callback with a fresh SelfSelectActionModeCallback on every call,
     * wired to this view and its hidden WebView provider, which may be null when the reflection
     * lookup fails.
     */
    @Override
    public ActionMode startActionMode(ActionMode.Callback callback) {
        System.out.println("SubWebView.startActionMode()");
        selfSelectActionModeCallback = new SelfSelectActionModeCallback();
        Object objWebViewProvider = getWebViewProviderObject(this);
        selfSelectActionModeCallback.setWebView(objWebViewProvider,this);
        return super.startActionMode(selfSelectActionModeCallback);
    }
    
    public SelfSelectActionModeCallback getActionModeCallback() {
        return selfSelectActionModeCallback;
    }
    
    public interface MarkState {
        int NO_MARK = 1;
        int HAVE_MARK = 2;
        int getMarkState();
    }
    /**
     * Reports NO_MARK until an action mode has started, then defers to the most recent callback.
     */
    public int getMarkState() {
        if (selfSelectActionModeCallback == null) {
            return MarkState.NO_MARK;
        }
        return selfSelectActionModeCallback.getMarkState();
    }
    
    // Walks up to the framework WebView class and calls its hidden getWebViewProvider()
    public static Object getWebViewProviderObject(WebView webView){
        Object objWebViewProvider = null;
        Method method = null;
        Class cls = webView.getClass();
        // Stops at the first ancestor whose name ends in .WebView, because getDeclaredMethod only
        // sees methods declared on that exact class; for this view the loop climbs past
        // EngDictView.
        while (cls != null && !cls.getName().endsWith(".WebView") ) {
            cls = cls.getSuperclass();
        }
        if (cls == null) {
            return null;
        }
        try {
            method = cls.getDeclaredMethod("getWebViewProvider");
        } catch (NoSuchMethodException e1) {
            e1.printStackTrace();
            return null;
        }
        if (method != null) {
            method.setAccessible(true);
            // A failed call returns null or leaves the result null, so callers get null instead of
            // an exception.
            try {
                objWebViewProvider = method.invoke(webView);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                return null;
            } catch (InvocationTargetException e) {
                e.printStackTrace();
                return null;
            }
        }
        return objWebViewProvider;
    }
    
    /**
     * Invokes selectionDone as declared on the provider's own class; getDeclaredMethod will not
     * find a version that is only inherited from a superclass. A null provider just prints a
     * message.
     */
    public static void selectionDone(Object objWebViewProvider) {
        if (objWebViewProvider != null) {
            Method method = null;
            Class cls = objWebViewProvider.getClass();
            try {
                method = cls.getDeclaredMethod("selectionDone");
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                method = null;
            }
            if (method != null) {
                method.setAccessible(true);
                try {
                    method.invoke(objWebViewProvider);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
                System.out.println("webview selectionDone successed");
            }
        } else {
            System.out.println("webview provider is null");
        }
    }

    /**
     * Applies heights on the looper it is built with. REDRAW carries the target height in msg.obj
     * and acts only when it differs from the current height; RESET_PARAMS returns the height to
     * WRAP_CONTENT.
     */
    private class ReDrawWebView extends Handler {
        public ReDrawWebView(Looper mainLoop) {
            super(mainLoop);
        }
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
            case REDRAW:
                int h=(Integer)msg.obj;
                if(getHeight()!= h){
                    ViewGroup.LayoutParams billLayout = getLayoutParams();
                    Log.i("handler"+billLayout.height+" | "+Arabic_EngDictView.this.getHeight(),""+msg.obj);
                    billLayout.height = h;
                    setLayoutParams(billLayout);
                    Arabic_EngDictView.this.invalidate();
                    // Lets the list view resize its main item to the same height; skipped when no
                    // row is attached.
                    if(item_ptr!=null){
                       item_ptr.getFactory().getListView().RefreshMainItem(h); 
                    }
                }
               break;
            case RESET_PARAMS:               
                ViewGroup.LayoutParams newParams=Arabic_EngDictView.this.getLayoutParams();  
                newParams.height=ViewGroup.LayoutParams.WRAP_CONTENT;
                Arabic_EngDictView.this.setLayoutParams(newParams);
               break;
           }
        }
     }

    /**
     * Each call builds a new handler and queues two messages: REDRAW with realHeight plus 43, then
     * RESET_PARAMS after 500 ms. For realHeight 200 the view is set to 243 pixels and goes back to
     * wrap-content half a second later.
     */
    public void setRealHeight(int realHeight) {
        synchronized(this){
            Log.i("function:"+this.getLayoutParams().height+" | "+this.getHeight(),""+realHeight);
            ReDrawWebView RedrawHandler=new ReDrawWebView(mainLooper);
            Message msg=RedrawHandler.obtainMessage(REDRAW, realHeight+43);
            RedrawHandler.sendMessage(msg);         
            RedrawHandler.sendEmptyMessageDelayed(RESET_PARAMS, 500);
        }
     }

    public void setRefreshFlag(boolean flag){
    	if(!refresh_flag){
    	    loadUrl("javascript:OnInit()");
    	    refresh_flag = true;
    	}
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        // Runs only when the laid-out height exceeds 5 pixels and a page has finished, and clears
        // ispagefinished so later layouts skip this block until the next page finishes.
        if(bottom-top >5&&ispagefinished){
            Debug.show("pass onLayout:"+viewid);
            ispagefinished = false;
            if(item_ptr != null){
                Arabic_ExpFactory factory = item_ptr.getFactory();
                factory.getBlank().setVisibility(View.GONE);
                
                if(refresh_flag){
	            	loadUrl("javascript:OnInit()");
	            	refresh_flag=false;
	            }
               
                // Extends the row's first child down to this view's bottom edge.
                View v = item_ptr.getChildAt(0);
                v.layout(v.getLeft(), v.getTop(), v.getRight(),this.getBottom());
                // Hides the title only when the row belongs to the window's main factory.
                if(factory == mWindow.getMainFactory()){
                    item_ptr.setTitle(Arabic_ListItem.HIDE_TITLE);
                }
	        }
        }
        super.onLayout(changed, left, top, right, bottom);
    }
    /**
     * Clears held references before the WebView is destroyed; getWaitBar and getace_ListItem
     * return null afterwards.
     */
    @Override
    public void destroy(){
        Debug.show("Destroy"+viewid);
        this.removeAllViews();
        mBar=null;
        item_ptr=null;
        mWindow =null;
        super.destroy();
    }
  	@Override
  	protected void finalize() throws Throwable {
		Debug.show("!!!EngDictView finalize!"+viewid);
		super.finalize();
	}
  	
  	/**
  	 * Forwards messages to DebugFlags.DebugInfo, tagged with this class.
  	 */
  	private static class Debug{
  	    static int show(String string){
  	        return DebugFlags.DebugInfo(Arabic_EngDictView.class, string);
  	    }
  	}
}
