/*
 * Holds per-session game settings and progress plus the GAMESTATE enum that drives the game's
 * state machine. The constructor starts at mission level 0 with score 0, state INIT_GAME_MENU and
 * bFirstEnterGame true. Fields it does not set keep Java defaults: gsNextState is null, numbers
 * are 0 and flags are false, apart from the sound and vibrate flags, which start true.
 */
package solnovik.jalratec.play;

public class GameData {

	boolean bBombMode = false;
	
	boolean bRecoverGame = false;
	
	public boolean bSoundEffect = true;
	
	public boolean bVibrateEffect = true;
	
	int nFading  = 0;
	
	GAMESTATE gsGameState;
	
	GAMESTATE gsNextState;
	
	int uGameHard;
	
	int uCurrentMissionLevel;
	
	float uCurrentGetScore;
	
	boolean bFirstEnterGame;
	
	int uGamePage;
	
	int nGameResult;
	
	boolean bInputUserName;
	
	int uCurrentChooseMode;
	
	public GameData()
	{
		uCurrentMissionLevel = 0;
		
		uCurrentGetScore = 0;
		
		// The game begins at menu initialisation, not at the logo states listed earlier in the
		// enum.
		gsGameState = GAMESTATE.INIT_GAME_MENU;
		
		bFirstEnterGame = true;
	
		bInputUserName = false;
		
		uCurrentChooseMode = 0;
	}
	
	
	/**
	 * Both GAMENULL and NULL exist, and Solnovik assigns NULL, so match on the exact constant
	 * used.
	 */
	public enum GAMESTATE {
		GAMENULL,
		INIT_GAME_LOGO,
		RUN_GAME_LOGO,
		CLEAR_GAME_LOGO,
		INIT_GAME_MENU,
		RUN_GAME_MENU,
		CLEAR_GAME_MENU,
		INIT_GAME_HALL,
		RUN_GAME_HALL,
		WAIT_PLAYER,
		CLEAR_GAME_HALL,
		RUN_INTER_GAME_PLAY,
		RUN_SINGLE_GAME_PLAY,
		INITMISSIONGAME,
		MISSIONGAME,    
		INITGAMERANK,   
		INITCHOOSEMISSION,
		CHOOSEMISSON,
		GAMERANK,
		INITGAMEPAUSE,
		GAMEPAUSE,
		INITGAMELOSE,
		GAMELOSE,
		INITGAMEWIN,
		GAMEWIN,
		INITGAMEHELP,
		GAMEHELP, 
		INITGAMESETTING,
		GAMESETTING,
		FADEOUT,
		FADEIN,
		NULL,
	};

}
