package com.apptracker.android.webview;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.apptracker.android.web.WebViewHelper;

/**
 * The web view that shows an ad, driven by its AdWebViewClient
 */
public class AdWebView extends WebView {

   boolean          loadPending      = false;
   String           currentUrl       = null;
   boolean          hideWhileLoading = false;
   ProgressDialog   progressDialog   = null;

   public AdWebView( Context context, WebViewHelper helper ) {
      super( context );
      setWebViewClient( new AdWebViewClient( this, context, helper ) );
   }

   @Override
   public void loadUrl( String url ) {
      loadPending = true;
      super.loadUrl( url );
   }

   /**
    * Dismisses the wait dialog and takes the ad off the screen
    */
   public void closeAd() {
      if( progressDialog != null ) {
         progressDialog.dismiss();
      }
      if( getParent() instanceof ViewGroup ) {
         ( (ViewGroup) getParent() ).removeView( this );
      }
   }
}
