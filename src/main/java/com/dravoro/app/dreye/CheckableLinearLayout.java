/*
 * A LinearLayout that implements Checkable by showing its child image with id list_choice when
 * checked and hiding it when not, keeping the state in mChecked.
 */
package com.dravoro.app.dreye;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dravoro.app.dict.engine.R;

public class CheckableLinearLayout extends LinearLayout implements Checkable {

    public CheckableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean mChecked;

    @Override
    public void setChecked(boolean checked) {
        // The child is looked up on each call, so the layout must already contain list_choice;
        // INVISIBLE keeps the image's space.
        ImageView checkImage = (ImageView) findViewById(R.id.list_choice);
        mChecked = checked;
        if (checked) {
            checkImage.setVisibility(View.VISIBLE);
        } else {
            checkImage.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }
}
