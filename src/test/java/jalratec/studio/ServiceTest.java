/*
 * Runs the Service singleton against a loopback ServerSocket whose accepted socket plays the peer.
 * connect() registers an observer that collects every notified message, starts Service toward the
 * listener's port and accepts its connection; close() stops everything. answer() works on its own
 * thread, so the peer can read a request and reply while Request blocks on the test thread. The
 * tests check that Request returns the awaited function's frame while other frames go to the
 * observer, and that a request with no answer returns null after its wait.
 */
package jalratec.studio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Service's waiting for replies, against a peer that answers by hand. */
public class ServiceTest {
	final List<Message> notified = Collections.synchronizedList(new ArrayList<Message>());
	ServerSocket listener;
	Socket peer;

	@Before
	public void connect() throws IOException {
		// Port 0 lets the system pick a free port, and the listener binds to loopback only, with a
		// backlog of one.
		listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		Service.getInstance().setNoitfy(new MNotify() {
			public void Response(Message message) {
				notified.add(message);
			}

			public void Response(int linked, String state) {
			}
		});
		Service.getInstance().Start("127.0.0.1", listener.getLocalPort());
		peer = listener.accept();
	}

	@After
	public void close() throws IOException {
		Service.getInstance().Stop();
		peer.close();
		listener.close();
	}

	@Test
	public void theAwaitedReplyIsReturnedAndOtherFramesGoToTheObserver() throws Exception {
		answer(2, new int[] { 14, 2 });
		// The peer sends function 14 first and then 2, so the frame for 14 is not the awaited one
		// and must reach the observer instead.
		Message reply = Service.Request(new Message(1, 2, "me"), 2, 3);
		assertEquals(2, reply.getFcid());
		assertEquals("2", reply.getString(0));
		waitUntil(() -> notified.size() == 1);
		assertEquals(14, notified.get(0).getFcid());

		// waiting for any reply, after a wait for one function
		answer(8, new int[] { 12 });
		// The two-argument form takes the first frame of any function, here 12.
		reply = Service.Request(new Message(1, 8, "me"), 3);
		assertTrue(reply != null && reply.getFcid() == 12);
	}

	@Test
	public void noReplyGivesNullAfterTheTimeoutAndALateOneGoesToTheObserver() throws Exception {
		long asked = System.currentTimeMillis();
		assertNull(Service.Request(new Message(1, 2, "me"), 2, 0));
		// Even with 0 as the last argument, Request returned only after at least 900 ms.
		assertTrue(System.currentTimeMillis() - asked >= 900);
		// This reply arrives after Request has given up, so it goes to the observer.
		answer(2, new int[] { 2 });
		waitUntil(() -> notified.size() == 1);
		assertEquals(2, notified.get(0).getFcid());
	}

	/** The peer reads the request of this function, then sends frames of these functions. */
	void answer(int fcid, int[] replies) {
		new Thread(() -> {
			try {
				DataInputStream in = new DataInputStream(peer.getInputStream());
				// The length counts its own two bytes, so a 20-byte frame leaves an 18-byte body.
				byte[] body = new byte[in.readUnsignedShort() - 2];
				in.readFully(body);
				assertEquals(fcid, Message.createMessage(body).getFcid());
				for (int r : replies) {
					Message m = new Message(1, r, "");
					m.addInt(r);
					peer.getOutputStream().write(Message.getBuffer(m));
				}
			} catch (IOException e) {
				throw new AssertionError(e);
			}
		}).start();
	}

	static void waitUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
		// Polls up to 100 times at 20 ms intervals, about 2 s, then asserts once more so that a
		// miss fails the test.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++)
			Thread.sleep(20);
		assertTrue(done.getAsBoolean());
	}
}
