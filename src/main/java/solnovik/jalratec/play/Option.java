/*
 * Shows an options screen of three check boxes for sound, vibration and password saving, built in
 * code rather than from a layout. onCreate builds the hierarchy and then loads each box from the
 * save file, where a missing key counts as 1. The change listeners only give immediate feedback;
 * the values are written back as 0 or 1 and the file saved when the player leaves with the back
 * key or the Back preference, which also clears GameApp.bSelectOption.
 */
package solnovik.jalratec.play;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.view.KeyEvent;
import android.view.WindowManager;

import solnovik.jalratec.play.engine.SfxManager;

public class Option extends PreferenceActivity{
	CheckBoxPreference soundCheck;
	CheckBoxPreference vibrateCheck;
	CheckBoxPreference savePasswordCheck;
	Preference butResume;
	Preference.OnPreferenceClickListener ClickResumeListener;	
	Context context = this;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
			WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		ClickResumeListener = new CheckPreferenceClickListener();
		setPreferenceScreen(createPreferenceHierarchy());
		// A stored 1 also unmutes SfxManager; a stored 0 only unchecks the box and leaves bSilence
		// as it was.
		if (Solnovik.mySaveFile.getData("soundEffects", 1) == 1) {
			SfxManager.bSilence = false;
			soundCheck.setChecked(true);
		} else {
			soundCheck.setChecked(false);
		}			
		if (Solnovik.mySaveFile.getData("vibrateEffects", 1) == 1) {
			vibrateCheck.setChecked(true);
		} else {
			vibrateCheck.setChecked(false);
		}		
		if (Solnovik.mySaveFile.getData("savePassword", 1) == 1) {
			savePasswordCheck.setChecked(true);
		} else {
			savePasswordCheck.setChecked(false);
		}		
	}

	/**
	 * Must run before the checks in onCreate, since it assigns the three check-box fields they
	 * read.
	 */
	private PreferenceScreen createPreferenceHierarchy() {
		PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);
		PreferenceCategory inlinePrefCat = new PreferenceCategory(this);
		root.addPreference(inlinePrefCat);
		
		soundCheck = new CheckBoxPreference(this);
		soundCheck.setKey("toggle_preference1");
		soundCheck.setTitle(R.string.option_effects1);
		inlinePrefCat.addPreference(soundCheck);
		soundCheck.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference pref, Object newValue) {
				// A change listener runs before the new value is stored, so isChecked still
				// reports the old state: ticking an unchecked box clears bSilence before the click
				// sound plays, and clearing a ticked box mutes first.
				if(!(soundCheck.isChecked())) {
					SfxManager.bSilence = false;
				} else {
					SfxManager.bSilence = true;
				}
				GameApp.sfSfxManager.play(29, 0);
				return true;
			}
		});
		
		vibrateCheck = new CheckBoxPreference(this);
		vibrateCheck.setKey("toggle_preference2");
		vibrateCheck.setTitle(R.string.option_effects2);
		inlinePrefCat.addPreference(vibrateCheck);
		vibrateCheck.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference pref, Object newValue) {
				GameApp.sfSfxManager.play(29, 0);
				// For the same reason this vibrates for 70 ms only when vibration is being
				// switched on.
				if(!(vibrateCheck.isChecked())){
					Solnovik.vibrator.vibrate(70);
				}
				return true;
			}
		});
				
		savePasswordCheck = new CheckBoxPreference(this);
		savePasswordCheck.setKey("toggle_preference2");
		savePasswordCheck.setTitle(R.string.option_savePassword);
		inlinePrefCat.addPreference(savePasswordCheck);
		savePasswordCheck.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference pref, Object newValue) {
				GameApp.sfSfxManager.play(29, 0);
				// Feedback for this box follows the current vibration setting rather than the
				// box's own value.
				if(vibrateCheck.isChecked()){
					Solnovik.vibrator.vibrate(70);
				}
				return true;
			}
		});
						
		PreferenceCategory dialogBasedPrefCat3 = new PreferenceCategory(this);
		dialogBasedPrefCat3.setTitle("");
		root.addPreference(dialogBasedPrefCat3);
		
		butResume = new Preference(this);
		butResume.setTitle("返回");
		butResume.setKey("preference1");
		butResume.setOnPreferenceClickListener(ClickResumeListener);
		dialogBasedPrefCat3.addPreference(butResume);				
		return root;
	}

	/**
	 * Back writes each box as 1 or 0 and syncs bSilence the same way the Back preference does. No
	 * break or return follows finish(), so control falls through to the default case and the
	 * superclass also handles the key.
	 */
	@Override
	public boolean onKeyDown(int KeyCode,KeyEvent msg) {
		switch(KeyCode){
		case  KeyEvent.KEYCODE_BACK :
			if(soundCheck.isChecked()) {
				Solnovik.mySaveFile.updateData("soundEffects", 1);
				SfxManager.bSilence = false;
			} else {
				Solnovik.mySaveFile.updateData("soundEffects", 0);	
				SfxManager.bSilence = true;
			}
			if(vibrateCheck.isChecked()) {
				Solnovik.mySaveFile.updateData("vibrateEffects", 1);
			} else {
				Solnovik.mySaveFile.updateData("vibrateEffects", 0);
			}
			if(savePasswordCheck.isChecked()) {
				Solnovik.mySaveFile.updateData("savePassword", 1);
			} else {
				Solnovik.mySaveFile.updateData("savePassword", 0);
			}
			GameApp.sfSfxManager.play(29, 0);
			Solnovik.mySaveFile.writeDataToFile();
			System.gc();
			GameApp.bSelectOption = false;
			finish();
			System.gc();
		default:
			return super.onKeyDown(KeyCode, msg);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Only the Back preference acts here; returning true marks every click as handled.
	 */
	class CheckPreferenceClickListener implements Preference.OnPreferenceClickListener {  		
		public boolean onPreferenceClick(Preference pref) {
			if (pref == butResume) {
				if(soundCheck.isChecked()) {
					Solnovik.mySaveFile.updateData("soundEffects", 1);
					SfxManager.bSilence = false;
				} else {
					Solnovik.mySaveFile.updateData("soundEffects", 0);	
					SfxManager.bSilence = true;
				}
				if(vibrateCheck.isChecked()) {
					Solnovik.mySaveFile.updateData("vibrateEffects", 1);
				} else {
					Solnovik.mySaveFile.updateData("vibrateEffects", 0);
				}
				if(savePasswordCheck.isChecked()) {
					Solnovik.mySaveFile.updateData("savePassword", 1);
				} else {
					Solnovik.mySaveFile.updateData("savePassword", 0);
				}
				GameApp.sfSfxManager.play(29, 0);
				Solnovik.mySaveFile.writeDataToFile();
				System.gc();
				GameApp.bSelectOption = false;
				finish();
				System.gc();
			}
			return true;
		}
	}				
	@Override
	protected void onStop() {
		super.onStop();
	}
}
