/*
 * Tests device unbinding from the heart-rate and blood-pressure screens. The first test gives a
 * fresh account the two IMEIs through own() and unbinds both. It checks the home placeholders and
 * that the pressure card then leads to the bind screen. The second test breaks the session cookie
 * and expects only a redirect to login, with the device still owned on the server.
 */
package com.tz;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.view.View;

import com.evtadex.R;
import com.tz.activity.BindBloodPressureActivity;
import com.tz.activity.HeartReatActivity;
import com.tz.activity.LoginActivity;
import com.tz.activity.MainActivity;
import com.tz.activity.PressureActivity;
import com.tz.main.MyAppLication;

import stubserver.StubServer;

public class UnbindTest extends HealthTest {
	/**
	 * Taps unbind, then confirms with the positive button of the newest dialog.
	 */
	static void confirmUnbind(android.app.Activity a) {
		click(a, R.id.unbind);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void unbindWatchAndMonitor() {
		String phone = AccountTest.freshAccount(PASSWORD);
		own("865000000000003", phone);
		own("865000000000013", phone);
		try {
			MainActivity main = login(phone, PASSWORD);
			View home = home(main);
			// The watch supplies heart rate 67 and the monitor supplies high pressure 142.
			waitFor(() -> "67".equals(text(home, R.id.heartReatText)) && "142".equals(text(home, R.id.highPressureText)));
			home.findViewById(R.id.heartReatLayout).performClick();
			HeartReatActivity hr = next(main, HeartReatActivity.class);
			confirmUnbind(hr);
			waitFor(hr::isFinishing);
			returnTo(main, hr);
			// After the watch is unbound, home shows 0 and the no-data views.
			waitFor(() -> "0".equals(text(home, R.id.heartReatText)));
			assertEquals(View.VISIBLE, home.findViewById(R.id.mapNoData).getVisibility());
			assertEquals(View.VISIBLE, home.findViewById(R.id.chart3Text).getVisibility());

			home.findViewById(R.id.pressureLayout).performClick();
			PressureActivity bp = next(main, PressureActivity.class);
			confirmUnbind(bp);
			waitFor(bp::isFinishing);
			returnTo(main, bp);
			waitFor(() -> home.findViewById(R.id.chart2Text).getVisibility() == View.VISIBLE);
			home.findViewById(R.id.pressureLayout).performClick();
			// With no monitor bound, the pressure card starts the bind screen instead of
			// PressureActivity.
			assertEquals(BindBloodPressureActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		} finally {
			// Both devices are released even if an assertion fails, so other tests see the
			// StubServer data unchanged.
			own("865000000000003", "");
			own("865000000000013", "");
		}
	}

	@Test
	public void unbindWithLapsedSessionOnlySendsToLogin() {
		MainActivity main = login();
		View home = home(main);
		waitFor(() -> "126".equals(text(home, R.id.highPressureText)));
		home.findViewById(R.id.pressureLayout).performClick();
		PressureActivity bp = next(main, PressureActivity.class);
		((MyAppLication) bp.getApplication()).setCookies("lapsed");
		confirmUnbind(bp);
		waitFor(() -> shadowOf(bp).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class.getName(), shadowOf(bp).getNextStartedActivity().getComponent().getClassName());
		// no failure toast after it
		waitForToast(bp.getString(R.string.login_lose_efficacy));
		// The unbind never reached the server, so the device is still owned by u1.
		assertEquals("u1", StubServer.str(StubServer.find("devices", "imei", "865000000000011"), "owner"));
	}
}
