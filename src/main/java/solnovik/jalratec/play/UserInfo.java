/*
 * Runs the account registration form: five text fields (name, password, repeated password, email,
 * nickname) are checked as the user types or leaves them, and the complete button is enabled only
 * when every field is filled, no error label shows and the list has been accepted. Pressing
 * complete opens a loading screen for result code 0, and a message with what 11 on myHandler sends
 * the form through Service.Request in RegUser. The outcome is stored in dialogInfo and shown in
 * dialog 0, whose text onPrepareDialog refreshes on each showing. The views are held in static
 * fields, so the static acceptList, inacceptList and judgeAllOk work on whichever form onCreate
 * set up last.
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
import android.os.Handler;
import android.os.Message;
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
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.casee.adsdk.CaseeAdView;

import jalratec.studio.Service;

public class UserInfo extends Activity
{
	/**
	 * Two list-acceptance images; judgeAllOk requires index 1 to be visible, which acceptList sets
	 * and inacceptList clears.
	 */
	static ImageView[] aiList = new ImageView[2];
	static EditText[] aeEditText = new EditText[5];
	/**
	 * Both are sent as ints by RegUser; onCreate resets them for each new form, and nothing else
	 * in this class changes face.
	 */
	static int sex = 1,face;
	Button[] aSexBtn = new Button[2];
	/**
	 * One error label each for name, password, repeated password and email; the nickname has no
	 * label and reports through dialog 0 instead.
	 */
	static TextView[] atIncorrectText = new TextView[4];
	Button pChangeHead,pCheckList,pBack;
	static Button pComplete;
	static ImageView iHead;
	/**
	 * Set at the end of onCreate and cleared on every path that leaves this screen.
	 */
	static UserInfo instance = null;
	/**
	 * Selects the dialog text: -1 is a server refusal with its text in Info, 0 is no reply, 1 is a
	 * failed request, and 2 is an apostrophe in the nickname; any other value gives a generic
	 * error.
	 */
	int dialogInfo = 0;
	serverListener tServerListener;
	AlertDialog newDialog;
	Context context = this;
	String Info = null;
	/**
	 * True while a field has focus, so judgeError checks only that field; indexes 1 and 2 are set
	 * together, so typing in either password field checks both.
	 */
	boolean[] abFocused = new boolean[5];

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.userinfo);
		
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		aSexBtn[0] = (Button)findViewById(R.id.sexbtn0);
		aSexBtn[1] = (Button)findViewById(R.id.sexbtn1);
		// Banner ad placed across the top of the screen over the form.
		CaseeAdView cav = new CaseeAdView(context, Solnovik.cavID, Solnovik.bCavTest, 30000, Color.BLACK, Color.WHITE, false);  
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		addContentView(cav, params);
		
		// Each sex button hides itself and shows the other, so the visible button always offers
		// the opposite choice; sex starts at 1, as the form shows it, and face at the first head.
		sex = 1;
		face = 0;
		aSexBtn[0].setOnClickListener(new Button.OnClickListener(){public void onClick(View v) {
			GameApp.sfSfxManager.play(29, 0);
			aSexBtn[0].setVisibility(View.GONE);
			aSexBtn[1].setVisibility(View.VISIBLE);
			sex = 0;
		};});
		
		aSexBtn[1].setOnClickListener(new Button.OnClickListener(){public void onClick(View v) {
			GameApp.sfSfxManager.play(29, 0);
			aSexBtn[1].setVisibility(View.GONE);
			aSexBtn[0].setVisibility(View.VISIBLE);
			sex = 1;
		};});
		
		aeEditText[0] = (EditText)findViewById(R.id.inputtext1);
		aeEditText[1] = (EditText)findViewById(R.id.inputtext2);
		aeEditText[2] = (EditText)findViewById(R.id.inputtext3);
		aeEditText[3] = (EditText)findViewById(R.id.inputtext4);
		aeEditText[4] = (EditText)findViewById(R.id.inputtext5);
		atIncorrectText[0] = (TextView)findViewById(R.id.incorrecttext1);
		atIncorrectText[1] = (TextView)findViewById(R.id.incorrecttext2);
		atIncorrectText[2] = (TextView)findViewById(R.id.incorrecttext3);
		atIncorrectText[3] = (TextView)findViewById(R.id.incorrecttext4);
		pChangeHead = (Button)findViewById(R.id.changeheadbtn);
		pCheckList = (Button)findViewById(R.id.checklistbtn);
		pComplete = (Button)findViewById(R.id.completebtn);
		pBack = (Button)findViewById(R.id.back);
		// The form starts empty, so completion stays off until judgeAllOk finds every rule met.
		pComplete.setEnabled(false);
		pComplete.setTextColor(Color.GRAY);
		aiList[0] = (ImageView)findViewById(R.id.switch0);
		aiList[1] = (ImageView)findViewById(R.id.switch1);
		iHead =  (ImageView)findViewById(R.id.head);
		
		for(int i = 0;i < 5;i ++){	
			// Only the first four fields have error labels, so the fifth index is skipped here.
			if(i < 4)atIncorrectText[i].setVisibility(View.GONE);
			aeEditText[i].setOnEditorActionListener(new OnEditorActionListener(){
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// When an editor action fires, the field is checked, then its input type is
				// cleared and set again: plain text for name, email and nickname, and masked text
				// for both password fields.
				judgeError();v.setInputType(InputType.TYPE_NULL);
				if(v == aeEditText[0] || v == aeEditText[3] || v == aeEditText[4])
					((EditText) v).setInputType(InputType.TYPE_CLASS_TEXT);
				else ((EditText) v).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				return false;
			}});
			aeEditText[i].setOnKeyListener(new OnKeyListener(){
				public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Checks the form on every key release except the four arrow keys, whose codes
				// form one contiguous range, so moving through the form triggers no checks.
				if(event.getAction() == KeyEvent.ACTION_UP && (keyCode < KeyEvent.KEYCODE_DPAD_UP || keyCode > KeyEvent.KEYCODE_DPAD_RIGHT)) 
					judgeError();
				return false;
			}});
			aeEditText[i].setOnFocusChangeListener(new OnFocusChangeListener(){
				public void onFocusChange(View v, boolean hasFocus) {				
				// Gaining focus only marks the field; losing focus clears the mark and runs that
				// field's own check, and leaving the first password field also rechecks the
				// repeat, because the two must match.
				if(hasFocus == true){
					if(v == aeEditText[0])abFocused[0] = true;
					else if(v == aeEditText[1]){abFocused[1] = true;abFocused[2] = true;}
					else if(v == aeEditText[2]){abFocused[1] = true;abFocused[2] = true;}
					else if(v == aeEditText[3])abFocused[3] = true;
					else if(v == aeEditText[4])abFocused[4] = true;
				}
				else{
					if(v == aeEditText[0]){abFocused[0] = false;judgeName();}
					if(v == aeEditText[1]){abFocused[1] = false;judgePassWord();judgeRepeatPassWord();}
					if(v == aeEditText[2]){abFocused[2] = false;judgeRepeatPassWord();}
					if(v == aeEditText[3]){abFocused[3] = false;judgeEmail();}
					if(v == aeEditText[4]){abFocused[4] = false;judgeNickname();}
				}
				judgeAllOk();
			}});
		}
		pChangeHead.setOnClickListener(new Button.OnClickListener() {public void onClick(View v) {
			GameApp.sfSfxManager.play(29, 0);
			startActivity(new Intent(context,Gallery1.class));
		}});
		
		pCheckList.setOnClickListener(new Button.OnClickListener() {public void onClick(View v) {
			GameApp.sfSfxManager.play(29, 0);
			startActivity(new Intent(context,List.class));
		}});
		
		// Opened with request code 0 so that myHandler and RegUser can close it later through
		// finishActivity(0).
		pComplete.setOnClickListener(new Button.OnClickListener() {public void onClick(View v) {
			GameApp.sfSfxManager.play(29, 0);
			startActivityForResult(new Intent(context,LoadingDialog.class),0);
		}});	
		
		pBack.setOnClickListener(new Button.OnClickListener() {public void onClick(View v) {
			// Sends the global state back to login, drops the stored instance and closes the form.
			instance = null;Global.state = Global.Login;System.gc();System.gc();System.gc();finish();System.gc();System.gc();System.gc();
		}});
		
		pChangeHead.setOnTouchListener(new Button.OnTouchListener(){
			public boolean onTouch(View v, MotionEvent e) {
				e.getAction();
				return false;
			}});
		
		tServerListener = new serverListener();
		tServerListener.start();
		// Marks the global state as registering only after all listeners are in place.
		Global.state = Global.Reg;
		instance = this;
	}
	
	public class serverListener extends Thread{
		@Override
		public void run() {
		
		}
	}
	/**
	 * What 11 starts the registration; any other value becomes the dialog code, and code 1 also
	 * closes the loading screen before the dialog is shown.
	 */
	Handler myHandler = new Handler(){
		public void handleMessage(Message msg){
			if(msg.what == 11)RegUser();
			else{
				dialogInfo = msg.what;
				if(msg.what == 1)finishActivity(0);
				showDialog(0);}
			super.handleMessage(msg);
		}
	};
	/**
	 * Resets the connection, then sends the form and waits up to Global.iWaitTimeMS for a reply; a
	 * first int of 0 means refusal, and any other value means success, which returns to the login
	 * state.
	 */
	void RegUser(){
		Connect.getInstance();
		Connect.Init();
		// Field order is name, password, nickname, sex, email, face; the email (index 3) is added
		// after the nickname (index 4).
		jalratec.studio.Message mess = new jalratec.studio.Message(1,1,"");
		mess.addString(aeEditText[0].getText().toString());
		mess.addString(aeEditText[1].getText().toString());
		mess.addString(aeEditText[4].getText().toString());
		mess.addInt(sex);
		mess.addString(aeEditText[3].getText().toString());
		mess.addInt(face);
		try {
			jalratec.studio.Message reMess = Service.Request(mess,1,Global.iWaitTimeMS);
			// No reply gives dialogInfo 0, whose OK button closes this screen, and a request that
			// throws gives the connection error 1; every branch first closes the loading screen
			// started with request code 0.
			if(reMess == null){finishActivity(0);dialogInfo = 0;showDialog(0);}
			else if(reMess.getInt(0) == 0){
				finishActivity(0);
				Info = reMess.getString(1);
				dialogInfo = -1;showDialog(0);
			}
			else{
				finishActivity(0);
				instance = null;Global.state = Global.Login;System.gc();System.gc();System.gc();finish();System.gc();System.gc();System.gc();}
		} catch (Exception e){finishActivity(0);dialogInfo = 1;showDialog(0);};
	}
	
	/**
	 * A name passes only with at least four characters, each an ASCII digit, letter or underscore:
	 * "ab_1" passes, "ab-1" fails on the hyphen and "abc" fails on length.
	 */
	protected void judgeName(){
		if(aeEditText[0].length() >= 4){
			String name = aeEditText[0].getText().toString();
			// Stops at the first character outside the allowed ranges and leaves the label
			// showing.
			for(int i = 0;i < name.length();i ++)
				if((name.codePointAt(i) < 48 || name.codePointAt(i) > 57) && (name.codePointAt(i) < 65 || name.codePointAt(i) > 90) 
				&& name.codePointAt(i) != 95 && (name.codePointAt(i) < 97 || name.codePointAt(i) > 122)){
					atIncorrectText[0].setVisibility(View.VISIBLE);
					return;
				}
			atIncorrectText[0].setVisibility(View.GONE);
		}
		else atIncorrectText[0].setVisibility(View.VISIBLE);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id){
		case 0:
			String tTitle = null,tOK = null;
			// Builds dialog 0 once; later showings get their title and message from
			// onPrepareDialog, which is also the only place that handles code 2.
			if(dialogInfo == -1){tTitle = getString(R.string.zhucecuowu);tOK = getString(R.string.all_confirm);}
			else if(dialogInfo == 0){Info = getString(R.string.lianjiecaoshi);tTitle = getString(R.string.weizhicuowu);tOK = getString(R.string.all_confirm);}
			else if(dialogInfo == 1){Info = getString(R.string.lianbushangfwq);tTitle = getString(R.string.wangluocuowu);tOK = getString(R.string.all_confirm);}
			else{Info = getString(R.string.weizhicuowu);tTitle = getString(R.string.cuowu);tOK = getString(R.string.all_confirm);}
			newDialog = new AlertDialog.Builder(this).setIcon(R.drawable.icon)
			.setTitle(tTitle)
			.setMessage(Info)
			.setCancelable(false)
			.setPositiveButton(tOK, new DialogInterface.OnClickListener() {
			// Only code 0 (no reply) closes the form; after any other error the user stays on the
			// form.
			public void onClick(DialogInterface dialog, int whichButton){
				if(dialogInfo == 0){
					instance = null;Global.state = Global.Login;System.gc();System.gc();System.gc();finish();System.gc();System.gc();System.gc();}
			}}).create();
			newDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
			public void onCancel(DialogInterface dialog) {}});
			return newDialog;
		}
		return null;
	}
	
	/**
	 * Runs before each showing of the cached dialog, so a later dialogInfo replaces the text set
	 * when it was built.
	 */
	public void onPrepareDialog(int id, Dialog dialog) {
		String title = null;
		switch (id) {
		case 0:
			if(dialogInfo == -1){title = getString(R.string.zhucecuowu);}
			else if(dialogInfo == 0){Info = getString(R.string.lianjiecaoshi);title = getString(R.string.wangluocuowu);}
			else if(dialogInfo == 1){Info = getString(R.string.lianbushangfwq);title = getString(R.string.wangluocuowu);}
			else if(dialogInfo == 2){Info = getString(R.string.bunengchuxian);title = getString(R.string.modifyinfo_1);}
			else {Info = getString(R.string.weizhicuowu);title = getString(R.string.cuowu);}
			break;
		}
		newDialog.setMessage(Info);
		newDialog.setTitle(title);
	}
	
	/**
	 * Shows the label first and hides it only for six or more characters with no space, so "abc
	 * def" fails.
	 */
	protected void judgePassWord(){
		atIncorrectText[1].setVisibility(View.VISIBLE);
		if(aeEditText[1].getText().length() >= 6 && aeEditText[1].getText().toString().indexOf(" ") < 0)atIncorrectText[1].setVisibility(View.GONE);
	}
	
	/**
	 * A repeat shorter than six gets the first message and a mismatch gets the second; a short
	 * repeat is reported even when it matches.
	 */
	protected void judgeRepeatPassWord(){
		String text1 = aeEditText[1].getText().toString();
		String text2 = aeEditText[2].getText().toString();
		if(text2.length() < 6){
			atIncorrectText[2].setText(getString(R.string.modifyinfo_1));
			atIncorrectText[2].setVisibility(View.VISIBLE);
		}
		else if(!text1.equals(text2)){
			atIncorrectText[2].setText(R.string.modifyinfo_2);
			atIncorrectText[2].setVisibility(View.VISIBLE);
		}
		else atIncorrectText[2].setVisibility(View.GONE);
	}
	
	protected void judgeEmail(){
		boolean bHasDot = false,bHasAt = false;
		String email = aeEditText[3].getText().toString();
		for(int i = 0;i < email.length();i ++){
			if(email.codePointAt(i) == 46)bHasDot = true;
			if(email.codePointAt(i) == 64)bHasAt = true;
			if(bHasDot && bHasAt){
				atIncorrectText[3].setVisibility(View.GONE);
				return;
			}
		}
		atIncorrectText[3].setVisibility(View.VISIBLE);
	}
	
	protected void judgeNickname(){
		// Any apostrophe opens dialog 0 with code 2; the field stays as it is and judgeAllOk does
		// not block on it.
		if(aeEditText[4].getText().toString().indexOf("'") >= 0){dialogInfo = 2;showDialog(0);}
	}
	
	/**
	 * Marks the list as accepted and rechecks the form, which may enable completion.
	 */
	static void acceptList(){
		aiList[1].setVisibility(View.VISIBLE);
		aiList[0].setVisibility(View.GONE);
		judgeAllOk();
	}
	
	/**
	 * Completion needs all five fields non-empty, all four error labels gone and the accepted
	 * image visible; otherwise the button is disabled and grayed.
	 */
	static void judgeAllOk(){
		if(aeEditText[0].length() > 0 && aeEditText[1].length() > 0 && aeEditText[2].length() > 0 
				&& aeEditText[3].length() > 0 && aeEditText[4].length() > 0 && atIncorrectText[0].getVisibility() == View.GONE
				&& atIncorrectText[1].getVisibility() == View.GONE && atIncorrectText[2].getVisibility() == View.GONE 
				&& atIncorrectText[3].getVisibility() == View.GONE && aiList[1].getVisibility() == View.VISIBLE){
			pComplete.setEnabled(true);
			pComplete.setTextColor(Color.BLACK);
		}
		else{
			pComplete.setEnabled(false);
			pComplete.setTextColor(Color.GRAY);
		}
	}
	
	/**
	 * Reruns the checks only for fields marked as focused, then recomputes the complete button.
	 */
	void judgeError(){
		if(abFocused[0]){judgeName();}
		if(abFocused[1]){judgePassWord();}
		if(abFocused[2])judgeRepeatPassWord();
		if(abFocused[3])judgeEmail();
		if(abFocused[4])judgeNickname();
		judgeAllOk();
	}
	
	/**
	 * Clears acceptance and disables completion directly, since the form can't be complete without
	 * it.
	 */
	static void inacceptList(){
		aiList[1].setVisibility(View.GONE);
		aiList[0].setVisibility(View.VISIBLE);
		pComplete.setEnabled(false);
		pComplete.setTextColor(Color.GRAY);
	}
	
	static UserInfo GetInstance(){
		if(instance == null)instance = new UserInfo();
		return instance;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		boolean bRet = true;
		switch(keyCode){
		case KeyEvent.KEYCODE_BACK:
			GameApp.sfSfxManager.play(29, 0);instance = null;Global.state = Global.Login;System.gc();System.gc();System.gc();finish();System.gc();System.gc();System.gc();bRet = false;
		break;
		default:break;
		}
		return bRet ? super.onKeyDown(keyCode, msg) : false;
	}
}
