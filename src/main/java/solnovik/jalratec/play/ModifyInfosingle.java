/*
 * Shows the player-profile screen where the nickname, avatar and sex are edited, seeded from the
 * Global fields and saved through Solnovik.mySaveFile. onCreate wires every widget, and the
 * nickname listeners lead into judgeAllOk, which enables the first complete button only while the
 * nickname is non-empty. Completing copies the edits out through ModifyInfo and closes the screen,
 * while the second complete button asks through managed dialog 1 before wiping the profile with
 * ResetInfo. The save-file flag "first", defaulting to 1, hides the back and reset controls until
 * a profile has been completed once.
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
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

public class  ModifyInfosingle extends Activity {
	
	/**
	 * Static together with nickEditText so the static judgeAllOk can reach them; they hold views
	 * only after onCreate has assigned them.
	 */
	static Button completeButtons[] = new Button[2];
	/**
	 * Set to this activity at the end of onCreate and set back to null whenever the screen is left
	 * by completing, the back button or the back key.
	 */
	static ModifyInfosingle instance = null; 
	/**
	 * Raised just before the Gallery1 activity is launched from the change-head button; nothing
	 * here lowers it again.
	 */
	static boolean ModifyHead = false;
	Button changeHeadButton;
	Button backButton;
	Button confirmButtons[] = new Button[3];
	Button sexButtons[] = new Button[2];
	static EditText nickEditText;
	/**
	 * Picks the text that onCreateDialog and onPrepareDialog show: 0 selects the warning message,
	 * and -1 leaves Info as it was last set.
	 */
	int dialogInfo = 0;
	AlertDialog oneDialog, twoDialog;
	Context context = this;
	String Info = null;
	static ImageView iHead;
	boolean nickFocused = false;
	/**
	 * face and sex hold the pending choices; they reach Global and the save file only when
	 * ModifyInfo runs.
	 */
	static int face;
	static int sex;
	
	public class serverListener extends Thread{
		public void run(){
		}
	}
	
	serverListener serverListenerThread;
	
	
	/**
	 * Avatar drawables indexed by face, so Global.face must lie in 0..19 or the lookups in
	 * onCreate and the reset dialog throw ArrayIndexOutOfBoundsException.
	 */
	private int[] mImageIds = new int[]{
			 R.drawable.a0001,
			 R.drawable.a0002,
			 R.drawable.a0003,
			 R.drawable.a0004,
			 R.drawable.a0005,
		 	 R.drawable.a0006,
			 R.drawable.a0007,
			 R.drawable.a0008,
			 R.drawable.a0009,
			 R.drawable.a0010,
		 	 R.drawable.a0011,
			 R.drawable.a0012,
			 R.drawable.a0013,
			 R.drawable.a0014,
			 R.drawable.a0015,
		 	 R.drawable.a0016,
			 R.drawable.a0017,
			 R.drawable.a0018,
			 R.drawable.a0019,
			 R.drawable.a0020
	};

	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.modifyinfosingle);
	    
	    // Only one sex button is visible at a time and the visible one marks the current value:
	    // with Global.sex 1, sexButtons[0] shows and sex becomes 1; any other value shows
	    // sexButtons[1] and sex becomes 0.
	    sexButtons[0] = (Button) findViewById(R.id.sexbtn0);
	    sexButtons[1] = (Button) findViewById(R.id.sexbtn1);
	    if(Global.sex == 1) {
	    	sexButtons[1].setVisibility(View.GONE);
	    	sexButtons[0].setVisibility(View.VISIBLE);
	    	sex = 1;
	    }
	    else {
	    	sexButtons[0].setVisibility(View.GONE);
	    	sexButtons[1].setVisibility(View.VISIBLE);
	    	sex = 0;
	    }
	    
	    // Tapping the visible button swaps it for the other and flips sex, so pressing
	    // sexButtons[0] moves sex from 1 to 0.
	    sexButtons[0].setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				GameApp.sfSfxManager.play(29, 0);
				sexButtons[0].setVisibility(View.GONE);
				sexButtons[1].setVisibility(View.VISIBLE);
				sex = 0;
			}
		});	     
	    
	    sexButtons[1].setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				GameApp.sfSfxManager.play(29, 0);
				sexButtons[1].setVisibility(View.GONE);
				sexButtons[0].setVisibility(View.VISIBLE);
				sex = 1;
			}
		});	
	    
	    nickEditText = (EditText) findViewById(R.id.inputtext5);	    
	    changeHeadButton = (Button) findViewById(R.id.changeheadbtn);
	    
	    completeButtons[0] = (Button) findViewById(R.id.completebtn1);
	    completeButtons[1] = (Button) findViewById(R.id.completebtn2);
	    backButton = (Button) findViewById(R.id.back);
	    
	    completeButtons[0].setEnabled(false);
		completeButtons[0].setTextColor(Color.GRAY);
	    // On a first run the back and reset buttons are hidden so the player must finish the
	    // profile; onKeyDown checks the back button's visibility so the back key cannot leave
	    // either.
	    if (Solnovik.mySaveFile.getData("first", 1) == 1) {
    		backButton.setEnabled(false);
    		backButton.setVisibility(View.INVISIBLE);
			completeButtons[1].setEnabled(false);
			completeButtons[1].setVisibility(View.INVISIBLE);
    	}
	    
	    iHead = (ImageView) findViewById(R.id.head);
	    face = Global.face;
	    iHead.setBackgroundResource(mImageIds[Global.face]);
	    
	    nickEditText.setText(Global.nickName);
	    
	    // Validates, then cycles the input type through TYPE_NULL back to plain text; returning
	    // false lets the editor's default action still run.
	    nickEditText.setOnEditorActionListener(new OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				judgeError();
				v.setInputType(InputType.TYPE_NULL);
				if (v == nickEditText) {
					((EditText)v).setInputType(InputType.TYPE_CLASS_TEXT);
				} else {
					((EditText)v).setInputType(InputType.TYPE_CLASS_TEXT|
												InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
				return false;
			}
		});	    
	    
	    // Validates on every key release except the four D-pad directions; returning false lets
	    // the EditText still receive the key.
	    nickEditText.setOnKeyListener(new OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// D-pad navigation keys do not trigger validation
				if((keyCode == KeyEvent.KEYCODE_DPAD_UP||keyCode == KeyEvent.KEYCODE_DPAD_DOWN||
					keyCode == KeyEvent.KEYCODE_DPAD_LEFT||keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
						&&(event.getAction() == KeyEvent.ACTION_UP)) {
				}else if(event.getAction() == KeyEvent.ACTION_UP) {
					judgeError();
				}
				return false;
			}
		});	    	    

	    // Keeps nickFocused in step with focus so judgeError rechecks the nickname only while the
	    // field is focused, and refreshes the complete button on every focus change.
	    nickEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if(v==nickEditText) nickFocused = true;
				} else {
					if(v==nickEditText) {
						nickFocused = false;
						judgeNickname();
					}
				}
				ModifyInfosingle.judgeAllOk();
			}
		});
	    
	    changeHeadButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				GameApp.sfSfxManager.play(29, 0);
				ModifyHead = true;
				startActivity(new Intent(context, Gallery1.class));
			}
		});    
	    
		// An empty nickname shows dialog 0 instead of saving. Otherwise the edits are saved and
		// "first" is cleared so later visits show the back and reset buttons; a first run sets the
		// game state to INIT_GAME_HALL, while a later one calls GameApp's ResetInfo.
		completeButtons[0].setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				GameApp.sfSfxManager.play(29, 0);
				if(nickEditText.getText().length() == 0){
					dialogInfo = 0;
					showDialog(0);
				}else {					
					ModifyInfo();
					Global.state = Global.Hall;
					instance = null;		
					if (Solnovik.mySaveFile.getData("first", 1) == 1) {
						GameApp.m_gameData.gsGameState = GameData.GAMESTATE.INIT_GAME_HALL;
					}else{
						GameApp.GetInstance().ResetInfo();
					}
					Solnovik.mySaveFile.updateData("first", 0);
					Solnovik.mySaveFile.writeDataToFile();
					finish();
					System.gc();
					System.gc();
					System.gc();
				}
			}
		});		
		
		// Leaves without calling ModifyInfo, so the chosen face, sex and typed nickname are
		// discarded.
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				GameApp.sfSfxManager.play(29, 0);
				Global.state = Global.Hall;
				instance = null;				
				System.gc();
				System.gc();
				System.gc();
				finish();
				System.gc();
				System.gc();
				System.gc();
			}
		});
		
		completeButtons[1].setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				GameApp.sfSfxManager.play(29, 0);
				dialogInfo = 0;
				showDialog(1);
			}
		});	
		
		changeHeadButton.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				event.getAction();
				return false;
			}
		});    
		
	    serverListenerThread = new serverListener();
		serverListenerThread.start();
		Global.state = Global.ModifySingle;
		instance = this;
	}
	
	/**
	 * The managed-dialog API calls this only the first time each id is shown; later showDialog
	 * calls reuse oneDialog or twoDialog, and onPrepareDialog refreshes only their title and
	 * message, so the button label set here stays fixed.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog dialog = null;
		String title = null;
		String button = null;
	    switch(id) {
	    case 0:
	    	if(dialogInfo != -1) {
		    	if(dialogInfo == 0) {
		    		Info = getString(R.string.bixuwanshan);
		    		title = getString(R.string.jinggao);
		    		button = getString(R.string.all_confirm);
		    	} else {
		    		Info = getString(R.string.weizhicuowu);
		    		title = getString(R.string.cuowu);
		    		button = getString(R.string.all_confirm);
		    	}
	    	}
	    	this.oneDialog = new AlertDialog.Builder(this)
	    	.setIcon(R.drawable.icon)
	    	.setTitle(title)
	    	.setMessage(Info)
	    	.setCancelable(false)
	    	.setPositiveButton(button,
	    			new DialogInterface.OnClickListener() {
	    				public void onClick(DialogInterface dialog, int whichButton) {
	    					GameApp.sfSfxManager.play(29, 0);
	    				}
	    			})
	    			.create();
	    	this.oneDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
	    		public void onCancel(DialogInterface dialog) {
	    		}
	    	});
	    	dialog = oneDialog;
	    	break;
	    case 1:
	       	if(dialogInfo != -1) {
		    	if(dialogInfo == 0) {
		    		Info = getString(R.string.quedingsanchu);
		    		title = getString(R.string.jinggao);
		    		button = getString(R.string.all_confirm);
		    	} else if(dialogInfo == 1) {
		    		
		    	} else {
		    		Info = getString(R.string.weizhicuowu);
		    		title = getString(R.string.cuowu);
		    		button = getString(R.string.all_confirm);
		    	}
	    	}
	    	this.twoDialog = new AlertDialog.Builder(this)
	    	.setIcon(R.drawable.icon)
	    	.setTitle(title)
	    	.setMessage(Info)
	    	.setCancelable(false)
	    	.setPositiveButton(button,
	    			new DialogInterface.OnClickListener() {
	    				public void onClick(DialogInterface dialog, int whichButton) {
	    					// With dialogInfo 0 the reset is confirmed: the bottom buttons are
	    					// disabled and hidden as on a first run, the profile is wiped, and the
	    					// view reloads from the zeroed Global values, showing mImageIds[0] and
	    					// an empty nickname.
	    					if(dialogInfo == 0) {
	    						backButton.setEnabled(false);
	    			    		backButton.setVisibility(View.INVISIBLE);
	    						completeButtons[0].setEnabled(false);
	    						completeButtons[0].setTextColor(Color.GRAY);
	    						completeButtons[1].setEnabled(false);
	    						completeButtons[1].setVisibility(View.INVISIBLE);
	    						ResetInfo();
	    						face = Global.face;
	    						iHead.setBackgroundResource(mImageIds[Global.face]);
	    						nickEditText.setText(Global.nickName);
	    					}
	    				}
	    			})
	    			 .setNegativeButton(getString(R.string.all_cancel),
	    		            new DialogInterface.OnClickListener() {
	    		                public void onClick(DialogInterface dialog, int whichButton) {
	    		                }
	    		            })
	    		            .create();
	    	this.twoDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
	    		public void onCancel(DialogInterface dialog) {
	    		}
	    	});
	    	dialog = twoDialog;
	    }
	    return dialog;
	}
	
	/**
	 * Runs before every display of a managed dialog and rebuilds title and message from
	 * dialogInfo, so callers must set dialogInfo before showDialog.
	 */
	@Override
	public void onPrepareDialog(int id, Dialog dialog) {
	    String title = null;
		switch(id) {
		case 0:
			if(dialogInfo != -1) {
		    	if(dialogInfo == 0) {
		    		Info = getString(R.string.bixuwanshan);
		    		title = getString(R.string.jinggao);
		    	} else {
		    		Info = getString(R.string.weizhicuowu);
		    		title = getString(R.string.cuowu);
		    	}
			}
	    	oneDialog.setTitle(title);
	    	oneDialog.setMessage(Info);
	    	break;
		case 1:
			if(dialogInfo != -1) {
		    	if(dialogInfo == 0) {
		    		Info = getString(R.string.quedingsanchu);
		    		title = getString(R.string.jinggao);
		    	} else if(dialogInfo == 1) {
		    		
		    	} else {
		    		Info = getString(R.string.weizhicuowu);
		    		title = getString(R.string.cuowu);
		    	}
			}
			twoDialog.setTitle(title);
			twoDialog.setMessage(Info);
			break;
		}
	}
	void ModifyInfo() {
		Global.face = face;
		Global.nickName = nickEditText.getText().toString();
		
		
		Solnovik.mySaveFile.updateData("face", face);
		Solnovik.mySaveFile.updateData("nickName", nickEditText.getText().toString());
		Solnovik.mySaveFile.updateData("sex", sex);
		Global.sex = sex;
		Solnovik.mySaveFile.writeDataToFile();
	}
	
	/**
	 * Zeroes face, nickname, gold and score both in Global and in the save file; sex is left
	 * unchanged.
	 */
	void ResetInfo() {
		Global.face = 0;
		Global.nickName = "";
		Global.gold = 0;
		Global.score = 0;		
		
		
		
		Solnovik.mySaveFile.updateData("face", 0);
		Solnovik.mySaveFile.updateData("nickName", "");
		Solnovik.mySaveFile.updateData("gold", 0);
		Solnovik.mySaveFile.updateData("score", 0);
		Solnovik.mySaveFile.writeDataToFile();
	}	
	
	/**
	 * At least one character enables the button and turns its text black; an empty field disables
	 * it and greys it.
	 */
	static void judgeAllOk() {
		if(nickEditText.length() > 0) {
			completeButtons[0].setEnabled(true);
			completeButtons[0].setTextColor(Color.BLACK);
		} else {
			completeButtons[0].setEnabled(false);
			completeButtons[0].setTextColor(Color.GRAY);
		}
	}
	
	void judgeError() {
		if(nickFocused) {
			judgeNickname();
		}
		judgeAllOk();
	}
	
	protected void judgeNickname() {
	}
	
	static ModifyInfosingle GetInstance() {
		if (instance == null) {
			instance = new ModifyInfosingle();
        }
        return instance;
    }
	
	/**
	 * While the back button is hidden the back key shows dialog 0 instead of leaving; otherwise it
	 * leaves like the back button. Other keys go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int KeyCode,KeyEvent msg) {
		switch(KeyCode){
		case  KeyEvent.KEYCODE_BACK :
			GameApp.sfSfxManager.play(29, 0);
			if(backButton.getVisibility() == View.INVISIBLE){
				dialogInfo = 0;
				showDialog(0);
			}else{
				Global.state = Global.Hall;
				instance = null;
				finish();
				System.gc();
				System.gc();
				System.gc();
			}
			return false;
	default:
		return super.onKeyDown(KeyCode, msg);
		}
	}
}
