/*
 * Background writer that sends queued messages to an output stream in the order they were added,
 * encoding each with Message.getBuffer and flushing it at once. When the queue is empty it polls
 * every 100 ms until Stop is called.
 */
package jalratec.studio;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 数据写入线程
 */
public class NWriter extends Thread 
{
	// Send adds on the caller's thread while run removes on the writer's, so the list is synchronized.
	List<Message> reqDats = Collections.synchronizedList(new ArrayList<Message>());
	private MNotify inotify = null;
	private OutputStream writer = null;
	private boolean istop = false;
	
	public NWriter(MNotify iObserver, OutputStream writer){
		this.writer = writer;
		this.inotify = iObserver;
	}

	public void Stop(){
		this.istop = true;
	}
	public void Send(Message mess){
		reqDats.add(mess);
	}
	public void run(){
		while(!istop){
			try{
				while(reqDats.size() > 0){
					byte[] ibuffer = Message.getBuffer(reqDats.remove(0));
					writer.write(ibuffer);
					writer.flush();
					if(istop) break;
				}
				sleep(100);
			}catch(Exception e){
				// Any write failure reports code 2 to the observer and ends the loop, so later
				// Send calls only add to a list that is never drained.
				inotify.Response(2, "write thread exception!");
				break;
			}
		}
	}
}
