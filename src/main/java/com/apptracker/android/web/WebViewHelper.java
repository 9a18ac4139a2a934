package com.apptracker.android.web;

import android.webkit.WebView;

/**
 * Handed in by the library's caller: told of an ad's web view as its pages load
 */
public interface WebViewHelper {

   void setLoading( WebView view, boolean loading );

   void onLoadStarted( WebView view );

   void onFirstNavigation( WebView view, String url );

   void handleSpecialUrl( WebView view );

   void onContentReady( WebView view );

   void onContentShown( WebView view );

   void onFinished( WebView view );
}
