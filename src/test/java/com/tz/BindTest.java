/*
 * A fresh account with nothing bound sees empty home tiles, and each tile points it to the watch
 * binding screen. That screen is walked through its toasts: empty input, an unknown number, a
 * number already bound, then success. After its result returns, the home tiles show data. Binding
 * a monitor then fills the blood-pressure tile, and the map tile opens MapActivity. The finally
 * block calls own with an empty second argument for both entered numbers, whatever the outcome.
 */
package com.tz;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

import android.view.View;

import com.evtadex.R;
import com.tz.activity.BindBloodPressureActivity;
import com.tz.activity.BindWatchActivity;
import com.tz.activity.MainActivity;
import com.tz.activity.MapActivity;

public class BindTest extends HealthTest {
	@Test
	public void bindWatchAndMonitorFromHome() {
		String phone = AccountTest.freshAccount(PASSWORD);
		try {
			MainActivity main = login(phone, PASSWORD);
			View home = home(main);
			waitFor(() -> "暂无数据".equals(text(home, R.id.chart1Text)));
			assertEquals(View.VISIBLE, home.findViewById(R.id.mapNoData).getVisibility());
			// Only the started intent is checked for these tiles; the screen itself is not opened.
			for (int tile : new int[] { R.id.heartReatLayout, R.id.exerciseLayout }) {
				home.findViewById(tile).performClick();
				assertEquals(BindWatchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
			}
			// The map tile's binding screen is the one actually opened and driven.
			home.findViewById(R.id.mapView).performClick();
			BindWatchActivity bind = next(main, BindWatchActivity.class);
			click(bind, R.id.bbp_sure);
			waitForToast("请输入手表设备号！");
			type(bind, R.id.bbpEditText, "865000000009999");
			click(bind, R.id.bbp_sure);
			waitForToast("没有找到");
			type(bind, R.id.bbpEditText, WATCH);
			click(bind, R.id.bbp_sure);
			waitForToast("该设备已被绑定");
			type(bind, R.id.bbpEditText, "865000000000003");
			click(bind, R.id.bbp_sure);
			waitForToast("血压计绑定成功");
			// Hands the binding screen's result back to main; only after this are the tiles
			// expected to show the readings.
			returnTo(main, bind);
			waitFor(() -> "67".equals(text(home, R.id.heartReatText)));
			assertEquals("4512", text(home, R.id.exerciseText));

			home.findViewById(R.id.pressureLayout).performClick();
			BindBloodPressureActivity bindBp = next(main, BindBloodPressureActivity.class);
			type(bindBp, R.id.bbpEditText, "865000000000013");
			click(bindBp, R.id.bbp_sure);
			// The test waits for the screen to finish before delivering its result.
			waitFor(bindBp::isFinishing);
			returnTo(main, bindBp);
			waitFor(() -> "142".equals(text(home, R.id.highPressureText)));

			// With a device now bound, the same map tile starts MapActivity instead of the binding
			// screen.
			home.findViewById(R.id.mapView).performClick();
			assertEquals(MapActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		} finally {
			own("865000000000003", "");
			own("865000000000013", "");
		}
	}
}
