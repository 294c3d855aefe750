/*
 * Waits about three seconds on its own thread, then posts handler code 11 to the login, register
 * or modify-info screen named by Global.state. An interrupt cuts the wait short but still posts.
 */
package solnovik.jalratec.play;

import android.os.Message;

class DelayTimeThread extends Thread{
	public DelayTimeThread(){
		
	}
	
	@Override
	public void run(){
		try{
			sleep(3000);
		}catch (java.lang.InterruptedException ie) {
			Thread.currentThread().interrupt();
		}
		Message msg = new Message();
		msg.what = 11;
		if(Global.state == Global.Login){
			LogIn.GetInstance().myHandler.sendMessage(msg);
		}
		else if(Global.state == Global.Reg){
			UserInfo.GetInstance().myHandler.sendMessage(msg);	
		}
		else if(Global.state == Global.ModifyInter){
			ModifyInfoInter.GetInstance().myHandler.sendMessage(msg);	
		}
	}
}
