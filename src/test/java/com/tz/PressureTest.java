package com.tz;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import android.view.View;
import android.widget.Spinner;

import com.evtadex.R;
import com.tz.activity.MainActivity;
import com.tz.activity.PressureActivity;

import stubserver.StubServer;

public class PressureTest extends HealthTest {
	static List<String> sys(PressureActivity a) {
		return field(a.findViewById(R.id.bpchart), "sysList");
	}

	@Test
	public void usersAndPeriods() {
		MainActivity main = login();
		View home = home(main);
		waitFor(() -> "126".equals(text(home, R.id.highPressureText)));
		home.findViewById(R.id.pressureLayout).performClick();
		PressureActivity bp = next(main, PressureActivity.class);
		// user 1's two readings of today, oldest first
		waitFor(() -> sys(bp).equals(Arrays.asList("138", "126")));
		Spinner users = bp.findViewById(R.id.bpUserSpinner);
		users.setSelection(1);
		waitFor(() -> sys(bp).equals(Arrays.asList("117")));
		users.setSelection(0);
		waitFor(() -> sys(bp).equals(Arrays.asList("138", "126")));
		users.setSelection(1);
		waitFor(() -> sys(bp).equals(Arrays.asList("117")));

		click(bp, R.id.timeWeak);
		waitFor(() -> sys(bp).equals(Arrays.asList("115", "121", "117")));
		click(bp, R.id.timeMonth);
		waitFor(() -> sys(bp).size() == 5);
		swipe(bp, true);
		PressureActivity older = next(bp, PressureActivity.class);
		assertEquals(StubServer.day(-60) + "~" + StubServer.day(-30), text(older.getWindow().getDecorView(), R.id.showTime));
		// still user 2
		waitFor(() -> sys(older).equals(Arrays.asList("118")));
	}
}
