/*
 * Runs the game's screen flow as a state machine: each GameManage call acts on
 * m_gameData.gsGameState, going from the logo to the menu activity, the hall and then single or
 * networked play, and back to the hall. Every screen change passes through FADEIN or FADEOUT,
 * which step the alpha of the shared black overlay sFadeBg and then jump to gsNextState. The hall
 * and menu touch handlers mark sprites pressed on touch-down and act on touch-up, and they change
 * state or start activities. The hall owns sprites in the shared Global layer, word and bitmap
 * managers; InitHall must run before ShutDownHall, ResetInfo or the hall touch handlers. A
 * background thread started during the logo fills the static asGetUrl slots from two HTTP replies.
 */
package solnovik.jalratec.play;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import solnovik.jalratec.play.GameData.GAMESTATE;
import solnovik.jalratec.play.engine.BitmapManager;
import solnovik.jalratec.play.engine.CBitmap;
import solnovik.jalratec.play.engine.CollideManager;
import solnovik.jalratec.play.engine.LayerManager;
import solnovik.jalratec.play.engine.SfxManager;
import solnovik.jalratec.play.engine.Sprite;
import solnovik.jalratec.play.engine.Word;
import solnovik.jalratec.play.engine.WordManager;
import solnovik.jalratec.play.engine.drawable;

import jalratec.studio.Message;
import jalratec.studio.Service;

import java.util.StringTokenizer;

/**
 * The constructor stores the newest instance in the static field instance, which GetInstance
 * returns.
 */
class GameApp {
	 // 新版本检测
	 String sVersionId="1.1.4" ;              //写死版本号
	 startConnectUrlThread scuThread;
	 /**
	  * Slots 0-2 are filled by checkNewVersion and slots 3-5 by checkNotification, both on the
	  * background thread; logo init resets slots 0-4 to empty strings first.
	  */
	 static String[] asGetUrl = new String[6];
	 static boolean bNotifyed1 = false;
	 static boolean bNotifyed2 = false;
	 /**
	  * Cleared by checkNewVersion when an update is reported, and set again by the thread when no
	  * update is found.
	  */
	 static boolean bNewest = true;
	
	/**
	 * Twenty face images; sFace shows the frame given by Global.face.
	 */
	public static int[] apFace ={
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

	
	/**
	 * Index 0-5 of the chosen hall desk; GetScore turns it into a stake and re-entry resends it.
	 */
	static int whichHouse = 0;
	
	public static GameData m_gameData = null;

	UserInfo userInfo;
	CollideManager m_collideMg;
	Context context;
	Solnovik app;
	/**
	 * Set when the menu opens Option and never cleared here, so MenuTouchUp opens Option only
	 * while it is false.
	 */
	static boolean bSelectOption = false;
/*----------------------------------------------------------------------------------------------------------*/
//	Tool
/*----------------------------------------------------------------------------------------------------------*/

	int level = 0;
	/**
	 * Set when the hall return button is released and cleared by ShutDownHall.
	 */
	boolean bReturn = false;
	/**
	 * Set when networked play ends with code 4, so the next INIT_GAME_HALL resends the enter
	 * request for whichHouse and then clears it.
	 */
	boolean bSelectHouse = false;

/*----------------------------------------------------------------------------------------------------------*/
//	Get Form out
/*----------------------------------------------------------------------------------------------------------*/
	//CGamePlay 
	public Card m_card;

	/**
	 * Logo countdown in GameManage calls; it is reset to 40 when the logo finishes.
	 */
	int iWaitTime = 40;

/*----------------------------------------------------------------------------------------------------------*/
//	Logo Bitmap
/*----------------------------------------------------------------------------------------------------------*/
	public drawable picCopyRight;
	/**
	 * Black image behind sFadeBg, the overlay whose alpha every fade changes.
	 */
	public drawable picFadeBg;

	int[] apCopyRight = {R.drawable.logo};
	
	int[] apFadeBg = {R.drawable.black};

	/**
	 * One int[3] passed as the last argument to every sprite made in this class.
	 */
	int[][] aACopyRight = {new int[3]};

	/**
	 * sFadeBg is made once during logo init and reused by all later fades, so it is not released
	 * with the logo.
	 */
	static Sprite sCopyRight, sFadeBg;

/*----------------------------------------------------------------------------------------------------------*/
//	Menu Bitmap
/*----------------------------------------------------------------------------------------------------------*/


	drawable picInfoBg;
	drawable picMenuBg;
	drawable[] picMenuOption;

	/**
	 * The menu handlers and ShutDownMenu index these as four options, 0-3.
	 */
	static Sprite sMenuOption[] ;
	static Sprite sMenuBg;
	
	
	int[][] apMenuOption = {{R.drawable.menu_bt01},{R.drawable.menu_bt11},{R.drawable.menu_bt21},{R.drawable.menu_bt31} };
	int[] apMenuBg = {R.drawable.checkinbg};



/*----------------------------------------------------------------------------------------------------------*/
//	Hall Bitmap
/*----------------------------------------------------------------------------------------------------------*/
	static drawable picHallBg;
	static drawable picLevelBg;

	int[] apLock = {R.drawable.stop1};
	Sprite[] sLevelNum ;
	Word playerName;
	/**
	 * In networked mode, when this reaches 3 the hall closes the loading dialog and fades out to
	 * play; ShutDownHall resets it to 0.
	 */
	static int playerReadyNum = 0;

	Sprite btReturn,sScene,sLock[], sModify,sDesk[],sDifficult[],sFace;
	Sprite sHallBg, sInfoBg, sLevelBg;

	drawable picFace,  picDifficult,picReturn, picDesk, picModify;
	static drawable picScene;
	
	int[] apScene = {R.drawable.adv};
	/**
	 * Frame 1 is used when Global.language is 1.
	 */
	int[] apReturn = {R.drawable.hall_bt01,R.drawable.hall_bt01_f};
	int[] apDesk = {R.drawable.hall_desk};
	/**
	 * Frames 0-5 label the six desks; InitHall adds 6 when Global.language is 1, giving frames
	 * 6-11.
	 */
	int[] apDifficult = {R.drawable.hall_p01,R.drawable.hall_p02,R.drawable.hall_p03,R.drawable.hall_p04,R.drawable.hall_p05,R.drawable.hall_p06,R.drawable.hall_p01_f,R.drawable.hall_p02_f,R.drawable.hall_p03_f,R.drawable.hall_p04_f,R.drawable.hall_p05_f,R.drawable.hall_p06_f};
	int[] apHallBg = {R.drawable.hall_bg};
	/**
	 * The level display uses frames 0-9 as the tens and units digits of the level.
	 */
	int[] apNum1 ={
		R.drawable.level_n_10,R.drawable.level_n_11,R.drawable.level_n_12,R.drawable.level_n_13,
		R.drawable.level_n_14,R.drawable.level_n_15,R.drawable.level_n_16,R.drawable.level_n_17,
		R.drawable.level_n_18,R.drawable.level_n_19,R.drawable.level
	};
	int[] apLevelBg = {R.drawable.level};
	int[] apModify = {R.drawable.modify};
	int[] apInfoBg = {R.drawable.word_pad03};
	
	static drawable picNum1;

	/**
	 * True from a networked desk tap until ShutDownHall, and while true desk touches are ignored
	 * so only one enter request goes out.
	 */
	static boolean bWaitingHouse = false;
/*----------------------------------------------------------------------------------------------------------*/
//	Hall Data
/*----------------------------------------------------------------------------------------------------------*/

	Word gold;
	Bitmap.Config config2=Bitmap.Config.ARGB_8888;

/*----------------------------------------------------------------------------------------------------------*/
//	Animation Bitmap
/*----------------------------------------------------------------------------------------------------------*/
	public static SfxManager sfSfxManager;

	/**
	 * The context must be the Solnovik activity, because it is cast below and used to start
	 * activities and dialogs.
	 */
	public GameApp(Context parentContext) {
		context = parentContext;
		m_gameData = new GameData();
		m_collideMg = new CollideManager();
		// Two sprites show the level as tens and units digits.
		sLevelNum = new Sprite[2];

		app = (Solnovik) context;
		m_gameData.gsGameState = GAMESTATE.INIT_GAME_LOGO;
		instance = this;
	}

/*----------------------------------------------------------------------------------------------------------*/
//	GAME MANAGE
/*----------------------------------------------------------------------------------------------------------*/

	void GameManage()
	{
		// States with no case here, such as INIT_GAME_MENU and GAMENULL, make the call do nothing.
		switch (m_gameData.gsGameState)
		{
		case INIT_GAME_LOGO:
			Solnovik.grGameRun.setBackgroundColor(Color.WHITE);
			app.adView.setVisibility(View.INVISIBLE);
			
			// Slot 5 is not reset here, only slots 0-4.
			asGetUrl[0] = "";
			asGetUrl[1] = "";
			asGetUrl[2] = "";
			asGetUrl[3] = "";
			asGetUrl[4] = "";
			picNum1 = new drawable(context, apNum1);
			picLevelBg = new drawable(context, apLevelBg);
			picCopyRight = new drawable(context, apCopyRight);
			sCopyRight = new Sprite(context, picCopyRight, 90, 98, 5, aACopyRight);
			picFadeBg = new drawable(context, apFadeBg);
			sFadeBg = new Sprite(context,picFadeBg,0,0,1,aACopyRight);

			Global.lm.append(sCopyRight,0);
			Global.lm.append(sFadeBg,1);

			// The logo is revealed by fading in, and RUN_GAME_LOGO starts once the overlay is
			// clear.
			m_gameData.gsGameState = GAMESTATE.FADEIN;
			m_gameData.gsNextState = GAMESTATE.RUN_GAME_LOGO;
			
			// Sounds are loaded here because the touch handlers play slot 29 on later screens.
			loadSfxSource();		//	音源初始化
			
			// 新版本检测
			scuThread = new startConnectUrlThread();
			scuThread.start();

			break;

		case RUN_GAME_LOGO:

			// Because the decrement is postfix, the test passes on the 42nd call: values 40 down
			// to 0 fail and -1 passes, and the counter is reset to 40 for the next logo.
			if (iWaitTime-- <0)
			{
				m_gameData.gsGameState = GAMESTATE.FADEOUT;
				m_gameData.gsNextState = GAMESTATE.CLEAR_GAME_LOGO;

				iWaitTime = 40;
			}

			break;

		case CLEAR_GAME_LOGO:
			// Only the logo is released; sFadeBg stays in the layer for later fades.
			Global.lm.remove(sCopyRight);
			picCopyRight.ReleasePic();
			picCopyRight = null;
			sCopyRight = null;
			System.gc();
			System.gc();
			// The menu runs as its own activity and the state becomes INIT_GAME_MENU, which has no
			// case, so GameManage idles while the menu is up.
			app.startActivity(new Intent(context, GameMenu.class));
			m_gameData.gsGameState = GAMESTATE.INIT_GAME_MENU;
			Solnovik.grGameRun.setBackgroundColor(Color.BLACK);
			break;


		case CLEAR_GAME_MENU:
			Global.state = Global.NULL;

			m_gameData.gsGameState = GAMESTATE.INIT_GAME_HALL;
	
			// Connected mode goes straight to the hall with a networked card; otherwise the local
			// profile is loaded from the save file.
			if (Global.bConnect)
			{
				m_card = new InterCard(context);
			}
			else
			{
				// A missing "first" key counts as a first run: the state becomes GAMENULL, which
				// has no case, so the hall is not built while the profile dialog is open.
				if ( Solnovik.mySaveFile.getData("first", 1)==1)
				{
					m_gameData.gsGameState = GAMESTATE.GAMENULL;
					app.startActivityForResult(new Intent(context, ModifyInfosingle.class), 0);
					Global.nickName = "";	
					Global.gold=0;
					Global.score = 0;	//初始经验
					Global.face = 0;
				}
				// These reads run on every offline entry, first run included, and they fall back
				// to the given defaults, for example gold 0 and sex 1.
				Global.nickName = Solnovik.mySaveFile.getData("nickName", "星河");
				Global.gold = Solnovik.mySaveFile.getData("gold", 0);
				Global.score = Solnovik.mySaveFile.getData("score", 0);
				Global.face = Solnovik.mySaveFile.getData("face", 0);
				Global.sex = Solnovik.mySaveFile.getData("sex", 1);	//	头像+性别
				m_card = new SingleCard(context);

			}
			break;

		case INIT_GAME_HALL:
			
			app.adView.setVisibility(View.VISIBLE);
			
			
			// The hall starts fully covered and the FADEIN below reveals it.
			sFadeBg.setAlpha(255);
			InitHall();
			if (bSelectHouse)
			{
				app.startActivityForResult(new Intent(context, LoadingDialog.class), 0);
				SendEnterHouse(whichHouse);
				bSelectHouse = false;
			}
			
			// Reapplies face and name after InitHall built the hall.
			RefreshInfo();
			m_gameData.gsGameState = GAMESTATE.FADEIN;
			m_gameData.gsNextState = GAMESTATE.RUN_GAME_HALL;
			Global.state = Global.Hall;
			break;

		case RUN_GAME_HALL:
			if (Global.bConnect)
			{
				// Three ready players start the game; finishActivity(0) closes the LoadingDialog
				// started with request code 0.
				if (playerReadyNum==3)
				{
					app.finishActivity(0);
					m_gameData.gsGameState = GAMESTATE.FADEOUT;
					m_gameData.gsNextState = GAMESTATE.CLEAR_GAME_HALL;
				}
			}
			break;

		case CLEAR_GAME_HALL:
			app.adView.setVisibility(View.GONE);
			Global.state = Global.NULL;

			// The hall is torn down before play, and the play state is chosen by the same bConnect
			// flag that built the card.
			ShutDownHall();
			System.gc();
			System.gc();
			System.gc();
			if (Global.bConnect)
			{
				Global.state = Global.InterCard;
				m_gameData.gsGameState = GAMESTATE.RUN_INTER_GAME_PLAY;
			}
			else
			{
				Global.state = Global.SingleCard;
				m_gameData.gsGameState = GAMESTATE.RUN_SINGLE_GAME_PLAY;
			}

			break;

		case RUN_SINGLE_GAME_PLAY:
			app.adView.setVisibility(View.GONE);
			int r;
			// CardManage codes: 1 fades in and 2 fades out, both coming back to this state; 3
			// returns to the hall; any other value keeps playing.
			r = m_card.CardManage();
			if (r == 1)
			{
				m_gameData.gsGameState = GAMESTATE.FADEIN;
				m_gameData.gsNextState = GAMESTATE.RUN_SINGLE_GAME_PLAY;
			}
			else if (r == 2)
			{
				m_gameData.gsGameState = GAMESTATE.FADEOUT;
				m_gameData.gsNextState = GAMESTATE.RUN_SINGLE_GAME_PLAY;
			}
			else if (r == 3)
			{
				// The old card is released before the Global managers are replaced, and the new
				// managers must exist before INIT_GAME_HALL, because InitHall appends to them.
				sFadeBg.setAlpha(255);
				m_card.ReleaseCard();
			    m_card = null;
				Global.lm = null;
				Global.m_wordMg = null;
				Global.bitMg = null;

				// The static flags are reset so the new SingleCard starts outside a game.
				Card.returnTo = -1;
				Card.InGame = false;

				m_card = new SingleCard(context);
				Global.lm = new LayerManager();
				Global.m_wordMg = new WordManager();
				Global.bitMg = new BitmapManager();
				m_gameData.gsGameState = GAMESTATE.INIT_GAME_HALL;
			}

			break;
			
		case RUN_INTER_GAME_PLAY:
			app.adView.setVisibility(View.INVISIBLE);
			if (m_card != null)
			{
				// Same codes as single play, plus 4, which returns to the hall and then re-enters
				// the same desk.
				r = 0;
				r = m_card.CardManage();
				if (r == 1)
				{
					m_gameData.gsGameState = GAMESTATE.FADEIN;
					m_gameData.gsNextState = GAMESTATE.RUN_INTER_GAME_PLAY;
				}
				else if (r == 2)
				{
					m_gameData.gsGameState = GAMESTATE.FADEOUT;
					m_gameData.gsNextState = GAMESTATE.RUN_INTER_GAME_PLAY;
				}
				else if (r == 3 || r == 4)
				{
					// Read by INIT_GAME_HALL, which resends SendEnterHouse(whichHouse).
					if (r == 4) bSelectHouse = true;

					sFadeBg.setAlpha(255);
					m_card.ReleaseCard();
			        m_card = null;
					InterCard.returnTo = -1;
					InterCard.InGame = false;
			        InterCard.bSelectHouse = false;

					Global.state = Global.NULL;
					Global.lm = null;
					Global.m_wordMg = null;
					Global.bitMg = null;
					m_card = new InterCard(context);
					Global.lm = new LayerManager();
					Global.m_wordMg = new WordManager();
					Global.bitMg = new BitmapManager();
					System.gc();
					System.gc();
					System.gc();

					m_gameData.gsGameState = GAMESTATE.INIT_GAME_HALL;
				}
			}

			break;

		case FADEOUT:
			FadeOut();

			break;

		case FADEIN:
			FadeIn();

			break;
		}
	}

	/**
	 * Lowers the overlay alpha by 30 each call: from 255 it takes nine steps to reach 0 or below,
	 * and the tenth call switches to gsNextState.
	 */
	void FadeIn()
	{
		int alphaSpeed = 30;

		if (sFadeBg.getAlpha() <= 0)
		{
			m_gameData.gsGameState = m_gameData.gsNextState;
		}
		else
		{
			sFadeBg.setAlpha(sFadeBg.getAlpha() - alphaSpeed);
		}
	}
	/**
	 * Raises the overlay alpha by 30 each call: from 0 it takes nine steps to pass 255, and the
	 * tenth call switches to gsNextState.
	 */
	void FadeOut()
	{
		int alphaSpeed = 30;

		if (sFadeBg.getAlpha() >= 255)
		{
			m_gameData.gsGameState = m_gameData.gsNextState;
		}
		else
		{
			sFadeBg.setAlpha(sFadeBg.getAlpha() + alphaSpeed);
		}
	}

	/**
	 * Checks the return button first, then the modify button, then the desks, so only one of these
	 * is pressed; every desk under the point is pressed, and desks only while no networked entry
	 * is pending.
	 */
	void HallTouchDown(float x, float y)
	{
		if (m_collideMg.judgeTouch(x, y, btReturn))
		{
			sfSfxManager.play(29, 0);
			btReturn.TouchDown();
		}
		else if (m_collideMg.judgeTouch(x, y, sModify))	//	Modify Info
		{
			sfSfxManager.play(29, 0);
			sModify.TouchDown();
		}
		else if (!bWaitingHouse)	//	sDesk
		{
			for (int i = 0; i < 6; i++)
			{
				if (m_collideMg.judgeTouch(x, y, sDesk[i]))
				{
					sfSfxManager.play(29, 0);
					sDesk[i].TouchDown();
				}
			}
		}
	}
	/**
	 * Pressed states are cleared first, then the action is chosen by where the finger lifts, so a
	 * press that slides off a button does nothing.
	 */
	void HallTouchUp(float x, float y)
	{
		if (btReturn.bTouchDown) btReturn.TouchUp();
		
		if (!bWaitingHouse)
		{
			for (int i = 0; i < 6; i++)
			{
				if (sDesk[i].bTouchDown)
				{
					sDesk[i].TouchUp();
				}
			}
		}

		if (sModify.bTouchDown)
		{
			sModify.TouchUp();
		}

		if (m_collideMg.judgeTouch(x, y, sModify))	//	Modify Info
		{
			if(Global.bConnect == true)
			{
				app.startActivityForResult(new Intent(context, ModifyInfoInter.class), 0);
			}
			else
			{
				app.startActivityForResult(new Intent(context, ModifyInfosingle.class), 0);
			}
		}
		// In connected mode a confirm dialog is shown with dialogInfo 3; offline the hall is torn
		// down at once and LogIn opens over a fully covered screen.
		if (m_collideMg.judgeTouch(x, y, btReturn))	//	Return
		{
				bReturn = true;
				if (Global.bConnect)
				{
					Solnovik.dialogInfo = 3;
					app.showDialog(1);
				}
				else
				{
					sFadeBg.setAlpha(255);
					ShutDownHall();
					app.startActivity(new Intent(context, LogIn.class));
				}
		}
		else if (!bWaitingHouse)
		{
			for (int i = 0; i < 6; i++)
			{
				if (m_collideMg.judgeTouch(x, y, sDesk[i]))
				{
					// A visible lock means the player's level is too low, so dialog 0 with info 2
					// is shown and the desk is not entered.
					if (sLock[i].isVisible() == true)
					{
						Solnovik.dialogInfo = 2;
						Solnovik.GetInstance().showDialog(0);
						return;
					}

					// Stored before entering so GetScore and a later re-entry use this desk.
					whichHouse = i;
					if (Global.bConnect)
					{
						// Set before the request so further desk taps are ignored until
						// ShutDownHall.
						bWaitingHouse = true;
						app.startActivityForResult(new Intent(context, LoadingDialog.class), 0);
						SendEnterHouse(i);
					}
					else
					{
						// Offline play needs no server reply, so the hall fades out straight away.
						m_gameData.gsGameState = GAMESTATE.FADEOUT;
						m_gameData.gsNextState = GAMESTATE.CLEAR_GAME_HALL;
						Global.state = Global.NULL;
					}
					return;
				}
			}
		}

	}

	/**
	 * Option 0 tears down the menu and opens LogIn, option 1 opens Option only once, option 2
	 * opens help, and option 3 does nothing.
	 */
	void MenuTouchUp(float x, float y)
	{
		for (int i = 0; i < 4; i++)
		{
			if (sMenuOption[i].bTouchDown)
			{
				sMenuOption[i].TouchUp();
			}
		}


		if (m_collideMg.judgeTouch(x, y,  sMenuOption[0]))
		{
			sFadeBg.setAlpha(255);
			ShutDownMenu();
			app.startActivity(new Intent(context, LogIn.class));
		}
		else if (m_collideMg.judgeTouch(x, y,  sMenuOption[1]))
		{
			if (!bSelectOption)
			{
				bSelectOption = true;
				app.startActivity(new Intent(context, Option.class));
			}

		}
		else if (m_collideMg.judgeTouch(x, y,  sMenuOption[2]))
		{
			app.startActivity(new Intent(context,GameHelp.class));


		}
		else if (m_collideMg.judgeTouch(x, y,  sMenuOption[3]))
		{
		}
	}
	/**
	 * Slot 29 is the button sound loaded in loadSfxSource.
	 */
	void MenuTouchDown(float x, float y)
	{
		for (int i = 0; i < 4; i++)
		{
			if (m_collideMg.judgeTouch(x, y, sMenuOption[i]))
			{
				sfSfxManager.play(29, 0);
				sMenuOption[i].TouchDown();
			}
		}
	}

	/**
	 * Sends a request message (1, 3) for Global.UserID0 carrying the desk index; any exception
	 * from Service.Request is caught and ignored.
	 */
	void SendEnterHouse(int which)
	{	 
		Log.i("sendEnterHouse", which+" house");

		UserData[] userData = new UserData[3];
		userData[0] = new UserData();
		userData[1] = new UserData();
		userData[2] = new UserData();
					
					Message mes1 = new Message(1, 3, Global.UserID0);
					mes1.addInt(which);
					try
					{
						Service.Request(mes1);
					}
					catch (Exception e)
					{

					}
	}
/*----------------------------------------------------------------------------------------------------------*/
//	In Game
/*----------------------------------------------------------------------------------------------------------*/
	static int FindLevel(int score)
	{
		// Returns the 1-based band in Global.levelScore that holds the score: with levelScore
		// starting 0, 100, 200, a score of 150 stops at i=1 and gives level 2; a score in no band
		// leaves i=21 and gives 22.
		int i = 0;
		
		for (i = 0; i < 21; i++)
		{
			if (score >= Global.levelScore[i] && score < Global.levelScore[i+1]) break;
		}
		
		return i + 1;
	}
	
	/**
	 * Fills the 54x2 level bar; for level 22 and above the bitmap is left as it was.
	 */
	static void DrawLevel(Bitmap bitmap, int score)
	{
		int level = FindLevel(score);
		int i, j, fillWidth;
		boolean bFull = false;
		
		if (level > 21)
		{
			bFull = true;
		}
		
		if (!bFull)
		{
			// Fraction of the bar to fill, scaled to 54 pixels to match the 54x2 bitmap. For
			// example, with levelScore[level-1]=100, levelScore[level]=200 and score 150, fillWidth
			// = 50*54/100 = 27.
			fillWidth = (score - Global.levelScore[level - 1]) * 54 / (Global.levelScore[level] - Global.levelScore[level - 1]);
			for (j = 0; j < 2; j++)
			{
				for (i = 0; i < fillWidth; i++)
				{
					// On both rows, columns before fillWidth take the first color and the rest
					// take the second.
					bitmap.setPixel(i, j, -10944768);
				}
				for (i = fillWidth; i < 54; i++)
				{
					bitmap.setPixel(i, j, 16711935);
				}
			}
		}
	}
	
/*----------------------------------------------------------------------------------------------------------*/
//	Source Add
/*----------------------------------------------------------------------------------------------------------*/

	public void loadSfxSource()
	{
		// Loads 31 sounds into slots 0-30; play calls use these slot numbers, such as 29 for
		// buttons.
		sfSfxManager = new SfxManager(context);

		sfSfxManager.loadSfx(R.raw.bomb, 0);
		sfSfxManager.loadSfx(R.raw.callpoint, 1);
		sfSfxManager.loadSfx(R.raw.chupai, 2);
		sfSfxManager.loadSfx(R.raw.fail, 3);
		sfSfxManager.loadSfx(R.raw.selectpuke, 4);
		sfSfxManager.loadSfx(R.raw.win, 5);

		sfSfxManager.loadSfx(R.raw.cancel,6);

		sfSfxManager.loadSfx(R.raw.man_bomb,7);
		sfSfxManager.loadSfx(R.raw.man_leftone,8);
		sfSfxManager.loadSfx(R.raw.man_leftthree, 9);
		sfSfxManager.loadSfx(R.raw.man_lefttwo, 10);
		sfSfxManager.loadSfx(R.raw.man_list, 11);
		sfSfxManager.loadSfx(R.raw.man_pass, 12);
		sfSfxManager.loadSfx(R.raw.man_rocket, 13);

		sfSfxManager.loadSfx(R.raw.female_bomb, 14);
		sfSfxManager.loadSfx(R.raw.female_leftone, 15);
		sfSfxManager.loadSfx(R.raw.female_leftthree, 16);
		sfSfxManager.loadSfx(R.raw.female_lefttwo, 17);
		sfSfxManager.loadSfx(R.raw.female_list, 18);
		sfSfxManager.loadSfx(R.raw.female_pass, 19);
		sfSfxManager.loadSfx(R.raw.female_rocket, 20);

		sfSfxManager.loadSfx(R.raw.man_call0, 21);
		sfSfxManager.loadSfx(R.raw.man_call1, 22);
		sfSfxManager.loadSfx(R.raw.man_call2, 23);
		sfSfxManager.loadSfx(R.raw.man_call3, 24);

		sfSfxManager.loadSfx(R.raw.female_call0, 25);
		sfSfxManager.loadSfx(R.raw.female_call1, 26);
		sfSfxManager.loadSfx(R.raw.female_call2, 27);
		sfSfxManager.loadSfx(R.raw.female_call3, 28);

		sfSfxManager.loadSfx(R.raw.button, 29);
		
		sfSfxManager.loadSfx(R.raw.sd_alert, 30);
		
		// A missing setting counts as on and is written back. Only 0 mutes, and any other value
		// leaves bSilence unchanged.
		if(Solnovik.mySaveFile.getData("soundEffects", 1)==1)
		{
			SfxManager.bSilence=false;
			Solnovik.mySaveFile.updateData("soundEffects", 1);
			Solnovik.mySaveFile.writeDataToFile();
		}
		if(Solnovik.mySaveFile.getData("soundEffects", 1)==0)
			SfxManager.bSilence=true;


		Solnovik.mySaveFile.getData("savePassword", 1);

	}
	

	/**
	 * Removes every sprite, word and bitmap that InitHall added, releases their images and clears
	 * the hall flags; bReleaseRes stays true while this runs.
	 */
	void ShutDownHall()	//	Shut down Hall
	{
		Global.state = Global.NULL;
		Global.bReleaseRes = true;
		
		playerReadyNum = 0;
		bWaitingHouse = false;
		bReturn = false;
		Global.lm.remove(sFace);
		Global.lm.remove(btReturn);
		Global.lm.remove(sInfoBg);
		Global.m_wordMg.Remove(playerName);
		Global.m_wordMg.Remove(gold);
		Global.lm.remove(sLevelNum[0]);
		Global.lm.remove(sLevelNum[1]);
		Global.lm.remove(sLevelBg);
		Global.bitMg.Remove(bitmapLevel);
		Global.lm.remove(sModify);
		Global.lm.remove(sHallBg);
		Global.lm.remove(sScene);
		for (int i = 0; i < 6; i++)
		{
			Global.lm.remove(sDesk[i]);
			Global.lm.remove(sDifficult[i]);
			Global.lm.remove(sLock[i]);
		}

		picFace.ReleasePic();
		picReturn.ReleasePic();
		picDesk.ReleasePic();
		picDifficult.ReleasePic();
		picModify.ReleasePic();
	   	picInfoBg.ReleasePic();

		picFace = null;
		picReturn = null;
		picDesk = null;
		picDifficult = null;

		sFace = null;
		sScene = null;
		sHallBg = null;
		sDesk = null;
		sDifficult = null;

		btReturn = null;


		System.gc();
		System.gc();
		System.gc();
		Global.bReleaseRes = false;
	}

	/**
	 * Releases the four option images and the menu background, and removes their sprites from the
	 * layer.
	 */
	void ShutDownMenu()	//	Shut
	{
		picMenuBg.ReleasePic();
		picMenuBg = null;
		for (int i = 0; i < 4; i++)
		{
			picMenuOption[i].ReleasePic();
			picMenuOption[i] = null;
			Global.lm.remove(sMenuOption[i]);
			Global.lm.remove(sMenuBg);
			sMenuOption[i] = null;
			sMenuBg = null;
		}
		System.gc();
		System.gc();
	}

	/**
	 * Stake for the chosen desk, rising from 2 at desk 0 to 10000 at desk 5; any other index gives
	 * 0.
	 */
	static int GetScore()
	{
		int score=0;

		if(whichHouse==0)
		{
			score = 2;
		}
		else if(whichHouse==1)
		{
			score = 10;
		}
		else if(whichHouse==2)
		{
			score = 50;
		}
		else if(whichHouse==3)
		{
			score = 500;
		}
		else if(whichHouse==4)
		{
			score = 5000;

		}
		else if(whichHouse==5)
		{
			score = 10000;
		}
		return score;
	}
/*----------------------------------------------------------------------------------------------------------*/
//	InitHall
/*----------------------------------------------------------------------------------------------------------*/
	drawable picLock;
		
	CBitmap bitmapLevel;
	
	/**
	 * The six desks form a 3x2 grid from iPosHall pairs, and each desk places its sprites relative
	 * to its pair: desk 4 at (183, 205) draws the desk at (178, 200), its label at (186, 276) and
	 * its lock at (202, 218).
	 */
	void InitHall()		//	Initial Hall
	{
		picFace = new drawable(context, apFace);

		picScene = new drawable(context, apScene);
		picReturn = new drawable(context, apReturn);
		picDesk = new drawable(context, apDesk);
		picDifficult = new drawable(context, apDifficult);

		picHallBg = new drawable(context, apHallBg);
		
		picModify = new drawable(context, apModify);
		sModify = new Sprite(context, picModify, 436, -1, 5, aACopyRight);
		sScene = new Sprite(context, picScene, 0, 1, 5, aACopyRight);
		sHallBg = new Sprite(context, picHallBg, 0, 0, 5, aACopyRight);

		int iPosHall[] = {40, 90, 183, 90, 326, 90, 40, 205, 183, 205, 326, 205};
		
		sDesk = new Sprite[6];
		sLock = new Sprite[6];
		sDifficult = new Sprite[6];
		int i;
		for (i = 0; i < 6; i++)
		{
			sDesk[i] = new Sprite(context, picDesk, iPosHall[i*2]-5,  iPosHall[i*2+1]-5, 5, aACopyRight);
			sDifficult[i] = new Sprite(context, picDifficult, iPosHall[i*2]+3, iPosHall[i*2+1]+66+5, 5, aACopyRight);
			
			//加入达到等级锁
			
			picLock = new drawable(context, apLock);
			// Each lock is shown until the level checks at the end of InitHall hide it.
			sLock[i] = new Sprite(context, picLock, iPosHall[i*2]+19, iPosHall[i*2+1]+13, 1, aACopyRight);
		}

		btReturn = new Sprite(context, picReturn, 410, 43, 0, aACopyRight);
		if(Global.language == 1) btReturn.setFrame(1);

		Global.lm.append(sHallBg,10);
		Global.lm.append(sScene,10);
		Global.lm.append(btReturn,10);
		int frameOffset = 0;
		if(Global.language == 1)
			frameOffset =6;// english
		
		for (i = 0; i < 6; i++)
		{					
			Global.lm.append(sDesk[i],10);
			Global.lm.append(sLock[i],0);	// 加锁 (显示room)
			Global.lm.append(sDifficult[i],10);
			sDifficult[i].setFrame(i+frameOffset);
		}
		
		picInfoBg = new drawable(context,  apInfoBg);
		//	Local Info
		playerName = new Word(Global.nickName, 370, 10,1, true);
		gold = new Word(String.valueOf(Global.gold), 370, 24,1, true);
		
		sLevelBg = new Sprite(context,picLevelBg,380,32-1, 1, aACopyRight);
		level = FindLevel(Global.score);
		sLevelNum[0] = new Sprite(context,picNum1,370,32-3, 0,aACopyRight);
		sLevelNum[1] = new Sprite(context,picNum1,375,32-3, 0,aACopyRight);
		// For example, level 12 shows digit frames 1 and 2.
		sLevelNum[0].setFrame(level / 10);//十位数字
		sLevelNum[1].setFrame(level % 10);//个位数字
		//	Local Face
		sFace = new Sprite(context, picFace,  327, -3, 5, aACopyRight);
		sFace.setFrame(Global.face);

		sInfoBg = new Sprite(context,picInfoBg,323,2,0,aACopyRight);
		
		// 54x2 at (381, 32), the width DrawLevel fills.
		bitmapLevel = new CBitmap(54,2, 381, 32);
		DrawLevel(bitmapLevel.bitmap, Global.score);
		Global.bitMg.Append(bitmapLevel);
		
		
		Global.lm.append(sInfoBg,0);
		Global.lm.append(sLevelNum[0],0);
		Global.lm.append(sLevelNum[1],0);
		Global.m_wordMg.Append(playerName, 0);
		Global.m_wordMg.Append(gold, 0);
		Global.lm.append(sLevelBg,0);
		Global.lm.append(sFace,10);
		Global.lm.append(sModify,0);
		
		// FindLevel never returns less than 1, so desk 0 is always open; desks 1-5 open at levels
		// 4, 8, 12, 16 and 20.
		if(level > 0)
			sLock[0].hide();
		if(level > 3)
			sLock[1].hide();
		if (level > 7)	
			sLock[2].hide();
		if (level > 11)	
			sLock[3].hide();
		if (level > 15)	
			sLock[4].hide();
		if (level > 19)	
			sLock[5].hide();
	}
/*----------------------------------------------------------------------------------------------------------*/
	void RefreshInfo()	//	Refresh hall info
	{
		sFace.setFrame(Global.face);
		playerName.SetWord(Global.nickName);
	}
	void ResetInfo()	//	Reset info
	{
		sFace.setFrame(Global.face);
		playerName.SetWord(Global.nickName);
		gold.SetWord(String.valueOf(Global.gold));
		
		level = FindLevel(Global.score);
		sLevelNum[0].setFrame(level / 10 );
		sLevelNum[1].setFrame(level % 10 );
		DrawLevel(bitmapLevel.bitmap, Global.score);
	}
	
	// 新版本检测
	static GameApp instance = null;
	static GameApp GetInstance()
	{
		return instance;
	}
	
	/**
	 * Checks for a new version first, and asks for a notification only when no update is reported.
	 */
	public class startConnectUrlThread extends Thread{

		public void run() {
			if(checkNewVersion() == false)
			{
				bNewest = true;
				checkNotification(); //检查通知
			}
		}
	}

	//更新版本检测
	public boolean checkNewVersion()
	{
		String sUrl = "http://www.update-host.example/version.php?gid=2&ver=" + sVersionId;
		String sResult;
		boolean bUpdate = false;
		try {
			sResult = GT_Http.sendToServer(sUrl);
		} catch (Exception e) {
			return false;
		}
		if (sResult == null || sResult.equals("") || sResult.length() == 0)
			return false;
		try {
			StringTokenizer st = new StringTokenizer(sResult, "$") ;                            //分割请求地址
			asGetUrl[0] = st.nextToken();		//升级版本号或本地版本号
			if(st.countTokens() > 0)
			{
				asGetUrl[1] = st.nextToken();	//标题
				asGetUrl[2] = st.nextToken();	//内容
			}
		} catch (Exception e) {
                return false;
		}
		//判断当前版本是否需要更新, 版本号一致或平台为最近版本，则不需要更新
        if(sResult.equals("-1") || asGetUrl[2].equals(""))
			bUpdate = false;
		else
		{
			Log.i("old version", "version" + sResult);
			bUpdate = true;
			bNewest = false;
		}
		return bUpdate;

	}


    //检查通知
    public void checkNotification()
    {
		// The device's ANDROID_ID is sent as the mid parameter.
		String android_id = Settings.System.getString(context.getContentResolver(),     
	            Settings.Secure.ANDROID_ID);
			String sUrl = "http://www.update-host.example/push.php?gid=2&mid=" + android_id;
    	String sResult;
        try	{
            sResult = GT_Http.sendToServer(sUrl);
        } catch (Exception e) {
			return ;
		}
        if (sResult == null || sResult == "" || sResult.length() == 0) 
            return;
        // The first token goes to slot 5 and any further tokens to slots 3 and 4; parse errors are
        // ignored, so slots already filled keep their values.
        try {
			StringTokenizer st = new StringTokenizer(sResult, "$") ;                            //分割请求地址
			asGetUrl[5] = st.nextToken();
			if(st.countTokens() > 0)
			{
            	asGetUrl[3] = st.nextToken();	//标题
				asGetUrl[4] = st.nextToken();	//内容
            }
        }
        catch (Exception e) {   
		}
    }

}
