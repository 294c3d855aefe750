/*
 * Holds process-wide static state: screen size, state codes, game timing constants, player
 * profile, the shared layer, button, word and bitmap managers, level score thresholds and the
 * language choice. GetX converts x positions from a 480-wide layout to the real screen width.
 */
package solnovik.jalratec.play;

import solnovik.jalratec.play.engine.BitmapManager;
import solnovik.jalratec.play.engine.ButtonManager;
import solnovik.jalratec.play.engine.LayerManager;
import solnovik.jalratec.play.engine.WordManager;

public class Global {

	static boolean bReleaseRes = false;

	// 屏幕宽高
	public static int screenW;
	public static int screenH;

	// 常量 state:
	final static int Reg = 1;
	final static int Login = 2;
	final static int Hall = 3;
	final static int InterCard = 4;
	final static int ModifyInter = 5;
	final static int ModifySingle = 6;
	static final int SingleCard = 7;
	final static int Menu = 8;

	final static int NULL = -1;

	final static int female = 0;
	final static int male = 1;
	final static int iTimeOut = 30;// 多人出牌时间
	final static int iAlertTime = 20;
	final static int iRandWaitTime = 3;
	final static boolean mingPai = false;

	/**
	 * Player profile fields are static, so one profile is shared by every screen.
	 */
	static int gold;
	static  int score;
	static int face;
	static int sex;
	static String nickName;
	static String UserID0;
	static String UserID1;
	static String UserID2;
	static int state;
	static int ActivityState;
	static LayerManager lm = new LayerManager();
	static ButtonManager bm = new ButtonManager();
	static WordManager m_wordMg = new WordManager();
	static BitmapManager bitMg = new BitmapManager();

	// 不同等级需要的积分
	final static int levelScore[] = new int[] { 0, 25, 40, 80, 140, 230,
			365, 500, 700, 1000, 1500, 2200, 3000, 4000, 5500, 7700, 10000,
			14000, 20000, 30000, 45000, 70000 };

	// 判断是否联网
	static boolean bConnect = false;
	// 结算发牌多等待时间
	static int iWaitTimeMS = 60;

	// 滑动时匹配移动量
	public static int touchMoveX = 2;
	public static int touchMoveY = 2;
	
	//是否已入第1/2次条件
	static boolean bYiDi=false;
	
	//语言
	static int language=0;

	/**
	 * Although this is a constructor, it writes static fields, so creating any Global resets the
	 * user IDs for all code.
	 */
	public Global() {
		UserID0 = "";
		UserID1 = "";
		UserID2 = "";
	}

	//需换算
	public static float GetX(float x) {
		// Scales from 480 design units, e.g. screenW 800 maps x 240 to 400; screenW must be set
		// first, since 0 maps every x to 0.
		return x / 480.0F * screenW;
	}
}
