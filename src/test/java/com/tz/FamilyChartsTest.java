/*
 * Opens the family member's heart-rate, steps and blood-pressure screens from the summary screen
 * and switches each between day, week and month. It checks what each chart was given to draw, read
 * through HealthTest.field, and the date or range the screen shows. Swipes start a new screen for
 * an older or newer period. Expected dates come from StubServer.day, so they follow the day the
 * test runs.
 */
package com.tz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import android.app.Activity;
import android.widget.Spinner;

import com.evtadex.R;
import com.tz.activity.FriendsExerciseActivity;
import com.tz.activity.FriendsHeartReatActivity;
import com.tz.activity.FriendsMessageActivity;
import com.tz.activity.FriendsPressureActivity;

import stubserver.StubServer;

/** The seeded member's (u2's) heart-rate, steps and blood-pressure charts. */
public class FamilyChartsTest extends FamilyTest {

	/** What a chart of the screen was given to draw. */
	static <T> T chart(Activity a, int id, String field) {
		// T is inferred from the caller, for example List<String> in rates.
		return HealthTest.field(a.findViewById(id), field);
	}

	static List<String> rates(Activity a) {
		return chart(a, R.id.chartHeartReat, "labels");
	}

	static List<Integer> steps(Activity a) {
		return chart(a, R.id.eChart, "steps");
	}

	static List<String> sys(Activity a) {
		return chart(a, R.id.bpchart, "sysList");
	}

	/**
	 * The showTime label, which holds the day or range the chart covers.
	 */
	static String shown(Activity a) {
		return text(a.getWindow().getDecorView(), R.id.showTime);
	}

	/**
	 * Uses the same formatting as StubServer, so these strings compare equal to the screens'
	 * texts.
	 */
	static String day(int offset) {
		return StubServer.day(offset);
	}

	@Test
	public void heartRateDayWeekMonthAndSwipes() {
		FriendsMessageActivity m = summary(login());
		click(m, R.id.friendsHeartReat);
		FriendsHeartReatActivity hr = next(m, FriendsHeartReatActivity.class);
		// The day view labels each heart-rate reading with its time.
		waitFor(() -> Arrays.asList("07:30", "10:15").equals(rates(hr)));
		assertEquals(day(0), shown(hr));
		click(hr, R.id.timeWeak);
		waitFor(() -> rates(hr).size() == 3);
		// The week's first label is six days back, without its first five characters.
		assertEquals(day(-6).substring(5), rates(hr).get(0));
		click(hr, R.id.timeMonth);
		waitFor(() -> rates(hr).size() == 5);
		// The month view shows the 30 days up to today as a range joined with ~.
		assertEquals(day(-30) + "~" + day(0), shown(hr));
		// Swiping with true opens an older screen whose range is moved back by 30 days, from
		// day(-60) to day(-30).
		HealthTest.swipe(hr, true);
		FriendsHeartReatActivity older = next(hr, FriendsHeartReatActivity.class);
		assertEquals(day(-60) + "~" + day(-30), shown(older));
		// Swiping with false from the older screen opens the current month range again.
		HealthTest.swipe(older, false);
		FriendsHeartReatActivity newer = next(older, FriendsHeartReatActivity.class);
		assertEquals(day(-30) + "~" + day(0), shown(newer));
		waitFor(() -> rates(newer).size() == 5);
	}

	@Test
	public void stepsDayWeekMonthAndSwipes() {
		FriendsMessageActivity m = summary(login());
		click(m, R.id.friendsExercise);
		FriendsExerciseActivity today = next(m, FriendsExerciseActivity.class);
		waitFor(() -> Arrays.asList(3765).equals(steps(today)));
		// no 解绑 on a member's steps
		assertFalse(today.findViewById(R.id.unbind).isShown());
		// A swipe on the day view opens the previous day, which is labelled with that date.
		HealthTest.swipe(today, true);
		FriendsExerciseActivity yesterday = next(today, FriendsExerciseActivity.class);
		assertEquals(day(-1), shown(yesterday));
		waitFor(() -> Arrays.asList(5964).equals(steps(yesterday)));
		// the bar is labelled with the day shown
		assertEquals(Arrays.asList(day(-1).substring(5)), chart(yesterday, R.id.eChart, "dates"));
		click(yesterday, R.id.timeWeak);
		// Week and month list more days of steps, checked as whole lists in order.
		waitFor(() -> Arrays.asList(6219, 5964, 3765).equals(steps(yesterday)));
		click(yesterday, R.id.timeMonth);
		waitFor(() -> Arrays.asList(7031, 6219, 5964, 3765).equals(steps(yesterday)));
		// The month range still ends today, even on the screen opened for yesterday.
		assertEquals(day(-30) + "~" + day(0), shown(yesterday));
	}

	@Test
	public void bloodPressureDayWeekMonthForUser1Or2() {
		FriendsMessageActivity m = summary(login());
		click(m, R.id.friendsHypertension);
		FriendsPressureActivity bp = next(m, FriendsPressureActivity.class);
		waitFor(() -> Arrays.asList("125").equals(sys(bp)));
		Spinner user = (Spinner) bp.findViewById(R.id.bpUserSpinner);
		// The second user's chart is empty; going back to the first restores its single reading.
		user.setSelection(1);
		waitFor(() -> sys(bp).isEmpty());
		user.setSelection(0);
		waitFor(() -> Arrays.asList("125").equals(sys(bp)));
		click(bp, R.id.timeWeak);
		waitFor(() -> Arrays.asList("131", "128", "125").equals(sys(bp)));
		// Here the week range starts at day(-7), while the heart-rate week's first label was
		// day(-6).
		assertEquals(day(-7) + "~" + day(0), shown(bp));
		// 用户1 → 用户2 → 用户1 keeps user 1's order (each pick reported once, as on a phone)
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		try {
			user.setSelection(1);
			waitFor(() -> sys(bp).isEmpty());
			user.setSelection(0);
			waitFor(() -> Arrays.asList("131", "128", "125").equals(sys(bp)));
		} finally {
			// Cleared in finally so later tests get Robolectric's default spinner behaviour again.
			System.clearProperty("robolectric.useRealSpinnerSelection");
		}
		click(bp, R.id.timeMonth);
		// Compares only the first 10 characters while waiting for the range to switch, then
		// asserts the whole text.
		waitFor(() -> day(-30).equals(shown(bp).substring(0, 10)));
		assertEquals(day(-30) + "~" + day(0), shown(bp));
		waitFor(() -> sys(bp).size() == 3);
	}

	@Test
	public void bloodPressureThatFailsToLoadShowsTheError() {
		FriendsMessageActivity m = summary(login());
		// Runs the steps inside PressureTest.dropped for the day view's request path; the screen
		// is expected to show its error_dialog_message toast.
		PressureTest.dropped("bloodPressure/viewBPForDay.htm", () -> {
			click(m, R.id.friendsHypertension);
			FriendsPressureActivity bp = next(m, FriendsPressureActivity.class);
			waitForToast(bp.getString(R.string.error_dialog_message));
		});
	}
}
