package com.tz;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.UnaryOperator;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import android.support.v4.app.FragmentManager;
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

	/** Opens blood pressure from home, once it shows user 1's two readings of today, oldest first. */
	static PressureActivity openPressure() {
		MainActivity main = login();
		View home = home(main);
		waitFor(() -> "126".equals(text(home, R.id.highPressureText)));
		home.findViewById(R.id.pressureLayout).performClick();
		PressureActivity bp = next(main, PressureActivity.class);
		waitFor(() -> sys(bp).equals(Arrays.asList("138", "126")));
		return bp;
	}

	@Test
	public void usersAndPeriods() {
		PressureActivity bp = openPressure();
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

	/** Runs the steps while the server stand-in drops each request to the path unanswered (a network failure). */
	static void dropped(String path, Runnable steps) {
		rerouted(path, served -> r -> {
			throw new Error("connection dropped");
		}, steps);
	}

	/** Runs the steps while the server stand-in's answers to the path pass through the change first. */
	static void changed(String path, UnaryOperator<Object> change, Runnable steps) {
		rerouted(path, served -> r -> change.apply(served.handle(r)), steps);
	}

	/** Runs the steps with the path's handler replaced by the one made from it, then puts the served one back. */
	private static void rerouted(String path, UnaryOperator<StubServer.Handler> reroute, Runnable steps) {
		Map<String, StubServer.Handler> routes = ReflectionHelpers.getStaticField(StubServer.class, "routes");
		StubServer.Handler served = routes.get(path);
		routes.put(path, reroute.apply(served));
		try {
			steps.run();
		} finally {
			routes.put(path, served);
		}
	}

	/** Opens a page of the main screen, which the user leaves once it has asked the server for the path, before the reply comes. */
	static void leftBeforeTheReply(MainActivity main, String path, Runnable open) {
		CountDownLatch left = new CountDownLatch(1);
		AtomicBoolean asked = new AtomicBoolean(), answered = new AtomicBoolean();
		changed(path, out -> {
			asked.set(true);
			try {
				left.await();
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			answered.set(true);
			return out;
		}, () -> {
			open.run();
			waitFor(asked::get);
			FragmentManager pages = main.getSupportFragmentManager();
			pages.beginTransaction().remove(pages.findFragmentById(R.id.id_content)).commit();
			pages.executePendingTransactions();
			left.countDown();
			waitFor(answered::get);
			long read = System.currentTimeMillis() + 300;
			waitFor(() -> System.currentTimeMillis() > read);
		});
	}

	@Test
	public void aWeekThatFailsToLoadChartsNoneOfTheDaysReadings() {
		PressureActivity bp = openPressure();
		dropped("bloodPressure/viewBPForCal.htm", () -> {
			click(bp, R.id.timeWeak);
			waitFor(() -> sys(bp).isEmpty());
		});
	}
}
