/*
 * Runs the app under Robolectric from its launcher to the main menu, with a local table server and
 * update server running, then carries out a script of steps read from the start.do property and
 * finally saves a PNG of the screen. The test method owns the servers and the loop. run turns one
 * step into a driver call, using id to turn a view name into a resource id. report prints the
 * activity reached, the game state, any dialog and the last outside intent after each step. The
 * finally block stops both servers even when a step throws.
 */
package solnovik.jalratec.play;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.TableServer;
import standin.UpdateServer;

/**
 * The README's start: runs the app in Robolectric from its launcher with the stand-in servers, to
 * the main menu, then does what -Dstart.do lists (commands split by ';'):
 * frames N | wait S | click ID | type ID TEXT | loaded WEBVIEW_ID | tap X Y | key NAME | ok | cancel |
 * shot FILE.
 * After each step it prints the screen reached; at the end it saves a picture of it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// Listens on port 8906 and fills a waiting table with house players after 3000 ms.
		TableServer table = new TableServer(8906, 3000);
		table.start();
		// Any of these properties left unset is passed as null.
		UpdateServer update = new UpdateServer(80, System.getProperty("update.version"),
				System.getProperty("update.text"), System.getProperty("update.url"),
				System.getProperty("notice.id"), System.getProperty("notice.url"),
				System.getProperty("notice.text"));
		update.start();
		try {
			AppDriver app = AppDriver.start();
			// Counts frames until the logo activity is no longer current, giving up after 200.
			int frames = app.framesUntil(() -> !(app.current() instanceof Solnovik), 200);
			report(app, "after " + frames + " frames the logo has faded");
			String script = System.getProperty("start.do", "");
			// Empty pieces, such as a trailing ';' or the default empty script, are skipped by the
			// check below.
			for (String step : script.split(";")) {
				if (!step.trim().isEmpty()) {
					// A limit of 3 keeps spaces in the typed text: "type name hello world" gives
					// ["type", "name", "hello world"].
					run(app, step.trim().split(" ", 3));
					report(app, step.trim());
				}
			}
			shot(app, System.getProperty("start.shot", "target/start-screen.png"));
		} finally {
			update.stop();
			table.stop();
		}
	}

	/**
	 * The activity is taken once, before the step, so view names resolve against the screen that
	 * was shown when the step began; a step missing its arguments fails with an index error.
	 */
	static void run(AppDriver app, String[] w) throws Exception {
		Activity a = app.current();
		switch (w[0]) {
		case "frames":
			app.frames(Integer.parseInt(w[1]));
			break;
		case "wait":
			// Seconds may be fractional: "wait 1.5" sets the end 1500 ms from now, and the wait
			// ends once the clock passes it.
			long end = System.currentTimeMillis() + (long) (Double.parseDouble(w[1]) * 1000);
			app.waitFor(() -> System.currentTimeMillis() >= end, 600000);
			break;
		case "click":
			app.click(id(a, w[1]));
			break;
		case "type":
			// Focus goes to the field first, so the typed keys reach it.
			a.findViewById(id(a, w[1])).requestFocus();
			app.type(id(a, w[1]), w.length > 2 ? w[2] : "");
			break;
		case "loaded":
			// Robolectric's WebView loads nothing: the host says the page has finished.
			WebView page = a.findViewById(id(a, w[1]));
			shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
			app.settle();
			break;
		case "tap":
			app.tap(Float.parseFloat(w[1]), Float.parseFloat(w[2]));
			break;
		case "key":
			// A lower-case name is accepted: "key back" looks up KEYCODE_BACK.
			app.key(KeyEvent.keyCodeFromString("KEYCODE_" + w[1].toUpperCase()));
			break;
		case "ok":
			app.answer(AlertDialog.BUTTON_POSITIVE);
			break;
		case "cancel":
			app.answer(AlertDialog.BUTTON_NEGATIVE);
			break;
		case "shot":
			shot(app, w[1]);
			break;
		default:
			throw new IllegalArgumentException("unknown step: " + w[0]);
		}
	}

	static int id(Activity a, String name) {
		// getIdentifier returns 0 for an unknown name, so a mistyped id fails here with its name
		// instead of failing later on a null view.
		int id = a.getResources().getIdentifier(name, "id", a.getPackageName());
		if (id == 0)
			throw new IllegalArgumentException("no view id " + name);
		return id;
	}

	static void report(AppDriver app, String step) {
		Activity a = app.current();
		String dialog = app.dialogText();
		System.out.println("[start] " + step + ": on " + a.getClass().getSimpleName()
				+ (a instanceof Solnovik ? " (" + GameApp.m_gameData.gsGameState + ")" : "")
				+ (dialog != null ? ", dialog: " + dialog : "")
				+ (app.outside.isEmpty() ? "" : ", opened outside: " + app.outside.get(app.outside.size() - 1).getData()));
	}

	static void shot(AppDriver app, String file) throws Exception {
		Activity a = app.current();
		// On the game activity the driver's own frame bitmap is used; any other activity is drawn
		// from its window's decor view.
		Bitmap bitmap = app.screen;
		if (!(a instanceof Solnovik)) {
			View screen = a.getWindow().getDecorView();
			bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(bitmap));
		}
		// The absolute path gives even a bare file name a parent directory to create.
		new File(file).getAbsoluteFile().getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("[start] picture of the screen: " + new File(file).getAbsolutePath());
	}
}
