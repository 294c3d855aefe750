/*
 * Thin wrapper over SharedPreferences for float, int and string values: getData reads
 * gameStoreData with a fallback default, and updateData stages writes in editor. The caller must
 * assign both public fields before use, and staged values reach storage only when writeDataToFile
 * commits them.
 */
package solnovik.jalratec.play.engine;

import android.content.SharedPreferences;

public class SaveManager  // 存档管理
{
	 public final String PREFS_NAME = "MySaveFile1";
	 public SharedPreferences.Editor	editor;
	 public SharedPreferences	 gameStoreData;

	 public float getData(String sVari,float nGetValue)
	 {
		 return gameStoreData.getFloat(sVari, nGetValue);		 
	 }
	
	 
	 public void updateData(String sVari,float fValue)
	 {
		 editor.putFloat(sVari, fValue);
	 }
	 

	 public int getData(String sVari,int nGetValue)
	 {
		 return gameStoreData.getInt(sVari, nGetValue);		 
	 }
	
	 public void updateData(String sVari,int fValue)
	 {
		 editor.putInt(sVari, fValue);
	 }

	 public String getData(String sVari,String nGetValue)
	 {
		 return gameStoreData.getString(sVari, nGetValue);		 
	 }
	
	 public void updateData(String sVari,String fValue)
	 {
		 editor.putString(sVari, fValue);
	 } 
	 
	 /**
	  * commit writes synchronously, and its success result is discarded.
	  */
	 public void writeDataToFile()
	 {
		 editor.commit();
	 }

}
