package com.zalnetor.todock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

/** Test helpers: what a screen shows, and waiting for background work. */
public final class Screens {
	private Screens() {}

	/** The texts of the shown views of a screen, one a line. */
	public static String text(Activity activity) {
		StringBuilder sb = new StringBuilder();
		collect(activity.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), sb);
			}
		}
	}

	/** Waits until the activity starts the given screen (skipping other intents such as permission requests). */
	public static Intent started(Activity from, Class<? extends Activity> screen) {
		Intent[] next = new Intent[1];
		await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null && next[0].getComponent() != null
				&& screen.getName().equals(next[0].getComponent().getClassName()));
		return next[0];
	}

	/** Runs the main looper until the condition holds (background tasks post their results there). */
	public static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The first view of the screen with the id (and the tag, unless null). */
	public static View find(Activity a, int id, String tag) {
		View[] found = new View[1];
		walk(a.getWindow().getDecorView(), id, tag, found);
		return found[0];
	}

	private static void walk(View v, int id, String tag, View[] found) {
		if (found[0] == null && v.getId() == id && (tag == null || tag.equals(v.getTag()))) {
			found[0] = v;
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				walk(((ViewGroup) v).getChildAt(i), id, tag, found);
			}
		}
	}
}
