/*
 * Wraps one MediaPlayer per instance for music and registers every player in a static list, so the
 * static setAllSilence and stopAll reach all of them. play applies the static bSilence flag when
 * it starts a player, so new playback follows the global mute. stop and stopAll prepare the player
 * again after stopping, which MediaPlayer needs before start can be called again. release frees
 * the player and removes it from the list.
 */
package solnovik.jalratec.play.engine;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.IOException;
import java.util.ArrayList;

public class SoundManager  // MusicPlayer
{
	public static boolean bSilence = false;
	/**
	 * Static, so every player created is registered here until it is released.
	 */
	private static ArrayList<MediaPlayer>	  SoundsList= new ArrayList<MediaPlayer>();
  
	/**
	 * Used as the unmuted level for both channels everywhere in this class.
	 */
	private static float fMaxVolume = 4.0f;
	public MediaPlayer mMediaPlayer;

	public SoundManager(Context context, int nSoundRawID)
	{
		// MediaPlayer.create returns null when creation fails, and that null is still added to the
		// list, which is why the static loops check each entry for null.
		mMediaPlayer = MediaPlayer.create(context, nSoundRawID);
		
		SoundsList.add(mMediaPlayer);
	}
	
	public static void setAllSilence(boolean bAble)
	{
		bSilence = bAble;
		if(bAble)
		{
			int n = SoundsList.size();
			for(int i=0 ; i<n; i++)
			{ 
				 if(SoundsList.get(i) != null)
				 {
				     SoundsList.get(i).setVolume(0, 0);
				 }
	    	} 			
		}
		else
		{
			int n = SoundsList.size();
			for(int i=0 ; i<n; i++)
			{ 
				 if(SoundsList.get(i) != null)
				 {
				     SoundsList.get(i).setVolume(fMaxVolume,fMaxVolume);
				 }
	    	} 			
		}
	}
	
// loop: whether the music repeats
	public void play(boolean loop)
	{
		// Does nothing while already playing, so a second call cannot change looping. After start,
		// the volume is set from the global flag.
		if(!isPlaying())
		{
			mMediaPlayer.start();
			
			if(bSilence)
			{
				mMediaPlayer.setVolume(0, 0);
			}
			else
			{
				mMediaPlayer.setVolume(fMaxVolume,fMaxVolume);
			}

			mMediaPlayer.setLooping(loop);
		}
	}

	public void setLooping(boolean loop){
		mMediaPlayer.setLooping(loop);
	}
	
	/**
	 * The parameter hides the static flag: this mutes only this player and leaves bSilence
	 * unchanged, so the next play from a stopped or paused state resets the volume from the global
	 * flag.
	 */
	public void setSilence(boolean bSilence)
	{
		if(bSilence)
		{
			mMediaPlayer.setVolume(0, 0);
		}
		else
		{
			mMediaPlayer.setVolume(fMaxVolume,fMaxVolume);
		}
	}
	
	public void setVolume(float leftVolume ,float rightVolume)
	{
		mMediaPlayer.setVolume(leftVolume, rightVolume);
	}
	
	public void pause()
	{
		mMediaPlayer.pause();
	}

	// stop and prepare again so the player can be restarted
	public void stop()
	{
		mMediaPlayer.stop();

		// Prepare failures are only printed, which can leave the player unable to start.
		try {
			mMediaPlayer.prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		mMediaPlayer.setLooping(false);
	}

	/**
	 * Every registered player is stopped and prepared again, including ones that were never
	 * started.
	 */
	public static void stopAll()
	{
		int n = SoundsList.size();
		for(int i=0 ; i<n; i++)
		{ 
			 if(SoundsList.get(i) != null)
			 {
				 SoundsList.get(i).stop();
				 try {
					 SoundsList.get(i).prepare();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				 SoundsList.get(i).setLooping(false);		
			 }
    	}
	}

	public boolean isPlaying()
	{
		return mMediaPlayer.isPlaying();
	}

	/**
	 * mMediaPlayer still points at the released player afterwards, so no other method may be
	 * called on this instance.
	 */
	public void release()
	{
		  mMediaPlayer.release();
		  SoundsList.remove(mMediaPlayer);
	}


}
