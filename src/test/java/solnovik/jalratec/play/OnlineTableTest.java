package solnovik.jalratec.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import jalratec.studio.Message;
import solnovik.jalratec.play.GameData.GAMESTATE;
import solnovik.jalratec.play.InterCard.STATE;
import solnovik.jalratec.play.engine.BitmapManager;
import solnovik.jalratec.play.engine.LayerManager;
import solnovik.jalratec.play.engine.Sprite;
import solnovik.jalratec.play.engine.Word;
import solnovik.jalratec.play.engine.WordManager;
import standin.TableServer;

/** J19-J23: the online hall and table against the stand-in table server, each after a login. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
public class OnlineTableTest {
	static final String PASSWORD = "secret1";
	TableServer server;
	AppDriver app;

	/** Another person: a plain socket speaking the app's frames. */
	static class Peer {
		final Socket socket;
		final LinkedBlockingQueue<Message> got = new LinkedBlockingQueue<>();
		String id;

		/** Logs in with a new account. */
		Peer(String name, String nickname) throws Exception {
			AccountJobsTest.account(name, PASSWORD, nickname, 3);
			socket = new Socket("127.0.0.1", 8906);
			DataInputStream in = new DataInputStream(socket.getInputStream());
			Thread reader = new Thread(() -> {
				try {
					while (true) {
						byte[] body = new byte[in.readUnsignedShort() - 2];
						in.readFully(body);
						got.add(Message.createMessage(body));
					}
				} catch (IOException e) {
				}
			});
			reader.setDaemon(true);
			reader.start();
			send(2, "", name, PASSWORD);
			id = expect(2).getString(2);
		}

		void send(int fcid, String usid, Object... fields) throws IOException {
			Message m = new Message(1, fcid, usid);
			for (Object f : fields)
				m.addString(String.valueOf(f));
			socket.getOutputStream().write(Message.getBuffer(m));
		}

		Message expect(int fcid) throws InterruptedException {
			for (Message m; (m = got.poll(5, TimeUnit.SECONDS)) != null;)
				if (m.getFcid() == fcid)
					return m;
			throw new AssertionError("no fcid " + fcid);
		}
	}

	/** Statics as a new process has them: the tests in one JVM share the app's classes. */
	@Before
	public void newProcess() {
		AccountJobsTest.disconnect();
		Global.bYiDi = false;
		Connect.instance = null;
		Card.returnTo = 0;
		Card.bSelectHouse = false;
		Card.InGame = false;
		Card.selectOption = false;
		GameApp.bWaitingHouse = false;
		GameApp.playerReadyNum = 0;
		Talk.wordLog = "";
		Global.lm = new LayerManager();
		Global.m_wordMg = new WordManager();
		Global.bitMg = new BitmapManager();
	}

	@After
	public void quit() {
		if (app != null)
			app.end();
		AccountJobsTest.disconnect();
		if (server != null)
			server.stop();
	}

	/** The table server, then an account (with this score) logged in from the launcher up to the online hall. */
	void loginAt(long seatWaitMs, String name, String nickname, int score) throws Exception {
		server = new TableServer(8906, seatWaitMs);
		server.start();
		AccountJobsTest.account(name, PASSWORD, nickname, 3);
		// the levels the account has played to, as the server keeps them
		ReflectionHelpers.setField(((Map<?, ?>) ReflectionHelpers.getField(server, "accounts")).get(name), "score", score);
		app = AccountJobsTest.toLogIn();
		AccountJobsTest.logIn(app, name, PASSWORD);
		AccountJobsTest.hall(app);
	}

	InterCard sitDown(int room) {
		tap(GameRun.m_gameApp.sDesk[room]);
		app.waitFor(() -> state() == GAMESTATE.RUN_INTER_GAME_PLAY && card().bInitScene, 20000);
		return card();
	}

	static InterCard card() {
		return (InterCard) GameRun.m_gameApp.m_card;
	}

	static GAMESTATE state() {
		return GameApp.m_gameData.gsGameState;
	}

	static String text(Word w) {
		return ReflectionHelpers.getField(w, "str");
	}

	static TextView bubble(int seat) {
		return Solnovik.GetInstance().textPlayer[seat];
	}

	void tap(Sprite s) {
		app.tap(s.getX() + s.getWidth() / 2f, s.getY() + s.getHeight() / 2f);
	}

	void press(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
		app.settle();
	}

	/** The table's clock (Card.ClockRun reads the wall clock) shows this many seconds more. */
	static void clockAdvances(InterCard card, int seconds) {
		((Card) card).lastTime -= seconds * 1000L;
	}

	/** Time passes with frames; nothing is awaited. */
	void idle(long ms) {
		long end = System.currentTimeMillis() + ms;
		app.waitFor(() -> System.currentTimeMillis() > end, ms + 1000);
	}

	/** J19: an open desk → waiting, whose cancel leaves the queue → three seats → the table with them. */
	@Test
	public void openDeskWaitsForThreeSeatsThenShowsThem() throws Exception {
		loginAt(3000, "desker", "桌客", 0);
		GameApp hall = GameRun.m_gameApp;
		tap(hall.sDesk[0]);
		app.current(LoadingDialog.class);
		app.click(R.id.id_cancel);
		app.current(Solnovik.class);
		assertFalse(GameApp.bWaitingHouse);
		idle(3000);
		assertEquals("no table after the seat wait", GAMESTATE.RUN_GAME_HALL, state());
		assertEquals(0, GameApp.playerReadyNum);

		InterCard card = sitDown(0);
		app.current(Solnovik.class);
		// the user in seat 0, house players 1 and 2 after: the one before the user shows on the left
		assertEquals("电脑2 桌客 电脑1", text(card.playerName[0]) + " " + text(card.playerName[1]) + " " + text(card.playerName[2]));
		assertEquals("10000 1000 10000", text(card.gold[0]) + " " + text(card.gold[1]) + " " + text(card.gold[2]));
		assertEquals(2, card.sFacePlay[0].getFrameID());
		assertEquals(3, card.sFacePlay[1].getFrameID());
		assertEquals(1, card.sFacePlay[2].getFrameID());
	}

	/** J20: a round in the second room: calling, plays in turn, the timeouts, auto-play, the fee, continue, exit. */
	@Test
	public void onlineRoundThenContinueAndExit() throws Exception {
		loginAt(300, "rounder", "回合", 100);
		InterCard card = sitDown(1);
		app.waitFor(() -> card.state == STATE.CALL_POINT && !card.bReceiveJiaofen && card.btCallPoint[2].isVisible(), 20000);
		assertEquals(17, card.m_cardNum[1]);
		tap(card.btCallPoint[2]);
		app.waitFor(() -> card.state == STATE.PLAY_CARD, 10000);
		assertEquals(1, card.iWhoDiZhu);
		assertEquals(20, card.m_cardNum[1]);
		assertEquals(3, card.sDifen[1].getFrameID());

		int lowest = card.m_cardPlayer[19];
		tap(card.sCardPlayer[19]);
		assertEquals("a single may lead", 0, card.sChuPai.getFrameID());
		tap(card.sChuPai);
		assertEquals(19, card.m_cardNum[1]);
		assertEquals(lowest, card.sCardPlayerChu[10].getFrameID());
		app.waitFor(() -> card.whoChuPai == 1 && "不要".contentEquals(bubble(0).getText()), 5000);
		assertEquals("不要", bubble(2).getText().toString());

		clockAdvances(card, 30);
		app.frame();
		assertTrue("the timeout played for the user", card.m_cardNum[1] < 19);
		app.waitFor(() -> card.whoChuPai == 1, 5000);
		tap(card.sTuoGuan);
		assertEquals(1, card.tuoguan[1]);
		app.waitFor(() -> card.state == STATE.WAIT_TO_WIN, 30000);
		app.framesUntil(() -> card.state == STATE.RUN_WIN, 200);
		int won = -2 * card.cUserData[0].curGold;
		assertEquals(card.cUserData[0].curGold, card.cUserData[2].curGold);
		assertTrue("stake 10 x 3 points x 2 for the spring", won >= 60);
		assertEquals("-" + won / 10, text(card.processGold1[1]));
		assertEquals(won - won / 10, card.cUserData[1].curGold);
		assertEquals(1000 + won - won / 10, Global.gold);
		assertEquals(String.valueOf(Global.gold), text(card.gold[1]));

		tap(card.sExit[1]);
		app.waitFor(() -> card.state == STATE.CALL_POINT && !card.bReceiveJiaofen && card.btCallPoint[3].isVisible(), 30000);
		assertEquals("a new deal", 17, card.m_cardNum[1]);
		clockAdvances(card, 30);
		app.frame();
		assertFalse("the timeout passed for the user", card.btCallPoint[3].isVisible());
		app.waitFor(() -> card.state == STATE.PLAY_CARD, 10000);
		tap(card.sTuoGuan);
		app.waitFor(() -> card.state == STATE.WAIT_TO_WIN, 30000);
		app.framesUntil(() -> card.state == STATE.RUN_WIN, 200);
		int gold = Global.gold;
		tap(card.sExit[0]);
		assertEquals(app.current().getString(R.string.buzaiwanle), app.dialogText());
		app.answer(AlertDialog.BUTTON_POSITIVE);
		app.waitFor(() -> state() == GAMESTATE.RUN_GAME_HALL, 20000);
		assertEquals("no penalty after a round", gold, Global.gold);
		assertEquals(String.valueOf(gold), text(GameRun.m_gameApp.gold));
	}

	/** J20: a farmer's win of 15 in the second room (its result frames as the server sends them) pays a fee of 1. */
	@Test
	public void theFeeIsATenthOfAWinNotAMultipleOfTen() throws Exception {
		loginAt(300, "farmer", "农客", 100);
		server.houseMs = 600000;
		InterCard card = sitDown(1);
		app.waitFor(() -> card.state == STATE.CALL_POINT, 20000);
		String[] ids = { Global.UserID0, Global.UserID1, Global.UserID2 };
		for (int i = 0; i < 3; i++) {
			Message result = new Message(1, 10, ids[i]);
			result.addInt(i < 2 ? 15 : -30);
			Connect.getInstance().Response(result);
		}
		app.framesUntil(() -> card.state == STATE.RUN_WIN, 200);
		assertEquals("-1", text(card.processGold1[1]));
		assertEquals(14, card.cUserData[1].curGold);
		assertEquals(1014, Global.gold);
	}

	/** J21: chat from the table: a preset line into the box, sent into the log and over the seat; empty warns. */
	@Test
	public void chatShowsTheLineInTheLogAndOverTheSeat() throws Exception {
		loginAt(300, "talker", "聊客", 0);
		InterCard card = sitDown(0);
		tap(card.sTalk);
		Talk talk = app.current(Talk.class);
		press(talk.textBackUp[2]);
		String line = talk.textBackUp[2].getText().toString();
		assertEquals(line, app.text(R.id.inputtext2));
		app.click(R.id.talkbutton);
		app.current(Solnovik.class);
		assertEquals(View.VISIBLE, bubble(1).getVisibility());
		assertEquals(line, bubble(1).getText().toString());

		idle(500);
		tap(card.sTalk);
		String log = app.text(R.id.textview_hi);
		assertTrue(log.startsWith("聊客: " + line));
		assertEquals("the user's line stands once", log.indexOf("聊客"), log.lastIndexOf("聊客"));
		app.type(R.id.inputtext2, "");
		app.click(R.id.talkbutton);
		assertEquals(app.current().getString(R.string.bunengfasong), app.dialogText());
		app.current(Talk.class);
	}

	/** J22: the in-game menu's back costs five stakes; Back on the online hall returns to LogIn. */
	@Test
	public void leaveTheTableThenTheHall() throws Exception {
		loginAt(300, "leaver", "离客", 0);
		InterCard card = sitDown(0);
		app.waitFor(() -> card.state == STATE.CALL_POINT, 20000);
		tap(card.sOption);
		app.current(MenuList.class);
		app.click(R.id.btn_back);
		assertEquals(app.current().getString(R.string.quedingtuichu), app.dialogText());
		app.answer(AlertDialog.BUTTON_POSITIVE);
		app.waitFor(() -> state() == GAMESTATE.RUN_GAME_HALL, 20000);
		assertEquals(1000 - 5 * 2, Global.gold);
		assertEquals("990", text(GameRun.m_gameApp.gold));

		backBeforeTheDealCostsNothing();

		app.key(KeyEvent.KEYCODE_BACK);
		assertEquals(app.current().getString(R.string.tuihuidao), app.dialogText());
		app.answer(AlertDialog.BUTTON_POSITIVE);
		app.current(LogIn.class);
		assertFalse(Global.bConnect);
		AccountJobsTest.logIn(app, "leaver", PASSWORD);
		AccountJobsTest.hall(app);
		assertEquals("the server kept the penalty", "990", text(GameRun.m_gameApp.gold));
	}

	/** J22 after J18: the account logs in elsewhere mid-round; after the warning and a new login, a table's Back before the deal costs nothing. */
	@Test
	public void loginElsewhereMidRoundThenBackBeforeTheDeal() throws Exception {
		loginAt(300, "twice", "两客", 0);
		InterCard card = sitDown(0);
		app.waitFor(() -> card.state == STATE.CALL_POINT, 20000);
		try (Socket s = new Socket("127.0.0.1", 8906)) {
			AccountJobsTest.ask(s, 2, "twice", PASSWORD);
			app.waitFor(() -> app.current().getString(R.string.gaizhanghao).equals(app.dialogText()), 3000);
			app.answer(AlertDialog.BUTTON_POSITIVE);
		}
		app.current(LogIn.class);
		AccountJobsTest.logIn(app, "twice", PASSWORD);
		AccountJobsTest.hall(app);
		backBeforeTheDealCostsNothing();
	}

	/** The next table, not dealt while a person there is not ready: Back asks the plain question and costs nothing. */
	void backBeforeTheDealCostsNothing() throws Exception {
		String gold = text(GameRun.m_gameApp.gold);
		Peer peer = new Peer("waiter", "等客");
		peer.send(3, peer.id, 0);
		idle(100);
		sitDown(0);
		app.key(KeyEvent.KEYCODE_BACK);
		assertEquals(app.current().getString(R.string.buzaiwanle), app.dialogText());
		app.answer(AlertDialog.BUTTON_POSITIVE);
		app.waitFor(() -> state() == GAMESTATE.RUN_GAME_HALL, 20000);
		assertEquals(gold, text(GameRun.m_gameApp.gold));
	}

	/** J23: the person in the seat before the user drops mid-round; the app plays that seat, then returns to the hall. */
	@Test
	public void droppedSeatIsPlayedByTheAppThenTheHallAgain() throws Exception {
		loginAt(1500, "stayer", "留客", 0);
		Peer peer = new Peer("dropper", "走客");
		peer.send(3, peer.id, 0);
		idle(100); // the peer's request is served first: it takes seat 0, the user seat 1
		InterCard card = sitDown(0);
		assertEquals(peer.id, Global.UserID1);
		assertEquals("走客", text(card.playerName[0]));
		for (int i = 0; i < 3; i++)
			peer.expect(4);
		peer.send(4, peer.id);
		app.waitFor(() -> card.state == STATE.CALL_POINT, 20000);
		peer.socket.close();
		app.waitFor(() -> card.tuoguan[0] == 1, 5000);
		assertFalse(peer.id.equals(Global.UserID1));

		app.waitFor(() -> !card.bReceiveJiaofen && card.btCallPoint[2].isVisible(), 20000);
		tap(card.btCallPoint[2]);
		app.waitFor(() -> card.state == STATE.PLAY_CARD, 10000);
		tap(card.sTuoGuan);
		// the round ends only if the app makes the dropped seat's moves (1-3 s each on the clock)
		app.waitFor(() -> {
			if (card.whoChuPai == 0)
				clockAdvances(card, 3);
			return card.state == STATE.WAIT_TO_WIN;
		}, 30000);
		app.framesUntil(() -> card.state == STATE.RUN_WIN, 200);
		tap(card.sExit[1]);
		assertEquals(app.current().getString(R.string.yourenlikai), app.dialogText());
		app.answer(AlertDialog.BUTTON_POSITIVE);
		// back in the hall, which asks for the same room again
		app.waitFor(() -> state() == GAMESTATE.RUN_GAME_HALL, 20000);
		app.current(LoadingDialog.class);
	}

	/** J23: the person in the seat after the user drops mid-round; with a house player after that seat, the server plays it to the end. */
	@Test
	public void droppedSeatBeforeAHousePlayerIsPlayedByTheServer() throws Exception {
		loginAt(1500, "sitter", "坐客", 0);
		tap(GameRun.m_gameApp.sDesk[0]);
		idle(300); // the user's request is served first: seat 0, the peer seat 1
		Peer peer = new Peer("runner", "跑客");
		peer.send(3, peer.id, 0);
		app.waitFor(() -> state() == GAMESTATE.RUN_INTER_GAME_PLAY && card().bInitScene, 20000);
		InterCard card = card();
		assertEquals(peer.id, Global.UserID2);
		for (int i = 0; i < 3; i++)
			peer.expect(4);
		peer.send(4, peer.id);
		app.waitFor(() -> card.state == STATE.CALL_POINT, 20000);
		peer.socket.close();
		app.waitFor(() -> !peer.id.equals(Global.UserID2), 5000);
		app.waitFor(() -> !card.bReceiveJiaofen && card.btCallPoint[2].isVisible(), 20000);
		tap(card.btCallPoint[2]);
		app.waitFor(() -> card.state == STATE.PLAY_CARD, 10000);
		tap(card.sTuoGuan);
		app.waitFor(() -> card.state == STATE.WAIT_TO_WIN, 60000);
	}
}
