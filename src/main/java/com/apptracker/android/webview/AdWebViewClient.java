package com.apptracker.android.webview;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.apptracker.android.web.WebViewHelper;
import com.apptracker.android.device.AesCipher;
import com.apptracker.android.device.AppLogger;

class AdWebViewClient extends WebViewClient {

   private boolean pageDone              = true;
   private boolean redirected            = false;
   private boolean errorOccurred         = false;
   private boolean urlHandled            = false;
   private boolean externalOpened        = false;
   
   private Context    context  = null;
   
   private int        messageIndex = 0;
   private String[]   messages = {
      AesCipher.flipChars(""),
      AesCipher.flipChars(""),
      AesCipher.flipChars(""),
      AesCipher.flipChars(""),
      AesCipher.flipChars("")
   };

   final  AdWebView    owner;
   private WebViewHelper   webHelper = null;
   
   public AdWebViewClient( AdWebView view, Context c, WebViewHelper h ) {
      owner      = view;
      context    = c;
      webHelper  = h;
   }
   
   @Override
   public void onPageFinished( WebView view, String url ) {
      try {
         AppLogger.debugPrefixed( "",( AesCipher.flipChars("")) + url);
         owner.loadPending = false;
         webHelper.setLoading( view, owner.loadPending );
         
         // If this page finished, but we tried to load another page, don't reset the complete flag
         if( !redirected ) {
            pageDone = true;
         }
         
         AppLogger.debugPrefixed( "",( AesCipher.flipChars("")) + owner.currentUrl + ( AesCipher.flipChars("")) + pageDone + ( AesCipher.flipChars("")) + redirected );
         
         if( owner.currentUrl == null ) {
            view.setBackgroundColor( Color.TRANSPARENT );
            
            if( pageDone && !redirected ) {
               if( owner.hideWhileLoading ) {
                  owner.setVisibility( View.VISIBLE );
               }
               
               webHelper.onContentReady( view );
               webHelper.onContentShown( view );
               view.loadUrl( AesCipher.flipChars("") );
            }
            else {
               redirected = false;
            }
         }
         else if( pageDone && !redirected ) {
            if( owner.progressDialog != null && owner.progressDialog.isShowing() ) {
               owner.progressDialog.dismiss();
            }
            
            // open the URL in an external app, only once
            if( !externalOpened ) {
               AppLogger.errorPrefixed( "",( AesCipher.flipChars("")) + url );
               Intent myIntent = new Intent( AesCipher.flipChars( "" ), Uri.parse( url ) );
               context.startActivity( myIntent );
               externalOpened = true;
               urlHandled     = false;
               webHelper.onFinished( view );
               return;
            }
         }
         else {
            // we redirected the user via shouldOverrideUrlLoading
            redirected = false;
         }
         
         owner.currentUrl = url;

         if( view != null ) {
            view.requestFocus();
         }
         
         if( errorOccurred ) {
            webHelper.onFinished( view );
            owner.closeAd();
         }
      }
      catch( Exception e ) {
         AppLogger.logStackTrace("", e );
      }
   }

   @Override
   public void onPageStarted(WebView view, String url, Bitmap favicon) {
      try {
         AppLogger.debugPrefixed( "", ( AesCipher.flipChars("")  ) + url );
         pageDone = false;
         view.setPadding( 0, 0, 0, 0 );
         view.setInitialScale( 100 );
         view.setVerticalScrollBarEnabled( false );
         view.setHorizontalScrollBarEnabled( false );
         
         if( owner.hideWhileLoading ) {
            owner.setVisibility( View.GONE );
         }
         
         webHelper.onLoadStarted( view );
         AppLogger.debugPrefixed( "", ( AesCipher.flipChars("")  ) + url );
      
         // only handle the page while no error occurred and a current URL is set
         if( !errorOccurred && owner.currentUrl != null ) {
            webHelper.setLoading( view, owner.loadPending );
            
            if( url.contains( "" ) ) {
               AppLogger.debugPrefixed( "",( AesCipher.flipChars(""))  );
               webHelper.handleSpecialUrl( view );
               return;
            }
         
            if( !urlHandled ) {
               urlHandled = true;
               webHelper.onFirstNavigation( view, url );
            }
            
            AppLogger.debugPrefixed( "",( AesCipher.flipChars("")) );
            
            if( owner.progressDialog == null || !owner.progressDialog.isShowing() ) {
               if( messageIndex >= messages.length ) {
                  messageIndex = 0;
               }

               String waitMessage = messages[ messageIndex ];
                
               owner.progressDialog = ProgressDialog.show(
                  context,
                  "",
                  waitMessage,
                  true
               );

               messageIndex++;
               
               owner.progressDialog.setOnKeyListener( new Dialog.OnKeyListener() {
                  @Override
                  public boolean onKey(
                     DialogInterface dialog, int keyCode, KeyEvent event
                  ) {
                     if( keyCode == KeyEvent.KEYCODE_BACK ) {
                        owner.closeAd();
                        owner.progressDialog = null;
                        return true;
                     }
                     else {
                        return false;
                     }
                  }
               });
            }
            
            // stop loading the page for any of the following URLs
            if(
               url.startsWith( AesCipher.flipChars("")  ) ||
               url.startsWith( AesCipher.flipChars("")  ) ||
               url.startsWith( AesCipher.flipChars(""  )) ||
               url.startsWith( AesCipher.flipChars(""  )) ||
               url.startsWith( AesCipher.flipChars("") )
            ) {
               view.stopLoading();
            }
            else if( url.contains( AesCipher.flipChars( "" ) )) {
               view.stopLoading();
            }
            
         }
      }
      catch( Exception e ) {
         AppLogger.logStackTrace("", e );
      }
   }
   
   @Override
   public void onReceivedError( WebView view, int errorCode, String description, String failingUrl ) {
      AppLogger.debugPrefixed( "",( AesCipher.flipChars("")) + errorCode + ( AesCipher.flipChars("")) + description + ( AesCipher.flipChars("")) + failingUrl );
      
      if( errorCode != ERROR_UNSUPPORTED_SCHEME ) {
         if( owner.hideWhileLoading ) {
            owner.setVisibility( View.GONE );
         }
         
         AppLogger.debugPrefixed( "",( AesCipher.flipChars("")) + errorCode + ( AesCipher.flipChars("")) + description + ( AesCipher.flipChars("")) + failingUrl );

         errorOccurred = true;
      }
   }

   @Override
   public boolean shouldOverrideUrlLoading( WebView view, String url ) {
      AppLogger.infoPrefixed( "",( AesCipher.flipChars("") ) + url );
      
      // a load requested before the current page finished counts as a redirect
      if( !pageDone ) {
         redirected = true;
      }
      
      pageDone = false;
      errorOccurred = false;
      view.loadUrl( url );
      return true;
   }
}
