/*
 * Starts the app against a local update server and checks what the version and notice check at the
 * logo leads to. A newer version gets an update dialog, whose positive button sends an ACTION_VIEW
 * intent for the package URL; login asks again. A notice opens LinkWeb once, and the notice is not
 * shown again after it is read. An empty answer, or no server at all, shows nothing and lets login
 * reach its local checks. Static flags on GameApp outlive a single app start, so they are reset
 * after each start and after each test.
 */
package solnovik.jalratec.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.UpdateServer;

/** J2: the version and notice check started at the logo, against the stand-in update server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
public class UpdateCheckTest {
	static final String APK = "http://www.update-host.example/ddz-1.2.0.apk";
	static final String NOTICE = "http://www.studio-host.example/notice7.html";

	UpdateServer server;

	@After
	public void stopServer() {
		if (server != null)
			server.stop();
		newProcess();
	}

	/** The static flags a new process of the app would have fresh. */
	static void newProcess() {
		// These static fields keep their values across app starts in the same JVM, so each
		// simulated relaunch needs them reset.
		GameApp.bNewest = true;
		GameApp.bNotifyed1 = false;
		GameApp.bNotifyed2 = false;
	}

	void serve(String latest, String text, String url, String noticeId) throws Exception {
		// Port 80 is used; the notice URL and text are fixed, and only the version, its text and
		// URL, and the notice id vary per test.
		server = new UpdateServer(80, latest, text, url, noticeId, NOTICE, "活动开始了");
		server.start();
	}

	/** From the launcher to GameMenu, the check started at the logo having ended. */
	static AppDriver startToMenu() throws InterruptedException {
		AppDriver app = AppDriver.start();
		app.frame();
		// Joining the check thread makes its result available before the menu and any dialog are
		// inspected.
		GameApp.GetInstance().scuThread.join();
		app.framesUntil(() -> app.stack.size() > 1, 100);
		// The second activity on the stack must be the menu, whatever has been opened above it.
		assertTrue(app.stack.get(1).controller.get() instanceof GameMenu);
		return app;
	}

	@Test
	public void aNewerVersionIsOfferedAndLoginAsksToUpdate() throws Exception {
		serve("1.2.0", "新版本1.2.0：出牌更快", APK, "7");
		AppDriver app = startToMenu();
		assertTrue("no notice while an update is offered", app.current() instanceof GameMenu);
		assertEquals("新版本1.2.0：出牌更快", app.dialogText());
		app.answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(Intent.ACTION_VIEW, app.outside.get(0).getAction());
		assertEquals(APK, app.outside.get(0).getDataString());

		app.click(R.id.entergame);
		app.click(R.id.btn2);
		LogIn login = app.current(LogIn.class);
		assertEquals(login.getString(R.string.login_18), app.dialogText());
		app.answer(AlertDialog.BUTTON_POSITIVE);
		// The second outside intent comes from the login's update dialog and carries the same
		// package URL.
		assertEquals(APK, app.outside.get(1).getDataString());
		assertEquals("no login started", login, app.current());
	}

	@Test
	public void aNoticeOpensLinkWebAndIsNotOfferedAgainOnceRead() throws Exception {
		// With no update text or URL, only the notice with id 7 is offered.
		serve("1.1.4", null, null, "7");
		AppDriver app = startToMenu();
		LinkWeb web = app.current(LinkWeb.class);
		assertEquals(NOTICE, shadowOf(web.webView).getLastLoadedUrl());
		assertNull(app.dialog());
		// LinkWeb's thread is joined before the confirm button is clicked.
		web.mnThread.join();
		app.click(R.id.confir);
		assertTrue(app.current() instanceof GameMenu);

		// A new app start with fresh flags against the same server, which still offers notice 7,
		// must open no LinkWeb, because the notice was read.
		app.end();
		newProcess();
		app = startToMenu();
		assertTrue(app.current() instanceof GameMenu);
		assertNull(app.dialog());
	}

	@Test
	public void withNeitherOrNoServerNothingShowsAndLoginGoesOn() throws Exception {
		serve(null, null, null, null);
		nothingShownAndLoginGoesOn();
		// The second run has no server, so the check cannot connect at all.
		server.stop();
		server = null;
		nothingShownAndLoginGoesOn();
	}

	static void nothingShownAndLoginGoesOn() throws InterruptedException {
		AppDriver app = startToMenu();
		assertTrue(app.current() instanceof GameMenu);
		assertNull(app.dialog());
		app.click(R.id.entergame);
		app.click(R.id.btn2);
		// Login moving on to its own checks shows the login_10 message in place of an update
		// prompt.
		assertEquals("the local checks", app.current().getString(R.string.login_10), app.dialogText());
		app.answer(AlertDialog.BUTTON_POSITIVE);
		app.end();
		newProcess();
	}
}
