package solnovik.jalratec.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.KeyEvent;

import java.util.Random;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import solnovik.jalratec.play.engine.Sprite;

/**
 * Card times each turn with System.currentTimeMillis. Instrumenting Card puts that clock on
 * Robolectric's, so every frame here lets one second pass with SystemClock.sleep and a bot's 1-3 s
 * of thought take a few frames instead of real seconds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi", instrumentedPackages = "solnovik.jalratec.play.Card")
public class OfflineRoundTest {
	/**
	 * Seeds SingleCard.rd1. First deal: with the bottom cards the player holds 5 6 6 6 6 7 9 10 10 J
	 * Q K K A A 2 2 2 and both jokers (ranks 2 3 3 3 3 4 6 7 7 8 9 10 10 11 11 12 12 12 13 14), and
	 * both bots, bidding from their sorted hands, bid 2. Second deal: the right bot bids 3, the left
	 * one 2.
	 */
	static final long SEED = 1302474;

	AppDriver app = AppDriver.start();
	SharedPreferences save;
	SingleCard card;

	@Test
	public void offlineRoundFromDealToResultContinueAndExit() {
		toTable();
		assertEquals(17, card.m_cardNum[1]);
		assertEquals(17, shown(card.sCardPlayer));
		assertEquals(17, shown(card.sCardNpc1));
		assertEquals(17, shown(card.sCardNpc2));
		assertSame("bottom cards face down", card.picCardBack.m_drawable, card.sCardThree[0].dSprite);

		// Bid 3: the player is lord, turns up the bottom cards, takes them and leads.
		tap(card.btCallPoint[2]);
		frames(() -> card.state == SingleCard.STATE.PLAY_CARD, 3);
		assertEquals(1, card.iWhoDiZhu);
		assertEquals(3, card.sDifen[1].getFrameID());
		assertEquals(20, shown(card.sCardPlayer));
		assertSame(card.picCardBig.m_drawable, card.sCardThree[2].dSprite);
		assertEquals(card.m_cardThree[2], card.sCardThree[2].getFrameID());
		assertEquals(192f, card.sDizhuFace.getY(), 0);
		assertTrue(card.sChuPai.isVisible() && card.sTuoGuan.isVisible());
		assertFalse("no pass on a lead", card.btGuoPai.isVisible());

		// The joker and a 5 are no play: the button stays dark and a tap on it does nothing.
		tapCard(13);
		tapCard(2);
		assertEquals(1, card.sChuPai.getFrameID());
		tap(card.sChuPai);
		assertEquals(20, card.m_cardNum[1]);
		tap(card.sCancel);
		assertEquals(0, raised());
		assertFalse(card.sCancel.isVisible());

		tapCard(2);
		assertEquals(0, card.sChuPai.getFrameID());
		tap(card.sChuPai);
		assertEquals(19, card.m_cardNum[1]);
		assertEquals(1, shown(card.sCardPlayerChu));
		assertEquals(2, card.whoChuPai);

		// The bots answer; then a bomb of four 6s beats their single and doubles the stake.
		frames(() -> card.whoChuPai == 1, 10);
		assertEquals(CLandLordRule.SINGLE, card.m_landLordRule.m_curType);
		assertTrue(card.btGuoPai.isVisible());
		for (int i = 0; i < 4; i++)
			tapCard(3);
		assertEquals(0, card.sChuPai.getFrameID());
		tap(card.sChuPai);
		assertEquals(CLandLordRule.FOUR, card.m_landLordRule.m_curType);
		assertEquals(1, card.zhadan);
		assertEquals(1, card.sDifen[3].getFrameID());
		assertEquals(15, card.m_cardNum[1]);

		// Auto-play: the buttons go and the computer plays the player's seat to the end.
		frames(() -> card.whoChuPai == 1, 10);
		tap(card.sTuoGuan);
		assertEquals(1, card.sTuoGuan.getFrameID());
		assertFalse(card.sChuPai.isVisible() || card.btGuoPai.isVisible());
		frames(() -> card.state == SingleCard.STATE.RUN_WIN, 200);

		// Lord won: bid 3 x desk 2 x 2 x 2 for the bomb and the jokers; both bots played, so no spring.
		assertEquals(24, card.cUserData[1].curGold);
		assertEquals(4, card.sWinNum[1][0].getFrameID());
		assertEquals(2, card.sWinNum[1][1].getFrameID());
		assertEquals(124, card.cUserData[1].gold);
		assertEquals(124, save.getInt("gold", 0));
		assertEquals("a win at desk 0 scores 6", 29, save.getInt("score", 0));
		assertEquals(1, save.getInt("win", 0));
		String tally = ReflectionHelpers.getField(card.wordWinLose, "str");
		assertTrue(tally, tally.endsWith(" 1" + card.app.getString(R.string.cisheng) + "   0" + card.app.getString(R.string.cibai)));
		assertTrue("level 1 to 2", card.sLevelUp[1].isVisible());
		assertTrue(card.sExit[0].isVisible() && card.sExit[1].isVisible());

		// Continue: a new deal. The player passes, the right bot bids 3 and takes the bottom cards.
		tap(card.sExit[1]);
		frames(() -> card.state == SingleCard.STATE.CALL_POINT, 80);
		while (card.state == SingleCard.STATE.CALL_POINT) {
			if (card.btCallPoint[3].isVisible())
				tap(card.btCallPoint[3]);
			frames(() -> card.state != SingleCard.STATE.CALL_POINT || card.btCallPoint[3].isVisible(), 10);
		}
		assertEquals(2, card.iWhoDiZhu);
		assertEquals(3, card.curMinPoint);
		assertEquals(card.app.getString(R.string.sanfen), card.app.textPlayer[2].getText().toString());
		assertEquals(20, shown(card.sCardNpc2));

		// Auto-play was left on last deal; this one starts with it off and the buttons up.
		frames(() -> card.whoChuPai == 1, 20);
		assertEquals(0, card.sTuoGuan.getFrameID());
		assertTrue(card.sChuPai.isVisible());
		tap(card.sTuoGuan);
		frames(() -> card.state == SingleCard.STATE.RUN_WIN, 300);
		// The left bot, the player's fellow farmer, went out first: each farmer gains half the lord's 24.
		assertEquals(0, card.whoWin);
		assertEquals(12, card.cUserData[1].curGold);
		assertEquals(136, card.cUserData[1].gold);
		assertEquals(2, save.getInt("win", 0));

		// Exit: back to the hall, which shows the new gold.
		tap(card.sExit[0]);
		frames(() -> GameApp.m_gameData.gsGameState == GameData.GAMESTATE.RUN_GAME_HALL, 30);
		assertEquals("136", ReflectionHelpers.getField(GameRun.m_gameApp.gold, "str"));
		assertEquals(136, save.getInt("gold", 0));
		assertEquals(0, save.getInt("lose", 0));
	}

	@Test
	public void dpadMovesOverHandButtonsAndAutoPlay() {
		toTable();
		tap(card.btCallPoint[2]);
		frames(() -> card.state == SingleCard.STATE.PLAY_CARD, 3);
		assertTrue(card.sSelect[10].isVisible());
		for (int i = 0; i < 11; i++)
			app.key(KeyEvent.KEYCODE_DPAD_LEFT);
		assertTrue("wrapped to the lowest card", card.sSelect[19].isVisible());
		assertFalse(card.sSelect[10].isVisible());
		app.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(1, raised());
		assertEquals(0, card.sChuPai.getFrameID());

		app.key(KeyEvent.KEYCODE_DPAD_UP);
		assertMarker(174, 192);
		app.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertMarker(257, 192);
		app.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertMarker(174, 192);
		app.key(KeyEvent.KEYCODE_DPAD_UP);
		assertMarker(400, 154);
		app.key(KeyEvent.KEYCODE_DPAD_DOWN);
		assertMarker(174, 192);
		app.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(19, card.m_cardNum[1]);
		assertTrue(card.sSelect[10].isVisible());
		app.key(KeyEvent.KEYCODE_DPAD_UP);
		assertTrue("no button shows: the highlight stays in the hand", card.sSelect[10].isVisible());

		// Next turn: up reaches pass (nothing is selected), up again auto-play, centre turns it on.
		frames(() -> card.whoChuPai == 1, 10);
		app.key(KeyEvent.KEYCODE_DPAD_UP);
		assertMarker(343, 192);
		app.key(KeyEvent.KEYCODE_DPAD_UP);
		app.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(1, card.sTuoGuan.getFrameID());
		frames(() -> card.whoChuPai != 1, 5);
		assertTrue("the computer played or passed for the player", card.m_cardNum[1] < 19 || card.sPass[1].isVisible());

		// Back and OK mid-round: the hall, with the round over for an online table's Back too.
		assertTrue(Card.InGame);
		app.key(KeyEvent.KEYCODE_BACK);
		app.answer(AlertDialog.BUTTON_POSITIVE);
		frames(() -> GameApp.m_gameData.gsGameState == GameData.GAMESTATE.RUN_GAME_HALL, 30);
		assertFalse(Card.InGame);
	}

	/** A returning player (100 gold, score 23: one more deal lifts level 1 to 2) sits at desk 0. */
	void toTable() {
		save = RuntimeEnvironment.getApplication().getSharedPreferences("MySaveFile1", 0);
		save.edit().putInt("first", 0).putString("nickName", "Tester").putInt("gold", 100).putInt("score", 23)
				.commit();
		app.framesUntil(() -> app.current() instanceof GameMenu, 100);
		app.click(R.id.entergame);
		app.click(R.id.btn3);
		app.framesUntil(() -> GameApp.m_gameData.gsGameState == GameData.GAMESTATE.RUN_GAME_HALL, 30);
		card = (SingleCard) GameRun.m_gameApp.m_card;
		card.rd1 = new Random(SEED);
		app.tap(60, 110);
		frames(() -> card.btCallPoint != null && card.btCallPoint[2].isVisible(), 120);
	}

	void frames(BooleanSupplier done, int max) {
		app.framesUntil(() -> {
			SystemClock.sleep(1000);
			return done.getAsBoolean();
		}, max);
	}

	void tap(Sprite s) {
		app.tap(s.getX() + s.getWidth() / 2, s.getY() + s.getHeight() / 2);
	}

	/** Taps the left edge of the first lowered card of that rank; the next card overlaps the rest. */
	void tapCard(int rank) {
		int start = 10 - card.m_cardNum[1] / 2;
		for (int i = 0; i < card.m_cardNum[1]; i++)
			if (card.m_cardPlayerA[i] == rank && card.sCardPlayer[start + i].getY() == 244) {
				app.tap(card.sCardPlayer[start + i].getX() + 8, 290);
				return;
			}
		throw new AssertionError("no " + rank);
	}

	int raised() {
		int n = 0;
		for (Sprite s : card.sCardPlayer)
			if (s.isVisible() && s.getY() == 234)
				n++;
		return n;
	}

	void assertMarker(float x, float y) {
		assertTrue(card.sSelectButton.isVisible());
		assertEquals(x, card.sSelectButton.getX(), 0);
		assertEquals(y, card.sSelectButton.getY(), 0);
	}

	static int shown(Sprite[] sprites) {
		int n = 0;
		for (Sprite s : sprites)
			if (s.isVisible())
				n++;
		return n;
	}
}
