/*
 * Adapts the LineEditor base into a search input. The constructor moves the text editor into a
 * drop layout beside a history button, places the split view left of the FUNC_ID anchor, and sets
 * the split rate and paddings from EngPropertyBean. Styling follows orientation and whether the
 * device is Arabic. For the base class it answers getSplLang and builds a query projection from
 * the main EngineModel's handles. It also widens the touch zone of the split divider and refreshes
 * on "textSize" changes once registerProperty is called. When needU5Font is set, it rewrites the
 * edited text through DealSpan.parseFontSpan after each change.
 */
package com.dravoro.app.dict.engine.views;

import android.content.Context;
import android.content.res.Configuration;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravoro.app.dict.engine.R;
import com.dravoro.app.dict.engine.common.DealList;
import com.dravoro.app.dict.engine.common.DealSpan;
import com.dravoro.app.dict.engine.launch.EngWindow;
import com.dravoro.app.dict.engine.models.EngPropertyBean;
import com.dravoro.app.dict.engine.models.EngineModel;
import com.dravoro.view.dictctrl.LineEditor;
import com.dravoro.view.dictctrl.LineEditorAdapter;
import com.dravoro.view.dictctrl.SplitView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class EngLineditor extends LineEditor implements EngPropertyBean.PropertyRegisterable {
    /**
     * Used only as the anchor of the split view's LEFT_OF rule.
     */
    private final static int FUNC_ID = 0x10000;
    /**
     * The history button's id; the editor is laid out LEFT_OF it.
     */
    public final static int HIS_ID = 0x20000;

    private Context mContext;
    private LineEditorAdapter mAdapter;
    private PropertyChangeListener mPropertyChangeListener;
    private UDDButton mHistroyButton;
    /**
     * When true, afterTextChanged replaces the text with its parsed font-span form.
     */
    private boolean needU5Font = false;
    /**
     * Set while afterTextChanged clears and re-appends the text. Those edits fire the change
     * callbacks again, and this flag makes them skip.
     */
    private boolean isChanged = false;
    /**
     * Start and length of the last edit, recorded by onTextChanged, used to put the cursor right
     * after the inserted text once the rewrite is done.
     */
    private int mStart = 0;
    private int mCount = 0;

    public boolean isNeedU5Font() {
        return needU5Font;
    }

    public void setNeedU5Font(boolean needU5Font) {
        this.needU5Font = needU5Font;
    }

    public EngLineditor(Context context, LineEditorAdapter dataAdapter, boolean autoDrop) {
        super(context);
        // initial the lineEditor
        mContext = context;
        // The adapter is set before the layout is rearranged; mAdapter is assigned later, before
        // the listener that uses it is created.
        setAdapter(dataAdapter, autoDrop);
        mEditorLayout.setBackgroundResource(R.drawable.titlebar_lineeditor);
        mEditorDropLayout.setBackgroundResource(R.drawable.edit_text_focus);
        // The editor is removed here and re-added below with new layout parameters, so that it
        // fills the space left of the history button.
        mEditorDropLayout.removeView(mEditor);

        // create mHistroyButton
        mHistroyButton = new UDDButton(context);
        mHistroyButton.setId(HIS_ID);
        if (EngPropertyBean.getInstance().isArabicDevice()) {
            mHistroyButton.setUpIconId(R.drawable.ar_history);
            mHistroyButton.setDownIconId(R.drawable.ar_history_down);
        } else {
            mHistroyButton.setUpIconId(R.drawable.history_up);
            mHistroyButton.setDownIconId(R.drawable.history_dn);
        }
        mHistroyButton.setText(R.string.history);
        mHistroyButton.setPadding(0, 0, 0, 0);
        RelativeLayout.LayoutParams hisBtnParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        hisBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // On Arabic devices the history button also gets margins of 5, 5, 10 and 0 pixels.
        if (EngPropertyBean.getInstance().isArabicDevice()) {
            hisBtnParams.setMargins(5, 5, 10, 0);
        }
        mEditorDropLayout.addView(mHistroyButton, hisBtnParams);

        // create mTextEditor
        mEditor.setBackgroundDrawable(null);
        mEditor.setPadding(0, 0, 0, 0);
        int x = EngPropertyBean.getInstance().getInputEditPaddingL();
        int y = EngPropertyBean.getInstance().getInputEditPaddingT();
        int Padding_b = EngPropertyBean.getInstance().getInputEditPaddingB();
        int Padding_r = EngPropertyBean.getInstance().getInputEditPaddingR();
        // The configured paddings are applied only if all four are positive; otherwise the drop
        // layout keeps the padding it already has.
        if ((x > 0) && (y > 0) && (Padding_r > 0) && (Padding_b > 0)) {
            mEditorDropLayout.setPadding(x, y, Padding_r, Padding_b);
        }
        mEditor.setTextSize(EngPropertyBean.EDIT_TEXT_SIZE);
        RelativeLayout.LayoutParams editlayoutparam = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        editlayoutparam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        editlayoutparam.addRule(RelativeLayout.LEFT_OF, HIS_ID);
        mEditorDropLayout.addView(mEditor, editlayoutparam);
        mEditor.requestFocus();

        // adapt the layout
        underLayout.removeView(mSplitView);
        RelativeLayout.LayoutParams underParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.FILL_PARENT);
        underParams.addRule(RelativeLayout.LEFT_OF, FUNC_ID);
        underLayout.addView(mSplitView, underParams);
        underLayout.requestLayout();
        mAdapter = dataAdapter;
        // If the context is an EngWindow that is not the top window, only the window is told
        // through changeTextSizeNotific. Otherwise the adapter is refreshed at once. The listener
        // acts only between registerProperty and unregisterProperty.
        mPropertyChangeListener = new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent event) {
                if (getContext() instanceof EngWindow) {
                    EngWindow mainWin = (EngWindow) getContext();
                    if (!mainWin.isTopWindow()) {
                        mainWin.changeTextSizeNotific();
                    } else {
                        notifyDataSetChanged();
                    }
                } else {
                    notifyDataSetChanged();
                }
            }
        };
        // The split position rate is kept between 0.1 and 10 and starts from the value stored in
        // EngPropertyBean.
        mSplitView.setMinLocationRate(0.1f);
        mSplitView.setMaxLocationRate(10f);
        mSplitView.setLocationRate(EngPropertyBean.getInstance().getLineEditorSplitViewLocationRate());

        View divider = new Button(context);
        divider.setFocusable(false);
        // The divider is 8 dp wide, or 10 dp on Arabic devices, converted to pixels by dip2px.
        int width = 8;

        if (EngPropertyBean.getInstance().isArabicDevice()) {
            width += 2;
        }
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(EngPropertyBean.dip2px(context, width),
                LinearLayout.LayoutParams.MATCH_PARENT);

        mSplitView.setDivider(divider, dividerParams);

        getListView().setDividerHeight(0);

        // Applies the orientation-based style once at construction.
        setStyleFromConfiguration(context.getResources().getConfiguration());
    }

    public void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public int getSplLang() {
        // Returns -1 outside an EngWindow or when any of the three handles of the main model is
        // -1; otherwise it returns 0.
        if (!(mContext instanceof EngWindow)) {
            return -1;
        }
        EngWindow root = (EngWindow) mContext;
        EngineModel prdg = (EngineModel) DealList.findElementById(root.getDataModelList(), root.getMainDataModelID());
        return (prdg.getScDataDocHandle() == -1 || prdg.getScDefDatHandle() == -1 || prdg.getScTwoUseHandle() == -1) ? -1
                : 0;
    }

    @Override
    public String[] getProjection(String focused, String sensitive) {
        if (!(mContext instanceof EngWindow)) {
            return null;
        }
        // Slots are: 0 the focused text, 1 the engine file name, 2 to 4 the three handles as
        // decimal strings, and 5 the sensitive argument. Returns null outside an EngWindow.
        String[] projection = new String[6];
        projection[0] = focused;
        EngWindow root = (EngWindow) mContext;
        EngineModel prdg = (EngineModel) DealList.findElementById(root.getDataModelList(), root.getMainDataModelID());
        projection[1] = prdg.getEngFileName();
        String docHandle = prdg.getScDataDocHandle() + "", useHandle = prdg.getScTwoUseHandle() + "", fuzzyDefDatHandle = prdg
                .getScDefDatHandle() + "";
        projection[2] = docHandle;
        projection[3] = useHandle;
        projection[4] = fuzzyDefDatHandle;
        projection[5] = sensitive;
        return projection;
    }

    /**
     * adapter the display of EngLineditor
     *
     * @param newConfig
     */
    public void setStyleFromConfiguration(Configuration newConfig) {
        // Landscape uses layout style 2 and portrait style 1, each with its own divider drawable.
        // Any other orientation leaves the style unchanged.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE: {
                switchLayoutStyle(2);
                if (EngPropertyBean.getInstance().isArabicDevice()) {
                    mSplitView.getDivider().setBackgroundResource(R.drawable.arabic_divider);
                } else {
                    mSplitView.getDivider().setBackgroundResource(R.drawable.divider);
                }
                break;
            }
            case Configuration.ORIENTATION_PORTRAIT: {
                switchLayoutStyle(1);
                if (EngPropertyBean.getInstance().isArabicDevice()) {
                    mSplitView.getDivider().setBackgroundResource(R.drawable.arabic_divider_vertical);
                } else {
                    mSplitView.getDivider().setBackgroundResource(R.drawable.divider_vertical);
                }
                break;
            }
        }
    }

    /**
     * Finds the divider's on-screen extent along the split axis and treats touches within 20
     * pixels of it as divider touches. Their location is moved onto the divider's leading edge,
     * and false is returned so they are not intercepted. A divider of zero size (left == right)
     * gets no widened zone.
     */
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int[] location = new int[2];
        SplitView splitView = getSplitView();
        splitView.getDivider().getLocationOnScreen(location);
        if (getSplitView().getOrentation() == LinearLayout.HORIZONTAL) {
            int left = location[0];
            int right = getSplitView().getDivider().getRight() - getSplitView().getDivider().getLeft()
                    + location[0];

            // For example, a divider at screen x 300 that is 10 pixels wide catches raw x from 280
            // to 330, and each such event is moved to x 300.
            if ((left != right) && (ev.getRawX() >= left - 20) && (ev.getRawX() <= right + 20)) {
                ev.setLocation(left, ev.getRawY());
                return false;
            }

        } else {
            int[] xy = new int[2];
            this.getLocationOnScreen(xy);
            int left = location[1];
            int right = getSplitView().getDivider().getBottom() - getSplitView().getDivider().getTop()
                    + location[1];
            if ((left != right) && (ev.getRawY() >= left - 20) && (ev.getRawY() <= right + 20)) {
                // Here y is converted to this view's coordinates by subtracting its top edge on
                // screen, while the horizontal branch sets x to the screen value itself.
                ev.setLocation(ev.getRawX(), left - xy[1]);
                return false;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setPreView(WebView view) {
        mSplitView.setSecondView(view);
    }

    public View getCurPreView() {
        return mSplitView.getSecondView();
    }

    public SplitView getSplitView() {
        return mSplitView;
    }

    public TextView getTextEditor() {
        return mEditor;
    }

    public RelativeLayout getUnderLayout() {
        return underLayout;
    }

    @Override
    public void registerProperty() {
        EngPropertyBean.getInstance().addPropertyChangeListener("textSize", mPropertyChangeListener);

    }

    @Override
    public void unregisterProperty() {
        EngPropertyBean.getInstance().removePropertyChangeListener("textSize", mPropertyChangeListener);

    }

    public UDDButton getHistroyButton() {
        return mHistroyButton;
    }

    public View getEditorDrop() {
        return mEditorLayout;
    }

    /**
     * Back first clears non-empty text and returns true to consume the key; with empty text it
     * returns false so the back press goes on.
     */
    public boolean handleBack() {
        EditText editor = getEditor();
        if (editor.getText().length() > 0) {
            editor.setText("");
            editor.requestFocus();
            return true;
        } else {
            return false;
        }
    }

    public void setEditorVisibility(int visibility) {
        mEditorLayout.setVisibility(visibility);
    }

    /**
     * Swaps the background between the focused and normal drawables. The positive configured
     * paddings are then applied again, because setting a background can replace a view's padding
     * with the drawable's own.
     */
    protected boolean onFocusChanged(View v, boolean hasFocus) {
        if (v.isFocused()) {
            mEditorDropLayout.setBackgroundResource(R.drawable.edit_text_focus);
        } else {
            mEditorDropLayout.setBackgroundResource(R.drawable.edit_text);
        }
        int x = EngPropertyBean.getInstance().getInputEditPaddingL();
        int y = EngPropertyBean.getInstance().getInputEditPaddingT();
        int Padding_b = EngPropertyBean.getInstance().getInputEditPaddingB();
        int Padding_r = EngPropertyBean.getInstance().getInputEditPaddingR();
        if ((x > 0) && (y > 0) && (Padding_r > 0) && (Padding_b > 0)) {
            mEditorDropLayout.setPadding(x, y, Padding_r, Padding_b);
        }
        return super.onFocusChanged(v, hasFocus);
    }

    protected boolean onItemSelected(AdapterView<?> adapterView, View arg1, int pos,
                                     long id) {
        return super.onItemSelected(adapterView, arg1, pos, id);
    }

    @Override
    protected boolean onItemClick(AdapterView<?> adapterView, View arg1, int pos,
                                  long id) {
        return super.onItemClick(adapterView, arg1, pos, id);
    }

    protected boolean onTouch(View v, MotionEvent event) {
        return super.onTouch(v, event);
    }

    /**
     * The edit position is recorded only while needU5Font is on and no rewrite is running, so the
     * rewrite's own change events cannot move the cursor target. The method always returns true.
     */
    protected boolean onTextChanged(CharSequence s, int start, int before, int count) {
        if (isNeedU5Font() && !isChanged) {
            mStart = start;
            mCount = count;
        }
        return true;
    }

    /**
     * Replaces the whole text with the result of DealSpan.parseFontSpan, then places the cursor at
     * mStart + mCount. For example, typing one character at index 2 gives a start of 2 and a count
     * of 1, so the cursor goes to 3. The rewrite is skipped when the Editable is not a
     * SpannableStringBuilder or a rewrite is already running.
     */
    protected void afterTextChanged(Editable s) {
        if (isNeedU5Font()) {
            if (isChanged) {
                return;
            } else if (!(s instanceof SpannableStringBuilder)) {
                return;
            }
            isChanged = true;

            SpannableStringBuilder b = (SpannableStringBuilder) s;
            Spanned ss = DealSpan.parseFontSpan(s);
            b.clear();
            b.append(ss);
            mEditor.setSelection(mStart + mCount);
            mStart = 0;
            mCount = 0;
            // Clearing the guard last keeps the change events fired by clear and append from
            // recording positions or starting another rewrite.
            isChanged = false;
        }

    }
}
