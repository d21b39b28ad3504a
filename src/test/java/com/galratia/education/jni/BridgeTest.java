/*
 * Tests the static bridge calls of LTUtils, LTWebShare, LTImagePicker, LTReachability and
 * LTRecorder against an activity that has just been set up. Most requests are checked by next,
 * which looks at the head of the main message queue, asserts that it is addressed to the
 * activity's mHandler with the expected code, then delivers it. Other results are read from
 * Robolectric shadow state or from log lines under "MobclickAgent" and "game". The microphone is
 * faked either by a ShadowAudioRecord source or by the BusyMicrophone shadow, and each test ends
 * by stopping the recorder and dropping that source.
 */
package com.galratia.education.jni;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.AudioRecord;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;

import com.galratia.education.LTE_IEB114.LTE_IEB114;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Dictionary;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

/** The bridge calls that the game's native code makes once LTE_IEB114 has registered itself. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
	/**
	 * Rebuilt before every test, so no test sees another's activity.
	 */
	private LTE_IEB114 activity;

	@Before
	public void startApp() {
		activity = Robolectric.buildActivity(LTE_IEB114.class).setup().get();
		// Delivers whatever startup queued, so the queue head that next reads is the message the
		// test itself caused.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void stopMicrophone() {
		// Stops any blow detection a test left running, so its "game" lines can't land in the next
		// test's log.
		LTRecorder.stopBlowDetection();
		ShadowAudioRecord.clearSource();
	}

	@Test
	public void requestsReachActivityHandlerWithCodeAndPayload() {
		LTUtils.openURL("http://a.cn");
		// The message's obj is the URL string itself.
		assertEquals("http://a.cn", next(Java2CPP.MESSAGE_OPEN_URL).obj);

		LTWebShare.sendTextImage("key", "hi", "a.png", 3);
		Message share = next(Java2CPP.MESSAGE_SEND_WEIBO);
		// The last int argument travels in arg1, and text and image go into a Dictionary under
		// "text" and "image".
		assertEquals(3, share.arg1);
		assertEquals("hi", dict(share).get("text"));
		assertEquals("a.png", dict(share).get("image"));

		LTUtils.showMsgBoxOK("Note", "Saved");
		Message box = next(Java2CPP.MESSAGE_SHOW_MSGBOX);
		assertEquals("Note", dict(box).get("title"));
		assertEquals("Saved", dict(box).get("msg"));

		// With the activity's handler in place, each picker queues its message and returns true.
		assertTrue(LTImagePicker.openImageAlbum());
		next(Java2CPP.MESSAGE_SHOW_ALBUM);
		assertTrue(LTImagePicker.openPhotoCamera());
		next(Java2CPP.MESSAGE_OPEN_PHOTOCAMERA);

		LTUtils.showQuitDialog("Quit?", "Yes", "No");
		Message quit = next(Java2CPP.MESSAGE_SHOW_QUIT_DIALOG);
		assertEquals("Quit?", dict(quit).get("msg"));
		assertEquals("Yes", dict(quit).get("quit"));
		assertEquals("No", dict(quit).get("cancel"));

		LTUtils.showYoumi();
		next(Java2CPP.MESSAGE_SHOW_YOUMI);
	}

	@Test
	public void pickersAnswerFalseWithoutHandler() {
		// With a null handler, both pickers return false, and next is not called because nothing
		// is expected on the queue.
		LTImagePicker.setContextAndHandler(activity, null);

		assertFalse(LTImagePicker.openImageAlbum());
		assertFalse(LTImagePicker.openPhotoCamera());
	}

	@Test
	public void imageSourceFollowsAlbumHandlerAndCameraFeature() {
		// Source 0 follows whether anything resolves ACTION_GET_CONTENT, source 1 follows the
		// camera feature, and source 2 is false here.
		assertFalse(LTImagePicker.isSourceAvailable(0));
		ResolveInfo album = new ResolveInfo();
		album.isDefault = true;
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_GET_CONTENT), album);
		assertTrue(LTImagePicker.isSourceAvailable(0));

		shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, false);
		assertFalse(LTImagePicker.isSourceAvailable(1));
		shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		assertTrue(LTImagePicker.isSourceAvailable(1));

		assertFalse(LTImagePicker.isSourceAvailable(2));
	}

	@Test
	public void networkChecksFollowActiveNetworkAndWifiState() {
		// Robolectric starts with an active network. Clearing it turns the check false.
		assertTrue(LTReachability.isInternetAvailable());
		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertFalse(LTReachability.isInternetAvailable());

		WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
		// isWifiAvailable follows the enabled state set on WifiManager.
		wifi.setWifiEnabled(true);
		assertTrue(LTReachability.isWifiAvailable());
		wifi.setWifiEnabled(false);
		assertFalse(LTReachability.isWifiAvailable());
	}

	@Test
	public void savedImageIsCopiedUnderTimestampNameAndClashGets01() throws Exception {
		// The jpg is read from the files directory by its bare name and copied to external storage
		// under a .png name.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		byte[] picture = {1, 2, 3, 4};
		Files.write(new File(activity.getFilesDir(), "pic.jpg").toPath(), picture);
		File album = Environment.getExternalStorageDirectory();
		// Each name the save may take in the next seconds already exists, so the copy gets 01.
		SimpleDateFormat stamp = new SimpleDateFormat("yyyyMMddHHmmss");
		// Three seconds are taken so that a clock tick during the call still lands on a name that
		// exists.
		long now = System.currentTimeMillis();
		for (int second = 0; second < 3; second++) {
			new File(album, stamp.format(new Date(now + second * 1000L)) + ".png").createNewFile();
		}

		LTUtils.saveImageFileToAlbum("pic.jpg");

		next(Java2CPP.MESSAGE_SAVE_SUCCESSED);
		// The pattern is 14 timestamp digits followed by "01", so a copy under the plain timestamp
		// name would not match. A length of 1 shows exactly one copy was made.
		File[] copies = album.listFiles((dir, name) -> name.matches("\\d{14}01\\.png"));
		assertEquals(1, copies.length);
		assertArrayEquals(picture, Files.readAllBytes(copies[0].toPath()));
	}

	@Test
	public void saveFailsOnOtherTypeUnmountedStorageOrMissingFile() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		LTUtils.saveImageFileToAlbum("pic.gif");
		// A .gif name is refused with the same message as unmounted storage, while a missing file
		// gets a message that names the file.
		assertEquals("sd卡不存在", next(Java2CPP.MESSAGE_SAVE_FAILED).obj);

		LTUtils.saveImageFileToAlbum("missing.png");
		assertTrue(((String) next(Java2CPP.MESSAGE_SAVE_FAILED).obj).contains("missing.png"));

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		LTUtils.saveImageFileToAlbum("pic.png");
		assertEquals("sd卡不存在", next(Java2CPP.MESSAGE_SAVE_FAILED).obj);
	}

	@Test
	public void fileSizeIsAssetLengthOrZero() {
		// level.txt is an asset of 10 bytes, and an absent asset gives 0 rather than an exception.
		assertEquals(10, LTUtils.getFileSize("level.txt"));
		assertEquals(0, LTUtils.getFileSize("none.txt"));
	}

	@Test
	public void analyticsEventsCarryLabelsPropertiesAndTimedPairs() {
		LTUtils.umengEvent("open");
		LTUtils.umengEvent("open", "menu");
		LTUtils.umengEventWithDict("buy", new String[] {"item", "apple"});
		LTUtils.umengEventBegin("level");
		LTUtils.umengEventBegin("level", "two");
		LTUtils.umengEventBeginWithDict("play", "round", new String[] {"mode", "easy"});
		// Advancing the shadow clock moves SystemClock.uptimeMillis, so each end pairs with its
		// begin key and reports exactly 1500 ms. Label and tag keys keep the three begins apart.
		ShadowSystemClock.advanceBy(Duration.ofMillis(1500));
		LTUtils.umengEventEnd("level");
		LTUtils.umengEventEnd("level", "two");
		LTUtils.umengEventEndWithDict("play", "round");

		assertEquals(List.of("event open", "event open label menu", "event buy {item=apple}",
				"begin level", "begin level label two", "begin play tag round {mode=easy}",
				"end level after 1500 ms", "end level label two after 1500 ms", "end play tag round after 1500 ms"),
				logs("MobclickAgent"));
		// Properties come as a flat key, value array. A key left without a value throws.
		assertThrows(ArrayIndexOutOfBoundsException.class,
				() -> LTUtils.umengEventWithDict("buy", new String[] {"item"}));
	}

	@Test
	public void blowDetectionReportsSmoothedLevelUntilStopped() throws Exception {
		// The first read gets nothing, which leaves the level as it is.
		AtomicInteger reads = new AtomicInteger();
		// The first read returns nothing, and every later read is at half scale.
		microphone(() -> reads.getAndIncrement() > 0);
		// The second start while running still returns true but adds no second stream, or a second
		// 0.025 would appear among the first levels.
		assertTrue(LTRecorder.startBlowDetection(0.05f));
		assertTrue(LTRecorder.startBlowDetection(0.05f));
		List<String> levels = waitForLevels(2);
		// The start argument acts as the smoothing weight: 0.05 × 0.5 = 0.025, then 0.05 × 0.5 +
		// 0.95 × 0.025 = 0.04875.
		assertEquals(List.of("recordCallback 0.025", "recordCallback 0.04875"), levels.subList(0, 2));

		LTRecorder.stopBlowDetection();
		// The first pause lets a tick already under way finish. The count must then stay put for
		// 300 ms more.
		Thread.sleep(200);
		int stopped = logs("game").size();
		Thread.sleep(300);
		assertEquals(stopped, logs("game").size());

		ShadowLog.clear();
		LTRecorder.startBlowDetection(0.05f);
		// A fresh start begins again from level 0, so the first value is 0.025 again, not a
		// continuation of the old sequence.
		assertEquals("recordCallback 0.025", waitForLevels(1).get(0));
	}

	@Test
	public void stopDuringTickWaitsForItsLevel() throws Exception {
		CompletableFuture<Void> reading = new CompletableFuture<Void>();
		CompletableFuture<Void> release = new CompletableFuture<Void>();
		// complete returns true only the first time, so only the first read yields samples, and it
		// blocks on release until the test lets it go.
		microphone(() -> reading.complete(null) && release.join() == null);
		LTRecorder.startBlowDetection(0.05f);
		// Waits until a tick is inside its read.
		reading.get(5, TimeUnit.SECONDS);
		// Stop comes while a tick is reading: it waits for that tick, which still reports its level.
		Thread stop = new Thread(LTRecorder::stopBlowDetection);
		stop.start();
		// Gives the stop thread time to block behind the read before the read is released. Joining
		// it afterwards means stop returned only after that tick ended.
		Thread.sleep(100);
		release.complete(null);
		stop.join();

		assertEquals("recordCallback 0.025", waitForLevels(1).get(0));
	}

	@Test
	@Config(shadows = BusyMicrophone.class)
	public void blowDetectionWaitsWhileMicrophoneIsBusy() throws Exception {
		// While busy, native_setup fails, so the recorder is uninitialized and no level may be
		// logged within 200 ms.
		BusyMicrophone.busy = true;
		LTRecorder.startBlowDetection(0.05f);
		Thread.sleep(200);
		assertEquals(0, logs("game").size());

		BusyMicrophone.busy = false;
		// Clearing busy lets a later attempt get the microphone, and 16384 of 32768 gives the same
		// 0.5 level and 0.025 result.
		assertEquals("recordCallback 0.025", waitForLevels(1).get(0));
	}

	/** A microphone that can't be had while busy: the recorder comes up uninitialized. Else it hears half scale. */
	@Implements(AudioRecord.class)
	public static class BusyMicrophone {
		/**
		 * Volatile because the recorder's thread reads it while the test thread writes it.
		 */
		static volatile boolean busy;

		@Implementation
		protected static int native_get_min_buff_size(int sampleRate, int channelCount, int audioFormat) {
			// A fixed positive size lets the AudioRecord be built with this buffer.
			return 4096;
		}

		@Implementation
		protected int native_setup(Object recorder, Object attributes, int[] sampleRate, int channelMask, int channelIndexMask,
				int audioFormat, int bufferSize, int[] session, Parcel attribution, long nativeRecord, int sharedHistory, int halFlags) {
			return busy ? AudioRecord.ERROR : AudioRecord.SUCCESS;
		}

		@Implementation
		protected int native_read_in_short_array(short[] samples, int offset, int size, boolean isBlocking) {
			Arrays.fill(samples, offset, offset + size, (short) 16384);
			return size;
		}
	}

	/** Reads give half-scale samples of either sign, a level of 0.5, once hearing answers true; else nothing. */
	private static void microphone(BooleanSupplier hearing) {
		// The source applies to every AudioRecord read until clearSource in stopMicrophone.
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] samples, int offset, int size, boolean isBlocking) {
				if (!hearing.getAsBoolean()) {
					// A read of 0 samples gives a tick with nothing heard.
					return 0;
				}
				for (int i = 0; i < size; i++) {
					// Even indexes get +16384 and odd ones -16384.
					samples[offset + i] = (short) (i % 2 == 0 ? 16384 : -16384);
				}
				return size;
			}
		});
	}

	/** The message now at the head of the main queue: checks its target and code, then delivers it. */
	private Message next(int what) {
		// Peeks at the queue's private head field through reflection, which leaves the message
		// undelivered.
		Message head = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages");
		assertSame(ReflectionHelpers.getField(activity, "mHandler"), head.getTarget());
		assertEquals(what, head.what);
		// Copied before idle, since Android recycles a message once it has been dispatched.
		Message copy = Message.obtain(head);
		shadowOf(Looper.getMainLooper()).idle();
		return copy;
	}

	@SuppressWarnings("unchecked")
	private static Dictionary<String, String> dict(Message msg) {
		return (Dictionary<String, String>) msg.obj;
	}

	private static List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	private static List<String> waitForLevels(int count) throws InterruptedException {
		// Polls up to 100 times at 50 ms, about 5 s, then returns what is logged. The caller's
		// assertion fails if too few levels arrived.
		for (int i = 0; i < 100 && logs("game").size() < count; i++) {
			Thread.sleep(50);
		}
		return logs("game");
	}
}
