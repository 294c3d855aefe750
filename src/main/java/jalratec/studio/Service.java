/*
 * Singleton client that opens one socket and runs a reader thread and a writer thread on it,
 * handing both the observer set by setNoitfy. Start connects, Stop queues a shutdown message and
 * then closes everything, and Restart reconnects to the last host and port. The blocking Request
 * forms empty a shared queue, prepare the reader with Waitone, send through the writer, and wait
 * on the queue until Intercept adds replies or a timeout passes. The observer must be set before
 * Start, because it is used on failure.
 */
package jalratec.studio;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.LinkedList;
import java.util.List;

/**
 * 通讯服务接口
 *
 */
public class Service 
{
	//服务地址
	static Service                myself = null;
	static String                 ihost = "127.0.0.1";
	static int                    iport = 8906;
	/**
	 * Static and shared by the blocking Request loops; once true, each wait loop stops at its next
	 * check.
	 */
	private static boolean        istop = false;		
	private Socket		 		  socket = null;
	private Thread                readerThread = null;
	private Thread                writerThread = null;
	private NReader               ireader = null;
	private NWriter               iwriter = null;
	private MNotify               iobserver = null;
	private InputStream			  in = null;
	private OutputStream	      out = null;	
	/**
	 * Holds replies added by Intercept, and is also the monitor on which Request waits and
	 * Intercept notifies.
	 */
	private List                  queue = new LinkedList();

	public Service() {
		this.socket = null;
		this.readerThread = null;
		this.writerThread = null;
		this.ireader = null;
		this.iobserver = null;		
		this.in = null;      
		this.out = null;
	}	
	//单例模式
	public static Service getInstance(){
		if(myself == null)
			myself = new Service();
		return myself;
	}
	//接口定义(函数行为封装，使得上层应用you putong对象即可，通讯对象构造及操作均由底层通讯模块负责)
	
	//设置观察者(观察者通过MNotify接口实现该服务的事件响应)
	public void setNoitfy(Object iNotify) {
		// An object that does not implement MNotify fails here with ClassCastException.
		this.iobserver = (MNotify) iNotify;		
	}
	//服务启动
	public void Start(String host, int port)
	{
		try
		{
			istop = false;
			//相关初始化
			ihost = host;
			iport = port;
			//连接服务器
			Connect(ihost, iport);
		}		
		catch(Exception e){
			// Any exception from Connect is reported to the observer as code 1 and is not thrown
			// to the caller.
			iobserver.Response(1, "fail to connect");
		}
	}
	//重连
	public void Restart(){
		Stop();
		Start(ihost, iport);
	}
	//服务停止
	public void Stop()
	{
		try{
			if(!istop){
				//停止服务器侧的连接
				iwriter.Send(new Message(1, 255, "shutdown"));
				// Gives the writer, which polls every 100 ms, time to send the shutdown message
				// before it is stopped and the streams are closed.
				Thread.sleep(1000);
			}
			istop = true;
			//停止连接
			if(iwriter != null)
				iwriter.Stop();
			if(ireader != null)
				ireader.Stop();
			if(writerThread != null)
				if(writerThread.isAlive())
					writerThread.interrupt();
			if(readerThread != null)
				if(readerThread.isAlive())
					readerThread.interrupt();
			if(in != null)
				in.close();
			if(out != null)
				out.close();
			if(socket != null)
				socket.close();			
			socket = null;
		}catch(Exception e){
		}
	}
	//请求发送
	public static void Request(Message reqDat) throws Exception{
		if(getInstance().iwriter == null)
			throw new Exception("request error!");
		getInstance().iwriter.Send(reqDat);
	}
	//同步请求发送(阻塞式)
	public static Message Request(Message reqDat, int WaitoneTimeout) throws Exception{
		Message msg;
		int seconds = 0;
		if(getInstance().iwriter == null)
			throw new Exception("request error!");
		//消息队列得以清空
		getInstance().queue.clear();
		// The reader waits before the request goes out, so a quick reply is not missed.
		getInstance().ireader.Waitone();
		//发送请求
		getInstance().iwriter.Send(reqDat);
		// The queue was emptied above, so only messages Intercept adds after this request can be
		// returned.
		//等待协调报文(超时返回)
		synchronized(getInstance().queue){
			while(getInstance().queue.isEmpty() ){
				if(!istop){
					try{
						//睡眠1s
						getInstance().queue.wait(1000);
						// The counter counts wakeups, not measured time. With WaitoneTimeout 3 the
						// loop breaks when seconds reaches 4, after about four 1 s waits, and null
						// is returned.
						if(++seconds > WaitoneTimeout)
							break;
					}catch(InterruptedException e){
					}
				}else{
					break;
				}
			}
			// Notify is called after both a reply and a timeout, so each Waitone call above is
			// matched by a Notify.
			getInstance().ireader.Notify();
			if(getInstance().queue.isEmpty())
				msg = null;
			else
				msg = (Message)getInstance().queue.remove(0);
		}
		return msg;
	}
	//同步请求(阻塞式)
	public static Message Request(Message reqDat, int fcid, int WaitoneTimeout) throws Exception{
		// Works like the two-argument form, but Waitone is also given the function id fcid.
		Message msg;
		int seconds = 0;
		if(getInstance().iwriter == null)
			throw new Exception("request error!");
		//消息队列得以清空
		getInstance().queue.clear();
		//等待指定功能回复报文
		getInstance().ireader.Waitone(fcid);
		//发送请求
		getInstance().iwriter.Send(reqDat);
		//等待协调报文(超时返回)
		synchronized(getInstance().queue){
			while(getInstance().queue.isEmpty() ){
				if(!istop){
					try{
						//睡眠1s
						getInstance().queue.wait(1000);
						if(++seconds > WaitoneTimeout)
							break;
					}catch(InterruptedException e){
					}
				}else{
					break;
				}
			}
			getInstance().ireader.Notify();
			if(getInstance().queue.isEmpty())
				msg = null;
			else
				msg = (Message)getInstance().queue.remove(0);
		}
		return msg;
	}
	//同步多请求(阻塞式)
	public static LinkedList Request(Message reqDat, int fcid, int num, int WaitoneTimeout) throws Exception{
		LinkedList list = new LinkedList();
		int seconds = 0;
		if(getInstance().iwriter == null)
			throw new Exception("request error!");
		//消息队列得以清空
		getInstance().queue.clear();
		//等待指定功能回复报文
		getInstance().ireader.Waitone(fcid, num);
		//发送请求
		getInstance().iwriter.Send(reqDat);
		//等待协调报文(超时返回)
		synchronized(getInstance().queue){
			// Waits until at least num replies are queued. On timeout or stop it returns whatever
			// arrived, so the list may be shorter than num or empty.
			while(getInstance().queue.isEmpty() || getInstance().queue.size() < num){
				if(!istop){
					try{
						//睡眠1s
						getInstance().queue.wait(1000);
						if(++seconds > WaitoneTimeout)
							break;
					}catch(InterruptedException e){
					}
				}else{
					break;
				}
			}
			getInstance().ireader.Notify();
			while(!getInstance().queue.isEmpty())
				list.add((Message)getInstance().queue.remove(0));
		}
		return list;
	}
	//报文拦截(协调报文)
	public void Intercept(Message mess) {
		synchronized(getInstance().queue){
			// Each call adds one message and wakes one waiter, so the multi-reply Request wakes
			// once per message and rechecks the count.
			getInstance().queue.add(mess);
			//发送通知
			getInstance().queue.notify();			
		}
	}
	
	//建立连接实例
	private void Connect(String host, int port) throws IOException
	{
		//socket初始化
		socket = new Socket(host, port);
		in = socket.getInputStream();
		out = socket.getOutputStream();        
        //数据读线程
        ireader = new NReader(this.iobserver, this.in);
        readerThread = new Thread(ireader);
        readerThread.start();
        //数据写线程
        iwriter = new NWriter(this.iobserver, this.out);
        writerThread = new Thread(iwriter);
        writerThread.start();
	}
}
