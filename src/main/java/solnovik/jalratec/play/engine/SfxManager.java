package solnovik.jalratec.play.engine;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.util.HashMap;

// Sound effects played through a SoundPool
public class SfxManager 
{
	/**
	 * Static, so shared by every instance; each constructor resets it to false.
	 */
	public static boolean bSilence = false;
	
	private SoundPool soundPool;
	private HashMap<Integer, Integer> soundPoolMap;
	// The stream id of each key's last play, which stop and setVolume take
	private HashMap<Integer, Integer> streamMap;
	private int streamVolume;

	private MediaPlayer mMediaPlayer;
	Context context;
	AudioManager mgr;
	
    private int uMaxSfxNum = 0;
	
	public SfxManager(Context appContext)
	 {
	  context = appContext;
	  uMaxSfxNum = 0;
	  bSilence = false;
	  initSounds();
	 }

	 public void initSounds()
	 {
	  // A pool made before is released, as this one takes its place.
	  if(soundPool != null) soundPool.release();
	  // Up to 100 streams can play at once.
	  soundPool = new SoundPool(100, AudioManager.STREAM_MUSIC, 100);
	  soundPoolMap = new HashMap<Integer, Integer>();
	  streamMap = new HashMap<Integer, Integer>();
	  mgr = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
	  streamVolume = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
	 }

	 public void loadSfx(int raw, int ID) // raw: resource id, ID: key the sound is stored under
	 {
	  // The map links the caller's key to the sound id returned by load.
	  soundPoolMap.put(ID, soundPool.load(context, raw, ID));
	  
	  uMaxSfxNum ++;
	 }
	 
	 // uLoop: 0 plays once, -1 loops forever
	 public void play(int sound, int uLoop)
	 {
	  if(false == bSilence)
	  {
		  // Re-read on each play so the current music stream volume is used.
		  streamVolume = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);    
		  // An unloaded key makes get return null, and unboxing it throws NullPointerException.
		  streamMap.put(sound, soundPool.play(soundPoolMap.get(sound), streamVolume, streamVolume, 1, uLoop, 1f));
	  }
	 }
	 
	 public void setAllSilence(boolean bAble)
	 {
		 // Also makes later play calls skip playback until silence is turned off.
		 bSilence = bAble;
		 
		 if(bAble)
		 {
			  for(int i=0; i<uMaxSfxNum; i++)
			  {
				  if(streamMap.get(i) != null)
					  setVolume(streamMap.get(i), 0.0f ,0.0f);
			  }
		 }
		 else
		 {
			  for(int i=0; i<uMaxSfxNum; i++)
			  {
				  if(streamMap.get(i) != null)
					  setVolume(streamMap.get(i), 1.0f ,1.0f);
			  }
		 }
		 	 
	 }
	 
	 public void setSilence(int ID, boolean bSilence)
	 {
		 if(bSilence)
		 {
			  soundPool.setVolume(ID, 0.0f ,0.0f);
		 }
		 else
		 {
			  soundPool.setVolume(ID, 1.0f ,1.0f);
		 }
	 }
	 
	 public void setVolume(int ID, float leftVolume ,float rightVolume)
	 {
		 soundPool.setVolume(ID, leftVolume ,rightVolume);
	 }
	
	 public void pause(int ID)
	 {
		 soundPool.pause(ID);
	 }
	 
	 public void stop(int ID)
	 {
		 soundPool.stop(ID);
	 }
	 
	 public void stopAll()
	 {
	  for(int i=0; i<uMaxSfxNum; i++)
	  {
	   // Only keys 0 to uMaxSfxNum-1 are checked, so sounds loaded under other keys are skipped.
	   if(streamMap.get(i) != null)  // only sounds that were played
	   {
		   soundPool.stop(streamMap.get(i));
	   }
	  }
	 }

	 public void release()
	 {
	  soundPool.release();
	 }
	 
}
