/*
 * Main activity that prepares the fullscreen, keep-awake window and the shared statics that other
 * classes reach: the save preferences, vibrator, GameRun view, language, screen size and itself.
 * It also adds a hidden ad bar. Back presses and Handler messages set the static dialogInfo and
 * then show one of two dialogs. Dialog 0 has one confirm button, and dialog 1 has confirm and
 * cancel. onCreateDialog builds each dialog once, and onPrepareDialog resets its title and message
 * from dialogInfo before every showing. The confirm handlers tear down the hall or card game and
 * open LogIn, send a force-exit request, or kill the process.
 */
package solnovik.jalratec.play;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.casee.adsdk.CaseeAdView;
import com.mobclick.android.MobclickAgent;

import solnovik.jalratec.play.GameData.GAMESTATE;
import solnovik.jalratec.play.engine.BitmapManager;
import solnovik.jalratec.play.engine.LayerManager;
import solnovik.jalratec.play.engine.SaveManager;
import solnovik.jalratec.play.engine.WordManager;

import jalratec.studio.Service;

import java.util.Locale;
import java.util.Random;

public class Solnovik extends Activity{
	
	/**
	 * Assigned from the layout in onCreate; it stays null until then.
	 */
	public static GameRun grGameRun = null;
	
	static Solnovik instance = null;
	
	Context context = this;
	
	static SaveManager mySaveFile = null;
	
	Thread myRefreshThread = null;
	
	static Vibrator vibrator;
		
	/**
	 * Checked in onResume: when true, the GameApp and Connect flags are reset and the process is
	 * killed.
	 */
	static boolean bShutDown = false;
	 
	public static Random rd1 = new Random();
	
	static String cavID = "YOUR_CASEE_APP_ID"; 
	static boolean bCavTest = false;
	
	AlertDialog OneDialog;
	AlertDialog TwoDialog;
	
	CaseeAdView adView;
	
	boolean ConnectMiss = false;
	
	Resources resource;
	
	/**
	 * Drives both the text chosen for each dialog and the branch its buttons take, so it must be
	 * set before showDialog is called.
	 */
	static int dialogInfo = 0;
	
	TextView[] textPlayer = new TextView[3];
	
	// what == 10 closes the activity, any other value shows dialog 0 with that info
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 10)
			{
				ShutDownSolnovik();
			}
			else
			{
				dialogInfo = msg.what;
				showDialog(0);
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	 public void onCreate(Bundle savedInstanceState){       
       super.onCreate(savedInstanceState);
       
       requestWindowFeature(Window.FEATURE_NO_TITLE);        
       getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
               WindowManager.LayoutParams.FLAG_FULLSCREEN);        
	   vibrator =(Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
				
	   mySaveFile = new SaveManager();
		
	   // Mode 0 opens the preferences file as private. A single editor is created here and kept on
	   // the SaveManager for later writes.
	   mySaveFile.gameStoreData = getSharedPreferences("MySaveFile1", 0);
	   mySaveFile.editor = mySaveFile.gameStoreData.edit();
		
       setVolumeControlStream(AudioManager.STREAM_MUSIC); 
       
	   getWindow().setFlags(
	 	        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
	 	        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
       
       setContentView(R.layout.main); 
       
       // findViewById works only after setContentView, which is why this lookup follows it.
       grGameRun = (GameRun) findViewById(R.id.mainmenu_id);
       
       instance = this;
       textPlayer[0] = (TextView)findViewById(R.id.text_left);
       textPlayer[1] = (TextView)findViewById(R.id.text_self);
       textPlayer[2] = (TextView)findViewById(R.id.text_right);
       
       Locale loc = getResources().getConfiguration().locale; 
       // The country code "CN" selects language 0, and every other country, including an empty
       // one, selects 1.
       if(loc.getCountry().equals("CN"))
       {
    	   Global.language = 0;
       }
       else
       {
    	   Global.language = 1;
       }
       
       DisplayMetrics dm = new DisplayMetrics();
       // Width and height are in pixels for the display's current orientation.
       getWindowManager().getDefaultDisplay().getMetrics(dm);
       //设置分辨率
       Global.screenW = dm.widthPixels;
       Global.screenH = dm.heightPixels;
		
       // The ad view is pinned to the top across the full width and then set to GONE, so it takes
       // no space until something shows it.
       adView = new CaseeAdView(context, cavID, bCavTest, 30000, Color.BLACK, Color.WHITE, false);
	   RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
	   params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
	   addContentView(adView,params);
	   adView.setVisibility(View.GONE);
      
   }
	 
	/**
	 * Returns the activity stored by onCreate, or constructs and keeps a new one when none is
	 * stored.
	 */
	public static Solnovik GetInstance()
	{
		if(instance == null)
		{
			instance = new Solnovik();
		}
		
		return instance;
	}
	
	protected void onDestroy() {
		super.onDestroy();
		releaseResource(); 
		grGameRun.isRunning = false;
	}
	
	
	protected void onPause(){
		super.onPause();
		MobclickAgent.onPause(this);
	}
	protected void onStop() {
		super.onStop();
	}
	
	protected void onResume(){
		super.onResume();
		 
		MobclickAgent.onResume(this);
		
		// The reset flags are cleared before killProcess because the process ends during that
		// call.
		if(bShutDown)
		{
			bShutDown = false;
			GameApp.bNewest = false;
			GameApp.bNotifyed1 = false;
			GameApp.bNotifyed2 = false;
			Connect.bConErr = false;
			Process.killProcess(Process.myPid());
			System.gc();System.gc();System.gc();
			finish();
		}
	}
	
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        boolean ret = false;       
		switch(keyCode) {

		// Back never reaches super.onKeyDown, so the default Back handling does not close this
		// activity. Each state instead shows a confirm dialog or returns to LogIn directly, and
		// any exception from these branches is swallowed.
		case KeyEvent.KEYCODE_BACK:
			try{
			GameApp.sfSfxManager.play(29, 0);
			if(Global.state==Global.Hall){//大厅界面
				// Connected users must confirm leaving the hall through dialog 1. Disconnected
				// users leave at once: the fade is set opaque, the game state is set to NULL and
				// the hall is shut down before LogIn starts.
				if(Global.bConnect){
			        dialogInfo = 3;
			        showDialog(1);
				}else{
					GameApp.sFadeBg.setAlpha(255); 	
	         	   	GameApp.m_gameData.gsGameState=GAMESTATE.NULL;
	         	    GameRun.m_gameApp.ShutDownHall();
	         	   startActivity(new Intent(Solnovik.this, LogIn.class));
				}
			}else if(Global.state==Global.SingleCard){//设置界面
				dialogInfo = 1;
				showDialog(1);	
			}else if(Global.state==Global.InterCard){//游戏界面
				dialogInfo = 1;// 弹出框显示不一样，是还在游戏中，还是不在游戏中
		        showDialog(1); 	
			}else if(Global.state==Global.Reg || Global.state==Global.Login || Global.state==Global.ModifySingle){//个人 录用  手机注册界面
			 	ret = false;
			}
			}catch(Exception e){
			}
			 break;
		default:
			ret = super.onKeyDown(keyCode, msg);
			break;
       }
        
        return ret;		
	}
	
	public void releaseResource()
	{
		System.gc();
		System.gc();
	}

	/**
	 * The Activity calls this once per id and reuses the result afterwards. The dialog 0 button
	 * label is fixed here, while title and message are refreshed in onPrepareDialog. A dialogInfo
	 * outside the handled values leaves title, message and button null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		String info = null;
		String title = null;
		String button = null;
		Dialog dialog=null;
		switch (id) {
		case 0:
			if(dialogInfo==1)
            {
				info = getString(R.string.lianbushang);
				title = getString(R.string.lianjiecuowu);
				button = getString(R.string.all_confirm);
				ConnectMiss = true;
            }
			else if(dialogInfo==2){
				info = getString(R.string.nidedengji);
				title = getString(R.string.jinggao);
				button = getString(R.string.all_confirm);
				
			}
			else if(dialogInfo==3){
				info = getString(R.string.yourenlikai);
				title = getString(R.string.dengdai);
				button = getString(R.string.all_confirm);
			}
			else if(dialogInfo==4)
			{
				info = getString(R.string.gaizhanghao);
				title = getString(R.string.jinggao);
				button = getString(R.string.all_confirm);
				ConnectMiss = true;
			}
			dialog=OneDialog=new AlertDialog.Builder(Solnovik.this)
            .setIcon(R.drawable.icon)
            .setTitle(title)
            .setMessage(info)
            .setCancelable(false)
            .setPositiveButton(button, new DialogInterface.OnClickListener() {
                // For dialogInfo 3, this sends the force exit and sets Card's return fields. For 1
                // or 4, it clears the connection and, in the hall or a card game, tears that
                // screen down and opens LogIn. For 2, it only plays the sound.
                public void onClick(DialogInterface dialog, int whichButton) {
                	GameApp.sfSfxManager.play(29, 0);//选择音效
                	if(dialogInfo == 3 )
                	{
                		SendForceExit();
                		
                		Card.returnTo = 1;
         	    		Card.bSelectHouse = true;
                	}
                	
                	else if(dialogInfo == 1 || dialogInfo == 4)
                	{
                		Log.i("Global.state", Global.state + "");
                		ConnectMiss = false;
                		Global.bConnect = false;
     	    			if(Global.state==Global.Hall){//大厅界面
     	    				GameApp.sFadeBg.setAlpha(255); 
     	    				GameRun.m_gameApp.ShutDownHall();
     	    				startActivity(new Intent(Solnovik.this, LogIn.class)); 
     	    			}else if(Global.state==Global.InterCard){//游戏界面
     	    				GameApp.sFadeBg.setAlpha(255); 
     	    				// The card is released before its reference is dropped. The three
     	    				// managers are then replaced with fresh instances so the LogIn flow
     	    				// starts from empty layer, word and bitmap state.
     	    				GameRun.m_gameApp.m_card.ReleaseCard();
     	    				GameRun.m_gameApp.m_card = null;
     	    				Card.returnTo = -1;
     	    				Card.bSelectHouse = false;
     	    				Card.InGame = false;
     	    				
     	    				Global.lm = null;
     			    		Global.m_wordMg = null;
     			    		Global.bitMg = null;
     			    		System.gc();System.gc();System.gc();
     			    		
     			    		Global.lm = new LayerManager();
     			    		Global.m_wordMg = new WordManager();
     			    		Global.bitMg = new BitmapManager();
     	    				
     	    				startActivity(new Intent(Solnovik.this, LogIn.class)); 
     	    			}
                	}
                }
            })
            .create();
			// The listener does nothing, and setCancelable(false) already blocks cancelling with
			// Back.
			OneDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
				}
			});
			break;
		case 1:
			if(dialogInfo==1)
            {
				if(Card.InGame && Global.bConnect)
				{
					title = getString(R.string.jinggao);
					info = getString(R.string.tuichuyao);
				}
				else
				{
					title = getString(R.string.jinggao);
					info = getString(R.string.buzaiwanle);
				}
            }
			else if(dialogInfo==2){
				title = getString(R.string.jinggao);
				info = getString(R.string.quedingtuichu);
			}
			else if(dialogInfo==3){
				title = getString(R.string.jinggao);
				info = getString(R.string.tuihuidao);
			}
			
			dialog=TwoDialog=new AlertDialog.Builder(Solnovik.this)
            .setIcon(R.drawable.icon)
            .setTitle(title)
            .setMessage(info)
            .setCancelable(false)
            .setPositiveButton(getString(R.string.all_confirm), new DialogInterface.OnClickListener() {
                // The dialogInfo 3 branch and the state checks below are not exclusive, so both
                // can run on one press.
                public void onClick(DialogInterface dialog, int whichButton) {
                	GameApp.sfSfxManager.play(29, 0);
                	if(dialogInfo==3){
                		Global.bConnect = false;
    	    			Connect.bConErr = true;
    	    			Log.e("stop", "stop428");
    	    			// The Service is stopped and Connect is marked in error before the hall
    	    			// shuts down, which ends the online session before leaving for LogIn.
    	    			Service.getInstance().Stop();
    	    			Global.bConnect = false;
    	    			GameApp.sFadeBg.setAlpha(255);
    	    			Connect.getInstance().interCard = null;
    	    			GameApp.GetInstance().ShutDownHall();
                		startActivity(new Intent(Solnovik.this,LogIn.class));
                	}
                	// Leaving a card game sets the state to NULL and sends the force exit. Leaving
                	// a single-card game only sets the return fields. From the menu, the process
                	// is killed.
                	if(Global.state==Global.InterCard)//游戏状态退出发送消息
         	    	{
         	    		Global.state = Global.NULL;
         	    		Card.returnTo = 1;
         	    		Card.bSelectHouse = false;
         	    		SendForceExit();
         	    	}
         	    	else if(Global.state==Global.SingleCard)//设置界面
         	    	{
         	    		Card.returnTo = 1;
         	    		Card.bSelectHouse = false;
         	    	}else if(Global.state==Global.Menu){//退出操作
         	    		Process.killProcess(Process.myPid()); 
         	    		System.gc();System.gc();System.gc();
         	 	  	  	finish();
         	 	  	  	System.gc();System.gc();System.gc();
         	    	}
                }
            })
            .setNegativeButton(getString(R.string.all_cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                	// Cancel plays effect 6 and the dialog simply closes with no state change.
                	GameApp.sfSfxManager.play(6, 0);
                }
            }).create();
			TwoDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
				}
			});
			break;
		}
		
		
		return dialog;
	}
	/**
	 * The save manager is dropped before finish, so later code using mySaveFile will find it null.
	 */
	void ShutDownSolnovik()
	{
		mySaveFile = null;
		System.gc();System.gc();System.gc();
		finish();
	  	System.gc();System.gc();System.gc();
		
	}
	
	/**
	 * Sends message (1, 11, UserID0) to the Service, ignoring any failure. When the user is still
	 * in a connected game, it takes five times the score from gold: a score of 3 lowers gold by
	 * 15.
	 */
	void SendForceExit()
	{
		jalratec.studio.Message mess = new jalratec.studio.Message(1, 11, Global.UserID0);
    	
    	try {
	    	Service.Request(mess);		
    	} catch (Exception e) {			
    	}
    	
    	if(Card.InGame && Global.bConnect)
    		Global.gold -= 5*GameApp.GetScore();
	}
	
	/**
	 * Runs before every showing, so a dialog reused with a new dialogInfo gets matching text. For
	 * dialogInfo 1 and 4 it sets ConnectMiss again.
	 */
	@Override
	public void onPrepareDialog(int id, Dialog dialog)  
	{  
		String info = null;// 声明一个字符串中用来存放显示的内容  
		String title = null;
		switch (id) {
		case 0:
			if(dialogInfo==1)
            {
				info = getString(R.string.lianbushang);
				title = getString(R.string.lianjiecuowu);
				getString(R.string.all_confirm);
				ConnectMiss = true;
            }
			else if(dialogInfo==2){
				info = getString(R.string.nidedengji);
				title = getString(R.string.jinggao);
				getString(R.string.all_confirm);
			}
			else if(dialogInfo==3){
				info = getString(R.string.yourenlikai);
				title = getString(R.string.dengdai);
				getString(R.string.all_confirm);
			}
			else if(dialogInfo==4)
			{
				info = getString(R.string.gaizhanghao);
				title = getString(R.string.jinggao);
				getString(R.string.all_confirm);
				ConnectMiss = true;
			}
			
			OneDialog.setTitle(title);
			OneDialog.setMessage(info);
			break;
		case 1:
			if(dialogInfo==1)
            {
				if(Card.InGame && Global.bConnect)
				{
					title = getString(R.string.jinggao);
					info = getString(R.string.tuichuyao);
				}
				else
				{
					title = getString(R.string.jinggao);
					info = getString(R.string.buzaiwanle);
				}
            }
			else if(dialogInfo==2){
				title = getString(R.string.jinggao);
				info = getString(R.string.quedingtuichu);
			}
			else if(dialogInfo==3){
				title = getString(R.string.jinggao);
				info = getString(R.string.tuihuidao);
			}
			TwoDialog.setTitle(title);
			TwoDialog.setMessage(info); 
			break;
		}
	} 
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// The switch is on resultCode, not requestCode. RESULT_OK reads the "data" extra and
		// passes it to InterCard.PlayerTalk, which requires the current card to be an InterCard.
		// Result 1 sends the state back to hall initialisation and refreshes the displayed info.
		switch(resultCode){
			case RESULT_OK:
				Bundle extras = data.getExtras();
				String s = extras.getString("data");
				InterCard interCard = (InterCard)GameRun.m_gameApp.m_card;
				Log.i("result", "playerTalk");
				interCard.PlayerTalk(1, s, 0);
				break;
			case 1://固定到大厅
				GameApp.m_gameData.gsGameState = GAMESTATE.INIT_GAME_HALL;//返回大厅
				GameRun.m_gameApp.RefreshInfo();
				break;
			default:
				break;
			}
		
		
	}
}
