package com.tz;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.function.BooleanSupplier;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evtadex.R;
import com.tz.activity.LoginActivity;
import com.tz.activity.MainActivity;

import stubserver.StubServer;

/** Base of the tests: the server stand-in, and a user's steps through the real screens. */
@RunWith(AppTestRunner.class)
public abstract class AppTest {
	static {
		// Runs once per JVM, before any subclass test touches the server.
		StubServer.start();
	}

	public static final String USER = "13800000001";
	public static final String PASSWORD = "123456";

	/** Runs the main looper until the condition holds (the app's worker threads post back to it). */
	public static void waitFor(BooleanSupplier condition) {
		// Gives up after 15 s, polling every 20 ms.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// The looper is drained before each check so results posted from worker threads are
			// seen.
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	public static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Starts the activity that the given one started last, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		// This consumes the started intent; the waits use peekNextStartedActivity, which leaves it
		// in place.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue("expected " + type.getSimpleName() + ", got " + intent,
				intent != null && type.getName().equals(intent.getComponent().getClassName()));
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	public static <T extends Activity> T open(Class<T> type) {
		return Robolectric.buildActivity(type).setup().get();
	}

	/**
	 * Sets the text directly, with no key events.
	 */
	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	public static void click(Activity a, int id) {
		View v = a.findViewById(id);
		// performClick is false for a view with no click listener, so this also fails then.
		assertTrue("no view " + id, v != null && v.performClick());
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Logs in through the login screen and returns the main screen. */
	public static MainActivity login(String user, String password) {
		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.loginName, user);
		type(login, R.id.loginPassword, password);
		click(login, R.id.login);
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		return next(login, MainActivity.class);
	}

	public static MainActivity login() {
		return login(USER, PASSWORD);
	}
}
