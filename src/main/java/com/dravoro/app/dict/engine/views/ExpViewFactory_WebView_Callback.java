package com.dravoro.app.dict.engine.views;

public interface ExpViewFactory_WebView_Callback {
    int getTitleViewHeight();
}
