/*
 * Robolectric tests start the app, wait for the main menu, then walk the menu's jobs one screen at
 * a time: the options submenu with help and settings, the settings' saved values and click sound,
 * the intents handed to other apps, and the exit question. Every test begins with toMenu, so each
 * one starts from GameMenu in a freshly started app. The AppDriver clicks, sends keys and answers
 * dialogs on whatever activity is on top, and current(Class) checks that screen and returns it.
 */
package solnovik.jalratec.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

/**
 * Every test runs on a 480 by 320 landscape mdpi screen, where one dp is one pixel; the
 * share-dialog height check relies on the 320.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
public class MenuJobsTest {

	/**
	 * Steps up to 100 frames until GameMenu is the current activity, so menu buttons exist before
	 * any click.
	 */
	static AppDriver toMenu() {
		AppDriver app = AppDriver.start();
		app.framesUntil(() -> app.current() instanceof GameMenu, 100);
		return app;
	}

	/**
	 * Depth-first walk that adds the text of every TextView under v to out, in tree order; buttons
	 * are TextViews too, so their labels are collected as well.
	 */
	static void texts(View v, List<String> out) {
		if (v instanceof TextView)
			out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				texts(((ViewGroup) v).getChildAt(i), out);
	}

	/** J3 and J5: the options submenu closes on resume, opens help (the rules) and the settings. */
	@Test
	public void optionsSubmenuResumesAndOpensHelpAndSettings() {
		AppDriver app = toMenu();
		// The options button opens GameMenuList, and its resume entry puts GameMenu back on top.
		app.click(R.id.gameoption);
		app.current(GameMenuList.class);
		app.click(R.id.btn_resum);
		app.current(GameMenu.class);

		app.click(R.id.gameoption);
		app.click(R.id.btn_help);
		GameHelp help = app.current(GameHelp.class);
		List<String> shown = new ArrayList<>();
		// Gathers every text in the help window, so each rules string can be checked as shown
		// whatever the layout.
		texts(help.getWindow().getDecorView(), shown);
		for (int id : new int[] { R.string.help_appname, R.string.help_gaishu, R.string.help_gaishu_context,
				R.string.help_wanjia, R.string.help_wanjia_context, R.string.help_chupai,
				R.string.help_chupai_context, R.string.help_fenshu, R.string.help_fenshu_context,
				R.string.help_gengduo })
			assertTrue(shown.contains(help.getString(id)));
		// Back from help returns to the submenu, so settings can be opened without reopening it.
		app.key(KeyEvent.KEYCODE_BACK);
		app.current(GameMenuList.class);

		app.click(R.id.btn_set);
		app.current(Option.class);
		app.key(KeyEvent.KEYCODE_BACK);
		app.current(GameMenuList.class);
		// A second Back closes the submenu itself.
		app.key(KeyEvent.KEYCODE_BACK);
		app.current(GameMenu.class);
		app.click(R.id.gameoption);
		app.click(R.id.btn_resum);
		app.current(GameMenu.class);
	}

	/** J4: the toggles reach the save file on Back or the return entry, show again, and sound off is silent. */
	@Test
	public void settingsAreSavedShownAgainAndSoundOffIsSilent() {
		AppDriver app = toMenu();
		// The sound pool is read out of GameApp.sfSfxManager by reflection, so played resources
		// can be checked through its shadow.
		ShadowSoundPool pool = shadowOf(
				(android.media.SoundPool) ReflectionHelpers.getField(GameApp.sfSfxManager, "soundPool"));
		app.click(R.id.gameoption);
		app.click(R.id.btn_set);
		Option option = app.current(Option.class);
		// On the first open all three toggles are checked.
		assertTrue(option.soundCheck.isChecked() && option.vibrateCheck.isChecked()
				&& option.savePasswordCheck.isChecked());
		// Played history is cleared so that only the next click's sounds count.
		pool.clearPlayed();
		// This click on option_effects1 turns sound off, and that same click must not play
		// R.raw.button.
		app.clickPreference(option.getString(R.string.option_effects1));
		assertFalse("turning sound off is silent", pool.wasResourcePlayed(R.raw.button));
		app.clickPreference(option.getString(R.string.option_effects2));
		app.clickPreference(option.getString(R.string.option_savePassword));
		app.key(KeyEvent.KEYCODE_BACK);
		app.current(GameMenuList.class);

		// Toggles are stored as ints, 0 for off and 1 for on; the default of -1 makes a missing
		// key fail the check.
		SharedPreferences file = option.getSharedPreferences("MySaveFile1", Context.MODE_PRIVATE);
		assertEquals(0, file.getInt("soundEffects", -1));
		assertEquals(0, file.getInt("vibrateEffects", -1));
		assertEquals(0, file.getInt("savePassword", -1));
		app.click(R.id.btn_resum);
		pool.clearPlayed();
		app.click(R.id.enterforums);
		assertFalse("sound off", pool.wasResourcePlayed(R.raw.button));

		app.click(R.id.gameoption);
		app.click(R.id.btn_set);
		option = app.current(Option.class);
		// On reopening, all three toggles show off, as read back from the file.
		assertFalse(option.soundCheck.isChecked() || option.vibrateCheck.isChecked()
				|| option.savePasswordCheck.isChecked());
		app.clickPreference(option.getString(R.string.option_effects1));
		assertTrue("turning sound on plays the click", pool.wasResourcePlayed(R.raw.button));
		app.clickPreference(option.getString(R.string.option_savePassword));
		app.clickPreference("返回");
		app.current(GameMenuList.class);
		// Vibration stays 0 because it was not toggled back on.
		assertEquals(1, file.getInt("soundEffects", -1));
		assertEquals(0, file.getInt("vibrateEffects", -1));
		assertEquals(1, file.getInt("savePassword", -1));
		app.click(R.id.btn_resum);
		pool.clearPlayed();
		app.click(R.id.enterforums);
		assertTrue("sound on", pool.wasResourcePlayed(R.raw.button));
	}

	/** J6 and J7: the forum and the share addresses go to other apps; the share screen's back closes it. */
	@Test
	public void forumAndShareOpenOtherApps() {
		AppDriver app = toMenu();
		app.click(R.id.enterforums);
		// app.outside lists intents sent to other apps in order; the forum link is entry 0.
		assertEquals(Intent.ACTION_VIEW, app.outside.get(0).getAction());
		assertEquals("http://3g.gamemaker.example/club/forum.php?boardid=1", app.outside.get(0).getDataString());

		app.click(R.id.sendtofriend);
		Recommend share = app.current(Recommend.class);
		int statusBar = share.getResources().getDimensionPixelSize(
				share.getResources().getIdentifier("status_bar_height", "dimen", "android"));
		// With a 320 px screen, the dialog's decor view must be no taller than the screen minus
		// the system status bar height.
		assertTrue("the dialog fits below the status bar", share.getWindow().getDecorView().getHeight() <= 320 - statusBar);
		app.click(R.id.btn_sendsms);
		// The SMS intent is entry 1, and its body is the wofaxian string, a space and an address.
		Intent sms = app.outside.get(1);
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertEquals(share.getString(R.string.wofaxian) + " http://www.189store.com/?d_0_40560_333164",
				sms.getStringExtra("sms_body"));
		app.click(R.id.btn_renrenweb);
		app.click(R.id.btn_facebookweb);
		app.click(R.id.btn_twitter);
		// The three web buttons add entries 2, 3 and 4, each to its own host and each carrying the
		// same shared path.
		String[] hosts = { "share.renren.com", "www.facebook.com", "twitter.com" };
		for (int i = 0; i < 3; i++) {
			Intent web = app.outside.get(2 + i);
			assertEquals(Intent.ACTION_VIEW, web.getAction());
			assertEquals(hosts[i], web.getData().getHost());
			assertTrue(web.getDataString().contains("www.cardgame.example/ddz/d"));
		}
		// btn_back closes the share screen; a count of 5 shows that leaving sent no further
		// intent.
		app.click(R.id.btn_back);
		app.current(GameMenu.class);
		assertEquals(5, app.outside.size());
	}

	/** J8: Back on the menu asks; cancel stays, OK ends the app when Solnovik resumes. */
	@Test
	public void backAsksThenOkEndsTheApp() {
		AppDriver app = toMenu();
		app.key(KeyEvent.KEYCODE_BACK);
		// Back on the menu opens a dialog whose text is quedingtuichu.
		assertEquals(app.current().getString(R.string.quedingtuichu), app.dialogText());
		app.answer(AlertDialog.BUTTON_NEGATIVE);
		assertNull(app.dialog());
		GameMenu menu = app.current(GameMenu.class);
		assertFalse(menu.isFinishing());

		app.key(KeyEvent.KEYCODE_BACK);
		// OK finishes GameMenu and the Solnovik activity under it and kills the process, while
		// Solnovik.bShutDown stays false.
		app.answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(menu.isFinishing());
		Solnovik root = (Solnovik) app.current();
		assertTrue(root.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertFalse(Solnovik.bShutDown);
	}
}
