/*
 * A ContentViewFactory that creates no content view: createContentView returns null. handleBack
 * and onKeyDown return false so the key passes on, and the remaining callbacks have empty bodies.
 */
package com.dravoro.app.dict.engine.views;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.dravoro.app.dict.engine.launch.EngWindow;

public class SubclassViewFactory extends ContentViewFactory {

    public SubclassViewFactory(EngWindow window) {
        super(window);
    }

    @Override
    public View createContentView(Bundle savedInstanceState,
            Object noneCaredObject, int uiid) {
        // Callers receive null in place of a view and must not attach or inflate from it.
        return null;
    }

    @Override
    public boolean handleBack() {
        return false;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void destroyContentView(View v) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return false;
    }

}
