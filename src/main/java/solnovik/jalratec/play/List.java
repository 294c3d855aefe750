/*
 * Shows a fixed page from the studio server in a WebView and lets the user accept or decline it.
 * The choice goes to the registration or info-editing screen, picked by Global.state. While the
 * page loads, the page and the accept and decline buttons stay hidden and only cancel is shown.
 * When the WebChromeClient reports progress 100, the page and both choice buttons appear and
 * cancel is hidden. Accept calls acceptList on UserInfo or ModifyInfoInter, while decline and
 * cancel both call inacceptList, each after finish() has been called.
 */
package solnovik.jalratec.play;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

public class List extends Activity
{
	WebView   webView;
	Context    context = this;
	WebChromeCallback mWebChromeCallback;
	WebViewClient webViewClient;
	/**
	 * Index 0 accepts, 1 declines and 2 cancels; 0 and 1 become visible only when loading
	 * completes.
	 */
	Button  aConfirmBtn[];
	ProgressBar loadingBar;

	public void onCreate (Bundle savedInstanceState)
	{
		super.onCreate (savedInstanceState);
		this.setVolumeControlStream (AudioManager.STREAM_MUSIC);
		setContentView (R.layout.link);

		//	button
		aConfirmBtn = new Button[3];
		aConfirmBtn[0] = (Button) findViewById (R.id.linkwebbutton1);
		aConfirmBtn[1] = (Button) findViewById (R.id.linkwebbutton2);
		aConfirmBtn[2] = (Button) findViewById (R.id.linkwebcancel);
		// Hidden at start so no choice can be made before the page can be seen.
		aConfirmBtn[0].setVisibility (View.GONE);
		aConfirmBtn[1].setVisibility (View.GONE);
		
		//	web view
		webView = (WebView)findViewById (R.id.wv1);
		// The WebView still loads while it is hidden; onProgressChanged reveals it at 100.
		webView.setVisibility (View.GONE);
		webViewClient = new WebViewClient();
		webViewClient.shouldOverrideUrlLoading (webView, 
		        "http://www.studio-host.example/lisence/ddz.html");
		webView.getSettings().setJavaScriptEnabled (true);
		webView.getSettings ().setJavaScriptCanOpenWindowsAutomatically (true);
		webView.getSettings ().setPluginsEnabled (true);
		webView.getSettings().setSupportMultipleWindows (true);
		webView.getSettings().setLoadsImagesAutomatically (true);
		webView.getSettings().setSupportZoom (true);
		webView.setWebViewClient (webViewClient);
		webView.setHorizontalScrollBarEnabled (false);
		webView.setVerticalScrollBarEnabled (false);
		webView.loadUrl ("http://www.studio-host.example/lisence/ddz.html");
		
		mWebChromeCallback = new WebChromeCallback ();  
        webView.setWebChromeClient (mWebChromeCallback);  
        webView.requestFocus ();  
        loadingBar    = (ProgressBar) findViewById (R.id.loadingbar);                        

		// finish() only schedules the close, so the rest of this handler still runs and delivers
		// the accept result afterwards.
		aConfirmBtn[0].setOnClickListener (new View.OnClickListener ()
		{
			public void onClick (View v)
			{
				GameApp.sfSfxManager.play (29, 0);
				System.gc ();
				System.gc ();
				System.gc ();
				List.this.finish ();
				System.gc ();
				System.gc ();
				System.gc ();
				
				// Global.Reg sends the result to the registration screen and Global.ModifyInter to
				// the edit screen; in any other state no result is sent.
				if (Global.state == Global.Reg)
				{
					UserInfo.acceptList ();
				}
				else if(Global.state == Global.ModifyInter)
				{
					ModifyInfoInter.acceptList ();
				}
			}
		});
		
		// Decline follows the accept sequence but plays sound 6 and reports inacceptList.
		aConfirmBtn[1].setOnClickListener (new View.OnClickListener ()
		{
			public void onClick (View v)
			{
				GameApp.sfSfxManager.play (6, 0);
				System.gc ();
				System.gc ();
				System.gc ();
				List.this.finish ();
				System.gc ();
				System.gc ();
				System.gc ();
				
				if (Global.state == Global.Reg)
				{
					UserInfo.inacceptList ();
				}
				else if(Global.state == Global.ModifyInter)
				{
					ModifyInfoInter.inacceptList ();
				}
			}			
		});
		
		// Cancel is the only button shown during loading and counts as a decline for both states.
		aConfirmBtn[2].setOnClickListener (new View.OnClickListener ()
		{
			public void onClick (View v)
			{
				GameApp.sfSfxManager.play (6, 0);
				System.gc ();
				System.gc ();
				System.gc ();
				List.this.finish ();
				System.gc ();
				System.gc ();
				System.gc ();
				
				if (Global.state == Global.Reg)
				{
					UserInfo.inacceptList ();
				}
				else if(Global.state == Global.ModifyInter)
				{
					ModifyInfoInter.inacceptList ();
				}
			}			
		});
	}
	
	private class WebChromeCallback extends WebChromeClient {
        public void onProgressChanged(WebView view, int newProgress) {
        	loadingBar.setProgress (newProgress);
        	loadingBar.setVisibility (View.VISIBLE);
            setProgressBarIndeterminateVisibility (true);
            
            // Each progress step below 100 hides the choice buttons, so a later load takes them
            // away until it finishes; at 100 they are shown again below.
            aConfirmBtn[0].setVisibility (View.GONE);
    		aConfirmBtn[1].setVisibility (View.GONE);
    		
            if (newProgress == 100)
            {
            	webView.setVisibility (View.VISIBLE);
            	loadingBar.setVisibility (View.GONE);
            	aConfirmBtn[0].setVisibility (View.VISIBLE);
        		aConfirmBtn[1].setVisibility (View.VISIBLE);
        		// Once the choices are shown, cancel is removed, leaving accept and decline as the
        		// only buttons on screen.
        		aConfirmBtn[2].setVisibility (View.GONE);
            }
        }
    }
}
