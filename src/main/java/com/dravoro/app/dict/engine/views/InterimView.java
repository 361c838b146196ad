/*
 * Builds a search-line view whose editor is fed by a search model that always reports no rows, and
 * stops the editor's data thread on request through reflection. The constructor wires everything
 * once. It creates an EngLineditor over a BestaDictSearchModel and inserts voice and search
 * buttons, plus a config button when the UI id asks for one. It lays a hidden background image
 * under the editor and adds the editor so it fills this layout. The editor is kept in mLineditor
 * so destroyContentView can later call endDataThreadLoop on it.
 */
package com.dravoro.app.dict.engine.views;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dravoro.app.dict.engine.R;
import com.dravoro.app.dict.engine.models.EngPropertyBean;
import com.dravoro.app.dict.engine.models.EngineModel;
import com.dravoro.app.dict.engine.models.SearchModel;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class InterimView extends RelativeLayout {
    /// Constant(s) ///
    private static int BREAKGROUND_VIEW_ID			= 0x309; // = 777
    /// Member(s) ///
    private EngLineditor mLineditor = null;
    /**
     * Single view that the inner search model returns for every preview position.
     */
    private View         mPreView = null;
    /// Constructor(s) ///
    public InterimView(Context context, int uiid) {

        super(context);

        // Must exist before the model is built, since the model's getPreView returns this field.
        mPreView = new View(context);

        /*===================================================================*\
         *                     Set search dialog cell                        *
        \*===================================================================*/
        ArrayList<EngineModel> list = new ArrayList<EngineModel>();
        // The list starts empty and the model's getCount returns 0, so the editor has no result
        // rows to show.
        SearchModel model = new BestaDictSearchModel(context, list);
        EngLineditor lineditor = new EngLineditor(context, model, true);

        UDDButton mediaButton = new UDDButton(context);
        mediaButton.setUpIconId(R.drawable.speaker_up);
        mediaButton.setDownIconId(R.drawable.speaker_dn);
        mediaButton.setText(R.string.voice);
        mediaButton.setPadding(0, 0, 0, 0);

        UDDButton searchButton = new UDDButton(context);

        searchButton.setUpIconId(R.drawable.search_up);
        searchButton.setDownIconId(R.drawable.search_dn);
        searchButton.setText(R.string.search);
        searchButton.setPadding(0, 0, 0, 0);

        // Extra button margins are applied only on tablets.
        if (EngPropertyBean.getInstance().isTablet(context)) {
            lineditor.setButtonMargin(4, 2, 4, 2);
        }

        // Slots fill in order through index. With bit 2 set (for example uiid 2), config, voice
        // and search take slots 0 to 2. Otherwise (for example uiid 1), voice and search take
        // slots 0 and 1.
        View[] buttons = new View[3];
        int index = 0;

        // Bit 2 of the UI id requests the config button
        if ((uiid & 2) != 0) {
            UDDButton configButton = new UDDButton(context);
            configButton.setText(R.string.config);
            configButton.setUpIconId(R.drawable.btn_normal_up);
            configButton.setDownIconId(R.drawable.btn_normal_dn);
            configButton.setDisableIconId(R.drawable.btn_normal_dis);
            buttons[0] = configButton;
            index = 1;
        }

        buttons[index++] = mediaButton;
        buttons[index++] = searchButton;

        if (index > 0) {
            lineditor.insertViews(null, buttons);
        }

        ImageView view = new ImageView(context);

        view.setId(BREAKGROUND_VIEW_ID);
        view.setBackgroundResource(R.drawable.back_view);

        LayoutParams rlp = new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);
 
        // The image fills the editor's under layout and is then hidden. INVISIBLE keeps its place
        // in the layout, so showing it later does not change the layout.
        lineditor.getUnderLayout().addView(view, rlp);
        lineditor.getUnderLayout().requestLayout();
        view.setVisibility(View.INVISIBLE);

        // Returning true consumes every key event sent to the editor, so none reach its default
        // key handling.
        lineditor.getEditor().setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return true;
            }
         });

        /*===================================================================*\
         *                        Add listen view                            *
        \*===================================================================*/
        LayoutParams lineditorparam =
                new LayoutParams(LayoutParams.FILL_PARENT,
                    LayoutParams.FILL_PARENT);
        // Pins the editor to the top of this layout while it fills the layout.
        lineditorparam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        addView(lineditor, lineditorparam);

        // Kept so destroyContentView can reach the editor.
        mLineditor = lineditor;
    }

    /**
     * Looks up LineEditor by name, finds its no-argument endDataThreadLoop and invokes it on
     * mLineditor. Any exception, such as a missing class or method or a failed invocation, is
     * caught and printed, so callers never see it.
     */
    public void destroyContentView(View v) {

        /*===================================================================*\
         *                Destroy the search dialog cell                     *
        \*===================================================================*/
        try {
            Class lineEditorClass  = Class.forName("com.dravoro.view.dictctrl.LineEditor");
            Method destroyMethod   = lineEditorClass.getDeclaredMethod("endDataThreadLoop");
            destroyMethod.invoke(mLineditor);
        } catch (Exception e) {
            System.out.print("Oops! No endDataThreadLoop interface!!");
            e.printStackTrace();
        }
    }

    /**
     * Search model with no rows that serves the shared mPreView. The third constructor argument,
     * 1, is passed straight to SearchModel.
     */
    private class BestaDictSearchModel extends SearchModel {

        Context mContext = null;

        public BestaDictSearchModel(Context context,
                ArrayList<EngineModel> engineModels) {

            super(context, engineModels, 1);

            mContext = context;
        }

        @Override
        public View getPreView(int position, View convertView, ViewGroup parent) {

            // The same instance is returned for every position, and convertView is ignored.
            return  mPreView;
        }

        @Override
        public int getCount() {
            return 0;
        }
        
    }
}
