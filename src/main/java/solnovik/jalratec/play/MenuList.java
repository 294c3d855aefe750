/*
 * In-game menu with four buttons: resume, help, settings and leave. Resume and Back both clear
 * Card.selectOption and GameMenu.selectOption and close the menu. Settings opens Option only while
 * GameApp.bSelectOption is false, and sets that flag so repeated taps cannot stack screens. Leave
 * asks for confirmation in dialog 0; confirming sends a forced-exit notice with a gold penalty
 * when connected, resets the Card and GameMenu flags with Card.returnTo set to 1, and closes.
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
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import jalratec.studio.Message;
import jalratec.studio.Service;

public class MenuList extends Activity {
	AlertDialog newDialog;
	Context context = this;
	Button[] aMenuButton = new Button[4];
	int state = 0;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_LEFT_ICON);
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setContentView(R.layout.menulist);

		getWindow()
				.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.icon);
		aMenuButton[0] = (Button) findViewById(R.id.btn_resum);
		aMenuButton[1] = (Button) findViewById(R.id.btn_help);
		aMenuButton[2] = (Button) findViewById(R.id.btn_set);
		aMenuButton[3] = (Button) findViewById(R.id.btn_back);
		aMenuButton[0].setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				GameApp.sfSfxManager.play(29, 0);
				Card.selectOption = false;
				GameMenu.selectOption = false;
				finish();
				System.gc();
				System.gc();

			}
		});
		aMenuButton[1].setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				GameApp.sfSfxManager.play(29, 0);
				startActivity(new Intent(context, GameHelp.class));

			}
		});
		aMenuButton[2].setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				GameApp.sfSfxManager.play(29, 0);
				// In this file the flag is set here and cleared only when leaving through dialog
				// 0.
				if (!GameApp.bSelectOption) {
					GameApp.bSelectOption = true;

					startActivity(new Intent(context, Option.class));
				}

			}
		});
		aMenuButton[3].setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				GameApp.sfSfxManager.play(29, 0);
				showDialog(0);

			}
		});

	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			GameApp.sfSfxManager.play(29, 0);
			Card.selectOption = false;
			GameMenu.selectOption = false;
			finish();
			System.gc();
			System.gc();
			// Returns false after finishing, so the key is reported as unhandled.
			return false;
		}
		return super.onKeyDown(keyCode, msg);
	}

	@Override
	protected Dialog onCreateDialog(int id) {

		// 用AlertDialog.Builder方法来创建对话框---加了图标的对话框
		switch (id) {
		case 0:
			newDialog = new AlertDialog.Builder(this)
					.setIcon(R.drawable.icon)
					.setTitle(this.getString(R.string.jinggao))
					.setMessage(this.getString(R.string.quedingtuichu))
					.setCancelable(false)
					.setPositiveButton(this.getString(R.string.all_confirm),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// The exit notice and the gold penalty apply only while
									// Global.bConnect is set; an offline exit only resets state.
									if (Global.bConnect) {
										SendForceExit();
									}
									GameApp.sfSfxManager.play(29, 0);
									System.gc();
									System.gc();
									System.gc();
									GameApp.bSelectOption = false;
									GameMenu.selectOption = false;
									Card.returnTo = 1;
									Card.bSelectHouse = false;
									Card.selectOption = false;
									Global.state = Global.NULL;
									System.gc();
									System.gc();
									System.gc();
									finish();
									System.gc();
									System.gc();
									System.gc();

								}
							})
					.setNegativeButton(this.getString(R.string.all_cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									GameApp.sfSfxManager.play(6, 0);
								}
							}).create();
			newDialog.setOnCancelListener(new OnCancelListener() { // 对话框消失事件监听
				public void onCancel(DialogInterface dialog) {
				}
			});

			return newDialog;

		}
		return null;
	}

	@Override
	public void onPrepareDialog(int id, Dialog dialog) {
	}

	void SendForceExit() {
		// The message carries the user id.
		Message mess = new Message(1, 11, Global.UserID0);
		try {
			Service.Request(mess);
		} catch (Exception e) {
		}
		// Gold is deducted locally even when the request throws, because the exception is
		// swallowed. Example: whichHouse 2 picks 50, so 250 is taken off; whichHouse must be 0 to
		// 5, or the array lookup throws.
		Log.e("global.gold", Global.gold + "");
		// 强退扣除五倍房间底金
		Global.gold -= new int[] { 2, 10, 50, 500, 5000, 10000 }[GameApp.whichHouse]
				* 5;
		Log.e("global.gold", Global.gold + "");
	}

}
