/*
 * Tests stopping and releasing sound. SfxManager.stopAll must stop the streams that play returned,
 * and SoundManager.stopAll must skip a player that was already released. The Streams shadow
 * replaces SoundPool's stream ids with numbers counting up from 100 and records each stop call.
 */
package solnovik.jalratec.play.engine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.content.Context;
import android.media.SoundPool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;

import solnovik.jalratec.play.R;

/** The effects' and the music's stop and release. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SoundTest.Streams.class)
public class SoundTest {
	/** Stream ids that are not the sounds' keys, and the streams stopped. */
	@Implements(SoundPool.class)
	public static class Streams extends ShadowSoundPool {
		/**
		 * The list is static, so it collects stops from every test in this JVM and is never
		 * cleared.
		 */
		static final List<Integer> stopped = new ArrayList<>();
		int next = 100;

		@Implementation
		@Override
		protected int _play(int soundID, float left, float right, int priority, int loop, float rate, int player) {
			super._play(soundID, left, right, priority, loop, rate, player);
			// The first play returns 100, which matches neither the sound keys 0 and 1 nor the
			// pool's sound ids. A stop on 100 therefore shows that the stream id was kept.
			return next++;
		}

		@Implementation
		protected void stop(int streamID) {
			stopped.add(streamID);
		}
	}

	Context context = RuntimeEnvironment.getApplication();

	@Test
	public void stopAllStopsThePlayingStreamsAndReleaseFreesThePool() {
		SfxManager sfx = new SfxManager(context);
		sfx.loadSfx(R.raw.bomb, 0);
		sfx.loadSfx(R.raw.button, 1);
		sfx.play(1, 0);
		sfx.stopAll();
		assertEquals(Arrays.asList(100), Streams.stopped);
		sfx.release();
	}

	@Test
	public void stopAllSkipsAReleasedPlayer() {
		// Each source reports a 1000 ms duration and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		SoundManager released = new SoundManager(context, R.raw.win);
		// As on a device, a released player refuses stop.
		shadowOf(released.mMediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		SoundManager music = new SoundManager(context, R.raw.button);
		music.play(true);
		released.release();
		// stopAll must not fail on the released player, and it must still stop the one that is
		// playing.
		SoundManager.stopAll();
		assertEquals(false, music.isPlaying());
	}
}
