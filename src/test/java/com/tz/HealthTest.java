package com.tz;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.evtadex.R;
import com.tz.activity.MainActivity;

import stubserver.StubServer;

/** Helpers of the home, binding and health-screen tests. */
public abstract class HealthTest extends AppTest {
	public static final String WATCH = "865000000000001";

	/** The home tab's view. */
	public static View home(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.id_content).getView();
	}

	/** Sets the device's owner in the server stand-in (the account's sid, or "" for none). */
	public static void own(String imei, String phone) {
		// An empty phone gives owner "", a device with no owner.
		String sid = phone.isEmpty() ? "" : StubServer.str(StubServer.find("accounts", "loginId", phone), "sid");
		StubServer.find("devices", "imei", imei).addProperty("owner", sid);
	}

	/** A quick horizontal swipe over the screen: to the right pages to older data, to the left to newer. */
	public static void swipe(Activity a, boolean right) {
		long t = SystemClock.uptimeMillis();
		// A right swipe goes from x 100 to 500, a left one from 500 to 100, at the same y.
		float from = right ? 100 : 500, to = right ? 500 : 100;
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 400, 0));
		// One move halfway (x 300) between the down and the up, 20 ms in all.
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (from + to) / 2, 400, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, to, 400, 0));
	}

	/** A drag of 200px down on the view (pull to refresh). */
	public static void pullDown(View v) {
		long t = SystemClock.uptimeMillis();
		// 100 → 200 → 300 in y: 200px down in two moves, 50 ms apart.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 300, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 300, 0));
	}

	/** Hands the finished child's result back to the activity that started it for a result. */
	public static void returnTo(Activity parent, Activity child) {
		assertTrue(child.isFinishing());
		// The child's own intent is passed so the parent can match the result to the request that
		// started it.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** Draws the view (with native graphics): true when every text it draws lies whole inside it. */
	public static boolean textsInside(View v) {
		// An array, so that the anonymous canvas can update the result.
		boolean[] inside = { true };
		v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				// LEFT, CENTER, RIGHT: none, half or all of the width before x
				float w = paint.measureText(text), start = x - w * paint.getTextAlign().ordinal() / 2;
				// ascent() is negative, so the top edge lies above the baseline y.
				RectF r = new RectF(start, y + paint.ascent(), start + w, y + paint.descent());
				// Maps the text box by the canvas's current matrix, so translated or rotated
				// (slanted) text is checked where it lands.
				getMatrix().mapRect(r);
				// half a pixel for rounding
				inside[0] &= new RectF(-.5f, -.5f, getWidth() + .5f, getHeight() + .5f).contains(r);
			}
		});
		return inside[0];
	}

	/** A private field of a view (what a chart was given to draw). */
	public static <T> T field(Object o, String name) {
		// The result type comes from the caller; a wrong type fails only where the value is used.
		return ReflectionHelpers.getField(o, name);
	}
}
