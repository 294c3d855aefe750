/*
 * The main menu screen: it shows full screen with an ad banner at the top, a logo picked by
 * language, a web view and four buttons that lead to login, options, the forum or the recommend
 * screen. The static selectOption flag is shared with GameMenuList, which clears it, so the
 * options screen cannot be opened twice and the game cannot be entered while options are flagged
 * open. A single dialog id serves both the exit confirmation and the update notice; dialogInfo
 * picks its text and what its confirm button does. On creation, a pending update notice or link
 * page is shown once, guarded by flags held in GameApp.
 */
package solnovik.jalratec.play;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.casee.adsdk.CaseeAdView;

public class GameMenu extends Activity{
	ImageView imageView;
	WebView wv;

	/**
	 * Button order is fixed by the listeners below: 0 enters the game, 1 opens options, 2 opens
	 * the forum, 3 opens the recommend screen.
	 */
	Button menuButton[] = new Button[4];
	Context context = this;
	/**
	 * 0 selects the exit confirmation and 1 the update notice; it must be set before
	 * showDialog(0), because onCreateDialog, onPrepareDialog and the confirm button all read it.
	 */
	int dialogInfo=0;
	/**
	 * Static, so GameMenuList can reset it after this activity opened it.
	 */
	static boolean selectOption = false;
	protected static final int PICK_CONTACT = 1;
	/**
	 * Kept so onPrepareDialog can retitle the same dialog instance on later showDialog calls.
	 */
	AlertDialog oneDialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.gamemenu);
		
		// 广告显示代码开始
		CaseeAdView cav = new CaseeAdView(context, Solnovik.cavID,
				Solnovik.bCavTest, 30 * 1000, Color.BLACK, Color.WHITE,
				false);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		addContentView(cav, params);
		// 广告显示代码结束
		imageView = (ImageView)findViewById(R.id.logo_image);
		// Language 0 selects logo_j; any other value falls through to logo_f.
		if(Global.language==0){
			imageView.setBackgroundResource(R.drawable.logo_j);
		}
		else{
			imageView.setBackgroundResource(R.drawable.logo_f);
		}
		wv = (WebView) findViewById(R.id.wv2);
		wv.loadUrl("http://www.gamemaker.example/ddz/information.html");
		wv.setBackgroundColor(Color.BLACK);		
		menuButton[0] = (Button) findViewById(R.id.entergame);
		menuButton[1] = (Button) findViewById(R.id.gameoption);
		menuButton[2] = (Button) findViewById(R.id.enterforums);
		menuButton[3] = (Button) findViewById(R.id.sendtofriend);

		menuButton[0].setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Blocked while the options flag is set; after starting LogIn the menu finishes
				// itself, so going back from login does not return here.
				if (selectOption == false) {
					GameApp.sfSfxManager.play(29, 0);
					startActivity(new Intent(context, LogIn.class));
					System.gc();
					System.gc();					
					finish();
					System.gc();
					System.gc();					
					System.gc();					
				}				
			}
		});

		menuButton[1].setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (selectOption == false) {
					// Set before launching so a second tap is ignored until GameMenuList clears it
					// on leaving or on opening help or settings.
					selectOption = true;
					GameApp.sfSfxManager.play(29, 0);
					startActivity(new Intent(context, GameMenuList.class));				
				}				
			}
		});
		menuButton[2].setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				//进入论坛网址
				GameApp.sfSfxManager.play(29, 0);
				Uri uri = Uri.parse("http://3g.gamemaker.example/club/forum.php?boardid=1");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});
		menuButton[3].setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				GameApp.sfSfxManager.play(29, 0);
				startActivity(new Intent(context, Recommend.class));				
			}
		});

		// 显示公告或者版本更新
		if (!GameApp.bNotifyed1 && !GameApp.asGetUrl[0].equals("") && !GameApp.asGetUrl[0].equals("-1")) {
			// The update notice wins when both the update entry and the link entry hold a value
			// that is neither empty nor "-1"; the flag is set right after, so later menu creations
			// skip it while GameApp keeps the flag set.
			dialogInfo = 1;
			showDialog(0);
			GameApp.bNotifyed1 = true;
		}
		else if(!GameApp.bNotifyed2 && !GameApp.asGetUrl[3].equals("") && !GameApp.asGetUrl[3].equals("-1")){
			// Runs only when no update notice was due; it opens LinkWeb at most once, for the same
			// reason.
			startActivity(new Intent(context, LinkWeb.class));
			GameApp.bNotifyed2 = true;
		}
	}
	@Override
	protected Dialog onCreateDialog(int id) {
		String title = "";
		String msg="";
		String button="";
		// Only id 0 builds a dialog; any other id returns null.
		switch (id) {
		case 0:			
			if(dialogInfo ==0){				
				title = getString(R.string.jinggao);
				msg = getString(R.string.quedingtuichu);
				button = getString(R.string.all_confirm);
			}
			else if(dialogInfo ==1){				
				title = getString(R.string.banbengengxin);
				msg = GameApp.asGetUrl[1];
				button = getString(R.string.all_confirm);
			}

			// Not cancelable, so only the two buttons close it.
			oneDialog = new AlertDialog.Builder(this).setIcon(R.drawable.icon)
					.setTitle(title)
					.setMessage(msg)
					.setCancelable(false)
					.setPositiveButton(button,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// dialogInfo is read when the button is clicked, not when the
									// dialog was built, so the one cached dialog acts correctly
									// for both uses.
									if(dialogInfo ==0){				
										GameApp.sfSfxManager.play(6, 0);
										Solnovik.bShutDown = true;
										System.gc();
										finish();
										System.gc();
										System.gc();	
										System.gc();	
									}
									else if(dialogInfo ==1){				
										// The update case opens the third fetched entry in an
										// external viewer, while the second entry supplies the
										// message text.
										Uri uri = Uri.parse(GameApp.asGetUrl[2]);
										Intent intent = new Intent(Intent.ACTION_VIEW, uri);
										startActivity(intent);
									}
								}
							}).setNegativeButton(getString(R.string.all_cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Cancel only plays a sound; the button itself dismisses the
									// dialog.
									GameApp.sfSfxManager.play(6, 0);
								}
							}).create();
			oneDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
				}
			});
			return oneDialog;			
		}
		return null;
	}	
	@Override
	public void onPrepareDialog(int id,Dialog dialog){
		// showDialog reuses the dialog built on the first call, so the text is refreshed here;
		// without it, an exit request after the update notice would still show the update text.
		switch (id) {
		case 0:		
			if(dialogInfo ==0){				
				oneDialog.setTitle(getString(R.string.jinggao));
				oneDialog.setMessage(getString(R.string.quedingtuichu));
			}
			else if(dialogInfo ==1){				
				oneDialog.setTitle(getString(R.string.banbengengxin));
				oneDialog.setMessage(GameApp.asGetUrl[1]);
			}
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			GameApp.sfSfxManager.play(29, 0);
			// Back always switches the dialog to exit confirmation before showing it.
			dialogInfo = 0;
			showDialog(0);
			return false;
		}
		return super.onKeyDown(keyCode, msg);
	}
}
