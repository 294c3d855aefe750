/*
 * Shows the help layout fullscreen with no title bar. Back plays effect 29 and then goes to the
 * default Activity handling, which closes the screen.
 */
package solnovik.jalratec.play;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

public class GameHelp extends Activity{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, which is why it comes first here.
		requestWindowFeature(Window.FEATURE_NO_TITLE);        
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	            WindowManager.LayoutParams.FLAG_FULLSCREEN);        
	    
	    setVolumeControlStream(AudioManager.STREAM_MUSIC); 	
		
		setContentView(R.layout.help_lp);
	}
	
    public boolean onKeyDown(int keyCode, KeyEvent msg) {      
        
		switch(keyCode) {
		case KeyEvent.KEYCODE_BACK:	
			GameApp.sfSfxManager.play(29, 0);
			break;
        }
        
        return super.onKeyDown(keyCode, msg);		
	}
}
