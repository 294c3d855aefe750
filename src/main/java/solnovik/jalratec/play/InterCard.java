/*
 * Runs the networked three-seat version of the card table as a frame-driven state machine that
 * walks from scene setup through readiness, dealing, bidding, play and the result screen, then
 * loops back through restart. CardManage is called once per frame and advances `state`. Incoming
 * network events reach `myHandler` through the instance registered with Connect in the
 * constructor; the handler only sets flags and counters such as bReceiveJiaofen, bReceiveDizhu and
 * iWaitTime, which the next CardManage pass consumes. Touch handlers and the Send* methods carry
 * the local player's actions out through Service.Request. The TuoGuan methods play for seats 0 and
 * 2, or for the local seat, when their tuoguan[] entry is 1.
 */
package solnovik.jalratec.play;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import solnovik.jalratec.play.engine.Sprite;
import solnovik.jalratec.play.engine.Word;
import solnovik.jalratec.play.engine.drawable;

import jalratec.studio.Service;

/**
 * Seat indexes follow the code's own convention: 0 is the upper NPC, 1 the local player and 2 the
 * lower NPC. The turn order during both bidding and play is 1, then 2, then 0.
 */
public class InterCard extends Card {
	
	/**
	 * CardManage and all three touch handlers switch on this value, so a new state needs a case in
	 * each handler that should react to it.
	 */
	enum STATE{INIT_SCENE, WIN_FADEOUT, RESTART, RUN_SCENE, DEAL_CARD, CALL_POINT, PLAY_CARD, WAIT_TO_WIN,
		INIT_WIN, RUN_WIN };                      /*状态机变量 ，控制游戏状态*/
	STATE state;   /*状态机*/
	
	Context m_context;
	/**
	 * Cleared on RESTART; jiaofenNum counts bids made this round, and three bids end bidding.
	 */
	boolean bCallPoint = false;
	int jiaofenNum = 0;
	/**
	 * Set by unshown receiving code once cards arrive; RUN_SCENE reads it to leave the waiting
	 * screen, and INIT_WIN clears it.
	 */
	boolean bReceiveDealCard = false;
	boolean bReceiveDizhu = false;
	boolean bReceiveJiaofen = false;
	/**
	 * While true, readiness text is not updated in RUN_SCENE; it becomes false after the first
	 * deal and stays false.
	 */
	boolean bFirst = true;
	boolean npcDiaoxian = false;
	boolean bReceiveDiaoxian = false;
	boolean npc2Diaoxian = false;
	boolean bTuoguan = false;     /*防止托管处理重入*/
	boolean bReceiving = false;    /*判断是否是处于接受出牌的过程中*/
	boolean bChuPaiIng = false;
	boolean bSendAskDiaoXian = false;
	boolean bShowDiaoXian = false;
	boolean bWin = false;
	boolean bAlert = false;
	/**
	 * Stamped by each send of a bid, play or win; CardManage compares it with the current time to
	 * decide when to ask about a dropped connection.
	 */
	long lastTime = 0;
	long curTime = 0;
	int iRunTime = 0;
	/**
	 * Card selection in the touch handlers runs only while this is zero or less; RESTART resets it
	 * to 0.
	 */
	int winMsg = 0;
	
	/**聊天图片**/
	drawable picTalk;
	Sprite sTalk;
	/*聊天内容drawable*/
	int apTalk[] = {R.drawable.talk01, R.drawable.talk02};
	
	/**
	 * Twenty slots passed to RunDealCard in DEAL_CARD as the dealt hand.
	 */
	int m_cardPlayReceive[];
	
	/*准备数组*/
	int bReady[];
	UserData data[];
	int callPoint[];
	/**
	 * Index 0 labels seat 0 and index 1 labels seat 2; the local seat has no label.
	 */
	Word wordReady[];   /*准备文字*/
	/*消息类型*/
	protected final int I_CALL_POINT = 257;
	protected final int NPC1_CALL_POINT = 258;
	protected final int NPC2_CALL_POINT = 259;
	protected final int SHOW_LANDLORD = 260;
	protected final int TALK = 261;
	protected final int PASS = 262;
	protected final int NPC_CHUPAI = 263;
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds this object, so every
	 * case below runs on that thread between CardManage frames.
	 */
	Handler myHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Any exception thrown by a case is caught and ignored, so super.handleMessage still
			// runs.
			try{
				switch(msg.what){
	    		case I_CALL_POINT:
	    			// The local seat must bid; the next CALL_POINT frame starts its clock and
	    			// shows the bid buttons.
	    			whoJiaofen = 1;
	    			bReceiveJiaofen = true;
	    			break;
	    		case NPC1_CALL_POINT:
	    			// An arg1 of -1 means seat 0 is now to bid; any other value is the bid seat 0
	    			// has made.
	    			if(msg.arg1 == -1)
	    			{
	    				bReceiveJiaofen = true;
	    				whoJiaofen = 0;
	    			}else 
	    			{
	    				// A bid of 3 is the highest and ends bidding; a lower bid only raises
	    				// curMinPoint if it beats it.
	    				if(msg.arg1 == 3){
	    					curMinPoint = 3;
	    				}else if(msg.arg1>curMinPoint){
	    					curMinPoint = msg.arg1;
	    				}
	    				
	    				CallPointDialog(0,msg.arg1);
	    				jiaofenNum++;
	    				// With fewer than three bids and no 3 yet, the turn moves to the local
	    				// seat. Buttons are shown from index curMinPoint up, so after a bid of 2
	    				// only button 2 (bid 3) and button 3 (pass) remain.
	    				if(jiaofenNum<3&&msg.arg1!=3)
	    				{
	    					for(int i=curMinPoint;i<4;i++)
	    					{
	    						btCallPoint[i].show();
	    					}
			    			ClockStart(1);
			    			whoJiaofen = 1;
			    			sCallPointMotion.hide();
	    				}
	    			}
	    			break;
	    		case NPC2_CALL_POINT:
	    			if(msg.arg1 == -1)
	    			{
	    				bReceiveJiaofen = true;
	    				whoJiaofen = 2;	    		
	    			}else 
	    			{
	    				if(msg.arg1>curMinPoint){
	    					curMinPoint = msg.arg1;
	    				}
	    				CallPointDialog(2,msg.arg1);
	    				jiaofenNum++;
	    				// After seat 2 bids, seat 0 is next, unless three bids are in or a 3 was
	    				// bid.
	    				if(jiaofenNum<3&&msg.arg1!=3)
	    				{
			    			whoJiaofen = 0;
			    			ClockStart(0);
	    				}
	    			}
	    			break;
	    		case SHOW_LANDLORD:
	    			// Setting iWaitTime to 1 makes the next CALL_POINT frame hand out the three
	    			// bottom cards and switch to PLAY_CARD.
	    			iWaitTime = 1;
	    			iWhoDiZhu = msg.arg1;
	    			whoChuPai = iWhoDiZhu;
	    			// Both NPC seats start at 17; the landlord seat gets 20 here unless it is the
	    			// local seat, whose count is not set in this handler.
	    			m_cardNum[0] = 17;
	    			m_cardNum[2] = 17;
	    			if(iWhoDiZhu!=1){
	    				m_cardNum[iWhoDiZhu] = 20;
	    			}
	    			bReceiveDizhu = true;
	    			break;
	    		case TALK:{
	    			Log.i("recvie msg", "ok");
	    			// Calls the three-argument overload so the text goes to the base class instead
	    			// of back into the override, which would post the message again.
	    			PlayerTalk(msg.arg1, msg.obj.toString(), 0);
	    			break;
	    			}
	    		case PASS:
	    			NpcPass();
	    			break;
	    		case NPC_CHUPAI:
	    			NpcChuPai();
	    			break;
				}
			}catch(Exception e){
			}
			super.handleMessage(msg);
		}
    	};

	
	/**
	 * Allocates per-seat arrays for three seats and registers this instance with Connect so
	 * incoming messages can reach it.
	 */
	public InterCard(Context context) {
		super(context);

		m_context = context;
		m_cardPlayReceive = new int[20];
		bReady = new int[3];
		data = new UserData[3];
		data[0] = new UserData();
		data[1] = new UserData();
		data[2] = new UserData();
		callPoint = new int[3];
		wordReady = new Word[2];
		state = STATE.INIT_SCENE;
		Connect.getInstance().setCard(this);
	}
	
	
	/**
	 * Builds the two-frame talk button, frame 0 normal and frame 1 pressed, and adds it to layer 0
	 * of the global layer manager.
	 */
	void InitTalk(){
		picTalk = new drawable(m_context, apTalk);
		sTalk = new Sprite(m_context, picTalk, 433, 192, 1, aACopyRight);
		Global.lm.append(sTalk, 0);
	}
	
	/**
	 * Extra parameter exists only to choose a different overload; it goes straight to the base
	 * implementation.
	 */
	void PlayerTalk(int who, String text, int extra){
		super.PlayerTalk(who, text);
	}
	
	@Override
	void PlayerTalk(int who,String text){
		Log.i("ok", "interCard.playerTalk");
		
		if(text.equals("不要")){
			Log.i("ok", "buyao");
		}
		Message msg = new Message();
		msg.what = TALK;
		msg.obj = text;
		msg.arg1 = who;
		myHandler.sendMessage(msg);
	}
	

	@Override
	public int CardManage() {

		int ret = -1;
		if(!bReceiving&&!(Solnovik.GetInstance().ConnectMiss))   /*如果没有接收数据*/
		{		
			switch (state)
			{
			case INIT_SCENE:
				// InitDealCard and ReStart must run before the readiness words and card backs are
				// created, because the words are added afterwards through the global word manager.
				InitDealCard();
				ReStart();
				InitTalk();
				wordReady[0] = new Word(app.getString(R.string.weizhunbei),40,102,3,true);
				wordReady[1] = new Word(app.getString(R.string.weizhunbei),355,102,3,true);
				Paint pt = new Paint();
				pt.setARGB(255,255,255,255);
				
				wordReady[0].SetPaint(pt);
				wordReady[1].SetPaint(pt);
				
				Global.m_wordMg.Append(wordReady[0],0);
				Global.m_wordMg.Append(wordReady[1],0);
				wordReady[0].SetVisible(false);
				wordReady[1].SetVisible(false);
				// All 54 card-back sprites are shown once here; RESTART does not repeat this.
				for(int i=0;i<54;i++)   /*设置背面牌*/
				{
					sCardBack[i].show();
				}	
				ret = 1;
				// Announces readiness before entering RUN_SCENE, which then waits for
				// bReceiveDealCard.
				SendReady();
				state = STATE.RUN_SCENE;
				bInitScene = true;
				break;
			case WIN_FADEOUT:
				ret = 2;
				state = STATE.RESTART;
				// iRunTime counts completed rounds and is incremented only here.
				iRunTime++;
				break;
			case RESTART:
				ReStart();
				sTalk.show();
				bCallPoint = false;
				bSendAskDiaoXian = false;
				bShowDiaoXian = false;
				bWin = false;
				bAlert = false;
				jiaofenNum = 0;
				winMsg = 0;
				wordReady[0].SetVisible(true);
				wordReady[1].SetVisible(true);
				wordReady[0].SetWord(app.getString(R.string.weizhunbei));
				wordReady[1].SetWord(app.getString(R.string.weizhunbei));
				// The three bottom cards go back to the face-down picture at y 98 until the
				// landlord is known.
				for(int i=0;i<3;i++){
					sCardThree[i].setPic(picCardBack);
					sCardThree[i].setFrame(0);
					sCardThree[i].setY(98);
				}
				ret = 1;
				SendReady();
				state = STATE.RUN_SCENE;
				break;
				
			case RUN_SCENE:
				// Readiness flags are only turned into ready labels after the first round; on the
				// first round the flags stay set.
				if(!bFirst)
				{
					if(bReady[0]==1)
					{
						bReady[0] = 0;
						wordReady[0].SetWord(app.getString(R.string.yizhunbei));
					}
					if(bReady[2]==1)
					{
						bReady[2] = 0;
						wordReady[1].SetWord(app.getString(R.string.yizhunbei));
					}
					
				}
				if(bReceiveDealCard)
				{
					wordReady[0].SetVisible(false);
					wordReady[1].SetVisible(false);
					bFirst = false;
					state = STATE.DEAL_CARD;
					GameApp.sfSfxManager.play(1, 0);
					GameApp.sfSfxManager.play(2, 5);
				}
				break;
			case DEAL_CARD:
				// RunDealCard returns 1 when the deal animation is done, and only then does
				// bidding begin.
				if(RunDealCard(m_cardPlayReceive)==1)
				{
					state = STATE.CALL_POINT;
				}
				
				break;
			case CALL_POINT:
				if (sCallPointMotion.isVisible()) // 叫分光圈
				{
					sCallPointMotion.frameProc(1);
				}
				if (bReceiveJiaofen)/* 如果接收到叫分信息 */
				{
					// The clock is restarted for whoever is due to bid; the spinning marker is
					// shown for NPC seats and hidden for the local seat.
					ClockStart(whoJiaofen);
					if (whoJiaofen != 1) {
						sCallPointMotion.show();
					}
					/*
					 * whoJiaofen为0表示上家，为1表示本家，2表示下家叫分
					 */
					if (whoJiaofen == 1) {
						sCallPointMotion.hide();
						for (int i = curMinPoint; i < 4; i++) {
							btCallPoint[i].show();
						}
					}
					// Cleared so the turn setup runs once per received bid request.
					bReceiveJiaofen = false;
				}
				if (bReceiveDizhu)/* 接收到地主信息 */
				{
					// A round in which everyone passed leaves curMinPoint at 0; the shown base
					// score is raised to at least 1.
					if(curMinPoint==0){
						curMinPoint = 1;
					}
					sDifen[1].setFrame(curMinPoint);
					for (int i = 0; i < 3; i++) {
						sCardThree[i].setPic(picCardBig);
						sCardThree[i].setFrame(m_cardThree[i]);
					}
					iWaitTime = 1;
					bReceiveDizhu = false;
				}

				// Runs once per landlord announcement: adds the three bottom cards to the
				// landlord, hides surplus NPC sprites, shows the play controls, then leaves
				// bidding.
				if (iWaitTime == 1)
				/* iWhoDiZhu值表示谁是地主，0表示上家(npc1)，1表示本家，2表示下家(npc2) */
				{
					for (int i = 0; i < 3; i++) {
						AddCard(iWhoDiZhu, m_cardThree[i]);
					}

					// Hides NPC1 sprites from the last hand slot, 19 for the landlord or 16
					// otherwise, down to the seat's current count.
					if (m_cardNum[0] != 20 || m_cardNum[0] != 17) {
						if(iWhoDiZhu==0){
							for (int i = 19; i >= m_cardNum[0]; i--) {
								sCardNpc1[i].hide();
							}
						}else{
							for (int i = 16; i >= m_cardNum[0]; i--) {
								sCardNpc1[i].hide();
							}
						}
					}// 隐藏多余的npc1的牌
					if (m_cardNum[2] != 20 || m_cardNum[2] != 17) {
						if(iWhoDiZhu==2){
							for (int i = 19; i >= m_cardNum[2]; i--) {
								sCardNpc2[i].hide();
							}
						}else{
							for (int i = 16; i >= m_cardNum[2]; i--) {
								sCardNpc2[i].hide();
							}
						}
					}

					// The local hand is only redrawn when the local seat took the three bottom
					// cards.
					if (iWhoDiZhu == 1) {
						ShowMyCard();
					}
					ShowDizhuFace(iWhoDiZhu); /** 显示地主头像 **/
					// The landlord leads, and a lead cannot be passed, so the pass button is
					// hidden and the play button starts in its disabled frame.
					if (iWhoDiZhu == 1) /** 如果本家是地主，则显示出牌按钮并隐藏不出按钮 **/
					{
						sChuPai.show();
						sChuPai.setFrame(1);
						btGuoPai.hide();
					}
					
					sTuoGuan.show();
					ClockStart(iWhoDiZhu);
					iWaitTime = 0;
					// Places the keyboard-style cursor on hand slot 10, the middle of the 20 hand
					// slots.
					posMouse[0] = 3;
					posMouse[1] = 10;
					sSelect[posMouse[1]].show();
					selectCard = posMouse[1];
					sCallPointMotion.hide();
					for (int i = 0; i < 4; i++) {
						btCallPoint[i].hide();
					}
					state = STATE.PLAY_CARD;

					// An auto-played landlord NPC needs all 20 cards sorted; other NPC hands sort
					// the first 17 entries.
					if(iWhoDiZhu==0&&tuoguan[0]==1){
						SortArray(m_cardNpc1, m_cardNpc1A, 20);
					}else
						SortArray(m_cardNpc1, m_cardNpc1A, 17);

					if(iWhoDiZhu==2&&tuoguan[2]==1)
						SortArray(m_cardNpc2, m_cardNpc2A, 20);
					else
						SortArray(m_cardNpc2, m_cardNpc2A, 17);
				} else {
					// While the landlord is not yet known, NPC seats on auto-play are given a pass
					// bid.
					TuoguanCallPoint();
				}
				
				int iTime = ClockRun();
				// Alerts once per turn at Global.iAlertTime, and only while the local bid buttons
				// are on screen; the pass button at index 3 stands in for "the local seat is
				// bidding".
				if(iTime==Global.iAlertTime&&!bAlert&&sClock.isVisible()&&btCallPoint[3].isVisible()){
					if(Solnovik.mySaveFile.getData("vibrateEffects", 0)!=0) {
						long[] pattern = {10,500,1000,500};   // 停止 开启 停止 开启
						// A repeat index of -1 makes the Android vibrator play the pattern once
						// without looping.
						Solnovik.vibrator.vibrate(pattern,-1);
					}
					GameApp.sfSfxManager.play(30, 0);
					bAlert = true;
				}
				// When the local seat runs out of time it is treated as a pass, bid 0, and the
				// turn moves to seat 2 unless three bids are already in.
				if(iTime>=Global.iTimeOut&&sClock.isVisible()&&btCallPoint[3].isVisible()){
					jiaofenNum++;
					SendCallPoint(0);
					for (int i = 0; i < 4; i++) {
						btCallPoint[i].hide();
					}
					if(jiaofenNum<3){
						ClockStart(2);
						whoJiaofen = 2;
					}
				}
				break;

			case PLAY_CARD:
				iTime = ClockRun();/* iTime为玩家预留思考时间 */

				if (whoChuPai == 1) {

					// Clears the local seat's last played cards from the table as its new turn
					// begins.
					for (int i = 0; i < 20; i++) {
						sCardPlayerChu[i].hide();
					}
					if (tuoguan[1] == 0) {
						if(m_cardNum[0]!=0){
							sChuPai.show();
							// A lead (TYPENULL, nothing on the table) never shows the pass button.
							if(m_landLordRule.m_curType!=CLandLordRule.TYPENULL){
								btGuoPai.show();
							}
						}
						
					} else if(tuoguan[1]==1){
						TuoGuanPlayer();
					}

					// 如果使用托管 系统自动处理不必显示 出牌和不出按钮
					if(iTime == Global.iAlertTime&&!bAlert){
						if(Solnovik.mySaveFile.getData("vibrateEffects", 0)!=0) {
							long[] pattern = {10,500,1000,500};   // 停止 开启 停止 开启
							Solnovik.vibrator.vibrate(pattern,-1);
						}
						GameApp.sfSfxManager.play(30, 0);
						bAlert = true;
					}

					// Only acts while the clock is visible, so once PlayerTimeOut has run and the
					// turn has moved, this check no longer fires.
					if (iTime >= Global.iTimeOut && sClock.isVisible()) {
						PlayerTimeOut();
					}
				} else if (whoChuPai == 0) {
					bAlert = false;
					// NPC seats on auto-play wait iRandTime clock units before acting, and stop
					// once bWin is set.
					if (tuoguan[0] == 1 && iTime >= iRandTime&&!bWin) {
						TuoGuan();
					}
					break;
				} else if (whoChuPai == 2) {
					bAlert = false;
					if (tuoguan[2] == 1 && iTime >= iRandTime&&!bWin) {
						TuoGuan();
						// Re-rolls the delay to 3, 4 or 5 units after seat 2 acts.
						iRandTime = Solnovik.rd1.nextInt(3) + 3;
					}
					break;
				}
				break;

			case WAIT_TO_WIN:

				// bShowLeftCard limits the result reveal to the first frame of this state;
				// winWaitTime then counts frames until the summary.
				if (bShowLeftCard == false) {
					sWinEnd.show();
					if (cUserData[1].curGold > 0) {
						GameApp.sfSfxManager.play(5, 0);
						sWinEnd.setFrame(0);// 显示赢了
					} else {
						GameApp.sfSfxManager.play(3, 0);
						sWinEnd.setFrame(1);
					}
					HideNpcCard();
					ClockHide();
					sCancel.hide();
					btGuoPai.hide();
					sChuPai.hide();
					sTuoGuan.hide();
					sSelect[selectCard].hide();

					if (m_cardNum[0] != 0) {
						for (int i = 0; i < 20; i++) {
							sCardNpc1Chu[i].hide();
						}
						if (iWhoDiZhu == 0) {
							SortArray(m_cardNpc1, m_cardNpc1A, 20);
						} else
							SortArray(m_cardNpc1, m_cardNpc1A, 17);
						// Seat 0's remaining cards are drawn left-aligned from slot 0.
						for (int i = 0; i < m_cardNum[0]; i++) {
							sCardNpc1Chu[i].setFrame(m_cardNpc1[i]);
							sCardNpc1Chu[i].show();
						}
					}

					if (m_cardNum[2] != 0) {
						if (m_cardNum[2] > 0) {
							for (int i = 0; i < 20; i++) {
								sCardNpc2Chu[i].hide();
							}
							if (iWhoDiZhu == 2)
								SortArray(m_cardNpc2, m_cardNpc2A, 20);
							else
								SortArray(m_cardNpc2, m_cardNpc2A, 17);
							// Seat 2's cards are right-aligned to end at slot 18. With 5 cards
							// left, slots 14 through 18 show sorted cards 0 through 4.
							for (int i = 19 - m_cardNum[2]; i < 19; i++) {
								sCardNpc2Chu[i].setFrame(m_cardNpc2[i - 19
										+ m_cardNum[2]]);
								sCardNpc2Chu[i].show();
							}
						} else
							Log.e("m_cardNum[2]", ""+m_cardNum[2]);
					}

					bShowLeftCard = true;
					sTalk.hide();
				}

				// Roughly 150 frames pass after the reveal before the summary screen.
				if (winWaitTime++ > 150)/* 等待一段时间后进入结算 */
				{
					state = STATE.INIT_WIN;
					bShowLeftCard = false;
				}
				break;
			case INIT_WIN:/* 显示终结界面 */

				InitWin();
				String gold[] = new String[3];
				// Positive winnings get an explicit plus sign, while zero and losses print as is;
				// for example, 120 becomes "+120" and -60 stays "-60".
				for(int i=0;i<3;i++){
					if(cUserData[i].curGold>0){
						gold[i] = "+"+cUserData[i].curGold;
					}else{
						gold[i] = cUserData[i].curGold+"";
					}
				}
				// Prepends one HTML line to the chat log with the local seat first, then seats 0
				// and 2. Nicknames are HTML-escaped so they cannot inject markup into the log.
				Talk.wordLog = "<font color='#FF0000'>"+app.getString(R.string.xitongxiaoxi)+"</FONT>: "+
				TextUtils.htmlEncode(String.valueOf(cUserData[1].nickNamePlayer))+"<font color='#FF0000'>"+gold[1]+"</FONT>    "+
				TextUtils.htmlEncode(String.valueOf(cUserData[0].nickNamePlayer))+"<font color='#FF0000'>"+gold[0]+"</FONT>    "+
				TextUtils.htmlEncode(String.valueOf(cUserData[2].nickNamePlayer))+"<font color='#FF0000'>"+gold[2]+"</FONT><br/>"+
				Talk.wordLog;
				Talk.wordLog = Talk.wordLog+"";

				// Clears per-round flags so the next RUN_SCENE waits for a fresh deal and a fresh
				// landlord message.
				bReceiveDealCard = false;
				bReceiveDizhu = false;
				npc2Diaoxian = false;
				iWaitTime = 0;
				state = STATE.RUN_WIN;
				for(int i=0;i<3;i++){
					bReady[i] = 0;
					tuoguan[i] = 0;
				}
				ClockStart(3);  /*15s计时*/
				break;

			case RUN_WIN:
				// When the 15-unit countdown reaches 0, the result screen continues as if
				// "continue" had been tapped.
				if(ClockRun(15)==0){
					ClockHide();
					TouchJiXu();
				}

				break;
			default:
				break;
			}
			
			// returnTo set to 1 asks the caller to leave the table: 4 when bSelectHouse is set,
			// otherwise 3.
			if(returnTo==1){
				if(bSelectHouse){
					ret = 4;
				}else{
					ret = 3;
				}
			}else{
				curTime = System.currentTimeMillis();
				// After 70 seconds without the local seat sending anything, one connection check
				// is sent. The flag keeps it to one per round, because only RESTART clears it.
				if(curTime - lastTime > 70000&&!bSendAskDiaoXian){
					Log.i("send ask", "509");
					SendAskDiaoXian();
				}
			}
		}
		return ret;
	}
	
	@Override
	public void CardTouchDown(float x, float y) {
		// While a receive is in progress, only presses are ignored; the option and talk buttons
		// are also skipped.
		if(!bReceiving){
			if(sOption!=null&&m_collideMg.judgeTouch(x, y, sOption))
				sOption.TouchDown();
			
			if(sTalk!=null&&m_collideMg.judgeTouch(x, y, sTalk)){
				sTalk.setFrame(1);
			}
			
			switch (state) 
			{
			case DEAL_CARD:
				break;
			case CALL_POINT:
				for(int i=0;i<4;i++)
				{
					if(m_collideMg.judgeTouch(x, y, btCallPoint[i])){
						btCallPoint[i].TouchDown();
					}
				}
				break;
			case PLAY_CARD:
				// The play button reacts only in frame 0, which marks the current selection as a
				// legal play.
				if(sChuPai.getFrameID()==0&&m_collideMg.judgeTouch(x, y, sChuPai)){
					sChuPai.TouchDown();
				}else{
					if(m_collideMg.judgeTouch(x, y, btGuoPai)){
						btGuoPai.TouchDown();
					}else if(m_collideMg.judgeTouch(x, y, sTuoGuan)){
						sTuoGuan.TouchDown();
					}else if(m_collideMg.judgeTouch(x, y, sCancel)){
						sCancel.TouchDown();
					}else{
						if(winMsg<=0){
							// The hand is centred in 20 slots starting at 10 - count/2. For 17
							// cards that is slot 2, so cards fill slots 2 through 18.
							int iStart = 10-m_cardNum[1]/2;   /*牌堆最左边的牌序号*/
							// Scans from the rightmost card down so the card drawn on top wins
							// where sprites overlap.
							for(int i=iStart+m_cardNum[1]-1;i>=iStart;i--)
							{
								if(m_collideMg.judgeTouch(x, y, sCardPlayer[i])) /*上面的牌触地，选择*/
								{
									if(!doingSelect) /*如果没有在操作，进行牌选择*/
									{
										doingSelect = true;
										sSelect[selectCard].hide();
										selectCard = i;
										sSelect[selectCard].show();
										doingSelect = false;
									}
									break;
								}
							}
						}
					}
				}
				break;
	
			case RUN_WIN:
				if(m_collideMg.judgeTouch(x, y, sExit[0])){
					sExit[0].TouchDown();
				}else if(m_collideMg.judgeTouch(x, y, sExit[1])){
					sExit[1].TouchDown();
				}
				break;
			}
		}
	}

	@Override
	public void CardTouchMove(float x, float y) {
		switch (state) 
		{
		case PLAY_CARD:
			if(winMsg<=0){
				int iStart = 10-m_cardNum[1]/2;   /*牌堆最左边的牌序号*/
				for(int i=iStart+m_cardNum[1]-1;i>=iStart;i--)
				{
					if(m_collideMg.judgeTouch(x, y, sCardPlayer[i])) /*上面的牌触地，选择*/
					{
						if(!doingSelect) /*如果没有在操作，进行牌选择*/
						{
							doingSelect = true;
							sSelect[selectCard].hide();
							if(selectCard!=i){
								GameApp.sfSfxManager.play(4, 0);
							}
							selectCard = i;
							sSelect[selectCard].show();
							doingSelect = false;
						}
						break;
					}
				}
			}
			break;
		}
	}
	
	@Override
	public void CardTouchUp(float x,float y)
	{
		// The option button is handled before the receive check. selectOption blocks a second menu
		// launch until it is cleared elsewhere.
		if(sOption.bTouchDown){
			if(selectOption){
				return;
			}
			GameApp.sfSfxManager.play(29, 0);
			selectOption = true;
			sOption.TouchUp();
			app.startActivity(new Intent(m_context,MenuList.class));
		}
		if(sTalk!=null){
			if(sTalk.getFrameID()==1){
				sTalk.setFrame(0);
			}
			if(m_collideMg.judgeTouch(x, y, sTalk)){
				app.startActivityForResult(new Intent(m_context, Talk.class), 0);
			}
		}
		
		if(!bReceiving){
			int i;
			switch (state) 
			{
			case DEAL_CARD:
				break;
	
			case CALL_POINT:
				// Bid buttons map to points as follows: index 3 is a pass (0), and indexes 0 to 2
				// bid 1 to 3. Tapping index 1 sends 2 and raises curMinPoint to 2 if it was lower.
				for (i = 0; i < 4; i++) 
				{
					if(btCallPoint[i].bTouchDown){
						btCallPoint[i].TouchUp();
					}
					if (m_collideMg.judgeTouch(x, y,btCallPoint[i])) // 判断是否是叫分按钮
					{
						GameApp.sfSfxManager.play(29, 0);
						if(i==3){
							i=0;
						}else{
							i++;
						}
						if(i>curMinPoint){
							curMinPoint = i;
						}
						
						SendCallPoint(i);
						jiaofenNum++;
						// A bid of 3 or a third bid ends local bidding; otherwise seat 2 bids
						// next.
						if(i==3||jiaofenNum>=3)
						{
							ClockHide();
						}
						else {
							
			    			ClockStart(2);
			    			whoJiaofen = 2;
			    			sCallPointMotion.show();
						}

						// The loop variable is reused, so the break below leaves the outer search
						// after the hide loop finishes.
						for (i = 0; i < 4; i++) 
						{
							btCallPoint[i].hide(); // 隐藏叫分按钮
						}
						break;
					}

				}
				break;
			case PLAY_CARD:
				
				if(sChuPai.bTouchDown){/* 如果出牌按钮为按下状态，则抬起 */
					sChuPai.TouchUp();
				}
				if(btGuoPai.bTouchDown){
					btGuoPai.TouchUp();
				}
				
				if(sTuoGuan.bTouchDown) {
					sTuoGuan.TouchUp();
				}
				
				if(sCancel.bTouchDown){
					sCancel.TouchUp();
				}
				sSelect[selectCard].hide();
				
				// TouchChuPai runs only when the play button is in its enabled frame 0.
				if(sChuPai.getFrameID()==0&&m_collideMg.judgeTouch(x, y, sChuPai))
				{
					TouchChuPai();
					sSelectButton.hide();
					if(m_cardNum[1]!=0)
						MoveToLayer3();
				}
				else if(m_collideMg.judgeTouch(x, y, btGuoPai)){
					TouchGuoPai();
					sSelectButton.hide();
					MoveToLayer3();
				}else
				if(m_collideMg.judgeTouch(x, y, sTuoGuan)){
					TouchTuoGuan();
					sSelectButton.hide();
				}else if(m_collideMg.judgeTouch(x, y, sCancel)){
					TouchCancel();
					sSelectButton.hide();
					MoveToLayer3();
				}else{
					if(winMsg<=0){
						int iStart = 10-m_cardNum[1]/2;
						for (i = iStart+m_cardNum[1]-1; i >= iStart; i--) 
						{
							if (m_collideMg.judgeTouch(x, y,sCardPlayer[i])) /* 判断触地点是否是手牌 */
							{
								sSelectButton.hide();
								// A card resting at y 244 is raised by 10 to 234 to select it; a
								// raised card is lowered back. TouchChuPai later plays exactly the
								// cards at 234.
								if (sCardPlayer[i].getY() == 244)/* 底座 */{
									selectNum++; /* 总共选择卡牌数 */
									sCardPlayer[i].setAddY(-10);
									sSelect[i].setAddY(-10);
								} else {
									selectNum--;
									sCardPlayer[i].setAddY(10);
									sSelect[i].setAddY(10);
								}
								// Recomputes legality after each toggle and sets the play button
								// to frame 0 when the selection can be played, or frame 1
								// otherwise.
								if(CheckChuPaiCard()){
									sChuPai.setFrame(0);
								}else{
									sChuPai.setFrame(1);
								}
								GameApp.sfSfxManager.play(4, 0);
								break;
							}
						}
						if (selectNum > 0) /* 如果选择了卡牌则显示取消按钮 */
						{
							sCancel.show();
							if(posMouse[1]==2&&posMouse[0]==2){
								sSelectButton.show();
							}
						} else /* 否则表示没有选择卡牌，则隐藏取消按钮 */
						{
							sCancel.hide();
							if(posMouse[1]==2&&posMouse[0]==2){
								sSelectButton.hide();
							}
						}
					}
				}
				break;
			case RUN_WIN:
				if(sExit[0].bTouchDown){
					sExit[0].TouchUp();
				}
				if(sExit[1].bTouchDown){
					sExit[1].TouchUp();
				}
				if(m_collideMg.judgeTouch(x, y, sExit[0])){
					// Opens dialog 1 with dialogInfo set to 1, the exit prompt reached from the
					// result screen.
					Solnovik.GetInstance();
					Solnovik.dialogInfo = 1;
					Solnovik.GetInstance().showDialog(1);
					GameApp.sfSfxManager.play(29, 0);
				}else if(m_collideMg.judgeTouch(x, y, sExit[1])){
					TouchJiXu();
				}
				break;
			}
		}
	}
	
	void SendReady(){
		// Network message type 4 under the local user id; it carries no payload.
		jalratec.studio.Message mess = new jalratec.studio.Message(1,4,Global.UserID0); /*联网*/
		try {
			Service.Request(mess);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Bid message, type 5, sent for the local seat; it also stamps lastTime for the inactivity
	 * check.
	 */
	void SendCallPoint(int point){
		lastTime = System.currentTimeMillis();
		jalratec.studio.Message mess = new jalratec.studio.Message(1,5,Global.UserID0); /*联网*/
		mess.addInt(point); /*自己叫分*/
		try {
			Service.Request(mess);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Sends a bid on behalf of the given user id, used for auto-played NPC seats; lastTime is not
	 * stamped.
	 */
	void SendCallPoint(String userID,int point){
		jalratec.studio.Message mess = new jalratec.studio.Message(1,5,userID); /*联网*/
		mess.addInt(point); /*叫分*/
		try {
			Service.Request(mess);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Play message, type 6: the card count, the current combination type and its minimum, then
	 * iChuPaiNum card values from iPlayerChuPai. A count of 0 is a pass.
	 */
	void SendChuPai(){
		lastTime = System.currentTimeMillis();
		jalratec.studio.Message mess = new jalratec.studio.Message(1,6,Global.UserID0); /*联网*/
		mess.addInt(iChuPaiNum); /*自己出牌数量*/
		mess.addInt(m_landLordRule.m_curType);
		mess.addInt(m_landLordRule.m_iCurMin);
		for(int i=0;i<iChuPaiNum;i++){
			mess.addInt(iPlayerChuPai[i]);
		}
		try {
			Service.Request(mess);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Same layout as the local play message, but for another seat's user id; the card values come
	 * from iChuPai for m_iCurNum entries.
	 */
	void SendChuPai(String userID,int numCard){
		jalratec.studio.Message mess = new jalratec.studio.Message(1,6,userID); /*联网*/
		mess.addInt(numCard); /*出牌数量*/
		mess.addInt(m_landLordRule.m_curType);
		mess.addInt(m_landLordRule.m_iCurMin);
		for(int i=0;i<m_landLordRule.m_iCurNum;i++){
			mess.addInt(iChuPai[i]);
		}
		try {
			Service.Request(mess);
		} catch (Exception e) {
		}
	}
	
	
	/**
	 * Type 6 with three -1 values marks that the sender has no cards left; whoChuPai is set to -1
	 * so no seat acts after that.
	 */
	void SendWin(){
		lastTime = System.currentTimeMillis();
		jalratec.studio.Message mess = new jalratec.studio.Message(1,6,Global.UserID0); /*联网*/
		mess.addInt(-1); /*-1表示出完牌*/
		mess.addInt(-1);
		mess.addInt(-1);
		whoChuPai = -1;
		try {
			Service.Request(mess);
		} catch (Exception e) {
		}
	}
	
	void SendWin(String userID){
		jalratec.studio.Message mess = new jalratec.studio.Message(1,6,userID); /*联网*/
		mess.addInt(-1); /*-1表示出完牌*/
		mess.addInt(-1);
		mess.addInt(-1);
		whoChuPai = -1;
		try {
			Service.Request(mess);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Plays one turn for an NPC seat by viewing the table from that seat: center is its own hand,
	 * and right and left are the other two hands in seat order. On success the rule's reordered
	 * hand is copied back, the play is sent and shown, and the played cards are reclassified so
	 * later seats must beat them.
	 */
	void TuoGuan(int who){
		if(who==2){
			cardCenter.cardData = m_cardNpc2A;
			cardCenter.cardNum = m_cardNum[2];
			cardRight.cardData = m_cardNpc1A;
			cardRight.cardNum = m_cardNum[0];
			cardLeft.cardData = m_cardPlayerA;
			cardLeft.cardNum = m_cardNum[1];
			int side = whichSide(2);
			boolean canPlay = m_landLordRule.TuoGuan(cardCenter, cardRight, cardLeft,side,iGuoPai[1]);
			if(canPlay){
				for(int i=0;i<cardCenter.cardNum;i++){
					cardCenter.cardData[i] = m_landLordRule.cardCenter.cardData[i];
				}
				SingleNpcCardChuPai();
				SendChuPai(Global.UserID2, m_landLordRule.m_iCurNum);
				NpcChuPai();
				
				TransCard(iChuPai,iChuPaiA,m_landLordRule.m_iCurNum);
				// Setting the current type, max and min from the classified play is what later
				// turns compare against; skipping this would let the next seat respond to an older
				// combination.
				m_landLordRule.TypeDistinction(iChuPaiA,0,m_landLordRule.m_iCurNum);
				m_landLordRule.m_curType = m_landLordRule.m_Type;
				m_landLordRule.m_iCurMax = m_landLordRule.m_iMax;
				m_landLordRule.m_iCurMin = m_landLordRule.m_iMin;
				if(m_cardNum[2]==0){
					SendWin(Global.UserID2);
					bWin = true;
				}
			}else{
				SendChuPai(Global.UserID2,0);
				NpcPass();
				// iGuoPai[1] is passed to the rule above as this seat's view of passes; when it is
				// 1, TuoGuanFirstReady runs after the pass.
				if(iGuoPai[1]==1){
					TuoGuanFirstReady();
				}
			}
			// Seat 2 always hands the turn to seat 0, whether it played or passed.
			whoChuPai = 0;
		}else if(who==0){
			cardCenter.cardData = m_cardNpc1A;
			cardCenter.cardNum = m_cardNum[0];
			cardRight.cardData = m_cardPlayerA;
			cardRight.cardNum = m_cardNum[1];
			cardLeft.cardData = m_cardNpc2A;
			cardLeft.cardNum = m_cardNum[2];
			int side = whichSide(0);
			boolean canPlay = m_landLordRule.TuoGuan(cardCenter, cardRight, cardLeft,side,iGuoPai[2]);
			if(canPlay){
				for(int i=0;i<cardCenter.cardNum;i++){
					cardCenter.cardData[i] = m_landLordRule.cardCenter.cardData[i];
				}
				SingleNpcCardChuPai();
				SendChuPai(Global.UserID1,m_landLordRule.m_iCurNum);
				NpcChuPai();
				
				TransCard(iChuPai,iChuPaiA,m_landLordRule.m_iCurNum);
				m_landLordRule.TypeDistinction(iChuPaiA,0,m_landLordRule.m_iCurNum);
				m_landLordRule.m_curType = m_landLordRule.m_Type;
				m_landLordRule.m_iCurMax = m_landLordRule.m_iMax;
				m_landLordRule.m_iCurMin = m_landLordRule.m_iMin;
				if(m_cardNum[0]==0){
					SendWin(Global.UserID1);
					bWin = true;
				}
			}else{
				SendChuPai(Global.UserID1,0);
				NpcPass();
			}
			// Seat 0 always hands the turn to the local seat.
			whoChuPai = 1;
		}
	}
	
	/**
	 * bTuoguan prevents re-entry if a nested call reaches here while an NPC turn is still being
	 * played; only the NPC whose turn it is and whose tuoguan entry is 1 acts.
	 */
	void TuoGuan(){
		if(!bTuoguan){
			bTuoguan = true;
			if(tuoguan[2]==1&&whoChuPai==2){
				TuoGuan(2);
				bTuoguan = false;
			}else if(tuoguan[0]==1&&whoChuPai==0){
				TuoGuan(0);
				bTuoguan = false;
			}else{
				bTuoguan = false;
			}
		}
	}
	
	void SendForceExit(){
		jalratec.studio.Message mess = new jalratec.studio.Message(1,11,Global.UserID0); /*联网*/

		try {
			Service.Request(mess);

		} catch (Exception e) {
		}
		Log.e("global.gold", Global.gold+"");
		// The penalty is five times the stake of the current room index. For example, whichHouse 2
		// has a stake of 50, so gold drops by 250.
		int roomStake[] = new int[]{2,10,50,500,5000,10000};
		Global.gold = Global.gold - 5*roomStake[GameApp.whichHouse];
		Log.e("global.gold", Global.gold+"");
	}
	
	void SendAskDiaoXian(){
		bSendAskDiaoXian = true;
		Log.i("send ask diao xian", "944");
		// Message type 10 carrying seat 0's user id; calling this sets bSendAskDiaoXian so
		// CardManage sends it only once per round.
		jalratec.studio.Message mess = new jalratec.studio.Message(1,10,Global.UserID0); /*联网*/
		mess.addString(Global.UserID1);
		try {
			Service.Request(mess);

		} catch (Exception e) {
		}
	}
	
	/* 玩家30s未作出任何操作 ，则自动处理 */
	void PlayerTimeOut() {
			// A visible pass button means there is a combination on the table, so a timeout
			// passes. Otherwise the local seat is leading and the rule picks a play for it.
			if (btGuoPai.isVisible()) {
				iChuPaiNum = 0;
				SendChuPai();
				GuoPai();
				ClockStart(2);
				if(iGuoPai[0]==1){
					TuoGuanFirstReady();
				}
				NpcReady(2);
				iRandTime = Solnovik.rd1.nextInt(3)+1;
			} else {
				cardCenter.cardData = m_cardPlayerA;
				cardCenter.cardNum = m_cardNum[1];
				cardRight.cardData = m_cardNpc2A;
				cardRight.cardNum = m_cardNum[2];
				cardLeft.cardData = m_cardNpc1A;
				cardLeft.cardNum = m_cardNum[0];
				int side = whichSide(1);
				// iGuoPai[0] tells the rule about the local seat's pass state, the same value
				// TouchGuoPai checks before TuoGuanFirstReady.
				boolean canPlay = m_landLordRule.TuoGuan(cardCenter,cardRight,cardLeft, side, iGuoPai[0]);
				if(canPlay){
					for(int i=0;i<cardCenter.cardNum;i++){
						cardCenter.cardData[i] = m_landLordRule.cardCenter.cardData[i];
					}
					SingleCardChuPai();
					iChuPaiNum = m_landLordRule.m_iCurNum;
					ChuPai(1);
					TransCard(iPlayerChuPai,iPlayerChuPaiA,m_landLordRule.m_iCurNum);
					m_landLordRule.TypeDistinction(iPlayerChuPaiA,0,m_landLordRule.m_iCurNum);
					m_landLordRule.m_curType = m_landLordRule.m_Type;
					m_landLordRule.m_iCurMax = m_landLordRule.m_iMax;
					m_landLordRule.m_iCurMin = m_landLordRule.m_iMin;
					
					sSelect[selectCard].hide();
					if(m_cardNum[1]!=0){
						for(int i=0;i<20;i++){
							sSelect[i].hide();
						}
						MoveToLayer3();
					}
				}
				SendChuPai();
				if(m_cardNum[1]!=0)
				{
					ClockStart(2);
					NpcReady(2);
					iRandTime = Solnovik.rd1.nextInt(3)+1;
				}else{
					SendWin();
				}
			}
			btGuoPai.hide();
			sChuPai.hide(); 
	}
	
	/**
	 * Plays the local seat automatically each frame it is due: the rule picks cards or a pass, the
	 * result is always sent, and then the turn moves to seat 2 or a win is sent if the hand is
	 * empty.
	 */
	void TuoGuanPlayer(){
		cardCenter.cardData = m_cardPlayerA;
		cardCenter.cardNum = m_cardNum[1];
		cardRight.cardData = m_cardNpc2A;
		cardRight.cardNum = m_cardNum[2];
		cardLeft.cardData = m_cardNpc1A;
		cardLeft.cardNum = m_cardNum[0];
		int side = whichSide(1);
		boolean canPlay = m_landLordRule.TuoGuan(cardCenter,cardRight,cardLeft, side, iGuoPai[0]);
		if(canPlay){
			for(int i=0;i<cardCenter.cardNum;i++){
				cardCenter.cardData[i] = m_landLordRule.cardCenter.cardData[i];
			}
			SingleCardChuPai();
			ChuPai(1);
			TransCard(iPlayerChuPai,iPlayerChuPaiA,m_landLordRule.m_iCurNum);
			m_landLordRule.TypeDistinction(iPlayerChuPaiA,0,m_landLordRule.m_iCurNum);
			m_landLordRule.m_curType = m_landLordRule.m_Type;
			m_landLordRule.m_iCurMax = m_landLordRule.m_iMax;
			m_landLordRule.m_iCurMin = m_landLordRule.m_iMin;
			
			// Four of a kind and the two-king combination both trigger the bomb effect, the same
			// as a manual play.
			if(m_landLordRule.m_curType==CLandLordRule.FOUR||m_landLordRule.m_curType==CLandLordRule.DOUBLEKING){
				ShowZhaDan();
			}
			iChuPaiNum = m_landLordRule.m_iCurNum;
			
			if(m_cardNum[1]!=0){
				for(int i=0;i<20;i++)
					sSelect[i].hide();
				MoveToLayer3();
			}
		}else{
			iChuPaiNum = 0;
			GuoPai();
			if(iGuoPai[0]==1){
				TuoGuanFirstReady();
			}
		}
		SendChuPai();
		btGuoPai.hide();
		sChuPai.hide();
		if(m_cardNum[1]!=0)
		{
			ClockStart(2);
			NpcReady(2);
			iRandTime = Solnovik.rd1.nextInt(3)+1;
		}else{
			SendWin();
		}
	}
	
	void TuoguanCallPoint(){
		// Auto-played NPC seats always pass during bidding. Setting whoJiaofen to -1 stops the
		// same pass being sent again on the next frame before the server replies.
		if(jiaofenNum<3){
			if(tuoguan[0]==1&&whoJiaofen==0){
				SendCallPoint(Global.UserID1, 0);
				whoJiaofen = -1;
			}
			if(tuoguan[2]==1&&whoJiaofen==2){
				SendCallPoint(Global.UserID2, 0);
				whoJiaofen = 0;
				whoJiaofen = -1;
			}
		}
	}
	
	@Override
	public void TouchChuPai()
	{
		if(bChuPaiIng==false){
			bChuPaiIng = false;
			GameApp.sfSfxManager.play(2, 0);
			int i;
			
			m_landLordRule.m_iCurNum = iChuPaiNum;
			m_landLordRule.m_curType = m_landLordRule.m_Type;
			m_landLordRule.m_iCurMin = m_landLordRule.m_iMin;
			m_landLordRule.m_iCurMax = m_landLordRule.m_iMax;
			if(m_landLordRule.m_curType==CLandLordRule.FOUR||m_landLordRule.m_curType==CLandLordRule.DOUBLEKING){
				ShowZhaDan();
			}
			btGuoPai.hide(); /* 隐藏不出按钮 */
			sChuPai.hide(); /* 隐藏出牌按钮 */
			
			/*从界面中移除已经选的牌*/
			int iStart1 = 10-m_cardNum[1]/2;
			// Cards raised to 234 are the selection. Each is reset to 244 and marked -1 in
			// m_cardPlayerA, whose index is relative to the leftmost hand slot, before ChuPai(1)
			// runs.
			for(i=iStart1;i<iStart1+m_cardNum[1];i++)
			{
				if(sCardPlayer[i].getY()==234)
				{
					sSelect[i].setY(244);
					sCardPlayer[i].setY(244);
					m_cardPlayerA[i-iStart1] = -1;
				}
			}		
			/*从列表中移除牌*/

			ChuPai(1); /* 玩家出牌 */
			SendChuPai(); /* Send message to server */
			selectNum = 0; /* 重置选择牌数量计数器为0 */
			sCancel.hide(); /* 取消按钮隐藏 */
			// A real play clears the local pass marker that TouchGuoPai and the timeout path
			// check.
			iGuoPai[0] = 0;
	
			if(m_cardNum[1]!=0)
			{
				whoChuPai = 2;
				iChuPaiNum = 0;
				NpcReady(2);
				// Gives the next NPC 1 to 3 clock units of apparent thinking time.
				iRandTime = Solnovik.rd1.nextInt(3)+1;
			}else{
				ClockHide();
				SendWin();
			}
			bChuPaiIng = false;
			if(posMouse[1]==1&&posMouse[0]==2){
				sSelectButton.hide();
			}
		}
	}
	
	/**
	 * Continues from the result screen. If an NPC dropped, a dialog is shown once instead of
	 * restarting; otherwise WIN_FADEOUT starts the next round on the following frame.
	 */
	void TouchJiXu(){
		ClockHide();
		if(!bShowDiaoXian){
			GameApp.sfSfxManager.play(29, 0);
			if(npcDiaoxian){
				bShowDiaoXian = true;
				Solnovik.dialogInfo = 3;
				Solnovik.GetInstance().showDialog(0);
			}else{
				state = STATE.WIN_FADEOUT;
			}
		}
	}
	
	@Override
	public void TouchGuoPai() { /* 用户选择不出牌 */
		GameApp.sfSfxManager.play(6, 0);
		/* 不出牌时，隐藏不出按钮和出牌按钮，发送空出牌信息给服务器 */
		iChuPaiNum = 0;
		btGuoPai.hide();
		sChuPai.hide();
		GuoPai();
		SendChuPai();
		
		whoChuPai = 2;
		NpcReady(2);
		if(iGuoPai[0]==1){
			TuoGuanFirstReady();
		}
		iRandTime = Solnovik.rd1.nextInt(3)+1;
		if(posMouse[1]==3&&posMouse[0]==2){
			sSelectButton.hide();
		}
	}
	
	/**
	 * Removes the readiness words from the global word manager before dropping the references;
	 * this must run before ReleasePublicCard, as ReleaseCard orders it.
	 */
	void ReleaseInterCard(){
		myHandler = null;
		Global.m_wordMg.Remove(wordReady[0]);
		Global.m_wordMg.Remove(wordReady[1]);
		wordReady[0] = null;
		wordReady[1] = null;
		
		m_cardPlayReceive = null;                               /*收到的卡牌*/
		
		/*准备数组*/
		bReady = null;    
		callPoint = null;      /*叫分*/
		wordReady = null;   /*准备文字*/
	}


	@Override
	public void ReleaseCard() {
		Log.i("error", "relase card 1289");
		ReleaseInterCard();
		ReleasePublicCard();
	}

}
