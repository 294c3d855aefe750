/*
 * Full-screen waiting screen whose text, cancel button and back-key behaviour depend on
 * Global.state. For Login, Reg and ModifyInter it sets a matching message, hides the cancel button
 * and starts DelayTimeThread. For Hall it keeps the layout's text and wires the cancel button to
 * SendCancel, which sends Message(1, 7, Global.UserID0) through Service.Request and clears
 * GameApp.bWaitingHouse. The back key follows the same states: Hall cancels the request, Login
 * stops the service and marks the connection failed, and Reg or ModifyInter just close.
 */
package solnovik.jalratec.play;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import jalratec.studio.Message;
import jalratec.studio.Service;

public class LoadingDialog extends Activity
{
    Context    context = this;
    TextView     tvLoadingText;
    /**
     * Created on every onCreate but started only for Login, Reg and ModifyInter; in Hall the
     * screen waits without it.
     */
    DelayTimeThread delayTime;
    Button btCancel;

    //  初始化
    @Override
    public void onCreate (Bundle savedInstanceState)
    {
        super.onCreate (savedInstanceState);

        //  延时
        delayTime = new DelayTimeThread ();
        //  设置全屏
        this.requestWindowFeature (Window.FEATURE_NO_TITLE);     
        getWindow().setFlags (WindowManager.LayoutParams.FLAG_FULLSCREEN,   
                WindowManager.LayoutParams.FLAG_FULLSCREEN); 
        
        //  为了使该界面显示时，按音量键只改变音乐音量
        this.setVolumeControlStream (AudioManager.STREAM_MUSIC);
       
        //  加载界面布局信息			       
        setContentView (R.layout.loadingdialog);

        //  取出控件
        tvLoadingText  = (TextView) findViewById (R.id.winremindtxt);
        
        // In a state outside these four, btCancel stays null and the layout's default text is
        // shown.
        if (Global.state == Global.Login)
        {
        	//  设置文字内容
            tvLoadingText.setText (getString (R.string.lianjiefu));
            btCancel  = (Button) findViewById (R.id.id_cancel);
            btCancel.setVisibility (View.GONE);
            //  取消按钮不可操作
            delayTime.start ();
        }
        else if (Global.state == Global.Hall)
        {
        	// In Hall the cancel button stays visible and is the on-screen way out.
        	btCancel  = (Button) findViewById (R.id.id_cancel);

        	//  设置 btCancel 的按钮监听事件等
        	btCancel.setOnClickListener (
        		new Button.OnClickListener (){
                    public void onClick (View v) {
                    	SendCancel ();
                    	GameApp.bWaitingHouse = false;
                    	
                    	System.gc ();
                		System.gc ();
                		System.gc ();
                		LoadingDialog.this.finish ();
                		System.gc ();
                		System.gc ();
                		System.gc ();
                    }
                });
        }
        else if (Global.state == Global.Reg)
        {
        	btCancel  = (Button) findViewById (R.id.id_cancel);
            btCancel.setVisibility (View.GONE);
        	//  设置文字内容
        	tvLoadingText.setText (getString (R.string.zhucezhong));
        	
        	delayTime.start ();
        }
        else if (Global.state == Global.ModifyInter)
        {
        	btCancel  = (Button) findViewById (R.id.id_cancel);
            btCancel.setVisibility (View.GONE);
        	//  设置文字内容
        	tvLoadingText.setText (getString (R.string.xiugaixinxizhong));
        	
        	delayTime.start ();
        }
    }
    
    /**
     * The waiting flag is cleared before the request, so the local wait ends even if
     * Service.Request throws; that exception is swallowed.
     */
    void SendCancel () {
		Message mess = new Message (1, 7,
				Global.UserID0);
		GameApp.bWaitingHouse = false;

		try {
			Service.Request (mess);
		}
		catch (Exception e)
		{
			
		}
	}

    //  处理返回键盘按键事件
    @Override
    public boolean onKeyDown (int keyCode, KeyEvent msg)
    {
        //  监听返回键盘按键事件
        switch (keyCode){
            // In every state the back key returns false, so Activity's default back handling never
            // runs; in a state not listed here the screen stays open.
            case KeyEvent.KEYCODE_BACK:
            	if (Global.state == Global.Hall)
                {
					SendCancel ();
					GameApp.bWaitingHouse = false;
            		System.gc ();
            		System.gc ();
            		System.gc ();
            		LoadingDialog.this.finish ();
            		System.gc ();
            		System.gc ();
            		System.gc ();
                }
            	else if (Global.state == Global.Login)
                {
            		// Marks the connection as failed in Global and Connect, then stops the Service
            		// instance before closing the screen.
            		Global.bConnect = false;

           	        Connect.bConErr = true;
                    Service.getInstance ().Stop ();
            		System.gc ();
            		System.gc ();
            		System.gc ();
                    LoadingDialog.this.finish ();
            		System.gc ();
            		System.gc ();
            		System.gc ();
                }
            	else if (Global.state == Global.Reg)
                {
            		// Reg and ModifyInter close with no request sent and no flag changed.
            		System.gc ();
            		System.gc ();
            		System.gc ();
                    LoadingDialog.this.finish ();
            		System.gc ();
            		System.gc ();
            		System.gc ();
                }
            	else if (Global.state == Global.ModifyInter)
                {
            		System.gc ();
            		System.gc ();
            		System.gc ();
                    LoadingDialog.this.finish ();
            		System.gc ();
            		System.gc ();
            		System.gc ();
                }
                return false;            
        }

        // Keys other than back fall through to Activity's default handling.
        return super.onKeyDown (keyCode, msg);
    }

    @Override
    protected void onResume ()
    {
        //  Activity 由其他状态切换到onResume状态时
        super.onResume ();
    }
}
