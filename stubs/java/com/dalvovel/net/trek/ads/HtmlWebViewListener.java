/*
 * Stand-in for the ad network's SDK (Dalvovel Trek): what an HTML ad's web view tells its owner.
 */
package com.dalvovel.net.trek.ads;

public interface HtmlWebViewListener {
    void onLoaded(BaseHtmlWebView view);

    void onClicked();

    void onCollapsed();

    void onFailed();
}
