/*
 * Takes its address from the "url" argument that getInstance sets, or from later setUrl calls, and
 * loads it in a WebView found by tag, with JavaScript on.
 */
package com.elvilio.lib.musicmodule.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.elvilio.lib.musicmodule.MMConstant;
import com.elvilio.lib.musicmodule.manager.LayoutManager;

/**
 * Shows a web page; links open inside it, and the progress bar shows while a page loads.
 */
public class WebviewFragment extends MMBaseFragment {
    protected WebView webView;
    protected TextView remindTv;
    protected View progressBar;

    public static WebviewFragment getInstance(String url) {
        WebviewFragment fragment = new WebviewFragment();
        Bundle bundle = new Bundle(1);
        bundle.putString("url", url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return LayoutManager.getWebviewFragmentLayoutIdLayoutId(getActivity());
    }

    @Override
    protected void initBase() {
    }

    @Override
    protected void initView() {
        // The WebView and progress bar are looked up by tag and used below without null checks, so
        // both tags must be in the layout.
        webView = (WebView) findViewWithTag(MMConstant.TAG_WEBVIEW);
        remindTv = (TextView) findViewWithTag(MMConstant.TAG_TV_REMIND);
        progressBar = findViewWithTag(MMConstant.TAG_PROGRESSBAR);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // INVISIBLE keeps the bar's space in the layout, so the page does not shift when
                // it hides.
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    protected void initData() {
        // No arguments or an empty address loads nothing; a page can still be set later with
        // setUrl.
        String url = getArguments() != null ? getArguments().getString("url") : null;
        if (!TextUtils.isEmpty(url)) {
            setUrl(url);
        }
    }

    /**
     * Needs initView to have run, since it uses the views found there; the bar shows at once
     * rather than waiting for onPageStarted.
     */
    public void setUrl(String url) {
        progressBar.setVisibility(View.VISIBLE);
        webView.loadUrl(url);
    }
}
