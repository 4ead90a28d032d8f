/*
 * Checks the NaviCore and NaviCoreUtil helpers, plus TTSManager's roles and audio paths, under
 * Robolectric. NativeEnv is started before every test and cleaned up after it, and native calls
 * are answered by ShadowNaviCoreUtil and ShadowTTSManager. Points are integer coordinates in 1e-5
 * degrees. Private TTSManager methods and fields are reached by reflection through call(), and
 * main-looper work runs only when the looper is idled.
 */
package com.ellaza.mapdal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.os.Looper;

import com.ellaza.stubs.nativeobd.ShadowNaviCoreUtil;
import com.ellaza.stubs.nativeobd.ShadowTTSManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

/** NaviCore/NaviCoreUtil 的工具方法与播报, TTSManager 的角色与播放 */
@RunWith(RobolectricTestRunner.class)
public class NaviCoreTest {
	/**
	 * Longitude 116.4, latitude 39.9. The 111195 m asserted below for 100000 units of y is one
	 * degree of latitude on a 6371 km sphere.
	 */
	private static final Point BEIJING = new Point(11640000, 3990000);
	private final Application mApp = RuntimeEnvironment.getApplication();
	private final File mRoot = new File(mApp.getFilesDir(), "navi");

	@Before
	public void setUp() {
		NativeEnvTest.start(mApp, mRoot.getPath(), null);
	}

	@After
	public void tearDown() {
		if (NativeEnv.isInited()) {
			NativeEnv.cleanup();
		}
	}

	@Test
	public void helpers() {
		assertFalse(NaviCore.getVersion().isEmpty());
		assertEquals(111195, NaviCoreUtil.distance(BEIJING, new Point(11640000, 4090000)));
		// 1540 m reads as 1.5 km; with the last flag true, the same distance rounds to 2.
		final DistanceStringInfo km = NaviCoreUtil.distance2String(1540, NaviCoreUtil.DistanceUnit.normal, false);
		assertEquals("1.5", km.distance);
		assertEquals(NaviCoreUtil.GisUnit.km, km.unit);
		assertEquals("2", NaviCoreUtil.distance2String(1540, NaviCoreUtil.DistanceUnit.normal, true).distance);
		assertEquals("西北", NaviCoreUtil.angle2DirectionString(315));
		// The target lies 1600 units west and 1200 units north, about 1365 m and 1334 m. That is
		// roughly 1.9 km to the north-west, shown as 2 km.
		assertEquals("西北2公里", NaviCoreUtil.formatRelativePosition(BEIJING, new Point(11638400, 3991200), 1, true));
		// k-code both ways; the invalid point and a bad code give null
		assertEquals(BEIJING, NaviCoreUtil.kcode2Point(NaviCoreUtil.point2KCode(BEIJING)));
		final Point invalid = new Point();
		NaviCoreUtil.invalidatePoint(invalid);
		assertNull(NaviCoreUtil.point2KCode(invalid));
		assertNull(NaviCoreUtil.kcode2Point("no code"));
		// night at 2:00, day at 12:00 China time in Beijing
		assertTrue(NaviCoreUtil.isNight(new DateTime((short) 2, (short) 0, (short) 0, (short) 2026, (short) 6, (short) 1), BEIJING));
		assertFalse(NaviCoreUtil.isNight(new DateTime((short) 12, (short) 0, (short) 0, (short) 2026, (short) 12, (short) 1), BEIJING));
		assertFalse(NaviCoreUtil.isNight(null, BEIJING));
		assertEquals(300, NaviCoreUtil.car2Map((short) 30));
		assertEquals(":map3d/maps/a.dat", NaviCoreUtil.buildPathInPacket("maps/a.dat"));
		// A path that climbs out with .. collapses to the packet root.
		assertEquals(":map3d", NaviCoreUtil.buildPathInPacket("../a.dat"));
	}

	@Test
	public void speakAndStop() {
		NaviCoreUtil.speak("检测完成");
		assertTrue(ShadowNaviCoreUtil.isSpeaking());
		NaviCoreUtil.stopSpeak();
		assertFalse(ShadowNaviCoreUtil.isSpeaking());
		NativeEnv.cleanup();
		// After cleanup speak does nothing, so only the first phrase was recorded.
		NaviCoreUtil.speak("不会播报");
		assertEquals("[检测完成]", ShadowNaviCoreUtil.spoken().toString());
	}

	@Test
	public void ttsRoles() {
		final TTSRoleDescription[] roles = TTSManager.enumTTSRoles();
		assertEquals(1, roles.length);
		assertNull(roles[0].getFileName());
		final TTSRoleDescription girl = new TTSRoleDescription(2, "女声", "girl.dat", 0);
		// Setting a role hands its file name to the native side; resetRole clears it there and
		// returns to the built-in role.
		TTSManager.setRole(girl);
		assertEquals(girl, TTSManager.getRole());
		assertEquals("girl.dat", ShadowTTSManager.roleFile());
		TTSManager.resetRole();
		assertNull(TTSManager.getRole().getFileName());
		assertNull(ShadowTTSManager.roleFile());
	}

	/**
	 * Calls a static TTSManager method, private ones included, with one argument declared as the
	 * given type.
	 */
	private static Object call(String method, Class<?> type, Object arg) {
		return ReflectionHelpers.callStaticMethod(TTSManager.class, method, ClassParameter.from(type, arg));
	}

	@Test
	public void ttsPlayPaths() throws Exception {
		// PCM to welcome.wav: 44-byte header with the sizes, then the samples
		call("writeFile", byte[].class, new byte[1000]);
		final byte[] wav = Files.readAllBytes(new File(mRoot, "welcome.wav").toPath());
		// The 1044 bytes are a 44-byte header plus 1000 samples; the RIFF size at offset 4 is
		// 1036, the file length minus 8.
		assertEquals(1044, wav.length);
		assertEquals("RIFF", new String(wav, 0, 4));
		assertEquals(1036, (wav[4] & 0xff) | (wav[5] & 0xff) << 8);
		// 16 kHz mono 16-bit: 32000 bytes a second, 2 bytes a frame
		assertEquals(32000, (wav[28] & 0xff) | (wav[29] & 0xff) << 8);
		assertEquals(2, wav[32]);
		// PCM to the audio track, stopped by forceStop
		call("play", byte[].class, new byte[320]);
		final AudioTrack track = ReflectionHelpers.getStaticField(TTSManager.class, "mAudioTrack");
		assertEquals(AudioTrack.PLAYSTATE_PLAYING, track.getPlayState());
		// a sound in the background: a missing file, then playing, and busy until it ends
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		assertEquals(1, call("playSoundInBackground", String.class, "/no/such.wav"));
		final String file = new File(mRoot, "welcome.wav").getPath();
		// The return codes seen here are 1 for a missing file, 0 when playback starts and 2 while
		// the previous sound is still busy.
		assertEquals(0, call("playSoundInBackground", String.class, file));
		assertEquals(2, call("playSoundInBackground", String.class, file));
		// The background player is seen playing only after the main looper has run.
		shadowOf(Looper.getMainLooper()).idle();
		final MediaPlayer background = ReflectionHelpers.getStaticField(TTSManager.class, "mBackgroundMediaPlayer");
		assertTrue(background.isPlaying());
		ReflectionHelpers.callStaticMethod(TTSManager.class, "forceStop");
		assertFalse(background.isPlaying());
		assertEquals(AudioTrack.PLAYSTATE_STOPPED, track.getPlayState());
		// the main-thread hop for the engine
		ReflectionHelpers.callStaticMethod(TTSManager.class, "sendMessageToMainThread");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ShadowTTSManager.callbacks());
		// the volume moves one step toward the target
		final AudioManager am = (AudioManager) mApp.getSystemService(AudioManager.class);
		am.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		call("setVolume", int.class, 9);
		// Starting at volume 5 with a target of 9, one call moves it a single step to 6.
		assertEquals(6, (int) ReflectionHelpers.callStaticMethod(TTSManager.class, "getVolume"));
	}

	@Test
	public void ttsPlaySoundReturnsWhenTheSoundEndsBeforeTheWait() throws Exception {
		call("writeFile", byte[].class, new byte[1000]);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		final MediaPlayer player = ReflectionHelpers.getStaticField(TTSManager.class, "mMediaPlayer");
		final Thread t = new Thread(() -> call("playSound", String.class, new File(mRoot, "welcome.wav").getPath()));
		// Daemon, so a player thread stuck in its wait cannot keep the test run alive.
		t.setDaemon(true);
		// the sound ends on the main thread before the player thread gets to its wait
		synchronized (ReflectionHelpers.getStaticField(TTSManager.class, "synObject")) {
			t.start();
			while (shadowOf(player).getState() != ShadowMediaPlayer.State.STARTED) {
				Thread.sleep(5);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, shadowOf(player).getState());
		}
		t.join(2000);
		assertFalse(t.isAlive());
	}
}
