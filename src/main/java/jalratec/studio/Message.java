/*
 * Builds and parses a length-prefixed binary message: an apid byte, an fcid byte, a user account
 * string and an ordered list of byte-array items, with strings and numbers stored as UTF-8 text.
 * Callers fill a Message with the setters and the add/set methods, and getBuffer serializes it. On
 * the receiving side, createMessage turns a received body back into a Message, and getString,
 * getInt and getLong read the items back. The setUsid pair keeps the usid string and its encoded
 * bytes usids in step. len2Byte and toLen2 write and read the 2-byte big-endian length used for
 * every field.
 */
package jalratec.studio;

import java.io.ByteArrayOutputStream;

public class Message {
	static int buffSize = 16384;

	/** 协议接口id,限：0～255 */
	byte apid = (byte) 0xff;
	/** 用户账号 */
	String usid = null;
	/** 应用功能id,限：0～255 */
	byte fcid = (byte) 0xff;

	byte[] apids = null;
	/**
	 * Holds the UTF-8 bytes of usid; setUsid(String) fills it and getBuffer writes it, so the two
	 * fields must change together.
	 */
	byte[] usids = null;
	/** 内容数据 */
	byte[][] datas = null;

	public Message() {
		super();
	}

	public Message(int apid, int fcid, String usid) {
		super();

		this.setApid(apid);
		this.setUsid(usid);
		this.setFcid(fcid);
	}
	
	/**
	 * Counts item slots, including null slots; it is 0 when no item was ever added.
	 */
	public int size() {
		return datas == null ? 0 : datas.length;
	}

	/** 设置协议接口id */
	public void setApid(int apid) {
		if (apid < 0 || apid > 0xff)
			throw new IllegalArgumentException("apid:0～255");
		this.apid = (byte) apid;
	}

	/**
	 * Masks the stored signed byte back to 0..255, e.g. the default (byte)0xff reads as 255.
	 */
	public int getApid() {
		return apid & 0xff;
	}

	/** 设置功能id */
	public void setFcid(int fcid) {
		if (fcid < 0 || fcid > 0xff)
			throw new IllegalArgumentException("funcID:0～255");
		this.fcid = (byte) fcid;
	}

	public int getFcid() {
		return fcid & 0xff;
	}

	/** 设置用户账号 */
	private void setUsid(byte[] usids) {
		this.usids = usids;
		if (this.usids == null)
			this.usid = null;
	}

	/**
	 * Encodes the string to UTF-8 through toEncode so getBuffer can write the bytes; null clears
	 * both fields.
	 */
	public void setUsid(String usid) {
		this.usid = usid;
		if (this.usid == null) {
			this.usids = null;
		} else {
			setUsid(toEncode(usid));
		}
	}

	public String getUsid() {
		return usid;
	}
	
	/**
	 * Returns a new Message holding the same references: the datas array and its items are shared,
	 * so setBytes on either message shows in the other.
	 */
	public Message copy(){
		Message msg = new Message();
		
		msg.apid = apid;
		msg.apids = apids;
		msg.usid = usid;
		msg.usids = usids;
		msg.fcid = fcid;
				
		if (datas != null)
			msg.datas = datas;
		
		return msg;
	}
	
	/**
	 * Keeps source's header fields and only the chosen items, in the given order, e.g. indexes {2,
	 * 0} gives datas [item 2, item 0]. The outer array is new but the item arrays are shared. If
	 * source has no items or indexes is null, datas stays null.
	 */
	public static Message copy(Message source, int[] indexes){
		Message msg = new Message();
		
		msg.apid = source.apid;
		msg.apids = source.apids;
		msg.usid = source.usid;
		msg.usids = source.usids;
		msg.fcid = source.fcid;
		
		if (source.datas != null && indexes != null) {
			msg.datas = new byte[indexes.length][];
			for (int i = 0; i < indexes.length; i++) {
				msg.datas[i] = source.datas[indexes[i]];
			}
		}
		
		return msg;
	}

	/** 增加内容数据 */
	public void addBytes(byte[] val) {
		int len = 0;

		if (datas == null) {
			datas = new byte[1][];
		} else {
			len = datas.length;

			byte[][] param = new byte[len + 1][];
			System.arraycopy(datas, 0, param, 0, len);

			datas = param;
		}

		if (val != null)
			datas[len] = val;
	}

	/** 增加String数据 */
	public void addString(String param) {
		addBytes(toEncode(param));
	}

	/** 增加Int数据 */
	public void addInt(int val) {
		addString(String.valueOf(val));
	}

	/** 增加Long数据 */
	public void addLong(long val) {
		addString(String.valueOf(val));
	}

	/** 设置内容数据 */
	public void setBytes(int idx, byte[] val) {
		int len = -1;

		if (datas != null)
			len = datas.length;

		if (idx >= len) {
			throw new IllegalArgumentException("指定索引无效");
		}

		datas[idx] = val;
	}

	/** 取得内容数据 */
	public byte[] getBytes(int index) {
		if (index >= datas.length)
			throw new IllegalArgumentException();

		return datas[index];
	}

	/** 设置String数据 */
	public void setString(int idx, String val) {
		this.setBytes(idx, toEncode(val));
	}

	/** 取得String数据 */
	public String getString(int index) {
		String v = null;
		byte[] bs = getBytes(index);
		if (bs != null)
			try {
				v = new String(bs, "UTF-8");
			} catch (Exception ex) {
				v = new String(bs);
			}

		return v;
	}

	/** 设置Int数据 */
	public void setInt(int idx, int val) {
		this.setString(idx, String.valueOf(val));
	}

	/** 取得Int数据 */
	public int getInt(int index) {
		String v = null;
		byte[] bs = getBytes(index);
		if (bs != null)
			v = new String(bs);
		if (v != null)
			try {
				return Integer.parseInt(v);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		throw new IllegalArgumentException();
	}

	/** 设置Long数据 */
	public void setLong(int idx, long val) {
		this.setString(idx, String.valueOf(val));
	}

	/** 取得Long数据 */
	public long getLong(int index) {
		String v = null;
		byte[] bs = getBytes(index);
		if (bs != null)
			v = new String(bs);
		if (v == null)
			throw new IllegalArgumentException();

		try {
			return Long.parseLong(v);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		throw new IllegalArgumentException();
	}

	/** 根据消息还原获得的byte */
	public static byte[] getBuffer(Message msg) {
		ByteArrayOutputStream outs = new ByteArrayOutputStream();
		// lens is one 2-byte buffer that len2Byte overwrites; each write copies it out at once, so
		// reuse does not mix values.
		byte[] bs, lens = new byte[2];
		int len = 0;

		try {
			// 写入协议ID和功能点id
			outs.write(new byte[] { msg.apid, msg.fcid });

			bs = msg.usids;

			if (bs == null && msg.usid != null)
				bs = toUTF8(msg.usid);

			// 如果有值，则写入账号长度+byte数据
			len = bs == null ? 0 : bs.length;
			outs.write(len2Byte(lens, len));
			if (bs != null)
				outs.write(bs, 0, bs.length);

			// 写入数据内容的个数
			outs.write(len2Byte(lens, msg.size()));
			if (msg.datas != null) {
				// 有数据循环写出
				for (int i = 0; i < msg.datas.length; i++) {
					len = 0;
					// 如果有值，则写入数据长度+数据
					if (msg.datas[i] != null)
						len = msg.datas[i].length;
					outs.write(len2Byte(lens, len));
					if (msg.datas[i] != null)
						outs.write(msg.datas[i]);
				}
			}

			// 获得消息体
			bs = outs.toByteArray();

			// 将消息提据长度 + 消息体
			outs.reset();
			// The body is built first because its size is only known afterwards; the prefix adds 2
			// for its own bytes, which NReader subtracts again.
			outs.write(len2Byte(lens, bs.length + 2/*长度标准2byte, 内容数据*/));
			outs.write(bs);
		} catch (java.io.IOException ioex) {
			// A length over 0xffff is not caught here: len2Byte's IllegalArgumentException reaches the caller.
		}

		return outs.toByteArray();
	}

	/** 将byte流生成消息 */
	public static Message createMessage(byte[] src) {
		Message msg = null;
		int dlen, pos, slen, pidx, idx;

		if (src != null && (slen = src.length) >= 2) {
			msg = new Message();
			// 创建协议接口id
			msg.setApid(src[0] & 0xff);
			// 创建功能点id
			msg.setFcid(src[1] & 0xff);
			//
			idx = pidx = 0;

			// Each field after the two header bytes is a 2-byte length read at pos; idx tracks
			// which field comes next and pidx the next item slot.
			pos = 2;
			while (pos < slen) {
				dlen = toLen2(src, pos);
				pos += 2;

				// A truncated field stops parsing and the partly filled message is returned, so
				// callers may get fewer items than the count says.
				if (pos + dlen > slen) {
					// 数据没有接收完整
					break;
				}

				if (idx == 1) {
					// 获得数据项的个数，没有数据项则结束
					idx++;
					if (dlen > 0) {
						msg.datas = new byte[dlen][];
						pidx = 0;
						// For the count field the 2 bytes are the value itself with no payload, so
						// continue skips the pos += dlen step.
						continue;
					}
					// A count of 0 returns at once, ignoring any bytes after it.
					return msg;
				} else {
					byte[] ds = null;
					// 有数据
					if (dlen > 0) {
						// A zero-length field leaves ds null, so an empty item or usid comes back
						// as null rather than as an empty array.
						ds = new byte[dlen];
						System.arraycopy(src, pos, ds, 0, dlen);
					}

					// 0：创建用户账号
					// 1：获得数据计数
					// 2～256：创建数据
					if (idx == 0) {
						if (ds != null) {
							msg.setUsid(ds);
							// The usid text is decoded with the hand-written toUTF8 decoder rather
							// than through setUsid(String).
							msg.usid = toUTF8(new StringBuffer(), ds);
						}
						idx++;
						// idx=1：得到数据的数量
					} else {
						// idx=2~256：创建每项内容
						if (pidx >= msg.datas.length) {
							// 数据项超出声明的个数
							break;
						}
						msg.datas[pidx++] = ds;
					}
				}

				pos += dlen;
			}
		}

		return msg;
	}
	
	public void clearDatas() {
		this.datas = null;
	}

	/** 根据byte[off,off+1]得到长度,两byte表示一个长度值 */
	public static int toLen2(byte[] src, int off) {
		if (src.length - off < 2)
			throw new IllegalArgumentException("无效长度");
		return ((src[off + 0] & 0xff) << 8) + (src[off + 1] & 0xff);
	}

	/** 根据byte[0,1]得到长度,两byte表示一个长度值 */
	public static int toLen2(byte[] ds) {
		return toLen2(ds, 0);
	}

	/** 内容长度转byte */
	private static byte[] len2Byte(byte[] bs, int len) {
		if (len < 0 || len > 0xffff)
			throw new IllegalArgumentException("无效长度:" + len + ">max=" + 0xffff);

		bs[0] = (byte) ((len >> 8) & 0xff);
		bs[1] = (byte) (len & 0xff);

		return bs;
	}

	/** 编码转换 */
	private byte[] toEncode(String s) {
		byte[] bs;
		try {
			bs = s.getBytes("UTF-8");
		} catch (Exception ex) {
			bs = s.getBytes();
		}

		return bs;
	}

	/**
	 * UTF8的byte数组转String
	 */
	public static String toUTF8(StringBuffer decode, byte[] src) {
		char ch = '~';
		int len;

		decode.delete(0, decode.length());
		len = 0;
		while (len < src.length) {
			// 取一个字节
			int c_start;
			c_start = src[len] & 0xff;

			// 如果字节不大于127,则为Ascii
			if (c_start < 128) {
				ch = (char) c_start;
			} else if (c_start > 192)
			// 如果字节大于192,则可能为多字节utf-8字符
			{
				if (c_start < 224) {
					// 2字节utf-8字符
					ch = (char) ((c_start & 0x1f) * 64 + (src[++len] & 0x3f));
				} else if (c_start <= 239) {
					// 3字节utf-8字符
					ch = (char) ((c_start & 0x0f) * 4096 + (src[++len] & 0x3f) * 64
							+ (src[++len] & 0x3f));
				} else if (c_start <= 247) {
					// 4字节utf-8字符, outside the basic plane: two chars
					int cp = (c_start & 0x07) * 262144 + (src[++len] & 0x3f) * 4096
							+ (src[++len] & 0x3f) * 64 + (src[++len] & 0x3f);
					// Code points above 0xFFFF need two Java chars, so the high surrogate is
					// appended here and the low one by the shared append below.
					decode.append(Character.highSurrogate(cp));
					ch = Character.lowSurrogate(cp);
				} else if (c_start <= 251) {
					// 5字节utf-8字符
					ch = (char) ((c_start & 0x0f) * 16777216 + (src[++len] & 0x3f) * 262144
							+ (src[++len] & 0x3f) * 4096 + (src[++len] & 0x3f) * 64
							+ (src[++len] & 0x3f));
				} else {
					// 6字节utf-8字符
					ch = (char) ((c_start & 0x0f) * 1073741824 + (src[++len] & 0x3f) * 16777216
							+ (src[++len] & 0x3f) * 262144 + (src[++len] & 0x3f) * 4096
							+ (src[++len] & 0x3f) * 64 + (src[++len] & 0x3f));
				}
			}
			// 其余字节沿用上一个字符

			decode.append(ch);
			len++;
		}

		return decode.toString();
	}

	/** String转UTF-8的byte */
	public static byte[] toUTF8(String src) {
		byte[] rs = null;

		if (src != null) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] bs = new byte[6];

			for (int i = 0; i < src.length(); i++) {
				try {
					int cs = src.charAt(i);

					if (0 <= cs && cs <= 0x7F) {
						bos.write(cs);
					} else if (0x80 <= cs && cs <= 0x7FF) {
						bs[0] = (byte) ((cs >> 6) + 0xC0);
						bs[1] = (byte) ((cs & 0x3F) + 0x80);
						bos.write(bs, 0, 2);
					} else if (0x800 <= cs && cs <= 0xFFFF) {
						bs[0] = (byte) ((cs >> 12) + 0xE0);
						bs[1] = (byte) (((cs >> 6) & 0x3F) + 0x80);
						bs[2] = (byte) ((cs & 0x3F) + 0x80);
						bos.write(bs, 0, 3);
					} else if (0x10000 <= cs && cs <= 0x1FFFFF) {
						bs[0] = (byte) ((cs >> 18) + 0xF0);
						bs[1] = (byte) (((cs >> 12) & 0x3F) + 0x80);
						bs[2] = (byte) (((cs >> 6) & 0x3F) + 0x80);
						bs[3] = (byte) ((cs & 0x3F) + 0x80);
						bos.write(bs, 0, 4);
					} else if (0x200000 <= cs && cs <= 0x3FFFFFF) {
						bs[0] = (byte) ((cs >> 24) + 0xF8);
						bs[1] = (byte) (((cs >> 18) & 0x3F) + 0x80);
						bs[2] = (byte) (((cs >> 12) & 0x3F) + 0x80);
						bs[3] = (byte) (((cs >> 6) & 0x3F) + 0x80);
						bs[4] = (byte) ((cs & 0x3F) + 0x80);
						bos.write(bs, 0, 5);
					} else if (0x4000000 <= cs && cs <= 0x7FFFFFFF) {
						bs[0] = (byte) ((cs >> 30) + 0xFC);
						bs[1] = (byte) (((cs >> 24) & 0x3F) + 0x80);
						bs[2] = (byte) (((cs >> 18) & 0x3F) + 0x80);
						bs[3] = (byte) (((cs >> 12) & 0x3F) + 0x80);
						bs[4] = (byte) (((cs >> 6) & 0x3F) + 0x80);
						bs[5] = (byte) ((cs & 0x3F) + 0x80);
						bos.write(bs, 0, 5);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			rs = bos.toByteArray();
		}

		return rs;
	}
}
