/*
 * The options sub-menu opened from GameMenu, with buttons to return, open help or open settings.
 * Each way out clears GameMenu.selectOption so the main menu's buttons work again. Settings is
 * further guarded by GameApp.bSelectOption, which this class sets but never clears. Back is
 * handled in dispatchKeyEvent, which sees keys before onKeyDown does.
 */
package solnovik.jalratec.play;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

public class GameMenuList extends Activity{
	Context context = this;
	Button aMenuButton[] = new Button[3];
	int state = 0;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The left-icon feature has to be requested before setContentView; its drawable is then
		// set after the content view exists.
		requestWindowFeature(Window.FEATURE_LEFT_ICON);   
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		setContentView(R.layout.gameoption);  
		
		aMenuButton[0] = (Button) findViewById(R.id.btn_resum);
		aMenuButton[1] = (Button) findViewById(R.id.btn_help);
		aMenuButton[2] = (Button) findViewById(R.id.btn_set);

		//标题图标
		getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,
				R.drawable.icon);		
		
		aMenuButton[0].setOnClickListener(new OnClickListener(){//返回菜单			
			public void onClick(View v) {
				GameApp.sfSfxManager.play(29, 0);
				// Cleared before finishing so the menu's enter and options buttons respond once
				// this screen closes.
				GameMenu.selectOption = false;
				finish();
				System.gc();				
				System.gc();				
			}
		});
		
		aMenuButton[1].setOnClickListener(new OnClickListener(){//帮助			
			public void onClick(View v) {
				GameApp.sfSfxManager.play(29, 0);
				// Help also clears the flag, even though this screen stays open beneath the help
				// screen.
				GameMenu.selectOption = false;
				startActivity(new Intent(context, GameHelp.class));
			}
		});
		
		aMenuButton[2].setOnClickListener(new OnClickListener(){			
			public void onClick(View v) {


				GameApp.sfSfxManager.play(29, 0);
				//选项
				if(!GameApp.bSelectOption){
					GameApp.bSelectOption = true;	
					GameMenu.selectOption = false;
					GameMenuList.this.startActivity(new Intent(GameMenuList.this.context,Option.class));		
				}
			}
		});
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {			
		super.onDestroy();
	}	
	
	/**
	 * Acts on key-down only: Home is consumed with no action, and Back plays a sound, clears the
	 * menu flag and finishes. Both return true, so onKeyDown never receives them from here.
	 */
	public boolean dispatchKeyEvent(KeyEvent event){
        if(event.getAction() == KeyEvent.ACTION_DOWN){
                switch(event.getKeyCode()){
                case KeyEvent.KEYCODE_HOME:              //HOME键
                      
                      return true;
                case KeyEvent.KEYCODE_BACK:             //BACK键
                      GameApp.sfSfxManager.play(29, 0);
                      GameMenu.selectOption = false;
                      finish();
          			  System.gc();
          			  System.gc();
                      return true;
                }
        }
        return super.dispatchKeyEvent(event);
  }
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		// Center and the four arrows are reported as handled; Back and Space return false without
		// reaching super.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			return false;
		case KeyEvent.KEYCODE_DPAD_CENTER:
			return true;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			return true;
		case KeyEvent.KEYCODE_DPAD_UP:
			return true;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			return true;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			return true;
		case KeyEvent.KEYCODE_SPACE:
			return false;
		}
		return super.onKeyDown(keyCode, msg);
	}
	
}
