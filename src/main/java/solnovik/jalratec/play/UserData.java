package solnovik.jalratec.play;

public class UserData implements Cloneable {
	String nickNamePlayer;	
	int score;
	int sex;
	int curGold;
	int gold;
	int face;
	int LevelPlayer;
    UserData copy = null;
	/**
	 * Shallow copy through Object.clone. It is also stored in copy, and null is returned if cloning
	 * throws.
	 */
	public Object clone(){
    	try	{
    		copy = (UserData) super.clone();  
    	}catch(CloneNotSupportedException e){  
    		e.printStackTrace();  
    	}
		return copy;  		
	}
}
