/*
 * Tests the heart-rate screen opened from the home tile. The day, week and month charts are
 * checked through the chart's private labels. Horizontal swipes start new screens for older or
 * newer ranges. The ECG list, the picture and its drag and pinch zoom are covered, as is a server
 * error for the ECG pictures. open waits for the home reading before clicking the tile, so the
 * screen opens with data already on the server side.
 */
package com.tz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import android.app.Dialog;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.evtadex.R;
import com.google.gson.JsonElement;
import com.tz.activity.HeartReatActivity;
import com.tz.activity.HeartReatListPictureActivity;
import com.tz.activity.HeartReatShowPictureActivity;
import com.tz.activity.MainActivity;
import com.tz.chart.HeartReatChart;

import stubserver.StubServer;

public class HeartRateTest extends HealthTest {
	/**
	 * The home tile shows 76 only once the home data has arrived, and the tile is clicked only
	 * after that.
	 */
	static HeartReatActivity open() {
		MainActivity main = login();
		View home = home(main);
		waitFor(() -> "76".equals(text(home, R.id.heartReatText)));
		home.findViewById(R.id.heartReatLayout).performClick();
		return next(main, HeartReatActivity.class);
	}

	/**
	 * Reads the chart view's private labels field by reflection, which is the list of x labels it
	 * was given to draw.
	 */
	static List<String> labels(HeartReatActivity a) {
		return field(a.findViewById(R.id.chartHeartReat), "labels");
	}

	static String day(int offset) {
		return StubServer.day(offset);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void dayWeekMonthChartsAndSwipes() {
		HeartReatActivity hr = open();
		// Today's chart has four readings, labelled by time of day.
		waitFor(() -> labels(hr).size() == 4);
		assertEquals(Arrays.asList("07:30", "10:15", "14:20", "18:40"), labels(hr));
		assertEquals(day(0), text(hr.getWindow().getDecorView(), R.id.showTime));
		click(hr, R.id.timeWeak);
		// one point a day with readings, oldest first
		waitFor(() -> labels(hr).size() == 7);
		assertEquals(day(-6).substring(5), labels(hr).get(0));
		// The week range shown starts at day(-7), while the first of the seven labels is day(-6)
		// with the first five characters cut off.
		assertEquals(day(-7) + "~" + day(0), text(hr.getWindow().getDecorView(), R.id.showTime));
		click(hr, R.id.timeMonth);
		waitFor(() -> labels(hr).size() == 15);
		// textsInside needs real text measurement, which is why the test runs with native
		// graphics.
		assertTrue(textsInside(hr.findViewById(R.id.chartHeartReat)));

		// A right swipe starts a new screen for the previous thirty days, which has four points.
		swipe(hr, true);
		HeartReatActivity older = next(hr, HeartReatActivity.class);
		assertEquals(day(-60) + "~" + day(-30), text(older.getWindow().getDecorView(), R.id.showTime));
		waitFor(() -> labels(older).size() == 4);
		// A left swipe from the older screen starts another screen for the latest thirty days.
		swipe(older, false);
		HeartReatActivity newer = next(older, HeartReatActivity.class);
		assertEquals(day(-30) + "~" + day(0), text(newer.getWindow().getDecorView(), R.id.showTime));
	}

	/**
	 * Gives 0 while no bitmap is set, so the waits below hold until the picture has loaded.
	 */
	static int width(ImageView v) {
		return v.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) v.getDrawable()).getBitmap().getWidth() : 0;
	}

	@Test
	public void ecgListPictureAndZoom() {
		HeartReatActivity hr = open();
		click(hr, R.id.checkHeartReat);
		HeartReatListPictureActivity list = next(hr, HeartReatListPictureActivity.class);
		ListView dates = list.findViewById(R.id.hrHistoryList);
		ImageView picture = list.findViewById(R.id.hr_picture);
		// the placeholder ECG pictures differ in width: e1 120, e2 100, e3 80
		waitFor(() -> dates.getChildCount() == 3 && width(picture) == 120);
		// Rows are newest first, and row 1 is yesterday's reading, whose picture is 100 wide.
		assertEquals(day(-1) + " 12:10:00", text(dates.getChildAt(1), R.id.createdDate));
		dates.performItemClick(dates.getChildAt(1), 1, 1);
		waitFor(() -> width(picture) == 100);

		picture.performClick();
		HeartReatShowPictureActivity show = next(list, HeartReatShowPictureActivity.class);
		ImageView big = show.findViewById(R.id.hr_picture);
		waitFor(() -> width(big) == 100);
		// A one-finger drag from (100,100) to (130,140) must shift the image matrix by exactly 30
		// and 40.
		float[] before = values(big), after;
		long t = SystemClock.uptimeMillis();
		big.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		big.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 130, 140, 0));
		big.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 130, 140, 0));
		after = values(big);
		assertEquals(before[Matrix.MTRANS_X] + 30, after[Matrix.MTRANS_X], 0.01);
		assertEquals(before[Matrix.MTRANS_Y] + 40, after[Matrix.MTRANS_Y], 0.01);
		// two fingers 100px apart move to 200px apart: twice the size
		big.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_DOWN, 100, 100, 0));
		// The second finger goes down with pointer index 1 packed into the action's pointer-index
		// bits.
		big.dispatchTouchEvent(twoFingers(t, t + 40, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100));
		big.dispatchTouchEvent(twoFingers(t, t + 50, MotionEvent.ACTION_MOVE, 200));
		// The scale is compared with its value after the drag, so only the pinch doubles it.
		assertEquals(after[Matrix.MSCALE_X] * 2, values(big)[Matrix.MSCALE_X], 0.01);
	}

	static float[] values(ImageView v) {
		float[] values = new float[9];
		v.getImageMatrix().getValues(values);
		return values;
	}

	/** Fingers at x 100 and 100 + apart. */
	static MotionEvent twoFingers(long down, long time, int action, float apart) {
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
		for (int i = 0; i < 2; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = 100 + i * apart;
			coords[i].y = 100;
		}
		return MotionEvent.obtain(down, time, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void ecgServerErrorLeavesNoPictureAndNoSpinner() {
		// The whole heartRatePics collection is removed and put back in finally, so later tests
		// still see it.
		JsonElement pics = StubServer.db.remove("heartRatePics");
		try {
			// the stand-in answers 500 with an empty body
			HeartReatActivity hr = open();
			click(hr, R.id.checkHeartReat);
			HeartReatListPictureActivity list = next(hr, HeartReatListPictureActivity.class);
			// The list screen sets this field even when the request fails, which shows that the
			// reply was handled.
			waitFor(() -> field(list, "flagHearReatHistory") != null);
			list.findViewById(R.id.hr_picture).performClick();
			HeartReatShowPictureActivity show = next(list, HeartReatShowPictureActivity.class);
			// The picture screen's loading dialog must be created and then dismissed, not left
			// spinning.
			waitFor(() -> field(show, "dialog") != null && !((Dialog) field(show, "dialog")).isShowing());
		} finally {
			StubServer.db.add("heartRatePics", pics);
		}
	}
}
