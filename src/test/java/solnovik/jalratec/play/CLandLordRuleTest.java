/*
 * Checks CLandLordRule. assertType passes cards, padded to 20, to TypeDistinction and reads
 * m_Type, m_iMax and m_iMin. table() sets the play on the table through m_curType, m_iCurNum,
 * m_iCurMin and m_iCurMax. TuoGuan then chooses a play from the first hand and marks the chosen
 * cards -1 in cardCenter, which marked() maps back to ranks. The random test lets one rule lead
 * from dealt hands and another follow, and checks that each follow beats the lead.
 */
package solnovik.jalratec.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.Random;

import org.junit.Test;

/** Ranks: 0 is a 3, 7 a 10, 11 an ace, 12 a 2, 13 and 14 the jokers; hands run high to low. */
public class CLandLordRuleTest {
	static final int ERROR = CLandLordRule.TYPEERROR;

	CLandLordRule rule = new CLandLordRule();

	@Test
	public void typeDistinctionNamesEachLeadAndRejectsAWrongMix() {
		// After the type come the expected top and bottom ranks, then the cards; a single 5 has 5
		// as both top and bottom.
		assertType(CLandLordRule.SINGLE, 5, 5, 5);
		assertType(CLandLordRule.DOUBLE, 7, 7, 7, 7);
		assertType(CLandLordRule.TRIPLE, 9, 9, 9, 9, 9);
		assertType(CLandLordRule.TRIPLESINGLE1, 9, 9, 9, 9, 9, 0);
		assertType(CLandLordRule.TRIPLEDOUBLE1, 9, 9, 9, 9, 9, 0, 0);
		assertType(CLandLordRule.LIST5, 7, 3, 7, 6, 5, 4, 3);
		assertType(CLandLordRule.LIST7, 11, 5, 11, 10, 9, 8, 7, 6, 5);
		assertType(CLandLordRule.DOUBLE3, 5, 3, 5, 5, 4, 4, 3, 3);
		assertType(CLandLordRule.TRIPLE2, 9, 8, 9, 9, 9, 8, 8, 8);
		assertType(CLandLordRule.TRIPLE2SINGLE2, 9, 8, 9, 9, 9, 8, 8, 8, 4, 2);
		assertType(CLandLordRule.TRIPLE2DOUBLE2, 9, 8, 9, 9, 9, 8, 8, 8, 4, 4, 2, 2);
		assertType(CLandLordRule.FOURSINGLE2, 6, 6, 6, 6, 6, 6, 3, 2);
		assertType(CLandLordRule.FOURDOUBLE2, 6, 6, 6, 6, 6, 6, 3, 3, 2, 2);
		assertType(CLandLordRule.FOUR, 6, 6, 6, 6, 6, 6);
		// -1 as top skips the bound checks for the rocket.
		assertType(CLandLordRule.DOUBLEKING, -1, -1, 14, 13);
		assertType(CLandLordRule.TRIPLE4, 9, 6, 9, 9, 9, 8, 8, 8, 7, 7, 7, 6, 6, 6);
		// Triples of 11, 8, 5 and 2 have no two consecutive ranks, so the hand is no airplane.
		assertType("four triples, no three in a row", ERROR, 0, 0, 11, 11, 11, 8, 8, 8, 5, 5, 5, 2, 2, 2);

		assertType(ERROR, 0, 0, 13, 2);
		assertType(ERROR, 0, 0, 9, 9, 8, 8);
		assertType(ERROR, 0, 0, 7, 6, 5, 4, 2);
		assertType("a straight stops below the 2", ERROR, 0, 0, 12, 11, 10, 9, 8);
		assertType("an airplane's triples are consecutive", ERROR, 0, 0, 9, 9, 9, 5, 5, 5);
		assertType("also when it carries pairs", ERROR, 0, 0, 9, 9, 9, 5, 5, 5, 4, 4, 2, 2);

		// On a single only another single follows, or a bomb, or the rocket.
		rule.m_curType = CLandLordRule.SINGLE;
		rule.m_iCurNum = 1;
		assertType(ERROR, 0, 0, 7, 7);
		assertType(CLandLordRule.SINGLE, 12, 12, 12);
		assertType(CLandLordRule.FOUR, 6, 6, 6, 6, 6, 6);
		assertType(CLandLordRule.DOUBLEKING, -1, -1, 14, 13);
	}

	@Test
	public void tuoGuanPlaysTheLowestCardThatBeatsTheTableOrPasses() {
		table(CLandLordRule.SINGLE, 1, 5);
		// On a single 5, the ranks above 5 in 12,9,9,7,4,3 are 12, 9 and 7; it plays the lowest
		// one, 7.
		assertTrue(rule.TuoGuan(hand(12, 9, 9, 7, 4, 3), hand(8, 8, 6, 5, 4, 3, 1), hand(10, 6, 6, 2, 2, 1, 0), 1, 0));
		assertArrayEquals(new int[] { 7 }, played(12, 9, 9, 7, 4, 3));

		table(CLandLordRule.DOUBLE, 2, 10);
		// On a pair of 10, the pairs of 9 and 7 are too low, and there is no four of a kind and no
		// pair of jokers, so it passes and marks nothing.
		assertFalse("no higher pair and no bomb", rule.TuoGuan(hand(12, 9, 9, 7, 7, 3), hand(8, 8, 6, 5, 4, 3, 1),
				hand(10, 6, 6, 2, 2, 1, 0), 1, 0));
		assertArrayEquals(new int[0], played(12, 9, 9, 7, 7, 3));

		table(CLandLordRule.DOUBLEKING, 2, 14);
		assertFalse("nothing beats the rocket", rule.TuoGuan(hand(12, 12, 12, 12, 3), hand(8, 8, 8), hand(6, 6, 6), 0, 0));

		// A fresh rule has nothing on the table, so TuoGuan leads. From 9,9,5,5,4,4,3,3 it leads
		// the run of pairs 5, 4 and 3.
		rule = new CLandLordRule();
		assertTrue(rule.TuoGuan(hand(9, 9, 5, 5, 4, 4, 3, 3), hand(8, 6, 2), hand(8, 6, 2), 0, 0));
		assertEquals("three pairs led are six cards", 6, rule.m_iCurNum);

		// Dealt hands against every play the rule itself leads: a follow always beats the lead.
		Random rd = new Random(3);
		int follows = 0;
		for (int t = 0; t < 300; t++) {
			int[][] h = deal(rd);
			CLandLordRule lead = new CLandLordRule();
			if (!lead.TuoGuan(hand(h[2]), hand(h[0]), hand(h[1]), rd.nextInt(3), 0))
				continue;
			int[] table = marked(lead, h[2]);
			CLandLordRule typeOf = new CLandLordRule();
			typeOf.TypeDistinction(table, 0, table.length);
			// A lead has to be a non-empty play of a known type.
			assertTrue(Arrays.toString(table), table.length > 0 && typeOf.m_Type != ERROR);

			rule = new CLandLordRule();
			// The table is set from the lead's type, its card count and its bottom rank.
			table(typeOf.m_Type, table.length, typeOf.m_iMin);
			if (!rule.TuoGuan(hand(h[0]), hand(h[1]), hand(h[2]), rd.nextInt(3), rd.nextInt(2)))
				continue;
			follows++;
			int[] answer = marked(rule, h[0]);
			CLandLordRule check = new CLandLordRule();
			check.m_curType = typeOf.m_Type;
			check.m_iCurNum = table.length;
			check.TypeDistinction(answer, 0, answer.length);
			String what = Arrays.toString(answer) + " on " + Arrays.toString(table);
			// A follow counts as beating the lead if it is the same type with a higher bottom, the
			// rocket, or a bomb played on anything but a bomb.
			assertTrue(what, check.m_Type == typeOf.m_Type && check.m_iMin > typeOf.m_iMin
					|| check.m_Type == CLandLordRule.DOUBLEKING
					|| check.m_Type == CLandLordRule.FOUR && typeOf.m_Type != CLandLordRule.FOUR);
		}
		// More than 50 real follows out of 300 deals make sure the check ran on a fair number of
		// plays, not mostly on passes.
		assertTrue(follows > 50);
	}

	@Test
	public void tuoGuanAnswersTriplesWithTheirKickers() {
		// On a triple with a pair above 4, the lowest triple above 4 is 6, and the 9s serve as the
		// pair.
		assertArrayEquals(new int[] { 9, 9, 6, 6, 6 }, answer(CLandLordRule.TRIPLEDOUBLE1, 5, 4, 9, 9, 9, 6, 6, 6));
		// The triples 8 and 7 are the lowest consecutive pair of triples above 0; the pairs
		// carried are 12 and one taken from the triple 11.
		assertArrayEquals(new int[] { 12, 12, 11, 11, 8, 8, 8, 7, 7, 7 },
				answer(CLandLordRule.TRIPLE2DOUBLE2, 10, 0, 12, 12, 11, 11, 11, 8, 8, 8, 7, 7, 7));
		// The table's top is above the number of triples held.
		assertPlaysAll(CLandLordRule.TRIPLE2DOUBLE2, 5, 8, 8, 8, 7, 7, 7, 4, 4, 3, 3);
		assertPlaysAll(CLandLordRule.TRIPLE3DOUBLE3, 5, 9, 9, 9, 8, 8, 8, 7, 7, 7, 4, 4, 3, 3, 1, 1);
		assertPlaysAll(CLandLordRule.TRIPLE4SINGLE4, 5, 10, 10, 10, 9, 9, 9, 8, 8, 8, 7, 7, 7, 4, 3, 2, 1);
		assertPlaysAll(CLandLordRule.TRIPLE4DOUBLE4, 5, 10, 10, 10, 9, 9, 9, 8, 8, 8, 7, 7, 7, 4, 4, 3, 3, 2, 2, 1, 1);
		assertPlaysAll(CLandLordRule.TRIPLE5SINGLE5, 6, 11, 11, 11, 10, 10, 10, 9, 9, 9, 8, 8, 8, 7, 7, 7, 4, 3, 2, 1, 0);
		// No kicker fits (high singles and a high pair in eight cards): the pass leaves the table as it was.
		assertArrayEquals(null, answer(CLandLordRule.TRIPLESINGLE1, 4, 5, 14, 12, 11, 9, 9, 9, 8, 8));
		// A pass leaves the table's bounds at the 5 set by table().
		assertEquals(5, rule.m_iCurMin);
		assertEquals(5, rule.m_iCurMax);
	}

	/** What TuoGuan plays from seat 0 on the table, with the next hand at three cards; null for a pass. */
	int[] answer(int type, int num, int min, int... ranks) {
		// A fresh rule for each call keeps an earlier table from carrying over.
		rule = new CLandLordRule();
		table(type, num, min);
		return rule.TuoGuan(hand(ranks), hand(13, 6, 0), hand(8, 8, 6, 5, 4, 3, 1), 0, 0) ? played(ranks) : null;
	}

	/**
	 * The table's card count equals the hand's size, so a follow has to play the whole hand.
	 */
	void assertPlaysAll(int type, int min, int... ranks) {
		assertArrayEquals(ranks, answer(type, ranks.length, min, ranks));
	}

	/** The type TypeDistinction gives the cards, with its top and bottom rank unless max is -1. */
	void assertType(int type, int max, int min, int... cards) {
		assertType("", type, max, min, cards);
	}

	void assertType(String why, int type, int max, int min, int... cards) {
		// Only the first cards.length entries are given as the count; the copy just fills the
		// array out to 20 like hand().
		rule.TypeDistinction(Arrays.copyOf(cards, 20), 0, cards.length);
		assertEquals(why + Arrays.toString(cards), type, rule.m_Type);
		if (type != ERROR && max >= 0) {
			assertEquals(max, rule.m_iMax);
			assertEquals(min, rule.m_iMin);
		}
	}

	void table(int type, int num, int min) {
		rule.m_curType = type;
		rule.m_iCurNum = num;
		rule.m_iCurMin = min;
		// The top is set equal to the bottom; the tests here give only one rank for the table.
		rule.m_iCurMax = min;
	}

	static CardType hand(int... ranks) {
		CardType c = new CardType();
		c.cardData = Arrays.copyOf(ranks, 20);
		c.cardNum = ranks.length;
		return c;
	}

	int[] played(int... ranks) {
		return marked(rule, ranks);
	}

	/** The ranks TuoGuan marked -1 in its copy of the hand. */
	static int[] marked(CLandLordRule r, int[] ranks) {
		// Indexes line up only if cardCenter keeps the hand in the order the ranks were passed.
		return java.util.stream.IntStream.range(0, ranks.length).filter(i -> r.cardCenter.cardData[i] == -1)
				.map(i -> ranks[i]).toArray();
	}

	/** Three hands of 1 to 17 cards from a shuffled pack, each high to low. */
	static int[][] deal(Random rd) {
		Integer[] pack = new Integer[54];
		for (int i = 0; i < 54; i++)
			pack[i] = i == 53 ? 14 : i == 52 ? 13 : i % 13;
		Collections.shuffle(Arrays.asList(pack), rd);
		int[][] h = new int[3][];
		for (int s = 0; s < 3; s++) {
			// Seat s draws from its own 17-card slice, taking 1 + nextInt(17) cards, so the hands
			// never share a card and the last three cards are never dealt.
			Integer[] a = Arrays.copyOfRange(pack, s * 17, s * 17 + 1 + rd.nextInt(17));
			// Sorted high to low, the order the rule's hands use.
			Arrays.sort(a, Collections.reverseOrder());
			h[s] = Arrays.stream(a).mapToInt(Integer::intValue).toArray();
		}
		return h;
	}

	static void assertArrayEquals(int[] expected, int[] actual) {
		org.junit.Assert.assertArrayEquals(expected, actual);
	}
}
