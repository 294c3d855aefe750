/*
 * Robolectric tests drive the offline path: from the main menu through LogIn to either the profile
 * screen ModifyInfosingle or the game hall, which the engine draws as sprites and Words on
 * Solnovik. Hall contents are read back from GameApp sprites and statics and from the MySaveFile1
 * preferences, and taps land on sprite centres. Tests that need an existing profile seed the save
 * file with returningPlayer before offline() starts the app; without that seeding, the first test
 * shows that the profile screen comes first.
 */
package solnovik.jalratec.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Gallery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import solnovik.jalratec.play.GameData.GAMESTATE;
import solnovik.jalratec.play.engine.Sprite;
import solnovik.jalratec.play.engine.Word;

/** J9 offline entry, J10 offline profile, J11 hall desks, J14 the table's menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
public class OfflineHallTest {

	/**
	 * Opens the same MySaveFile1 preferences the app uses (mode 0 is private), so tests can seed
	 * and read them without an activity.
	 */
	static SharedPreferences saveFile() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("MySaveFile1", 0);
	}

	/** A returning player's save file: level 5 (140 points). */
	static void returningPlayer() {
		// A first value of 0 skips the profile screen; in hall() the gold shows as 500, the score
		// as L05 and face 7 as F7.
		saveFile().edit().putInt("first", 0).putString("nickName", "Ann").putInt("gold", 500)
				.putInt("score", 140).putInt("face", 7).putInt("sex", 0).commit();
	}

	/** From the launcher through the main menu and LogIn's offline button. */
	static AppDriver offline() {
		AppDriver app = AppDriver.start();
		app.framesUntil(() -> app.current() instanceof GameMenu, 100);
		app.click(R.id.entergame);
		// On LogIn, btn3 is the offline entry.
		app.click(R.id.btn3);
		return app;
	}

	static void untilHall(AppDriver app) {
		// Allows the hall at most 30 frames to become the game state.
		app.framesUntil(() -> GameApp.m_gameData.gsGameState == GAMESTATE.RUN_GAME_HALL, 30);
	}

	static void tap(AppDriver app, Sprite s) {
		// Taps the sprite's centre in screen coordinates; halving in float keeps odd sizes from
		// rounding down.
		app.tap(s.getX() + s.getWidth() / 2f, s.getY() + s.getHeight() / 2f);
	}

	static String word(Word w) {
		// Word keeps its text in the private field str, which is read by reflection.
		return ReflectionHelpers.getField(w, "str");
	}

	/** What the hall shows: nickname, gold, level digits, face frame. */
	static String hall() {
		GameApp g = GameRun.m_gameApp;
		java.util.List<Word> painted = ReflectionHelpers.getField(Global.m_wordMg, "WordList");
		// Requiring both Words in the painted list makes a nickname or gold Word that is not on
		// screen fail.
		assertTrue(painted.contains(g.playerName) && painted.contains(g.gold));
		// Example: nickname bo, gold 500, level digit frames 0 and 5 and face frame 3 give "bo 500
		// L05 F3".
		return word(g.playerName) + " " + word(g.gold) + " L" + g.sLevelNum[0].getFrameID()
				+ g.sLevelNum[1].getFrameID() + " F" + g.sFace.getFrameID();
	}

	/** Clears the nickname field, then types the letters on the keyboard. */
	static void typeNickname(AppDriver app, String letters) {
		// The field is cleared first so the keys do not append to an old nickname, then focused so
		// the key events reach it.
		app.type(R.id.inputtext5, "");
		app.current().findViewById(R.id.inputtext5).requestFocus();
		// Letters are sent by their upper-case KEYCODE_ names, and the field must then hold the
		// lower-case text, so only a to z can be typed this way.
		for (char c : letters.toUpperCase().toCharArray())
			app.key(KeyEvent.keyCodeFromString("KEYCODE_" + c));
		assertEquals(letters, app.text(R.id.inputtext5));
	}

	static void complete(AppDriver app) {
		// The button must be enabled first, so a disabled button fails the test instead of
		// ignoring the click.
		assertTrue(app.current().findViewById(R.id.completebtn1).isEnabled());
		app.click(R.id.completebtn1);
	}

	@Test
	public void firstRunAsksForAProfileThenShowsTheHall() {
		AppDriver app = offline();
		// On a first run the profile screen appears within two frames, before the hall sets any
		// game state.
		app.framesUntil(() -> app.current() instanceof ModifyInfosingle, 2);
		assertEquals(GAMESTATE.GAMENULL, GameApp.m_gameData.gsGameState);
		// Until a nickname exists, back and delete are hidden and complete is disabled.
		assertEquals(View.INVISIBLE, app.current().findViewById(R.id.back).getVisibility());
		assertEquals(View.INVISIBLE, app.current().findViewById(R.id.completebtn2).getVisibility());
		assertFalse(app.current().findViewById(R.id.completebtn1).isEnabled());

		// Back cannot leave: it shows bixuwanshan, and OK keeps the profile screen.
		app.key(KeyEvent.KEYCODE_BACK);
		assertEquals(app.current().getString(R.string.bixuwanshan), app.dialogText());
		app.answer(AlertDialog.BUTTON_POSITIVE);
		assertSame(ModifyInfosingle.class, app.current().getClass());

		typeNickname(app, "kim");
		complete(app);
		untilHall(app);
		assertSame(Solnovik.class, app.current().getClass());
		// After completing, Solnovik is alone on the stack with Global.state 3, and a new profile
		// shows gold 0, level 01 and face 0.
		assertEquals(1, app.stack.size());
		assertEquals(3, Global.state);
		assertEquals("kim 0 L01 F0", hall());
		assertEquals(0, saveFile().getInt("first", 1));
		assertEquals("kim", saveFile().getString("nickName", null));
	}

	@Test
	public void profileFromTheHallSavesRefreshesAndDeletes() {
		returningPlayer();
		AppDriver app = offline();
		untilHall(app);
		assertEquals("Ann 500 L05 F7", hall());

		// The hall's sModify sprite opens the profile screen with the saved nickname filled in.
		tap(app, GameRun.m_gameApp.sModify);
		assertSame(ModifyInfosingle.class, app.current().getClass());
		assertEquals("Ann", app.text(R.id.inputtext5));
		// the field takes focus, then a soft keyboard wipes it (no key events)
		app.current().findViewById(R.id.inputtext5).requestFocus();
		app.type(R.id.inputtext5, "");
		// Complete stays enabled with the field empty and warns with bixuwanshan instead.
		complete(app);
		assertEquals(app.current().getString(R.string.bixuwanshan), app.dialogText());
		app.answer(AlertDialog.BUTTON_POSITIVE);

		app.click(R.id.changeheadbtn);
		Gallery g = app.current(Gallery1.class).findViewById(R.id.gallery);
		// Picks item 3; the child index subtracts the first visible position because Gallery holds
		// views only for visible items.
		g.performItemClick(g.getChildAt(3 - g.getFirstVisiblePosition()), 3, 3);
		app.settle();
		assertSame(ModifyInfosingle.class, app.current().getClass());
		// Item 3 shows drawable a0004 and is saved as face 3.
		assertEquals(R.drawable.a0004, shadowOf(ModifyInfosingle.iHead.getBackground()).getCreatedFromResId());

		assertTrue(app.current().findViewById(R.id.sexbtn1).isShown());
		// sexbtn1 shows for sex 0; clicking it shows sexbtn0, saved as sex 1.
		app.click(R.id.sexbtn1);
		assertTrue(app.current().findViewById(R.id.sexbtn0).isShown());
		typeNickname(app, "bo");
		complete(app);
		// One frame lets the hall redraw with the new profile.
		app.frame();
		assertSame(Solnovik.class, app.current().getClass());
		assertEquals("bo 500 L05 F3", hall());
		assertEquals("bo", saveFile().getString("nickName", null));
		assertEquals(3, saveFile().getInt("face", -1));
		assertEquals(1, saveFile().getInt("sex", -1));

		// delete: wiped at once, and the screen can't be left without a new profile
		tap(app, GameRun.m_gameApp.sModify);
		// completebtn2 deletes after the quedingsanchu question, and OK wipes the saved file at
		// once.
		app.click(R.id.completebtn2);
		assertEquals(app.current().getString(R.string.quedingsanchu), app.dialogText());
		app.answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals("", saveFile().getString("nickName", null));
		// Gold, score and face are checked as a sum that must be 0 once all three are reset.
		assertEquals(0, saveFile().getInt("gold", -1) + saveFile().getInt("score", -1) + saveFile().getInt("face", -1));
		assertEquals("", app.text(R.id.inputtext5));
		// The head falls back to a0001, and the screen returns to its first-run state.
		assertEquals(R.drawable.a0001, shadowOf(ModifyInfosingle.iHead.getBackground()).getCreatedFromResId());
		assertEquals(View.INVISIBLE, app.current().findViewById(R.id.back).getVisibility());
		assertFalse(app.current().findViewById(R.id.completebtn1).isEnabled());
		app.key(KeyEvent.KEYCODE_BACK);
		assertEquals(app.current().getString(R.string.bixuwanshan), app.dialogText());
		app.answer(AlertDialog.BUTTON_POSITIVE);
		typeNickname(app, "cy");
		complete(app);
		app.frame();
		assertSame(Solnovik.class, app.current().getClass());
		assertEquals("the new profile's gold and level", "cy 0 L01 F0", hall());
	}

	@Test
	public void hallDesksFollowTheLevelAndReturnGoesToLogIn() {
		returningPlayer();
		AppDriver app = offline();
		untilHall(app);
		GameApp g = GameRun.m_gameApp;
		// At level 5 only desks 0 and 1 are open; desks 2 to 5 show a lock.
		for (int i = 0; i < 6; i++)
			assertEquals("desk " + i, i >= 2, g.sLock[i].isVisible());

		// A locked desk sets Solnovik.dialogInfo to 2 and shows nidedengji; after OK and one frame
		// the hall state is unchanged.
		tap(app, g.sDesk[2]);
		assertEquals(2, Solnovik.dialogInfo);
		assertEquals(app.current().getString(R.string.nidedengji), app.dialogText());
		app.answer(AlertDialog.BUTTON_POSITIVE);
		app.frame();
		assertEquals(GAMESTATE.RUN_GAME_HALL, GameApp.m_gameData.gsGameState);

		// btReturn goes back to LogIn, and btn3 re-enters the hall with the same profile.
		tap(app, g.btReturn);
		assertSame(LogIn.class, app.current().getClass());
		app.click(R.id.btn3);
		untilHall(app);
		assertEquals("Ann 500 L05 F7", hall());

		// Desk 1 starts the offline table: Global.state 7, whichHouse 1 and a SingleCard as
		// m_card.
		tap(app, GameRun.m_gameApp.sDesk[1]);
		app.framesUntil(() -> GameApp.m_gameData.gsGameState == GAMESTATE.RUN_SINGLE_GAME_PLAY, 30);
		assertEquals(7, Global.state);
		assertEquals(1, GameApp.whichHouse);
		assertTrue(GameRun.m_gameApp.m_card instanceof SingleCard);
	}

	@Test
	public void tableMenuResumesHelpsSetsAndGoesBackToTheHall() {
		returningPlayer();
		AppDriver app = offline();
		untilHall(app);
		tap(app, GameRun.m_gameApp.sDesk[0]);
		// The card is captured before it has initialised, so the wait needs both its built scene
		// and the single-play state.
		Card card = GameRun.m_gameApp.m_card;
		app.framesUntil(() -> card.bInitScene && GameApp.m_gameData.gsGameState == GAMESTATE.RUN_SINGLE_GAME_PLAY, 40);

		// The table's sOption sprite opens MenuList, and resume returns to Solnovik.
		tap(app, card.sOption);
		assertSame(MenuList.class, app.current().getClass());
		app.click(R.id.btn_resum);
		assertSame(Solnovik.class, app.current().getClass());

		tap(app, card.sOption);
		app.click(R.id.btn_help);
		assertSame(GameHelp.class, app.current().getClass());
		// Back from help lands on MenuList, where btn_set is clicked directly.
		app.key(KeyEvent.KEYCODE_BACK);
		app.click(R.id.btn_set);
		assertSame(Option.class, app.current().getClass());
		app.key(KeyEvent.KEYCODE_BACK);
		assertSame(MenuList.class, app.current().getClass());

		// btn_back asks quedingtuichu; cancel keeps MenuList, and OK returns to the hall with the
		// profile unchanged and no dialog left open.
		app.click(R.id.btn_back);
		assertEquals(app.current().getString(R.string.quedingtuichu), app.dialogText());
		app.answer(AlertDialog.BUTTON_NEGATIVE);
		assertSame(MenuList.class, app.current().getClass());
		app.click(R.id.btn_back);
		app.answer(AlertDialog.BUTTON_POSITIVE);
		assertSame(Solnovik.class, app.current().getClass());
		untilHall(app);
		assertEquals(3, Global.state);
		assertEquals("Ann 500 L05 F7", hall());
		assertNull(app.dialog());
	}
}
