/*
 * Checks the health-record tab and the questionnaire hub. The tab's two buttons open the
 * questionnaire and the report history. The hub refuses a report until all five parts are saved.
 * Saving the last part earns points and lets the report request go through. Each of the five parts
 * asks before leaving. Accounts come from returningUser, which copies the seeded answers.
 */
package com.tz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import android.view.View;
import android.widget.ListView;

import com.evtadex.R;
import com.tz.activity.MainActivity;
import com.tz.activity.ReportChronicDiseaseActivity;
import com.tz.activity.ReportCheckReportActivity;
import com.tz.activity.ReportEatActivity;
import com.tz.activity.ReportFillInformationActivity;
import com.tz.activity.ReportGeneralInformationActivity;
import com.tz.activity.ReportLifeStyleActivity;
import com.tz.activity.ReportPhysiqueCheckActivity;

import stubserver.StubServer;

/** The health-record tab and the questionnaire hub. */
public class HealthRecordTest extends HealthRecordSteps {
	@Test
	public void tabOpensQuestionnaireAndReportList() {
		MainActivity main = login();
		View tab = tab(main, "健康档案").getView();
		tab.findViewById(R.id.fill_information).performClick();
		assertEquals("资料填写", text(next(main, ReportFillInformationActivity.class), R.id.title));
		tab.findViewById(R.id.check_report).performClick();
		ReportCheckReportActivity list = next(main, ReportCheckReportActivity.class);
		assertEquals("报告记录", text(list, R.id.title));
		ListView rows = (ListView) list.findViewById(R.id.historyReportList);
		waitFor(() -> rows.getAdapter() != null);
		// The history adapter's items are the reports' creation dates as strings, and the first is
		// the seeded report's.
		assertEquals(StubServer.str(StubServer.find("kynReports", "strId", "r-u1-1"), "createdDate"), rows.getAdapter().getItem(0));
	}

	@Test
	public void reportRefusedUntilTheFifthPartIsSavedThenAsked() {
		String phone = returningUser();
		// updateNumber lists the saved parts, so 1,2,3,4 leaves the fifth part unsaved.
		answers(phone).addProperty("updateNumber", "1,2,3,4");
		ReportFillInformationActivity hub = questionnaire(phone);
		refused(hub, R.id.fillGetReport, "您的资料没有填写完整无法获取报告");

		// the fifth part: four of five done, nothing filled in yet
		ReportPhysiqueCheckActivity a = part(hub, R.id.physiqueCheck, ReportPhysiqueCheckActivity.class);
		// Each saved part adds 20 to the progress bar: four of five parts give 80.
		assertEquals(80, progress(a));
		assertEquals("", text(a, R.id.bodyHeight));
		// fields and values are parallel arrays of eleven entries, and entry i is typed into field
		// i.
		int[] fields = { R.id.bodyHeight, R.id.bodyWeight, R.id.waistLine, R.id.hips, R.id.sbp, R.id.dbp, R.id.fanstingBG,
				R.id.cholesterol, R.id.triglycerin, R.id.hdlc, R.id.ldlc };
		String[] values = { "165", "58", "76", "92", "118", "76", "5.0", "4.5", "1.2", "1.4", "2.6" };
		for (int i = 0; i < fields.length; i++) {
			type(a, fields[i], values[i]);
		}
		// The first save of part 5 appends it to updateNumber and adds 10 points.
		firstSaveEarnsPoints(phone, a, R.id.rpc_submit, "1,2,3,4,5");

		// The new report is appended, so it sits at the old count as its index. Its userInfo must
		// carry the blood pressure typed above, 118.
		int reports = StubServer.array("kynReports").size();
		click(hub, R.id.fillGetReport);
		waitForToast("请求报告成功,请耐心等待报告生成,三分钟后在“查看报告”中查看您的报告");
		assertTrue(hub.isFinishing());
		assertEquals(reports + 1, StubServer.array("kynReports").size());
		assertEquals("118", StubServer.str(StubServer.array("kynReports").get(reports).getAsJsonObject().getAsJsonObject("userInfo"), "sbp"));
	}

	@Test
	public void everyPartAsksBeforeLeaving() {
		// backAsks ends with each part finishing, so the hub is on top again before the next part
		// is opened.
		ReportFillInformationActivity hub = questionnaire(returningUser());
		backAsks(part(hub, R.id.generalInformation, ReportGeneralInformationActivity.class));
		backAsks(part(hub, R.id.chronicDisease, ReportChronicDiseaseActivity.class));
		backAsks(part(hub, R.id.eat, ReportEatActivity.class));
		backAsks(part(hub, R.id.lifeStyle, ReportLifeStyleActivity.class));
		backAsks(part(hub, R.id.physiqueCheck, ReportPhysiqueCheckActivity.class));
	}
}
