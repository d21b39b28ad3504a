/*
 * Robolectric tests that build LTE_IEB114 and MoreActivity and check what the app does through the
 * LTUtils bridge, the GL view and the web page screen. Renderer pauses and resumes show up as log
 * lines under the "Cocos2dxRenderer" tag. These calls run on the GL thread, so drain queues a
 * marker event behind them before the log is read.
 */
package com.galratia.education.LTE_IEB114;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galratia.education.jni.LTUtils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

	@Test
	public void startRegistersWithBridgeAndShowsGlView() {
		// setup() takes the activity through create, start and resume. After that, the bridge
		// reports the activity's app_name.
		LTE_IEB114 activity = Robolectric.buildActivity(LTE_IEB114.class).setup().get();

		assertEquals(activity.getString(R.string.app_name), LTUtils.getAppDisplayName());
		assertTrue(activity.findViewById(R.id.game_gl_surfaceview) instanceof Cocos2dxGLSurfaceView);
	}

	@Test
	public void rendererResumesOncePerPauseOnFocus() throws Exception {
		ActivityController<LTE_IEB114> controller = Robolectric.buildActivity(LTE_IEB114.class).setup();
		controller.windowFocusChanged(true);
		Cocos2dxGLSurfaceView view = controller.get().findViewById(R.id.game_gl_surfaceview);
		// Drain before clearing, or a renderer call from setup or the first focus could log after
		// the clear and break a later assertion.
		drain(view);
		ShadowLog.clear();

		controller.windowFocusChanged(true);
		drain(view);
		// Focus gained again with no pause in between hands the renderer nothing.
		assertEquals("", rendererCalls());

		controller.pause();
		drain(view);
		assertEquals("handleOnPause ", rendererCalls());

		// Two focus gains after one pause still give a single resume. Each entry ends with the
		// space that rendererCalls appends.
		controller.windowFocusChanged(true);
		controller.windowFocusChanged(true);
		drain(view);
		assertEquals("handleOnPause handleOnResume ", rendererCalls());
	}

	@Test
	public void openWebViewStartsMoreActivityWithNormalisedUrl() {
		LTE_IEB114 activity = Robolectric.buildActivity(LTE_IEB114.class).setup().get();

		assertEquals("http://www.a.cn", openedUrl(activity, "www.a.cn"));
		assertEquals("https://b.cn", openedUrl(activity, "https://b.cn"));
		assertEquals("", openedUrl(activity, "ftp://c.cn"));
	}

	@Test
	public void webPageScreenLoadsUrlWaitsWhileLoadingAndGoesBack() {
		Intent intent = new Intent().putExtra("URL", "http://www.a.cn");
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class, intent).setup().get();
		WebView page = more.findViewById(R.id.more_content);
		assertEquals("http://www.a.cn", shadowOf(page).getLastLoadedUrl());

		WebViewClient client = shadowOf(page).getWebViewClient();
		// The client's callbacks are called by hand: page start must show the latest dialog, and
		// page finish must hide it.
		client.onPageStarted(page, "http://www.a.cn", null);
		Dialog wait = ShadowDialog.getLatestDialog();
		assertTrue(wait.isShowing());
		client.onPageFinished(page, "http://www.a.cn");
		assertFalse(wait.isShowing());

		more.findViewById(R.id.btn_back).performClick();
		assertTrue(more.isFinishing());
	}

	private static String openedUrl(LTE_IEB114 activity, String url) {
		LTUtils.openWebView("News", url);
		// Runs pending main-looper work first, so a start that the bridge queued there is recorded
		// before the intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(MoreActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("News", started.getStringExtra("TITLE"));
		return started.getStringExtra("URL");
	}

	/** Waits until the GL thread has run every event queued before this call. */
	private static void drain(Cocos2dxGLSurfaceView view) throws InterruptedException {
		// The latch is counted down by an event queued behind all earlier ones on the GL thread.
		// The 10 second bound makes a stuck thread fail the test instead of hanging it.
		CountDownLatch done = new CountDownLatch(1);
		view.queueEvent(done::countDown);
		assertTrue(done.await(10, TimeUnit.SECONDS));
	}

	private static String rendererCalls() {
		StringBuilder calls = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxRenderer")) {
			// For example, a pause then a resume give "handleOnPause handleOnResume ".
			calls.append(item.msg).append(' ');
		}
		return calls.toString();
	}
}
