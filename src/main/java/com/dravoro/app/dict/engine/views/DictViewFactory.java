/*
 * Builds the screen for one dictionary entry. It inflates a layout chosen by orientation, shows
 * the current word in a title view and its definition in a content view, and wires previous/next
 * buttons that step the word position of the main EngineModel. Every callback looks the main model
 * up again in the window's data model list by id instead of keeping a reference. Button images
 * follow the position: previous is disabled at index 0 and next at the last index. setContents
 * runs once without RELOAD to attach the selection listener, then with RELOAD after each step.
 * register() is paired with unregister() in destroyContentView.
 */
package com.dravoro.app.dict.engine.views;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.dravoro.app.dict.engine.R;
import com.dravoro.app.dict.engine.common.DealList;
import com.dravoro.app.dict.engine.launch.DictViewWindow;
import com.dravoro.app.dict.engine.launch.EngWindow;
import com.dravoro.app.dict.engine.listeners.SelectionListener;
import com.dravoro.app.dict.engine.models.EngineModel;
import com.dravoro.view.crosssearchwin.MarkRange;

public class DictViewFactory extends ContentViewFactory {
    /**
     * Bit tested in taskFlags; when set, setContents reloads both views instead of attaching a new
     * selection listener.
     */
    private static final int RELOAD = 1;

    public DictViewFactory(EngWindow w) {
        super(w);
    }

    @Override
    public View createContentView(Bundle extras, Object data, int taskFlags) {
        LayoutInflater factory = mWindow.getLayoutInflater();
        Configuration config = mWindow.getResources().getConfiguration();
        View view = null;
        // The landscape layout is content_lanscape and the portrait layout is content.
        switch (config.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                view = factory.inflate(R.layout.content_lanscape, null);
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                view = factory.inflate(R.layout.content, null);
                break;
        }
        final RelativeLayout contentLayout = (RelativeLayout) view;
        // The caller's taskFlags are passed through, so a first build without the RELOAD bit
        // attaches the selection listener.
        setContents(contentLayout, extras, data, taskFlags);

        final RelativeLayout cmdLineLayout = (RelativeLayout) contentLayout.findViewById(R.id.TitleBar);
        final Button prevButton = (Button) cmdLineLayout.findViewById(R.id.PrevBtn);
        final Button nextButton = (Button) cmdLineLayout.findViewById(R.id.NextBtn);

        EngineModel dataModel = (EngineModel) DealList.findElementById(mWindow.getDataModelList(), mWindow.getMainDataModelID());
        // Initial button state, for example with 5 words: at position 0 previous is disabled and
        // next is enabled, and at position 4 next is disabled.
        int cur = dataModel.getWordPos();
        if (cur > 0) {
            prevButton.setBackgroundResource(R.drawable.prev_up);
        } else {
            prevButton.setBackgroundResource(R.drawable.prev_dis);
        }
        if (cur < dataModel.getListCount() - 1) {
            nextButton.setBackgroundResource(R.drawable.next_up);
        } else {
            nextButton.setBackgroundResource(R.drawable.next_dis);
        }

        // A single listener serves both buttons and tells them apart by view id. A press at either
        // end of the list changes nothing.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EngineModel dataModel = (EngineModel) DealList.findElementById(mWindow.getDataModelList(), mWindow.getMainDataModelID());
                int cur = dataModel.getWordPos();
                if (v.getId() == R.id.PrevBtn) {
                    if (cur > 0) {
                        // Moving back from the last entry re-enables next; for example, with a
                        // count of 5 and cur 4.
                        if (cur + 1 == dataModel.getListCount()) {
                            cmdLineLayout.findViewById(R.id.NextBtn).setBackgroundResource(R.drawable.next_up);
                        }
                        // Stepping from 1 to 0 reaches the first entry, so previous is disabled.
                        if (cur == 1) {
                            v.setBackgroundResource(R.drawable.prev_dis);
                        }
                        dataModel.setWordPos(cur - 1);
                        // setContents never reads extras or data, so nulls are passed; RELOAD
                        // makes it reload the views instead of adding another listener.
                        setContents(contentLayout, null, null, RELOAD);
                    }
                } else if (v.getId() == R.id.NextBtn) {
                    // cur + 1 < count means cur is not the last index.
                    if (cur + 1 < dataModel.getListCount()) {
                        // Leaving index 0 re-enables previous.
                        if (cur == 0) {
                            cmdLineLayout.findViewById(R.id.PrevBtn).setBackgroundResource(R.drawable.prev_up);
                        }
                        // For example, with a count of 5 and cur 3, the move lands on index 4, the
                        // last one, so next is disabled.
                        if (cur + 2 == dataModel.getListCount()) {
                            v.setBackgroundResource(R.drawable.next_dis);
                        }
                        dataModel.setWordPos(cur + 1);
                        setContents(contentLayout, null, null, RELOAD);
                    }
                }
            }
        };

        prevButton.setOnClickListener(clickListener);
        nextButton.setOnClickListener(clickListener);

        // Shows the pressed image on down and the normal image on up, but only while a step back
        // is possible, so a disabled button keeps its disabled image. Returning false leaves the
        // event to the button, so the click listener still runs.
        prevButton.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                EngineModel dataModel = (EngineModel) DealList.findElementById(mWindow.getDataModelList(), mWindow.getMainDataModelID());
                int cur = dataModel.getWordPos();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        if (cur > 0) {
                            v.setBackgroundResource(R.drawable.prev_dn);
                        }
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        if (cur > 0) {
                            v.setBackgroundResource(R.drawable.prev_up);
                        }
                        break;
                    }
                }
                return false;
            }

        });

        // Mirrors the previous button's touch listener, using "not at the last index" as the test.
        nextButton.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                EngineModel dataModel = (EngineModel) DealList.findElementById(mWindow.getDataModelList(), mWindow.getMainDataModelID());
                int cur = dataModel.getWordPos();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        if (cur < dataModel.getListCount() - 1) {
                            v.setBackgroundResource(R.drawable.next_dn);
                        }
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        if (cur < dataModel.getListCount() - 1) {
                            v.setBackgroundResource(R.drawable.next_up);
                        }
                        break;
                    }
                }
                return false;
            }

        });

        // Runs after setContents has added the content view to getRegisterables().
        register();
        return contentLayout;
    }

    @Override
    public boolean handleBack() {
        return false;
    }

    @Override
    public void onResume() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void destroyContentView(View view) {
        unregister();
    }

    /**
     * Loads the title and definition for the model's current word position into the two views.
     * Every call, reloads included, adds the content view to getRegisterables().
     */
    private void setContents(View body, Bundle extras, Object data, int taskFlags) {
        final EngDictView titleView = (EngDictView) body.findViewById(R.id.TitleView);
        final EngDictView contentView = (EngDictView) body.findViewById(R.id.ContentView);
        getRegisterables().add(contentView);
        StringBuffer sTitleText = new StringBuffer();
        // The headword is wrapped in a bold blue font tag of size 3.
        sTitleText.append("<font size='3' color='#0000ff'><B>");
        EngineModel dataModel = (EngineModel) DealList.findElementById(mWindow.getDataModelList(), mWindow.getMainDataModelID());
        sTitleText.append(dataModel.getListword(dataModel.getWordPos())).append("</B></font>");
        String sTitle = "<?xml version=\"1.0\" encoding=\"utf-16le\"?>" + sTitleText.toString();
        titleView.loadDataWithBaseURL(null, sTitle, "text/html", "utf-8", null);
        String sContent = "<?xml version=\"1.0\" encoding=\"utf-16le\"?>" + dataModel.getContent(dataModel.getWordPos());
        contentView.loadDataWithBaseURL(null, sContent, "text/html", "utf-8", null);

        // On the first build the title view is made unfocusable, and a single listener is shared
        // by the title and content views. With RELOAD both views are reloaded instead.
        if ((taskFlags & RELOAD) == 0) {
            titleView.setFocusable(false);
            SelectionListener selectionListener = new SelectionListener() {

                @Override
                public boolean onContentSelected(String selectedText, int action, View v) {
                    // action 0 cross searches the selected text, action 1 enters the current item
                    switch (action) {
                        case 0:
                            Bundle data = new Bundle();
                            data.putString("keyword", selectedText);
                            DictViewWindow.startCrossSearch(mWindow, data, null, 0);
                            return true;
                        case 1:
                            // enterItem is called only when the selected view carries no tag under
                            // this key; the action is still reported as handled either way.
                            if (v.getTag(33554436) == null) {
                                EngineModel dataModel = (EngineModel) DealList.findElementById(mWindow.getDataModelList(), mWindow.getMainDataModelID());
                                enterItem(dataModel, 3, 0, false, false);
                            }
                            return true;
                    }
                    // Any action other than 0 or 1 is reported as not handled.
                    return false;
                }

                @Override
                public void onTouchEvent(MotionEvent event) {

                }

                @Override
                public boolean onCrossSearch(WebView view, MarkRange range, String database, String title, int posStart, int posEnd) {
                    return false;
                }

                @Override
                public boolean onLoadFinish(WebView view) {
                    return false;
                }

            };
            titleView.setSelectionListener(selectionListener);
            contentView.setSelectionListener(selectionListener);
        } else {
            titleView.reload();
            contentView.reload();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

}
