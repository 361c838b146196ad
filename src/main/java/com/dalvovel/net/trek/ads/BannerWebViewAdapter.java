/*
 * Adapts HTML web view events to a custom banner listener, forwarding each of the four callbacks
 * one-to-one to the matching banner method.
 */
package com.dalvovel.net.trek.ads;

class BannerWebViewAdapter implements HtmlWebViewListener {
    private final CustomEventBanner.CustomEventBannerListener listener;

    public BannerWebViewAdapter(CustomEventBanner.CustomEventBannerListener pListener) {
        listener = pListener;
    }

    @Override
    public void onLoaded(BaseHtmlWebView wv) {
        // The loaded web view itself is handed on as the banner view.
        listener.onBannerLoaded(wv);
    }

    @Override
    public void onClicked() {
        listener.onBannerClicked();
    }

    @Override
    public void onCollapsed() {
        listener.onBannerCollapsed();
    }

    @Override
    public void onFailed() {
        listener.onBannerFailed();
    }
}
