/*
 * Login screen that fills the name and password fields from saved settings, checks them locally,
 * and on the login button either offers an update when GameApp.bNewest is false or stores the
 * password and opens LoadingDialog with request code 0. Messages posted to myHandler drive the
 * next step. Code 11 runs LinkStart or RegStart, depending on whether bLogIn or bReg is set, while
 * codes 5 and -1 close the loading screen and show an error. LinkStart sends the credentials
 * through Service.Request and, on success, copies the user profile into Global and closes the
 * screen. Error text reaches the dialogs through dialogInfo and errInfo, which onCreateDialog and
 * onPrepareDialog both map to strings.
 */
package solnovik.jalratec.play;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.casee.adsdk.CaseeAdView;

import solnovik.jalratec.play.GameData.GAMESTATE;
import jalratec.studio.Service;

public class LogIn extends Activity {
	AlertDialog newDialog;
	AlertDialog twoDialog;
	AlertDialog threeDialog;
	WebView wv;
	Button[] aConfirmButton = new Button[3];
	EditText[] aEditText = new EditText[2];
	Context context = this;
	/**
	 * Set just before LoadingDialog starts from the login button; myHandler reads it on message 11
	 * to run LinkStart, which clears it again.
	 */
	boolean bLogIn = false;
	/**
	 * Checked by myHandler only when bLogIn is false; when set, message 11 runs RegStart, which
	 * clears it.
	 */
	boolean bReg = false;

	String title;
	static jalratec.studio.Message mess;
	/**
	 * Body text for dialogs 0 and 1; it is either derived from dialogInfo or set directly to the
	 * server's refusal text in LinkStart.
	 */
	static String errInfo;

	/**
	 * Chooses dialog 0's text: 0 is a short name, 1 a bad character, 2 a short password, and 4, 5
	 * and 6 are other fixed strings, with 6 also changing the title. Any other value, such as -1,
	 * leaves errInfo untouched, so the server text stays.
	 */
	int dialogInfo;
	LogIn app;
	/**
	 * Set to the running screen at the end of onCreate and cleared whenever the screen closes
	 * itself.
	 */
	static LogIn instance = null;
	ImageView imLogBg;
	ImageView imLogIn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setContentView(R.layout.login);
		CaseeAdView cav = new CaseeAdView(
				this,
				Solnovik.cavID, // 广告平台的ID
				Solnovik.bCavTest,
				30000, // 广告自动更新的频率，单位毫秒
				Color.BLACK, // bgColor背景颜色,int类型
				Color.WHITE, // textColor文字颜色
				false);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// The ad view is added over the inflated layout, so it has to come after setContentView;
		// it is pinned to the parent's top edge.
		this.addContentView(cav, params);
		imLogBg = (ImageView) findViewById(R.id.logo_image);
		imLogIn = (ImageView) findViewById(R.id.logo_imLogIn);
		// Language 0 selects one image pair; any other value selects the alternative pair.
		if (Global.language == 0) {
			imLogBg.setBackgroundResource(R.drawable.logo_j);
			imLogIn.setBackgroundResource(R.drawable.entergametitle);

		} else {
			imLogBg.setBackgroundResource(R.drawable.logo_f);
			imLogIn.setBackgroundResource(R.drawable.entergametitle_f);
		}
		Solnovik.bShutDown = false;
		aConfirmButton[0] = (Button) findViewById(R.id.btn1);
		aConfirmButton[1] = (Button) findViewById(R.id.btn2);
		aConfirmButton[2] = (Button) findViewById(R.id.btn3);
		aEditText[0] = (EditText) findViewById(R.id.inputtext1);
		aEditText[1] = (EditText) findViewById(R.id.inputtext2);

		wv = (WebView) findViewById(R.id.wv1);

		wv.loadUrl("http://www.game-maker.example/ddz/information.html");
		wv.setBackgroundColor(Color.BLACK);
		wv.setHorizontalScrollBarEnabled(false);
		wv.setVerticalScrollBarEnabled(false);

		// Each editor action resets the field's input type, then restores plain text for the name
		// field or a password type for the second field; returning false lets the default action
		// still run.
		for (int i = 0; i < 2; i++) {
			aEditText[i].setOnEditorActionListener(new OnEditorActionListener() {

				@Override
				public boolean onEditorAction(TextView v, int actionId,
						KeyEvent event) {
					v.setInputType(InputType.TYPE_NULL);
					if (v == aEditText[0]) {
						((EditText) v).setInputType(InputType.TYPE_CLASS_TEXT);
					} else {
						((EditText) v)
								.setInputType(InputType.TYPE_CLASS_TEXT
										| InputType.TYPE_TEXT_VARIATION_PASSWORD);
					}
					return false;
				}
			});
			aEditText[i].setOnFocusChangeListener(new OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {

				}
			});
		}
		// loginName falls back to the prompt string, so a stored value equal to that prompt means
		// nothing was saved yet, and a different default text is shown.
		if (Solnovik.mySaveFile.getData("loginName",
				this.getString(R.string.qingshuruyonghu)).equals(
				this.getString(R.string.qingshuruyonghu))) {
			aEditText[0].setText(R.string.login_4);
		} else {
			aEditText[0].setText(Solnovik.mySaveFile.getData("loginName",
					this.getString(R.string.qingshuruyonghu)));
		}
		// The password is restored only when savePassword is 1, which is also the default, and the
		// stored value is not the "-1" marker written when saving is off.
		if (Solnovik.mySaveFile.getData("savePassword", 1) == 1
				&& !Solnovik.mySaveFile.getData("password", "-1").equals("-1")) {
			aEditText[1].setText(Solnovik.mySaveFile.getData("password", "-1"));
		}
		aConfirmButton[0].setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				GameApp.sfSfxManager.play(29, 0);
				startActivity(new Intent(context, UserInfo.class));
			}
		});
		aConfirmButton[1].setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				GameApp.sfSfxManager.play(29, 0);
				// When the installed version isn't the newest, the background thread is
				// interrupted and the update dialog (id 2) appears instead of a login.
				if (!GameApp.bNewest) {

					if (GameApp.GetInstance().scuThread.isAlive()) {
						GameApp.GetInstance().scuThread.interrupt();
					}
					showDialog(2);
				} else {

					// The name is checked before the password, so only the first failure's dialog
					// is shown.
					if (judgeName()) {
						if (judgePassWord()) {
							if (Solnovik.mySaveFile.getData("savePassword", 1) == 1) {
								Solnovik.mySaveFile.updateData("password",
										aEditText[1].getText().toString());

								Solnovik.mySaveFile.writeDataToFile();
							} else {
								Solnovik.mySaveFile.updateData("password", "-1");

								Solnovik.mySaveFile.writeDataToFile();

							}
							// This flag has to be set before LoadingDialog starts, because message
							// 11 uses it to pick LinkStart; request code 0 lets finishActivity(0)
							// close that screen later.
							bLogIn = true;

							startActivityForResult(new Intent(context,
									LoadingDialog.class), 0);
						}
					}
				}
			}
		});
		aConfirmButton[2].setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Leaves without logging in: the connection is marked off, the game returns to
				// CLEAR_GAME_MENU, and the static instance is cleared before finishing.
				Global.bConnect = false;

				GameApp.sfSfxManager.play(29, 0);
				GameApp.m_gameData.gsGameState = GAMESTATE.CLEAR_GAME_MENU;
				instance = null;
				Global.state = Global.NULL;
				System.gc();
				System.gc();
				System.gc();
				finish();
				System.gc();
				System.gc();
				System.gc();
			}
		});
		instance = this;
		Global.state = Global.Login;
	}

	/**
	 * Accepts any password of six or more characters; for example, "abc12" has five, so it sets
	 * dialogInfo 2 and shows dialog 0.
	 */
	protected boolean judgePassWord() {
		if (aEditText[1].getText().length() < 6) {
			dialogInfo = 2;
			showDialog(0);
			return false;
		}
		return true;
	}

	/**
	 * A name needs at least four characters, and each one must pass the character test below; any
	 * failure shows dialog 0 and returns false.
	 */
	protected boolean judgeName() {
		if (aEditText[0].getText().length() < 4) {

			dialogInfo = 0;
			showDialog(0);
			return false;
		} else {

			// 用户名只允许数字、字母和下划线
			String username = aEditText[0].getText().toString();
			for (int i = 0; i < username.length(); i++) {
				// Example: "ab_9" passes, while "ab-9" fails at '-' (code 45), which sets
				// dialogInfo 1.
				if (!(username.codePointAt(i) >= 48
						&& username.codePointAt(i) <= 57
						|| (username.codePointAt(i) >= 65 && username
								.codePointAt(i) <= 90)
						|| username.codePointAt(i) == 95
						|| (username.codePointAt(i) >= 97 && username
								.codePointAt(i) <= 122))) {

					dialogInfo = 1;

					showDialog(0);
					return false;
				}
			}
			return true;
		}
	}

	/**
	 * Android builds each id once and keeps it, and onPrepareDialog runs before every showing,
	 * which is why the dialogInfo mapping appears in both places.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {

		// 用AlertDialog.Builder方法来创建对话框---加了图标的对话框
		title = this.getString(R.string.login_5);
		switch (id) {
		case 0:
			if (dialogInfo == 0) {
				errInfo = this.getString(R.string.login_10);
			} else if (dialogInfo == 1) {
				errInfo = this.getString(R.string.login_11);
			} else if (dialogInfo == 2) {
				errInfo = this.getString(R.string.login_6);
			} else if (dialogInfo == 4) {
				errInfo = this.getString(R.string.login_13);
			} else if (dialogInfo == 5) {
				errInfo = this.getString(R.string.login_12);
			} else if (dialogInfo == 6) {
				title = this.getString(R.string.login_7);
				errInfo = this.getString(R.string.login_14);
			}
			// Not cancelable, so only the confirm button closes it.
			newDialog = new AlertDialog.Builder(this)
					.setIcon(R.drawable.icon)
					.setTitle(title)
					.setMessage(errInfo)
					.setCancelable(false)
					.setPositiveButton(this.getString(R.string.all_confirm),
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
		case 1:

			// Recovery offer used for one specific server refusal: confirming sends a recovery
			// request and then shows dialog 0 with dialogInfo 6, while declining clears the
			// password field.
			twoDialog = new AlertDialog.Builder(this)
					.setIcon(R.drawable.icon)
					.setTitle(this.getString(R.string.login_15))
					.setMessage(errInfo)
					.setCancelable(false)
					.setPositiveButton(this.getString(R.string.login_15),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									GameApp.sfSfxManager.play(6, 0);
									SendFindPassword();
									dialogInfo = 6;
									showDialog(0);
								}
							})
					.setNegativeButton(this.getString(R.string.login_16),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									GameApp.sfSfxManager.play(6, 0);
									aEditText[1].setText("");

								}
							}).create();
			twoDialog.setOnCancelListener(new OnCancelListener() { // 对话框消失事件监听
				public void onCancel(DialogInterface dialog) {
				}
			});
			return twoDialog;
		case 2:
			// Update prompt whose positive button opens GameApp.asGetUrl[2] through ACTION_VIEW.
			threeDialog = new AlertDialog.Builder(this)
					.setIcon(R.drawable.icon)
					.setTitle(this.getString(R.string.login_17))
					.setMessage(this.getString(R.string.login_18))
					.setCancelable(false)
					.setPositiveButton(this.getString(R.string.login_19),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

									GameApp.sfSfxManager.play(6, 0);
									Log.i("version ", "version 364"
											+ GameApp.asGetUrl[2] + " "
											+ GameApp.bNewest);
									Uri uri = Uri.parse(GameApp.asGetUrl[2]);
									Intent it = new Intent(Intent.ACTION_VIEW,
											uri);
									startActivity(it);
								}
							})
					.setNegativeButton(this.getString(R.string.all_cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									GameApp.sfSfxManager.play(6, 0);
								}
							}).create();
			threeDialog.setOnCancelListener(new OnCancelListener() { // 对话框消失事件监听
				public void onCancel(DialogInterface dialog) {
				}
			});
			return threeDialog;

		}
		return null;
	}

	@Override
	public void onPrepareDialog(int id, Dialog dialog) {
		// The title is reset on every showing so that the title set for dialogInfo 6 does not
		// stick to later errors.
		title = this.getString(R.string.login_5);
		if (id == 0) {
			if (dialogInfo == 0) {
				errInfo = this.getString(R.string.login_10);
			} else if (dialogInfo == 1) {
				errInfo = this.getString(R.string.login_11);
			} else if (dialogInfo == 2) {
				errInfo = this.getString(R.string.login_6);
			} else if (dialogInfo == 4) {
				errInfo = this.getString(R.string.login_13);
			} else if (dialogInfo == 5) {
				errInfo = this.getString(R.string.login_12);
			} else if (dialogInfo == 6) {
				title = this.getString(R.string.login_7);
				errInfo = this.getString(R.string.login_14);
			}
			newDialog.setTitle(title);
			newDialog.setMessage(errInfo);
		} else if (id == 1) {

			// Dialog 1 keeps its title and takes only the current errInfo.
			twoDialog.setMessage(errInfo);
		} else if (id == 2) {

			threeDialog.setTitle(this.getString(R.string.login_17));
			threeDialog.setMessage(this.getString(R.string.login_18));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			GameApp.sfSfxManager.play(29, 0);
			startActivity(new Intent(context, GameMenu.class));
			Global.state = Global.NULL;
			instance = null;
			System.gc();
			System.gc();
			System.gc();
			finish();
			System.gc();
			System.gc();
			System.gc();
			return true;
		case KeyEvent.KEYCODE_DPAD_LEFT:

			return true;
		case KeyEvent.KEYCODE_DPAD_RIGHT:

			return true;
		case KeyEvent.KEYCODE_DPAD_DOWN:

			return true;
		case KeyEvent.KEYCODE_DPAD_UP:

			return true;
		case KeyEvent.KEYCODE_DPAD_CENTER:

			return true;
		}
		return super.onKeyDown(keyCode, msg);
	}

	/** 本类的实例 **/
	static LogIn GetInstance() {
		if (instance == null) {
			instance = new LogIn();
		}
		return instance;
	}

	/**
	 * Runs the login request synchronously on the thread handling myHandler's messages, waiting up
	 * to Global.iWaitTimeMS. Clearing bLogIn first makes a repeated message 11 do nothing.
	 */
	void LinkStart() {
		bLogIn = false;

		// The name is added before the password; the reply is then read by fixed indices.
		mess = new jalratec.studio.Message(1, 2, "");
		mess.addString(aEditText[0].getText().toString());
		mess.addString(aEditText[1].getText().toString());
		Connect.getInstance();
		Connect.Init();
		try {
			Log.i("login 474", "474 line login start");
			jalratec.studio.Message reMess = Service.Request(mess,
					2, Global.iWaitTimeMS);
			Log.i("login 474", "474 line login response");
			// A null reply counts as a connection failure: the loading screen closes, the
			// connection flags are cleared, the service stops, and the dialogInfo 5 text is shown.
			if (reMess == null) {

				this.finishActivity(0);
				Global.bConnect = false;
				Connect.bConErr = true;
				Service.getInstance().Stop();
				dialogInfo = 5;

				this.showDialog(0);

			} else {

				// Status 0 at index 0 means refusal, with the reason at index 1; dialogInfo -1
				// keeps that reason in errInfo when dialog 0 is prepared.
				if (reMess.getInt(0) == 0) {
					finishActivity(0);
					errInfo = reMess.getString(1);
					dialogInfo = -1;
					// One fixed server message goes to dialog 1, the recovery offer, instead of
					// the plain error dialog.
					if (errInfo.equals("\u5bc6\u7801\u4e0d\u6b63\u786e")) {
						this.showDialog(1);
					} else {
						this.showDialog(0);
					}

				} else {
					// Profile fields come from fixed indices: 2 id, 4 nickname, 5 sex, 6 face, 7
					// gold and 8 score.
					Global.UserID0 = reMess.getString(2);
					Global.face = reMess.getInt(6);
					Global.nickName = reMess.getString(4);
					Global.sex = reMess.getInt(5);
					Global.gold = reMess.getInt(7);
					Global.score = reMess.getInt(8);
					finishActivity(0);
					// The name is stored only after a successful login, so a failed attempt keeps
					// the last good name.
					Solnovik.mySaveFile.updateData("loginName", aEditText[0]
							.getText().toString());
					Solnovik.mySaveFile.writeDataToFile();
					GameApp.m_gameData.gsGameState = GAMESTATE.CLEAR_GAME_MENU;
					Global.state = Global.NULL;
					instance = null;
					System.gc();
					System.gc();
					System.gc();
					finish();
					System.gc();
					System.gc();
					System.gc();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			finishActivity(0);
			dialogInfo = 5;
			this.showDialog(0);
		}
	}

	/**
	 * Sets up the connection, closes the loading screen, opens UserInfo and then clears bReg.
	 */
	void RegStart() {

		Connect.getInstance();
		Connect.Init();
		finishActivity(0);
		startActivity(new Intent(context, UserInfo.class));
		bReg = false;
	}

	/**
	 * Sends only the user name; the reply and any exception are ignored, so the caller's follow-up
	 * dialog appears regardless.
	 */
	void SendFindPassword() {
		jalratec.studio.Message mess = new jalratec.studio.Message(
				1, 9, "");
		mess.addString(aEditText[0].getText().toString());
		try {
			Service.Request(mess);
		} catch (Exception e) {
		}
	}

	/**
	 * Codes 5 and -1 become dialogInfo for dialog 0 after the loading screen closes; code 11
	 * starts the step chosen by the flags; other codes are ignored.
	 */
	Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			Log.i("wo recive", "....");

			if (msg.what == 5) {
				finishActivity(0);
				dialogInfo = msg.what;
				showDialog(0);
			} else if (msg.what == -1) {
				finishActivity(0);
				dialogInfo = msg.what;
				showDialog(0);
			} else if (msg.what == 11) {
				Log.i("wo recive", ".... 239");
				if (bLogIn) {
					Log.i("wo recive", "....241");
					LinkStart();
				} else if (bReg) {
					RegStart();
				}
			}

			super.handleMessage(msg);
		}

	};
}
