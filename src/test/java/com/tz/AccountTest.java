package com.tz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.evtadex.R;
import com.tz.activity.MainActivity;
import com.tz.main.MyAppLication;

public class AccountTest extends AppTest {
	@Test
	public void logInOpensMainScreen() {
		MainActivity main = login();
		MyAppLication app = (MyAppLication) main.getApplication();
		assertEquals(USER, app.getLoginId());
		assertTrue(app.getCookies() != null);
		assertEquals(USER, text(main.findViewById(R.id.id_left_menu), R.id.userName));
	}
}
