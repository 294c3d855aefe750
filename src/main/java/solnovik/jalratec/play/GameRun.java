/*
 * The game's drawing view. The constructor builds the GameApp and starts a Drawing thread that
 * requests a redraw about 30 times a second. Each onDraw runs one logic step and then paints the
 * global layer, word and bitmap managers, the fade overlay and the bomb. Touches are routed by
 * GameApp.m_gameData.gsGameState and keys by Global.state, both into the same GameApp.
 */
package solnovik.jalratec.play;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

public class GameRun extends View {
	/**
	 * Static, so each new GameRun replaces the GameApp seen by every instance.
	 */
	static GameApp m_gameApp;

	Drawing threadDrawing;

	Paint mPaint;

	Bitmap bmBg;

	static boolean bExitAboveActivity = false;
	/**
	 * The Drawing loop keeps running while this stays true.
	 */
	boolean isRunning = true;

	Context context;
	Solnovik app;

	// 设置帧率
	static final int FPS = 30;

	// 帧率所用变量
	static long s_currentTimeMillis;

	// 计算FPS
	static long oldTime = 0;
	static int fps = 0;
	static int showFps = 0;

	/**
	 * Counts calls inside each one-second window; e.g. after 30 calls, the first call a second or
	 * more later stores 30 in showFps and restarts the count without counting itself.
	 */
	public static void Fps() {
		if (System.currentTimeMillis() - oldTime < 1000) {
			fps++;
		} else {
			showFps = fps;
			fps = 0;
			oldTime = System.currentTimeMillis();
		}

	}

	static Paint pt = new Paint();
	static {
		pt.setColor(Color.RED);
		pt.setTextSize(30);
	}

	public GameRun(Context context, AttributeSet attr) {
		super(context, attr);
		this.context = context;
		// Throws ClassCastException unless the context is a Solnovik activity.
		app = (Solnovik) context;
		setFocusable(true);
		setFocusableInTouchMode(true);

		m_gameApp = new GameApp(context);

		// 线程绘图
		startDraw();
	}

	// 开始绘图线程
	public void startDraw() {
		threadDrawing = null;
		threadDrawing = new Drawing();
		threadDrawing.start();
	}

	protected void onDraw(Canvas canvas) {
		// 计算时间
		System.currentTimeMillis();
		// Logic runs before painting so each frame shows the updated state; the paint order below
		// fixes the stacking, with the bomb drawn last, on top.
		m_gameApp.GameManage(); // 逻辑
		// 计算时间
		System.currentTimeMillis();

		Global.lm.paint(canvas);
		
		Global.m_wordMg.PaintWord(canvas);
		
		Global.bitMg.Paint(canvas);
		// 淡入淡出
		if (m_gameApp.sFadeBg != null)
			m_gameApp.sFadeBg.paint(canvas);

		// 炸弹
		if (m_gameApp.m_card != null && m_gameApp.m_card.iTime >= 0)
			m_gameApp.m_card.DrawBomb();

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();


		switch (event.getAction()) {
		// 按下时动作
		case MotionEvent.ACTION_DOWN:
			switch (GameApp.m_gameData.gsGameState) {
			case RUN_GAME_MENU:
				m_gameApp.MenuTouchDown(x, y);
				break;
			case RUN_GAME_HALL:
				m_gameApp.HallTouchDown(x, y);
				break;
			case RUN_INTER_GAME_PLAY:
				m_gameApp.m_card.CardTouchDown(x, y);
				break;
			case RUN_SINGLE_GAME_PLAY:
				m_gameApp.m_card.CardTouchDown(x, y);
				break;
			}

			break;

		case MotionEvent.ACTION_UP:
			switch (GameApp.m_gameData.gsGameState) {
			case RUN_GAME_MENU:
				m_gameApp.MenuTouchUp(x, y);
				break;
			case RUN_GAME_HALL:
				m_gameApp.HallTouchUp(x, y);
				break;
			case RUN_INTER_GAME_PLAY:
				// In network play a release counts only once bInitScene is true; exceptions from
				// CardTouchUp are dropped so touch handling continues.
				if (m_gameApp.m_card.bInitScene)
					try {
						m_gameApp.m_card.CardTouchUp(x, y);
					} catch (Exception e) {
					}
				break;
			case RUN_SINGLE_GAME_PLAY:
				try {
					m_gameApp.m_card.CardTouchUp(x, y);
				} catch (Exception e) {
				}
				break;
			}

			break;

		case MotionEvent.ACTION_MOVE:
			switch (GameApp.m_gameData.gsGameState) { 
			case RUN_INTER_GAME_PLAY:
			case RUN_SINGLE_GAME_PLAY:
				m_gameApp.m_card.CardTouchMove(x, y);
				break;
			}
			break;
		default:
			break;
		}

		// Always true, so the view keeps receiving move and up events after a down.
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {

		// Keys are routed only in the two card-play states; MouseMove gets 1 for left, 2 up, 3
		// right, 4 down and 5 center.
		if (Global.state == Global.InterCard || Global.state == Global.SingleCard) {

			switch (keyCode) {

			case KeyEvent.KEYCODE_BACK:
				return false;
			case KeyEvent.KEYCODE_DPAD_UP:
				m_gameApp.m_card.MouseMove(2);
				return true;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				m_gameApp.m_card.MouseMove(4);
				return true;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				m_gameApp.m_card.MouseMove(1);
				return true;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				m_gameApp.m_card.MouseMove(3);
				return true;
			case KeyEvent.KEYCODE_DPAD_CENTER:
				m_gameApp.m_card.MouseMove(5);
				return true;
			}
		}

		return super.onKeyDown(keyCode, msg);

	}

	public class Drawing extends Thread {
		public void run() {
			while (isRunning) {
				GameRun.this.postInvalidate();

				// 1000 / FPS is 33 in integer math; e.g. delta 10 sleeps 23 ms, while a negative
				// delta or one of 33 or more skips the sleep.
				long delta = System.currentTimeMillis() - s_currentTimeMillis;

				if (delta >= 0 && delta < 1000 / FPS) {
					try {
						Thread.sleep(1000 / FPS - delta);
					} catch (InterruptedException e) {

					}
				}

				// Stamped after sleeping, and since postInvalidate only queues a redraw, the next
				// delta is usually near zero and each pass sleeps about 33 ms.
				s_currentTimeMillis = System.currentTimeMillis();

			}
		}
	}

}
