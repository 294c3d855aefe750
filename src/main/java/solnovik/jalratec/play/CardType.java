/*
 * Plain holder pairing a card count with an int array of card values.
 */
package solnovik.jalratec.play;

public class CardType {
	int		cardNum;
	int[]	cardData;
}
