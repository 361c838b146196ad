/*
 * Bridges script running in a dictionary WebView to Android. Methods marked @JavascriptInterface
 * are called from page script. They store or read named state values in the "PublicData" shared
 * preferences and post follow-up work, such as script injection, link handling and action-mode
 * cleanup, to the view's thread. Most calls wrap their work in mSem.acquire()/release(), and their
 * posted Runnables do the same, so the counter stays above zero while bridge work is in flight.
 * checkSemaphore waits for that counter to reach zero. destory clears the view and context, and
 * methods that test those for null then return early.
 */
package com.dravoro.app.dict.engine.common;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dravoro.app.dict.engine.arabic.UI.Arabic_EngDictView;
import com.dravoro.app.dict.engine.models.EngPropertyBean;
import com.dravoro.app.dict.engine.views.EngDictView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.concurrent.Semaphore;

public class DictJSInterface {
    protected WebView mView = null;
    protected Context mContext = null;
    /**
     * Counts bridge calls and posted tasks still in flight. It is a counter, not a lock: acquire
     * never blocks other callers and only raises the count that checkSemaphore polls.
     */
    protected SimpleCounter mSem = new SimpleCounter();
    String setStr;
    String curType, curState;
    /**
     * Allows one checkSemaphore wait at a time; tryAcquire fails at once, without waiting, when
     * the permit is already taken.
     */
    protected Semaphore mCheckMutex = new Semaphore(1);

    /**
     * Returns false if the mutex is already held. Otherwise it waits in 100 ms steps until the
     * counter reads zero, then returns true. An interrupt ends the wait early, but the mutex is
     * still released and true is still returned.
     */
    public synchronized boolean checkSemaphore()
    {
        if (!mCheckMutex.tryAcquire())
            return false;
        try {
            // The first sleep comes before any read of the counter, so a bridge call issued just
            // before has time to raise it.
            Thread.sleep(100);
            while (mSem.getCounter() > 0)
            Thread.sleep(100);
        }
        catch (InterruptedException e) {
            e.printStackTrace();
        }
        mCheckMutex.release();
        return true;
    }
    /**
     * Drops the view and context; posted tasks and later calls that read these fields then see
     * null.
     */
    public void destory()
    {
        mView = null;
        mContext = null;
    }
    public DictJSInterface(WebView view, Context context)
    {
        mView = view;
        mContext = context;
    }
    //for arabic device, its html's actual height is not equal to the
    //web view's visible height. we have to get the html's actual height.
    public int height = 0;//the height of the html in the page
    /**
     * Receives the offsetHeight of the 'dictexp' element from the script injected in
     * updateFrameCache. The value reaches the view only on an Arabic device whose view is an
     * Arabic_EngDictView; in every other case it is only logged.
     */
    @JavascriptInterface
    public void setHtmlHeight(int height)
    {
        if(EngPropertyBean.getInstance().isArabicDevice()){
            if(mView instanceof Arabic_EngDictView)
                ((Arabic_EngDictView)mView).setRealHeight(height);
        }
        Log.i("JS's loading Height",height + "");
    }
    @JavascriptInterface
    public void updateFrameCache()
    {
        try {
            mSem.acquire();
            // All of this work runs on the view's thread 1000 ms after the call.
            mView.postDelayed(new Runnable() {
                public void run() {
                    try {

                        {
                            Log.i("", "js load start");
                            //if is arabic device , then set the real height.
                            mView.loadUrl("javascript:window.dictionary.setHtmlHeight(document.getElementById('dictexp').offsetHeight)");
                            Log.i("", "js load end");
                            // On Arabic devices the task ends here, after the height request, and
                            // the frame-cache refresh below is skipped.
                            if(EngPropertyBean.getInstance().isArabicDevice())
                                return;
                        }

                        mSem.acquire();
                        try
                        {
                            // Uses reflection to read the mWebViewCore field and call
                            // nativeUpdateFrameCache on it. If the class, the field or the method
                            // is not found, the exception is caught and logged, so the refresh
                            // simply does not happen.
                            Class<?> classWebViewCore = Class.forName("android.webkit.WebViewCore");
                            Field fieldWebViewCore;
                            Object webViewCoreObject;
                            Method methodUpdateFrameCache;
                            if(null == mView) {
                                System.out.print("mView has be destoryed in class of DictJSInterface!!\n");
                                return;
                            }
                            // The field is looked up only on the direct superclass of the view's
                            // runtime class; if that class does not declare mWebViewCore,
                            // getDeclaredField throws.
                            fieldWebViewCore = ((Object)mView).getClass().getSuperclass().getDeclaredField("mWebViewCore");
                            fieldWebViewCore.setAccessible(true);
                            webViewCoreObject = fieldWebViewCore.get(mView);					
                            methodUpdateFrameCache = classWebViewCore.getDeclaredMethod("nativeUpdateFrameCache");
                            methodUpdateFrameCache.setAccessible(true);
                            if (webViewCoreObject!= null && methodUpdateFrameCache!= null) {
                                methodUpdateFrameCache.invoke(webViewCoreObject);
                                System.out.print("Update frame cache done!\n");
                            }
                        }
                        catch(java.lang.NullPointerException npe)
                        {
                            System.out.print("Update frame cache fail!\n");
                            npe.printStackTrace();
                        } catch (Exception e) {
                            System.out.print("Update frame cache fail!\n");
                            e.printStackTrace();
                        }
                        mSem.release();
                    }
                    catch(Exception e) {
                        System.out.print("Update frame cache fail!\n");
                        e.printStackTrace();
                    }
                }
            }
                    , 1000);
            // The count is released as soon as the task is scheduled; the delayed task takes its
            // own count when it runs.
            mSem.release();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Persists one named value. The posted task writes state under key type into "PublicData". For
     * a type of "djkk", matched without regard to case, it also writes the system setting
     * "phonetic_symbol_display". The property bean is updated at once with "type:state"; for
     * example, saveState("djkk","dj") sets the dict state to "djkk:dj".
     */
    @JavascriptInterface
    public void saveState(String type, String state)
    {
        try {
            mSem.acquire();
            curType = type;
            curState = state;
            mView.post(new Runnable()
            {
                public void run()
                {
                    mSem.acquire();
                    if(type.equalsIgnoreCase("djkk"))//save to the system database
                        Settings.System.putString(mContext.getContentResolver(), "phonetic_symbol_display", state);
                    SharedPreferences pref = mContext.getSharedPreferences("PublicData", 4);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putString(type, state);
                    // commit writes synchronously on the view's thread.
                    editor.commit();
                    mSem.release();
                }
            }
            );
            EngPropertyBean pBean = EngPropertyBean.getInstance();
            Log.d("propertyBean",""+pBean);
            if(pBean != null){
                // This runs before the posted write, so the bean can show the new state before the
                // preferences do.
                pBean.setDictState(type+":"+state);
            }
            mSem.release();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Lets page script finish the Arabic view's action mode on the UI thread; for other view types
     * the task does nothing.
     */
    @JavascriptInterface
    public void destroyCallback()
    {
        try {
            mSem.acquire();
            if(mView!=null)
                mView.post(new Runnable()
                {
                    public void run()
                    {
                        mSem.acquire();
                        //finish the action mode when webView is on destroying
                        if(mView instanceof Arabic_EngDictView&&
                                ((Arabic_EngDictView)mView).getActionModeCallback() != null)
                            ((Arabic_EngDictView)mView).getActionModeCallback().finish();
                        mSem.release();
                    }
                }
                );
            mSem.release();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Prints the message to standard output from the view's thread.
     */
    @JavascriptInterface
    public void myalert(String type)
    {
        try {
            mSem.acquire();
            if(mView != null)
                mView.post(new Runnable()
                {
                    public void run()
                    {

                        mSem.acquire();
                        System.out.print(type+ "\n");
                        mSem.release();
                    }
                }
                );
            mSem.release();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Script entry point for reading state; passes the current view to the two-argument form.
     */
    @JavascriptInterface
    public String updateVal(final String type)
    {
        try {
            return updateVal(mView, type);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Hands linkContent to the view's WebViewClient as if the page had navigated to it. This
     * happens on the UI thread, and nothing happens if no client is found.
     */
    @JavascriptInterface
    public void jsLinkTrigger(final String linkType, final String linkContent)
    {
        try {
            mSem.acquire();
            if(mView != null)
                mView.post(new Runnable()
                {
                    public void run()
                    {
                        mSem.acquire();
                        if(mView != null)
                        {
                            WebViewClient webClient = EngDictView.dictGetWebViewClient(mView);
                            if(webClient != null)
                                webClient.shouldOverrideUrlLoading(mView, linkContent);
                        }
                        mSem.release();
                    }
                }
                );
            mSem.release();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * String concatenation turns a null setting into the text "null", which the check below maps
     * back to null. A stored literal "null" is treated as absent too.
     */
    private String getPhoneticSymbol(){
        String ret = null;
        try{
            ret = new String("") + Settings.System.getString(mContext.getContentResolver(), "phonetic_symbol_display");
        }
        catch(Exception e){
            //ignore
        }
        if(ret == null || ret.equals("null"))
            return null;
        else
            return ret;
    }
    /**
     * Splits type on ';', looks up each key in "PublicData" and joins the values with ';' in the
     * same order. It posts SetState(keys, values) into the page and also returns the values.
     * Example: for "a;djkk", with "x" stored under a and no phonetic setting, in the China city
     * case the result is "x;dj". A missing key contributes "", so "a;" gives "x;".
     */
    public String updateVal(WebView webView, String type)
    {
        String result = null;
        try {
            // Returns null once destory has cleared the context.
            if(mContext == null) {
                return null;
            }
            mSem.acquire();
            String  preferenceName = "PublicData";
            SharedPreferences storeData = mContext.getSharedPreferences(preferenceName, 0);
            int i = 0, j = 0;
            String str;
            result = new String("");
            for(i = 0; i < type.length();)
            {
                // j is the next ';' at or after i, or the end of the string; i then moves past it.
                j = type.indexOf(";", i);
                if(j == -1)
                    j = type.length();
                str = type.substring(i, j);
                // The phonetic key reads the system setting first, then the preferences. Any value
                // other than dj, kk, DJ or KK is replaced: by "dj" when EngineTad reports
                // TADCITYNO_CHINA, and by "kk" otherwise.
                if(str.equals("djkk")){
                    //first through the system database, then the storeData's message
                    String retStr = null;
                    retStr = getPhoneticSymbol();
                    if(retStr == null)
                        retStr = storeData.getString(str, null);
                    if(retStr == null || (retStr != null && !retStr.equals("dj")&&
                                    !retStr.equals("kk")&&!retStr.equals("DJ")&&!retStr.equals("KK"))){
                        if(EngineTad.getCityNo() == EngineTad.TADCITYNO_CHINA)
                            retStr = "dj";
                        else
                            retStr = "kk";
                    }
                    result += retStr;
                }
                else
                    result += storeData.getString(str, "");

                // A separator is added only where a ';' followed this key, so the result has as
                // many fields as type.
                if(j < type.length())
                    result += ";";
                i = j+1;
            }
            // An empty result, such as a single key with nothing stored, makes SetState receive
            // JavaScript null instead of an empty string.
            if(result.length() == 0)
            {
                setStr = "javascript:SetState('" + jsString(type) + "', null)";
            }
            else
            {
                // Both strings go through jsString, so quotes or backslashes in keys or values
                // cannot end the single-quoted literals.
                setStr = "javascript:SetState('" + jsString(type) + "', '" + jsString(result) + "')";
            }
            // setStr is a field that later calls overwrite; copying it to a final local fixes the
            // script this task will load.
            final String script = setStr;
            if(mView != null)
                mView.post(new Runnable()
                {
                    public void run()
                    {
                        mSem.acquire();
                        try {
                            mView.loadUrl(script);
                        }
                        catch(Exception e)
                        {
                            System.out.print("Error in loading url, just ignore it!\n");
                        }
                        mSem.release();
                    }
                }
                );
            mSem.release();

        }
        catch(Exception e) {
            // On any exception the caller gets an empty string rather than null.
            result = new String("");
            e.printStackTrace();
        }
        return result;
    }
    private static String jsString(String s)
    {
        StringBuilder sb = new StringBuilder(s.length());
        for (int k = 0; k < s.length(); k++) {
            char c = s.charAt(k);
            if (c == '\\' || c == '\'' || c == '"' || c == '%' || c == '<' || c == '>'
                    || c < 0x20 || c == 0x2028 || c == 0x2029)
                sb.append(String.format(Locale.ROOT, "\\u%04x", (int) c));
            else
                sb.append(c);
        }
        return sb.toString();
    }
    /**
     * Sends the fixed URL "voi:" to the view's WebViewClient on the UI thread, the same route
     * jsLinkTrigger uses.
     */
    @JavascriptInterface
    public void playKeyword()
    {
        try {
            mSem.acquire();
            if(mView != null)
                mView.post(new Runnable()
                {
                    public void run()
                    {
                        mSem.acquire();
                        if(mView != null)
                        {
                            WebViewClient webClient = EngDictView.dictGetWebViewClient(mView);
                            if(webClient != null)
                                webClient.shouldOverrideUrlLoading(mView, "voi:");
                        }
                        mSem.release();
                    }
                }
                );
            mSem.release();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new PlayVoice on each call and returns its answer, or null if that throws.
     */
    @JavascriptInterface
    public String checkKeywordExistence(String type){
        String ret = null;
        try{
            PlayVoice playVoice = new PlayVoice(mContext, null, null);
            ret = playVoice.checkKeywordExistence(type);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Computed from the layout edges, so it is 0 before the view has been laid out.
     */
    @JavascriptInterface
    public int getViewWidth(){
        return mView.getRight() - mView.getLeft();
    }
    
    @JavascriptInterface
    public int getViewHeight(){
        return mView.getBottom() - mView.getTop();
    }
    
    /**
     * Returns true if some activity resolves an intent with type as its action. Failing that, type
     * is tried as a package name, so one string can match either way. Returns false once the
     * context is cleared.
     */
    @JavascriptInterface
    public boolean checkActionExistence(String type){
        boolean ret = false;
        Intent intent = new Intent();
        intent.setAction(type);
        try {
            if (mContext == null) {
                return ret;
            }
            PackageManager pm = mContext.getPackageManager();
            ResolveInfo r  = pm.resolveActivity(intent, PackageManager.GET_RESOLVED_FILTER);
            if (r == null)
                ret = false;
            else
                ret = true;
        }
        catch(Exception e) {
            e.printStackTrace();
            return false;
        }
        if (!ret){
            try {
                // GET_UNINSTALLED_PACKAGES widens the lookup to packages the package manager still
                // lists after uninstall.
                mContext.getPackageManager().getApplicationInfo(type, PackageManager.GET_UNINSTALLED_PACKAGES);  
                ret = true;
            }
            catch (Exception e){
                ret = false;
            }
        }
        return ret;
    }

    /**
     * Returns the country code of the default locale, not its language; for zh_CN that is "CN".
     */
    @JavascriptInterface
    public String getSysLanguage(){
        return Locale.getDefault().getCountry();
    }

    /**
     * A count guarded by a one-permit semaphore. getCounter only waits for any change in progress
     * to finish, then reads.
     */
    public class SimpleCounter
    {
        Semaphore mLock = new Semaphore(1);
        private int count = 0;
        protected SimpleCounter()
        {
        }
        public void acquire()
        {
            try {
                mLock.acquire();
                count++;
                mLock.release();
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
        public void release()
        {
            try {
                mLock.acquire();
                // An unmatched release leaves the count at zero rather than negative.
                if(count > 0)
                    --count;
                else
                    count = 0; 
                mLock.release();
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
        public int getCounter()
        {
            try {
                mLock.acquire();
                mLock.release();
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
            return count;
        }
    }

}
