/*
 * Runs one player against two computer seats as a state machine that is advanced one step per call
 * to CardManage: scene setup, shuffle, deal, calling points for the landlord seat, card play,
 * showing the result, then scoring and saving. The touch handlers read the same `state` and change
 * the fields the next CardManage call reads, such as curMinPoint, callTime, whoChuPai and
 * returnTo; a button is pressed on touch down and acted on at touch up. Seat 0 holds m_cardNpc1,
 * seat 1 is the player and seat 2 holds m_cardNpc2. Turn % 3 picks the calling seat and whoChuPai
 * picks the playing seat. A computer seat acts only once ClockRun reaches the random 1–3 value in
 * iRandTime.
 */
package solnovik.jalratec.play;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import solnovik.jalratec.play.engine.Word;

import java.util.Random;

/**
 * Single-player table: inherits the hands, sprites and rule engine from Card and supplies the
 * round flow, the touch handling and the scoring.
 */
public class SingleCard extends Card {

	/**
	 * Text item registered with Global.m_wordMg in INIT_SCENE, hidden on every restart, filled by
	 * DrawWinLose and removed by ReleaseSingleCard.
	 */
	Word wordWinLose;
	/**
	 * Goes up by one after each call; Turn % 3 gives the seat that calls next.
	 */
	int Turn = 0;// 谁叫地主
	/**
	 * Random 0–2 at construction and increased on every RESTATE, so the first caller moves one
	 * seat each round; it is copied into Turn once dealing ends.
	 */
	int lordTurn = 0;
	/**
	 * Reaches 3 after three calls, or is forced to 3 by a 3-point call; after the bottom cards are
	 * revealed it is set to 5, so neither call branch runs again.
	 */
	int callTime = 0;// 叫地主次数
	/**
	 * Set by IsWin to the seat that emptied its hand.
	 */
	int whoWin = 0;
	/**
	 * Hides the first player text view when run.
	 */
	private Runnable hidePlayerTextTask = new Runnable() {
		@Override
		public void run() {
			app.textPlayer[0].setVisibility(View.GONE);
		}
	};
	/**
	 * Used for lordTurn and Shuffle; the waits between moves draw from Solnovik.rd1 instead.
	 */
	public Random rd1 = new Random();
	STATE state = STATE.INIT_SCENE;

	/**
	 * CardManage acts on most of these states; RUN_WIN does nothing per frame and is left only
	 * through the exit or restart buttons in CardTouchUp.
	 */
	enum STATE {
		INIT_SCENE, WIN_FADEOUT, RESTATE, DEAL_CARD, CALL_POINT, PLAY_CARD, WAIT_TO_WIN, INIT_WIN, RUN_WIN, CLEAR_WIN
	};

	/**
	 * Allocates show, which CalcScore reads per seat.
	 */
	public SingleCard(Context context) {
		super(context);
		lordTurn = rd1.nextInt(3);
		show = new int[3];
		callTime = 0;
		curMinPoint = 0;
	}

	@Override
	public int CardManage() {
		int ret = -1;
		switch (state) {
		case INIT_SCENE:
			InitDealCard();
			ReStart();
			wordWinLose = new Word("", 192, 123, 1, true);
			Global.m_wordMg.Append(wordWinLose, 0);
			wordWinLose.SetVisible(false);
			for (int i = 0; i < 54; i++) {
				sCardBack[i].show();
			}
			ret = 1;// 场景初始化完成 此处return为1
			bInitScene = true;
			state = STATE.RESTATE;
			break;

		// There is no break, so this call also runs the RESTATE steps and starts a new deal at
		// once.
		case WIN_FADEOUT:
			ret = 2;
			state = STATE.RESTATE;

		case RESTATE:
			ReStart();
			Shuffle();
			curMinPoint = 0;
			wordWinLose.SetVisible(false);
			callTime = 0;
			iWaitTime = 0;
			lordTurn++;
			// Computer wait before acting, a value from 1 to 3 in clock units.
			iRandTime = Solnovik.rd1.nextInt(3) + 1;
			GameApp.sfSfxManager.play(1, 0);
			state = STATE.DEAL_CARD;
			break;
		case DEAL_CARD:
			// RunDealCard returns 1 only when the deal animation has finished; after that each
			// hand holds 17 cards.
			if (RunDealCard(m_cardPlayer) == 1) {

				Turn = lordTurn;
				m_cardNum[0] = 17;
				m_cardNum[1] = 17;
				m_cardNum[2] = 17;
				state = STATE.CALL_POINT;
				iRandTime = Solnovik.rd1.nextInt(3) + 1;
				ClockStart(Turn % 3);
			}
			break;
		case CALL_POINT:
			int iTime = ClockRun();
			if (callTime == 3)// 叫分结束，亮出底牌
			{
				sCallPointMotion.hide();
				for (int i = 0; i < 3; i++) {
					sCardThree[i].setPic(picCardBig);
					sCardThree[i].setFrame(m_cardThree[i]);
				}
				callTime = 5;
				iWaitTime = 1;// 第一个出牌
			} else if (callTime < 3) {
				// Seat 0 calls only after its wait: its hand is sorted into m_cardNpc1A, handed to
				// CallPoint, and AICallPoint records the bid.
				if (Turn % 3 == 0 && iTime >= iRandTime) {
					CardType cardTemp=new CardType();
					SortArray(m_cardNpc1, m_cardNpc1A, m_cardNum[0]);
					cardTemp.cardData = m_cardNpc1A;
					cardTemp.cardNum = m_cardNum[0];
					AICallPoint(m_landLordRule.CallPoint(cardTemp));
					if (callTime < 3) {
						ClockStart(Turn % 3);
						iRandTime = Solnovik.rd1.nextInt(3) + 1;
					}
				} else if (Turn % 3 == 1) {
					for (int i = curMinPoint; i < 4; i++) {
						btCallPoint[i].show();
					}
				} else if (Turn % 3 == 2 && iTime >= iRandTime) {
					CardType cardTemp=new CardType();
					SortArray(m_cardNpc2, m_cardNpc2A, m_cardNum[2]);
					cardTemp.cardData = m_cardNpc2A;
					cardTemp.cardNum = m_cardNum[2];
					AICallPoint(m_landLordRule.CallPoint(cardTemp));
					if (callTime < 3) {
						iRandTime = Solnovik.rd1.nextInt(3) + 1;
						ClockStart(Turn % 3);
					}
				}

			}
			// Gives the three bottom cards to iWhoDiZhu, raising that seat to 20 cards, and hands
			// the first play to the landlord.
			if (iWaitTime == 1) {
				for (int i = 0; i < 3; i++) {
					sCardThree[i].setX(194 + i * 24);
					sCardThree[i].setY(22);
				}
				sDifen[1].setFrame(curMinPoint);
				for (int i = 0; i < 3; i++) {
					// AddCard updates the displayed hand; AddCardNpc also fills the computer
					// arrays and does nothing for seat 1.
					AddCard(iWhoDiZhu, m_cardThree[i]);
					AddCardNpc(iWhoDiZhu);
				}
				m_cardNum[iWhoDiZhu] = 20;
				if (iWhoDiZhu == 1) {
					ShowMyCard();
				}
				ShowDizhuFace(iWhoDiZhu);
				whoChuPai = iWhoDiZhu;
				ClockStart(whoChuPai);
				// Both computer rank arrays are re-sorted because the landlord's hand now has 20
				// cards.
				SortArray(m_cardNpc1, m_cardNpc1A, m_cardNum[0]);
				SortArray(m_cardNpc2, m_cardNpc2A, m_cardNum[2]);
				if (whoChuPai == 1) {
					sChuPai.show();
					if (m_landLordRule.m_curType != CLandLordRule.TYPENULL)
						btGuoPai.show();
				}
				sTuoGuan.show();
				// The keyboard cursor and the selection highlight start on slot 10.
				posMouse[0] = 3;
				posMouse[1] = 10;
				sSelect[posMouse[1]].show();
				selectCard = posMouse[1];
				state = STATE.PLAY_CARD;
				InGame = true;
			}
			break;

		case PLAY_CARD:
			iTime = ClockRun();
			// Play passes 1 → 2 → 0 → 1: seat 0 hands over to the player and seat 2 hands over to
			// seat 0.
			if (whoChuPai != 1) {
				if (whoChuPai == 0) {
					if (iTime >= iRandTime) {
						// From seat 0's point of view, the player sits on its right and seat 2 on
						// its left.
						cardCenter.cardData = m_cardNpc1A;
						cardCenter.cardNum = m_cardNum[0];

						cardRight.cardData = m_cardPlayerA;
						cardRight.cardNum = m_cardNum[1];

						cardLeft.cardData = m_cardNpc2A;
						cardLeft.cardNum = m_cardNum[2];

						int side = whichSide(0);
						if (m_landLordRule.TuoGuan(cardCenter, cardRight,
								cardLeft, side, iGuoPai[2])) {
							// Copies the chosen cards from the rule engine back into this seat's
							// own rank array.
							for (int i = 0; i < cardCenter.cardNum; i++)
								cardCenter.cardData[i] = m_landLordRule.cardCenter.cardData[i];
							SingleNpcCardChuPai();
							TransCard(iChuPai, iChuPaiA,
									m_landLordRule.m_iCurNum);
							m_landLordRule.TypeDistinction(iChuPaiA, 0,
									m_landLordRule.m_iCurNum);
							// Makes the type and range just played the current ones that the next
							// seat must beat.
							m_landLordRule.m_curType = m_landLordRule.m_Type;
							m_landLordRule.m_iCurMax = m_landLordRule.m_iMax;
							m_landLordRule.m_iCurMin = m_landLordRule.m_iMin;
							NpcChuPai();
						} else
							NpcPass();
						whoChuPai = 1;
						iRandTime = Solnovik.rd1.nextInt(3) + 1;
					}
				} else {
					if (iTime >= iRandTime) {
						// From seat 2's point of view, seat 0 sits on its right and the player on
						// its left.
						cardCenter.cardData = m_cardNpc2A;
						cardCenter.cardNum = m_cardNum[2];

						cardRight.cardData = m_cardNpc1A;
						cardRight.cardNum = m_cardNum[0];

						cardLeft.cardData = m_cardPlayerA;
						cardLeft.cardNum = m_cardNum[1];

						int side = whichSide(2);
						if (m_landLordRule.TuoGuan(cardCenter, cardRight,
								cardLeft, side, iGuoPai[1])) {
							for (int i = 0; i < cardCenter.cardNum; i++)
								cardCenter.cardData[i] = m_landLordRule.cardCenter.cardData[i];
							SingleNpcCardChuPai();
							TransCard(iChuPai, iChuPaiA,
									m_landLordRule.m_iCurNum);
							m_landLordRule.TypeDistinction(iChuPaiA, 0,
									m_landLordRule.m_iCurNum);
							m_landLordRule.m_curType = m_landLordRule.m_Type;
							m_landLordRule.m_iCurMax = m_landLordRule.m_iMax;
							m_landLordRule.m_iCurMin = m_landLordRule.m_iMin;
							NpcChuPai();
						} else
							NpcPass();
						iRandTime = Solnovik.rd1.nextInt(3) + 1;
						whoChuPai = 0;
					}
				}
			} else if (tuoguan[1] == 1 && iTime >= iRandTime) {
				// Auto-play: the player's seat is played as a bot's, right is Npc2 and left Npc1.
				cardCenter.cardData = m_cardPlayerA;
				// The rule engine picks the cards exactly as it does for a computer seat; if it
				// finds no play, the seat passes through TouchGuoPai.
				cardCenter.cardNum = m_cardNum[1];
				cardRight.cardData = m_cardNpc2A;
				cardRight.cardNum = m_cardNum[2];
				cardLeft.cardData = m_cardNpc1A;
				cardLeft.cardNum = m_cardNum[0];
				if (m_landLordRule.TuoGuan(cardCenter, cardRight, cardLeft,
						whichSide(1), iGuoPai[0])) {
					for (int i = 0; i < cardCenter.cardNum; i++)
						cardCenter.cardData[i] = m_landLordRule.cardCenter.cardData[i];
					SingleCardChuPai();
					ChuPai(1);
					TransCard(iPlayerChuPai, iPlayerChuPaiA,
							m_landLordRule.m_iCurNum);
					m_landLordRule.TypeDistinction(iPlayerChuPaiA, 0,
							m_landLordRule.m_iCurNum);
					m_landLordRule.m_curType = m_landLordRule.m_Type;
					m_landLordRule.m_iCurMax = m_landLordRule.m_iMax;
					m_landLordRule.m_iCurMin = m_landLordRule.m_iMin;
					// A FOUR or DOUBLEKING play counts as a bomb and shows its effect.
					if (m_landLordRule.m_curType == CLandLordRule.FOUR || m_landLordRule.m_curType == CLandLordRule.DOUBLEKING)
						ShowZhaDan();
					ResetGuoPai();
					NpcReady(2);
					iRandTime = Solnovik.rd1.nextInt(3) + 1;
				} else
					TouchGuoPai();
			}
			// Checked every frame; the first seat found with an empty hand ends the round.
			if (IsWin()) {
				state = STATE.WAIT_TO_WIN;
				InGame = false;
			}
			break;

		case WAIT_TO_WIN:
			// bShowLeftCard makes the result screen and card reveal run once per win.
			if (bShowLeftCard == false) {
				boolean bWin = false;
				sWinEnd.show();
				sCancel.hide();
				btGuoPai.hide();
				sChuPai.hide();

				// The player wins as the winning landlord, or, when a computer seat is landlord,
				// whenever a seat other than the landlord empties its hand. Frame 0 means win and
				// frame 1 means loss.
				if (whoWin == iWhoDiZhu && whoWin == 1)
					bWin = true;
				else if (whoWin != iWhoDiZhu && iWhoDiZhu != 1)
					bWin = true;
				else {
					sWinEnd.setFrame(1);
					GameApp.sfSfxManager.play(3, 0);
				}
				if (bWin) {
					sWinEnd.setFrame(0);
					GameApp.sfSfxManager.play(5, 0);
				}
				HideNpcCard();
				int i;
				// Reveals seat 0's remaining cards: it sorts over the full dealt size (20 for the
				// landlord, 17 otherwise), then shows the first m_cardNum[0] entries.
				if (m_cardNum[0] != 0) {// Show all Cards
					for (i = 0; i < 20; i++)
						sCardNpc1Chu[i].hide();
					if (iWhoDiZhu == 0)
						SortArray(m_cardNpc1, m_cardNpc1A, 20);
					else
						SortArray(m_cardNpc1, m_cardNpc1A, 17);
					for (i = 0; i < m_cardNum[0]; i++) {
						sCardNpc1Chu[i].setFrame(m_cardNpc1[i]);
						sCardNpc1Chu[i].show();
					}
				}
				sSelect[selectCard].hide();

				if (m_cardNum[2] != 0) {// Show all Cards
					for (i = 0; i < 20; i++)
						sCardNpc2Chu[i].hide();
					if (iWhoDiZhu == 2)
						SortArray(m_cardNpc2, m_cardNpc2A, 20);
					else
						SortArray(m_cardNpc2, m_cardNpc2A, 17);
					// Seat 2's cards are right-aligned: with 5 cards left, slots 14–18 show
					// m_cardNpc2[0..4].
					for (i = 19 - m_cardNum[2]; i < 19; i++) {
						sCardNpc2Chu[i]
								.setFrame(m_cardNpc2[i - (19 - m_cardNum[2])]);
						sCardNpc2Chu[i].show();
					}
				}
				ClockHide();
				bShowLeftCard = true;
			}
			// The old value is compared before the increment, so the result stays up until
			// winWaitTime exceeds 75.
			if ((winWaitTime++) > 75) {
				state = STATE.INIT_WIN;
				bShowLeftCard = false;
			}
			break;

		case INIT_WIN:
			// Scoring must come before DrawWinLose, which counts the round as won or lost from
			// curGold.
			CalcScore();
			DrawWinLose();
			InitWin();
			// 保存游戏数据
			Solnovik.mySaveFile.updateData("gold", cUserData[1].gold);
			Solnovik.mySaveFile.updateData("score", cUserData[1].score);
			Solnovik.mySaveFile.writeDataToFile();

			state = STATE.RUN_WIN;
			break;

		default:
			break;
		}
		if (returnTo == 1)
			ret = 3;
		return ret;
	}

	/**
	 * Makes 100 random swaps on the identity order 0–53, then deals cards 0–16 to the player,
	 * 17–33 to seat 0, 34–50 to seat 2, and 51–53 become the bottom cards.
	 */
	void Shuffle() {
		int[] card = new int[54];
		int i;
		for (i = 0; i < 54; i++) {
			card[i] = i;
		}
		for (i = 0; i < 100; i++) {
			int temp1 = rd1.nextInt(54);
			int temp2 = rd1.nextInt(54);
			int temp = card[temp1];
			card[temp1] = card[temp2];
			card[temp2] = temp;
		}
		for (i = 0; i < 17; i++) {

			m_cardPlayer[i] = card[i];

			m_cardNpc1[i] = card[i + 17];
			// Builds the rank array: 52 and 53 map to 13 and 14, above any % 13 value; card 27
			// maps to 1.
			if (m_cardNpc1[i] == 53)

				m_cardNpc1A[i] = 14;
			else if (m_cardNpc1[i] == 52)

				m_cardNpc1A[i] = 13;
			else
				m_cardNpc1A[i] = m_cardNpc1[i] % 13;

			m_cardNpc2[i] = card[i + 34];
			if (m_cardNpc2[i] == 53)

				m_cardNpc2A[i] = 14;
			else if (m_cardNpc2[i] == 52)

				m_cardNpc2A[i] = 13;
			else
				m_cardNpc2A[i] = m_cardNpc2[i] % 13;

		}

		m_cardThree[0] = card[51];
		m_cardThree[1] = card[52];
		m_cardThree[2] = card[53];

	}

	@Override
	public void CardTouchUp(float x, float y) {
		// The options screen opens only when the press started on the button, and selectOption
		// keeps it from opening twice.
		if (m_collideMg.judgeTouch(x, y, sOption) && sOption.bTouchDown) {
			if (selectOption)
				return;
			selectOption = true;
			GameApp.sfSfxManager.play(29, 0);
			sOption.TouchUp();
			app.startActivity(new Intent(m_context, MenuList.class));
		}

		if (sOption.bTouchDown)
			sOption.TouchUp();
		if (sChuPai.bTouchDown)
			sChuPai.TouchUp();
		if (btGuoPai.bTouchDown)
			btGuoPai.TouchUp();
		if (sTuoGuan.bTouchDown)
			sTuoGuan.TouchUp();
		if (sCancel.bTouchDown)
			sCancel.TouchUp();
		sSelect[selectCard].hide();
		switch (state) {
		case CALL_POINT:
			for (int i = 0; i < 4; i++) {

				if (btCallPoint[i].bTouchDown)
					btCallPoint[i].TouchUp();
				if (m_collideMg.judgeTouch(x, y, btCallPoint[i])) {
					GameApp.sfSfxManager.play(29, 0);
					// Maps the button to a bid: button 3 is a pass (0), which can never beat
					// curMinPoint; buttons 0–2 become 1–3. Changing i here is safe because the
					// break below leaves the loop.
					if (i == 3)
						i = 0;
					else
						i++;
					if (i > curMinPoint) {
						curMinPoint = i;
						iWhoDiZhu = 1;
					}
					callTime++;
					Turn++;
					// A 3-point bid ends calling at once, whatever the count.
					if (i == 3) {
						callTime = 3;
					}
					for (int j = 0; j < 4; j++)
						btCallPoint[j].hide();
					if (callTime < 3) {
						iRandTime = Solnovik.rd1.nextInt(3) + 1;
						ClockStart(Turn % 3);
					}
					break;
				}
			}
			break;
		case PLAY_CARD:
			if (m_collideMg.judgeTouch(x, y, sChuPai)
					&& sChuPai.getFrameID() == 0) {
				TouchChuPai();
				sSelectButton.hide();
				MoveToLayer3();
				break;
			}
			if (m_collideMg.judgeTouch(x, y, btGuoPai)) {
				TouchGuoPai();
				sSelectButton.hide();
				MoveToLayer3();
				break;
			}
			if (m_collideMg.judgeTouch(x, y, sCancel)) {
				TouchCancel();
				sSelectButton.hide();
				MoveToLayer3();
				break;
			}
			if (m_collideMg.judgeTouch(x, y, sTuoGuan)) {
				TouchTuoGuan();
				sSelectButton.hide();
				break;
			}
			// The hand is centred in slots 0–19: 17 cards take slots 2–18 and 20 cards take 0–19.
			// The loop runs from the top slot down, so the card drawn on top wins an overlapping
			// touch.
			int iStart = 10 - m_cardNum[1] / 2;
			for (int i = iStart + m_cardNum[1] - 1; i >= iStart; i--) {
				if (m_collideMg.judgeTouch(x, y, sCardPlayer[i])) {
					// A card at y 244 is lowered and gets raised to 234; a raised card is lowered.
					// selectNum counts the raised cards.
					if (sCardPlayer[i].getY() == 244) {
						selectNum++;
						sCardPlayer[i].setAddY(-10);
						sSelect[i].setAddY(-10);
					} else {
						selectNum--;
						sCardPlayer[i].setAddY(10);
						sSelect[i].setAddY(10);
					}
					// Frame 0 enables the play button; both touch handlers accept sChuPai only in
					// that frame.
					if (CheckChuPaiCard())
						sChuPai.setFrame(0);
					else
						sChuPai.setFrame(1);
					GameApp.sfSfxManager.play(4, 0);
					break;
				}
			}

			if (selectNum > 0) {
				sCancel.show();
				if (posMouse[1] == 2 && posMouse[0] == 2) {
					sSelectButton.show();
				}
			} else {
				sCancel.hide();
				if (posMouse[1] == 2 && posMouse[0] == 2) {
					sSelectButton.hide();
				}
			}
			break;

		case RUN_WIN:

			if (sExit[0].bTouchDown)
				sExit[0].TouchUp();
			if (sExit[1].bTouchDown)
				sExit[1].TouchUp();

			if (m_collideMg.judgeTouch(x, y, sExit[0])) {
				GameApp.sfSfxManager.play(29, 0);
				// CardManage sees returnTo and returns 3; the restart button instead sends the
				// table back to RESTATE.
				returnTo = 1;
				break;
			} else if (m_collideMg.judgeTouch(x, y, sExit[1])) {
				GameApp.sfSfxManager.play(29, 0);
				state = STATE.RESTATE;
				break;
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void CardTouchDown(float x, float y) {
		if (sOption != null && m_collideMg.judgeTouch(x, y, sOption)) {
			sOption.TouchDown();
		}
		switch (state) {
		case CALL_POINT:
			for (int i = 0; i < 4; i++) {
				if (m_collideMg.judgeTouch(x, y, btCallPoint[i])) {
					btCallPoint[i].TouchDown();
				}
			}
			break;
		case PLAY_CARD:
			if (sChuPai.getFrameID() == 0
					&& m_collideMg.judgeTouch(x, y, sChuPai)) {
				sChuPai.TouchDown();
				break;
			}
			if (m_collideMg.judgeTouch(x, y, btGuoPai)) {
				btGuoPai.TouchDown();
				break;
			}
			if (m_collideMg.judgeTouch(x, y, sTuoGuan)) {
				sTuoGuan.TouchDown();
				break;
			}
			if (m_collideMg.judgeTouch(x, y, sCancel)) {
				sCancel.TouchDown();
				break;
			}
			int iStart = 10 - m_cardNum[1] / 2;
			for (int i = iStart + m_cardNum[1] - 1; i >= iStart; i--) {
				if (m_collideMg.judgeTouch(x, y, sCardPlayer[i])) {
					// doingSelect keeps the highlight change from running twice at once.
					if (!doingSelect) {
						doingSelect = true;
						sSelect[selectCard].hide();
						selectCard = i;
						sSelect[selectCard].show();
						doingSelect = false;
					}
					break;
				}
			}

			break;

		case RUN_WIN:
			if (m_collideMg.judgeTouch(x, y, sExit[0])) {
				sExit[0].TouchDown();
				break;
			}
			if (m_collideMg.judgeTouch(x, y, sExit[1])) {
				sExit[1].TouchDown();
				break;
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void CardTouchMove(float x, float y) {
		switch (state) {
		case PLAY_CARD:
			int iStart = 10 - m_cardNum[1] / 2;
			for (int i = iStart + m_cardNum[1] - 1; i >= iStart; i--) {
				if (m_collideMg.judgeTouch(x, y, sCardPlayer[i])) {
					if (!doingSelect) {
						doingSelect = true;
						sSelect[selectCard].hide();
						// While dragging, the highlight follows the finger and plays a sound only
						// when it moves to a different card.
						if (selectCard != i)
							GameApp.sfSfxManager.play(4, 0);
						selectCard = i;
						sSelect[selectCard].show();
						doingSelect = false;
						break;
					}
				}
			}

			break;

		default:
			break;
		}
	}

	/**
	 * A bid above curMinPoint makes the current seat landlord. A 3 ends calling and returns before
	 * Turn advances; a lower bid, or a pass shown as 0, moves on. For example, with curMinPoint 1,
	 * a bid of 2 sets curMinPoint to 2 and advances Turn and callTime by one.
	 */
	void AICallPoint(int point) {// 选点
		if (point > curMinPoint) {
			if (point == 3) {
				iWhoDiZhu = Turn % 3;
				callTime = 3;
				CallPointDialog(Turn, point);
				curMinPoint = point;
				return;
			} else {
				curMinPoint = point;
				iWhoDiZhu = Turn % 3;
				CallPointDialog(Turn, point);
			}
		} else
			CallPointDialog(Turn, 0);
		Turn++;
		callTime++;
	}

	/**
	 * Copies the bottom cards into slots 17–19 of a computer hand, with the same rank mapping as
	 * Shuffle. It expects npc to be 0, 1 or 2.
	 */
	void AddCardNpc(int npc) {
		int[] card, cardA;
		card = null;
		cardA = null;
		if (npc == 1)
			return;
		else if (npc == 0) {
			card = m_cardNpc1;
			cardA = m_cardNpc1A;
		} else if (npc == 2) {
			card = m_cardNpc2;
			cardA = m_cardNpc2A;
		}

		for (int i = 17; i < 20; i++) {
			card[i] = m_cardThree[i - 17];
			if (card[i] == 53)
				cardA[i] = 14;
			else if (card[i] == 52)
				cardA[i] = 13;
			else
				cardA[i] = card[i] % 13;
		}
	}

	/**
	 * Scans seats in order 0, 1, 2 and reports the first one with no cards.
	 */
	boolean IsWin() {
		for (int i = 0; i < 3; i++) {
			if (m_cardNum[i] == 0) {
				whoWin = i;
				return true;
			}

		}
		return false;
	}

	void CalcScore() {
		int times = zhadan;
		int score = GameApp.GetScore();

		// With a base of 10, 2 bombs and a 3-point call: 2² × 10 × 3 = 120.
		score = (int) Math.pow(2, times) * score * curMinPoint;// 算出分数times为炸弹个数,minpoint为叫分

		int card1 = 0, card2 = 0, card3 = 0;
		if (iWhoDiZhu == 0) {
			card1 = show[0];
			card2 = show[1];
			card3 = show[2];
		} else if (iWhoDiZhu == 1) {
			card1 = show[1];
			card2 = show[0];
			card3 = show[2];
		} else {
			card1 = show[2];
			card2 = show[0];
			card3 = show[1];
		}

		IsSpring();// 是否为春天

		// Doubles the score for the bSpring results 0 and 1 set by IsSpring; 120 becomes 240.
		if (bSpring == 0 || bSpring == 1)
			score *= 2;
		int sign;
		if (iWhoDiZhu == 1) {
			if (whoWin == 1)
				sign = 1;
			else
				sign = -1;
			// The landlord gains or loses the full score and each other seat the opposite half.
			// Integer division truncates toward zero, so with a score of 15 the others get ∓7.
			cUserData[1].curGold = score * sign;
			cUserData[0].curGold = -score / 2 * sign;
			cUserData[2].curGold = -score / 2 * sign;
		} else if (iWhoDiZhu == 0) {
			if (whoWin == 0)
				sign = 1;
			else
				sign = -1;
			cUserData[1].curGold = -score / 2 * sign;
			cUserData[0].curGold = score * sign;
			cUserData[2].curGold = -score / 2 * sign;
		} else if (iWhoDiZhu == 2) {
			if (whoWin == 2)
				sign = 1;
			else
				sign = -1;
			cUserData[1].curGold = -score / 2 * sign;
			cUserData[0].curGold = -score / 2 * sign;
			cUserData[2].curGold = score * sign;
		}
	}

	@Override
	public void TouchChuPai() {
		GameApp.sfSfxManager.play(2, 0);
		// Commits the type and range of the selected cards as the current play.
		m_landLordRule.m_iCurNum = iChuPaiNum;
		m_landLordRule.m_curType = m_landLordRule.m_Type;
		m_landLordRule.m_iCurMin = m_landLordRule.m_iMin;
		m_landLordRule.m_iCurMax = m_landLordRule.m_iMax;

		ResetGuoPai();
		if (m_landLordRule.m_curType == CLandLordRule.FOUR || m_landLordRule.m_curType == CLandLordRule.DOUBLEKING)// zhadan
																				// huojian
			ShowZhaDan();
		btGuoPai.hide();
		sChuPai.hide();

		int iStart = 10 - m_cardNum[1] / 2;
		for (int i = iStart; i < m_cardNum[1] + iStart; i++) {
			// Raised cards at y 234 are the ones played: each is lowered back and its rank entry
			// marked -1; slot i maps to hand index i − iStart.
			if (sCardPlayer[i].getY() == 234) {
				sCardPlayer[i].setY(244);
				sSelect[i].setY(244);
				m_cardPlayerA[i - iStart] = -1;
			}
		}
		selectNum = 0;
		sCancel.hide();
		ChuPai(1);

		// Seat 2 plays after the player, so its clock starts here.
		whoChuPai = 2;
		iRandTime = Solnovik.rd1.nextInt(3) + 1;
		iChuPaiNum = 0;
		ClockStart(2);
		NpcReady(2);
		ResetGuoPai();
		if (posMouse[1] == 1 && posMouse[0] == 2) {
			sSelectButton.hide();
		}
	}

	void DrawWinLose() {
		int winNum, loseNum;
		winNum = Solnovik.mySaveFile.getData("win", 0);
		loseNum = Solnovik.mySaveFile.getData("lose", 0);
		// A zero or negative gold change counts as a loss.
		if (cUserData[1].curGold > 0)
			winNum++;
		else
			loseNum++;
		Solnovik.mySaveFile.updateData("win", winNum);
		Solnovik.mySaveFile.updateData("lose", loseNum);
		Solnovik.mySaveFile.writeDataToFile();
		String WinLose = app.getString(R.string.shenglv) + ": " + winNum
				+ app.getString(R.string.cisheng) + "   " + loseNum
				+ app.getString(R.string.cibai);
		wordWinLose.SetWord(WinLose);
		wordWinLose.SetVisible(true);
	}

	/**
	 * After this call wordWinLose is null, so CardManage must not reach the steps that use it.
	 */
	void ReleaseSingleCard() {
		Global.m_wordMg.Remove(wordWinLose);
		wordWinLose = null;
	}

	@Override
	public void ReleaseCard() {
		ReleaseSingleCard();
		ReleasePublicCard();
	}

	@Override
	public void TouchGuoPai() {
		GameApp.sfSfxManager.play(6, 0);
		GuoPai();
		// Once the player's pass flag is set, TuoGuanFirstReady prepares the next lead.
		if (iGuoPai[0] == 1)
			TuoGuanFirstReady();
		NpcReady(2);
		iChuPaiNum = 0;

		btGuoPai.hide();
		sChuPai.hide();
		iRandTime = Solnovik.rd1.nextInt(3) + 1;
		ClockStart(2);
		if (posMouse[1] == 3 && posMouse[0] == 2) {
			sSelectButton.hide();
		}
	}
}
