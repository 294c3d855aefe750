/*
 * A plain stand-in of the game's table server, for tests and local play; not the real server.
 * It speaks the app's own frames (jalratec.studio.Message: two length bytes, then the message)
 * with the fcids that the app's requests send and Connect reads: accounts kept in memory
 * (register, log in, modify, find password, a second login warning the first connection) and
 * tables in rooms 0-5. A table waits seatWaitMs for people, then seats house players, who are
 * always ready, pass when calling, and pass when playing unless they must lead, when they play
 * their lowest single card, each after houseMs. A seat whose player left is played by the app
 * after it, or as a house player when a house player sits after it. A round is scored as
 * SingleCard.CalcScore does and the gold kept on the accounts.
 */
package standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import jalratec.studio.Message;

public class TableServer {
	static final int[] STAKES = { 2, 10, 50, 500, 5000, 10000 };
	/** What a win adds to a player's score in each room (Card.InitWin). */
	static final int[] WIN_SCORE = { 6, 14, 33, 100, 200, 400 };
	static final int SINGLE = 38, FOUR = 24, DOUBLEKING = 35;

	/** How long a house player thinks before a call or a play. */
	public volatile long houseMs = 1000;
	/** Names whose password a player asked to be mailed (fcid 9). */
	public final List<String> mailed = Collections.synchronizedList(new ArrayList<String>());

	final int port;
	final long seatWaitMs;
	final Map<String, Account> accounts = new HashMap<>();
	final List<Conn> conns = new ArrayList<>();
	final Table[] waiting = new Table[6];
	final Random random = new Random();
	ServerSocket listener;
	ScheduledExecutorService clock;
	int ids = 10000, houses = 0;

	class Account {
		String id, name, password, nickname, email;
		int sex, face, gold = 1000, score;
		Conn conn;
	}

	class Conn {
		final Socket socket;
		final OutputStream out;
		Account account;
		Table table;

		Conn(Socket socket) throws IOException {
			this.socket = socket;
			out = socket.getOutputStream();
		}

		void send(Message m) {
			try {
				out.write(Message.getBuffer(m));
				out.flush();
			} catch (IOException e) {
				close();
			}
		}

		void close() {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}

	class Seat {
		String id, nickname;
		int face, sex, gold, score, plays;
		Account account;
		Conn conn;
		boolean house, ready;
		/** The ids this seat had before its players left. */
		List<String> former = new ArrayList<>();
		List<Integer> hand = new ArrayList<>();

		boolean left() {
			return !house && conn == null;
		}
	}

	class Table {
		final int room;
		final Seat[] seats = new Seat[3];
		ScheduledFuture<?> fill;
		boolean started, calling, playing;
		int turn, calls, first, best, landlord, lead, bombs, move;
		String lastType = "0", lastMin = "0";
		int[] bottom = new int[3];

		Table(int room) {
			this.room = room;
		}
	}

	public TableServer(int port, long seatWaitMs) {
		this.port = port;
		this.seatWaitMs = seatWaitMs;
	}

	public static void main(String[] args) throws Exception {
		new TableServer(8906, 3000).start();
		Thread.sleep(Long.MAX_VALUE);
	}

	public void start() throws IOException {
		listener = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		clock = Executors.newSingleThreadScheduledExecutor(r -> {
			Thread t = new Thread(r, "table clock");
			t.setDaemon(true);
			return t;
		});
		final ServerSocket l = listener;
		Thread accept = new Thread(() -> {
			while (!l.isClosed()) {
				try {
					Conn c = new Conn(l.accept());
					synchronized (this) {
						conns.add(c);
					}
					Thread reader = new Thread(() -> serve(c), "table conn");
					reader.setDaemon(true);
					reader.start();
				} catch (IOException e) {
				}
			}
		}, "table accept");
		accept.setDaemon(true);
		accept.start();
	}

	public void stop() {
		try {
			listener.close();
		} catch (IOException e) {
		}
		clock.shutdownNow();
		synchronized (this) {
			Arrays.fill(waiting, null);
			for (Conn c : new ArrayList<>(conns))
				c.close();
		}
	}

	void serve(Conn c) {
		try {
			DataInputStream in = new DataInputStream(c.socket.getInputStream());
			while (true) {
				byte[] body = new byte[in.readUnsignedShort() - 2];
				in.readFully(body);
				Message m = Message.createMessage(body);
				synchronized (this) {
					if (m.getFcid() == 255)
						break;
					try {
						handle(c, m);
					} catch (RuntimeException e) {
						// a malformed frame is dropped
					}
				}
			}
		} catch (IOException e) {
		}
		synchronized (this) {
			leave(c);
			if (c.account != null)
				c.account.conn = null;
			conns.remove(c);
		}
		c.close();
	}

	static Message msg(int fcid, String usid, Object... fields) {
		Message m = new Message(1, fcid, usid);
		for (Object f : fields)
			m.addString(String.valueOf(f));
		return m;
	}

	static String text(Message m, int i) {
		String s = m.size() > i ? m.getString(i) : null;
		return s == null ? "" : s;
	}

	void handle(Conn c, Message m) {
		String me = c.account == null ? null : c.account.id;
		boolean mine = me != null && me.equals(m.getUsid());
		switch (m.getFcid()) {
		case 1: {
			String name = text(m, 0);
			if (accounts.containsKey(name)) {
				c.send(msg(1, "", 0, "用户名已被注册"));
				break;
			}
			Account a = new Account();
			a.id = String.valueOf(++ids);
			a.name = name;
			a.password = text(m, 1);
			a.nickname = text(m, 2);
			a.sex = m.getInt(3);
			a.email = text(m, 4);
			a.face = m.getInt(5);
			accounts.put(name, a);
			c.send(msg(1, "", 1));
			break;
		}
		case 2: {
			Account a = accounts.get(text(m, 0));
			if (a == null) {
				c.send(msg(2, "", 0, "用户名不存在"));
				break;
			}
			if (!a.password.equals(text(m, 1))) {
				c.send(msg(2, "", 0, "密码不正确"));
				break;
			}
			if (a.conn != null && a.conn != c) {
				Conn old = a.conn;
				old.send(msg(13, ""));
				leave(old);
				old.account = null;
			}
			if (c.account != null && c.account != a) {
				leave(c);
				c.account.conn = null;
			}
			c.account = a;
			a.conn = c;
			c.send(msg(2, "", 1, "", a.id, a.name, a.nickname, a.sex, a.face, a.gold, a.score));
			break;
		}
		case 3:
			if (mine && c.table == null)
				enter(c, m.getInt(0));
			break;
		case 4:
			if (mine && c.table != null)
				ready(c.table, seatOf(c.table, me));
			break;
		case 5: {
			Seat s = actor(c, m);
			// a call made for a seat whose player left goes to its sender too: only the
			// relay moves that app's calling on (InterCard.TuoguanCallPoint counts no call)
			if (s != null && c.table.calling && s == c.table.seats[c.table.turn])
				call(c.table, s, m.getInt(0), s.conn == c ? c : null);
			break;
		}
		case 6: {
			Seat s = actor(c, m);
			if (s != null && m.getInt(0) >= 0 && c.table.playing && s == c.table.seats[c.table.turn])
				play(c.table, s, m, c);
			break;
		}
		case 7:
			if (mine && c.table != null && !c.table.started)
				leave(c);
			break;
		case 8: {
			Account a = c.account;
			if (!mine) {
				c.send(msg(12, "", 0, "请先登录"));
			} else if (!a.password.equals(text(m, 0))) {
				c.send(msg(12, "", 0, "原密码不正确"));
			} else {
				if (!text(m, 1).isEmpty())
					a.password = text(m, 1);
				a.nickname = text(m, 2);
				a.sex = m.getInt(3);
				a.face = m.getInt(4);
				c.send(msg(12, "", 1));
			}
			break;
		}
		case 9:
			if (accounts.containsKey(text(m, 0)))
				mailed.add(text(m, 0));
			break;
		case 10:
			if (mine && c.table != null)
				for (Seat s : c.table.seats)
					if (s.left() && (s.id.equals(text(m, 0)) || s.former.contains(text(m, 0))))
						c.send(msg(11, text(m, 0), s.id));
			break;
		case 11:
			if (mine)
				leave(c);
			break;
		case 12:
			if (mine && c.table != null && c.table.started)
				toAll(c.table, msg(14, me, text(m, 0)), c);
			break;
		}
	}

	// ---- tables ----

	/** The seat a move names: this connection's own, or one whose player left, at its table. */
	Seat actor(Conn c, Message m) {
		if (c.account == null || c.table == null || !c.table.started)
			return null;
		Seat s = seatOf(c.table, m.getUsid());
		return s != null && (s.conn == c || s.left()) ? s : null;
	}

	Seat seatOf(Table t, String id) {
		for (Seat s : t.seats)
			if (s != null && s.id.equals(id))
				return s;
		return null;
	}

	void enter(Conn c, int room) {
		Table t = waiting[room];
		if (t == null) {
			t = waiting[room] = new Table(room);
			final Table w = t;
			t.fill = clock.schedule(() -> fill(w), seatWaitMs, TimeUnit.MILLISECONDS);
		}
		Account a = c.account;
		Seat s = new Seat();
		s.id = a.id;
		s.nickname = a.nickname;
		s.face = a.face;
		s.sex = a.sex;
		s.gold = a.gold;
		s.score = a.score;
		s.account = a;
		s.conn = c;
		c.table = t;
		for (int i = 0; i < 3; i++)
			if (t.seats[i] == null) {
				t.seats[i] = s;
				break;
			}
		if (t.seats[0] != null && t.seats[1] != null && t.seats[2] != null)
			begin(t);
	}

	synchronized void fill(Table t) {
		if (t.started || waiting[t.room] != t)
			return;
		for (int i = 0; i < 3; i++)
			if (t.seats[i] == null) {
				Seat s = t.seats[i] = new Seat();
				s.house = true;
				s.ready = true;
				s.id = "h" + (++houses);
				s.nickname = "电脑" + houses;
				s.face = houses % 20;
				s.sex = houses % 2;
				s.gold = 10000;
			}
		begin(t);
	}

	void begin(Table t) {
		waiting[t.room] = null;
		t.fill.cancel(false);
		t.started = true;
		for (Seat to : t.seats)
			if (to.conn != null)
				for (int i = 0; i < 3; i++) {
					Seat s = t.seats[i];
					to.conn.send(msg(4, s.id, t.room, i, s.nickname, s.face, s.sex, s.gold, s.score));
				}
	}

	void ready(Table t, Seat s) {
		if (!t.started || t.calling || t.playing || s.ready)
			return;
		s.ready = true;
		for (Seat o : t.seats)
			if (o != s && o.ready)
				s.conn.send(msg(5, "", o.id));
		toAll(t, msg(5, "", s.id), s.conn);
		for (Seat o : t.seats)
			if (!o.ready)
				return;
		deal(t);
	}

	void deal(Table t) {
		List<Integer> cards = new ArrayList<>();
		for (int i = 0; i < 54; i++)
			cards.add(i);
		Collections.shuffle(cards, random);
		for (int i = 0; i < 3; i++) {
			Seat s = t.seats[i];
			s.hand = new ArrayList<>(cards.subList(i * 17, i * 17 + 17));
			s.plays = 0;
			t.bottom[i] = cards.get(51 + i);
		}
		for (Seat s : t.seats) {
			Message m = msg(6, s.id);
			for (int c : s.hand)
				m.addInt(c);
			for (int c : t.bottom)
				m.addInt(c);
			toAll(t, m, null);
		}
		t.calling = true;
		t.calls = 0;
		t.best = 0;
		t.bombs = 0;
		t.first = t.turn = random.nextInt(3);
		toAll(t, msg(7, "", t.seats[t.turn].id, -1), null);
		house(t);
	}

	void call(Table t, Seat s, int points, Conn from) {
		toAll(t, msg(7, "", s.id, points), from);
		t.calls++;
		if (points > t.best) {
			t.best = points;
			t.landlord = t.turn;
		}
		if (points < 3 && t.calls < 3) {
			t.turn = (t.turn + 1) % 3;
			house(t);
			return;
		}
		if (t.best == 0) {
			t.landlord = t.first;
			t.best = 1;
		}
		t.calling = false;
		t.playing = true;
		Seat lord = t.seats[t.landlord];
		for (int c : t.bottom)
			lord.hand.add(c);
		toAll(t, msg(8, "", lord.id), null);
		t.turn = t.lead = t.landlord;
		house(t);
	}

	void play(Table t, Seat s, Message m, Conn from) {
		int n = m.getInt(0);
		List<Integer> cards = new ArrayList<>();
		for (int i = 0; i < n; i++)
			cards.add(m.getInt(3 + i));
		if (!s.hand.containsAll(cards))
			return;
		Message relay = new Message(1, 9, s.id);
		for (int i = 0; i < m.size(); i++)
			relay.addString(text(m, i));
		toAll(t, relay, from);
		if (n > 0) {
			s.hand.removeAll(cards);
			s.plays++;
			t.lead = t.turn;
			t.lastType = text(m, 1);
			t.lastMin = text(m, 2);
			if (m.getInt(1) == FOUR || m.getInt(1) == DOUBLEKING)
				t.bombs++;
			if (s.hand.isEmpty()) {
				result(t, t.turn);
				return;
			}
		}
		t.turn = (t.turn + 1) % 3;
		house(t);
	}

	/** When the seat whose turn it is has a house player, it moves after houseMs. */
	void house(Table t) {
		if (!t.seats[t.turn].house)
			return;
		final int move = ++t.move;
		clock.schedule(() -> {
			synchronized (this) {
				if (move != t.move || !t.started)
					return;
				Seat s = t.seats[t.turn];
				if (t.calling) {
					call(t, s, 0, null);
				} else if (t.playing && t.lead != t.turn) {
					play(t, s, msg(9, s.id, 0, t.lastType, t.lastMin), null);
				} else if (t.playing) {
					int low = s.hand.get(0);
					for (int c : s.hand)
						if (strength(c) < strength(low) || strength(c) == strength(low) && c < low)
							low = c;
					play(t, s, msg(9, s.id, 1, SINGLE, strength(low), low), null);
				}
			}
		}, houseMs, TimeUnit.MILLISECONDS);
	}

	static int strength(int card) {
		return card == 53 ? 14 : card == 52 ? 13 : card % 13;
	}

	/** SingleCard.CalcScore: stake x points x 2 per bomb, doubled for a spring. */
	void result(Table t, int winner) {
		int score = (1 << t.bombs) * STAKES[t.room] * t.best;
		Seat lord = t.seats[t.landlord];
		int farmerPlays = 0;
		for (Seat s : t.seats)
			if (s != lord)
				farmerPlays += s.plays;
		if (farmerPlays == 0 || lord.plays < 2)
			score *= 2;
		int sign = winner == t.landlord ? 1 : -1;
		for (int i = 0; i < 3; i++) {
			Seat s = t.seats[i];
			int change = i == t.landlord ? score * sign : -score / 2 * sign;
			toAll(t, msg(10, s.id, change), null);
			int kept = change > 0 && t.room >= 1 ? change - change / 10 : change;
			s.gold += kept;
			if (change > 0 && s.score <= 100000 && s.score >= -100000)
				s.score += WIN_SCORE[t.room];
			else if (change <= 0)
				s.score += 2;
			if (s.account != null) {
				s.account.gold = s.gold;
				s.account.score = s.score;
			}
			s.ready = s.house;
		}
		t.playing = false;
		t.move++;
	}

	/** The connection's player leaves its table: from the queue, or from a seat the others now play. */
	void leave(Conn c) {
		Table t = c.table;
		if (t == null)
			return;
		c.table = null;
		Seat s = seatOf(t, c.account.id);
		if (!t.started) {
			for (int i = 0; i < 3; i++)
				if (t.seats[i] == s)
					t.seats[i] = null;
			if (t.seats[0] == null && t.seats[1] == null && t.seats[2] == null) {
				t.fill.cancel(false);
				waiting[t.room] = null;
			}
			return;
		}
		if (t.calling || t.playing) {
			c.account.gold -= 5 * STAKES[t.room];
			s.gold = c.account.gold;
		}
		s.former.add(s.id);
		s.id = "h" + (++houses);
		s.conn = null;
		s.account = null;
		s.ready = false;
		boolean anyone = false;
		for (Seat o : t.seats)
			anyone |= o.conn != null;
		if (!anyone) {
			t.started = false;
			t.move++;
			return;
		}
		toAll(t, msg(11, s.former.get(s.former.size() - 1), s.id), null);
		// with a house player after it, no app plays the seat: the house does
		for (int i = 0; i < 3; i++)
			if (t.seats[i] == s && t.seats[(i + 1) % 3].house)
				s.house = s.ready = true;
		house(t);
	}

	void toAll(Table t, Message m, Conn except) {
		for (Seat s : t.seats)
			if (s.conn != null && s.conn != except)
				s.conn.send(m);
	}
}
