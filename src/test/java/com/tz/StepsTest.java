/*
 * Exercises the step-count screen under Robolectric against StubServer. Tapping the home card
 * opens ExerciseActivity. Each check reads the chart view's dates and steps lists through the
 * field helper inherited from HealthTest, for the day, week and month views. A swipe opens a fresh
 * ExerciseActivity for an earlier period, so every swipe is followed by next(). The goal dialog
 * sets the target that the home ring is measured against, and the last test checks that this
 * target survives a new application object and login. The expected counts are those the logged-in
 * account's data gives.
 */
package com.tz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.evtadex.R;
import com.tz.activity.ExerciseActivity;
import com.tz.activity.MainActivity;
import com.tz.chart.RoundProgressBar;
import com.tz.main.MyAppLication;

import stubserver.StubServer;

public class StepsTest extends HealthTest {
	/**
	 * Reads the chart's "dates" field by name, because the chart view is looked up and its lists
	 * are not reached through any call here.
	 */
	static List<String> dates(ExerciseActivity a) {
		return field(a.findViewById(R.id.eChart), "dates");
	}

	static List<Integer> steps(ExerciseActivity a) {
		return field(a.findViewById(R.id.eChart), "steps");
	}

	/**
	 * The date string StubServer gives for today plus offset days, so the expectations follow the
	 * current day.
	 */
	static String day(int offset) {
		return StubServer.day(offset);
	}

	@Test
	public void dayWeekMonthBarsAndSwipes() {
		MainActivity main = login();
		View home = home(main);
		waitFor(() -> "6230".equals(text(home, R.id.exerciseText)));
		home.findViewById(R.id.exerciseLayout).performClick();
		ExerciseActivity steps = next(main, ExerciseActivity.class);
		// The day view holds one bar, and it carries the same 6230 that the home card shows.
		waitFor(() -> steps(steps).equals(Arrays.asList(6230)));
		// Chart labels are the day strings without their first five characters.
		assertEquals(Arrays.asList(day(0).substring(5)), dates(steps));

		// yesterday's bar carries yesterday's date
		swipe(steps, true);
		ExerciseActivity yesterday = next(steps, ExerciseActivity.class);
		assertEquals(day(-1), text(yesterday.getWindow().getDecorView(), R.id.showTime));
		waitFor(() -> steps(yesterday).equals(Arrays.asList(8120)));
		assertEquals(Arrays.asList(day(-1).substring(5)), dates(yesterday));

		click(yesterday, R.id.timeWeak);
		// The test expects 7 bars in the week view and 15 bars in the month view.
		waitFor(() -> steps(yesterday).size() == 7);
		click(yesterday, R.id.timeMonth);
		waitFor(() -> steps(yesterday).size() == 15);
		swipe(yesterday, true);
		ExerciseActivity older = next(yesterday, ExerciseActivity.class);
		// One month back, the title shows the range day(-60)~day(-30), and that range holds three
		// bars.
		assertEquals(day(-60) + "~" + day(-30), text(older.getWindow().getDecorView(), R.id.showTime));
		waitFor(() -> steps(older).equals(Arrays.asList(7760, 9340, 6010)));
	}

	@Test
	public void goalSetHereIsWhatHomeCountsAgainst() {
		MainActivity main = login();
		View home = home(main);
		waitFor(() -> "6230".equals(text(home, R.id.exerciseText)));
		home.findViewById(R.id.exerciseLayout).performClick();
		ExerciseActivity steps = next(main, ExerciseActivity.class);
		// 10000 is the goal shown before any is set.
		assertEquals("10000", text(steps.getWindow().getDecorView(), R.id.exerciseStep));
		assertTrue(steps.findViewById(R.id.unbind).isShown());
		click(steps, R.id.setExercise);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) org.robolectric.Shadows.shadowOf(dialog).getView()).setText("8000");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForToast("设置运动目标成功");
		assertEquals("8000", text(steps.getWindow().getDecorView(), R.id.exerciseStep));

		click(steps, R.id.back);
		returnTo(main, steps);
		waitFor(() -> "8000".equals(text(home, R.id.exerciseTarget)));
		// 6230 of 8000 steps
		RoundProgressBar ring = home.findViewById(R.id.roundProgressBar1);
		// 6230 / 8000 = 0.778, and the ring shows 77, so the progress is truncated, not rounded to
		// 78.
		waitFor(() -> (Integer) field(ring, "progress") == 77);

		// the app started again: a new MyAppLication, and login
		MyAppLication restarted = new MyAppLication();
		ReflectionHelpers.callInstanceMethod(Application.class, restarted, "attach",
				ClassParameter.from(Context.class, main.getApplication().getBaseContext()));
		RuntimeEnvironment.application = restarted;
		View again = home(login());
		// The 8000 goal must come back after the new login, not from memory.
		waitFor(() -> "8000".equals(text(again, R.id.exerciseTarget)));
	}

	@Test
	public void emptyGoalKeepsTheGoal() {
		MainActivity main = login();
		View home = home(main);
		waitFor(() -> "6230".equals(text(home, R.id.exerciseText)));
		home.findViewById(R.id.exerciseLayout).performClick();
		ExerciseActivity steps = next(main, ExerciseActivity.class);
		String goal = text(steps.getWindow().getDecorView(), R.id.exerciseStep);
		click(steps, R.id.setExercise);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// the number field left empty
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> !dialog.isShowing());
		// The goal is unchanged after the empty submission and the dialog has closed.
		assertEquals(goal, text(steps.getWindow().getDecorView(), R.id.exerciseStep));
	}
}
