/*
 * Background thread that reads length-prefixed frames from an InputStream, turns each body into a
 * Message with Message.createMessage and hands it to an MNotify. Each frame starts with a 2-byte
 * length that counts itself, as Message.getBuffer writes it. The Waitone methods switch on a sync
 * mode in which selected messages go to Service.getInstance().Intercept instead of the notifier;
 * Notify switches it off. Read failures report error code 3 to the notifier and end the thread.
 */
package jalratec.studio;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class NReader extends Thread {
	private static int buffSize = 16384;

	private MNotify inotify = null;
	private InputStream reader = null;
	
	private ByteArrayOutputStream dBuff = new ByteArrayOutputStream();

	private boolean istop = false;
	private boolean isync = false;

	/**
	 * A negative ifcid means sync on whatever message comes next.
	 */
	private int ifcid = -128;

	private int waitnum = 1, currnum = 0;

	public NReader(MNotify iObserver, InputStream reader) {
		this.inotify = iObserver;
		this.reader = reader;
	}

	/** 停止线程 */
	public void Stop() {
		this.istop = true;
	}

	/** 同步一个指定的消息 */
	public void Waitone() {
		this.isync = true;
		this.ifcid = -128;
	}

	/** 同步一个指定<功能点>的消息 */
	public void Waitone(int fcid) {
		this.isync = true;
		this.ifcid = fcid;

		currnum = 0;
	}

	/** 同步几个指定<功能点>的消息 */
	public void Waitone(int fcid, int num) {
		this.Waitone(fcid);

		this.waitnum = num;
		this.currnum = 0;
	}

	public void Notify() {
		this.isync = false;
	}
	
	@Override
	public void run() {
		int r, size, sizeidx;
		byte[] ds;
		Message mess;

		while (!istop) {
			sizeidx = 0;
			while(!istop) {
				ds = new byte[2];
				try{
					// A one-byte first read is completed in the loop below, which gathers both
					// length bytes in dBuff.
					sizeidx += (r = reader.read(ds, 0, 2));
					
					if(r <= 0){
						inotify.Response(3, "read thread exception!");
						return;
					}else if(sizeidx < 2) {
						while(sizeidx < 2) {
							dBuff.write(ds, 0, r);
							sizeidx += (r = reader.read(ds, 0, 2-sizeidx));
						}
						dBuff.write(ds, 0, r);
						ds = dBuff.toByteArray();
						dBuff.reset();
					}
				}catch(Exception ex){
					inotify.Response(3, "read thread exception!");
					return;
				}
				
				size = Message.toLen2(ds);
				// A length below 1 leaves the inner loop; the thread then sleeps 100 ms and starts
				// reading the next frame.
				if(size < 1) break;

				// sizeidx is the body length still to read, and size caps each read at buffSize
				// bytes.
				sizeidx = size -= 2;
				if(size >= buffSize) size = buffSize;
				
				ds = new byte[size];
				
				while(!istop && sizeidx > 0) {
					try{
						r = reader.read(ds, 0, sizeidx < size ? sizeidx:size);
					}catch(Exception ex){
						inotify.Response(3, "read thread exception!");
						return;
					}
					if(r < 1)break;

					dBuff.write(ds, 0, r);
					sizeidx -= r;
				}
				
				mess = Message.createMessage(dBuff.toByteArray());
				
				dBuff.reset();
				
				// 同步
				if (isync) {
					if(ifcid < 0){
						//这里做同步
						Service.getInstance().Intercept(mess);
						isync = false;
					}else if(mess.getFcid() == ifcid) {
						currnum++;
						// With waitnum 1, the first matching message is intercepted and the second
						// goes to the notifier and ends sync; Waitone(fcid) keeps the previous
						// waitnum.
						if(currnum > waitnum){
							inotify.Response(mess);
							isync = false;
						}else{
							//这里做同步
							Service.getInstance().Intercept(mess);
						}
					}else{
						inotify.Response(mess);
					}
				} else {
					inotify.Response(mess);
				}
			}

			try {
				sleep(100);
			} catch (Exception ex) {
				inotify.Response(3, "read thread exception!");
				return;
			}
		}
	}
}
