package com.dravoro.app.dict.engine.views;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.dravoro.app.dict.engine.launch.EngWindow;

public class CopyRightViewFactory extends ContentViewFactory {

    public CopyRightViewFactory(EngWindow w) {
        super(w);
    }

    @Override
    public View createContentView(Bundle extras, Object data, int taskFlags) {
        return null;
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

    }

    @Override
    public boolean handleBack() {
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

}
