/*
 * Builds a GridView whose cells come from the main data model's multi-UI configuration. The cell
 * count is getDwSum, and each cell shows the item's title string: as the hint of an EditText for
 * items of style MENU_UI_EDIT, otherwise as the text of a TextView. The adapter closes over the
 * model and configuration fetched once in createContentView, so later changes to the window's main
 * model do not reach this grid. getDwSum must not exceed the length of getItems, or getView and
 * getItem index past the array.
 */
package com.dravoro.app.dict.engine.views;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.dravoro.app.dict.engine.common.DealList;
import com.dravoro.app.dict.engine.launch.EngWindow;
import com.dravoro.app.dict.engine.models.EngineModel;
import com.dravoro.app.dict.engine.structs.CnfMulitUI;

/**
 * A simple ui factory to create multi-ui view.
 *
 */
public class MultiUIFactory extends ContentViewFactory {

    /// Constants ///
    private static final int MENU_UI_EDIT = 1;

    /// Member Field ///
    private GridView mGridView;

    public MultiUIFactory(EngWindow window) {

        super(window);
    }

    /* (non-Javadoc)
     * @see com.dravoro.app.dict.engine.views.ContentViewFactory#createContentView(android.os.Bundle, java.lang.Object, int)
     */
    @Override
    public View createContentView(Bundle savedInstanceState,
            Object noneCaredObject, int uiid) {

        // Looked up once and captured as final, so every adapter callback keeps using this model
        // and its configuration.
        final EngineModel model =
            (EngineModel)DealList.findElementById(this.mWindow.getDataModelList(),
                    this.mWindow.getMainDataModelID());
        final CnfMulitUI mulitUI = model.getMultiUI();
        this.mGridView = new GridView(this.mWindow);
        // 10 px of space between grid rows.
        this.mGridView.setVerticalSpacing(10);
        this.mGridView.setAdapter(new BaseAdapter() {
            
            /* (non-Javadoc)
             * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
             */
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = null;
                // getView builds a new view on each call and does not reuse convertView. For
                // example, an item of style 1 titled by index 7 becomes an EditText whose hint is
                // string 7.
                if (mulitUI.getItems()[position].getStyle() == MENU_UI_EDIT) {
                    EditText editText = new EditText(mWindow);
                    editText.setHint((CharSequence)this.getItem(position));
                    view = editText;
                } else {
                    TextView textView = new TextView(mWindow);
                    textView.setText((CharSequence)this.getItem(position));
                    view = textView;
                }
                
                return view;
            }
            
            /* (non-Javadoc)
             * @see android.widget.Adapter#getItem(int)
             */
            @Override
            public Object getItem(int position) {
                // The item is the model's string for the item's title index, used as hint or text
                // by getView.
                int titleIdx = mulitUI.getItems()[position].getTitleIdx();
                return model.getEngAppString(titleIdx, 500);
            }
            
            /* (non-Javadoc)
             * @see android.widget.Adapter#getCount()
             */
            @Override
            public int getCount() {
                // The number of cells comes from the configuration sum, not from the array length.
                return mulitUI.getDwSum();
            }
            
            /* (non-Javadoc)
             * @see android.widget.Adapter#getItemId(int)
             */
            @Override
            public long getItemId(int position) {
                // The position doubles as the stable ID.
                return position;
            }
        });
        this.mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            /* (non-Javadoc)
             * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
             */
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                mulitUI.getItems()[position].getStyle();
            }
            
        });
        
        // The grid itself is the content view, and destroyContentView keeps no reference to
        // release.
        return this.mGridView;
    }

    /* (non-Javadoc)
     * @see com.dravoro.app.dict.engine.views.ContentViewFactory#destroyContentView(android.view.View)
     */
    @Override
    public void destroyContentView(View v) {
        
    }

    /* (non-Javadoc)
     * @see com.dravoro.app.dict.engine.views.ContentViewFactory#handleBack()
     */
    @Override
    public boolean handleBack() {
        
        // Back is not consumed here, so it passes to the caller's default handling.
        return false;
    }

    /* (non-Javadoc)
     * @see com.dravoro.app.dict.engine.views.ContentViewFactory#onConfigurationChanged(android.content.res.Configuration)
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    /* (non-Javadoc)
     * @see com.dravoro.app.dict.engine.views.ContentViewFactory#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        
        return false;
    }

    /* (non-Javadoc)
     * @see com.dravoro.app.dict.engine.views.ContentViewFactory#onResume()
     */
    @Override
    public void onResume() {

    }

}
