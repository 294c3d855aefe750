/*
 * Checks Message's wire format by building a message with ids, a user id and fields, framing it
 * with getBuffer and reading it back with createMessage. The second test checks that an id above
 * 127 reads back unchanged and that a field too long for its length prefix is refused.
 */
package jalratec.studio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.junit.Test;

public class MessageTest {

	@Test
	public void frameRoundTripsThroughTheWireFormat() {
		Message sent = new Message(1, 14, "玩家甲");
		sent.addString("大家好，我是地主");
		sent.addInt(-350);
		sent.addString("");

		byte[] frame = Message.getBuffer(sent);
		// The first two bytes give the length of the whole frame, counting themselves.
		assertEquals(frame.length, Message.toLen2(frame));

		// The reader strips the two length bytes before it builds the message.
		Message got = Message.createMessage(Arrays.copyOfRange(frame, 2, frame.length));
		assertEquals(1, got.getApid());
		assertEquals(14, got.getFcid());
		assertEquals("玩家甲", got.getUsid());
		assertEquals(3, got.size());
		assertEquals("大家好，我是地主", got.getString(0));
		assertEquals(-350, got.getInt(1));
		// The empty string added last reads back as null, not as "".
		assertEquals(null, got.getString(2));
	}

	@Test
	public void anIdAbove127ReadsBackAndAFieldOverTheLengthLimitIsRefused() {
		// 200 does not fit a signed Java byte, so this checks that it comes back as 200 rather
		// than as a negative value.
		Message sent = new Message(200, 255, "");
		assertEquals(200, sent.getApid());
		byte[] frame = Message.getBuffer(sent);
		assertEquals(200, Message.createMessage(Arrays.copyOfRange(frame, 2, frame.length)).getApid());

		// 0x10000 is one more than the 65535 that two unsigned length bytes can count.
		sent.addString("x".repeat(0x10000));
		try {
			Message.getBuffer(sent);
			fail("a frame whose field is longer than two length bytes can say was built");
		} catch (IllegalArgumentException expected) {
		}
	}
}
