/*
 * Classifies plays and picks moves for a card game between this hand and two neighbouring hands,
 * right and left, with card values 0 to 14. TypeDistinction labels a set of cards with one of the
 * type constants and its top and bottom value. TuoGuan picks this hand's move: it leads when
 * m_curType is TYPENULL, and otherwise answers the type, range and count kept in m_curType,
 * m_iCurMin, m_iCurMax and m_iCurNum. Both first turn a hand into a frequency table with
 * InitFreqTable, where row k lists the values held exactly k times, highest first. The move
 * helpers gather candidate values into cardArray, search them for runs with bList and bList2, and
 * strike played cards to -1 in the working copy cardCenter through the two SendCard forms, with
 * Bomb as the common fallback.
 */
package solnovik.jalratec.play;

public class CLandLordRule
{
	public static final int DOUBLE = 0;
	public static final int DOUBLE3 = 1;
	public static final int DOUBLE4 = 2;
	public static final int DOUBLE5 = 3;
	public static final int DOUBLE6 = 4;
	public static final int DOUBLE7 = 5;
	public static final int DOUBLE8 = 6;
	public static final int DOUBLE9 = 7;
	public static final int DOUBLE10 = 8;
	public static final int TRIPLE = 9;
	public static final int TRIPLE2 = 10;
	public static final int TRIPLE3 = 11;
	public static final int TRIPLE4 = 12;
	public static final int TRIPLE5 = 13;
	public static final int TRIPLE6 = 14;
	public static final int TRIPLESINGLE1 = 15;
	public static final int TRIPLEDOUBLE1 = 16;
	public static final int TRIPLE2SINGLE2 = 17;
	public static final int TRIPLE2DOUBLE2 = 18;
	public static final int TRIPLE3SINGLE3 = 19;
	public static final int TRIPLE3DOUBLE3 = 20;
	public static final int TRIPLE4SINGLE4 = 21;
	public static final int TRIPLE4DOUBLE4 = 22;
	public static final int TRIPLE5SINGLE5 = 23;
	public static final int FOUR = 24;
	public static final int FOURSINGLE2 = 25;
	public static final int FOURDOUBLE2 = 26;
	public static final int LIST5 = 27;
	public static final int LIST6 = 28;
	public static final int LIST7 = 29;
	public static final int LIST8 = 30;
	public static final int LIST9 = 31;
	public static final int LIST10 = 32;
	public static final int LIST11 = 33;
	public static final int LIST12 = 34;
	public static final int DOUBLEKING = 35;
	public static final int TYPEERROR = 36;
	public static final int TYPENULL = 37;
	public static final int SINGLE = 38;

	/**
	 * cardLeft and cardRight are the neighbouring hands passed to TuoGuan. cardCenter is a 20-slot
	 * working copy of this hand in which played cards become -1.
	 */
	CardType cardLeft;
	CardType cardRight;
	CardType cardCenter;
	/**
	 * These keep TuoGuan's guoPai and side for Bomb, CalcMaxType, CalcSingle, bList and
	 * SendDoubleCard to read.
	 */
	int iGuoPai;
	int iSide;
	/**
	 * In each frequency table, column 0 of row k counts the values held exactly k times, and
	 * columns 1 on list those values high to low, padded with -1. Row 0 stays empty and rows stop
	 * at 4, so a value may be held at most four times. The 15 + 5 columns match the 20 that
	 * InitFreqTable and InsertBigToSmall scan.
	 */
	private final int TABLE_ROWS = 5;
	int[][] centerRay = new int[TABLE_ROWS][15 + 5];
	int[][] rightRay = new int[TABLE_ROWS][15 + 5];
	int[][] leftRay = new int[TABLE_ROWS][15 + 5];
	/**
	 * These describe the play on the table: its lowest and highest group value, its type constant
	 * and its card count.
	 */
	int m_iCurMin;
	int m_iCurMax;
	/**
	 * TypeDistinction writes its results to m_iMax, m_iMin and m_Type.
	 */
	int m_iMax;
	int m_iMin;
	int m_Type;
	int m_curType;
	int m_iCurNum;
	/**
	 * cardArray holds candidate values from AddCardArray, high to low. iPerSize is cards per group
	 * and iListSize is the number of groups for SendCard.
	 */
	int[] cardArray;
	int cardArraySize;
	int iPerSize;
	int iListSize;

	public CLandLordRule()
	{
		m_iCurMin = 0;
		m_iCurMax = 0;
		// Starting at TYPENULL makes the first TuoGuan call take the leading branch.
		m_curType = TYPENULL;
		cardArray = new int[20];
		cardArraySize = 0;
		cardCenter = new CardType();
		cardCenter.cardData = new int[20];
	}

	/**
	 * Builds freqTable from cardNum cards of paraCard, starting at iStart. Each value 0 to 14 is
	 * counted in a full pass over the cards; a nonzero count raises that row's column 0 and adds
	 * the value to that row. Example: 9,9,5,5,5,3 gives row 1 [1: 3], row 2 [1: 9] and row 3 [1:
	 * 5].
	 */
	void InitFreqTable(int[][] freqTable, CardType paraCard, int iStart)
	{
		int i, j, count;
		int iCount = 0;
		for (i = 0; i < TABLE_ROWS; i++)
		{
			for (j = 0; j < 20; j++)
			{
				freqTable[i][j] = -1;
			}
		}
		// Every row starts as a zero count with every slot -1. InsertBigToSmall compares new
		// values against that -1 padding.
		for (i = 0; i < TABLE_ROWS; i++)
		{
			freqTable[i][0] = 0;
		}
		for (i = 0; i < 15; i++)
		{
			count = 0;
			for (j = iStart; j < paraCard.cardNum + iStart; j++)
			{
				if (i == paraCard.cardData[j])
					count++;
			}
			if (count != 0)
			{
				freqTable[count][0]++;
				InsertBigToSmall(freqTable, i, count);
				iCount += count;
				// The loop stops once every card has been counted. A card outside 0 to 14 is never
				// counted, and then all 15 values are scanned.
				if (iCount == paraCard.cardNum)
					break;
			}
		}
	}

	/**
	 * Inserts nInsert into row iRow, keeping it high to low from column 1. Smaller slots shift
	 * right and the last column drops off. The loop ends at column 0 at the latest, so the count
	 * is never moved. InitFreqTable feeds values in rising order, so each new value lands in column 1.
	 */
	void InsertBigToSmall(int[][] freqTable, int nInsert, int iRow)
	{
		int k;
		for (k = 19; (nInsert > freqTable[iRow][k]) && (k >= 1); k--)
		{
			freqTable[iRow][k] = freqTable[iRow][k - 1];
		}
		// After the loop, k is the last slot holding a value at least nInsert, or 0. Example: row
		// [2: 5,3] with 4 inserted: 3 shifts to column 3, the loop stops at 5, and 4 lands in
		// column 2, giving 5,4,3. The caller updates column 0.
		freqTable[iRow][k + 1] = nInsert;
	}

	/**
	 * A straight is num cards, each held once, whose top minus bottom is num - 1 and whose top is
	 * below 12. Example: 7,6,5,4,3 gives 7 - 3 = 4 = 5 - 1. It reads centerRay, so InitFreqTable must
	 * have filled it for this hand.
	 */
	boolean IsLIST(int[] card, int num)
	{

		if (centerRay[1][1] >= 12)
			return false;
		// When centerRay[1][0] equals num, the num singles use all num cards, so no value is held
		// twice.
		if ((centerRay[1][0] == num) && (centerRay[1][1] - centerRay[1][num] == num - 1))
			return true;
		return false;
	}

	/**
	 * Labels num cards with a type constant in m_Type and their group range in m_iMax and m_iMin,
	 * testing shapes in a fixed order for each count. Where two shapes overlap, the earlier branch
	 * wins. For example, six cards that include a quad are FOURSINGLE2 before the pair straight
	 * test runs. Thirteen, seventeen and nineteen cards are always TYPEERROR, and counts above 20
	 * match no branch and leave m_Type as it was.
	 */
	void TypeDistinction(int[] card, int iStart, int num)
	{

		if (0 == num)
		{
			m_Type = TYPEERROR;
		}
		else
		{
			// Answering a play of another size is accepted only for a two-card 14 and 13 or for
			// four equal cards; these tests read card[0] to card[3] directly, not from iStart. Any
			// other size is TYPEERROR at once, before the table is built.
			if ((m_curType != TYPENULL) && (num != m_iCurNum))
			{
				if (2 == num)
				{
					if (card[0] == 14 && card[1] == 13)
					{

					}
					else
					{
						m_Type = TYPEERROR;
						return;
					}
				}
				else if (4 == num)
				{
					if ((card[0] == card[1] && card[1] == card[2] && card[2] == card[3]))
					{

					}
					else
					{
						m_Type = TYPEERROR;
						return;
					}
				}
				else
				{
					m_Type = TYPEERROR;
					return;
				}
			}

			{
				// hand wraps card without copying it, so InitFreqTable reads the caller's array.
				CardType hand = new CardType();
				hand.cardData = card;
				hand.cardNum = num;
				// 根据手中的牌来对freqTable进行填充, centerRay是二维数组

				InitFreqTable(centerRay, hand, iStart);

				if (num == 0)
					m_Type = TYPEERROR;
				if (1 == num)
				{
					m_iMax = card[0];
					m_iMin = card[0];
					m_Type = SINGLE;
				}

				// Two cards are either one pair or the two singles 14 and 13, where
				// centerRay[1][1] is the higher single.
				if (2 == num)
				{
					if (1 == centerRay[2][0])
					{
						m_iMax = centerRay[2][1];
						m_iMin = centerRay[2][1];
						m_Type = DOUBLE;
					}
					else if (14 == centerRay[1][1] && 13 == centerRay[1][2])
					{
						m_iMax = centerRay[1][1];
						m_iMin = centerRay[1][1];
						m_Type = DOUBLEKING;
					}
					else
					{
						m_Type = TYPEERROR;
					}
				}

				if (3 == num)
				{
					if (1 == centerRay[3][0])
					{
						m_iMax = centerRay[3][1];
						m_iMin = centerRay[3][1];
						m_Type = TRIPLE;
					}
					else
					{
						m_Type = TYPEERROR;
					}
				}
				// Four cards holding one triple leave exactly one single, so they form
				// TRIPLESINGLE1, and m_iMax and m_iMin both take the triple's value.
				if (4 == num)
				{
					if (1 == centerRay[4][0])
					{
						m_iMax = centerRay[4][1];
						m_iMin = centerRay[4][1];
						m_Type = FOUR;
					}
					else if (1 == centerRay[3][0])
					{
						m_iMax = centerRay[3][1];
						m_iMin = centerRay[3][1];
						m_Type = TRIPLESINGLE1;
					}
					else
					{
						m_Type = TYPEERROR;
					}
				}
				// Example: 8,8,8,4,4 fails the straight test; then row 3 [1: 8] and row 2 [1: 4]
				// give TRIPLEDOUBLE1 with m_iMax 8.
				if (5 == num)
				{
					if (IsLIST(card, num))
					{
						m_iMax = centerRay[1][1];
						m_iMin = centerRay[1][5];
						m_Type = LIST5;
					}
					else if (1 == centerRay[3][0] && 1 == centerRay[2][0])
					{
						m_iMax = centerRay[3][1];
						m_iMin = centerRay[3][1];
						m_Type = TRIPLEDOUBLE1;
					}
					else
					{
						m_Type = TYPEERROR;
					}
				}
				// For two triples, the values must be consecutive and the higher one must not be
				// 12. Example: 9,9,9,8,8,8 gives TRIPLE2 from 9 down to 8.
				if (6 == num)
				{
					if (IsLIST(card, num))
					{
						m_iMax = centerRay[1][1];
						m_iMin = centerRay[1][6];
						m_Type = LIST6;
					}
					else if (1 == centerRay[4][0])
					{
						m_iMax = centerRay[4][1];
						m_iMin = centerRay[4][1];
						m_Type = FOURSINGLE2;
					}
					else if (IsDoubleLIST(card, num))
					{
						m_iMax = centerRay[2][1];
						m_iMin = centerRay[2][3];
						m_Type = DOUBLE3;
					}
					else if (2 == centerRay[3][0] && centerRay[3][1] - centerRay[3][2] == 1 && centerRay[3][1] != 12)
					{
						m_iMax = centerRay[3][1];
						m_iMin = centerRay[3][2];
						m_Type = TRIPLE2;
					}
					else
					{
						m_Type = TYPEERROR;
					}
				}
				if (7 == num)
				{
					if (IsLIST(card, num))
					{
						m_iMax = centerRay[1][1];
						m_iMin = centerRay[1][7];
						m_Type = LIST7;
					}
					else
					{
						m_Type = TYPEERROR;
					}
				}
				// With eight cards, two consecutive triples plus any two cards are TRIPLE2SINGLE2,
				// and this is tested before a quad with two pairs.
				if (8 == num)
				{
					if (IsLIST(card, num))
					{
						m_iMax = centerRay[1][1];
						m_iMin = centerRay[1][8];
						m_Type = LIST8;
					}
					else if (IsDoubleLIST(card, num))
					{
						m_iMax = centerRay[2][1];
						m_iMin = centerRay[2][4];
						m_Type = DOUBLE4;
					}
					else if ((2 == centerRay[3][0]) && (centerRay[3][1] - centerRay[3][2] == 1)
							&& (12 != centerRay[3][1]))
					{
						m_iMax = centerRay[3][1];
						m_iMin = centerRay[3][2];
						m_Type = TRIPLE2SINGLE2;
					}
					else if ((1 == centerRay[4][0]) && (2 == centerRay[2][0]))
					{
						m_iMax = centerRay[4][1];
						m_iMin = centerRay[4][1];
						m_Type = FOURDOUBLE2;
					}
					else
					{
						m_Type = TYPEERROR;
					}
				}
				// Nine cards form either a straight or three triples whose top minus bottom is 2,
				// such as 7, 6 and 5.
				if (9 == num)
				{
					if (IsLIST(card, num))
					{
						m_iMax = centerRay[1][1];
						m_iMin = centerRay[1][9];
						m_Type = LIST9;
					}
					else if ((3 == centerRay[3][0]) && (2 == centerRay[3][1] - centerRay[3][3])
							&& (12 != centerRay[3][1]))
					{
						m_iMax = centerRay[3][1];
						m_iMin = centerRay[3][3];
						m_Type = TRIPLE3;
					}
					else
					{
						m_Type = TYPEERROR;
					}
				}
				// Two consecutive triples qualify only with exactly two pairs beside them; any
				// other leftover cards make the play TYPEERROR.
				if (10 == num)
				{
					if (IsLIST(card, num))
					{
						m_iMax = centerRay[1][1];
						m_iMin = centerRay[1][10];
						m_Type = LIST10;
					}
					else if (IsDoubleLIST(card, num))
					{
						m_iMax = centerRay[2][1];
						m_iMin = centerRay[2][5];
						m_Type = DOUBLE5;
					}
					else if ((2 == centerRay[3][0]) && (2 == centerRay[2][0])
							&& (centerRay[3][1] - centerRay[3][2] == 1) && (12 != centerRay[3][1]))
					{
						m_iMax = centerRay[3][1];
						m_iMin = centerRay[3][2];
						m_Type = TRIPLE2DOUBLE2;
					}
					else
					{
						m_Type = TYPEERROR;
					}
				}
				if (11 == num)
				{
					if (IsLIST(card, num))
					{
						m_iMax = centerRay[1][1];
						m_iMin = centerRay[1][11];
						m_Type = LIST11;
					}
					else
					{
						m_Type = TYPEERROR;
					}
				}
				if (12 == num)
				{
					if (IsLIST(card, num))
					{
						m_iMax = centerRay[1][1];
						m_iMin = centerRay[1][12];
						m_Type = LIST12;
					}
					else if (IsDoubleLIST(card, num))
					{
						m_iMax = centerRay[2][1];
						m_iMin = centerRay[2][6];
						m_Type = DOUBLE6;
					}
					else if ((centerRay[3][0] == 3) && (centerRay[3][1] - centerRay[3][3] == 2)
							&& (12 != centerRay[3][1]))
					{
						m_iMax = centerRay[3][1];
						m_iMin = centerRay[3][3];
						m_Type = TRIPLE3SINGLE3;
					}
					// Four consecutive triples are a plane of four, unless they answer three
					// triples with three singles, where the lowest triple is taken as the singles.
					else if ((4 == centerRay[3][0]) && (3 == centerRay[3][1] - centerRay[3][4])
							&& (12 != centerRay[3][1]) && (TRIPLE3SINGLE3 != m_curType))
					{
						m_iMax = centerRay[3][1];
						m_iMin = centerRay[3][4];
						m_Type = TRIPLE4;
					}
					else if (centerRay[3][0] == 4)
					{
						if ((centerRay[3][1] - centerRay[3][3] == 2) && (12 != centerRay[3][1]))
						{
							m_iMax = centerRay[3][1];
							m_iMin = centerRay[3][3];
							m_Type = TRIPLE3SINGLE3;
						}
						else if ((centerRay[3][2] - centerRay[3][4] == 2) && (12 != centerRay[3][2]))
						{
							m_iMax = centerRay[3][2];
							m_iMin = centerRay[3][4];
							m_Type = TRIPLE3SINGLE3;
						}
						else
						{
							m_Type = TYPEERROR;
						}
					}
					else
					{
						m_Type = TYPEERROR;
					}
				}
				if (13 == num)
				{
					m_Type = TYPEERROR;
				}
				if (14 == num)
				{
					if (IsDoubleLIST(card, num))
					{
						m_iMax = centerRay[2][1];
						m_iMin = centerRay[2][7];
						m_Type = DOUBLE7;
					}
					else
					{
						m_Type = TYPEERROR;
					}
				}
				// Fifteen cards form either three consecutive triples with three pairs, or five
				// consecutive triples.
				if (15 == num)
				{
					if ((3 == centerRay[3][0]) && (centerRay[3][1] - centerRay[3][3] == 2) && (3 == centerRay[2][0])
							&& (12 != centerRay[3][1]))
					{
						m_iMax = centerRay[3][1];
						m_iMin = centerRay[3][3];
						m_Type = TRIPLE3DOUBLE3;
					}
					else if ((5 == centerRay[3][0]) && (4 == centerRay[3][1] - centerRay[3][5])
							&& (12 != centerRay[3][1]))
					{
						m_iMax = centerRay[3][1];
						m_iMin = centerRay[3][5];
						m_Type = TRIPLE5;
					}
					else
					{
						m_Type = TYPEERROR;
					}
				}

				// Sixteen cards form four consecutive triples at the top of row 3 plus four more
				// cards. With five triples the lower four may form the run instead, and the top
				// triple then counts as singles.
				if (16 == num)
				{
					if (IsDoubleLIST(card, num))
					{
						m_iMax = centerRay[2][1];
						m_iMin = centerRay[2][8];
						m_Type = DOUBLE8;
					}
					else if ((4 <= centerRay[3][0]) && (centerRay[3][1] - centerRay[3][4] == 3)
							&& (12 != centerRay[3][1]))
					{
						m_iMax = centerRay[3][1];
						m_iMin = centerRay[3][4];
						m_Type = TRIPLE4SINGLE4;
					}
					else if ((5 == centerRay[3][0]) && (centerRay[3][2] - centerRay[3][5] == 3)
							&& (12 != centerRay[3][2]))
					{
						m_iMax = centerRay[3][2];
						m_iMin = centerRay[3][5];
						m_Type = TRIPLE4SINGLE4;
					}
					else
					{
						m_Type = TYPEERROR;
					}
				}

				if (17 == num)
				{
					m_Type = TYPEERROR;
				}

				if (18 == num)
				{
					if (IsDoubleLIST(card, num))
					{
						m_iMax = centerRay[2][1];
						m_iMin = centerRay[2][9];
						m_Type = DOUBLE9;
					}
					else if ((6 == centerRay[3][0]) && (5 == centerRay[3][1] - centerRay[3][6])
							&& (12 != centerRay[3][1]))
					{
						m_iMax = centerRay[3][1];
						m_iMin = centerRay[3][6];
						m_Type = TRIPLE6;
					}
					else
					{
						m_Type = TYPEERROR;
					}
				}

				if (19 == num)
				{
					m_Type = TYPEERROR;
				}

				// With five or more triples, the top five may form the run; with exactly six, the
				// lower five may form it instead.
				if (20 == num)
				{
					if (IsDoubleLIST(card, num))
					{
						m_iMax = centerRay[2][1];
						m_iMin = centerRay[2][10];
						m_Type = DOUBLE10;
					}
					else if ((4 == centerRay[3][0]) && (3 == centerRay[3][1] - centerRay[3][4])
							&& (4 == centerRay[2][0]) && (12 != centerRay[3][1]))
					{
						m_iMax = centerRay[3][1];
						m_iMin = centerRay[3][4];
						m_Type = TRIPLE4DOUBLE4;
					}
					else if ((5 <= centerRay[3][0]) && (4 == centerRay[3][1] - centerRay[3][5])
							&& (12 != centerRay[3][1]))
					{
						m_iMax = centerRay[3][1];
						m_iMin = centerRay[3][5];
						m_Type = TRIPLE5SINGLE5;
					}
					else if ((6 == centerRay[3][0]) && (4 == centerRay[3][2] - centerRay[3][6]))
					{
						m_iMax = centerRay[3][2];
						m_iMin = centerRay[3][6];
						m_Type = TRIPLE5SINGLE5;
					}
					else
					{
						m_Type = TYPEERROR;
					}
				}
			}
		}
	}

	/**
	 * A pair straight is num / 2 values each held exactly twice, consecutive, with the top below
	 * 12. Because the pair count equals num / 2, no other cards are present. Example:
	 * 10,10,9,9,8,8 gives row 2 [3: 10,9,8], and 10 - 8 = 2 = 3 - 1. It reads centerRay, so
	 * InitFreqTable must have run on this hand first.
	 */
	boolean IsDoubleLIST(int[] card, int num)
	{
		if (centerRay[2][1] >= 12)
			return false;
		else if (num < 6 && num % 2 != 0)
			return false;
		return centerRay[2][0] == num / 2 && centerRay[2][1] - centerRay[2][num / 2] == num / 2 - 1;
	}

	/**
	 * Picks this hand's move, returning true when it plays and false when it passes. It rebuilds
	 * all three frequency tables and copies the hand into cardCenter. It then leads, or answers
	 * m_curType, mostly by setting iPerSize and iListSize, gathering candidates with AddCardArray
	 * and running bList, which updates m_iCurMin and m_iCurMax. Index 0 of cardPlayer is taken as
	 * its highest card and index cardNum - 1 as its lowest.
	 */
	boolean TuoGuan(CardType cardPlayer, CardType cardRight, CardType cardLeft, int side, int guoPai)
	{
		InitFreqTable(centerRay, cardPlayer, 0);
		InitFreqTable(rightRay, cardRight, 0);
		InitFreqTable(leftRay, cardLeft, 0);
		for (int i = 0; i < cardPlayer.cardNum; i++)
		{
			cardCenter.cardData[i] = cardPlayer.cardData[i];
		}
		cardCenter.cardNum = cardPlayer.cardNum;
		this.cardRight = cardRight;
		this.cardLeft = cardLeft;
		iSide = side;
		iGuoPai = guoPai;
		if (m_curType == TYPENULL)
		{
			// A value of -1 lets every card pass the greater-than-m_iCurMin tests in the Calc
			// helpers.
			m_iCurMin = -1;
			m_iCurMax = -1;
			// If the right hand holds one card and this hand's lowest card does not exceed it,
			// that lowest card is led alone.
			if (side == 1 && cardRight.cardNum == 1
					&& cardPlayer.cardData[cardPlayer.cardNum - 1] <= cardRight.cardData[0])
			{
				iPerSize = 1;
				iListSize = 1;
				SendCard(cardPlayer.cardData[cardPlayer.cardNum - 1]);
				return true;
			}
			else if (CalcTripleMore(centerRay));
			else if (CalcDoubleMore(centerRay));
			else if (CalcListMore(centerRay));
			else
				switch (CalcMaxType())
				{
					// CalcMaxType picks triple (3), pair (2) or single (1). When no pair or bomb
					// can be played, case 2 falls through into the single case.
					case 3:
						if (CalcTriple(centerRay))
							return true;
						else if (Bomb())
							return true;
						else
							return false;
					case 2:
						if (CalcDouble(centerRay))
							return true;
						if (Bomb())
							return true;
						// 出不了对子时按单张处理
					case 1:
						// With three or fewer cards headed by 14 and 13, both cards are played as
						// DOUBLEKING, and the table state is set here.
						if (cardCenter.cardNum <= 3 && cardCenter.cardData[0] == 14 && cardCenter.cardData[1] == 13)
						{
							cardCenter.cardData[0] = -1;
							cardCenter.cardData[1] = -1;
							m_iCurMax = 14;
							m_iCurMin = 14;
							m_iCurNum = 2;
							m_curType = DOUBLEKING;
							return true;
						}
						if (CalcSingle(centerRay, guoPai) == true)
							return true;
						else
						{
							// When no single fits, the lowest quad, which is the last entry of row
							// 4, is played whole.
							if (centerRay[4][0] > 0)
							{
								iPerSize = 4;
								iListSize = 1;
								SendCard(centerRay[4][centerRay[4][0]]);
								return true;
							}
							else if (Bomb())
								return true;
							else
								return false;
						}
					default:
						break;

				}
			// This line is reached after a plane, pair straight or straight has been played,
			// because those branches of the chain are empty statements.
			return true;
		}
		else
		{
			int[][] freqTable = centerRay;
			// bList puts this seat's play in m_iCurMin and m_iCurMax. When no kicker then fits, the
			// seat passes, and the table's values are put back before returning false.
			int iCurMin = m_iCurMin;
			int iCurMax = m_iCurMax;
			// No play answers DOUBLEKING, so this hand passes.
			if (m_curType == DOUBLEKING)
			{
				return false;
			}
			else if (cardCenter.cardNum < m_iCurNum)
			{
				if (Bomb())
					return true;
				else
					return false;
			}
			else
			{
				// Pass rules by side and guoPai are checked before any search. For side 2 with
				// guoPai 0, a table max of 10 or more is passed whenever the right hand holds five
				// or more cards, or this hand holds more cards than the left.
				if (side == 2 && guoPai == 0)
				{
					if (cardLeft.cardNum == 1)
					{
						if (m_iCurMax > cardRight.cardData[cardRight.cardNum - 1])
							return false;
					}
					if (m_iCurMax >= 12 && cardRight.cardNum >= 2)
					{
						if (cardCenter.cardNum == 1);
						else
						{
							return false;
						}
					}
					if (m_iCurMax >= 10 && cardRight.cardNum >= 5)
					{
						return false;
					}
					if (m_iCurMax >= 10 && cardCenter.cardNum > cardLeft.cardNum)
					{
						return false;
					}
				}
				else if (side == 1 && guoPai == 1)
				{
					// For side 1 with guoPai 1, a hand of two or more cards passes when the right
					// hand holds two or fewer, or the table max is 8 or more. It also passes when
					// this hand is large and the right is small: 8 or more against 5 or fewer, or
					// 4 or more against 3 or fewer.
					if (cardCenter.cardNum >= 2)
					{
						if (cardRight.cardNum <= 2)
						{
							return false;
						}
						else if (m_iCurMax >= 8)
						{
							return false;
						}
						else if (cardPlayer.cardNum >= 8 && cardRight.cardNum <= 5)
						{
							return false;
						}
						else if (cardPlayer.cardNum >= 4 && cardRight.cardNum <= 3)
						{
							return false;
						}
						else if (cardRight.cardNum == 1)
						{
							return false;
						}
					}
				}

				if (m_curType == SINGLE)
				{
					iListSize = 1;
					iPerSize = 1;
					int iCount = 0;
					// When the right hand is down to one card, the top single is played if it
					// beats the table, but the highest card goes instead when the top single is
					// below the right hand's card. Failing that, the highest card is played if it
					// beats the table.
					if (side == 2 && cardRight.cardNum == 1)
					{
						if (centerRay[1][0] != 0 && centerRay[1][1] > m_iCurMax)
						{
							if (centerRay[1][1] >= cardRight.cardData[0])
							{
								SendCard(centerRay[1][1]);
								return true;
							}
							SendCard(cardPlayer.cardData[0]);
							return true;
						}
						if (cardPlayer.cardData[0] > m_iCurMax)
						{
							SendCard(cardPlayer.cardData[0]);
							return true;
						}
					}

					if (side == 1 && cardLeft.cardNum == 1)
					{
						if (cardCenter.cardData[0] > m_iCurMax)
						{
							SendCard(cardCenter.cardData[0]);
							return true;
						}
					}
					// The right hand's only card already beats the table, so this hand passes.
					if (side == 1 && cardRight.cardNum == 1)
					{
						if (cardRight.cardData[0] > m_iCurMax)
							return false;
					}
					boolean have2 = false;

					// When the table is below 12 and this hand's top pair or top triple is 12, the
					// break below holds back singles of 13 and 14.
					if (m_iCurMax < 12)
					{
						if (centerRay[2][0] != 0 && centerRay[2][1] == 12)
							have2 = true;
						else if (centerRay[3][0] != 0 && centerRay[3][1] == 12)
							have2 = true;
					}
					// Singles are tried lowest first, because row 1 runs high to low.
					for (int i = centerRay[1][0]; i >= 1; i--)
					{
						if (centerRay[1][i] > m_iCurMin)
						{
							if (have2 && centerRay[1][i] >= 13)
							{
								break;
							}
							else
							{
								if (side == 1 && guoPai == 1 && centerRay[1][i] - m_iCurMax >= 9)
									return false;
								else if (side == 0 || side == 2)
								{
									// Sides 0 and 2, when holding two or more triples, skip low
									// singles (6 or below, never the top single) while iCount
									// stays under centerRay[3][2], the second triple's value. The
									// skipped singles stay in hand.
									if (centerRay[3][0] >= 2 && (centerRay[1][i] <= 6) && iCount < centerRay[3][2]
											&& i > 1)
									{
										iCount++;
									}
									else
									{
										// A 13 at index 2 means 14 is also a single, so the pair
										// 14 and 13 is not split.
										if ((centerRay[1][i] == 13) && (i == 2))
											break;
										SendCard(centerRay[1][i]);
										return true;
									}
								}
								else
								{
									if ((centerRay[1][i] == 13) && (i == 2))
										break;
									SendCard(centerRay[1][i]);
									return true;
								}
							}
						}
					}
					// When no single fits, a pair is split if its top beats the table and is 11 or
					// more, or if the side and hand-size tests below match. SendCard sends one
					// card, since iPerSize is 1.
					if (centerRay[2][0] >= 1 && centerRay[2][1] > m_iCurMax)
					{
						if (centerRay[2][1] >= 11)
						{
							SendCard(centerRay[2][1]);
							return true;
						}
						else if (side == 1 && cardLeft.cardNum <= 3)
						{
							SendCard(centerRay[2][1]);
							return true;
						}
						else if (side == 2 && cardCenter.cardNum == 2)
						{
							SendCard(centerRay[2][1]);
							return true;
						}
					}
					// Next a triple is split, if it is 12 or higher or if side 1 faces a left hand
					// of three or fewer cards.
					if (centerRay[3][0] >= 1 && centerRay[3][1] > m_iCurMax)
					{
						if (centerRay[3][1] >= 12)
						{
							SendCard(centerRay[3][1]);
							return true;
						}
						if (side == 1 && cardLeft.cardNum <= 3)
						{
							SendCard(centerRay[3][1]);
							return true;
						}
					}
					if (Bomb())
						return true;

					return false;
				}
				else if (m_curType == DOUBLE
						|| m_curType == DOUBLE3
						|| m_curType == DOUBLE4
						|| m_curType == DOUBLE5
						|| m_curType == DOUBLE6
						|| m_curType == DOUBLE7
						|| m_curType == DOUBLE8
						|| m_curType == DOUBLE9
						|| m_curType == DOUBLE10)
				{
					int listSize;
					if (m_curType == DOUBLE)
						listSize = 1;
					else if (m_curType == DOUBLE3)
						listSize = 3;
					else if (m_curType == DOUBLE4)
						listSize = 4;
					else if (m_curType == DOUBLE5)
						listSize = 5;
					else if (m_curType == DOUBLE6)
						listSize = 6;
					else if (m_curType == DOUBLE7)
						listSize = 7;
					else if (m_curType == DOUBLE8)
						listSize = 8;
					else if (m_curType == DOUBLE9)
						listSize = 9;
					else
						listSize = 10;
					// Pairs and triples together must cover listSize values, with the top one
					// above the table. Example: table DOUBLE3 from 5 down to 3 (m_iCurMin 3) and
					// pairs 9,7,6,5 give cardArray 9,7,6,5, and bList plays 7, 6 and 5 as three
					// pairs.
					if (freqTable[2][0] + freqTable[3][0] >= listSize && max(freqTable[2][1], freqTable[3][1]) > m_iCurMax)
					{
						iListSize = listSize;
						iPerSize = 2;
						cardArraySize = 0;
						cardArray[0] = 0;
						// Side 1 with guoPai 1 passes rather than split triples into pairs.
						if (side == 1 && guoPai == 1 && centerRay[2][0] < listSize)
							return false;
						boolean triedPairs = false;
						// Tries pairs alone first, since AddCardArray(2) with iPerSize 2 reads
						// only row 2. It widens to triples only if that fails.
						if (freqTable[2][0] >= listSize && freqTable[2][1] > m_iCurMax)
						{
							AddCardArray(2);
							triedPairs = true;
						}
						else
						{
							AddCardArray(3);
						}
						if (bList())
							return true;
						else
						{
							// Only a failed pairs-only search gets a second try that includes
							// triples; a failed search that already included triples goes straight
							// to Bomb.
							if (triedPairs)
							{
								AddCardArray(3);
								if (bList())
									return true;
								else
								{
									if (Bomb())
									{
										return true;
									}
								}
							}
							else
							{
								if (Bomb())
								{
									return true;
								}
							}
							return false;
						}
					}
					else if (Bomb())
						return true;
					else
						return false;
				}
				else if (m_curType == TRIPLE || m_curType == TRIPLE2 || m_curType == TRIPLE3 || m_curType == TRIPLE4
						|| m_curType == TRIPLE5 || m_curType == TRIPLE5 || m_curType == TRIPLE6)
				{
					int listSize = 0;
					if (m_curType == TRIPLE)
					{
						listSize = 1;
					}
					else if (m_curType == TRIPLE2)
						listSize = 2;
					else if (m_curType == TRIPLE3)
						listSize = 3;
					else if (m_curType == TRIPLE4)
						listSize = 4;
					else if (m_curType == TRIPLE5)
						listSize = 5;
					else if (m_curType == TRIPLE6)
						listSize = 6;

					// Only row 3 enters cardArray here, since AddCardArray runs from row iPerSize,
					// which is 3, up to row 3.
					if (freqTable[3][0] >= listSize && freqTable[3][1] > m_iCurMax)
					{
						iListSize = listSize;
						iPerSize = 3;
						cardArraySize = 0;
						cardArray[0] = 0;
						AddCardArray(3);
						if (bList())
							return true;
						else
						{
							if (Bomb())
								return true;
							else
								return false;
						}
					}
					else if (Bomb())
						return true;
					else
						return false;
				}
				else if (m_curType == LIST5 || m_curType == LIST6 || m_curType == LIST7 || m_curType == LIST8
						|| m_curType == LIST9 || m_curType == LIST10 || m_curType == LIST11 || m_curType == LIST12)
				{
					int listSize = 0;
					if (m_curType == LIST5)
						listSize = 5;
					if (m_curType == LIST6)
						listSize = 6;
					if (m_curType == LIST7)
						listSize = 7;
					if (m_curType == LIST8)
						listSize = 8;
					if (m_curType == LIST9)
						listSize = 9;
					if (m_curType == LIST10)
						listSize = 10;
					if (m_curType == LIST11)
						listSize = 11;
					if (m_curType == LIST12)
						listSize = 12;
					// Singles and pairs must cover listSize values. AddCardArray(3) with iPerSize
					// 1 gathers every distinct value above m_iCurMin, and bList2(1) picks the run
					// that breaks the fewest groups.
					if (freqTable[1][0] + freqTable[2][0] >= listSize)
					{
						iListSize = listSize;
						iPerSize = 1;
						cardArraySize = 0;
						cardArray[0] = 0;
						AddCardArray(3);
						if (bList2(1))
							return true;
						else
						{
							return false;
						}
					}
					else if (Bomb())
						return true;
					else
						return false;
				}
				else if (m_curType == FOUR)
				{
					// A higher quad is played if held. Otherwise a 14 and 13 at the front of
					// cardCenter answer as DOUBLEKING.
					if (freqTable[4][0] != 0 && freqTable[4][1] > m_iCurMax)
					{
						iListSize = 1;
						iPerSize = 4;
						cardArraySize = 0;
						cardArray[0] = 0;
						AddCardArray(4);
						if (bList())
							return true;
						else
							return false;
					}
					else if (cardCenter.cardData[0] == 14 && cardCenter.cardData[1] == 13)
					{
						cardCenter.cardData[0] = -1;
						cardCenter.cardData[1] = -1;
						m_iCurMax = 14;
						m_iCurMin = 14;
						m_iCurNum = 2;
						m_curType = DOUBLEKING;
						return true;
					}
					else
						return false;
				}
				else if (m_curType == FOURDOUBLE2)
				{
					// This needs a quad and at least three groups of two or more cards: the quad
					// itself plus two that can supply pairs.
					if (freqTable[4][0] == 0 || freqTable[2][0] + freqTable[3][0] + freqTable[4][0] < 3)
					{
						if (Bomb())
							return true;
						else
							return false;
					}
					else if (freqTable[4][1] > m_iCurMax)
					{
						iListSize = 1;
						iPerSize = 4;
						cardArraySize = 0;
						cardArray[0] = 0;
						AddCardArray(4);
						if (bList())
						{
							if (SendDoubleCard(2))
								return true;
						}
						else
						{
							if (Bomb())
								return true;
						}
					}
					else
					{
						if (Bomb())
							return true;
					}
					m_iCurMin = iCurMin;
					m_iCurMax = iCurMax;
					return false;
				}
				else if (m_curType == FOURSINGLE2)
				{
					if (freqTable[4][0] == 0 || freqTable[4][1] < m_iCurMax)
					{
						if (Bomb())
							return true;
						else
							return false;
					}
					else
					{
						iListSize = 1;
						iPerSize = 4;
						cardArraySize = 0;
						cardArray[0] = 0;
						AddCardArray(4);
						if (bList())
						{
							if (SendTripleSingle(2, centerRay))
								return true;
						}
						else
						{
							if (Bomb())
								return true;
							else
								return false;
						}
					}
				}
				else if (m_curType == TRIPLESINGLE1)
				{
					// Each kicker type follows one pattern: check for enough triples and a high
					// enough top, play the triple run with bList, then attach num singles with
					// SendTripleSingle or num pairs with SendDoubleCard.
					if (freqTable[3][0] < 1 || freqTable[3][1] <= m_iCurMax)
					{
						if (Bomb())
							return true;
						else
							return false;
					}
					iListSize = 1;
					iPerSize = 3;
					cardArraySize = 0;
					cardArray[0] = 0;
					AddCardArray(3);
					if (bList())
					{
						if (SendTripleSingle(1, centerRay))
							return true;
					}
					else
					{
						if (Bomb())
							return true;
					}
					m_iCurMin = iCurMin;
					m_iCurMax = iCurMax;
					return false;
				}
				else if (m_curType == TRIPLEDOUBLE1)
				{
					// This needs a higher triple and a second group of two or more cards to supply
					// the pair.
					if (freqTable[3][0] == 0 || freqTable[2][0] + freqTable[3][0] < 2 || freqTable[3][1] <= m_iCurMax)
					{
						if (Bomb())
							return true;
						else
							return false;
					}
					else
					{
						iListSize = 1;
						iPerSize = 3;
						cardArraySize = 0;
						cardArray[0] = 0;
						AddCardArray(3);
						if (bList())
						{
							if (SendDoubleCard(1))
								return true;
						}
						else
						{
							if (Bomb())
								return true;
						}
					}
					m_iCurMin = iCurMin;
					m_iCurMax = iCurMax;
					return false;
				}
				else if (m_curType == TRIPLE2SINGLE2)
				{
					if ((freqTable[3][0] >= 2) && (freqTable[3][1] > m_iCurMax))
					{
						iListSize = 2;
						iPerSize = 3;
						cardArraySize = 0;
						cardArray[0] = 0;
						AddCardArray(3);
						if (bList())
						{
							if (SendTripleSingle(2, centerRay))
								return true;
						}
						else
						{
							if (Bomb())
								return true;
							else
								return false;
						}
					}
					else if (Bomb())
						return true;
					else
						return false;
				}
				else if (m_curType == TRIPLE2DOUBLE2)
				{
					if ((freqTable[3][0] < 2) || (freqTable[2][0] + freqTable[3][0] < 4) || (freqTable[3][1] <= m_iCurMax))
					{
						if (Bomb())
							return true;
						else
							return false;
					}
					else
					{
						iListSize = 2;
						iPerSize = 3;
						cardArraySize = 0;
						cardArray[0] = 0;
						AddCardArray(3);
						if (bList())
						{
							if (SendDoubleCard(2))
								return true;
						}
						else
						{
							if (Bomb())
								return true;
						}
					}
					m_iCurMin = iCurMin;
					m_iCurMax = iCurMax;
					return false;
				}
				else if (m_curType == TRIPLE3SINGLE3)
				{
					if ((freqTable[3][0] < 3) || (freqTable[3][1] < m_iCurMax))
					{
						if (Bomb())
							return true;
						else
							return false;
					}
					else
					{
						iListSize = 3;
						iPerSize = 3;
						cardArraySize = 0;
						cardArray[0] = 0;
						AddCardArray(3);
						if (bList())
						{
							if (SendTripleSingle(3, centerRay))
								return true;
						}
						else
						{
							if (Bomb())
								return true;
							else
								return false;
						}
					}
				}
				else if (m_curType == TRIPLE3DOUBLE3)
				{
					if ((freqTable[3][0] < 3) || (freqTable[2][0] + freqTable[3][0] < 6) || (freqTable[3][1] < m_iCurMax))
					{
						if (Bomb())
							return true;
						else
							return false;
					}
					else
					{
						iListSize = 3;
						iPerSize = 3;
						cardArraySize = 0;
						cardArray[0] = 0;
						AddCardArray(3);
						if (bList())
						{
							if (SendDoubleCard(3))
								return true;
						}
						else
						{
							if (Bomb())
								return true;
							else
								return false;
						}
					}
				}
				else if (m_curType == TRIPLE4SINGLE4)
				{
					if ((freqTable[3][0] < 4) || (freqTable[3][1] < m_iCurMax))
					{
						if (Bomb())
							return true;
						else
							return false;
					}
					else
					{
						iListSize = 4;
						iPerSize = 3;
						cardArraySize = 0;
						cardArray[0] = 0;
						AddCardArray(3);
						if (bList())
						{
							if (SendTripleSingle(4, centerRay))
								return true;
						}
						else
						{
							if (Bomb())
								return true;
							else
								return false;
						}
					}
				}
				else if (m_curType == TRIPLE4DOUBLE4)
				{
					if ((freqTable[2][0] + freqTable[3][0] < 8) || (freqTable[3][0] < 4) || (freqTable[3][1] < m_iCurMax))
					{
						if (Bomb())
							return true;
						else
							return false;
					}
					else
					{
						iListSize = 4;
						iPerSize = 3;
						cardArraySize = 0;
						cardArray[0] = 0;
						AddCardArray(3);
						if (bList())
						{
							if (SendDoubleCard(4))
								return true;
						}
						else
						{
							if (Bomb())
								return true;
							else
								return false;
						}
					}
				}
				else if (m_curType == TRIPLE5SINGLE5)
				{

					if ((freqTable[3][0] < 5) || (freqTable[3][1] < m_iCurMax))
					{
						if (Bomb())
							return true;
						else
							return false;
					}
					else
					{
						iListSize = 5;
						iPerSize = 3;
						cardArraySize = 0;
						cardArray[0] = 0;
						AddCardArray(3);
						if (bList())
						{
							if (SendTripleSingle(5, centerRay))
								return true;
						}
						else
						{
							if (Bomb())
								return true;
							else
								return false;
						}
					}
				}
				// Reached when a kicker send fails after bList, or when m_curType matches no
				// branch. The table range is restored and the hand passes.
				m_iCurMin = iCurMin;
				m_iCurMax = iCurMax;
			}
		}
		return false;
	}

	// 计算飞机,手中有两个以上的三顺
	// 从最小的那个顺子开始(数字小的那个),他们组成了前两个或多个飞机
	boolean CalcTripleMore(int[][] ray)
	{
		// Walks row 3 upward from its lowest triple, counting consecutive values, where the higher
		// value may not be 12. At the first break after a run of two or more, the run is played
		// from its top value down. Example: for triples 9,8,6,5, 6 - 5 = 1 makes the run 2 and 8 -
		// 6 = 2 breaks it, so 6,6,6,5,5,5 are played. m_iCurNum becomes 4 cards per triple when
		// singles are attached, else 3.
		iPerSize = 3;
		int iListSize = 1;
		iPerSize = 3;
		if (ray[3][0] >= 2)
		{
			for (int i = ray[3][0] - 1; i >= 1; i--)
			{
				if ((ray[3][i] - ray[3][i + 1] == 1) && (ray[3][i] != 12))
				{
					iListSize++;
				}
				else
				{
					if (iListSize >= 2)
					{
						// The local iListSize shadows the field, so the field is set before
						// SendCard, which reads the field.
						this.iListSize = iListSize;
						iPerSize = 3;
						SendCard(ray[3][i + 1]);
						if (SendTripleSingle(iListSize, ray))
						{
							m_iCurNum = iListSize * 4;
						}
						else
						{
							m_iCurNum = iListSize * 3;
						}
						return true;
					}
					else
						// 顺子断开,重新计数
						iListSize = 1;
				}
			}
			// A run that reaches the highest triple is played from ray[3][1].
			if (iListSize >= 2)
			{
				this.iListSize = iListSize;
				SendCard(ray[3][1]);
				if (SendTripleSingle(iListSize, ray))
				{
					m_iCurNum = iListSize * 4;
				}
				else
				{
					m_iCurNum = iListSize * 3;
				}
				return true;
			}
			else
				return false;
		}
		else
			return false;
	}

	// 返回主动出牌时优先的牌型: 3 三张, 2 对子, 1 单张
	int CalcMaxType()
	{
		int iMaxType;
		int ray3 = centerRay[3][0];
		int ray2 = centerRay[2][0];
		// ray1 counts singles less triples, and rayMulty3 counts pairs plus singles less triples,
		// each as if every triple took one kicker.
		int ray1 = centerRay[1][0] - centerRay[3][0];
		int rayMulty3 = centerRay[2][0] + centerRay[1][0] - centerRay[3][0];
		if (centerRay[1][0] != 0)
		{
			// A top single of 14 is left out of the count.
			if (centerRay[1][1] == 14)
				ray1 -= 1;
		}
		else
		{
			if (centerRay[1][0] > 1 && centerRay[1][2] == 13)
				ray1 -= 1;
		}
		// When the neighbour checked for this side holds one card, a triple or pair is led before
		// any single.
		if (iSide == 1)
		{
			if (cardLeft.cardNum == 1)
			{
				if (centerRay[3][0] != 0)
				{
					return 3;
				}
				if (centerRay[2][0] != 0)
				{
					return 2;
				}
			}
		}
		else if (iSide == 2)
		{
			if (cardRight.cardNum == 1)
			{
				if (centerRay[3][0] != 0)
				{
					return 3;
				}
				if (centerRay[2][0] != 0)
				{
					return 2;
				}
				// Otherwise the kind whose top card beats the right hand's top of that kind is
				// led; for triples the top must be strictly higher.
				if (centerRay[3][1] > rightRay[3][1])
				{
					return 3;
				}
				else if (centerRay[2][1] >= rightRay[2][1])
				{
					return 2;
				}
				else if (centerRay[1][1] >= rightRay[1][1])
				{
					return 1;
				}
			}
		}
		// Side 0, holding at most one group of each kind, compares against both neighbouring hands
		// the same way.
		if (ray3 <= 1 && rayMulty3 <= 1 && ray1 <= 1 && iSide == 0)
		{
			if (cardRight.cardNum == 1 || cardLeft.cardNum == 1)
			{
				if (centerRay[3][0] != 0)
				{
					return 3;
				}
				if (centerRay[2][0] != 0)
				{
					return 2;
				}
			}
			if (centerRay[3][1] > rightRay[3][1] && centerRay[3][1] > leftRay[3][1])
			{
				return 3;
			}
			else if (centerRay[2][1] >= rightRay[2][1] && centerRay[2][1] >= leftRay[2][1])
			{
				return 2;
			}
			else if (centerRay[1][1] >= rightRay[1][1] && centerRay[1][1] >= leftRay[1][1])
			{
				return 1;
			}
		}
		// Otherwise the kind with the most groups is led, with ties going to triples and then
		// pairs. Example: 2 triples, 1 pair and 3 singles give ray3 2, rayMulty3 2 and ray1 1, so
		// 3 is returned.
		if (ray3 >= rayMulty3 && ray3 >= ray1)
		{
			iMaxType = 3;
		}
		else if (rayMulty3 >= ray3 && rayMulty3 >= ray1)
		{
			iMaxType = 2;
		}
		else
		{
			iMaxType = 1;
		}
		return iMaxType;
	}

	// 计算连对
	boolean CalcDoubleMore(int[][] ray)
	{
		iPerSize = 2;
		{
			if (cardCenter.cardNum >= 6)
			{
				// With iPerSize 2, AddCardArray(3) gathers values held two or three times. Runs
				// are tried longest first, down to three pairs, and the first length bList2(2)
				// accepts is played.
				AddCardArray(3);
				for (int i = cardArraySize; i >= 3; i--)
				{
					iListSize = i;

					if (bList2(2))
					{
						m_iCurNum = iListSize * 2;
						return true;
					}
				}
				return false;
			}
			else
				return false;
		}
	}

	// 出三张,能带单张或对子时一起带上
	boolean CalcTriple(int[][] ray)
	{
		m_iCurNum = 3;
		iListSize = 1;
		iPerSize = 3;
		// The lowest triple above m_iCurMin is played. When both pairs and singles remain and the
		// lowest pair is above the lowest single, a pair kicker is tried first; otherwise a single
		// is tried first. m_iCurNum becomes 3, 4 or 5 to match.
		for (int i = ray[3][0]; i >= 1; i--)
		{
			if (ray[3][i] > m_iCurMin)
			{
				SendCard(ray[3][i]);
				if (ray[2][0] <= 0 && ray[1][0] <= 0)
					m_iCurNum = 3;
				else
				{
					if (ray[2][0] > 0 && ray[1][0] > 0)
					{
						if (ray[2][ray[2][0]] > ray[1][ray[1][0]])
						{
							if (SendDoubleCard(1))
								m_iCurNum = 5;
							else
							{
								if (SendTripleSingle(1, ray))
									m_iCurNum = 4;
								else
									m_iCurNum = 3;
							}
						}
						else
						{
							if (SendTripleSingle(1, ray))
								m_iCurNum = 4;
							else if (SendDoubleCard(1))
								m_iCurNum = 5;
							else
								m_iCurNum = 3;
						}
					}
					else if (ray[2][0] > 0)
					{
						if (SendDoubleCard(1))
							m_iCurNum = 5;
						else
							m_iCurNum = 3;

					}
					else if (ray[1][0] > 0)
					{
						if (SendTripleSingle(1, ray)) // 单张带起来
							m_iCurNum = 4;
						else
							m_iCurNum = 3;
					}
				}
				return true;
			}
		}
		return false;
	}

	// 带单张,先从单牌里取,不够再拆对子
	boolean SendTripleSingle(int num, int[][] ray)
	{
		// Indexes are collected first and struck only when all num kickers are found, so a failed
		// search removes nothing.
		int[] kickerIndex = new int[num];
		int i, j, f;
		int count = 0;
		if (ray[1][0] + ray[2][0] >= num)
		{
			for (j = ray[1][0]; j >= 1; j--)
			{
				// Singles go lowest first, and only up to 10 unless this hand holds five or fewer
				// cards.
				if (ray[1][j] <= 10 || cardCenter.cardNum <= 5)
				{
					for (i = cardCenter.cardNum - 1; i >= 0; i--)
					{
						if (cardCenter.cardData[i] == ray[1][j]) // 最后剩单张才发最大的单张
						{
							kickerIndex[count] = i;
							if (++count == num)
							{
								for (f = 0; f < num; f++)
								{
									cardCenter.cardData[kickerIndex[f]] = -1;
								}
								return true;
							}
						}
					}
				}
			}
			for (j = ray[2][0]; j >= 1; j--)
			{
				// Pairs go next, lowest first, and only below 7 unless seven or fewer cards
				// remain. Each card of a pair counts as one kicker. A pair over the limit ends the
				// search with false. Example: num 2 in a nine-card hand skips a single 14, and the
				// pair 4,4 supplies both kickers.
				if (ray[2][j] < 7 || cardCenter.cardNum <= 7)
				{
					for (i = cardCenter.cardNum - 1; i >= 0; i--)
					{
						if (cardCenter.cardData[i] == ray[2][j])
						{
							kickerIndex[count] = i;
							if (++count == num)
							{
								for (f = 0; f < num; f++)
								{
									cardCenter.cardData[kickerIndex[f]] = -1;
								}
								return true;
							}
						}
					}
				}
				else
					return false;
			}
			return false;
		}
		else
			return false;
	}

	// 出对子
	boolean CalcDouble(int[][] ray)
	{
		iListSize = 1;
		iPerSize = 2;
		m_iCurNum = 2;
		// Picks the lowest pair above m_iCurMin, since row 2 runs high to low.
		for (int i = ray[2][0]; i >= 1; i--)
		{
			if (ray[2][i] > m_iCurMin)
			{
				SendCard(ray[2][i]);
				return true;
			}
		}
		return false;
	}

	// 出单牌
	boolean CalcSingle(int[][] ray, int guoPai)
	{
		m_iCurNum = 1;
		int iCount = 0;
		iPerSize = 1;
		iListSize = 1;
		// Sides 0 and 2, facing a right hand of one card, lead the highest single, ray[1][1].
		if (iSide == 0 && cardRight.cardNum == 1)
		{
			SendCard(ray[1][1]);
			return true;
		}
		if (iSide == 2 && cardRight.cardNum == 1)
		{
			SendCard(ray[1][1]);
			return true;
		}
		// Otherwise the lowest single is led. Sides 0 and 2 holding a triple first skip up to one
		// low single (6 or below) per triple, never the top single. With no singles the method
		// returns false.
		for (int i = ray[1][0]; i >= 1; i--)
		{
			if (iSide == 0 || iSide == 2)
			{
				if (centerRay[3][0] >= 1)
				{
					if ((ray[1][i] <= 6) && iCount < centerRay[3][0] && i > 1)
					{
						iCount++;
						continue;
					}
				}
			}
			SendCard(ray[1][i]);
			return true;
		}
		return false;
	}

	// 计算顺子
	boolean CalcListMore(int[][] ray)
	{
		iPerSize = 1;
		if (cardCenter.cardNum >= 5)
		{
			// With iPerSize 1, every distinct value above m_iCurMin enters cardArray. Straights
			// are tried from the longest possible length down to five, and bList2(1) accepts one
			// only if it uses more singles than it breaks pairs and triples.
			AddCardArray(3);
			for (int i = cardArraySize; i >= 5; i--)
			{
				iListSize = i;
				if (bList2(1))
				{
					m_iCurNum = iListSize;
					return true;
				}
			}
			return false;
		}
		else
			return false;
	}

	// 将freqTable中大于m_iCurMin的值放到cardArray里面,从大到小
	void AddCardArray(int max)
	{
		int i, j, f;
		// Resetting the size makes each call replace the earlier candidates, which lets TuoGuan's
		// pair branch rebuild the list with triples included.
		cardArraySize = 0;
		for (i = iPerSize; i <= max; i++)
		{
			for (j = 1; j <= centerRay[i][0]; j++)
			{
				if (centerRay[i][j] > m_iCurMin)
				{
					f = cardArraySize;
					if (f > 0)
					{
						f = cardArraySize - 1;
						while (centerRay[i][j] > cardArray[f])
						{
							cardArray[f + 1] = cardArray[f];
							f--;
							// Each value above m_iCurMin slides in from the end, so cardArray
							// stays high to low across rows iPerSize to max. The loop stops at the
							// front, so f + 1 is 0 for the largest value. Example: row 2 [9,4] and
							// row 3 [6] with m_iCurMin -1 give 9,4 and then 9,6,4.
							if (f == -1)
								break;
						}
						cardArray[f + 1] = centerRay[i][j];
					}
					else
						cardArray[f] = centerRay[i][j];
					cardArraySize++;
				}
			}
		}
	}

	// 在cardArray中找拆牌代价最小的顺子并出牌
	boolean bList2(int startRay)
	{
		int max;
		int i, f;
		int start;
		int oldMin = 0;
		int min = -10;
		int[] count = new int[3];
		int minCard = -1;
		// A run must top out below 13 for single groups and below 12 otherwise.
		if (iListSize == 1)
			max = 13;
		else
			max = 12;
		// Windows are scanned from the low end of cardArray. Since its values are distinct, a
		// window is a run when its ends differ by iListSize - 1.
		for (i = cardArraySize - iListSize; i >= 0; i--)
		{
			if (cardArray[i] - cardArray[iListSize + i - 1] == iListSize - 1 && cardArray[i] < max)
			{
				count[2] = 0;
				count[1] = 0;
				count[0] = 0;
				// Each value is counted in the first row, from startRay up, that holds it.
				for (start = i; start < iListSize + i; start++)
				{
					for (f = startRay; f <= 3; f++)
					{
						if (InRay(cardArray[start], f))
						{
							count[f - 1]++;
							break;
						}
					}
				}
				// For straights the cost is pairs plus twice the triples broken, less the singles
				// used; for pair straights it is the triples broken less the pairs used. Only a
				// negative cost is taken, the lowest wins, and ties go to the lower run. Example:
				// 9 to 4 with 5 a pair and the rest singles, at length 5: 8 to 4 costs 1 - 4 = -3
				// and 9 to 5 also costs -3, so 8 to 4 is played.
				if (startRay == 1)
				{
					min = count[1] + count[2] * 2 - count[0];
				}
				else if (startRay == 2)
				{
					min = count[2] - count[1];
				}
				if (min <= 0)
				{
					if (min < oldMin)
					{
						oldMin = min;
						minCard = i;
					}
				}
			}
		}
		if (minCard != -1)
		{
			// minCard is the window's start index in cardArray, which SendCard(int, int) plays
			// from.
			SendCard(minCard, 0);
			m_iCurMin = cardArray[iListSize + minCard - 1];
			m_iCurMax = cardArray[minCard];
			return true;
		}
		return false;
	}

	/**
	 * Returns true when iCard is listed in the given row of centerRay.
	 */
	boolean InRay(int iCard, int ray)
	{
		int i;
		for (i = 1; i <= centerRay[ray][0]; i++)
		{
			if (iCard == centerRay[ray][i])
			{
				return true;
			}
		}
		return false;
	}
	boolean bList()
	{
		int i;
		int max;
		if (iListSize == 1)
			max = 13;
		else
			max = 12;
		// While the neighbours still hold many cards and this hand has at least three more singles
		// than triples, plays of a single group must also stay below 12.
		if (((iSide == 1 && cardLeft.cardNum >= 4)
				|| (iSide == 2 && cardRight.cardNum >= 4)
				|| (iSide == 0 && cardLeft.cardNum >= 3 && cardRight.cardNum >= 3))
				&& cardCenter.cardNum >= 5
				&& centerRay[1][0] - centerRay[3][0] >= 3)
			max = 12;
		// The first run found from the low end is played, and its bottom and top become the new
		// table range.
		for (i = cardArraySize - iListSize; i >= 0; i--)
		{
			if (cardArray[i] - cardArray[iListSize + i - 1] == iListSize - 1 && cardArray[i] < max)
			{
				SendCard(i, 0);
				m_iCurMin = cardArray[iListSize + i - 1];
				m_iCurMax = cardArray[i];
				return true;
			}
		}
		return false;
	}

	/**
	 * Strikes cards by value: iPerSize cards of iStart, then iPerSize cards of the next lower
	 * value, for iListSize groups. Because i only moves forward, lower values are found only when
	 * their cards come later, as in a hand sorted high to low. Each played value is also struck
	 * from centerRay row 3, so later kicker searches skip it.
	 */
	void SendCard(int iStart)
	{
		int size = 0;
		int cardTemp = iStart;
		int listSize = 0;
		int i, h;
		for (i = 0; i < cardCenter.cardNum; i++)
		{
			if (cardCenter.cardData[i] == cardTemp)
			{
				cardCenter.cardData[i] = -1;
				for (h = 1; h <= centerRay[3][0]; h++)
				{
					if (centerRay[3][h] == cardTemp)
					{
						centerRay[3][h] = -1;
					}
				}
				size++;

				if (size == iPerSize)
				{
					size = 0;
					listSize++;
					if (listSize == iListSize)
						return;
					cardTemp--;
				}
			}
		}
	}

	/**
	 * Strikes iPerSize cards for each of iListSize values of cardArray, starting at index iStart.
	 * j carries over from one value to the next, which relies on cardCenter and cardArray both
	 * running high to low. For groups of three, the played value is also struck from centerRay row
	 * 3.
	 */
	void SendCard(int iStart, int f)
	{
		int start = iStart;
		int j = 0;
		for (int i = start; i < iListSize + start; i++)
		{
			int size = 0;
			while (j <= cardCenter.cardNum - 1)
			{
				if (cardCenter.cardData[j] == cardArray[i])
				{
					cardCenter.cardData[j] = -1;
					size++;
					if (size == iPerSize)
					{
						if (iPerSize == 3)
						{
							for (int h = 1; h <= centerRay[3][0]; h++)
							{
								if (centerRay[3][h] == cardArray[i])
								{
									centerRay[3][h] = -1;
								}
							}
						}
						break;
					}
					else
						j++;
				}
				else
					j++;
			}
		}
	}
	/**
	 * Plays num pairs as kickers, lowest first, from pairs and then two cards of a triple. It
	 * overwrites iListSize and iPerSize. Cards are sent only when canSend is set, meaning a hand is
	 * near empty or this hand holds six or fewer. Otherwise it returns false without sending
	 * anything.
	 */
	boolean SendDoubleCard(int num)
	{
		int i;
		int count = 0;
		iListSize = 1;
		iPerSize = 2;

		if (centerRay[2][0] + centerRay[3][0] >= num)
		{
			boolean canSend = false;
			if (iSide == 0 && (cardLeft.cardNum <= 3 || cardRight.cardNum <= 3) || iSide == 1 && cardRight.cardNum <= 3
					|| iSide == 2 && cardLeft.cardNum <= 3 || cardCenter.cardNum <= 6)
				canSend = true;

			// Pairs are sent lowest first. Without canSend the loop sends nothing and stops at the
			// first pair of 8 or more when this hand holds over seven cards.
			for (i = centerRay[2][0]; i >= 1; i--)
			{
				if (canSend)
				{
					SendCard(centerRay[2][i]);
					if (++count == num)
					{
						return true;
					}
				}
				else if (centerRay[2][i] >= 8 && cardCenter.cardNum > 7)
					break;
			}
			// Triples are split into pairs only when row 3 lists two or more entries. A triple of
			// 8 or more met without canSend ends the search with false.
			if (centerRay[3][0] > 1)
			{
				for (i = centerRay[3][0]; i >= 1; i--)
				{
					// A triple already played is struck to -1 and is skipped.
					if (canSend && centerRay[3][i] != -1)
					{
						SendCard(centerRay[3][i]);
						if (++count == num)
						{
							return true;
						}
					}
					else if (centerRay[3][i] >= 8)
						return false;
				}
			}
			else
			{
				return false;
			}
		}
		else
			return false;
		return false;
	}

	boolean Bomb()
	{
		// Decides whether a bomb is allowed, then plays the lowest quad, or else a 14 and 13.
		boolean bBomb = false;
		if (iSide == 1 && cardLeft.cardNum <= 10 && iGuoPai == 0)
			bBomb = true;
		if (iSide == 2 && cardRight.cardNum <= 10 && iGuoPai == 1)
			bBomb = true;
		// By Java precedence this reads (side 0 and left at five or fewer) or (right at five or
		// fewer), so a small right hand allows a bomb on any side.
		if (iSide == 0 && cardLeft.cardNum <= 5 || cardRight.cardNum <= 5)
			bBomb = true;
		// A bomb is always allowed with three or fewer cards, or with five or fewer cards when a
		// quad is held.
		if (cardCenter.cardNum <= 3)
			bBomb = true;
		else if (cardCenter.cardNum <= 5 && centerRay[4][0] != 0)
		{
			bBomb = true;
		}
		if (bBomb)
			if (centerRay[4][0] != 0)
			{
				// Scanning from the end finds the last card of the lowest quad, and the three
				// cards before it are struck with it, so the quad's four cards must sit together.
				for (int i = cardCenter.cardNum - 1; i >= 0; i--)
				{
					if (cardCenter.cardData[i] == centerRay[4][centerRay[4][0]])
					{
						m_iCurMax = cardCenter.cardData[i];
						m_iCurMin = cardCenter.cardData[i];
						m_iCurNum = 4;
						// Bomb sets the table state itself, unlike the run helpers.
						m_curType = FOUR;
						cardCenter.cardData[i] = -1;
						cardCenter.cardData[i - 1] = -1;
						cardCenter.cardData[i - 2] = -1;
						cardCenter.cardData[i - 3] = -1;
						return true;
					}
				}
			}
			else if (cardCenter.cardData[0] == 14 && cardCenter.cardData[1] == 13)
			{

				cardCenter.cardData[0] = -1;
				cardCenter.cardData[1] = -1;
				m_iCurMax = 14;
				m_iCurMin = 14;
				m_iCurNum = 2;
				m_curType = DOUBLEKING;
				return true;
			}
			else
			{
				return false;
			}

		else
			return false;
		return false;
	}

	int max(int x, int y)
	{
		return (x > y ? x : y);
	}

	/**
	 * Scores a hand: 150 per quad, 20 per triple, 300 when the top single is 14 and the second
	 * card is 13, plus 5 times each of the first six card values. It returns 3 from 300, 2 from
	 * 190, 1 from 100, and 0 below that. Example: one triple and top cards 11,10,9,9,8,7 give 20 +
	 * 5 × 54 = 290, so 2. It reads six entries whatever cardNum is.
	 */
	int CallPoint(CardType card)
	{

		InitFreqTable(centerRay, card, 0);
		int score = 0; // output score

		// 炸弹
		score += centerRay[4][0] * 150;

		// 3张
		score += centerRay[3][0] * 20;
		// 双王
		if (centerRay[1][1] == 14 && card.cardData[1] == 13)
			score += 300;
		for (int i = 0; i < 6; i++)
		{
			score += card.cardData[i] * 5;
		}

		// 倍数在1倍(100)-3倍之间
		return (score >= 300 ? 3 : (score >= 190 ? 2 : (score >= 100 ? 1 : 0)));
	}

}
