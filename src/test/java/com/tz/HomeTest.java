/*
 * Checks the home tab of the main screen: heart rate, blood pressure, steps against the goal ring,
 * the watch's last place and the three charts, all filled from the stub server's data for today.
 * Also covered are pulling to reload, a dropped or abandoned account/loadInfo reply, and a stub
 * with no tracks.
 */
package com.tz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import android.view.View;
import android.widget.TextView;

import com.evtadex.R;
import com.google.gson.JsonElement;
import com.tz.activity.MainActivity;
import com.tz.chart.RoundProgressBar;

import stubserver.StubServer;

public class HomeTest extends HealthTest {
	/**
	 * Native graphics give real text measurement, which the checks that chart labels fit on screen
	 * depend on.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void homeShowsTodaysReadingsAndPullReloads() throws Exception {
		MainActivity main = login();
		View home = home(main);
		waitFor(() -> "76".equals(text(home, R.id.heartReatText)));
		String today = StubServer.day(0);
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The screen drops leading zeros, so a reading at 18:40:00 shows as 18:40:0 under the
		// H:m:s pattern, and the same goes for month and day.
		assertEquals(new SimpleDateFormat("yyyy-M-d H:m:s").format(f.parse(today + " 18:40:00")), text(home, R.id.heartReatTime));
		// the latest of today's two readings of user 1
		assertEquals(today + " 18:30:00", text(home, R.id.pressureTime));
		assertEquals("126", text(home, R.id.highPressureText));
		assertEquals("80", text(home, R.id.lowPressureText));
		assertEquals("6230", text(home, R.id.exerciseText));
		// the watch's newest fix
		assertEquals("北京市东城区东直门北小街", text(home, R.id.mapAddress));
		assertTrue(text(home, R.id.mapTime).startsWith(today));
		assertEquals(View.VISIBLE, home.findViewById(R.id.mapMark).getVisibility());
		for (int chart : new int[] { R.id.chart1, R.id.chart2, R.id.chart3 }) {
			// Each of the three charts must be visible.
			assertEquals(View.VISIBLE, home.findViewById(chart).getVisibility());
			// slanted times and dates, and the last value, whole on screen
			assertTrue(textsInside(home.findViewById(chart)));
		}
		assertEquals("张明", text(main.getWindow().getDecorView(), R.id.userName));
		// 6230 of the default goal of 10000 steps
		assertEquals("10000", text(home, R.id.exerciseTarget));
		RoundProgressBar ring = home.findViewById(R.id.roundProgressBar1);
		waitFor(() -> (Integer) field(ring, "progress") == 62);

		((TextView) home.findViewById(R.id.heartReatText)).setText("");
		// Blanking the value first shows that the pull-down reload really wrote it again.
		pullDown(home.findViewById(R.id.refresh_view));
		waitFor(() -> "76".equals(text(home, R.id.heartReatText)));
	}

	@Test
	public void aFailedLoadShowsNoPlaceInsteadOfCrashing() {
		PressureTest.dropped("account/loadInfo.htm", () -> {
			View home = home(login());
			// With the load dropped, the map area shows its no-data view rather than crashing.
			waitFor(() -> home.findViewById(R.id.mapNoData).getVisibility() == View.VISIBLE);
		});
	}

	@Test
	public void homeLeftBeforeItsReloadComesClosesQuietly() {
		MainActivity main = login();
		View home = home(main);
		waitFor(() -> "76".equals(text(home, R.id.heartReatText)));
		// The pull-down reload is started and the main screen left before the reply arrives.
		PressureTest.leftBeforeTheReply(main, "account/loadInfo.htm", () -> pullDown(home.findViewById(R.id.refresh_view)));
	}

	@Test
	public void aWatchWithoutAFixStillShowsBloodPressure() {
		// Without any track there is no fix for the map, yet blood pressure must still show; the
		// removed tracks go back in the finally block.
		JsonElement tracks = StubServer.db.remove("tracks");
		try {
			View home = home(login());
			waitFor(() -> "126".equals(text(home, R.id.highPressureText)));
		} finally {
			StubServer.db.add("tracks", tracks);
		}
	}
}
