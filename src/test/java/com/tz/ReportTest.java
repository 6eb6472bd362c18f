/*
 * Robolectric tests of the report list, reached both as a main-screen tab and as its own screen,
 * and of the report screen opened from a row. They check text, background colours and bar heights
 * converted from dp, comparing list items with the createdDate strings of reports in StubServer's
 * "kynReports" array. Some tests append reports to that array for a user they create, and one
 * holds back a server reply until the tab has been removed. Row opening goes through openRow,
 * which waits for the adapter and then clicks.
 */
package com.tz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.ListView;

import com.evtadex.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tz.activity.MainActivity;
import com.tz.activity.ReportActivity;
import com.tz.activity.ReportCheckReportActivity;

import stubserver.StubServer;

/** The report list (its tab and its screen) and the reports read from it. */
public class ReportTest extends HealthRecordSteps {
	/**
	 * The view's background must be a ColorDrawable; any other background type fails the cast.
	 */
	static int color(Activity a, int id) {
		return ((ColorDrawable) a.findViewById(id).getBackground()).getColor();
	}

	static int dp(Activity a, int dp) {
		// Converts dp to pixels with the activity's display metrics, and the cast truncates the
		// result: at density 1.5, 24 dp gives 36 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, a.getResources().getDisplayMetrics());
	}

	static ReportActivity openRow(Activity from, ListView rows, int row) {
		// Clicking before the adapter is set would find no row, so it waits for the adapter first.
		waitFor(() -> rows.getAdapter() != null);
		// Passes a null view and uses the row index for both position and id; loaded, from
		// HealthRecordSteps or above, returns the report screen that was started.
		rows.performItemClick(null, row, row);
		return loaded(from, ReportActivity.class);
	}

	@Test
	public void reportTabListsDatesAndOpensAReport() {
		MainActivity main = login();
		// tab returns the fragment now shown, and the list is looked up in its view.
		ListView rows = (ListView) tab(main, "报告记录").getView().findViewById(R.id.historyReportList);
		waitFor(() -> rows.getAdapter() != null);
		// Each list item is a report's createdDate string, so the first row must equal the date of
		// the seeded report r-u1-1.
		assertEquals(StubServer.str(StubServer.find("kynReports", "strId", "r-u1-1"), "createdDate"), rows.getAdapter().getItem(0));
		ReportActivity r = openRow(main, rows, 0);

		// risk factors of the seeded smoker with high blood pressure
		assertEquals("吸烟", text(r, R.id.radius1));
		assertEquals("高血压", text(r, R.id.radius4));
		assertEquals("蔬菜水果摄入不足", text(r, R.id.radius7));
		// The unused eighth slot is INVISIBLE rather than GONE.
		assertEquals(View.INVISIBLE, r.findViewById(R.id.radius8).getVisibility());
		// diet table: level, amount, advice, and the row's colour by level
		assertEquals("摄入量适量", text(r, R.id.grssGrain1));
		assertEquals("250-400克", text(r, R.id.grssGrain3));
		// The row colour follows the level: an appropriate grain intake gives the green below and
		// an excessive salt intake the red one.
		assertEquals(Color.parseColor("#94ae0d"), color(r, R.id.grssGrain));
		assertEquals("摄入量过多", text(r, R.id.grssSalt1));
		assertEquals(Color.parseColor("#c01920"), color(r, R.id.grssSalt));
		assertTrue(text(r, R.id.grssAxunge2).endsWith("%"));
		// activity bars: share of the week's activity, 1.5 dp a percent
		assertEquals("工作:" + text(r, R.id.work2) + "%", text(r, R.id.work1));
		// The bar is work2's percentage times 1.5, cast to int before the dp conversion: a share
		// of 40 gives 60 dp.
		assertEquals(dp(r, (int) (Double.parseDouble(text(r, R.id.work2)) * 1.5)), r.findViewById(R.id.work3).getMeasuredHeight());
		assertTrue(text(r, R.id.bodyActivity).startsWith("每周身体活动总时间:"));
		assertEquals("高血压,血压控制不佳", text(r, R.id.bpCondition));
		// risk bars: value, ideal, height and colour by level (1.8 times the average: 较高风险)
		assertEquals("1.8", text(r, R.id.riskTNB2));
		assertEquals("理想值:0.7", text(r, R.id.riskTNB3));
		// With the value 1.8 the bar is 96 dp high and uses the orange of that risk level.
		assertEquals(dp(r, 96), r.findViewById(R.id.riskTNB1).getMeasuredHeight());
		assertEquals(Color.parseColor("#ec5c03"), color(r, R.id.riskTNB1));
		assertTrue(text(r, R.id.healthAdvice).contains("戒烟"));
		assertTrue(text(r, R.id.healthAdvice).contains("控制食盐摄入量"));
	}

	@Test
	public void theReportTabLeftBeforeItsListComesClosesQuietly() {
		MainActivity main = login();
		// leftBeforeTheReply holds the kynReportStrIds reply until the tab's fragment has been
		// removed, then releases it; the test passes as long as nothing throws.
		PressureTest.leftBeforeTheReply(main, "kyn/kynReportStrIds.htm", () -> tab(main, "报告记录"));
	}

	@Test
	public void newUsersListIsEmptyUntilAReportIsMadeThenItReadsHealthy() {
		String phone = returningUser();
		MainActivity main = login(phone, PASSWORD);
		View tab = tab(main, "健康档案").getView();
		tab.findViewById(R.id.check_report).performClick();
		ReportCheckReportActivity list = next(main, ReportCheckReportActivity.class);
		// A user with no reports gets this toast on the list screen.
		waitForToast("暂无历史报告记录");

		// healthy answers, and a report made from them
		JsonObject u = answers(phone);
		String[][] healthy = { { "smoke01", "1" }, { "bodyWeight", "62" }, { "waistLine", "80" }, { "hypertensionYn", "1" },
				{ "sbp", "118" }, { "dbp", "76" }, { "fastingBG", "5.0" }, { "cholesterol", "4.5" }, { "triglycerin", "1.2" },
				{ "ldlc", "2.6" }, { "hdlc", "1.4" }, { "chd1", "1" }, { "salt", "0" }, { "cookingWine", "0" }, { "water", "1" },
				{ "porkCount", "3" }, { "redMeatcount", "1" }, { "poultryCount", "1" }, { "vegetableConsumption", "4" },
				{ "fruitCount", "7" }, { "fruitConsumption", "4" }, { "beerCount", "0" }, { "highAlcoholCount", "0" },
				{ "sleep", "6" }, { "phycho2", "0" } };
		for (String[] kv : healthy) {
			u.addProperty(kv[0], kv[1]);
		}
		JsonObject report = new JsonObject();
		// The report only needs an id, the account's sid as owner and a date; the list screen
		// reads it from kynReports.
		report.addProperty("strId", StubServer.newSid());
		report.addProperty("owner", StubServer.str(account(phone), "sid"));
		report.addProperty("createdDate", StubServer.now());
		StubServer.array("kynReports").add(report);

		// The list screen is opened again so it loads the list with the new report.
		tab.findViewById(R.id.check_report).performClick();
		list = next(main, ReportCheckReportActivity.class);
		ListView rows = (ListView) list.findViewById(R.id.historyReportList);
		waitFor(() -> rows.getAdapter() != null);
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals(StubServer.str(report, "createdDate"), rows.getAdapter().getItem(0));
		ReportActivity r = openRow(list, rows, 0);
		assertEquals("无危险因素", text(r, R.id.radius1));
		// With no risk factors only the first slot is shown.
		assertFalse(r.findViewById(R.id.radius2).isShown());
		assertEquals("血压正常", text(r, R.id.bpCondition));
		assertEquals("您的身体很健康！", text(r, R.id.healthAdvice));
		assertEquals("0.7", text(r, R.id.riskGXB2));
		// The ideal value 0.7 gives a 24 dp bar.
		assertEquals(dp(r, 24), r.findViewById(R.id.riskGXB1).getMeasuredHeight());
	}

	@Test
	public void reportListStaysEmptyWhenTheServerFails() {
		String phone = newUser();
		MainActivity main = login(phone, PASSWORD);
		// a stored report whose date the server cannot read: kyn/kynReportStrIds answers 500 with no body
		JsonObject report = new JsonObject();
		report.addProperty("strId", StubServer.newSid());
		report.addProperty("owner", StubServer.str(account(phone), "sid"));
		// createdDate is stored as a JSON array rather than a string.
		report.add("createdDate", new JsonArray());
		StubServer.array("kynReports").add(report);
		tab(main, "健康档案").getView().findViewById(R.id.check_report).performClick();
		ListView rows = (ListView) next(main, ReportCheckReportActivity.class).findViewById(R.id.historyReportList);
		waitFor(() -> rows.getAdapter() != null);
		// The adapter is still set, but it holds no rows.
		assertEquals(0, rows.getAdapter().getCount());
	}
}
