/*
 * Tests the page's sound calls on Sanguo with MediaPlayer shadowed by Robolectric: players are
 * recorded as they are created, and files in the hot-update audio folder get a MediaInfo so they
 * can be prepared. Playback time passes only when the test idles the main looper through play.
 * MP3Util.getInstance exposes mp1 for looping music and mp2 for one-shot voice. The tests follow
 * their states through stop, reset, pause, resume and destroy, and through the activity's pause
 * and resume.
 */
package com.calrania.sanguoage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;

import com.torvoro.valmelor.AppTestRunner;
import com.torvoro.valmelor.Host;
import com.torvoro.valmelor.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;
import org.xwalk.core.XWalkView;

/** The page's sounds: effects from the APK's assets and the hot-update music. */
@RunWith(AppTestRunner.class)
public class SoundTest {

	private String audio; // the hot update's audio folder; external storage differs per test
	/**
	 * Filled by the create listener, so tests can count how many players Sanguo made.
	 */
	private final List<MediaPlayer> created = new ArrayList<>();
	private ActivityController<Sanguo> controller;
	private Sanguo game;

	@Before
	public void open() {
		Host.boot();
		audio = Environment.getExternalStorageDirectory() + "/Android/data/com.torvoro.valmelor/hotupdate/assets/assets/audio/";
		// The listener is set before the activity is built, so players made during its start are
		// recorded too.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> created.add(player));
		for (String mp3 : new String[] {"bgcity.mp3", "entervip.mp3"}) {
			// MediaInfo(1000, 0) registers a 1000 ms track with no preparation delay; the shadow
			// player rejects a data source that has no registered info.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio + mp3), new MediaInfo(1000, 0));
		}
		controller = Robolectric.buildActivity(Sanguo.class).setup();
		game = controller.get();
	}

	private static void play(long millis) {
		// Advancing the main looper's clock is what moves the shadow players forward.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void createdSoundPlaysOnceFromTheApk() {
		// an image of the APK stands in for a sound file: the player is shadowed, its content is not read
		DataSource.setFileDescriptorTransform((fd, offset) -> "apk asset");
		// A 200 ms track, so the 300 ms of play later passes its end.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("apk asset"), new MediaInfo(200, 0));
		game.createSound("click", "splash/splash_portrait.png");
		game.createSound("click", "splash/splash_portrait.png"); // known name: kept, not made again
		assertEquals(1, created.size());
		MediaPlayer player = created.get(0);
		// createSound prepares the player right away, before any playSound.
		assertEquals(State.PREPARED, shadowOf(player).getState());

		game.playSound("click");
		// An unknown name plays nothing and leaves the known player as it is.
		game.playSound("unknown");
		assertEquals(State.STARTED, shadowOf(player).getState());
		play(300);
		// loop count 1: played once, not started again on completion
		assertEquals(State.PLAYBACK_COMPLETED, shadowOf(player).getState());
	}

	@Test
	public void musicLoopsEffectsPlayOnceAndStopByKind() {
		// bgmusic goes to mp1 and voice to mp2; the asserted data sources show layerCity playing
		// bgcity.mp3 and vip playing entervip.mp3.
		game.playmusic("layerCity", "bgmusic");
		game.playmusic("vip", "voice");
		// A short idle lets the posted preparation and start run.
		play(10);
		MP3Util mp3 = MP3Util.getInstance(game);
		assertEquals(DataSource.toDataSource(audio + "bgcity.mp3"), shadowOf(mp3.mp1).getDataSource());
		assertEquals(DataSource.toDataSource(audio + "entervip.mp3"), shadowOf(mp3.mp2).getDataSource());
		assertEquals(State.STARTED, shadowOf(mp3.mp1).getState());
		assertTrue(mp3.mp1.isLooping());
		assertEquals(State.STARTED, shadowOf(mp3.mp2).getState());
		assertFalse(mp3.mp2.isLooping());

		// Stopping by kind: voice stops only mp2, while all stops both.
		game.stopsound("voice");
		assertEquals(State.STOPPED, shadowOf(mp3.mp2).getState());
		assertEquals(State.STARTED, shadowOf(mp3.mp1).getState());
		game.playmusic("vip", "voice"); // a stopped player is reset and reused
		play(10);
		assertEquals(State.STARTED, shadowOf(mp3.mp2).getState());
		game.stopsound("all");
		assertEquals(State.STOPPED, shadowOf(mp3.mp1).getState());
		assertEquals(State.STOPPED, shadowOf(mp3.mp2).getState());
	}

	@Test
	public void mainSceneMusicStopsOnPauseAndThePageReplaysItOnResume() {
		XWalkView page = game.findViewById(R.id.wv);
		game.playmusic("layerCity", "bgmusic");
		play(10);
		MediaPlayer music = MP3Util.getInstance(game).mp1;

		// Before setInMain, the activity's pause leaves the music playing and its resume sends
		// nothing to the page.
		controller.pause().resume(); // before the main scene: the music goes on
		assertEquals(State.STARTED, shadowOf(music).getState());
		assertNotEquals("javascript: replayvoice()", page.getUrl());

		// Once in the main scene, pause stops the music and resume asks the page to replay it
		// through its replayvoice function.
		game.setInMain();
		controller.pause();
		assertEquals(State.STOPPED, shadowOf(music).getState());
		controller.resume();
		assertEquals("javascript: replayvoice()", page.getUrl());
	}

	@Test
	public void pausedMusicResumesAndPlaysAgainAfterTheDestroy() {
		game.playmusic("layerCity", "bgmusic");
		play(10);
		MP3Util mp3 = MP3Util.getInstance(game);
		shadowOf(mp3.mp1).setInvalidStateBehavior(InvalidStateBehavior.EMULATE); // as on a device
		// pauseSound leaves the player STOPPED, not PAUSED, so resumeSound must prepare it again;
		// under EMULATE a start from a wrong state would not reach STARTED.
		game.pauseSound();
		assertEquals(State.STOPPED, shadowOf(mp3.mp1).getState());
		game.resumeSound();
		play(10);
		assertEquals(State.STARTED, shadowOf(mp3.mp1).getState());

		// After destroySound, playmusic must still bring mp1 back to STARTED.
		game.destroySound();
		game.playmusic("layerCity", "bgmusic");
		play(10);
		assertEquals(State.STARTED, shadowOf(mp3.mp1).getState());
	}
}
