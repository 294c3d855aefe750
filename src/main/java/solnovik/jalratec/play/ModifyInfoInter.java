/*
 * Lets a player change password, nickname, sex and avatar, sends the change to the server and
 * returns to the hall. onCreate binds the widgets into static arrays. Key, editor-action and focus
 * listeners call the judge methods, which show or hide a hint per field. judgeAllOk enables the
 * complete button only when the required fields are filled, no hint is visible and the agreement
 * switch is on. The complete button opens LoadingDialog with request code 0. myHandler then either
 * runs ModifyUser (message 11) or shows dialog 0 for the code it got, and each path that finishes
 * the screen first clears instance.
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
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import jalratec.studio.Service;

public class ModifyInfoInter extends Activity{
	
	/**
	 * Avatar index sent by ModifyUser; it starts at Global.face and indexes mImageIds, so it must
	 * stay within 0..19.
	 */
	static int face;	//头像
	/**
	 * Agreement switch images: index 1 visible means accepted and index 0 visible means not;
	 * judgeAllOk reads only index 1.
	 */
	static ImageView[] aiList=new ImageView[2]; 
	static EditText[] aeEditText=new EditText[4];//旧密码、新密码、重复密码和昵称的输入框
	/**
	 * Hints for old password, new password and repeat, in that order; any visible hint keeps the
	 * complete button disabled.
	 */
	static TextView[] atIncorrectText=new TextView[3];
	static ImageView iHead;
	serverListener tServerListener;
	/**
	 * Twenty avatar drawables indexed by face; an index outside 0..19 throws when the avatar is
	 * drawn.
	 */
	private int[] mImageIds = new int[] { R.drawable.a0001,
			R.drawable.a0002,R.drawable.a0003,R.drawable.a0004,R.drawable.a0005,
			R.drawable.a0006,R.drawable.a0007,R.drawable.a0008,R.drawable.a0009,
			R.drawable.a0010,R.drawable.a0011,R.drawable.a0012,R.drawable.a0013,
			R.drawable.a0014,R.drawable.a0015,R.drawable.a0016,R.drawable.a0017,
			R.drawable.a0018,R.drawable.a0019,R.drawable.a0020 };
	static Button pComplete;//下一步的按钮
	Button pChangeHead;//选择头像的按钮
	Button pCheckList;//查看许可约定的按钮
	Button aBack,aSexBtn[]=new Button[2];//返回大厅的按钮
	Button[] aConfirmButton=new Button[3];
	
	/**
	 * Chooses title, message and button action for dialog 0: -1 is a server rejection with Info as
	 * message, 0 a timeout or failed request, 1 and 4 lead back to login, and any other value is
	 * an unknown error.
	 */
	int dialogInfo=0;//Dialog上显示的信息状况
	AlertDialog newDialog;//Dialog
	
	Context context = this;
	/**
	 * Dialog message; for dialogInfo -1 it keeps the server's text, and for every other code
	 * onCreateDialog and onPrepareDialog overwrite it.
	 */
	String Info=null; 
	
	static ModifyInfoInter instance=null;//自身的instance
	
	static boolean ModifyHead = false;//修改了头像
	/**
	 * Value sent to the server: 1 while aSexBtn[0] is showing, 0 while aSexBtn[1] is showing.
	 */
	static int sex ;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.modifyinfointer);
		
		aSexBtn[0]=(Button)findViewById(R.id.sexbtn0);
		aSexBtn[1]=(Button)findViewById(R.id.sexbtn1);
		// The two sex buttons act as one toggle: only one is visible at a time, and clicking it
		// swaps them and flips sex.
		if(Global.sex==1){
			aSexBtn[1].setVisibility(View.GONE);
	        aSexBtn[0].setVisibility(View.VISIBLE);
	        sex=1;
		}else{
			aSexBtn[0].setVisibility(View.GONE);
			aSexBtn[1].setVisibility(View.VISIBLE);
			sex=0;
		}
		
		aSexBtn[0].setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				GameApp.sfSfxManager.play(29, 0);
				aSexBtn[0].setVisibility(View.GONE);
				aSexBtn[1].setVisibility(View.VISIBLE);
				sex=0;
			}

	    });
		
		aSexBtn[1].setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				GameApp.sfSfxManager.play(29, 0);
				aSexBtn[1].setVisibility(View.GONE);
		        aSexBtn[0].setVisibility(View.VISIBLE);
		        sex=1;
			}

	    });
		
		aeEditText[0] = (EditText)findViewById(R.id.inputtext1);
		aeEditText[1] = (EditText)findViewById(R.id.inputtext2);
		aeEditText[2] = (EditText)findViewById(R.id.inputtext3);
		aeEditText[3] = (EditText)findViewById(R.id.inputtext5);
		atIncorrectText[0]=(TextView)findViewById(R.id.incorrecttext1);	
		atIncorrectText[1]=(TextView)findViewById(R.id.incorrecttext2);
		atIncorrectText[2]=(TextView)findViewById(R.id.incorrecttext3);
		pChangeHead = (Button)findViewById(R.id.changeheadbtn);
		pCheckList = (Button)findViewById(R.id.checklistbtn);
		pComplete = (Button)findViewById(R.id.completebtn);
		aBack = (Button)findViewById(R.id.back);
		// Starts disabled until judgeAllOk finds every condition met.
		pComplete.setEnabled(false);
		pComplete.setTextColor(Color.GRAY);
		aiList[0] = (ImageView)findViewById(R.id.switch0);
		aiList[1] = (ImageView)findViewById(R.id.switch1);	
		iHead = (ImageView)findViewById(R.id.head);
		face = Global.face;
		iHead.setBackgroundResource(mImageIds[Global.face]);
		aeEditText[3].setText(Global.nickName);
		//默认隐藏错误提示
		for(int i=0;i<3;i++)atIncorrectText[i].setVisibility(View.GONE);
		
		for(int i=0;i<4;i++){
			aeEditText[i].setOnEditorActionListener(new OnEditorActionListener(){
				public boolean onEditorAction(TextView v, int actionId,
			            KeyEvent event) {
					judgeError();
						// Clearing the input type and then setting it back keeps the nickname as
						// plain text and the other three fields as masked passwords; returning
						// false lets the default editor action still run.
						v.setInputType(InputType.TYPE_NULL);
					if(v==aeEditText[3]){
						((EditText)v).setInputType(InputType.TYPE_CLASS_TEXT);
					}else{
						((EditText)v).setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
					}
					return false;
				}
		    });
			aeEditText[i].setOnKeyListener(new OnKeyListener(){
				public boolean onKey(View v, int keyCode,
			            KeyEvent event) {
					// Only key releases count, and the four D-pad arrow codes (KEYCODE_DPAD_UP
					// through KEYCODE_DPAD_RIGHT) are skipped so moving between fields does not
					// recheck; false lets the field still handle the key.
					if (event.getAction() != KeyEvent.ACTION_UP) return false;
					if(keyCode>=KeyEvent.KEYCODE_DPAD_UP&&keyCode<=KeyEvent.KEYCODE_DPAD_RIGHT) return false;
									
					judgeError();
					return false;
				}
		    });
			aeEditText[i].setOnFocusChangeListener(new OnFocusChangeListener(){

				public void onFocusChange(View v, boolean hasFocus) {
					// abFocused records which field is being edited so judgeError rechecks only
					// that one. When a field loses focus, its own check runs once more. The new
					// password's checks also recheck its repeat.
					if(hasFocus){
						if(v==aeEditText[0])abFocused[0]=true;
						else if(v==aeEditText[1])abFocused[1]=true;
						else if(v==aeEditText[2])abFocused[2]=true;
						else if(v==aeEditText[3])abFocused[3]=true;
					}else{
						if(v==aeEditText[0]){
							abFocused[0]=false;
							judgeOldPassWord();
						}
						else if(v==aeEditText[1]){
							abFocused[1]=false;
							judgePassWord();
							judgeRepeatPassWord();
						}
						else if(v==aeEditText[2]){
							abFocused[2]=false;
							judgeRepeatPassWord();
						}
						else if(v==aeEditText[3]){
							abFocused[3]=false;
							judgeNickname();
						}
					}
					judgeAllOk();
				}
				
			});
		}
		
		pChangeHead.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				GameApp.sfSfxManager.play(29, 0);
				// ModifyHead marks that the avatar screen was opened; face itself is not changed
				// here.
				ModifyHead=true;
				startActivity(new Intent(context, Gallery1.class));
			}
		});
		
		pCheckList.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				GameApp.sfSfxManager.play(29, 0);
				startActivity(new Intent(context, List.class));
			}
		});
		
		pComplete.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				GameApp.sfSfxManager.play(29, 0);
				// Request code 0 is what ModifyUser later passes to finishActivity to close this
				// loading screen.
				startActivityForResult(new Intent(context, LoadingDialog.class),0);  //修改资料的网络连接
			}
		});
		
		pChangeHead.setOnTouchListener(new OnTouchListener(){				
			public boolean onTouch(View v, MotionEvent e) {
				e.getAction();
				// Returning false leaves the touch unconsumed, so the click listener above still
				// fires.
				return false;
			}
		});
		
		aBack.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				GameApp.sfSfxManager.play(29, 0);
				// Same steps as the back key in onKeyDown: mark the hall as current, drop
				// instance, then finish.
				Global.state=Global.Hall;
				instance=null;
				System.gc();System.gc();System.gc();
				ModifyInfoInter.this.finish();
				System.gc();System.gc();System.gc();
			}
		});
		
		tServerListener = new serverListener();
		tServerListener.start();
		Global.state = Global.ModifyInter;
		instance=this;
	}
	

	/**
	 * Builds dialog 0 once. It cannot be cancelled, so the positive button is the only way out:
	 * code 0 returns to the hall, 1 and 4 shut the hall down and open LogIn, and -1 or any other
	 * code only closes the dialog and leaves the form open for another try.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog=null;
		switch(id){
		case 0:
			String Title="";
			String Confirm="";
			if(dialogInfo==-1){
				Title=getString(R.string.cuowu);
				Confirm=getString(R.string.all_confirm);
			}else if(dialogInfo==0){
				Info=getString(R.string.lianjiecaoshi);
				Title=getString(R.string.wangluocuowu);
				Confirm=getString(R.string.all_confirm);
			}else if(dialogInfo ==1){
				Info=getString(R.string.yufuwuqi);
				Title=getString(R.string.wangluocuowu);
				Confirm=getString(R.string.all_confirm);
			}else if(dialogInfo ==4){
				Info=getString(R.string.gaizhanghao);
				Title=getString(R.string.jinggao);
				Confirm=getString(R.string.all_confirm);
			}else{
				Info=getString(R.string.weizhicuowu);
				Title=getString(R.string.cuowu);
				Confirm=getString(R.string.all_confirm);
			}
			newDialog=new AlertDialog.Builder(this).setIcon(R.drawable.icon).setTitle(Title).setMessage(Info).setCancelable(false)
   			.setPositiveButton(Confirm, 
   					new DialogInterface.OnClickListener() {
   						public void onClick(DialogInterface dialog, int whichButton) {
   							if(dialogInfo==0){
								instance=null;
								Global.state=Global.Hall;
								System.gc();System.gc();System.gc();
								ModifyInfoInter.this.finish();
								System.gc();System.gc();System.gc();
   							}else if(dialogInfo ==1){
								instance=null;
								GameApp.GetInstance();
								GameApp.sFadeBg.setAlpha(255);
   								GameApp.GetInstance().ShutDownHall();
   								startActivity(new Intent(context, LogIn.class));
			               		finish();
   							}else if(dialogInfo ==4){
								instance=null;
								GameApp.GetInstance();
								GameApp.sFadeBg.setAlpha(255);
   								GameApp.GetInstance().ShutDownHall();
   								startActivity(new Intent(context, LogIn.class));
			               		finish();
   							}
   						}
   						
   					}
   				)
   			.create();
			newDialog.setOnCancelListener(new OnCancelListener(){
	           public void onCancel(DialogInterface dialog) {

	           }
	        });
			dialog=newDialog;
			break;
		}
		return dialog;
	}
	
	@Override
	public void onPrepareDialog(int id, Dialog dialog) {
		switch(id){
		case 0:
			String Title="";
			if(dialogInfo==-1){
				Title=getString(R.string.cuowu);
			}else if(dialogInfo == 0){
				Info=getString(R.string.lianjiecaoshi);
				Title=getString(R.string.wangluocuowu);
			}else if(dialogInfo == 1){
				Info=getString(R.string.yufuwuqi);
				Title=getString(R.string.wangluocuowu);
			}else if(dialogInfo ==4){
				Info=getString(R.string.gaizhanghao);
				Title=getString(R.string.jinggao);
			}else{
				Info=getString(R.string.weizhicuowu);
				Title=getString(R.string.cuowu);
			}
			newDialog.setMessage(Info);
			newDialog.setTitle(Title);
			break;
		default:break;
		}
	}
	
	public class serverListener extends Thread{
		public void run(){
			
		}
	}
	
	/**
	 * Which of the four fields currently has focus, in aeEditText order; read by judgeError.
	 */
	boolean[] abFocused=new boolean[4];
	/**
	 * The new-password hint shows only for 1 to 5 characters or any space: "abc" shows it, "abc
	 * def" shows it, while "abcdef" and an empty field hide it.
	 */
	protected void judgePassWord(){
		atIncorrectText[1].setVisibility(View.VISIBLE);
		if(aeEditText[1].getText().length()==0)
			atIncorrectText[1].setVisibility(View.GONE);
		else if(aeEditText[1].getText().length()<6||aeEditText[1].getText().toString().indexOf(" ")>=0){
		}else
			atIncorrectText[1].setVisibility(View.GONE);
	}
	
	/**
	 * Unlike the new password, an empty old password keeps the hint visible, since length 0 is
	 * below 6.
	 */
	protected void judgeOldPassWord(){
		atIncorrectText[0].setVisibility(View.VISIBLE);
		if(aeEditText[0].getText().length()<6||aeEditText[0].getText().toString().indexOf(" ")>=0){
		}else
			atIncorrectText[0].setVisibility(View.GONE);
	}
	
	/**
	 * Both empty hides the hint. Otherwise a repeat shorter than 6 gets modifyinfo_1 before the
	 * match is checked, so new "abcdefg" with repeat "abc" reports modifyinfo_1, while a mismatch
	 * with a repeat of 6 or more gets modifyinfo_2.
	 */
	protected void judgeRepeatPassWord(){
		String s1=aeEditText[1].getText().toString(),s2=aeEditText[2].getText().toString();
		if(s1.length()==s2.length()&&s1.length()==0){
			atIncorrectText[2].setVisibility(View.GONE);
		}else if(s2.length()<6){
			atIncorrectText[2].setText(getString(R.string.modifyinfo_1));
			atIncorrectText[2].setVisibility(View.VISIBLE);
		}else if(!s1.equals(s2)){
			atIncorrectText[2].setText(getString(R.string.modifyinfo_2));
			atIncorrectText[2].setVisibility(View.VISIBLE);
		}else
			atIncorrectText[2].setVisibility(View.GONE);
	}
	
	protected void judgeNickname(){
	}
	
	/**
	 * Turns the agreement switch on and rechecks the button; it uses only static fields, so it can
	 * be called through the class.
	 */
	static void acceptList(){
		aiList[1].setVisibility(View.VISIBLE);
		aiList[0].setVisibility(View.GONE);
		judgeAllOk();
	}
	
	static void judgeAllOk(){//判断刷新完成按钮是否能使用
		// The length()>=0 tests always pass, so only old password and nickname must be non-empty;
		// the new and repeat fields count only through their hints.
		if(aeEditText[0].length()>0&&aeEditText[1].length()>=0&&aeEditText[2].length()>=0&&aeEditText[3].length()>0//旧密码和昵称非空
				&&atIncorrectText[0].getVisibility()==View.GONE&&atIncorrectText[1].getVisibility()==View.GONE&&atIncorrectText[2].getVisibility()==View.GONE//没有incorrect的提示
				&&aiList[1].getVisibility()==View.VISIBLE){//已经同意许可约定
			pComplete.setEnabled(true);
			pComplete.setTextColor(Color.BLACK);
		}else{
			pComplete.setEnabled(false);
			pComplete.setTextColor(Color.GRAY);
		}
	}

	/**
	 * Rechecks only the fields abFocused marks, a new-password change also rechecking the repeat,
	 * then refreshes the complete button.
	 */
	void judgeError(){
		if(abFocused[0])judgeOldPassWord();
		if(abFocused[1]){judgePassWord();judgeRepeatPassWord();}
		if(abFocused[2])judgeRepeatPassWord();
		if(abFocused[3])judgeNickname();
		judgeAllOk();
	}
	
	/**
	 * Turns the agreement off and disables the button directly without judgeAllOk, since the
	 * switch alone already fails its check.
	 */
	static void inacceptList(){
		aiList[1].setVisibility(View.GONE);
		aiList[0].setVisibility(View.VISIBLE);
		pComplete.setEnabled(false);
		pComplete.setTextColor(Color.GRAY);
	}
	
	/**
	 * Returns the screen stored by onCreate; after an exit path has set instance to null it
	 * constructs a new object that has not gone through onCreate.
	 */
	static ModifyInfoInter GetInstance(){
		if(instance==null)
			instance=new ModifyInfoInter();
		return instance;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
	    boolean flag;
	    
	    switch(keyCode) {
		    case KeyEvent.KEYCODE_BACK: 
		    	GameApp.sfSfxManager.play(29, 0);
		    	Global.state=Global.Hall;
		    	instance=null;
				System.gc();System.gc();System.gc();
			   	this.finish();
			   	System.gc();System.gc();System.gc();
				// Returning false after finish mirrors the aBack path; every other key gets the
				// default handling.
				flag = false;
				break;
		    default:
			  flag = super.onKeyDown(keyCode, msg);
			  break;
	    }
	    return flag;
	}


	/**
	 * Created with no looper argument, so messages run on the thread that built this screen.
	 * Message 11 sends the update; any other what value becomes the dialog code for dialog 0.
	 */
	Handler myHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			if(msg.what==11)
				ModifyUser();
			else{
				dialogInfo=msg.what;
				showDialog(0);
			}
			
			super.handleMessage(msg);
		}

	};
	
	void ModifyUser(){
		// Payload order is old password, new password, nickname, then sex and face as ints.
		jalratec.studio.Message mess=new jalratec.studio.Message(1, 8, Global.UserID0);
		mess.addString(aeEditText[0].getText().toString());
		mess.addString(aeEditText[1].getText().toString());
		mess.addString(aeEditText[3].getText().toString());
		mess.addInt(sex);
		mess.addInt(face);

		try {
			jalratec.studio.Message reMess = Service.Request(mess,12, Global.iWaitTimeMS);
	    	// A null reply, or a request that throws, is handled like dialogInfo 0, and the loading
	    	// screen is closed with request code 0 in every branch.
	    	if(reMess==null) {
	    		finishActivity(0);
	    		dialogInfo=0;
	    		showDialog(0);
	    	} else {
	    		finishActivity(0);
	    		// A reply int of 0 means rejected: its string 1 becomes the message under
	    		// dialogInfo -1 and the form stays open. Any other value counts as success:
	    		// nickname, face and sex are copied into Global before the hall refreshes its info
	    		// and the screen closes.
	    		if(reMess.getInt(0)==0){					
	    			Info=reMess.getString(1);
	    			dialogInfo=-1;
		    		showDialog(0);
				}else{
					Global.nickName=aeEditText[3].getText().toString();
					Global.face=face;
					Global.sex=sex;
					instance=null;//关闭修改资料界面并刷新用户信息栏
					Global.state=Global.Hall;
					GameApp.GetInstance().RefreshInfo();
					
					
					System.gc();System.gc();System.gc();
					finish();
					System.gc();System.gc();System.gc();
					
				}
	    	}
		} catch (Exception e) {
			finishActivity(0);
			dialogInfo=0;
			showDialog(0);
		}
		
	}

}
