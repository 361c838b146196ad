/*
 * Runs dictionary cross-searches as a bound Android service: each bind returns a search binder
 * that merges several dictionary engine models into one SearchModel, runs the word search, and
 * stores a result binder in a list that is static and so shared by every client. The remote caller
 * first calls search, then getResult to fetch the result binder, reads entries from it, and
 * finally calls closeSearch with the result id. Searches from all binders run one at a time under
 * a single lock. Every result accessor catches OutOfMemoryError, reports it through the client's
 * listener, and returns null, -1 or false instead of failing the remote call.
 */
package com.dravoro.app.dict.search;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.dravoro.app.dict.engine.arabic.selfsearch.SelfSearchAdapter;
import com.dravoro.app.dict.engine.common.DealSpan;
import com.dravoro.app.dict.engine.common.PlayVoice;
import com.dravoro.app.dict.engine.exception.EngException;
import com.dravoro.app.dict.engine.launch.Main;
import com.dravoro.app.dict.engine.models.EngPropertyBean;
import com.dravoro.app.dict.engine.models.EngineModel;
import com.dravoro.app.dict.engine.models.SearchModel;
import com.dravoro.view.dictctrl.DefaultLineEditorAdapter;

import java.io.FileNotFoundException;
import java.util.ArrayList;

public class CrossSearchService extends Service {

    /**
     * Holds the open results of all binders; an entry stays here until closeSearch removes it by
     * id.
     */
    static ArrayList<EngCrossSearchResult> mResultList = new ArrayList<>();
    /**
     * Shared counter behind result ids; it is only incremented, while the ids taken from it wrap.
     */
    static int ResultID = 0;

    @Override
    public IBinder onBind(Intent intent) {
        // The property bean is prepared before any binder exists, because the search and
        // getListFix paths read EngPropertyBean.getInstance().
        EngPropertyBean.prepare(this);
        // Each bind gets its own binder, so mCurResultIdx is tracked per bind while mResultList is
        // shared.
        return new EngCrossSearch(this);
    }

    @Override
    protected void finalize() throws Throwable {
        Log.d("DictEngine", "Cross search service finalized!!!!!!!!!!!");
    }
    /**
     * Remote view of one finished search: positions in the merged list, or in a single named
     * dictionary for the Fix variants, map to headwords, list text, content and voice playback.
     */
    private class EngCrossSearchResult extends CrossSearchResult.Stub {
        SearchModel mSearchModel;
        Context mContext;
        /**
         * Increment comes before the modulo, so ids run 1 to 9999 and then 0; with ResultID at
         * 9999 the next result gets 10000 % 10000 = 0, and later results can reuse ids still held
         * in mResultList.
         */
        int ID = ++ResultID%10000;
        /**
         * Merged-list position of the best match as computed in search, or -1 when no match was
         * found.
         */
        int mTop;
        /**
         * True when the first pass failed and search ran the second, non-interruptible pass.
         */
        boolean mHaveCutDown;
        /**
         * Player for the latest playVoice or playVoiceFix call; a new call replaces it.
         */
        PlayVoice mVoice;
        CrossSearchListener crossSearchListener;

        public int getId() {
            return ID;
        }

        /**
         * ret is stored unchanged as the value getTop returns.
         */
        public EngCrossSearchResult(Context context, SearchModel mergeModel,int ret,boolean haveCut,CrossSearchListener listener) {
            mSearchModel = mergeModel;
            mContext = context;
            mTop = ret;
            mHaveCutDown = haveCut;
            crossSearchListener = listener;
        }

        public void clear() {
            mSearchModel = null;
        }
        @Override
        public String getHeadWord(int index) throws RemoteException {
            try {
                return mSearchModel.getHeadWord(index);
            } catch (OutOfMemoryError e) {
                if (crossSearchListener != null) {
                    crossSearchListener.outOfMemory();
                }
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public String getHeadWordFix(int index, String dictName) throws RemoteException {
            try {
                int dataId = mSearchModel.getDataModelIdByName(dictName, 1);
                EngineModel dm = mSearchModel.getDataModelById(dataId);
                if (dm == null) {
                    System.out.println("Exception: can not find egn file--> ");
                    return null;
                }

                return dm.getHeadWord(index);
            } catch (OutOfMemoryError e) {
                if (crossSearchListener != null) {
                    crossSearchListener.outOfMemory();
                }
                e.printStackTrace();
                return null;
            }
        }

        /**
         * The cross-search item is cast to CharSequence, so the model must supply styled or plain
         * text for that index.
         */
        public CharSequence getList(int index) throws RemoteException {
            try {
                return (CharSequence)mSearchModel.getCrossSearchItem(index);
            } catch (OutOfMemoryError e) {
                if (crossSearchListener != null) {
                    crossSearchListener.outOfMemory();
                }
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public CharSequence getListFix(int index, String dictName) throws RemoteException {
            try {
                int dataId = mSearchModel.getDataModelIdByName(dictName, 1);
                EngineModel dataModel = mSearchModel.getDataModelById(dataId);
                if (dataModel == null) {
                    System.out.println("Exception: can not find egn file--> ");
                    return null;
                }

                String itemListword = dataModel.getListword(index);
                EngPropertyBean engProBean = EngPropertyBean.getInstance();
                // Converts the raw list word of the named dictionary to styled text using that
                // model's getSkdString value and the configured text size.
                CharSequence crossStr = DealSpan.fromHtml(CrossSearchService.this, itemListword, dataModel.getSkdString(), engProBean.getTextSize());
                return crossStr;
            } catch (OutOfMemoryError e) {
                if (crossSearchListener != null) {
                    crossSearchListener.outOfMemory();
                }
                e.printStackTrace();
                return null;
            }
        }

        /**
         * Caps text handed across the binder at 512000 characters; a 600000-character preview
         * comes back as its first 512000 characters, and null stays null.
         */
        private CharSequence cutLongStr(String str) {
            if (str == null) {
                return null;
            }
            if (str.length() > 512000) {
                Log.d("DictEngine","Preview is too lagrge:" + str.length());
                str = str.substring(0, 512000);
            }
            return str;
        }

        @Override
        public CharSequence getContent(int index) throws RemoteException {
            try {
                // The item content is cast to String and copied into a new String before the
                // length cap is applied.
                return cutLongStr(new String((String) mSearchModel.getItemContent(index)));
            } catch (OutOfMemoryError e) {
                if (crossSearchListener != null) {
                    crossSearchListener.outOfMemory();
                }
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public CharSequence getContentFix(int index, String dictName) throws RemoteException {
            try {
                int dataId = mSearchModel.getDataModelIdByName(dictName, 1);
                EngineModel dataModel = mSearchModel.getDataModelById(dataId);
                if (dataModel == null) {
                    System.out.println("Exception: can not find egn file--> ");
                    return null;
                }
                String content = null;
                // An index of -1 or one at or past the list count skips the lookup, so content
                // stays null and null is returned.
                if (index != -1 && index < dataModel.getListCount()) {
                    int contentPos = dataModel.listToContent(index);
                    // high 16 bits: segment start, low 16 bits: segment end
                    int seg = dataModel.listToSegment(index);
                    // Example: seg 0x00030007 gives from 3 and to 7; seg 0x00050002 gives to 2,
                    // which is not above from, so to becomes -1.
                    int from = (seg & 0xffff0000) >> 16;
                    int to = seg & 0x0000ffff;
                    to = to > from?to:-1;

                    // The dictionary id is looked up by name a second time here rather than
                    // reusing dataId.
                    content = (String) mSearchModel.getContentOuter(contentPos, from, to, mSearchModel.getDataModelIdByName(dictName, 1));
                }

                return cutLongStr(content);
            } catch (OutOfMemoryError e) {
                if (crossSearchListener != null) {
                    crossSearchListener.outOfMemory();
                }
                e.printStackTrace();
                return null;
            }
        }

        /**
         * Reads the full article for a list position by temporarily moving the model's word
         * position and desk id, then putting both back, so callers sharing this model see their
         * earlier state afterwards.
         */
        private CharSequence getFullContent(EngineModel dataModel, int index) throws RemoteException {
            try {
                int indexBak = dataModel.getWordPos();
                int deskPosBak = dataModel.getDeskId();
                int attr = -1;

                // The target window for the model's current list decides which desk the content is
                // read from; -1 keeps the current desk.
                int wndId = dataModel.getTranslator().getTargetWndId(dataModel.getLineEditPara().getListId());

                if (wndId != -1) {
                    dataModel.setDeskId(wndId);
                }

                dataModel.setWordPos(dataModel.listToContent(index));

                if (dataModel.getViewPara() != null) {
                    attr = dataModel.getViewPara().getAttr();
                }

                int i = 0;

                // When the view attribute has bit 0x100 set, i becomes 1; it is passed as the
                // second argument and also subtracted from the segment position.
                if (attr != -1 && (attr & 0x100) != 0) {
                    i = 1;
                }


                String content = dataModel.getContent(dataModel.getWordPos(), i, -1,dataModel.getSegPos() - i, true, true);
                // Restores the position and desk saved above before returning.
                dataModel.setWordPos(indexBak);
                dataModel.setDeskId(deskPosBak);
                return cutLongStr(content);
            } catch (OutOfMemoryError e) {
                if (crossSearchListener != null) {
                    crossSearchListener.outOfMemory();
                }
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public CharSequence getContentFull(int index) throws RemoteException {
            try {
                DefaultLineEditorAdapter.MatchPos mp = new DefaultLineEditorAdapter.MatchPos();
                mSearchModel.getListwordMatchPos(index, mp);
                EngineModel dataModel = mSearchModel.getDataModelById(mp.id);
                return getFullContent(dataModel, mp.pos);
            } catch (OutOfMemoryError e) {
                if (crossSearchListener != null) {
                    crossSearchListener.outOfMemory();
                }
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public CharSequence getContentFullFix(int index, String dictName) throws RemoteException {
            try {
                int dataId = mSearchModel.getDataModelIdByName(dictName, 1);
                EngineModel dataModel = mSearchModel.getDataModelById(dataId);
                if (dataModel == null) {
                    System.out.println("Exception: can not find egn file--> ");
                    return null;
                }
                return getFullContent(dataModel, index);
            } catch (OutOfMemoryError e) {
                if (crossSearchListener != null) {
                    crossSearchListener.outOfMemory();
                }
                e.printStackTrace();
                return null;
            }
        }

        public int getCount() throws RemoteException {
            try {
                return mSearchModel.getCount();
            } catch (OutOfMemoryError e) {
                if (crossSearchListener != null) {
                    crossSearchListener.outOfMemory();
                }
                e.printStackTrace();
                return -1;
            }
        }

        /**
         * The try block is kept for the common pattern, though it only reads a field.
         */
        public int getTop() throws RemoteException {
            try {
                return mTop;
            } catch (OutOfMemoryError e) {
                if (crossSearchListener != null) {
                    crossSearchListener.outOfMemory();
                }
                e.printStackTrace();
                return -1;
            }
        }

        /**
         * Reports the model's match count, which may differ from getCount over the whole merged
         * list.
         */
        public int getPreciseSearchCount() throws RemoteException {
            try {
                return mSearchModel.getMatchCount();
            } catch (OutOfMemoryError e) {
                if (crossSearchListener != null) {
                    crossSearchListener.outOfMemory();
                }
                e.printStackTrace();
                return -1;
            }
        }

        @Override
        public String getDictName(int index) throws RemoteException {
            try {
                DefaultLineEditorAdapter.MatchPos mp = new DefaultLineEditorAdapter.MatchPos();
                mSearchModel.getListwordMatchPos(index, mp);
                EngineModel em = mSearchModel.getDataModelById(mp.id);
                return em.getEngFileName();
            } catch (OutOfMemoryError e) {
                if (crossSearchListener != null) {
                    crossSearchListener.outOfMemory();
                }
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public int content2List(int contentPos) throws RemoteException {
            try {
                if (mSearchModel.getModelList().size() == 1) {
                    return mSearchModel.contentToList(contentPos, mSearchModel.getModelList().get(0).getId());
                }

                return -1;
            } catch (OutOfMemoryError e) {
                if (crossSearchListener != null) {
                    crossSearchListener.outOfMemory();
                }
                e.printStackTrace();
                return -1;
            }
        }

        @Override
        public int getDictPosition(int index) throws RemoteException {
            try {
                DefaultLineEditorAdapter.MatchPos mp = new DefaultLineEditorAdapter.MatchPos();
                mSearchModel.getListwordMatchPos(index, mp);
                EngineModel em = mSearchModel.getDataModelById(mp.id);
                return em.listToContent(mp.pos);
            } catch (OutOfMemoryError e) {
                if (crossSearchListener != null) {
                    crossSearchListener.outOfMemory();
                }
                e.printStackTrace();
                return -1;
            }
        }

        @Override
        public int getDictDeskId(int index) throws RemoteException {
            try {
                DefaultLineEditorAdapter.MatchPos mp = new DefaultLineEditorAdapter.MatchPos();
                mSearchModel.getListwordMatchPos(index, mp);
                EngineModel em = mSearchModel.getDataModelById(mp.id);
                return em.getTranslator().getTargetWndId(em.getLineEditPara().getListId());
            } catch (OutOfMemoryError e) {
                if (crossSearchListener != null) {
                    crossSearchListener.outOfMemory();
                }
                e.printStackTrace();
                return -1;
            }
        }

        @Override
        public boolean playVoice(int index, String filePath, final PlayListener playListener) throws RemoteException {
            try {
                DefaultLineEditorAdapter.MatchPos mp = new DefaultLineEditorAdapter.MatchPos();
                mSearchModel.getListwordMatchPos(index, mp);
                EngineModel em = mSearchModel.getDataModelById(mp.id);
                EngineModel em2 = null;
                try {
                    em2 = new EngineModel(em);
                } catch (EngException e) {
                    e.printStackTrace();
                }
                em2.setDeskId(em.getDeskId());
                em2.setListPos(mp.pos);
                em2.setWordPos(em2.listToContent(mp.pos));
                mVoice = new PlayVoice(mContext, filePath, em2);
                mVoice.setPlayOverListener(new PlayVoice.PlayListener(){

                    @Override
                    public void gettingDataComplete() {

                    }

                    @Override
                    public void gettingDataStart() {

                    }

                    @Override
                    public boolean playComplete() {
                        try {
                            // Playback end is forwarded to the remote listener; a failed remote
                            // call is only logged.
                            playListener.playComplete();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        return false;
                    }

                });
                mVoice.PlayMe();
                return true;
            } catch (OutOfMemoryError e) {
                if (crossSearchListener != null) {
                    crossSearchListener.outOfMemory();
                }
                e.printStackTrace();
                return false;
            }
        }

        @Override
        public boolean playVoiceFix(int index, String filePath, String dictName, final PlayListener playListener) throws RemoteException {
            try {
                int dataId = mSearchModel.getDataModelIdByName(dictName, 1);
                EngineModel em = mSearchModel.getDataModelById(dataId);
                if (em == null) {
                    System.out.println("Exception: can not find egn file--> " + dictName);
                    return false;
                }
                EngineModel em2 = null;
                try {
                    em2 = new EngineModel(em);
                } catch (EngException e) {
                    e.printStackTrace();
                }
                em2.setDeskId(em.getDeskId());
                em2.setListPos(index);
                em2.setWordPos(em2.listToContent(index));
                mVoice = new PlayVoice(mContext, filePath, em2);
                mVoice.setPlayOverListener(new PlayVoice.PlayListener(){

                    @Override
                    public void gettingDataComplete() {

                    }

                    @Override
                    public void gettingDataStart() {

                    }

                    @Override
                    public boolean playComplete() {
                        try {
                            playListener.playComplete();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        return false;
                    }

                });
                mVoice.PlayMe();
                return true;
            } catch (OutOfMemoryError e) {
                if (crossSearchListener != null) {
                    crossSearchListener.outOfMemory();
                }
                e.printStackTrace();
                return false;
            }
        }

        @Override
        public void playStop() throws RemoteException {
            // Stops playback through a static call, so it does not depend on mVoice.
            PlayVoice.stopPlay();
        }

        @Override
        public boolean isCutDown() throws RemoteException {
            return mHaveCutDown;
        }

        @Override
        public int getType() throws RemoteException {
            return 0;
        }

    }

    /**
     * Per-bind search entry point: it builds and runs a merged search, records the new result's id
     * in mCurResultIdx, and looks results up in the shared list.
     */
    private class EngCrossSearch extends CrossSearch.Stub {
        Context mContext;
        /**
         * Id of the last result this binder produced; -1 until a search completes.
         */
        int mCurResultIdx = -1;

        public EngCrossSearch(Context context) {
            mContext = context;
        }

        /**
         * Fills modelList with one model per name, reusing an existing entry whose file name
         * matches ignoring case, then gives the model at targetModel the caller's desk and
         * optional subclass entry; modelList positions line up with egnName positions only while
         * the names are distinct ignoring case.
         */
        private void openAllEgnFile(String[] egnName, int targetModel, ArrayList<Integer>subClass, int sourceId, ArrayList<EngineModel>modelList) {
            try {
                for (int i = 0,end=egnName.length; i < end; i++) {
                    EngineModel dm = null;
                    for(EngineModel item: modelList) {
                        if(item.getEngFileName().equalsIgnoreCase(egnName[i])) {
                            dm = item;
                            break;
                        }
                    }

                    if(dm == null) {
                        dm = new EngineModel(egnName[i], -1);
                        modelList.add(dm);
                    }

                    // Every model except the target is moved to its cross-search window when it
                    // has one; the target keeps its desk until sourceId is applied below.
                    if (i != targetModel) {
                        int id = dm.getCrossSearchWinId(-1);
                        if (id != -1) {
                            dm.setDeskId(id);
                        }
                    }
                }
                EngineModel dmParent = modelList.get(targetModel);
                dmParent.setDeskId(sourceId);
                // A subclass list whose first element is -1 counts as no subclass selection.
                if (subClass != null) {
                    if (subClass.get(0) != -1) {
                        dmParent.setSubClassInfoEntry(subClass, true);
                    }
                }
            } catch (EngException e) {
                e.printStackTrace();
            }
        }

        /**
         * Static, so every binder from every bind shares this monitor and searches never overlap.
         */
        final static String lock = "lock";
        @Override
        public void search(
                CharSequence word,
                String[] egnName,
                String sourceLang,
                int fuzzy,
                boolean isCutDown,
                Bundle bundle,
                final CrossSearchListener crossSearchListener) throws RemoteException {
            int targetModel = 0;
            int sourceId = -1;
            ArrayList<EngineModel> modelList = new ArrayList<>();

            synchronized(lock) {
                if (bundle != null) {
                    // A deskId of -1, or no bundle, selects the language-wide path below.
                    sourceId = bundle.getInt("deskId", -1);
                }

                try {
                    if (sourceId != -1) {
                        targetModel = bundle.getInt("mainModelIndex", 0);
                        ArrayList<Integer>subClass = bundle.getIntegerArrayList("subClassInfoEntry");
                        openAllEgnFile(egnName, targetModel, subClass, sourceId, modelList);
                    } else {
                        int lang = EngineModel.getLangueId(sourceLang);
                        Main.getAllEgnFileNames(mContext, egnName, lang, modelList);
                    }
                } catch (OutOfMemoryError e) {
                    if (crossSearchListener != null) {
                        crossSearchListener.outOfMemory();
                    }
                    e.printStackTrace();
                }
                SearchModel mergeModel;
                // Arabic input on an Arabic device uses the self-search adapter; if its rule file
                // is missing the plain SearchModel is used instead.
                if (EngPropertyBean.getInstance().isArabicDevice() && sourceLang.equals("ar")) {
                    try {
                        mergeModel = new SelfSearchAdapter(mContext,modelList,fuzzy);
                    } catch (FileNotFoundException e) {
                        Log.i("CrossSearch", "Can't find self search rule file");
                        mergeModel = new SearchModel(mContext,modelList,fuzzy);
                    }
                } else {
                    mergeModel = new SearchModel(mContext,modelList,fuzzy);
                }
                // First-pass progress goes to the remote process call, and its return value
                // decides whether the search is interrupted; a failed remote call or no listener
                // means keep going.
                mergeModel.setInterruptListener(new DefaultLineEditorAdapter.InterruptListener(){
                    @Override
                    public boolean interrupt(int pos, int total, int percent) {
                        if (crossSearchListener != null) {
                            try {
                                return crossSearchListener.process(pos, total);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                        return false;
                    }

                });
                if (crossSearchListener != null) {
                    crossSearchListener.startSearch();
                }
                mergeModel.setSearchDict(0);
                boolean haveCutDown = false;
                // wiseSearch returns -1 when nothing matched or the pass was stopped.
                int ret = mergeModel.wiseSearch(word.toString());
                // When the first pass gives -1 and the caller did not set isCutDown, a second pass
                // with search dict 1 runs whose listener never interrupts, and the result is
                // marked as cut down.
                if (ret == -1 && !isCutDown) {
                    haveCutDown = true;
                    mergeModel.setInterruptListener(new DefaultLineEditorAdapter.InterruptListener(){
                        @Override
                        public boolean interrupt(int pos, int total, int percent) {
                            return false;
                        }

                    });
                    mergeModel.setSearchDict(1);
                    ret = mergeModel.wiseSearch(word.toString());
                }

                // ret is a place in the matched dictionary: add the lists before it
                for (int i = 0; ret != -1 && mergeModel.getIDList().get(i) != mergeModel.getWiseSearchMatchId(); i++)
                    ret += mergeModel.getDataModelById(mergeModel.getIDList().get(i)).getListCount();
                // The result keeps the listener so later accessors can report OutOfMemoryError to
                // the same client.
                EngCrossSearchResult er = new EngCrossSearchResult(mContext,mergeModel,ret,haveCutDown, crossSearchListener);

                mResultList.add(er);
                // getResult and getSearchResultIdx read this id; a later search on the same binder
                // replaces it.
                mCurResultIdx = er.getId();
                Log.d("DictEngine", "Add model list No." + mCurResultIdx);
                if (crossSearchListener != null) {
                    crossSearchListener.endSearch();
                }
            }
        }

        @Override
        public CrossSearchResult getResult() throws RemoteException {
            if (mCurResultIdx == -1) {
                throw new RemoteException();
            }
            EngCrossSearchResult result = null;
            for(int i=0; i<mResultList.size();i++) {
                result = mResultList.get(i);
                if (result.getId() == mCurResultIdx) {
                    return result;
                }
            }
            return null;
        }

        @Override
        public void closeSearch(int index) throws RemoteException {
            try {
                for(int i=0; i<mResultList.size();i++) {
                    if (mResultList.get(i).getId() == index) {
                        if (mResultList.get(i) != null) {
                            mResultList.remove(i);
                        }
                    }
                }
                Log.d("DictEngine", "************Close search No." + index);
            } catch(IndexOutOfBoundsException e) {
                // An index error during removal is logged and ignored so the remote call still
                // returns normally.
                System.err.print("Ignore the following exception!\n");
                e.printStackTrace();
            }
        }

        @Override
        public int getSearchResultIdx() throws RemoteException {
            return mCurResultIdx;
        }

    }

}
