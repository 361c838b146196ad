/*
 * A FrameLayout list row that links a dictionary view to an Arabic_ExpFactory and to an
 * Arabic_ListView. Its id doubles as the list position used by setThisForFocus, and setTitle
 * passes title visibility on to the factory.
 */
package com.dravoro.app.dict.engine.arabic.UI;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class Arabic_ListItem extends FrameLayout {
    private Arabic_ExpFactory mfactory ;
    private Arabic_ListView mlist;
    /**
     * Row id set by setItemID and used as the list position when this row asks to be selected.
     */
    private int myid;
    
    public static final int HIDE_TITLE =0x01; 
    public static final int SHOW_TITLE =0x02; 

	public Arabic_ListItem(Context context) {
        super(context);
    }
	
	public Arabic_ListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Arabic_ListItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public void setFactory(Arabic_ExpFactory factory){
        mfactory = factory;
    }
    
    public Arabic_ExpFactory getFactory(){
        return mfactory;
    }
    
    public void setListView(Arabic_ListView listview){
        mlist = listview;
    }
    
    public Arabic_ListView getListView(){
        return mlist;
    }
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
    	super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    
    /**
     * Drops the factory and list references, so setThisForFocus does nothing afterwards and
     * setTitle needs setFactory to be called again.
     */
    public void destroy(){
        Debug.show("destroy listitem"+myid);
        this.removeAllViews();
        mfactory = null;
        mlist = null;
    }
    
    public void setItemID(int id){
        myid = id;
    }
    
    public int getItemID(){
        return myid;
    }
    
    /**
     * Selects this row in the list by its id; skipped when no list view is attached.
     */
    public void setThisForFocus(){
        if(mlist != null){
            mlist.setSelection(myid);
        }
    }
    
    @Override
    protected void finalize() throws Throwable {
    	Debug.show("passed the finalize"+myid);
    	super.finalize();
    }
    
    /**
     * Any value other than SHOW_TITLE hides the title; needs a factory set through setFactory.
     */
    public void setTitle(int swich){
    	if(swich == SHOW_TITLE){
    		this.getFactory().isSetTitleShow(true);
    	}else{
    		this.getFactory().isSetTitleShow(false);
    	}
    }
    
    /**
     * Forwards messages to DebugFlags.DebugInfo, tagged with this class.
     */
    private static class Debug{
        static int show(String str){
            return DebugFlags.DebugInfo(Arabic_ListItem.class,str);
        }
    }
}
