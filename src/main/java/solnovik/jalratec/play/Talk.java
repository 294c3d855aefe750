/*
 * Runs a chat screen that renders the accumulated chat log as HTML, lets the player copy one of
 * eight preset phrases into the input box, and sends typed text. Sending posts a message through
 * Service and prepends the escaped line to the log. The typed text is then returned to the
 * Solnovik activity as a result extra named data before the screen finishes. The log is static, so
 * it survives between launches of this screen within the same process.
 */
package solnovik.jalratec.play;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import solnovik.jalratec.play.engine.DialogUtil;

import jalratec.studio.Message;
import jalratec.studio.Service;

public class Talk extends Activity {
	EditText edit;
	Button btSend;
	Button btFinish;
	/**
	 * Newest entries sit at the front, and each entry ends in <br/> so Html.fromHtml renders one
	 * entry per line.
	 */
	static String wordLog = "";
	TextView textLog;
	TextView[] textBackUp = new TextView[8];
    public void onCreate(Bundle savedInstanceState) {        
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.talk);
        textLog = (TextView)findViewById(R.id.textview_hi);
        // On first open the log is seeded with a red system line; later opens reuse the stored
        // log.
        if(wordLog.equals("")){
        	wordLog = "<font color='#FF0000'>系统消息：</FONT>游戏开始<br/>";
        }
        textLog.setText(Html.fromHtml(wordLog));
        textBackUp[0] = (TextView) findViewById(R.id.talk_backup_0);
        textBackUp[1] = (TextView) findViewById(R.id.talk_backup_1);
        textBackUp[2] = (TextView) findViewById(R.id.talk_backup_2);
        textBackUp[3] = (TextView) findViewById(R.id.talk_backup_3);
        textBackUp[4] = (TextView) findViewById(R.id.talk_backup_4);
        textBackUp[5] = (TextView) findViewById(R.id.talk_backup_5);
        textBackUp[6] = (TextView) findViewById(R.id.talk_backup_6);
        textBackUp[7] = (TextView) findViewById(R.id.talk_backup_7);
        for(int i=0;i<8;i++)
        {
        	// The loop variable is copied into a final local so the anonymous listener can capture
        	// it.
        	final int index = i;
        	textBackUp[index].setOnTouchListener(new OnTouchListener(){
				public boolean onTouch(View v, MotionEvent event) {
					switch(event.getAction()){
						case MotionEvent.ACTION_DOWN:
							// The alpha byte of 0xffff00 is zero, so every preset is cleared to a
							// transparent background before the touched one is highlighted in
							// opaque blue.
							for(int i=0;i<8;i++)
							{
								textBackUp[i].setBackgroundColor(0xffff00);
							}
							// edit is assigned later in onCreate, but touches only arrive after
							// onCreate returns, so it is set by the time this runs.
							edit.setText(textBackUp[index].getText().toString());
							textBackUp[index].setBackgroundColor(0xff0505ff);
							break;
						case MotionEvent.ACTION_UP:
							for(int i=0;i<8;i++)
							{
								textBackUp[i].setBackgroundColor(0xffff00);
							}
							break;
					}
				// Returning true consumes the touch, so this view keeps receiving the rest of the
				// gesture, including ACTION_UP.
				return true;
				}
        	});
        }
		btSend = (Button)findViewById(R.id.talkbutton);
		btSend.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				SendTalk();	
				btSend.setBackgroundResource(R.drawable.talkbutton02);
			}} );
		btFinish = (Button)findViewById(R.id.talk_finish);
		btFinish.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				btFinish.setBackgroundResource(R.drawable.talk_c02);
				finish();
			}} );
		edit = (EditText)findViewById(R.id.inputtext2);
		edit.setOnEditorActionListener(new TextView.OnEditorActionListener(){
			public boolean onEditorAction(TextView view, int actionId,KeyEvent event) {
				// The return value of false lets the default editor action still run after the
				// input type is reset.
				view.setInputType(InputType.TYPE_NULL);
				if(view == edit){
					((EditText) view).setInputType(InputType.TYPE_CLASS_TEXT);					
				}else{
					((EditText) view).setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
				return false;
			}			
		});
		edit.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener(){
			public void onFocusChange(View view, boolean hasFocus) {
			}			
		});
    }
    void SendTalk(){
    	// Empty input shows an alert and sends nothing, and the screen stays open.
    	if (edit.getText().length() == 0) {
			DialogUtil.showAlert(Talk.this, getString(R.string.bunengfasong));
		}
		else {
			Message mess = new Message(1, 12, Global.UserID0);
			mess.addString(edit.getText().toString());
          	try {
					Service.Request(mess);
				} catch (Exception e) {}
          	// Reseeds an empty log from string resources rather than the literal seed used in
          	// onCreate.
          	if(wordLog.equals("")){
          		wordLog = "<font color='#FF0000'>" + getString(R.string.xitongxiaoxi) + "</FONT>：" + getString(R.string.youxikaishi) + "<br/>";
			}
          	// Nickname and text are HTML-escaped, so characters such as < or & show literally when
          	// rendered. The new line goes in front, so a log "A" becomes "nick: hi<br/>A".
          	wordLog = "<font color='#00FF00'>" + TextUtils.htmlEncode(String.valueOf(Global.nickName)) + "</FONT>: " + TextUtils.htmlEncode(mess.getString(0)) + "<br/>" + wordLog;
          	Intent intent = new Intent();  
          	intent.setClass(Talk.this, Solnovik.class);

			Bundle mBundle = new Bundle();
			mBundle.putString("data", edit.getText().toString());
					      
			intent.putExtras(mBundle);
			// The result is set before finish so the caller receives RESULT_OK along with the data
			// extra.
			Talk.this.setResult(RESULT_OK, intent);       
			Talk.this.finish();
        }
    }    
}
