/*
 * Acts as the system for the app under Robolectric. AppShadows records activity starts and
 * finishActivity calls in static lists. After idling the main looper, settle() turns those records
 * into a stack of Entry records, pausing, stopping, restarting and resuming controllers as Android
 * would, and hands results back to their callers. Each action method (click, type, key, tap,
 * answer, clickPreference) ends with settle(). frame() paints GameRun only while the root activity
 * is not stopped. Tests get a driver from start() and read the top activity through current().
 */
package solnovik.jalratec.play;

import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Plays the part of the system for the app under Robolectric: starts it from its launcher, keeps
 * the stack of activities it opens (pausing what is covered, handing results back, finishing
 * what finishActivity names) and runs GameRun's frames while the game's screen shows.
 */
public class AppDriver {
	/**
	 * One activity on the stack, with the activity that started it, its intent and request code
	 * for returning a result, and whether the driver has stopped it, so that it is stopped or
	 * restarted only once.
	 */
	static class Entry {
		final ActivityController<? extends Activity> controller;
		final Activity caller;
		final Intent intent;
		final int requestCode;
		boolean stopped;

		Entry(ActivityController<? extends Activity> controller, Activity caller, Intent intent, int requestCode) {
			this.controller = controller;
			this.caller = caller;
			this.intent = intent;
			this.requestCode = requestCode;
		}
	}

	final List<Entry> stack = new ArrayList<>();
	/** Intents the app started that no activity here answers (web pages, SMS). */
	final List<Intent> outside = new ArrayList<>();
	final Bitmap screen = Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888);
	final Canvas canvas = new Canvas(screen);

	/**
	 * The AppShadows lists are static and outlive a driver, so they are emptied first. The root
	 * has no caller and request code -1, so it never returns a result.
	 */
	static AppDriver start() {
		AppShadows.starts.clear();
		AppShadows.subFinishes.clear();
		AppDriver d = new AppDriver();
		d.stack.add(new Entry(Robolectric.buildActivity(Solnovik.class).setup(), null, null, -1));
		return d;
	}

	/** The process goes: every activity is destroyed, top first. */
	void end() {
		settle();
		for (int i = stack.size() - 1; i >= 0; i--)
			stack.get(i).controller.close();
		stack.clear();
	}

	Activity current() {
		settle();
		return stack.get(stack.size() - 1).controller.get();
	}

	<T extends Activity> T current(Class<T> cls) {
		return cls.cast(current());
	}

	/** One GameApp.GameManage step and a paint, while the game's screen is not covered. */
	void frame() {
		settle();
		// Entry 0 is the Solnovik root that holds the game's view; painting is skipped while a
		// full-screen activity covers it.
		if (!stack.get(0).stopped)
			Solnovik.grGameRun.draw(canvas);
		settle();
	}

	void frames(int n) {
		for (int i = 0; i < n; i++)
			frame();
	}

	/**
	 * Returns how many frames ran before done held, or max if it held only after the last frame.
	 */
	int framesUntil(BooleanSupplier done, int max) {
		for (int i = 0; i < max; i++) {
			if (done.getAsBoolean())
				return i;
			frame();
		}
		if (done.getAsBoolean())
			return max;
		throw new AssertionError("not reached after " + max + " frames; on " + current());
	}

	/** Lets time pass on the main looper (handlers, timers) and the frames that it covers. */
	void waitFor(BooleanSupplier done, long maxMs) {
		long end = System.currentTimeMillis() + maxMs;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("not reached in " + maxMs + " ms; on " + current());
			SystemClock.sleep(0);
			try {
				// Real time passes between frames so that socket and server threads can answer.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			frame();
		}
	}

	void settle() {
		// Repeats until a pass changes nothing, because a finish can start an activity and a start
		// can lead to further finishes.
		for (boolean moved = true; moved;) {
			shadowOf(Looper.getMainLooper()).idle();
			// The non-short-circuit | makes all three steps run on every pass.
			moved = finishSubActivities() | popFinished() | pushStarted();
		}
	}

	private boolean pushStarted() {
		if (AppShadows.starts.isEmpty())
			return false;
		Object[] s = AppShadows.starts.remove(0);
		Intent intent = (Intent) s[1];
		// An intent without a component is matched by no activity class here, so it is only
		// recorded.
		if (intent.getComponent() == null) {
			outside.add(intent);
			return true;
		}
		Class<? extends Activity> cls;
		try {
			cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
		Entry below = stack.get(stack.size() - 1);
		below.controller.pause();
		Entry e = new Entry(Robolectric.buildActivity(cls, intent), (Activity) s[0], intent, (Integer) s[2]);
		stack.add(e);
		e.controller.setup();
		// A floating window leaves the activities below it visible, so only a full-screen one
		// stops every entry not already stopped.
		if (!e.controller.get().getWindow().isFloating())
			for (Entry x : stack)
				if (x != e && !x.stopped) {
					x.controller.stop();
					x.stopped = true;
				}
		return true;
	}

	private boolean popFinished() {
		boolean moved = false;
		// i > 0 keeps the root in the stack; a finishing root is handled after the loop.
		for (int i = stack.size() - 1; i > 0; i--) {
			Entry e = stack.get(i);
			Activity a = e.controller.get();
			if (!a.isFinishing())
				continue;
			boolean wasTop = i == stack.size() - 1;
			stack.remove(i);
			e.controller.pause().stop().destroy();
			// A result is sent back only when the start asked for one (request code at least 0)
			// and the caller is still alive; a plain startActivity records -1.
			if (e.requestCode >= 0 && e.caller != null && !e.caller.isFinishing())
				shadowOf(e.caller).receiveResult(e.intent, shadowOf(a).getResultCode(),
						shadowOf(a).getResultIntent());
			if (wasTop)
				uncover();
			moved = true;
		}
		Entry root = stack.get(0);
		// A finishing root with nothing above it is paused and stopped but stays on the stack, so
		// current() still has an activity to return.
		if (root.controller.get().isFinishing() && stack.size() == 1 && !root.stopped) {
			root.controller.pause().stop();
			root.stopped = true;
		}
		return moved;
	}

	/** The top one was closed: what it covered shows again. */
	private void uncover() {
		// Walks from the top down and restarts a stopped entry only while every entry above it is
		// floating. For example, with a full-screen top over a stopped root, the top restarts and
		// the root stays stopped.
		boolean floating = true;
		for (int i = stack.size() - 1; i >= 0; i--) {
			Entry x = stack.get(i);
			if (x.stopped && floating) {
				x.controller.restart();
				x.stopped = false;
			}
			floating &= x.controller.get().getWindow().isFloating();
		}
		stack.get(stack.size() - 1).controller.resume();
	}

	private boolean finishSubActivities() {
		boolean moved = false;
		while (!AppShadows.subFinishes.isEmpty()) {
			Object[] f = AppShadows.subFinishes.remove(0);
			for (Entry e : stack)
				if (e.caller != null && e.requestCode == (Integer) f[1]
						&& ReflectionHelpers.getField(e.caller, "mToken") == (IBinder) f[0]) {
					e.controller.get().finish();
					moved = true;
				}
		}
		return moved;
	}

	// ---- what a user does ----

	void click(int id) {
		View v = current().findViewById(id);
		if (v == null)
			throw new AssertionError("no view " + id + " on " + current());
		v.performClick();
		settle();
	}

	void type(int id, String text) {
		((TextView) current().findViewById(id)).setText(text);
		settle();
	}

	void key(int keyCode) {
		Activity a = current();
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		settle();
	}

	/** A tap on the game's view at 480x320 coordinates. */
	void tap(float x, float y) {
		long t = SystemClock.uptimeMillis();
		// The down and up events share one time and point, so together they make a single tap.
		Solnovik.grGameRun.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		Solnovik.grGameRun.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
		settle();
	}

	Dialog dialog() {
		settle();
		Dialog d = ShadowDialog.getLatestDialog();
		// The latest dialog counts only while it is showing, so a dismissed one gives null.
		return d != null && d.isShowing() ? d : null;
	}

	String dialogText() {
		Dialog d = dialog();
		if (d == null)
			return null;
		TextView m = d.findViewById(android.R.id.message);
		// "" means a dialog without a message view, kept apart from null, which means no dialog.
		return m == null ? "" : m.getText().toString();
	}

	/** Presses a button (AlertDialog.BUTTON_POSITIVE / NEGATIVE) of the dialog showing. */
	void answer(int which) {
		((AlertDialog) dialog()).getButton(which).performClick();
		settle();
	}

	String text(int id) {
		return ((TextView) current().findViewById(id)).getText().toString();
	}

	/** A tap on the entry with this title in the list of the PreferenceActivity showing. */
	void clickPreference(String title) {
		android.widget.ListView list = ((android.preference.PreferenceActivity) current()).getListView();
		android.widget.ListAdapter a = list.getAdapter();
		// Only Preference items are compared by the string form of their title, and the first
		// match is clicked.
		for (int i = 0; i < a.getCount(); i++)
			if (a.getItem(i) instanceof android.preference.Preference
					&& title.equals(String.valueOf(((android.preference.Preference) a.getItem(i)).getTitle()))) {
				list.performItemClick(a.getView(i, null, list), i, a.getItemId(i));
				settle();
				return;
			}
		throw new AssertionError("no entry " + title + " on " + current());
	}
}
