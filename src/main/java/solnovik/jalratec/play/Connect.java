/*
 * Receives server callbacks for a three-player card table and turns them into game-screen state
 * and handler messages. The single instance registers itself with Service, which then calls one
 * Response overload per decoded message and the other on connection errors. Game messages are
 * dropped until setCard binds an InterCard. Seat announcements build the seat-to-screen mapping
 * first. Deal, call, landlord, play and score messages must then come in that order, and the
 * counter receiveDealCardNum and the flag bReceiveDizhu catch out-of-order steps by calling
 * SendAskDiaoXian. Shared state lives in static Global fields, chiefly bConnect, bYiDi, state and
 * the three user ids.
 */
package solnovik.jalratec.play;

import android.text.TextUtils;
import android.util.Log;

import jalratec.studio.MNotify;
import jalratec.studio.Message;
import jalratec.studio.Service;

import java.util.LinkedList;

public class Connect extends MNotify{
	/**
	 * Created lazily on the first getInstance call; creating it is what hooks this object into
	 * Service.
	 */
	static Connect	instance = null;
	InterCard		interCard;
	/**
	 * Set by the first error callback so Service.Stop runs once per connection; Init clears it
	 * before restarting.
	 */
	public static boolean	bConErr = false;		//	连接是否出错，出错为true
	static LinkedList link = new LinkedList();
	/**
	 * Counts deal messages from the three known players; a call message with fewer than 3 counted
	 * is treated as a broken round, and a score message resets it.
	 */
	int	receiveDealCardNum = 0;
	/**
	 * Set by the landlord message, required by the play message and cleared by the score message.
	 */
	boolean	bReceiveDizhu = false;
	/**
	 * Zeroed on each call message and incremented once per score message.
	 */
	int	receiveWinNum = 0;

	/**
	 * Server seat index (0 to 2) of the local user, taken from seat announcements; it decides how
	 * server seats rotate into cUserData.
	 */
	int	mySeat = 0;
	String	seat0UserId = null, seat1UserId = null, seat2UserId = null;
	
	private Connect(){
		Service.getInstance().setNoitfy(this);
	}
	
	public boolean BufferIsEmpty(){
		return link.isEmpty();
	}
	
	public static Connect getInstance(){
		if(instance == null){
			instance = new Connect();
		}
		return instance;
	}
	
	/**
	 * Guarded by Global.bConnect so repeated calls while connected do not start the service twice;
	 * the remote-login and error flags are cleared first so the new connection starts clean.
	 */
	public static void Init(){
		if(Global.bConnect == false){
			Global.bConnect = true;
			Global.bYiDi = false;
			bConErr = false;
			Service.getInstance().Start("www.goodteamstudio.com", 8906);
		}
	}
	
	public void setCard(InterCard card){
		interCard = card;
	}
	
	@Override
	public void Response(int errCode, String errInfo) {
		if(bConErr == false){
			bConErr = true;
			Service.getInstance().Stop();
		}
		if(Global.bYiDi == false){
			if(ConnectErr()){
				Global.bConnect = false;
			}
			else{
				Global.bConnect = true;
			}
		}
	}

	@Override
	public void Response(Message mess) {
		try{
			int fcid;
			fcid = mess.getFcid();
			Log.i("response msg 106", "Fid = "+fcid);
			// Handled before the interCard check so a remote-login notice reaches the UI even with
			// no game screen bound.
			if(fcid == 13){  //异地登陆
				Global.bYiDi = true;
				XiaXian();
				return;
			}
			if(interCard == null) return;
			// Stamps activity time and sets the busy flag for the whole dispatch; each return
			// below clears the flag again.
			interCard.lastTime = System.currentTimeMillis();
			interCard.bReceiving = true;
			switch(fcid){
				case 4:{
					GameApp.playerReadyNum++;
					// Field 1 is the server seat; fields 2 to 6 are nickname, face, sex, gold and
					// score.
					switch(mess.getInt(1)){
						case 0:{
							seat0UserId = mess.getUsid();
							if(seat0UserId.equals(Global.UserID0)){
								mySeat = 0;
							}
							interCard.data[0].nickNamePlayer = mess.getString(2);
							interCard.data[0].face = mess.getInt(3);
							interCard.data[0].sex = mess.getInt(4);
							interCard.data[0].gold = mess.getInt(5);
							interCard.data[0].score = mess.getInt(6);
							break;
						}
						case 1:{
							seat1UserId = mess.getUsid();
							if(seat1UserId.equals(Global.UserID0)){
								mySeat = 1;
							}
							interCard.data[1].nickNamePlayer = mess.getString(2);
							interCard.data[1].face = mess.getInt(3);
							interCard.data[1].sex = mess.getInt(4);
							interCard.data[1].gold = mess.getInt(5);
							interCard.data[1].score = mess.getInt(6);
							break;
						}
						case 2:{
							seat2UserId = mess.getUsid();
							if(seat2UserId.equals(Global.UserID0)){
								mySeat = 2;
							}
							interCard.data[2].nickNamePlayer = mess.getString(2);
							interCard.data[2].face = mess.getInt(3);
							interCard.data[2].sex = mess.getInt(4);
							interCard.data[2].gold = mess.getInt(5);
							interCard.data[2].score = mess.getInt(6);
							break;
						}
					}
					// After the third announcement, cUserData[1] is the local player, cUserData[0]
					// and UserID1 the seat one below it (mod 3), cUserData[2] and UserID2 the seat
					// one above. Example: mySeat 0 puts seat 2 into index 0 and seat 1 into index
					// 2.
					if(GameApp.playerReadyNum == 3){
						if(mySeat == 1){
							Global.UserID1 = seat0UserId;
							Global.UserID2 = seat2UserId;
							interCard.cUserData[0] = (UserData) interCard.data[0].clone();
							interCard.cUserData[1] = (UserData) interCard.data[1].clone();
							interCard.cUserData[2] = (UserData) interCard.data[2].clone();
						}
						else if(mySeat == 0){
							Global.UserID1 = seat2UserId;
							Global.UserID2 = seat1UserId;
							interCard.cUserData[1] = (UserData) interCard.data[0].clone();
							interCard.cUserData[2] = (UserData) interCard.data[1].clone();
							interCard.cUserData[0] = (UserData) interCard.data[2].clone();
						}
						else{
							Global.UserID1 = seat1UserId;
							Global.UserID2 = seat0UserId;
							interCard.cUserData[2] = (UserData) interCard.data[0].clone();
							interCard.cUserData[0] = (UserData) interCard.data[1].clone();
							interCard.cUserData[1] = (UserData) interCard.data[2].clone();
							interCard.data[0] = null;
							interCard.data[1] = null;
							interCard.data[2] = null;
							interCard.data = null;
						}
					}

					break;
				}
				case 5:{
					// Ready, deal, call, landlord, play, score and drop messages are ignored
					// unless the game screen is the current state.
					if(Global.state != Global.InterCard){
						interCard.bReceiving = false;
						return;
					}
					// Only the two other players are marked; bReady uses the same index layout as
					// cUserData, 0 for UserID1 and 2 for UserID2.
					String userID = mess.getString(0);
					if(userID.equals(Global.UserID1)){
						interCard.bReady[0] = 1;
					}
					else if(userID.equals(Global.UserID2)){
						interCard.bReady[2] = 1;
					}
					break;
				}
				case 6:{	//发牌返回
					if(Global.state != Global.InterCard){
						interCard.bReceiving = false;
						return;
					}
					Card.InGame = true;
					// Each deal message carries 20 card values. For the local player, values 17 to
					// 19 are kept in m_cardThree and the hand count is set to 17.
					if(mess.getUsid().equals(Global.UserID0)){
						receiveDealCardNum++;
						for(int i = 0; i < 20; i++){
							interCard.m_cardPlayReceive[i] = mess.getInt(i);
						}
						interCard.m_cardThree[0] = interCard.m_cardPlayReceive[17];
						interCard.m_cardThree[1] = interCard.m_cardPlayReceive[18];
						interCard.m_cardThree[2] = interCard.m_cardPlayReceive[19];
						interCard.m_cardNum[0] = 17;
						interCard.bReceiveDealCard = true;
					}
					else if(mess.getUsid().equals(Global.UserID1)){
						receiveDealCardNum++;
						for(int i = 0; i < 20; i++){
							interCard.m_cardNpc1[i] = mess.getInt(i);
						}
						// TransCard gets the raw array and its parallel A array over all 20 slots;
						// later removals clear the same index in both, keeping them aligned.
						interCard.TransCard(interCard.m_cardNpc1, interCard.m_cardNpc1A, 20);
						
					}
					else if(mess.getUsid().equals(Global.UserID2)){
						receiveDealCardNum++;
						for(int i = 0; i < 20; i++){
							interCard.m_cardNpc2[i] = mess.getInt(i);
						}
						interCard.TransCard(interCard.m_cardNpc2, interCard.m_cardNpc2A, 20);
						interCard.m_cardNum[2] = 17;
					}
					
					break;
				}
				case 7:{	//叫分返回
					receiveWinNum = 0;
					// Example: two deal messages and then a call message gives a count of 2, so
					// SendAskDiaoXian is called and counting restarts from zero.
					if(receiveDealCardNum < 3){	//如果还没收全牌服务器就张罗着要你叫分，则证明有异常，发断线请求
						Log.i("send ask", "250");
						interCard.SendAskDiaoXian();
						receiveDealCardNum = 0;
						interCard.bReceiving = false;
						return;
					}
					if(Global.state != Global.InterCard){
						interCard.bReceiving = false;
						return;
					}
					String userID = mess.getString(0);
					// The handler gets code 257 for the local player's turn, and 258 or 259 with
					// the value in field 1 for the other two.
					if(userID.equals(Global.UserID0)){	//如果是轮到你叫分，调出叫分的标志
						android.os.Message msg = new android.os.Message();
						msg.what = 257;
						interCard.myHandler.sendMessage(msg);
					}
					else if(userID.equals(Global.UserID1)){	//左边玩家叫分
						android.os.Message msg = new android.os.Message();
						msg.what = 258;
						msg.arg1 = mess.getInt(1);
						interCard.myHandler.sendMessage(msg);
					}
					else if(userID.equals(Global.UserID2)){	//右边玩家叫分
						android.os.Message msg = new android.os.Message();
						msg.what = 259;
						msg.arg1 = mess.getInt(1);
						interCard.myHandler.sendMessage(msg);
					}
					break;
				}
				case 8:{	//地主
					// Set before the screen check so a later play message still passes its
					// landlord check.
					bReceiveDizhu = true;
					if(Global.state != Global.InterCard){
						interCard.bReceiving = false;
						return;
					}
					android.os.Message msg = new android.os.Message();
					msg.what = 260;
					String userID = mess.getString(0);
					// arg1 follows the cUserData layout: 1 for the local player, 0 for UserID1, 2
					// for anyone else.
					if(userID.equals(Global.UserID0)){
						msg.arg1 = 1;
					}
					else if(userID.equals(Global.UserID1)){
						msg.arg1 = 0;
					}
					else{
						msg.arg1 = 2;
					}
					interCard.myHandler.sendMessage(msg);
					break;
				}
				case 9:{	//出牌返回
					if(bReceiveDizhu == false){
						Log.i("send ask", "301");
						interCard.SendAskDiaoXian();	//如果没有收到地主，则证明没有叫分阶段，发断线请求
						interCard.bReceiving = false;
						return;
					}
					if(Global.state != Global.InterCard){
						interCard.bReceiving = false;
						return;
					}
					String userID = mess.getUsid();
					if(userID.equals(Global.UserID1)){
						Log.i("left 111", "chu pai");
					}
					else if(userID.equals(Global.UserID2)){
						Log.i("right 111", "chu pai");
					}
					else if(userID.equals(Global.UserID0)){
						Log.i("self 111", "chu pai");
					}
					else{
						Log.i("other 111", "chu pai");
					}
					// A play from UserID1 or UserID2 when whoChuPai points elsewhere calls
					// SendAskDiaoXian, unless that seat's tuoguan flag is 1. In that case the
					// message falls through to the drop check below.
					if(userID.equals(Global.UserID1) && interCard.whoChuPai != 0){	//左边的AI不该出牌反而出牌
						if(interCard.tuoguan[0] == 0){
							Log.i("send ask", "313  "+interCard.whoChuPai);
							interCard.SendAskDiaoXian();
							interCard.bReceiving = false;
							return;
						}
					}
					else if(userID.equals(Global.UserID2) && interCard.whoChuPai != 2){	//右边的AI不该出牌反而出牌
						if(interCard.tuoguan[2] == 0){
							Log.i("send ask", "318  "+interCard.whoChuPai);
							interCard.SendAskDiaoXian();
							interCard.bReceiving = false;
							return;
						}
					}
					if(userID.equals(Global.UserID1)){	//如果是左边玩家出牌返回
						if(interCard.tuoguan[0] == 1){	//如果左边的已经托管，则这条消息下家无效
							interCard.bReceiving = false;
							return;
						}
						// whoChuPai records the sender before NpcPass or NpcChuPai run.
						interCard.whoChuPai = 0;	//左边玩家出牌
					}
					else if(userID.equals(Global.UserID2)){	//如果是右边玩家出牌返回
						if(interCard.tuoguan[2] == 1){	//如果右边的已经托管，则这条消息下家无效
							interCard.bReceiving = false;
							return;
						}
						interCard.whoChuPai = 2;	//右边玩家出牌
					}
					// Layout: field 0 is the card count (0 means pass, -1 aborts), field 1 the
					// type, field 2 the minimum, then one card value per field from field 3.
					if(mess.getInt(0) == 0){	//玩家选择过牌，NPC重新出牌
						interCard.NpcPass();
					}
					else{
						interCard.m_landLordRule.m_iCurNum = mess.getInt(0);	//出牌张数
						interCard.m_landLordRule.m_curType = mess.getInt(1);	//牌类型
						interCard.m_landLordRule.m_iCurMin = mess.getInt(2);	//出牌最小值
						// On -1 the three rule fields already hold the values just read.
						if(interCard.m_landLordRule.m_iCurNum == -1){
							interCard.bReceiving = false;
							return;
						}
						for(int i = 0; i < interCard.m_landLordRule.m_iCurNum; i++){
							interCard.iChuPai[i] = mess.getInt(i+3);
						}
						// Every slot matching a played value is set to -1 in both the raw and A
						// arrays. Example: playing 5 and 9 clears every slot holding 5 or 9. The
						// local player's plays are not removed here.
						if(userID.equals(Global.UserID1)){	//出牌者手中PAI去掉
							for(int i = 0; i < interCard.m_landLordRule.m_iCurNum; i++){
								for(int j = 0; j < 20; j++){
									if(interCard.m_cardNpc1[j] == interCard.iChuPai[i]){
										interCard.m_cardNpc1[j] = -1;
										interCard.m_cardNpc1A[j] = -1;
									}
								}
							}
						}
						else if(userID.equals(Global.UserID2)){	//出牌者手中PAI去掉
							for(int i = 0; i < interCard.m_landLordRule.m_iCurNum; i++){
								for(int j = 0; j < 20; j++){
									if(interCard.m_cardNpc2[j] == interCard.iChuPai[i]){
										interCard.m_cardNpc2[j] = -1;
										interCard.m_cardNpc2A[j] = -1;
									}
								}
							}
						}
						// TypeDistinction recomputes type, max and min from the converted cards,
						// and these replace the type and minimum the server sent.
						interCard.TransCard(interCard.iChuPai, interCard.iChuPaiA, interCard.m_landLordRule.m_iCurNum);
						interCard.m_landLordRule.TypeDistinction(interCard.iChuPaiA, 0, interCard.m_landLordRule.m_iCurNum);
					
						interCard.m_landLordRule.m_curType = interCard.m_landLordRule.m_Type;
						interCard.m_landLordRule.m_iCurMax = interCard.m_landLordRule.m_iMax;
						interCard.m_landLordRule.m_iCurMin = interCard.m_landLordRule.m_iMin;
					
						interCard.NpcChuPai();			//NPC出牌
					}
					break;
				}
				case 10:{		//单局得分返回
					// Round flags are reset before the screen check so the next round starts fresh
					// even when this message is otherwise ignored.
					bReceiveDizhu = false;
					receiveDealCardNum = 0;
					if(Global.state != Global.InterCard){
						interCard.bReceiving = false;
						return;
					}
					Card.InGame = false;
					int gold = mess.getInt(0);
					// Gold lands in the cUserData slot of the sender: local to 1, UserID1 to 0,
					// anyone else to 2.
					if(mess.getUsid().equals(Global.UserID0)){
						receiveWinNum++;
						interCard.cUserData[1].curGold = gold;
					}
					else if(mess.getUsid().equals(Global.UserID1)){
						receiveWinNum++;
						interCard.cUserData[0].curGold = gold;
						
					}
					else{
						receiveWinNum++;
						interCard.cUserData[2].curGold = gold;
					}
					// winMsg counts score messages; the third one moves the screen to WAIT_TO_WIN.
					if((++interCard.winMsg) == 3){
						interCard.state = InterCard.STATE.WAIT_TO_WIN;
					}
					break;
				}
				case 11:	{	//掉线
					if(Global.state != Global.InterCard){
						interCard.bReceiving = false;
						return;
					}
					interCard.npcDiaoxian = true;
					// In these states only the first drop message posts code 3 to the main
					// handler; bReceiveDiaoxian suppresses repeats.
					if(interCard.state == InterCard.STATE.RUN_SCENE || interCard.state == InterCard.STATE.WIN_FADEOUT || interCard.state == InterCard.STATE.RESTART){
						if(interCard.bReceiveDiaoxian == false){
							interCard.bReceiveDiaoxian = true;
							android.os.Message msg = new android.os.Message();
							msg.what = 3;
							Solnovik.GetInstance().myHandler.sendMessage(msg);
						}
						break;
					}
					// During dealing, calling and play, the dropped player's id is replaced by
					// field 0. Seat 0 goes to tuoguan at once, but seat 2 only once both have
					// dropped. Example: UserID2 drops first, so only npc2Diaoxian is set; when
					// UserID1 drops later, both flags become 1.
					if(interCard.state == InterCard.STATE.CALL_POINT || interCard.state == InterCard.STATE.DEAL_CARD){
						if(mess.getUsid().equals(Global.UserID1)){
							interCard.tuoguan[0] = 1;
							Global.UserID1 = mess.getString(0);
							if(interCard.npc2Diaoxian){
								interCard.tuoguan[2] = 1;
							}
						}else if(mess.getUsid().equals(Global.UserID2)){
							Global.UserID2 = mess.getString(0);
							if(interCard.tuoguan[0] == 1){
								interCard.tuoguan[2] = 1;
							}
							interCard.npc2Diaoxian = true;
						}
						break;
					}
					if(interCard.state == InterCard.STATE.PLAY_CARD){
						if(mess.getUsid().equals(Global.UserID1)){	//左边玩家掉线
							Global.UserID1 = mess.getString(0);
							interCard.tuoguan[0] = 1;
							// The landlord holds 20 cards and the others 17, so the sort length
							// follows iWhoDiZhu.
							if(interCard.iWhoDiZhu == 0){	//如果左边玩家是地主，掉线后重新排序
								interCard.SortArray(interCard.m_cardNpc1, interCard.m_cardNpc1A, 20);
							}
							else{
								interCard.SortArray(interCard.m_cardNpc1, interCard.m_cardNpc1A, 17);	//不是地主的话必然只有17张牌
							}
							if(interCard.npc2Diaoxian){
								interCard.tuoguan[2] = 1;
								if(interCard.iWhoDiZhu == 2){	//如果右边玩家是地主，掉线后重新排序
									interCard.SortArray(interCard.m_cardNpc2, interCard.m_cardNpc2A, 20);
								}
								else{
									interCard.SortArray(interCard.m_cardNpc2, interCard.m_cardNpc2A, 17);	//右边玩家也是农民
								}
							}
						}
						else if(mess.getUsid().equals(Global.UserID2)){	//右边玩家掉线
							// Only this branch checks the field count before reading the new id.
							if(mess.size() >= 1){
								Global.UserID2 = mess.getString(0);	//旧ID下线，设新的PLAYER ID
							}
							interCard.npc2Diaoxian = true;
							if(interCard.tuoguan[0] == 1){
								interCard.tuoguan[2] = 1;
								if(interCard.iWhoDiZhu == 2){	//如果右边玩家是地主，掉线后重新排序
									interCard.SortArray(interCard.m_cardNpc2, interCard.m_cardNpc2A, 20);
								}
								else{
									interCard.SortArray(interCard.m_cardNpc2, interCard.m_cardNpc2A, 17);
								}
							}
						}
					}
					break;
				}
				case 13:{
					Global.bYiDi = true;
					XiaXian();
					break;
				}
				case 14:{		//聊天返回	
					// arg1 picks the cUserData slot for the nickname. A sender matching no id
					// leaves arg1 at its default 0.
					android.os.Message msg = new android.os.Message();
					msg.what = 261;
					msg.obj = mess.getString(0);
					if(mess.getUsid().equals(Global.UserID0)){
						Log.i("self", "000");
						msg.arg1 = 1;
					}
					else if(mess.getUsid().equals(Global.UserID1)){
						Log.i("receive", "talk right");
						msg.arg1 = 0;
					}
					else if(mess.getUsid().equals(Global.UserID2)){
						Log.i("receive", "talk left");
						msg.arg1 = 2;
					}
					Log.i("send", "talk");
					// The first chat line of a session is preceded by a system line built from
					// string resources.
					if(Talk.wordLog.equals("")){
						Talk.wordLog = "<font color='#FF0000'>" + interCard.app.getString(R.string.xitongxiaoxi) + "</FONT>：" + interCard.app.getString(R.string.youxikaishi) + "<br/>";
					}
					// Newest lines are prepended. The nickname and text go through htmlEncode so
					// they show as text inside the font markup.
					Talk.wordLog = "<font color='#00FF00'>" + TextUtils.htmlEncode(String.valueOf(interCard.cUserData[msg.arg1].nickNamePlayer)) + "</FONT>: " + TextUtils.htmlEncode(String.valueOf(mess.getString(0))) + "<br/>" + Talk.wordLog;
					interCard.myHandler.sendMessage(msg);
					break;
				}
				default:break;
			}
			interCard.bReceiving = false;
		}
		catch(Exception e){
			// Any exception, such as a missing field or null entry, ends the dispatch but still
			// clears the busy flag.
			if(interCard != null) interCard.bReceiving = false;
		}

	}
	
	/**
	 * Acts only while connected. The hall and game screens get code 4 on the main handler unless
	 * resources are released, the modify-info screen gets code 4 on its own handler, and other
	 * states get nothing.
	 */
	void XiaXian(){
		if(Global.bConnect){
			android.os.Message msg = new android.os.Message();
			switch(Global.state){
				case Global.Hall:
				case Global.InterCard:{
					if(!Global.bReleaseRes){
						msg.what = 4;
						Solnovik.GetInstance().myHandler.sendMessage(msg);
					}
					break;
				}
				case Global.ModifyInter:{
					msg.what = 4;
					ModifyInfoInter.GetInstance().myHandler.sendMessage(msg);
					break;
				}
			}
		}
	}
	
	/**
	 * Returns true when not connected or when the state is one it handles. Hall and game return
	 * true even when bReleaseRes suppresses the message. It returns false only for a connected
	 * state outside the list, so the caller keeps bConnect true. Login gets code 5; the others get
	 * code 1.
	 */
	boolean	ConnectErr(){
		if(Global.bConnect){
			android.os.Message msg = new android.os.Message();
			switch(Global.state){
				case Global.Reg:{
					msg.what = 1;
					UserInfo.GetInstance().myHandler.sendMessage(msg);
					return true;
				}
				case Global.Login:{
					msg.what = 5;
					LogIn.GetInstance().myHandler.sendMessage(msg);
					return true;
				}
				case Global.Hall:
				case Global.InterCard:{
					if(!Global.bReleaseRes){
						msg.what = 1;
						Solnovik.GetInstance().myHandler.sendMessage(msg);
					}
					return true;
				}
				case Global.ModifyInter:{
					msg.what = 1;
					ModifyInfoInter.GetInstance().myHandler.sendMessage(msg);
					return true;
				}
			}
		}
		else return true;
		return false;
	}
}
