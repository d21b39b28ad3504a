package com.galratia.education.LTE_IEB114;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.galratia.education.jni.LTUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: runs LTE_IEB114 in Robolectric through create, start, resume and window focus, prints
 * what it shows and, given -Durl=..., opens that URL the way the game's native code does and
 * follows the MoreActivity that the app starts. Not named *Test, so the plain test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
	@Test
	public void start() {
		ShadowLog.stream = System.out;
		LTE_IEB114 activity = Robolectric.buildActivity(LTE_IEB114.class).setup().get();
		System.out.println("App: " + LTUtils.getAppDisplayName());
		print(activity.findViewById(android.R.id.content), "");

		String url = System.getProperty("url");
		// Without -Durl the run ends after the view tree.
		if (url == null) {
			return;
		}
		LTUtils.openWebView("title", url);
		// The request is posted to the main looper, so it has to run before the started intent can
		// be read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(activity).getNextStartedActivity();
		System.out.println("Started: " + next.getComponent().getShortClassName());
		// Built from the app's own intent, so MoreActivity gets the same TITLE and URL extras.
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class, next).setup().get();
		WebView page = more.findViewById(R.id.more_content);
		System.out.println("Loads: " + shadowOf(page).getLastLoadedUrl());
	}

	private static void print(View view, String indent) {
		// getResourceEntryName throws for NO_ID, so views without an id print only their class.
		String id = view.getId() == View.NO_ID ? "" : " " + view.getResources().getResourceEntryName(view.getId());
		System.out.println(indent + view.getClass().getSimpleName() + id);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + "  ");
			}
		}
	}
}
