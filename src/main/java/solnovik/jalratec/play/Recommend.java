/*
 * Shows a recommend screen whose five buttons each play sound 29. They then open a prefilled SMS
 * composer, open one of three social share pages through ACTION_VIEW, or close the screen. Back
 * closes the screen through both key hooks, and Home is swallowed on key down. A confirmation
 * dialog with id 0 can also be built. Its confirm button may send a force-exit message and charge
 * a gold penalty, then resets shared flags in GameApp, GameMenu, Card and Global before finishing.
 */
package solnovik.jalratec.play;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

import jalratec.studio.Message;
import jalratec.studio.Service;

public class Recommend extends Activity {
	AlertDialog newDialog;
	Context context = this;
    /**
     * Indexes 0 to 4 map to SMS, first share page, second share page, back and third share page;
     * the findViewById assignments below fix this mapping.
     */
    Button[] aMenuButton = new Button[5];
	int state = 0;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);   	
        // requestWindowFeature must come before setContentView or the framework throws, and the
        // left icon drawable can only be set once the content view exists.
        requestWindowFeature(Window.FEATURE_LEFT_ICON);
    	// While this screen has focus, the hardware volume keys adjust the music stream, which is
    	// the stream the button sounds use.
    	setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.recommend);
        getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.icon);
        
        aMenuButton[0] = (Button)findViewById(R.id.btn_sendsms);
        aMenuButton[1] = (Button)findViewById(R.id.btn_renrenweb);
        aMenuButton[2] = (Button)findViewById(R.id.btn_facebookweb);
    	aMenuButton[3] = (Button)findViewById(R.id.btn_back);
     	aMenuButton[4] = (Button)findViewById(R.id.btn_twitter);
      	
        aMenuButton[0].setOnClickListener(new OnClickListener() {
		public void onClick(View v) {
			GameApp.sfSfxManager.play(29, 0);
            // ACTION_VIEW with the sms MIME type set below and an sms_body extra opens a messaging
            // composer with the text already filled in.
            Intent it = new Intent(Intent.ACTION_VIEW); 
            it.putExtra("sms_body", getString(R.string.wofaxian)+" http://www.189store.com/?d_0_40560_333164");
            it.setType("vnd.android-dir/mms-sms");
            startActivity(it);
       	}});        
        aMenuButton[1].setOnClickListener(new OnClickListener() {
		public void onClick(View v) {
			GameApp.sfSfxManager.play(29, 0);
			// The link and title are already percent-encoded in the query, so Uri.parse keeps them
			// unchanged for the browser or a matching app.
			Uri uri = Uri.parse("http://share.renren.com/share/buttonshare.do?link=http%3A%2F%2Fwww.cardgame.example/ddz/d&title=%E9%96%91%E8%91%97%E7%8E%A9%E9%AC%A5%E5%9C%B0%E4%B8%BB%EF%BC%81android%E6%89%8B%E6%A9%9F%E4%B8%8A%E6%9C%80%E5%A5%BD%E7%8E%A9%E7%9A%84%E9%AC%A5%E5%9C%B0%E4%B8%BB%E6%B8%B8%E6%88%B2%EF%BC%81");
			Intent intent = new Intent(Intent.ACTION_VIEW,uri);
			startActivity(intent);
       	}});  
        aMenuButton[2].setOnClickListener(new OnClickListener() {
    		public void onClick(View v) {
    			GameApp.sfSfxManager.play(29, 0);
    			Uri uri = Uri.parse("http://www.facebook.com/sharer.php?u=http%3A//www.cardgame.example/ddz/d&amp;t=%E9%96%91%E8%91%97%E7%8E%A9%E9%AC%A5%E5%9C%B0%E4%B8%BB%EF%BC%81android%E6%89%8B%E6%A9%9F%E4%B8%8A%E6%9C%80%E5%A5%BD%E7%8E%A9%E7%9A%84%E9%AC%A5%E5%9C%B0%E4%B8%BB%E6%B8%B8%E6%88%B2%EF%BC%81");
    			Intent intent = new Intent(Intent.ACTION_VIEW,uri);
    			startActivity(intent);
           	}}); 
        aMenuButton[3].setOnClickListener(new OnClickListener() {
 		public void onClick(View v) {
 			GameApp.sfSfxManager.play(29, 0);
 			// The back button behaves like the Back key below: it finishes the activity without a
 			// result.
 			finish();     
	        System.gc();System.gc();
        }});
        aMenuButton[4].setOnClickListener(new OnClickListener() {
    		public void onClick(View v) {
    			GameApp.sfSfxManager.play(29, 0);
    			Uri uri = Uri.parse("http://twitter.com/home?status=%E9%96%91%E8%91%97%E7%8E%A9%E9%AC%A5%E5%9C%B0%E4%B8%BB%EF%BC%81android%E6%89%8B%E6%A9%9F%E4%B8%8A%E6%9C%80%E5%A5%BD%E7%8E%A9%E7%9A%84%E9%AC%A5%E5%9C%B0%E4%B8%BB%E6%B8%B8%E6%88%B2%EF%BC%81http%3A//www.cardgame.example/ddz/d");
    			Intent intent = new Intent(Intent.ACTION_VIEW,uri);
    			startActivity(intent);
           	}});
    }
    protected void onStop(){
    	super.onStop();
    }
    protected void onPause(){
    	super.onPause();
    }
    protected void onDestroy(){
    	super.onDestroy();
    }
    public boolean dispatchKeyEvent(KeyEvent event) {
		// Only key-down events are intercepted; key-up and other actions fall through to the
		// default dispatch at the end.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			// Returning true consumes the event, so no later handler sees this key-down.
			case KeyEvent.KEYCODE_HOME:
				return true;
			// Back finishes here and returns true, which stops default dispatch from passing this
			// key-down any further.
			case KeyEvent.KEYCODE_BACK:
	    		finish();     
	    	    System.gc();System.gc();
				return true;
			default:
			}
		}
		return super.dispatchKeyEvent(event);
	}
	/**
	 * Keys other than Back get the default handling; for Back the activity is finished and false
	 * is returned.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
    	    finish();     
    	    System.gc();System.gc();
			result = false;
			break;
			default:result = super.onKeyDown(keyCode, event);
            break;
		}
		return result;
	}	
    protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch(id) {		
		// Only id 0 builds a dialog and any other id returns null. Because it is not cancelable,
		// Back cannot dismiss it, so the user must pick one of the two buttons.
		case 0:
			newDialog =
			    new AlertDialog.Builder(this)	    	
		               .setIcon(R.drawable.icon)
		               .setTitle(getString(R.string.jinggao))		              
		               .setMessage(getString(R.string.quedingtuichu))
		               .setCancelable(false)
				       .setPositiveButton(getString(R.string.all_confirm), new DialogInterface.OnClickListener() {
			               public void onClick(DialogInterface dialog, int whichButton) {
			            	   // The force-exit message and gold penalty apply only while
			            	   // Global.bConnect is set; the flag resets below run either way.
			            	   if(Global.bConnect)SendForceExit();
			            	   GameApp.sfSfxManager.play(29, 0);
			            	   System.gc();System.gc();System.gc();
			            	   GameApp.bSelectOption = false;
			            	   GameMenu.selectOption = false;
				        	   // The Card, menu and Global state are reset before finish, so any
				        	   // screen shown after this one reads the cleared values.
				        	   Card.returnTo = 1;
				    		   Card.bSelectHouse = false;
				    		   Card.selectOption = false;
				    		   Global.state = Global.NULL;
				    		   System.gc();System.gc();System.gc();
			            	   finish();
			            	   System.gc();System.gc();System.gc();
			               }
			           })
			           .setNegativeButton(getString(R.string.all_cancel), new DialogInterface.OnClickListener() {
				               public void onClick(DialogInterface dialog, int whichButton) {
				            	   GameApp.sfSfxManager.play(6, 0);
				               }
				        }).create();
			newDialog.setOnCancelListener(new OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
				}
	        });		
			dialog = newDialog;
			break;		
		}
		return dialog;
	}
	/**
	 * Left empty, so the dialog is shown exactly as onCreateDialog built it each time.
	 */
	@Override
	public void onPrepareDialog(final int id, final Dialog dialog) {
	}
	/**
	 * Builds a message from the two numeric codes and the user id and passes it to
	 * Service.Request. Any exception is ignored, so the gold deduction still runs when sending
	 * fails.
	 */
	void SendForceExit(){	
		Message mess = new Message(1, 11, Global.UserID0);
          	try {
					Service.Request(mess);
				} catch (Exception e) {}
        Log.e("global.gold",""+Global.gold);
        // The penalty is five times the table entry at GameApp.whichHouse, which must be 0 to 5.
        // For example, whichHouse 2 gives 50*5 = 250 taken off Global.gold; the log lines show
        // gold before and after.
        Global.gold -= new int[]{2,10,50,500,5000,10000}[GameApp.whichHouse]*5;
        Log.e("global.gold",""+Global.gold);
	}
}
