/*
 * Shows the web page at GameApp.asGetUrl[3] in a WebView with a progress bar, and closes when the
 * confirm button is pressed. At creation it also starts a background thread that passes a report
 * URL to GT_Http.sendToServer, built from GameApp.asGetUrl[5] and the device's android_id.
 * Progress callbacks from the WebChromeClient drive the progress bar. The button's touch listener
 * plays a sound and its click listener finishes the activity.
 */
package solnovik.jalratec.play;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

public class LinkWeb extends Activity
{
    Context    context = this;
    WebView   webView;
    WebChromeCallback mWebChromeCallback;
    WebViewClient webViewClient;
    Button aConfirmButton;
    ProgressBar loadingBar;
    markNotiThread mnThread;
    Dialog dLoadingDialog;

    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate (savedInstanceState);
        // Volume keys change the music stream while this screen is up, the same stream as the tap
        // sound.
        this.setVolumeControlStream (AudioManager.STREAM_MUSIC);
        setContentView (R.layout.linkweb);

        // The network report runs off the main thread so onCreate is never blocked by it; the
        // thread touches no views, so it can start before they are bound.
        mnThread = new markNotiThread ();
        mnThread.start ();

        //  初始化按钮
        aConfirmButton = (Button) findViewById (R.id.confir);

        //	web view
        webView = (WebView)findViewById (R.id.wv1);
        webViewClient = new WebViewClient();
        webViewClient.shouldOverrideUrlLoading (webView, GameApp.asGetUrl[3]);
        webView.getSettings().setJavaScriptEnabled (true);
        webView.getSettings ().setJavaScriptCanOpenWindowsAutomatically (true);
        webView.getSettings ().setPluginsEnabled (true);
        webView.getSettings().setSupportMultipleWindows (true);
        webView.getSettings().setLoadsImagesAutomatically (true);
        webView.getSettings().setSupportZoom (true);
        webView.setWebViewClient (webViewClient);
        webView.setHorizontalScrollBarEnabled (true);
        webView.setVerticalScrollBarEnabled (true);
        // Index 3 of the shared URL table is the page shown; markNotification reads index 5 of the
        // same table.
        webView.loadUrl (GameApp.asGetUrl[3]);

        // WebView progress callbacks are delivered on the main thread after onCreate returns, by
        // which time loadingBar has been looked up.
        mWebChromeCallback = new WebChromeCallback ();  
        webView.setWebChromeClient (mWebChromeCallback);  
        webView.requestFocus ();  
        loadingBar    = (ProgressBar) findViewById (R.id.loadingbar);

        // add onClickListener
        aConfirmButton.setOnClickListener(new View.OnClickListener (){
            public void onClick (View v){
            	finish ();
            }
        });
        // Returning false leaves the event unconsumed, so the click listener still gets the tap;
        // the sound plays only on ACTION_DOWN, once per press.
        aConfirmButton.setOnTouchListener (new View.OnTouchListener (){
            public boolean onTouch (View v, MotionEvent e){
                if (e.getAction () == MotionEvent.ACTION_DOWN) {
                    //  play sound
                    GameApp.sfSfxManager.play (29, 0);
                }

                return false;
            }
        });
    }

    /**
     * The bar is made visible on every progress step and hidden once progress reaches 100, so each
     * new page load shows it again.
     */
    private class WebChromeCallback extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        	loadingBar.setProgress (newProgress);
        	loadingBar.setVisibility (View.VISIBLE);
            setProgressBarIndeterminateVisibility (true);
            if (newProgress == 100)
            	loadingBar.setVisibility (View.GONE);
        }
    }
    
    public class markNotiThread extends Thread {
    	public void run () {
    		markNotification ();
    	}
    }
    
    /**
     * Runs on mnThread. Any exception from the request ends the method quietly. A null or empty
     * reply also makes it return, with nothing stored.
     */
    public void markNotification () {
        String mid;
        mid = Settings.System.getString(context.getContentResolver(),
                "android_id");

        String mNotiUrl = "http://www.studio-host.example/push.php?done="+ 
            GameApp.asGetUrl[5] + "&mid=" + mid;
        String sResult = null;

        try{
            sResult = GT_Http.sendToServer (mNotiUrl);
        }
        catch (Exception e) {
            return;
        }

        if (sResult == null || sResult == "" || sResult.length ()==0)
        {
            return;
        }
    }
}
