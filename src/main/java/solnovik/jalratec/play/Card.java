/*
 * Runs a three-seat card table on screen. InitDealCard builds every sprite once, ReStart clears
 * state before each deal, and RunDealCard deals one card per call; the play, pass, clock and
 * settlement methods then move cards between hand arrays and sprites. Each hand is a list of card
 * numbers 0 to 53 beside a parallel strength array that keeps it sorted, and m_cardNum holds each
 * seat's count. Seat 1's hand sprites sit in 20 slots centred on slot 10, and the selected cards
 * are read back from sprite heights. The turn fields (whoChuPai, iGuoPai) and the rule state in
 * m_landLordRule are shared by every turn method, and ReleasePublicCard ends the object's use.
 */
package solnovik.jalratec.play;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import solnovik.jalratec.play.engine.CBitmap;
import solnovik.jalratec.play.engine.CollideManager;
import solnovik.jalratec.play.engine.Sprite;
import solnovik.jalratec.play.engine.Word;
import solnovik.jalratec.play.engine.drawable;

/**
 * Seats are indexed 0, 1 and 2 in every per-seat array here. Seat 1's cards are drawn face up and
 * driven by touch and keys, while seats 0 and 2 appear as rows of small backs.
 */
public class Card { // 实现发牌
	static boolean selectOption = false;
	static int returnTo = 0;
	static boolean bSelectHouse = false;
	static boolean InGame = false;

	int[] m_cardThree; // 底牌,3个
	/**
	 * Seat 1's hand as card numbers 0 to 53, kept in descending strength order; only the first
	 * m_cardNum[1] entries are live.
	 */
	int[] m_cardPlayer; // 玩家手中的牌(20)
	/**
	 * Parallel to m_cardPlayer: entry i is the strength of card i, which is card % 13 for cards 0
	 * to 51, 13 for 52 and 14 for 53, the same mapping TransCard gives. A strength of -1 marks a
	 * card that SingleCardChuPai collects as played.
	 */
	int[] m_cardPlayerA; // 玩家手中的牌牌力A
	int[] m_cardNpc1; // 左边玩家手中的牌(20)
	int[] m_cardNpc2; // 右边玩家手中的牌(20)
	int[] m_cardNpc1A; // 左边玩家手中的牌牌力(20)A
	int[] m_cardNpc2A; // 右边玩家手中的牌牌力(20)A
	int[] iChuPaiA; // 电脑要出的牌的牌力
	/**
	 * Filled by SingleNpcCardChuPai with the cards a seat is playing, and read by ChuPai for seats
	 * 0 and 2.
	 */
	int[] iChuPai; // 电脑要出的牌
	int[] iPlayerChuPaiA; // 玩家要出的牌的牌力
	/**
	 * Filled by CheckChuPaiCard and SingleCardChuPai, and shown by ChuPai(1).
	 */
	int[] iPlayerChuPai; // 玩家要出的牌
	/**
	 * Indexed by seat. ChuPai decrements the entries, the hand layout math reads entry 1, and
	 * InitWin sets all three to 0.
	 */
	int[] m_cardNum; // 每个牌手的牌数
	/**
	 * 20 fixed slots. ShowMyCard places a hand of n cards from slot 10 - n/2 onward so it stays
	 * centred, and a height of 234 rather than 244 marks a slot as selected.
	 */
	Sprite sCardPlayer[]; // 玩家手中的牌(20)
	Sprite sCardPlayerChu[]; // 玩家出牌
	Sprite sCardNpc1Chu[]; // 左边玩家出牌
	Sprite sCardNpc2Chu[]; // 右边玩家出牌
	/**
	 * Seat index read by whichSide, IsSpring, the spring sprites and posDizhuFaceWin; ReStart sets
	 * it to 0.
	 */
	int iWhoDiZhu; // 谁是地主，方便计分
	int whoJiaofen = 0; // 谁在叫分
	Sprite sCardNpc1[]; // 左边玩家手中的牌(20)
	Sprite sCardNpc2[]; // 右边玩家手中的牌(20)
	Sprite sCardThree[];
	boolean bInitScene = false; // 加载所有图像
	/**
	 * Stamped by ClockStart; both ClockRun methods subtract it from the current time to get whole
	 * elapsed seconds.
	 */
	long lastTime = 0; // 时钟的起始时间

	/**
	 * context must be a Solnovik, or the cast throws ClassCastException. The arrays are sized for
	 * 3 seats and at most 20 cards per hand.
	 */
	public Card(Context context) {
		m_context = context;
		m_collideMg = new CollideManager();
		m_landLordRule = new CLandLordRule();
		m_cardThree = new int[3];
		m_cardPlayer = new int[20];
		m_cardPlayerA = new int[20];
		m_cardNpc1 = new int[20];
		m_cardNpc2 = new int[20];
		m_cardNpc1A = new int[20];
		m_cardNpc2A = new int[20];
		iChuPaiA = new int[20];
		iChuPai = new int[20];
		iPlayerChuPaiA = new int[20];
		iPlayerChuPai = new int[20];
		m_cardNum = new int[3]; // 每个牌手的牌数
		sCardPlayerChu = new Sprite[20]; // 玩家出的牌(20)
		sCardNpc1Chu = new Sprite[20]; // 左边玩家出的牌(20)
		sCardNpc2Chu = new Sprite[20]; // 右边玩家出的牌(20)
		curMinPoint = 0; // 最小叫分
		sWin = new Sprite[3]; // 输赢结果
		sExit = new Sprite[2]; // 继续或退出
		sAdd = new Sprite[3]; // 加金币
		iGuoPai = new int[3]; // 标志谁过牌了
		sInfoBg = new Sprite[3]; // 个人资料旁边的背景
		playerName = new Word[3]; // 玩家名字
		processGold1 = new Word[3];
		gold = new Word[3]; // 玩家拥有的金币数
		bitmapLevel = new CBitmap[3];
		sDifen = new Sprite[4]; // 显示底分和炸弹数
		sWinNum = new Sprite[3][6]; // 输赢多少
		sLevelNum = new Sprite[3][2]; // 等级数
		sClockNum = new Sprite[2]; // 时钟的数字
		sayStartTime = new long[3];
		cUserData = new UserData[3]; // 牌手资料数组
		tuoguan = new int[3]; // 标志谁是托管状态
		dealCardNum = new int[3];
		sLevelBg = new Sprite[3]; // 等级图片
		sSelect = new Sprite[20]; // 选牌
		sLevelUp = new Sprite[3]; // 升级
		sSpring = new Sprite[3]; // 春天图片
		show = new int[3]; // 标志谁出过几次牌
		sPass = new Sprite[3];
		cardCenter = new CardType();
		cardRight = new CardType();
		cardLeft = new CardType();
		posMouse = new int[2];
		app = (Solnovik) m_context;
	}

	/**
	 * Hides every card-related sprite, including all 54 deal backs and the four call buttons.
	 * InitDealCard ends with this call, so a new table starts empty.
	 */
	void HideCard() {
		for (int i = 0; i < 20; i++) {
			sCardNpc1[i].hide();
			sCardNpc2[i].hide();
			sCardPlayer[i].hide();
			sSelect[i].hide();
		}
		for (int i = 0; i < 3; i++)
			sCardThree[i].hide();
		for (int i = 0; i < 4; i++)
			btCallPoint[i].hide();
		for (int i = 0; i < 54; i++) {
			sCardBack[i].hide();
		}

	}

	/**
	 * Adds one dealt card. For seat 1 the card is inserted so the hand stays in descending
	 * strength order, and m_cardNum[1] grows by one. For seats 0 and 2 only one more back sprite
	 * is shown, counted in dealCardNum.
	 */
	void AddCard(int iWho, int iCard) {

		if (iWho == 1) { // 加到玩家手上
			int t;
			if (iCard == 52 || iCard == 53) { // 加的是大王或者小王
				// A 53 always goes to index 0. A 52 goes to index 1 when a 53 already leads the
				// hand and to index 0 otherwise, so a 53 always comes before a 52.
				if (iCard == 53)
					t = 0;
				else if (m_cardPlayer[0] == 53)
					t = 1;
				else
					t = 0;
				int i;
				// Shifts the entries from the end down to index t one step right. The loop leaves
				// i at t - 1, so the writes below land at index t.
				for (i = m_cardNum[1] - 1; i >= t; i--) {
					m_cardPlayer[i + 1] = m_cardPlayer[i];
					m_cardPlayerA[i + 1] = m_cardPlayerA[i];
				}
				m_cardPlayer[i + 1] = iCard;
				if (iCard == 52)
					m_cardPlayerA[i + 1] = 13;
				else
					m_cardPlayerA[i + 1] = 14;
			} else {

				if (m_cardNum[1] == 0) {
					m_cardPlayer[0] = iCard;
					m_cardPlayerA[0] = iCard % 13;
				} else {
					// Walks back from the last card while the new strength is larger, shifting
					// each weaker card right, and places the new card just after the first card
					// that is at least as strong. Example: strengths [14, 10, 5] plus a card of
					// strength 7 shift the 5 and store the 7 at index 2, giving [14, 10, 7, 5].
					for (t = m_cardNum[1] - 1; t >= 0; t--) {
						if (iCard % 13 > m_cardPlayerA[t]) {
							m_cardPlayer[t + 1] = m_cardPlayer[t];
							m_cardPlayerA[t + 1] = m_cardPlayerA[t];
							// Every card was weaker, so after the last shift the new card takes
							// index 0.
							if (t == 0) {
								m_cardPlayer[t] = iCard;
								m_cardPlayerA[t] = iCard % 13;
							}
						} else {
							m_cardPlayer[t + 1] = iCard;
							m_cardPlayerA[t + 1] = iCard % 13;
							break;
						}
					}
				}
			}
			m_cardNum[1]++;
		} else if (iWho == 0) { // 发给左边玩家
			// Seat 0 backs fill from slot 19 downward: the first call shows slot 19, the second
			// slot 18.
			sCardNpc1[20 - (++dealCardNum[0])].show();

		} else { // 发给右边玩家
			// Seat 2 backs fill from slot 0 upward.
			sCardNpc2[dealCardNum[2]++].show();
		}
	}

	/**
	 * Lays out seat 1's hand in the centred slot range, hides the unused slots and sets each
	 * visible slot's frame to its card number. Slot positions are worked out again from the count
	 * on every call.
	 */
	void ShowMyCard() {
		// Example: 17 cards give iStartCard 2, so slots 2 to 18 are used; 20 cards use all slots 0
		// to 19.
		int iStartCard = 10 - m_cardNum[1] / 2;
		for (int i = 0; i < 20; i++)
			sCardPlayer[i].hide();

		// Ten or more cards are spread evenly over 423 pixels from x 5. The divisor m_cardNum[1] -
		// 1 is then at least 9, so it is never zero. Example: 20 cards give a step of 423 / 19,
		// about 22.263, the spacing InitDealCard and ReStart use.
		if (m_cardNum[1] >= 10) {

			for (int i = iStartCard; i < iStartCard + m_cardNum[1]; i++) {
				sCardPlayer[i]
						.SetPos(5 + 423
								/ (float) (m_cardNum[1] - 1)
								* (i - iStartCard), 244);
				sSelect[i].SetPos(5 + 423 / (float) (m_cardNum[1] - 1)
						* (i - iStartCard), 244);
			}
		} else {
			// Fewer than ten cards use a fixed 47-pixel step centred on a 480-pixel width.
			// Example: 5 cards start at (480 - 235) / 2 = 122.5.
			float xStart = (480 - m_cardNum[1] * 47) / 2.0f;
			for (int i = iStartCard; i < iStartCard + m_cardNum[1]; i++) {
				sCardPlayer[i].SetPos(xStart + 47 * (i - iStartCard), 244);
				sSelect[i].SetPos(xStart + 47 * (i - iStartCard), 244);
			}
		}

		int x;
		// Hand index x goes to slot iStartCard + x, the mapping CheckChuPaiCard reverses.
		for (x = 0; x < m_cardNum[1]; x++) {
			sCardPlayer[iStartCard].show();
			sCardPlayer[iStartCard].setFrame(m_cardPlayer[x]);
			iStartCard++;
		}

	}

	/**
	 * Exchange sort into descending strength order that swaps card and strength entries together
	 * so they stay paired. Equal strengths are never swapped, and cards marked with strength -1
	 * end up after every real card.
	 */
	void SortArray(int[] card, int[] cardA, int num) {
		for (int i = 0; i < num; i++) {

			for (int j = i + 1; j < num; j++) {
				if (cardA[i] < cardA[j]) {
					int t = cardA[i];
					cardA[i] = cardA[j];
					cardA[j] = t;
					t = card[i];
					card[i] = card[j];
					card[j] = t;
				}
			}
		}
	}

	/**
	 * Shows a play already loaded into the seat's play array and removes m_landLordRule.m_iCurNum
	 * cards from that seat's count. For seat 1 the hand is sorted again first, so the cards marked
	 * -1 move to the end, where lowering m_cardNum[1] drops them.
	 */
	void ChuPai(int iPlayer) {
		if (iPlayer == 1) { // 玩家出牌
			show[1]++;

			for (int i = 0; i < m_cardNum[1]; i++) {
				for (int j = i + 1; j < m_cardNum[1]; j++) {
					if (m_cardPlayerA[i] < m_cardPlayerA[j]) {
						int iTemp = m_cardPlayer[i];
						m_cardPlayer[i] = m_cardPlayer[j];
						m_cardPlayer[j] = iTemp;
						iTemp = m_cardPlayerA[i];
						m_cardPlayerA[i] = m_cardPlayerA[j];
						m_cardPlayerA[j] = iTemp;
					}
				}
			}
			m_cardNum[1] -= m_landLordRule.m_iCurNum;
			ShowMyCard();
			// Played cards are centred in the 20 play slots the same way as the hand; for example,
			// 3 cards start at slot 9.
			int iStartCard = 10 - m_landLordRule.m_iCurNum / 2;
			for (int i = 0; i < m_landLordRule.m_iCurNum; i++) {
				sCardPlayerChu[iStartCard].show();
				sCardPlayerChu[iStartCard].setFrame(iPlayerChuPai[i]);
				iStartCard++;
			}
		} else if (iPlayer == 0) { // 左边玩家出牌
			for (int i = 0; i < 20; i++) {
				sCardNpc1Chu[i].hide();
			}

			int iStartCard = 10 - m_landLordRule.m_iCurNum / 2;
			for (int i = 0; i < m_landLordRule.m_iCurNum; i++) {
				sCardNpc1Chu[iStartCard].show();
				sCardNpc1Chu[iStartCard].setFrame(iChuPai[i]);
				iStartCard++;
			}
			// Seat 0 backs occupy slots 0 to count - 1, so each played card hides the top slot
			// still showing.
			for (int i = 0; i < m_landLordRule.m_iCurNum; i++) {
				m_cardNum[0]--;
				sCardNpc1[m_cardNum[0]].hide();
			}
		} else { // 右边玩家出牌
			int iStartCard = 10 - m_landLordRule.m_iCurNum / 2;
			for (int i = 0; i < m_landLordRule.m_iCurNum; i++) {
				sCardNpc2Chu[iStartCard].show();
				sCardNpc2Chu[iStartCard].setFrame(iChuPai[i]);
				iStartCard++;
			}
			for (int i = 0; i < m_landLordRule.m_iCurNum; i++) {
				// Seat 2 backs occupy slots 20 - count to 19, and the predecrement hides the
				// lowest of them. Example: count 17 becomes 16 and slot 3 is hidden.
				sCardNpc2[19 - (--m_cardNum[2])].hide();
			}
		}
	}

	public int CardManage() {
		return 1;
	}

	public void CardTouchDown(float x, float y) {
	}

	public void CardTouchUp(float x, float y) {
	}

	public void CardTouchMove(float x, float y) {
	}

	public void TouchGuoPai() {
	}

	public void TouchChuPai() {
	}

	/**
	 * Drives a key cursor over three layers held in posMouse[0]. Layer 1 is the sTuoGuan button,
	 * layer 2 is the row of play, cancel and pass buttons (posMouse[1] 1, 2 and 3), and layer 3 is
	 * the hand, where posMouse[1] is a sprite slot. Keys 1 and 3 step sideways within a layer,
	 * keys 2 and 4 move between layers and skip buttons that cannot take the cursor, and key 5
	 * acts on the target. Nothing happens unless the static InGame is true.
	 */
	void MouseMove(int key) {
		if (InGame == false) {
			return;
		}
		// The hand's slot range, as in ShowMyCard. Example: 17 cards give iStart 2 and iEnd 18,
		// and stepping past either end wraps to the other.
		int iStart = 10 - m_cardNum[1] / 2;
		int iEnd = iStart + m_cardNum[1] - 1;
		switch (key) {
		case 1:
			if (posMouse[0] == 2) {
				MoveInLayer2(0);
			} else if (posMouse[0] == 3) {
				// doingSelect is set and cleared inside this block, so a call that finds it true
				// leaves the cursor alone.
				if (doingSelect == false) {
					doingSelect = true;
					sSelect[selectCard].hide();
					if (posMouse[1] == iStart)
						posMouse[1] = iEnd;
					else
						posMouse[1]--;
					sSelect[posMouse[1]].show();
					selectCard = posMouse[1];
					doingSelect = false;
				}
			}
			break;
		case 2:
			if (posMouse[0] == 1) {
				MoveToLayer3();
			} else if (posMouse[0] == 2) {
				// From the button row, this key goes to the sTuoGuan button (posSelectButton[3])
				// only while that button is visible; otherwise the cursor drops to the hand.
				if (sTuoGuan.isVisible()) {
					posMouse[0] = 1;
					sSelectButton.setPos(posSelectButton[3][0], posSelectButton[3][1]);
				} else
					MoveToLayer3();
			} else if (posMouse[0] == 3) {
				// Leaving the hand hides the slot frame only when some button could take the
				// cursor; if no button can, the cursor stays on the hand.
				if (MoveToLayer2())
					sSelect[selectCard].hide();
			}
			break;
		case 3:
			if (posMouse[0] == 2) {
				MoveInLayer2(1);
			} else if (posMouse[0] == 3) {
				if (doingSelect == false) {
					doingSelect = true;
					sSelect[selectCard].hide();
					if (posMouse[1] == iEnd)
						posMouse[1] = iStart;
					else
						posMouse[1]++;
					sSelect[posMouse[1]].show();
					selectCard = posMouse[1];
					doingSelect = false;
				}
			}
			break;
		case 4:
			if (posMouse[0] == 1) {
				if (!MoveToLayer2())
					MoveToLayer3();
			} else if (posMouse[0] == 2) {
				MoveToLayer3();
			} else if (posMouse[0] == 3) {
				if (MoveToLayer2())
					sSelect[selectCard].hide();
			}
			break;
		case 5:
			// Key 5 always hides the button cursor first, then acts on the current target.
			sSelectButton.hide();
			if (posMouse[0] == 1) {
				TouchTuoGuan();
			} else if (posMouse[0] == 2) {
				if (posMouse[1] == 1) {
					// Frame 0 of sChuPai means the selection is playable; frame 1 is the disabled
					// look.
					if (sChuPai.getFrameID() == 0 && sChuPai.isVisible()) {
						TouchChuPai();
						MoveToLayer3();
					}
				} else if (posMouse[1] == 2) {
					if (sCancel.isVisible()) {
						TouchCancel();
						MoveToLayer3();
					}
				} else if (posMouse[1] == 3) {
					if (btGuoPai.isVisible()) {
						TouchGuoPai();
						MoveToLayer3();
					}
				}

			} else if (posMouse[0] == 3) {
				// A card at 244 is unselected and is raised by 10 to 234, the height
				// CheckChuPaiCard and TouchCancel treat as selected.
				if (sCardPlayer[selectCard].getY() == 244) {
					selectNum++;
					sCardPlayer[selectCard].setAddY(-10);
					sSelect[selectCard].setAddY(-10);
				} else {
					selectNum--;
					sCardPlayer[selectCard].setAddY(+10);
					sSelect[selectCard].setAddY(10);
				}
				// Each raise or lower checks the whole selection again, so the play button's frame
				// follows it.
				if(CheckChuPaiCard()){
					sChuPai.setFrame(0);
				}else{
					sChuPai.setFrame(1);
				}
				GameApp.sfSfxManager.play(4, 0);
			}
			// The cancel button shows while selectNum counts at least one raised card.
			if(selectNum > 0){
				sCancel.show();
			}else{
				sCancel.hide();
			}
			break;
		}
	}

	void SelectDown() {
	}

	void SelectMove() {
	}

	void SelectUp() {
	}

	/**
	 * Creates every sprite, picture and text the table uses, registers them with Global.lm or
	 * Global.m_wordMg, and fills cUserData when not connected. It must run before any other method
	 * that touches sprites; ReStart then prepares each deal.
	 */
	void InitDealCard() {
		sGameBg = new Sprite(m_context, GameApp.picHallBg, 0, 0, 5, aACopyRight);
		Global.lm.append(sGameBg, 0);
		sGameScene = new Sprite(m_context, GameApp.picScene, 0, 1, 5,
				aACopyRight);
		Global.lm.append(sGameScene, 0);

		picNum2 = new drawable(m_context, apNum2);
		picNum3 = new drawable(m_context, apNum3);

		picCardBack=new drawable(m_context, apCardBack);
		// Only the first 54 backs are created, stacked 4 pixels apart from x 140; RunDealCard
		// hides one for each card dealt.
		sCardBack = new Sprite[57];
		for (int i = 0; i < 54; i++) {
			sCardBack[i] = new Sprite(m_context, picCardBack, i * 4 + 140, 170,
					1, aACopyRight);
			Global.lm.append(sCardBack[i], 0);
		}
		sCardThree = new Sprite[3]; // 底牌
		for (int i = 0; i < 3; i++) {
			sCardThree[i] = new Sprite(m_context, picCardBack, 192 + i * 47, 98,
					1, aACopyRight);
			Global.lm.append(sCardThree[i], 0);
		}

		// 选项
		picOption = new drawable(m_context, apOption);
		sOption = new Sprite(m_context, picOption, 201, 0, 1,
				aACopyRight);
		// Global.language 1 selects the second frame of two-frame pictures, here and for the pass
		// and base-score sprites.
		if (Global.language == 1) {
			sOption.setFrame(1);
		}
		Global.lm.append(sOption, 0);

		// 托管
		picTuoGuan = new drawable(m_context, apTuoGuan);
		sTuoGuan = new Sprite(m_context, picTuoGuan, 400, 154, 1, aACopyRight);
		Global.lm.append(sTuoGuan, 0);
		sTuoGuan.hide();

		picCallPoint = new drawable[4];
		btCallPoint = new Sprite[4];
		for (int i = 0; i < 4; i++) {
			picCallPoint[i] = new drawable(m_context, apCallPoint[i]);
			btCallPoint[i] = new Sprite(m_context, picCallPoint[i], 104 + 78 * i,
					141, 0, aACopyRight);
			Global.lm.append(btCallPoint[i], 0);
		}

		picCardSmall = new drawable(m_context, apCardSmall);
		sCardNpc1 = new Sprite[20];
		// Seat 0 backs sit 5 pixels apart starting at x 0; seat 2 backs start at x 361.
		for (int i = 0; i < 20; i++) { // 左边玩家叫地主下面的牌
			sCardNpc1[i] = new Sprite(m_context, picCardSmall, 5 * i, 41, 1,
					aACopyRight);
			Global.lm.append(sCardNpc1[i], 0);
		}
		// 右边玩家叫地主下面的牌
		sCardNpc2 = new Sprite[20];
		for (int i = 0; i < 20; i++) {
			sCardNpc2[i] = new Sprite(m_context, picCardSmall, 5 * i + 361, 41,
					1, aACopyRight);
			Global.lm.append(sCardNpc2[i], 0);
		}
		// PASS
		int[][] posPass = { { 50, 80 }, { 255, 170 }, { 380, 80 } };
		picPass = new drawable(m_context, apPass);
		for (int i = 0; i < 3; i++) {
			sPass[i] = new Sprite(m_context, picPass, posPass[i][0],
					posPass[i][1], 1, aACopyRight);
			sPass[i].hide();
			if (Global.language == 1)
				sPass[i].setFrame(1);
			Global.lm.append(sPass[i], 0);
		}
		// 选牌框
		picSelect = new drawable(m_context, apSelect);
		// 大牌，显示自己的牌
		picCardBig = new drawable(m_context, apCardBig);
		// The 20 slots start 22.263159 pixels apart, which is 423 / 19, matching ShowMyCard's
		// spread for a full hand.
		sCardPlayer = new Sprite[20];
		for (int i = 0; i < 20; i++) {
			sCardPlayer[i] = new Sprite(m_context, picCardBig, 5 + 22.263159f * i,
					244, 1, aACopyRight);
			sSelect[i] = new Sprite(m_context, picSelect, 5 + 22.263159f * i, 244, 1,
					aACopyRight);
			Global.lm.append(sCardPlayer[i], 0);
			Global.lm.append(sSelect[i], 0);
		}
		Log.i("sSelect[19]", sSelect[19].getX()+" "+sSelect[19].getWidth()+" "+428.00003f);
		for (int i = 0; i < 20; i++) {
			sCardPlayerChu[i] = new Sprite(m_context, picCardBig, 140 + 14 * i,
					158, 0, aACopyRight);
			sCardNpc1Chu[i] = new Sprite(m_context, picCardBig, 4 + 10 * i, 80,
					0, aACopyRight);
			sCardNpc2Chu[i] = new Sprite(m_context, picCardBig, 230 + 10 * i, 80,
					0, aACopyRight);
			Global.lm.append(sCardPlayerChu[i], 0);
			Global.lm.append(sCardNpc1Chu[i], 0);
			Global.lm.append(sCardNpc2Chu[i], 0);
			sCardPlayerChu[i].hide();
			sCardNpc1Chu[i].hide();
			sCardNpc2Chu[i].hide();
		}
		// 叫地主等动画
		if (Global.language == 1) {
			picCallPointMotion = new drawable(m_context, apCallPointMotion);
		} else {
			picCallPointMotion = new drawable(m_context, apCallPointMotion_f);
		}
		sCallPointMotion = new Sprite(m_context, picCallPointMotion, 173, 160, 5,
				aAChuPai);
		Global.lm.append(sCallPointMotion, 0);
		sCallPointMotion.hide();
		// 出牌按钮
		picChuPai = new drawable(m_context, apChuPai);
		sChuPai = new Sprite(m_context, picChuPai, 174, 192, 1, aAChuPai);
		Global.lm.append(sChuPai, 0);
		sChuPai.hide();
		// 过牌按钮
		picGuoPai = new drawable(m_context, apGuoPai);
		btGuoPai = new Sprite(m_context, picGuoPai, 343, 192, 0, aACopyRight);
		Global.lm.append(btGuoPai, 0);
		btGuoPai.hide();

		// 取消按钮
		picCancel = new drawable(m_context, apCancel);
		sCancel = new Sprite(m_context, picCancel, 257, 192, 0, aACopyRight);
		Global.lm.append(sCancel, 0);
		sCancel.hide();

		// 炸弹
		picBomb = new drawable(m_context, apBomb);
		sBomb = new Sprite(m_context, picBomb, 200, 150, 1, aACopyRight);
		Global.lm.append(sBomb, 0);
		sBomb.hide();

		// 小x
		picSelectButton = new drawable(m_context, apSelectButton);
		sSelectButton = new Sprite(m_context, picSelectButton,
				posSelectButton[0][0], posSelectButton[0][1], 1, aACopyRight);
		Global.lm.append(sSelectButton, 0);
		sSelectButton.hide();

		// 庄家头像
		picDizhuFace = new drawable(m_context, apDizhuFace);
		sDizhuFace = new Sprite(m_context, picDizhuFace, 73, 0, 1, aACopyRight);
		Global.lm.append(sDizhuFace, 0);
		sDizhuFace.hide();
		// 时钟
		picClock = new drawable(m_context, apClock);
		// Both clock digits share the clock's position until ClockStart offsets them.
		sClock = new Sprite(m_context, picClock, 100, 200, 0, apCopyRight);
		sClockNum[0] = new Sprite(m_context, picNum2, 100, 200, 0, apCopyRight);
		sClockNum[1] = new Sprite(m_context, picNum2, 100, 200, 0, apCopyRight);
		Global.lm.append(sClock, 0);
		Global.lm.append(sClockNum[0], 0);
		Global.lm.append(sClockNum[1], 0);
		ClockHide();

		// 人物图片
		picFacePlay = new drawable(m_context, GameApp.apFace);
		sFacePlay = new Sprite[3];
		// 个人资料旁的背景图片
		picInfoBg = new drawable(m_context, apInfoBg);
		// leftIndex keeps seat 0's pick so that seat 2 can avoid repeating it.
		int leftIndex = 0;
		for (int i = 0; i < 3; i++) {
			// 获取资料
			if (Global.bConnect == false) {
				cUserData[i] = new UserData();
				if (i == 1) {
					cUserData[i].face = Global.face;
					cUserData[i].nickNamePlayer = Global.nickName;
					cUserData[1].gold = Global.gold;
					cUserData[1].score = Global.score;
				} else {
					// Seats 0 and 2 each draw an index from 0 to 19 into the parallel nickName and
					// sex arrays, and the same index picks the face frame. Gold is drawn from 0 to
					// 99 and score from 0 to 4999.
					int index = Solnovik.rd1.nextInt(20);
					if (i == 0) {
						leftIndex = index;
					}
					if (i == 2) {
						// Draws again until seat 2's index differs from seat 0's, so the two never
						// share a name or face.
						while (leftIndex == index) {
							index = Solnovik.rd1.nextInt(20);
						}
					}
					cUserData[i].nickNamePlayer = nickName[index];
					cUserData[i].sex = sex[index];
					cUserData[i].face = index;
					cUserData[i].gold = Solnovik.rd1.nextInt(100);
					cUserData[i].score = Solnovik.rd1.nextInt(5000);
				}
			}
			// 手续费
			processGold = new Word("手续费", 404, 110, 4, true);
			processGold1[0] = new Word("20", 404, 261, 4, true);
			processGold1[1] = new Word("20", 404, 156, 4, true);
			processGold1[2] = new Word("20", 404, 211, 4, true);
			processGold.SetVisible(false);
			processGold1[0].SetVisible(false);
			processGold1[1].SetVisible(false);
			processGold1[2].SetVisible(false);

			playerName[i] = new Word(cUserData[i].nickNamePlayer, posInfoBg[i][0]
					+ namePosShiftX, posInfoBg[i][1] + namePosShiftY, 1, true);
			gold[i] = new Word(String.valueOf(cUserData[i].gold), posInfoBg[i][0]
					+ goldPosShiftX, posInfoBg[i][1] + goldPosShiftY, 1, true);
			// The level is drawn as two digit frames from GameApp.picNum1: the tens digit, then
			// the units digit 5 pixels to the right.
			int level = GameApp.FindLevel(cUserData[i].score);
			sLevelNum[i][0] = new Sprite(m_context, GameApp.picNum1, posInfoBg[i][0]
					+ levelPosShiftX, posInfoBg[i][1] + levelPosShiftY, 0,
					apCopyRight);
			sLevelNum[i][1] = new Sprite(m_context, GameApp.picNum1, posInfoBg[i][0]
					+ levelPosShiftX + 5, posInfoBg[i][1] + levelPosShiftY, 0,
					apCopyRight);
			sLevelNum[i][0].setFrame(level / 10);
			sLevelNum[i][1].setFrame(level % 10);
			sLevelBg[i] = new Sprite(m_context, GameApp.picLevelBg,
					posInfoBg[i][0] + 57, posInfoBg[i][1] + 29, 1, aACopyRight);
			bitmapLevel[i] = new CBitmap(54, 5, posInfoBg[i][0] + levelBitShiftX,
					posInfoBg[i][1] + levelBitShiftY);
			GameApp.DrawLevel(bitmapLevel[i].bitmap, cUserData[i].score);
			Global.bitMg.Append(bitmapLevel[i]);

			sInfoBg[i] = new Sprite(m_context, picInfoBg, posInfoBg[i][0],
					posInfoBg[i][1], 0, apCopyRight);
			Global.lm.append(sInfoBg[i], 0);
			sFacePlay[i] = new Sprite(m_context, picFacePlay, posPicFace[i][0],
					posPicFace[i][1], 5, aACopyRight);
			sFacePlay[i].setFrame(cUserData[i].face);
			Global.lm.append(sFacePlay[i], 0);
			Global.lm.append(sLevelBg[i], 0);
			Global.m_wordMg.Append(playerName[i], 0);
			Global.m_wordMg.Append(gold[i], 0);
			Global.lm.append(sLevelNum[i][0], 0);
			Global.lm.append(sLevelNum[i][1], 0);
		}
		Global.m_wordMg.Append(processGold, 0);
		Global.m_wordMg.Append(processGold1[0], 0);
		Global.m_wordMg.Append(processGold1[1], 0);
		Global.m_wordMg.Append(processGold1[2], 0);
		// 底分图片
		picDifen = new drawable(m_context, apDifen);
		sDifen[0] = new Sprite(m_context, picDifen, 192, 93, 1, apCopyRight);
		if (Global.language == 1) {
			sDifen[0].setFrame(1);
		}
		sDifen[1] = new Sprite(m_context, picNum2, 228, 98, 1, apCopyRight);
		sDifen[2] = new Sprite(m_context, picNum2, 274, 98, 1, apCopyRight);
		sDifen[3] = new Sprite(m_context, picNum2, 281, 98, 1, apCopyRight);
		Global.lm.append(sDifen[0], 0);
		Global.lm.append(sDifen[1], 0);
		Global.lm.append(sDifen[2], 0);
		Global.lm.append(sDifen[3], 0);
		// 胜利
		if (Global.language == 0) {
			picWin = new drawable(m_context, apWin);
		} else {
			picWin = new drawable(m_context, apWin_f);
		}
		// 加法标志
		picAdd = new drawable(m_context, apAdd);
		// 继续退出
		if (Global.language == 0) {
			picExit = new drawable(m_context, apExit);
		} else {
			picExit = new drawable(m_context, apExit_f);
		}
		// 胜利文字
		if (Global.language == 0) {
			picWinEnd = new drawable(m_context, apWinEnd);
		} else {
			picWinEnd = new drawable(m_context, apWinEnd_f);
		}
		sWinEnd = new Sprite(m_context, picWinEnd, 150, 56, 1, aACopyRight);
		Global.lm.append(sWinEnd, 0);
		sWinEnd.hide();
		// pos maps a seat to its settlement row, with rows 50 pixels apart: seat 1 is row 0, seat
		// 2 row 1 and seat 0 row 2.
		int[] pos = { 2, 0, 1 };
		int i = 0;
		// 输或者赢
		for (i = 0; i < 3; i++) {
			sWin[i] = new Sprite(m_context, picWin, 240, 50 * pos[i] + 138, 1,
					aACopyRight);
			sAdd[i] = new Sprite(m_context, picAdd, 270, 50 * pos[i] + 145, 1,
					aACopyRight);
			Global.lm.append(sWin[i], 0);
			Global.lm.append(sAdd[i], 0);
			sWin[i].hide();
			sAdd[i].hide();
		}
		// 显示分数
		for (int k = 0; k < 3; k++)
			for (i = 0; i < 6; i++) {
				// Six digit sprites per seat, with digit j at x 360 - 15j, so digit 0 (the units)
				// is rightmost.
				sWinNum[k][i] = new Sprite(m_context, picNum3, 360 - 15 * i,
						50 * pos[k] + 145, 1, aACopyRight);
				Global.lm.append(sWinNum[k][i], 0);
				sWinNum[k][i].hide();
			}
		// 继续退出
		sExit[0] = new Sprite(m_context, picExit, 158, 278, 1, aACopyRight);
		sExit[1] = new Sprite(m_context, picExit, 243, 278, 1, aACopyRight);
		sExit[0].setFrame(1);
		Global.lm.append(sExit[0], 0);
		Global.lm.append(sExit[1], 0);
		sExit[0].hide();
		sExit[1].hide();
		// 升级
		if (Global.language == 0) {
			picLevelUp = new drawable(m_context, apLevelUp);
		} else {
			picLevelUp = new drawable(m_context, apLevelUp_f);
		}
		// 春天
		picSpring = new drawable(m_context, apSpring);
		// posY uses the same seat order as pos above, in steps of 50.
		int posY[] = { 100, 0, 50 };
		for (i = 0; i < 3; i++) {
			sLevelUp[i] = new Sprite(m_context, picLevelUp, 192, posY[i] + 153, 1,
					aACopyRight);
			sSpring[i] = new Sprite(m_context, picSpring, 241, posY[i] + 156, 1,
					aACopyRight);
			Global.lm.append(sLevelUp[i], 0);
			Global.lm.append(sSpring[i], 0);
			sLevelUp[i].hide();
			sSpring[i].hide();
		}
		// sFadeBg is removed and appended again so that its place in Global.lm comes after every
		// sprite added here.
		Global.lm.remove(GameApp.sFadeBg);
		Global.lm.append(GameApp.sFadeBg, 0);
		bReadyTime = false;
		HideCard();
	}

	/**
	 * Deals one card per call, advances iDealTime and returns 0. At iDealTime 51 it returns 1
	 * without advancing, so later calls keep returning 1. Cards go to seats 0, 1 and 2 in turn, 17
	 * each, and icard holds only seat 1's 17 cards, read in order.
	 */
	int RunDealCard(int[] icard) {
		int i = 0;
		int j = iDealTime / 3;

		// All 51 cards are dealt, so the last three backs give way to the three face-down bottom
		// cards at x 194, 218 and 242.
		if (iDealTime == 51) {

			sCardBack[0].hide();
			sCardBack[1].hide();
			sCardBack[2].hide();
			
			for (i = 0; i < 3; i++) {
				sCardThree[i].setX(194 + i * 24);
				sCardThree[i].setY(22);
				sCardThree[i].setFrame(0);
				sCardThree[i].setPic(picCardBack);
				sCardThree[i].show();
			}
			return 1;
		}
		// Example: iDealTime 4 gives i = 1 and j = 1, so seat 1 receives icard[1] and back 49 is
		// hidden.
		i = iDealTime % 3;
		sCardBack[53 - iDealTime].hide();
		if (i == 0) {
			// Seat 0 backs fill slots 0 to 16.
			sCardNpc1[j].show();
		} else if (i == 1) {
			GameApp.sfSfxManager.play(2, 0);
			AddCard(1, icard[j]);
			ShowMyCard();
		} else {
			// Seat 2 backs fill slots 3 to 19, the range InitWin and ChuPai(2) expect for 17
			// cards.
			sCardNpc2[j + 3].show();
		}
		iDealTime++;
		return 0;
	}

	/**
	 * Maps a called point of 1, 2 or 3 to its string resource and any other value to
	 * R.string.bujiao, then speaks it. SoundEffect matches the same resources.
	 */
	void CallPointDialog(int who, int point) {

		String str = null;
		if (point == 1) {
			str = app.getString(R.string.yifen);
		} else if (point == 2) {
			str = app.getString(R.string.liangfen);
		} else if (point == 3) {
			str = app.getString(R.string.sanfen);
		} else {
			str = app.getString(R.string.bujiao);
		}
		PlayerTalk(who, str);
	}

	/**
	 * who is reduced modulo 3 to pick the posDizhuFace row.
	 */
	void ShowDizhuFace(int who) {

		int i = who % 3;
		sDizhuFace.setX(posDizhuFace[i][0]);
		sDizhuFace.setY(posDizhuFace[i][1]);
		sDizhuFace.show();
	}

	/**
	 * Marks the seat in whoChuPai as passed and shows its pass sprite. Seats 0 and 2 also speak
	 * R.string.buyao, while seat 1 only shows the sprite.
	 */
	void GuoPai() {

		String str = null;
		if (whoChuPai == 0) {
			str = app.getString(R.string.buyao);
			PlayerTalk(whoChuPai, str);
			sPass[0].show();
		} else if (whoChuPai == 1) {
			sPass[1].show();
		} else {
			sPass[2].show();
			str = app.getString(R.string.buyao);
			PlayerTalk(whoChuPai, str);
		}
		iGuoPai[whoChuPai] = 1;
	}

	/**
	 * Builds the settlement screen after a deal. It hides the table, shows each seat's win or loss
	 * with its amount, adds curGold to gold and adjusts score, marks level changes and spring,
	 * moves the profile boards into the settlement column, and saves seat 1's score and gold to
	 * Global.
	 */
	public void InitWin() {
		int i = 0, j = 0, shang, yu, levelFirst, level;
		int posBgX = 125;
		int posBgY[] = { 230, 133, 183 };
		dealCardNum[0] = dealCardNum[2] = 0;
		sCardThree[0].hide();
		sCardThree[1].hide();
		sCardThree[2].hide();
		for (i = 0; i < 3; i++)
			sPass[i].hide();
		sWinEnd.hide();
		// Seat 0's backs fill slots 0 to m_cardNum[0] - 1 and seat 2's fill the top m_cardNum[2]
		// slots, so only those ranges are hidden.
		for (i = 0; i < m_cardNum[0]; i++)
			sCardNpc1[i].hide();
		for (i = 20 - m_cardNum[2]; i < 20; i++)
			sCardNpc2[i].hide();
		for (i = 0; i < 20; i++)
			sCardPlayer[i].hide();
		for (i = 0; i < 20; i++) {
			sCardPlayerChu[i].hide();
			sCardNpc1Chu[i].hide();
			sCardNpc2Chu[i].hide();
		}
		sChuPai.hide();
		btGuoPai.hide();
		sCancel.hide();
		ClockHide();
		for (i = 0; i < 3; i++) {
			sWin[i].show();
			sAdd[i].show();
		}

		for (i = 0; i < 3; i++) {

			// shang keeps the gross amount for the digit display, even after curGold is reduced by
			// the fee.
			shang = cUserData[i].curGold;
			if (shang > 0) {
				sWin[i].setFrame(1);
				sAdd[i].setFrame(0);
				// The fee applies only when Global.state is InterCard and whichHouse is 1 or more.
				if (Global.state == Global.InterCard) {
					if (GameApp.whichHouse >= 1) {
						processGold.SetVisible(true);
						processGold1[i].SetVisible(true);
					}
					// Example: curGold 250 gives a fee of 25, shown as "-25", and curGold becomes
					// 225, while the digits still show 250. Amounts below 10 give a fee of 0.
					if (GameApp.whichHouse >= 1) {
						// 扣除一成手续费
						cUserData[i].curGold = cUserData[i].curGold / 10;
						processGold1[i].SetWord("-"
								+ String.valueOf(cUserData[i].curGold));
						cUserData[i].curGold = shang - cUserData[i].curGold;
					}
				}
			} else {
				// A zero amount also takes this branch and shows the loss frames; the sign is
				// dropped for display.
				shang = -shang;
				sAdd[i].setFrame(1);
				sWin[i].setFrame(0);
				processGold1[i].SetVisible(false);
			}

			// Writes the six lowest decimal digits, units first. Example: 1234 shows frames 4, 3,
			// 2, 1, 0, 0, with 0 in the unused high places.
			for (j = 0; j < 6; j++) {
				yu = shang % 10;
				shang = shang / 10;
				sWinNum[i][j].setFrame(yu);
				sWinNum[i][j].show();
			}
			// gold changes by the net amount, which is negative for a loss.
			cUserData[i].gold += cUserData[i].curGold;
		}
		IsSpring();
		for (i = 0; i < 3; i++) {
			levelFirst = GameApp.FindLevel(cUserData[i].score);

			// A positive net amount adds score by house: 6, 14, 33, 100, 200 or 400 for whichHouse
			// 0 to 5, and only while score is within plus or minus 100000. Any other whichHouse
			// adds nothing. A zero or negative amount always adds 2.
			if (cUserData[i].curGold > 0) {
				if (cUserData[i].score <= 100000
						&& cUserData[i].score >= -100000) {

					if (GameApp.whichHouse == 0) {
						cUserData[i].score += 6;
					} else if (GameApp.whichHouse == 1) {
						cUserData[i].score += 14;
					} else if (GameApp.whichHouse == 2) {
						cUserData[i].score += 33;
					} else if (GameApp.whichHouse == 3) {
						cUserData[i].score += 100;
					} else if (GameApp.whichHouse == 4) {
						cUserData[i].score += 200;
					} else if (GameApp.whichHouse == 5) {
						cUserData[i].score += 400;
					}
				}
			} else {
				cUserData[i].score += 2;
			}
			level = GameApp.FindLevel(cUserData[i].score);
			// Any change of level, up or down, shows the level-up sprite.
			if (level != levelFirst)
				sLevelUp[i].show();

			// bSpring 1 marks both seats other than iWhoDiZhu, bSpring 0 marks iWhoDiZhu's seat,
			// and -1 shows nothing. This runs on every pass of the loop with the same result.
			if (bSpring == 1) {

				if (iWhoDiZhu == 0) {
					sSpring[1].show();
					sSpring[2].show();
				} else if (iWhoDiZhu == 1) {
					sSpring[0].show();
					sSpring[2].show();
				} else {
					sSpring[0].show();
					sSpring[1].show();
				}
			} else if (bSpring == 0) {

				sSpring[iWhoDiZhu].show();

			}

			sLevelNum[i][0].setFrame(level / 10);
			sLevelNum[i][1].setFrame(level % 10);
			// The boards move to x 125 at the seat's settlement row, and every part keeps the same
			// offsets it has on the table.
			sInfoBg[i].setPos(posBgX, posBgY[i]);
			playerName[i].SetPos(posBgX + namePosShiftX, posBgY[i]
					+ namePosShiftY);
			gold[i].SetWord(String.valueOf(cUserData[i].gold));
			gold[i].SetPos(posBgX + goldPosShiftX, posBgY[i] + goldPosShiftY);
			GameApp.DrawLevel(bitmapLevel[i].bitmap, cUserData[i].score);
			bitmapLevel[i].SetPos(posBgX + levelBitShiftX, posBgY[i]
					+ levelBitShiftY);
			sFacePlay[i].setPos(posBgX + 4, posBgY[i] - 5);
			sLevelBg[i].setPos(posBgX + 57, posBgY[i] + 29);
			sLevelNum[i][0].setPos(posBgX + levelPosShiftX, posBgY[i]
					+ levelPosShiftY);
			sLevelNum[i][1].setPos(posBgX + levelPosShiftX + 5, posBgY[i]
					+ levelPosShiftY);
		}
		Global.score = cUserData[1].score;
		Global.gold = cUserData[1].gold;
		sTuoGuan.hide();
		sExit[0].show();
		sExit[1].show();
		sDizhuFace.setX(88);
		sDizhuFace.setY(posDizhuFaceWin[iWhoDiZhu]);
		// The counts are cleared last because the hiding steps above read them.
		for (i = 0; i < 3; i++) {
			m_cardNum[i] = 0;
		}
	}

	void ClearWin() {

	}

	/**
	 * Collects seat 1's cards marked with strength -1 into iPlayerChuPai, in hand order, and sets
	 * m_iCurNum to their count for ChuPai.
	 */
	void SingleCardChuPai() {

		int j = 0;
		m_landLordRule.m_iCurNum = 0;
		for (int i = 0; i < m_cardNum[1]; i++) {

			if (m_cardPlayerA[i] == -1) {
				m_landLordRule.m_iCurNum++;
				iPlayerChuPai[j] = m_cardPlayer[i];
				j++;
			}
		}
	}

	/**
	 * Does the same for the seat in whoChuPai and fills iChuPai, then sorts that hand so the -1
	 * cards move after the real ones. Any seat other than 0 and 2 uses seat 1's arrays.
	 */
	void SingleNpcCardChuPai() {

		int j = 0;
		int[] card;
		int[] cardA;
		int num;

		if (whoChuPai == 0) {
			card = m_cardNpc1;
			cardA = m_cardNpc1A;
			num = m_cardNum[0];

		} else if (whoChuPai == 2) {
			card = m_cardNpc2;
			cardA = m_cardNpc2A;
			num = m_cardNum[2];

		} else {
			card = m_cardPlayer;
			cardA = m_cardPlayerA;
			num = m_cardNum[1];

		}
		m_landLordRule.m_iCurNum = 0;
		for (int i = 0; i < num; i++) {

			if (cardA[i] == -1) {
				m_landLordRule.m_iCurNum++;
				iChuPai[j] = card[i];
				j++;
			}
		}
		SortArray(card, cardA, num);
	}

	/**
	 * Reads the selection from sprite heights into iPlayerChuPai and iPlayerChuPaiA, classifies it
	 * with TypeDistinction and returns whether it can be played against m_curType. iChuPaiNum
	 * keeps the selected count on success and is zeroed when a classified selection is rejected.
	 */
	boolean CheckChuPaiCard() {
		iChuPaiNum = 0;
		int iStart = 10 - m_cardNum[1]/2;
		// A card counts as selected when it has been raised from y 244 to 234. Slot i maps back to
		// hand index i - iStart because ShowMyCard puts hand index x into slot iStart + x.
		for (int i = iStart; i < iStart + m_cardNum[1]; i++) {
			if (sCardPlayer[i].getY() == 234) {
				iPlayerChuPaiA[iChuPaiNum] = m_cardPlayerA[i - iStart];
				iPlayerChuPai[iChuPaiNum++] = m_cardPlayer[i - iStart];
			}
		}

		boolean bCanChu = false;
		// While the current type is DOUBLEKING, no selection is ever playable.
		if (m_landLordRule.m_curType == CLandLordRule.DOUBLEKING) {

			// This branch leaves iChuPaiNum at the counted selection.
			bCanChu=false;
		}else{
			m_landLordRule.TypeDistinction(iPlayerChuPaiA, 0, iChuPaiNum);
			// An empty selection or one classified as TYPEERROR is rejected.
			if(iChuPaiNum==0||m_landLordRule.m_Type == CLandLordRule.TYPEERROR){
				bCanChu = false;
				iChuPaiNum=0;
			}
			else{
				// A play is accepted in four cases: curType is TYPENULL, the value FirstReady and
				// ReStart reset it to; the type matches with a higher minimum; the selection is
				// DOUBLEKING; or the selection is FOUR against anything other than FOUR.
				if (m_landLordRule.m_curType == CLandLordRule.TYPENULL
						|| (m_landLordRule.m_Type == m_landLordRule.m_curType
								&& m_landLordRule.m_iMin > m_landLordRule.m_iCurMin)
								|| m_landLordRule.m_Type == CLandLordRule.DOUBLEKING
								|| (m_landLordRule.m_Type == CLandLordRule.FOUR&&m_landLordRule.m_curType!=CLandLordRule.FOUR)) {
					bCanChu = true;
				}else{
					bCanChu=false;
					iChuPaiNum=0;
				}
			}
		}
		return bCanChu;
	}

	/**
	 * Clears the play sprites of seat 0 or seat 2; any other value does nothing.
	 */
	void HideChuCard(int player) {
		if (player == 0) {
			for (int i = 0; i < 20; i++)
				sCardNpc1Chu[i].hide();
		} else if (player == 2) {
			for (int i = 0; i < 20; i++)
				sCardNpc2Chu[i].hide();
		}
	}

	/**
	 * Starts a free lead for the player. Pass flags are cleared, curType is set to TYPENULL and the
	 * bounds to -1, so CheckChuPaiCard accepts any recognised play, and the pass button stays
	 * hidden.
	 */
	void FirstReady() {

		ClockStart(1);
		iGuoPai[0] = iGuoPai[1] = iGuoPai[2] = 0;
		m_landLordRule.m_curType = CLandLordRule.TYPENULL;
		m_landLordRule.m_iMax = -1;
		m_landLordRule.m_iMin = -1;
		m_landLordRule.m_iCurNum = 0;
		btGuoPai.hide();
		sChuPai.show();
		if (CheckChuPaiCard()) {
			sChuPai.setFrame(0);
		} else {
			sChuPai.setFrame(1);
		}
		for (int i = 0; i < 20; i++) {
			sCardPlayerChu[i].hide();
		}
		sPass[1].hide();
		sPass[0].hide();
		sPass[2].hide();
		whoChuPai = 1;
	}

	/**
	 * Starts seat 1's turn when a play has to be beaten. The pass button is offered, and both
	 * buttons show only while tuoguan[1] is 0. Seat 1's play sprites from its last turn are
	 * cleared.
	 */
	void Ready() {
		ClockStart(1);
		if (tuoguan[1] == 0) {
			btGuoPai.show();
			sChuPai.show();
			// The play button's frame shows whether the current selection already beats the table.
			if (CheckChuPaiCard()) {
				sChuPai.setFrame(0);
			} else {
				sChuPai.setFrame(1);
			}
		}
		for (int i = 0; i < 20; i++) {
			sCardPlayerChu[i].hide();
		}
		sPass[1].hide();
		whoChuPai = 1;
	}

	/**
	 * Starts the turn of seat 0 or 2: the clock moves to posClock[player], and that seat's pass
	 * sprite and last played cards are cleared.
	 */
	void NpcReady(int player) {

		ClockStart(player);
		sPass[player].hide();
		HideChuCard(player);
		whoChuPai = player;
	}

	/**
	 * Counts one more bomb and shows the count, vibrates when the saved setting is nonzero, and
	 * starts the DrawBomb animation. For seats other than 1 it also speaks a matching line.
	 */
	void ShowZhaDan() {

		zhadan++;
		// The count is drawn as two digits. Example: 12 gives frames 1 and 2.
		sDifen[2].setFrame(zhadan / 10);
		sDifen[3].setFrame(zhadan % 10);
		if (Solnovik.mySaveFile.getData("vibrateEffects", 0) != 0) {
			Solnovik.vibrator.vibrate(120); // 震动
		}
		// DOUBLEKING starts DrawBomb at 100 (frame 2); any other bomb starts at 0.
		if (m_landLordRule.m_curType == CLandLordRule.DOUBLEKING) {
			iTime = 100;

			if (whoChuPai != 1) {
				// Uses huojianlaile for female and huojian otherwise, matching the string list
				// SoundEffect checks for each sex.
				if (cUserData[whoChuPai].sex == Global.female) {
					PlayerTalk(whoChuPai, app.getString(R.string.huojianlaile));
				} else {
					PlayerTalk(whoChuPai, app.getString(R.string.huojian));
				}

			}
		} else {

			iTime = 0;
			if (whoChuPai != 1) {
				PlayerTalk(whoChuPai, app.getString(R.string.zhadan));
			}
		}
		GameApp.sfSfxManager.play(0, 0);
	}

	/**
	 * iTime is the tick counter: -1 is idle, and calls then do nothing. 0 starts frame 0, and 100
	 * starts frame 2 and jumps to tick 1. Each call advances one tick; ticks 2, 5 and 6 scale to
	 * 1.25, and ticks 4 and 8 to 0.8. At tick 10 the first pass switches to frame 1 centred at 104
	 * and restarts at 2, so that frame runs ticks 3 to 10. Its tick 10 hides the sprite and sets
	 * iTime to -1.
	 */
	void DrawBomb() {

		if (iTime == 0) {
			sBomb.setFrame(0);
			sBomb.show();
			sBomb.setCenter(39, 39);
		} else if (iTime == 100) {
			sBomb.setFrame(2);
			sBomb.show();
			sBomb.setCenter(39, 39);
			iTime = 1;
		} else {
			if (iTime == 2)
				sBomb.setScale(1.25, 1.25);
			else if (iTime == 4)
				sBomb.setScale(0.8, 0.8);
			else if (iTime == 6)
				sBomb.setScale(1.25, 1.25);
			else if (iTime == 8)
				sBomb.setScale(0.8, 0.8);
			else if (iTime == 5)
				sBomb.setScale(1.25, 1.25);
			else if (iTime == 10) {
				if (sBomb.getFrameID() == 0 || sBomb.getFrameID() == 2) {
					sBomb.setFrame(1);
					sBomb.setCenter(104, 104);
					iTime = 2;
				} else {
					iTime = -1;
					sBomb.hide();
				}
			}
		}
		if (iTime != -1)
			iTime++;
	}

	/**
	 * Resets per-deal state before dealing. Hand sprites return to the 20-slot layout at y 244,
	 * the profile boards return to their table positions, all 54 backs are shown, and the rule
	 * state is reset to curType TYPENULL.
	 */
	void ReStart() {
		int i;

		for (i = 0; i < 3; i++)
			sPass[i].hide();

		// Clears any raised selection by putting each slot back at y 244 before it is positioned
		// again.
		for (i = 0; i < 20; i++) {
			sCardPlayer[i].setY(244);
			sSelect[i].setY(244);
		}

		if (Solnovik.mySaveFile.getData("vibrateEffects", 0) != 0) {
			Solnovik.vibrator.vibrate(120); // 震动
		}

		for (i = 0; i < 20; i++){
			sCardPlayer[i].SetPos(5+22.263159f*i, 244);
			sSelect[i].SetPos(5+22.263159f*i, 244);
		}
		sTuoGuan.hide();
		iWhoDiZhu = 0;
		iChuPaiNum = 0;
		zhadan = 0;
		whoChuPai = 0;
		curMinPoint = 0;
		m_landLordRule.m_curType = CLandLordRule.TYPENULL;
		m_landLordRule.m_Type = CLandLordRule.TYPENULL;
		m_landLordRule.m_iCurMin = 0;
		m_landLordRule.m_iCurNum = 0;
		winWaitTime = 0;
		iDealTime = 0;
		selectNum = 0;
		sChuPai.setFrame(1);
		for (i = 0; i < 3; i++) {
			baoPai[i] = false;

		}
		for (i = 0; i < 3; i++) {
			show[i] = 0;
			sSpring[i].hide();
			sLevelUp[i].hide();
		}
		for (i = 0; i < 3; i++) {
			sInfoBg[i].setPos(posInfoBg[i][0], posInfoBg[i][1]);
			playerName[i].SetPos(posInfoBg[i][0] + namePosShiftX, posInfoBg[i][1]
					+ namePosShiftY);
			gold[i].SetPos(posInfoBg[i][0] + goldPosShiftX, posInfoBg[i][1]
					+ goldPosShiftY);
			bitmapLevel[i].SetPos(posInfoBg[i][0] + levelBitShiftX, posInfoBg[i][1]
					+ levelBitShiftY);
			sFacePlay[i].setPos(posInfoBg[i][0] + 4, posInfoBg[i][1] - 5);
			sLevelBg[i].setPos(posInfoBg[i][0] + 57, posInfoBg[i][1] + 29);
			sLevelNum[i][0].setPos(posInfoBg[i][0] + levelPosShiftX,
					posInfoBg[i][1] + levelPosShiftY);
			sLevelNum[i][1].setPos(posInfoBg[i][0] + levelPosShiftX + 5,
					posInfoBg[i][1] + levelPosShiftY);
		}
		for (i = 0; i < 54; i++)
			sCardBack[i].show();
		for (i = 0; i < 3; i++) {
			sWin[i].hide();
			sAdd[i].hide();
		}
		sExit[0].hide();
		sExit[1].hide();
		sDizhuFace.hide();
		for (i = 0; i < 3; i++)
			for (int j = 0; j < 6; j++)
				sWinNum[i][j].hide();
		sDifen[1].setFrame(0);
		sDifen[2].setFrame(0);
		sDifen[3].setFrame(0);
		sTuoGuan.setFrame(0);
		tuoguan[1] = 0;
		processGold.SetVisible(false);
		processGold1[0].SetVisible(false);
		processGold1[1].SetVisible(false);
		processGold1[2].SetVisible(false);
	}

	/**
	 * Plays the cards already in iChuPai for whoChuPai (0 or 2), announces bombs and straights,
	 * hands the turn on and clears all pass flags. Turns run 0, 1, 2: after seat 0 plays, seat 1
	 * gets Ready, and after seat 2 plays, seat 0 gets NpcReady.
	 */
	void NpcChuPai() {
		if (m_landLordRule.m_curType == CLandLordRule.FOUR || m_landLordRule.m_curType == CLandLordRule.DOUBLEKING) {
			ShowZhaDan();
		} else if (m_landLordRule.m_curType >= CLandLordRule.LIST5
				&& m_landLordRule.m_curType <= CLandLordRule.LIST12) {

			PlayerTalk(whoChuPai, app.getString(R.string.shunzi)); 
		}

		int chupai = 0;

		if (whoChuPai == 0) {

			ChuPai(0);
			show[0]++;
			// A seat with no cards left gets no next turn here; the clock is hidden instead.
			if (m_cardNum[whoChuPai] > 0)
				Ready();
			else
				ClockHide();
		} else if (whoChuPai == 2) {

			chupai = 2;
			ChuPai(2);
			show[2]++;
			if (m_cardNum[whoChuPai] > 0)
				NpcReady(0);
			else
				ClockHide();
		}
		GameApp.sfSfxManager.play(2, 0);
		// Each seat announces having 1, 2 or 3 cards left at most once per deal, and ReStart
		// clears baoPai. chupai stays 0 unless seat 2 played.
		if (!baoPai[chupai]) {
			if (m_cardNum[chupai] == 1) {
				PlayerTalk(chupai, app.getString(R.string.baodan));
				baoPai[chupai] = true;
			} else if (m_cardNum[chupai] == 2) {
				PlayerTalk(chupai, app.getString(R.string.baoshuang));
				baoPai[chupai] = true;
			} else if (m_cardNum[chupai] == 3) {
				PlayerTalk(chupai, app.getString(R.string.baosanzhang));
				baoPai[chupai] = true;
			}
		}
		ResetGuoPai();
	}

	void ResetGuoPai() {

		iGuoPai[0] = iGuoPai[1] = iGuoPai[2] = 0;
	}

	/**
	 * Handles a pass by whoChuPai. If seat 0 passes and seat 2 has also passed since the last
	 * play, seat 1 leads freely through FirstReady; otherwise seat 1 must beat the table through
	 * Ready. If seat 2 passes after seat 1 has passed, the rule state is reset before seat 0's
	 * turn.
	 */
	void NpcPass() {
		HideChuCard(whoChuPai);
		GuoPai();

		if (whoChuPai == 0) {
			if (iGuoPai[2] == 1)
				FirstReady();
			else
				Ready();
		} else if (whoChuPai == 2) {
			if (iGuoPai[1] == 1)
				TuoGuanFirstReady();
			NpcReady(0);
		}
	}

	/**
	 * Moves the clock to posClock[pos] for pos 0 to 3, with the digits 7 and 16 pixels right of it
	 * and 15 pixels down; any other pos keeps the previous position. The digits reset to 00, the
	 * clock is shown and lastTime is stamped.
	 */
	void ClockStart(int pos) {

		if (pos == 0) {
			sClock.setPos(posClock[0][0], posClock[0][1]);
			sClockNum[0].setPos(posClock[0][0] + 7, posClock[0][1] + 15);
			sClockNum[1].setPos(posClock[0][0] + 16, posClock[0][1] + 15);
		} else if (pos == 1) {
			sClock.setPos(posClock[1][0], posClock[1][1]);
			sClockNum[0].setPos(posClock[1][0] + 7, posClock[1][1] + 15);
			sClockNum[1].setPos(posClock[1][0] + 16, posClock[1][1] + 15);
		} else if (pos == 2) {
			sClock.setPos(posClock[2][0], posClock[2][1]);
			sClockNum[0].setPos(posClock[2][0] + 7, posClock[2][1] + 15);
			sClockNum[1].setPos(posClock[2][0] + 16, posClock[2][1] + 15);
		} else if (pos == 3) {
			sClock.setPos(posClock[3][0], posClock[3][1]);
			sClockNum[0].setPos(posClock[3][0] + 7, posClock[3][1] + 15);
			sClockNum[1].setPos(posClock[3][0] + 16, posClock[3][1] + 15);
		}
		sClockNum[0].setFrame(0);
		sClockNum[1].setFrame(0);
		ClockShow();
		lastTime = System.currentTimeMillis();
	}

	/**
	 * Shows and returns the whole seconds since ClockStart. A hidden clock returns 0 without
	 * drawing.
	 */
	int ClockRun() {
		if (sClock.isVisible()) {
			int time;
			long curTime = System.currentTimeMillis();
			time = (int) ((curTime - lastTime) / 1000);
			// Past 99 seconds the tens digit shows 0 while the return value keeps counting.
			// Example: 125 seconds shows 05 and returns 125.
			if (time >= 100)
				sClockNum[0].setFrame(0);
			else
				sClockNum[0].setFrame(time / 10);
			sClockNum[1].setFrame(time % 10);
			return time;
		}
		return 0;
	}

	/**
	 * Counts down from downTime instead and never goes below 0. Example: downTime 15 after 7
	 * seconds shows 08 and returns 8.
	 */
	int ClockRun(int downTime) {
		if (sClock.isVisible()) {
			int time;
			long curTime = System.currentTimeMillis();
			time = (int) ((curTime - lastTime) / 1000);
			time = downTime - time;
			if (time < 0)
				time = 0;
			if (time >= 100) {
				sClockNum[0].setFrame(0);
			} else {
				sClockNum[0].setFrame(time / 10);
			}
			sClockNum[1].setFrame(time % 10);
			return time;
		}
		return 0;
	}

	void ClockHide() {
		sClock.hide();
		sClockNum[0].hide();
		sClockNum[1].hide();
	}

	void ClockShow() {
		sClock.show();
		sClockNum[0].show();
		sClockNum[1].show();
	}

	void HideNpcCard() {
		for (int i = 0; i < 20; i++) {
			sCardNpc1[i].hide();
			sCardNpc2[i].hide();
		}
	}

	/**
	 * Fills the strengths of the first num cards with the mapping AddCard uses. Example: card 27
	 * gives 1, 52 gives 13 and 53 gives 14.
	 */
	void TransCard(int[] card, int[] cardA, int num) {

		for (int i = 0; i < num; i++) {
			if (card[i] == 53)
				cardA[i] = 14;
			else if (card[i] == 52)
				cardA[i] = 13;
			else
				cardA[i] = card[i] % 13;
		}
	}

	/**
	 * Returns 0 for iWhoDiZhu's own seat, 2 for the seat one index below it (seat 2 when iWhoDiZhu
	 * is 0), and 1 for the remaining seat. Example: with iWhoDiZhu 1, side 0 gives 2 and side 2
	 * gives 1.
	 */
	int whichSide(int side) {

		if (side == iWhoDiZhu)
			return 0;
		if ((iWhoDiZhu - side) == 1 || (iWhoDiZhu == 0 && side == 2))
			return 2;
		return 1;
	}

	/**
	 * Resets the rule state and pass flags the way FirstReady does, but leaves the clock, the
	 * buttons and whoChuPai alone.
	 */
	void TuoGuanFirstReady() {

		iGuoPai[0] = iGuoPai[1] = iGuoPai[2] = 0;
		m_landLordRule.m_curType = CLandLordRule.TYPENULL;
		m_landLordRule.m_iMax = -1;
		m_landLordRule.m_iMin = -1;
		m_landLordRule.m_iCurNum = 0;
		sPass[1].hide();
		sPass[0].hide();
		sPass[2].hide();
	}

	/**
	 * Sets bSpring from the show counts. It is 1 when neither other seat played at all, else 0
	 * when iWhoDiZhu's seat played fewer than two times, else -1. Example: show counts 5, 0, 0
	 * with iWhoDiZhu 0 give 1.
	 */
	void IsSpring() {

		int landlordShow, other1, other2;
		if (iWhoDiZhu == 0) {
			landlordShow = show[0];
			other1 = show[1];
			other2 = show[2];
		} else if (iWhoDiZhu == 1) {
			landlordShow = show[1];
			other1 = show[0];
			other2 = show[2];
		} else {
			landlordShow = show[2];
			other1 = show[0];
			other2 = show[1];
		}

		if ((other1 < 1) && (other2 < 1)) { // 春天

			bSpring = 1;
		} else if (landlordShow < 2)
			// 反春，庄家只出了一次牌
			bSpring = 0;
		else
			bSpring = -1;
	}

	// 菜单跳转
	boolean MoveToLayer2() {

		// Tries the buttons in the order play, cancel, pass and takes the first that can hold the
		// cursor; false means none can.
		if (MoveToChuPai())
			return true;
		if (MoveToCancel())
			return true;
		if (MoveToGuoPai())
			return true;
		return false;
	}

	// mouse move
	void MoveToLayer3() {
		// Always targets slot 10, which lies inside the hand range 10 - n/2 to 10 - n/2 + n - 1
		// for any hand of at least one card.
		if (doingSelect == false) {
			doingSelect = true;
			posMouse[0] = 3;
			selectCard = 10;
			posMouse[1] = selectCard;
			sSelectButton.hide();
			sSelect[selectCard].show();
			doingSelect = false;
		}
	}

	/**
	 * dir 0 moves to the next reachable button on the left (play, cancel and pass sit at x 174,
	 * 257 and 343) and wraps from play to pass. dir 1 moves right and wraps from pass to play.
	 * Hidden or disabled buttons are skipped, and if neither other button can take the cursor it
	 * stays where it is.
	 */
	void MoveInLayer2(int dir) {
		if (dir == 0) {
			if (posMouse[1] == 1) {
				if (!MoveToGuoPai())
					MoveToCancel();
			} else if (posMouse[1] == 2) {
				if (!MoveToChuPai())
					MoveToGuoPai();
			} else if (posMouse[1] == 3) {
				if (!MoveToCancel())
					MoveToChuPai();
			}
		} else {
			if (posMouse[1] == 1) {
				if (!MoveToCancel())
					MoveToGuoPai();
			} else if (posMouse[1] == 2) {
				if (!MoveToGuoPai())
					MoveToChuPai();
			} else if (posMouse[1] == 3) {
				if (!MoveToChuPai())
					MoveToCancel();
			}
		}
	}

	/**
	 * Each MoveTo method works only when its button can take the cursor: it then sets posMouse to
	 * layer 2 with the button's number and moves the cursor to the matching posSelectButton row.
	 */
	boolean MoveToGuoPai() {
		if (btGuoPai.isVisible()) {
			posMouse[0] = 2;
			posMouse[1] = 3;
			sSelectButton.show();
			sSelectButton.setPos(posSelectButton[2][0], posSelectButton[2][1]);
			return true;
		}
		return false;
	}

	boolean MoveToCancel() {
		if (sCancel.isVisible()) {
			posMouse[0] = 2;
			posMouse[1] = 2;
			sSelectButton.show();
			sSelectButton.setPos(posSelectButton[1][0], posSelectButton[1][1]);
			return true;
		}
		return false;
	}

	boolean MoveToChuPai() {
		// The play button counts only while it is enabled, at frame 0.
		if (sChuPai.isVisible() && sChuPai.getFrameID() == 0) {
			posMouse[0] = 2;
			posMouse[1] = 1;
			sSelectButton.show();
			sSelectButton.setPos(posSelectButton[0][0], posSelectButton[0][1]);
			return true;
		}
		return false;
	}

	/**
	 * Lowers every raised slot in the hand range by 10, back to 244, clears selectNum and disables
	 * the play button. The cursor is hidden if it was on the cancel button this method hides.
	 */
	void TouchCancel() {
		GameApp.sfSfxManager.play(6, 0);
		int iStart = 10 - m_cardNum[1]/2;
		for (int i = iStart; i < iStart + m_cardNum[1]; i++) {
			if (sCardPlayer[i].getY() == 234) {
				selectNum=0;
				sCardPlayer[i].setAddY(+10);
				sSelect[i].setAddY(10);
			}
		}
		sChuPai.setFrame(1);
		sCancel.hide();
		if(posMouse[1]==2&&posMouse[0]==2) sSelectButton.hide();
	}

	/**
	 * sTuoGuan's frame doubles as the state: frame 1 means tuoguan[1] is on. Turning it off brings
	 * back the play and pass buttons only during seat 1's turn; turning it on hides them.
	 */
	void TouchTuoGuan() {
		if (sTuoGuan.getFrameID() == 1) {
			GameApp.sfSfxManager.play(29, 0);
			if (whoChuPai == 1) {
				sChuPai.show();
				btGuoPai.show();
			}
			sTuoGuan.setFrame(0);
			tuoguan[1] = 0;
		} else {
			sChuPai.hide();
			btGuoPai.hide();
			sTuoGuan.setFrame(1);
			tuoguan[1] = 1;
		}
	}

	/**
	 * Afterwards this Card holds nulls and released pictures and cannot be used again.
	 * Global.state becomes NULL.
	 */
	void ReleasePublicCard() {
		// Hides all three talk views and clears Talk.wordLog before the fields are dropped.
		for(int i=0;i<3;i++){
			app.textPlayer[i].setVisibility(View.GONE);
		}
		Talk.wordLog="";
		for(int i=0;i<3;i++){
			// An interrupted WaitHideTalk returns without posting a hide.
			if(waitHideTalk[i]!=null&&waitHideTalk[i].isAlive()){
				waitHideTalk[i].interrupt();
			}
			waitHideTalk[i]=null;
		}
		Global.state=Global.NULL;
		m_cardThree = null;
		m_cardPlayer = null;
		m_cardPlayerA = null;
		m_cardNpc1 = null;
		m_cardNpc2 = null;
		m_cardNpc1A = null;
		m_cardNpc2A = null;
		iChuPaiA = null;
		iChuPai = null;
		iPlayerChuPaiA = null;
		iPlayerChuPai = null;
		m_cardNum = null;
		sCardPlayerChu = null;
		sCardNpc1Chu = null; // 左边玩家出牌
		sCardNpc2Chu = null; // 右边玩家出牌
		curMinPoint = 0; // 最小叫分
		sWin = null; // 输赢结果
		sExit = null; // 继续或退出
		sAdd = null; // 加金币
		iGuoPai = null; // 标志谁过牌了
		sInfoBg = null; // 个人资料旁边的背景
		playerName = null; // 玩家名字
		processGold = null;
		processGold1[0] = processGold1[1] = processGold1[2] = null;
		gold = null; // 玩家拥有的金币数
		bitmapLevel = null; 
		sDifen = null; // 显示底分和炸弹数
		sWinNum = null; // 输赢多少
		sLevelNum = null; // 等级数
		sClockNum = null; // 时钟的数字
		sayStartTime = null;
		for(int i=0;i<3;i++){
			cUserData[i]=null;
		}
		cUserData = null; // 牌手资料数组
		tuoguan = null; // 标志谁是托管状态
		dealCardNum = null;
		sLevelBg = null; // 等级图片
		sSelect = null; // 选牌
		sLevelUp = null; // 升级
		sSpring = null; // 春天图片
		show = null;
		cardCenter = null;
		cardRight = null;
		cardLeft = null;
		posMouse = null;
		
		m_collideMg = null; // 碰撞检测
		m_landLordRule = null; // 规则
		for(int i=0;i<3;i++){
			this.sPass[i]=null;
		}
		this.sPass=null;
		
		picNum2.ReleasePic();
		picNum3.ReleasePic();
		picCardBack.ReleasePic();
		picOption.ReleasePic();
		picTuoGuan.ReleasePic();
		for(int i=0;i<4;i++){
			picCallPoint[i].ReleasePic();
		}
		picSelect.ReleasePic();
		picCardBig.ReleasePic();
		picCallPointMotion.ReleasePic();
		picChuPai.ReleasePic();
		picGuoPai.ReleasePic();
		picCancel.ReleasePic();
		picBomb.ReleasePic();
		picSelectButton.ReleasePic();
		picDizhuFace.ReleasePic();
		picClock.ReleasePic();
		picFacePlay.ReleasePic();
		picInfoBg.ReleasePic();
		picDifen.ReleasePic();
		picWin.ReleasePic();
		picAdd.ReleasePic();
		picExit.ReleasePic();
		picPass.ReleasePic();
		
		System.gc();
		System.gc();
		System.gc();
		System.gc();
		
	}

	public void ReleaseCard() {

	}

	// 炸弹等动画
	int iTime = -1;
	final int iRandStartTime = 1;
	final int iTuoguanRandStartTime = 3;
	int iRandTime = 0;

	Sprite[] sCardBack; // 发牌时牌背面
	Sprite sTuoGuan; // 托管
	Sprite sChuPai; // 出牌按钮
	Sprite btGuoPai; // 过牌按钮
	drawable picGuoPai;
	Sprite sCancel; // 取消按钮
	Sprite sCallPointMotion; // 叫地主等动画
	Sprite sBomb; // 炸弹动画
	Sprite sDizhuFace; // 庄家图标
	drawable picNum2;
	drawable picNum3;
	drawable picDifen;
	Sprite sSelectButton;
	Sprite sOption;

	drawable picCardBack;
	drawable picTuoGuan;
	drawable picCallPoint[];
	Sprite btCallPoint[];
	drawable picSelectButton;
	/**
	 * Number of raised cards. Key 5 in MouseMove changes it, and TouchCancel and ReStart set it to
	 * 0.
	 */
	int selectNum = 0;
	boolean doingSelect = false;
	drawable picBomb;
	drawable picDizhuFace;
	drawable picClock;

	Sprite[] sClockNum; // 时钟的数字
	Word[] playerName; // 玩家的名字
	Word[] gold; // 玩家拥有的金币数
	Word[] processGold1; // 个人应付的手续费
	Word processGold; // 手续费
	drawable picNum1;
	CBitmap[] bitmapLevel; // 玩家的等级
	Sprite[] sFacePlay; // 玩家人物图片
	Sprite[] sLevelBg; // 玩家等级图片
	Sprite[] sDifen; // 显示底分和炸弹数
	boolean[] baoPai = new boolean[3];
	// 胜利动画

	Sprite[] sWin; // 输赢结果
	Sprite[] sAdd; // 加号标志
	Sprite[] sExit; // 继续或退出
	Sprite[][] sWinNum; // 输赢多少
	Sprite[] sLevelUp;
	Sprite[] sSpring;
	Sprite sWinEnd; // 胜利文字显示
	int[] show; // 标志谁出过几次牌

	// 资料
	int[] tuoguan; // 标志谁是托管状态
	int[] dealCardNum; // 每个玩家已经发了多少张牌
	Sprite[] sInfoBg; // 个人资料旁边的背景
	Sprite[] sLevelNum[]; // 等级数
	drawable picOption;
	// 牌
	int iChuPaiNum = 0; // 即将要出的牌的数　
	Sprite[] sSelect; // 选牌框

	int bSpring = -1; // 标志是否春天,春天是1；反春是0，没有春天是-1
	long[] sayStartTime;
	// 定义位置变量

	int namePosShiftX = 47;
	/**
	 * Offsets of the name, gold and level parts from a profile board's corner. ReStart applies
	 * them to posInfoBg and InitWin to the settlement column, so all parts of a board move
	 * together.
	 */
	int namePosShiftY = 10;
	int goldPosShiftX = 47;
	int goldPosShiftY = 24;
	int levelPosShiftX = 47;
	int levelPosShiftY = 27;
	int levelBitShiftX = 58;
	int levelBitShiftY = 30; // 显示等级的条条

	/**
	 * Cards dealt so far, 0 to 51; RunDealCard advances it and ReStart resets it.
	 */
	int iDealTime = 0;

	int[][] posDialog = { { 1, 20 }, { 345, 31 }, { 69, 64 }, { 380, 34 } };
	/**
	 * ShowDizhuFace picks a row by seat modulo 3.
	 */
	int[][] posDizhuFace = { { 115, 3 }, { 115, 192 }, { 320, 3 } };
	int[] posYFacePlay = { 139, 188, 235 };
	/**
	 * Indexed by iWhoDiZhu: each y sits a few pixels below that seat's settlement row in InitWin
	 * (230, 133 and 183).
	 */
	int[] posDizhuFaceWin = { 235, 139, 188 };
	/**
	 * Rows 0 to 3 for ClockStart; Ready uses row 1 and NpcReady uses the seat's own row.
	 */
	int[][] posClock = { { 7, 90 }, { 219, 153 }, { 438, 90 }, { 350, 278 } };
	final byte posYmodifys = 12;
	/**
	 * Table position of each seat's profile board, used by InitDealCard and ReStart.
	 */
	int[][] posInfoBg = { { -2, 2 }, { -2, 189 }, { 364, 2 } };
	int[][] posPicFace = { { 1, 20 }, { 313, 20 }, { 0, 579 } };

	int[] apPass = { R.drawable.pass, R.drawable.pass_f };
	drawable picPass;
	Sprite[] sPass;

	int curMinPoint = 0; // 叫分最小的

	/**
	 * Hand slot under the key cursor; MoveToLayer3 sets it to 10.
	 */
	int selectCard; // 选中的牌

	CollideManager m_collideMg; // 碰撞检测的变量
	CLandLordRule m_landLordRule; // 用作判断是否正确，并排序用

	/**
	 * One pending hide thread per seat: PlayerTalk replaces it and ReleasePublicCard interrupts
	 * it.
	 */
	WaitHideTalk[] waitHideTalk = new WaitHideTalk[3];

	private final Handler mHandler = new Handler(); // 全局的Handler变量

	/**
	 * Each Runnable hides one seat's talk view, and WaitHideTalk posts the one that matches its
	 * pos.
	 */
	private Runnable HideLeftTalk = new Runnable() {
		public void run() {
			app.textPlayer[0].setVisibility(View.GONE);
			Log.i("hide", "gone" + 0);
		}
	};
	private Runnable HideRightTalk = new Runnable() {
		public void run() {
			app.textPlayer[2].setVisibility(View.GONE);
			Log.i("hide", "gone" + 2);
		}
	};
	private Runnable HideSelfTalk = new Runnable() {
		public void run() {
			Log.i("hide", "gone" + 1);
			app.textPlayer[1].setVisibility(View.GONE);
		}
	};

	// 五秒后隐藏对话
	class WaitHideTalk extends Thread {
		/**
		 * Seat whose view this thread hides; PlayerTalk sets it before start.
		 */
		int pos;

		/**
		 * The hide is posted through mHandler, created with this Card, so the view changes on that
		 * thread and not on the sleeping one. An interrupted sleep posts nothing: a newer text
		 * took the view.
		 */
		public void run() {
			try {
				sleep(5000);
			} catch (InterruptedException e) {
				e.printStackTrace();
				return;
			}

			Log.i("pos", pos + "");
			if (pos == 0)
				mHandler.post(HideLeftTalk);
			else if (pos == 1)
				mHandler.post(HideSelfTalk);
			else if (pos == 2)
				mHandler.post(HideRightTalk);
		}
	}

	/**
	 * Shows s in the talk view of seat pos modulo 3, restarts that seat's five-second hide timer,
	 * then plays the matching voice through SoundEffect.
	 */
	void PlayerTalk(int pos, String s) {
		Log.i("pos Card", pos+"");
		int seat = pos % 3;
		Log.i("talk", seat + s);
		app.textPlayer[seat].setVisibility(View.VISIBLE);
		// Texts of 11 characters or more are left-aligned, and shorter ones are centred.
		if (s.length() >= 11) {
			app.textPlayer[seat].setGravity(Gravity.LEFT);
		} else
			app.textPlayer[seat].setGravity(Gravity.CENTER);
		app.textPlayer[seat].setText(s);
		Log.i("talk bar", "visibility");
		// An older timer that is still sleeping is interrupted, so only the newest one hides the
		// view.
		if (waitHideTalk[seat] != null && waitHideTalk[seat].isAlive())
			waitHideTalk[seat].interrupt();
		waitHideTalk[seat] = new WaitHideTalk();
		waitHideTalk[seat].pos = seat;
		waitHideTalk[seat].start();

		SoundEffect(seat, s);
	}

	/**
	 * Matches the exact text of the string resources, so callers must pass those resource strings;
	 * unmatched text plays nothing. Male and the other value use separate channel sets.
	 */
	void SoundEffect(int who, String str) {
		int soundChannel = -1;
		if (cUserData[who].sex == Global.male) {
			if (str.equals(app.getString(R.string.yifen))) {
				soundChannel = 22;
			} else if (str.equals(app.getString(R.string.liangfen))) {
				soundChannel = 23;
			} else if (str.equals(app.getString(R.string.sanfen))) {
				soundChannel = 24;
			} else if (str.equals(app.getString(R.string.bujiao))) {
				soundChannel = 21;
			} else if (str.equals(app.getString(R.string.buyao))) {
				soundChannel = 12;
			} else if (str.equals(app.getString(R.string.huojian))) {
				soundChannel = 13;
			} else if (str.equals(app.getString(R.string.zhadan))) {
				soundChannel = 7;
			} else if (str.equals(app.getString(R.string.shunzi))) {
				soundChannel = 11;
			} else if (str.equals(app.getString(R.string.baodan))) {
				soundChannel = 8;
			} else if (str.equals(app.getString(R.string.baoshuang))) {
				soundChannel = 10;
			} else if (str.equals(app.getString(R.string.baosanzhang))) {
				soundChannel = 9;
			}
		} else {
			if (str.equals(app.getString(R.string.yifen))) {
				soundChannel = 26;
			} else if (str.equals(app.getString(R.string.liangfen))) {
				soundChannel = 27;
			} else if (str.equals(app.getString(R.string.sanfen))) {
				soundChannel = 28;
			} else if (str.equals(app.getString(R.string.bujiao))) {
				soundChannel = 25;
			} else if (str.equals(app.getString(R.string.buyao))) {
				soundChannel = 19;
			} else if (str.equals(app.getString(R.string.huojianlaile))) {
				soundChannel = 20;
			} else if (str.equals(app.getString(R.string.zhadan))) {
				soundChannel = 14;
			} else if (str.equals(app.getString(R.string.shunzi))) {
				soundChannel = 18;
			} else if (str.equals(app.getString(R.string.baodan))) {
				soundChannel = 15;
			} else if (str.equals(app.getString(R.string.baoshuang))) {
				soundChannel = 17;
			} else if (str.equals(app.getString(R.string.baosanzhang))) {
				soundChannel = 16;
			}
		}
		if (soundChannel != -1)
			GameApp.sfSfxManager.play(soundChannel, 0);
	}

	UserData[] cUserData;
	int whoChuPai = 0; // 谁该出牌
	// 牌的结构
	CardType cardCenter;
	CardType cardRight;
	CardType cardLeft;
	int winWaitTime = 0; // 玩家结算等待时间
	int[] posMouse;

	Solnovik app;

	int iWaitTime = 0;

	boolean bShowLeftCard = false;
	boolean bReadyTime = true;

	Context m_context; // 上下文的实例

	int iGuoPai[];

	Sprite sGameBg, sGameScene, sNpcCard[][];

	int zhadan = 0;

	drawable picCallPointMotion;
	drawable picChuPai;
	drawable picLevelUp;
	drawable picSpring;
	drawable picFadeBg;
	drawable picFacePlay;
	drawable picInfoBg;
	drawable[] picUserInfo = new drawable[3];

	// 电脑玩家的昵称及对应性别
	String[] nickName = { "\u7231\u5df2\u968f\u98ce\u6563", "\u6797\u5cf0",
			"\u957f\u4e0d\u5927\u7684\u5b64\u5355", "\u72e0\u72e0\u7684\u62bd\u70df", "\u53d1\u54e5",
			"\u548c\u5c1a\u6d17\u5934\u7528\u98d8\u67d4", "\u4e0b\u4e00\u7ad9.\u5929\u56fd", "\u56e7\u54e5",
			"\u562c\u5a84\u3005\u5572\u773c\u6dda", "\u5927\u5a76\u4e5f\u75af\u72c2",
			"\u7231\u54edd\u0113\u5c0f\u9b54\u5973", "\u901d\u6c34\u65e0\u75d5", "~\u6d6a\u6f2b\u2606\u6a31\u82b1~",
			"\u5c31\u7231\u6597\u5730\u4e3b", "\u5982\u82b1\u4f3c\u68a6", "\u56e7\u59b9",
			"\u94a2\u4e1d\u82f1\u96c4", "JACK", "\u75af\u72c2\u9053\u5947", "GT*MAN" };
	/**
	 * Parallel to nickName: InitDealCard uses the same random index for both, and SoundEffect
	 * compares the copied value with Global.male.
	 */
	int[] sex = { 1, 1, 1, 1, 1, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1 };

	/**
	 * Frame d is digit d, so setFrame(n % 10) draws the units digit.
	 */
	int[] apNum2={R.drawable.num_0,R.drawable.num_1,R.drawable.num_2,R.drawable.num_3,R.drawable.num_4,R.drawable.num_5,R.drawable.num_6,R.drawable.num_7,R.drawable.num_8,R.drawable.num_9};
	int[] apNum3={R.drawable.end_num_01,R.drawable.end_num_02,R.drawable.end_num_03,R.drawable.end_num_04,R.drawable.end_num_05,R.drawable.end_num_06,R.drawable.end_num_07,R.drawable.end_num_08,R.drawable.end_num_09,R.drawable.end_num_10};
	int[] apSelectButton={R.drawable.xbut};
	/**
	 * Cursor positions: row 0 is the play button, 1 cancel, 2 pass and 3 the sTuoGuan button, and
	 * each row matches that sprite's position in InitDealCard.
	 */
	int[][] posSelectButton={{174,192},{257,192},{343,192},{400,154}};
	int[] apWin={R.drawable.end_rs01,R.drawable.end_rs02};
	int[] apWin_f={R.drawable.end_rs01_f,R.drawable.end_rs02_f};
	int[] apExit={R.drawable.end_bt_jixu01,R.drawable.end_bt_tuichu01};
	int[] apExit_f={R.drawable.end_bt_jixu01_f,R.drawable.end_bt_tuichu01_f};
	int[] apAdd ={R.drawable.end_num_11,R.drawable.end_num_12};
	int[] apWinEnd ={R.drawable.win_end,R.drawable.lose_end};
	int[] apWinEnd_f ={R.drawable.win_end_f,R.drawable.lose_end_f};
	int[] apLevelUp={R.drawable.levelup};
	int[] apLevelUp_f={R.drawable.levelup_f};
	int[] apSpring={R.drawable.spring};
	int[] apClock ={R.drawable.clock};
	int[] apBomb ={R.drawable.bomb,R.drawable.light_d,R.drawable.rocket};
	int[] apTuoGuan={R.drawable.tuoguan,R.drawable.nottuoguan};
	int[] apOption={R.drawable.bt_xuanxiang01,R.drawable.bt_xuanxiang01_f};
	int[] apCancel={R.drawable.bt_cancle01};
	int[] apCallPointMotion ={R.drawable.callpoint01,R.drawable.callpoint02};
	int[] apCallPointMotion_f ={R.drawable.callpoint01_f,R.drawable.callpoint02_f};
	int[] apSelect={R.drawable.mask};
	int[] apCardSmall={R.drawable.s0059};
	int[][] apCallPoint={{R.drawable.bt_jiaofen01},{R.drawable.bt_jiaofen03},{R.drawable.bt_jiaofen05},{R.drawable.bt_jiaofen07}};
	int[] apChuPai ={R.drawable.bt_chupai01,R.drawable.bt_chupai03};
	int[] apGuoPai ={R.drawable.bt_guopai01};
	int[] apDizhuFace={R.drawable.dz};
	int[] apInfoBg={R.drawable.word_pad03};
	int[] apDifen={R.drawable.hint_ui,R.drawable.hint_ui_f};
	/**
	 * 54 frames indexed by card number, so setFrame(card) draws that card.
	 */
	int[] apCardBig={R.drawable.s0002,R.drawable.s0003,R.drawable.s0004,R.drawable.s0005,R.drawable.s0006,
			R.drawable.s0007,R.drawable.s0008,R.drawable.s0009,R.drawable.s0010,R.drawable.s0011,
			R.drawable.s0012,R.drawable.s0013,R.drawable.s0001,R.drawable.s0016,R.drawable.s0017,
			R.drawable.s0018,R.drawable.s0019,R.drawable.s0020,R.drawable.s0021,R.drawable.s0022,
			R.drawable.s0023,R.drawable.s0024,R.drawable.s0025,R.drawable.s0026,R.drawable.s0027,
			R.drawable.s0015,R.drawable.s0030,R.drawable.s0031,R.drawable.s0032,R.drawable.s0033,
			R.drawable.s0034,R.drawable.s0035,R.drawable.s0036,R.drawable.s0037,R.drawable.s0038,
			R.drawable.s0039,R.drawable.s0040,R.drawable.s0041,R.drawable.s0029,R.drawable.s0044,
			R.drawable.s0045,R.drawable.s0046,R.drawable.s0047,R.drawable.s0048,R.drawable.s0049,
			R.drawable.s0050,R.drawable.s0051,R.drawable.s0052,R.drawable.s0053,R.drawable.s0054,
			R.drawable.s0055,R.drawable.s0043,R.drawable.s0057,R.drawable.s0056};
	int[] apCardBack={R.drawable.s0058};

	drawable picAdd;
	drawable picCancel;
	drawable picSelect;
	drawable picCardBig;
	drawable picCardSmall;
	drawable picWin;
	drawable picWinEnd;
	drawable picExit;
	Sprite sClock;

	int[][] apCopyRight = { { 0, 0, 0 } }; // 不做特殊变换
	int[][] aaInfoBg = { { 0, 2, 0 } };
	int[][] aACopyRight = { { 0, 0, 0 } }; // 不做特殊变换
	int[][] aAChuPai = { { 0, 1, 0 } };
}
