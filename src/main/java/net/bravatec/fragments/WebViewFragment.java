/*
 * Shows a tab whose content is an HTML page. The HTML string is stored in the arguments by
 * newInstance and loaded into a fresh WebView each time the view is created.
 */
package net.bravatec.fragments;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.holoeverywhere.LayoutInflater;

/**
 * The web page tab: shows the tab's content, an HTML page.
 */
public class WebViewFragment extends BaseFragment {

    private static final String CONTENT = "WebViewFragment:Content";

    public static WebViewFragment newInstance(String content) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString(CONTENT, content);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The WebView is the whole view, so the tab background is set on it directly.
        WebView webView = new WebView(getActivity());
        setBackground(webView);
        // Passing a null base and history URL loads the string as HTML in UTF-8. The content is
        // read from the arguments, so it survives re-creation.
        webView.loadDataWithBaseURL(null, getArguments().getString(CONTENT), "text/html", "utf-8", null);
        return webView;
    }
}
