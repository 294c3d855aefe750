package solnovik.jalratec.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Gallery;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import jalratec.studio.Message;
import jalratec.studio.Service;
import solnovik.jalratec.play.GameData.GAMESTATE;
import standin.TableServer;

/** J15-J18: the account jobs against the stand-in table server on 8906. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
public class AccountJobsTest {
	final TableServer server = new TableServer(8906, 500);

	@Before
	public void up() throws IOException {
		disconnect();
		server.start();
	}

	@After
	public void down() {
		disconnect();
		server.stop();
	}

	/** A new process has no connection: one left from before is closed the way the app does it. */
	static void disconnect() {
		Global.bConnect = false;
		Connect.bConErr = true;
		Service.getInstance().Stop();
	}

	// ---- J15 ----

	@Test
	public void registerWithHintsLicenceAndFace() throws Exception {
		account("alice_1", "secret9", "A", 0);
		AppDriver app = toLogIn();
		app.click(R.id.btn1);
		// each hint shows when its field is left wrong, and goes when it is mended
		field(app, R.id.inputtext1, "ab");
		field(app, R.id.inputtext2, "abc def");
		field(app, R.id.inputtext3, "secret2");
		field(app, R.id.inputtext4, "alice@mail");
		field(app, R.id.inputtext5, "Al'ice");
		field(app, R.id.inputtext1, "alice_1");
		assertEquals(app.current().getString(R.string.bunengchuxian), app.dialogText());
		app.answer(AlertDialog.BUTTON_POSITIVE);
		for (int hint : new int[] { R.id.incorrecttext1, R.id.incorrecttext2, R.id.incorrecttext3, R.id.incorrecttext4 })
			assertTrue(app.current().findViewById(hint).isShown());
		assertEquals(app.current().getString(R.string.modifyinfo_2), app.text(R.id.incorrecttext3));
		field(app, R.id.inputtext2, "secret1");
		field(app, R.id.inputtext3, "secret1");
		field(app, R.id.inputtext4, "alice@mail.com");
		field(app, R.id.inputtext5, "Alice");
		field(app, R.id.inputtext1, "alice_1");
		for (int hint : new int[] { R.id.incorrecttext1, R.id.incorrecttext2, R.id.incorrecttext3, R.id.incorrecttext4 })
			assertFalse(app.current().findViewById(hint).isShown());
		// the password changed after its repeat matched: the repeat's hint shows again
		field(app, R.id.inputtext2, "secret3");
		field(app, R.id.inputtext5, "Alice");
		assertTrue(app.current().findViewById(R.id.incorrecttext3).isShown());
		field(app, R.id.inputtext2, "secret1");
		field(app, R.id.inputtext5, "Alice");
		assertNull(app.dialog());
		View complete = app.current().findViewById(R.id.completebtn);
		assertFalse(complete.isEnabled());
		// the licence: declined keeps Complete off, accepted lights it
		licence(app, R.id.linkwebbutton2);
		assertFalse(complete.isEnabled());
		licence(app, R.id.linkwebbutton1);
		assertTrue(complete.isEnabled());
		app.click(R.id.changeheadbtn);
		Gallery faces = app.current().findViewById(R.id.gallery);
		faces.performItemClick(null, 7, 7);
		app.click(R.id.sexbtn0);
		assertTrue(app.current() instanceof UserInfo);
		// a taken name: the server's refusal is shown and the form stays
		app.click(R.id.completebtn);
		assertEquals(app.current().getString(R.string.zhucezhong), app.text(R.id.winremindtxt));
		loading(app);
		assertEquals("用户名已被注册", app.dialogText());
		app.answer(AlertDialog.BUTTON_POSITIVE);
		app.type(R.id.inputtext1, "alice_2");
		app.click(R.id.completebtn);
		loading(app);
		assertTrue(app.current() instanceof LogIn);
		try (Socket s = new Socket("127.0.0.1", 8906)) {
			Message account = ask(s, 2, "alice_2", "secret1");
			assertEquals(1, account.getInt(0));
			assertEquals("Alice", account.getString(4));
			assertEquals(0, account.getInt(5));
			assertEquals(7, account.getInt(6));
		}
		// a second form in the same run sends what it shows: sex 1 and the first face
		app.click(R.id.btn1);
		String[] form = { "alice_3", "secret1", "secret1", "alice3@mail.com", "Ally", "alice_3" };
		int[] fields = { R.id.inputtext1, R.id.inputtext2, R.id.inputtext3, R.id.inputtext4, R.id.inputtext5, R.id.inputtext1 };
		for (int i = 0; i < form.length; i++)
			field(app, fields[i], form[i]);
		licence(app, R.id.linkwebbutton1);
		app.click(R.id.completebtn);
		loading(app);
		try (Socket s = new Socket("127.0.0.1", 8906)) {
			Message account = ask(s, 2, "alice_3", "secret1");
			assertEquals(1, account.getInt(5));
			assertEquals(0, account.getInt(6));
		}
	}

	// ---- J16 ----

	@Test
	public void logInChecksStoresAndOpensTheOnlineHall() throws Exception {
		account("bob_1", "secret1", "Bob", 4);
		AppDriver app = toLogIn();
		// the local checks
		String[][] wrong = { { "bob", "secret1", "login_10" }, { "bob-1", "secret1", "login_11" }, { "bob_1", "12345", "login_6" } };
		for (String[] w : wrong) {
			app.type(R.id.inputtext1, w[0]);
			app.type(R.id.inputtext2, w[1]);
			app.click(R.id.btn2);
			assertEquals(string(app, w[2]), app.dialogText());
			app.answer(AlertDialog.BUTTON_POSITIVE);
			assertTrue(app.current() instanceof LogIn);
		}
		// a wrong password offers to mail it, and with save-password off it is not kept
		Solnovik.mySaveFile.updateData("savePassword", 0);
		Solnovik.mySaveFile.writeDataToFile();
		logIn(app, "bob_1", "secret2");
		assertEquals("密码不正确", app.dialogText());
		app.answer(AlertDialog.BUTTON_POSITIVE);
		app.waitFor(() -> server.mailed.contains("bob_1"), 2000);
		assertEquals(string(app, "login_14"), app.dialogText());
		app.answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals("-1", Solnovik.mySaveFile.getData("password", ""));
		// other refusals show the server's text
		logIn(app, "nobody", "secret1");
		assertEquals("用户名不存在", app.dialogText());
		app.answer(AlertDialog.BUTTON_POSITIVE);
		// a good one opens the online hall with the account's data, and keeps name and password
		Solnovik.mySaveFile.updateData("savePassword", 1);
		Solnovik.mySaveFile.writeDataToFile();
		logIn(app, "bob_1", "secret1");
		hall(app);
		GameApp hall = GameRun.m_gameApp;
		assertEquals("Bob", ReflectionHelpers.getField(hall.playerName, "str"));
		assertEquals("1000", ReflectionHelpers.getField(hall.gold, "str"));
		assertEquals(4, hall.sFace.getFrameID());
		assertEquals(0, hall.sLevelNum[0].getFrameID());
		assertEquals(1, hall.sLevelNum[1].getFrameID());
		assertEquals("bob_1", Solnovik.mySaveFile.getData("loginName", ""));
		assertEquals("secret1", Solnovik.mySaveFile.getData("password", ""));
		// back to LogIn: both are filled in
		app.key(KeyEvent.KEYCODE_BACK);
		app.answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals("bob_1", app.text(R.id.inputtext1));
		assertEquals("secret1", app.text(R.id.inputtext2));
		// no server: the connection error; once it is back, logging in works again
		server.stop();
		app.click(R.id.btn2);
		long asked = System.currentTimeMillis();
		loading(app);
		assertEquals(string(app, "login_12"), app.dialogText());
		assertTrue("told at once, not after the 60 s reply wait", System.currentTimeMillis() - asked < 10000);
		app.answer(AlertDialog.BUTTON_POSITIVE);
		server.start();
		app.click(R.id.btn2);
		loading(app);
		hall(app);
	}

	// ---- J17 ----

	@Test
	public void modifyTheOnlineProfile() throws Exception {
		account("carol_1", "secret1", "Carol", 2);
		AppDriver app = toLogIn();
		logIn(app, "carol_1", "secret1");
		hall(app);
		GameApp hall = GameRun.m_gameApp;
		app.tap(hall.sModify.getX() + 20, hall.sModify.getY() + 20);
		assertTrue(app.current() instanceof ModifyInfoInter);
		assertEquals("Carol", app.text(R.id.inputtext5));
		field(app, R.id.inputtext1, "secret9");
		field(app, R.id.inputtext2, "secret2");
		field(app, R.id.inputtext3, "secret2");
		// the new password changed after its repeat matched: the repeat's hint shows again
		field(app, R.id.inputtext2, "secret3");
		field(app, R.id.inputtext5, "Caro");
		assertTrue(app.current().findViewById(R.id.incorrecttext3).isShown());
		assertEquals(app.current().getString(R.string.modifyinfo_2), app.text(R.id.incorrecttext3));
		field(app, R.id.inputtext2, "secret2");
		field(app, R.id.inputtext5, "Caro");
		field(app, R.id.inputtext1, "secret9");
		app.click(R.id.changeheadbtn);
		Gallery faces = app.current().findViewById(R.id.gallery);
		faces.performItemClick(null, 11, 11);
		app.click(R.id.sexbtn0);
		licence(app, R.id.linkwebbutton1);
		assertTrue(app.current().findViewById(R.id.completebtn).isEnabled());
		// a wrong old password: the server's refusal is shown and the form stays
		app.click(R.id.completebtn);
		assertEquals(app.current().getString(R.string.xiugaixinxizhong), app.text(R.id.winremindtxt));
		loading(app);
		assertEquals("原密码不正确", app.dialogText());
		app.answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(app.current() instanceof ModifyInfoInter);
		app.type(R.id.inputtext1, "secret1");
		app.click(R.id.completebtn);
		loading(app);
		app.frames(2);
		assertEquals("Caro", ReflectionHelpers.getField(hall.playerName, "str"));
		assertEquals(11, hall.sFace.getFrameID());
		try (Socket s = new Socket("127.0.0.1", 8906)) {
			Message account = ask(s, 2, "carol_1", "secret2");
			assertEquals("Caro", account.getString(4));
			assertEquals(0, account.getInt(5));
			assertEquals(11, account.getInt(6));
		}
	}

	// ---- J18 ----

	@Test
	public void aSecondLoginSendsTheFirstBackToLogIn() throws Exception {
		account("dave_1", "secret1", "Dave", 0);
		AppDriver app = toLogIn();
		logIn(app, "dave_1", "secret1");
		hall(app);
		try (Socket s = new Socket("127.0.0.1", 8906)) {
			assertEquals(1, ask(s, 2, "dave_1", "secret1").getInt(0));
			app.waitFor(() -> app.current().getString(R.string.gaizhanghao).equals(app.dialogText()), 3000);
			app.answer(AlertDialog.BUTTON_POSITIVE);
			assertTrue(app.current() instanceof LogIn);
		}
	}

	// ---- what a user does, and a second client ----

	static AppDriver toLogIn() {
		AppDriver app = AppDriver.start();
		app.framesUntil(() -> app.current() instanceof GameMenu, 100);
		app.click(R.id.entergame);
		assertTrue(app.current() instanceof LogIn);
		return app;
	}

	static void logIn(AppDriver app, String name, String password) {
		app.type(R.id.inputtext1, name);
		app.type(R.id.inputtext2, password);
		app.click(R.id.btn2);
		assertEquals(app.current().getString(R.string.lianjiefu), app.text(R.id.winremindtxt));
		loading(app);
	}

	static void hall(AppDriver app) {
		app.framesUntil(() -> GameApp.m_gameData.gsGameState == GAMESTATE.RUN_GAME_HALL, 100);
		assertTrue(Global.bConnect);
	}

	/** The loading screen's pause (a 3 s sleep) is cut short; then the app talks to the server. */
	static void loading(AppDriver app) {
		app.current(LoadingDialog.class).delayTime.interrupt();
		app.waitFor(() -> !(app.current() instanceof LoadingDialog), 5000);
	}

	/** A tap on the field, then typing: leaving the field before checks it. */
	static void field(AppDriver app, int id, String text) {
		app.current().findViewById(id).requestFocus();
		app.type(id, text);
	}

	/** The licence screen; its page is reported loaded, as the WebView would. */
	static void licence(AppDriver app, int button) {
		app.click(R.id.checklistbtn);
		WebView page = app.current().findViewById(R.id.wv1);
		shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
		app.click(button);
	}

	static String string(AppDriver app, String name) {
		return app.current().getString(ReflectionHelpers.getStaticField(R.string.class, name));
	}

	static void account(String name, String password, String nickname, int face) throws IOException {
		try (Socket s = new Socket("127.0.0.1", 8906)) {
			assertEquals(1, ask(s, 1, name, password, nickname, 1, name + "@mail.com", face).getInt(0));
		}
	}

	/** A second client speaking the frames itself: one request, the server's reply. */
	static Message ask(Socket s, int fcid, Object... fields) throws IOException {
		Message m = new Message(1, fcid, "");
		for (Object f : fields)
			m.addString(String.valueOf(f));
		s.getOutputStream().write(Message.getBuffer(m));
		DataInputStream in = new DataInputStream(s.getInputStream());
		byte[] body = new byte[in.readUnsignedShort() - 2];
		in.readFully(body);
		return Message.createMessage(body);
	}
}
