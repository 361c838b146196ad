/*
 * Extends the bridge so that state keys starting with '#' or '$' are computed by the current
 * dictionary model's translator; other keys go to the base preferences lookup. The computation is
 * posted to the view's thread. The calling bridge thread then polls the shared available flag and
 * reads the result from retString. The model list comes from the view factory when one was given,
 * otherwise from the window, which both constructors get by casting the context to EngWindow.
 */
package com.dravoro.app.dict.engine.common;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.dravoro.app.dict.engine.launch.EngWindow;
import com.dravoro.app.dict.engine.models.EngineModel;
import com.dravoro.app.dict.engine.views.EngDictView;
import com.dravoro.app.dict.engine.views.ExpViewFactory;

import java.util.ArrayList;

public class EngineJSInterface extends DictJSInterface {
	private EngWindow mWindow = null;
	private ExpViewFactory mCurViewFactory = null;
	private boolean available = true;
	private String retString;
	/**
	 * Poll limit: up to 2000 sleeps of 1 ms each, so at least about two seconds per wait.
	 */
	private final int MAX_CNT_TIMEOUT = 2000;
	public EngineJSInterface(WebView view, Context context)
	{
		super(view, context);
		mWindow = (EngWindow)mContext;
	}
	public EngineJSInterface(WebView view, Context context, ExpViewFactory mCurViewFactory)
	{
		super(view, context);
		mWindow = (EngWindow)mContext;
		this.mCurViewFactory = mCurViewFactory;
	}
	@JavascriptInterface
	public String updateVal(final String type)
	{
		boolean acquired = false;
		try {
			mSem.acquire();
			acquired = true;
			// For keys without the prefix, the count is dropped before delegating, because the
			// base form takes its own count.
			if(!type.startsWith("#") && !type.startsWith("$"))
	    	{
				mSem.release();
				acquired = false;
				return super.updateVal(mView, type);
	    	}
			int i;
			// Waits for an earlier call's posted task to free available; if it does not, "" is
			// returned and nothing is posted.
			for(i = MAX_CNT_TIMEOUT; !available && i > 0; i--)
			{
				try {
					Thread.sleep(1);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			if(i <= 0)
			{
			    mSem.release();
				return new String("");
			}
			available = false;
			// With no parent or grandparent, the flag is reset and retString cleared, but the task
			// is still posted below.
			if(mView.getParent() == null || mView.getParent().getParent() == null)
			{
				available = true;
				retString = "";
			}
			mView.post(new Runnable(){
	
				@Override
				public void run() {
					try {
						ArrayList<EngineModel> dataModelList;
						int mainDataModelID;
						if(null != mCurViewFactory)
						{
							dataModelList = mCurViewFactory.getDataModelList();
							mainDataModelID = mCurViewFactory.getMainDataModelID(); 
						}
						else
						{
							dataModelList = mWindow.getDataModelList();
							mainDataModelID = mWindow.getMainDataModelID();
						}
						// If no model has the main ID, the result is "".
						EngineModel currentModel = (EngineModel)DealList.findElementById(
								dataModelList,
								mainDataModelID);
						if(null == currentModel)
							retString = "";
						else
							retString = currentModel.getTranslator().translateVar(mWindow, type, dataModelList, mainDataModelID);
						// The flag is set only after retString has been written, and the waiting
						// thread reads retString after it sees the flag.
						available = true;
					}
					catch (Exception e) {
						e.printStackTrace();
						retString = "";
						available = true;
					}
				}
				
			});
			for(i = MAX_CNT_TIMEOUT; !available && i > 0; i--)
			{
				try {
					Thread.sleep(1);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// On timeout the caller gets "" even if the posted task later completes.
			if(i <= 0)
				retString = "";
			mSem.release();
			return retString;
		}
		catch(Exception e) {
			e.printStackTrace();
			available = true;
			if(acquired)
				mSem.release();
			return new String("");
		}
	}
	@JavascriptInterface
	public String getVerByName( String dictHeadName)
	{
		// Both Exception and Error are caught, so any failure, including a missing model, returns
		// "".
		try {
			EngineModel currentModel;
			if(null != mCurViewFactory)
			{
				currentModel = (EngineModel)DealList.findElementById(
						mCurViewFactory.getDataModelList(),
						mCurViewFactory.getMainDataModelID());
			}
			else
			{
				currentModel = (EngineModel)DealList.findElementById(
						mWindow.getDataModelList(),
						mWindow.getMainDataModelID());
			}
			return currentModel.getTranslator().getVersion(dictHeadName);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		catch(Error e)
		{
			e.printStackTrace();
		}
		return "";
	}
	@JavascriptInterface
	public void reload()
	{
		// Calls justReload on the view's thread after 1 ms; the cast requires the view to be an
		// EngDictView.
		if(mView != null)
    		mView.postDelayed(new Runnable()
	    	{
				@Override
				public void run() {
					((EngDictView)mView).justReload();
				}
	    	}, 1);
	}
	/**
	 * Clears this class's references before the base clears the view and context.
	 */
	public void destory()
	{
		mWindow = null;
		mCurViewFactory = null;
		super.destory();
	}
	
}
