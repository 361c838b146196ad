/*
 * Shows a list of HTML-formatted strings where some entries act as non-selectable tag headers.
 * getItem turns each raw entry into plain display text using the engine model and the shared text
 * size. isEnabled and getView check that text against the tag list to choose behaviour, layout and
 * font size. setCssEgnModel and setListItemFontSize configure rendering.
 */
package com.dravoro.app.dreye;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dravoro.app.dict.engine.R;
import com.dravoro.app.dict.engine.common.ApplicationHelper;
import com.dravoro.app.dict.engine.common.DealSpan;
import com.dravoro.app.dict.engine.models.EngPropertyBean;
import com.dravoro.app.dict.engine.models.EngineModel;

import java.util.List;

public class GroupListAdapter extends ArrayAdapter<String> {
    protected Context mContent;
    private int mListFontSize;
    /**
     * Until setCssEgnModel is called this stays null and getItem returns an empty string for every
     * row.
     */
    private EngineModel cssEgnModel;
    private List<String> listTag;
    public GroupListAdapter(Context context, List<String> objects,List<String> tags) {
        super(context, 0, objects);
        mContent = context;
        this.listTag=tags;
    }

    @Override
    public String getItem(int position) {
        String pItem = super.getItem(position);
        EngPropertyBean epb = EngPropertyBean.getInstance();
        String str = "";
        EngineModel egnModel = cssEgnModel;
        if(egnModel != null) {
            // The raw entry is parsed as HTML with the model's string and the shared text size,
            // and the result is flattened to plain text before filtering.
            String strTarget = DealSpan.fromHtml(mContent, pItem, egnModel.getSkdString(), epb.getTextSize()).toString();
            str = ApplicationHelper.filterQuanNumberForList(strTarget);
        }


        return str;
    }

    @Override
    public boolean isEnabled(int position) {

        // The match uses the converted text from getItem, so a tag entry must equal the displayed
        // string, not the raw list value.
        if(listTag.contains(getItem(position))){
            return false;
        }else {
            return super.isEnabled(position);
        }
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View curView;

        // A fresh view is inflated on each call, so the tag/normal layout choice can never be
        // mixed up by a recycled row.
        if(listTag.contains(getItem(position))){
            curView = LayoutInflater.from(getContext())
                    .inflate(R.layout.group_list_item_tag,null);
        }else {
            curView = LayoutInflater.from(getContext())
                    .inflate(R.layout.group_list_item,null);
        }

        TextView textView = (TextView)curView.findViewById(R.id.group_list_item_text);
        if(listTag.contains(getItem(position))){
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        }else {
            // mListFontSize is 0 until setListItemFontSize is called.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mListFontSize);
        }

        textView.setText(getItem(position));

        return curView;
    }

    public void setCssEgnModel(EngineModel egnModel) {
        cssEgnModel = egnModel;
    }

    public void setListItemFontSize(int fontSize){
        mListFontSize = fontSize;
    }


}
