package com.dravoro.app.dict.engine.launch;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dravoro.app.dict.engine.R;
import com.dravoro.app.dict.engine.common.DealList;
import com.dravoro.app.dict.engine.exception.EngException;
import com.dravoro.app.dict.engine.models.EngDBService;
import com.dravoro.app.dict.engine.models.EngPropertyBean;
import com.dravoro.app.dict.engine.models.EngineModel;
import com.dravoro.app.dict.engine.models.SearchModel;
import com.dravoro.app.dict.engine.views.ContentViewFactory;
import com.dravoro.app.dict.engine.views.EngLineditor;
import com.dravoro.app.dict.engine.views.UDDButton;

import java.util.ArrayList;

public class BestaDictWindow extends EngWindow {

    /**
     * Description: 开启初始化创建输入框进程
     * */
    public class CreateInputWindowThread extends Thread {
        public void run() {
            // prepare must precede loop, and loop blocks this thread until its looper quits.
            Looper.prepare();
            createInputWindow(null, null, 4);
            Looper.loop();
        }
    }

    private String[] mFileNameArray = {"/storage/sdcard0/ecdict.egn"};

    public static int BREAKGROUND_VIEW_ID = 777;
    public static int EGN_DEFAULT_WEIGHT;
    public static int FARST_SEARCH_DICT_NUM = 6; //快速查找时相应的词典个数(最高权值的词典)

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before dictionaries load, because createInputWindow makes the first file that
        // loads the main model. After sorting, that is the highest-weighted loadable file.
        sortEgnWithWeight(mFileNameArray);
        createInitWindow(null, null, 0);
    }

    /**
     * Description:创建查词窗口
     *
     * */
    private void createInputWindow(Bundle savedInstanceState, Object systemInfo, int flags) {

        mDataModelList = new ArrayList<>();
        if (mFileNameArray != null) {
            int dictNum = mFileNameArray.length;
            for (int i = 0; i < dictNum; ++i) {
                EngineModel dataCard = null;
                // A file that fails to parse is logged and skipped, so list indexes need not match
                // mFileNameArray indexes.
                try {
                    dataCard = new EngineModel(mFileNameArray[i]);

                } catch (EngException e) {
                    dataCard = null;
                } //会出错, 但不会中断程序, 下面可根据dataCard是否为null判断egn是否能够解析

                if (dataCard != null) {
                    mDataModelList.add(dataCard);
                } else {
                    System.out.println("Exception: egn file not find : " + mFileNameArray[i]);
                }
            }

            // get selectedDataModel
            if (!mDataModelList.isEmpty()) {
                // With no loadable file, mMainDataModelID keeps its earlier value, yet
                // constructWindow still runs.
                mMainDataModelID = mDataModelList.get(0).getId(); //defalut
                ((EngineModel) DealList.findElementById(mDataModelList, mMainDataModelID)).getListword(0);
            }
        }
        constructWindow(null, null, 0);
    }

    private void createInitWindow(Bundle savedInstanceState, Object systemInfo, int flags) {
        EngPropertyBean.prepare(this);
        mViewFactory = new BestDictFactory(null);
        RelativeLayout contentView = new RelativeLayout(this);

        ArrayList<EngineModel> Dicts = new ArrayList<>();
        SearchModel model = new BestaDictSearchModel(this, Dicts);

        EngLineditor lineditor = new EngLineditor(this, model, true);
        UDDButton speaker = new UDDButton(this);
        speaker.setUpIconId(R.drawable.speaker_up);
        speaker.setDownIconId(R.drawable.speaker_dn);
        speaker.setText(R.string.voice);
        speaker.setPadding(0, 0, 0, 0);
        UDDButton delete = new UDDButton(this);
        delete.setUpIconId(R.drawable.search_up);
        delete.setDownIconId(R.drawable.search_dn);
        delete.setText(R.string.search);
        delete.setPadding(0, 0, 0, 0);

        if (EngPropertyBean.getInstance().isTablet(this)) {
            lineditor.setButtonMargin(4, 2, 4, 2);
        }
        // Three slots hold config, speaker and search. When flag bit 2 is clear, as in the call
        // from onCreate, the last slot stays null.
        View[] cView = new View[3];
        int idx = 0;
        if ((flags & 2) != 0) {
            UDDButton config = new UDDButton(this);
            config.setText(R.string.config);
            config.setUpIconId(R.drawable.btn_normal_up);
            config.setDownIconId(R.drawable.btn_normal_dn);
            config.setDisableIconId(R.drawable.btn_normal_dis);
            cView[idx++] = config;
        }
        cView[idx++] = speaker;
        cView[idx++] = delete;
        if (idx > 0) {
            lineditor.insertViews(null, cView);
        }

        ImageView view = new ImageView(this);
        view.setId(BREAKGROUND_VIEW_ID);
        view.setBackgroundResource(R.drawable.back_view);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        lineditor.getUnderLayout().addView(view, params);
        lineditor.getUnderLayout().requestLayout();
        view.setVisibility(View.INVISIBLE);
        // Returning true marks every key event on the editor consumed, so none reaches its default
        // handling.
        lineditor.getEditor().setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return true;
            }
        });

        RelativeLayout.LayoutParams lineditorParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        lineditorParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        contentView.addView(lineditor, lineditorParams);
        setContentView(contentView);

        // Deferred 60 ms on the UI queue, so the editor is set as content before dictionary files
        // are opened.
        contentView.postDelayed(new Runnable() {

            @Override
            public void run() {
                createInputWindow(null, null, 4);
            }

        }, 60);
    }

    /**
     * Every hook is a no-op: no content view is supplied, and key and back events return false, so
     * they stay unhandled.
     */
    private class BestDictFactory extends ContentViewFactory {

        public BestDictFactory(EngWindow dictWindow) {
            super(dictWindow);
        }

        @Override
        public View createContentView(Bundle savedInstanceState, Object info, int flags) {
            return null;
        }


        @Override
        public void destroyContentView(View view) {

        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            return false;
        }

        @Override
        public boolean handleBack() {
            return false;
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {

        }

        @Override
        public void onResume() {

        }
    } // End of BestDictFactory

    private class BestaDictSearchModel extends SearchModel {
        public BestaDictSearchModel(Context context,
                                    ArrayList<EngineModel> dicts) {
            super(context, dicts, 1);
        }

        /**
         * Reports zero rows. getPreView builds a new WebView on each call and ignores convertView.
         */
        @Override
        public int getCount() {
            return 0;
        }

        @Override
        public View getPreView(int position, View convertView, ViewGroup parent) {
            return new WebView(BestaDictWindow.this);
        }

    }

    /**
     * Description: 按照录词权利对词典进行排序
     *
     * Params: 包含文件名的列表.
     * Return: void, mFileNameArray列表将被定序
     * */
    private void sortEgnWithWeight(String[] fileNameArray) {
        // Exchange sort into descending weight, in place on the passed array. Each comparison
        // queries the database twice, so n files cost n(n-1) weight reads.
        EngDBService dbService = new EngDBService(this);
        int size = fileNameArray.length;
        for (int i = 0; i < size; ++i) {
            for (int j = i + 1; j < size; ++j) {
                if (dbService.getEgnWeight(fileNameArray[i]) < dbService.getEgnWeight(fileNameArray[j])) {
                    String temp = fileNameArray[i];
                    fileNameArray[i] = fileNameArray[j];
                    fileNameArray[j] = temp;
                }
            }
        }
        dbService.close();
    }

    /**
     * Description: 给指定egn文件增加录词权重, 并且对各个词典在数据库中的录词权重重新加减, 所以同级别的权重回各自保持一个排序.
     *
     * Return: void,完成功能只是对数据库中的值修改，需要重新运行查取后才能定序
     * */
    public void addEgnWeight(final String egnPath) {
        // Deferred 500 ms on the view's UI queue, so the database writes happen after this method
        // returns and take effect only on the next sort.
        mMainView.postDelayed(new Runnable() {

            @Override
            public void run() {
                int size = mFileNameArray.length;
                EngDBService dbService = new EngDBService(BestaDictWindow.this);
                for (int i = 0; i < size; ++i) {

                    if (egnPath.equals(mFileNameArray[i])) {
                        // The chosen file gets half its stored weight passed and every other
                        // listed file nine tenths. The int cast truncates, so a weight of 15
                        // becomes 7 or 13.
                        dbService.addEgnWeight(mFileNameArray[i], (int) (dbService.getEgnWeight(mFileNameArray[i]) * 0.5));
                    } else {
                        dbService.addEgnWeight(mFileNameArray[i], (int) (dbService.getEgnWeight(mFileNameArray[i]) * 0.9));
                    }
                }
                // Runs after the loop, so it reads egnPath's weight after the halving write and
                // passes that plus 100. It also runs when egnPath is not in mFileNameArray.
                dbService.addEgnWeight(egnPath, dbService.getEgnWeight(egnPath) + 100);
                dbService.close();
            }

        }, 500);
    }

    @Override
    protected void onStop() {

        super.onStop();

    }
}
