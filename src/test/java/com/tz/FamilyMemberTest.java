/*
 * Checks the member summary screen reached from the right menu. It covers the seeded member's
 * latest readings, and the zeros and refusal toasts for a new member with no devices. It also
 * covers the fields of the member's report screen, and deleting the member after the confirm
 * dialog. After the deletion the menu must list no members.
 */
package com.tz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.evtadex.R;
import com.tz.activity.FriendsMessageActivity;
import com.tz.activity.FriendsReportActivity;
import com.tz.activity.MainActivity;

public class FamilyMemberTest extends FamilyTest {

	@Test
	public void summaryShowsTheMembersLatestReadings() {
		FriendsMessageActivity m = summary(login());
		View v = m.getWindow().getDecorView();
		assertEquals("张建国", text(v, R.id.friendName));
		assertEquals("74", text(v, R.id.heartReat));
		assertEquals("3765", text(v, R.id.exercise));
		assertEquals("81/125", text(v, R.id.hypertension));
	}

	@Test
	public void aMemberWithoutDevicesShowsZerosAndNoChartsAndNoReport() {
		String me = account("周八");
		// The related account is new and owns no device, so every reading falls back to zero.
		relate(sid(me), sid(account("吴九")));
		MainActivity main = login(me, PASSWORD);
		FriendsMessageActivity m = tapRow(main, openMenu(main, 1), 0, FriendsMessageActivity.class);
		View v = m.getWindow().getDecorView();
		waitFor(() -> "吴九".equals(text(v, R.id.friendName)));
		assertEquals("0", text(v, R.id.heartReat));
		assertEquals("0", text(v, R.id.exercise));
		assertEquals("0/0", text(v, R.id.hypertension));
		// getNextStartedActivity removes what it returns, so each pass sees only the result of its
		// own tile click.
		for (int tile : new int[] { R.id.friendsHeartReat, R.id.friendsExercise, R.id.friendsHypertension, R.id.friendsMap }) {
			click(m, tile);
			waitForToast("该亲友没有绑定设备");
			assertEquals(null, shadowOf(m).getNextStartedActivity());
		}
		click(m, R.id.checkFriendReport);
		waitForToast("该好友没有生成综合报告");
	}

	@Test
	public void reportShowsTheMembersLatestReport() {
		FriendsMessageActivity m = summary(login());
		click(m, R.id.checkFriendReport);
		waitFor(() -> shadowOf(m).peekNextStartedActivity() != null);
		FriendsReportActivity report = next(m, FriendsReportActivity.class);
		View v = report.getWindow().getDecorView();
		assertEquals("高血压", text(v, R.id.radius1));
		assertEquals("蔬菜水果摄入不足", text(v, R.id.radius3));
		// The seeded report fills the first risk slots, and the fourth must stay hidden rather
		// than blank.
		assertEquals(View.INVISIBLE, v.findViewById(R.id.radius4).getVisibility());
		assertEquals("摄入量较少", text(v, R.id.grssFruit1));
		assertEquals("家务劳动:46.2%", text(v, R.id.houseWork1));
		assertEquals("高血压,血压控制良好", text(v, R.id.bpCondition));
		assertEquals("理想值:1.0", text(v, R.id.riskTNB3));
		assertEquals("定期测量血压\n定期测量血糖\n控制食盐摄入量\n增加水果和蔬菜的摄入量\n改善睡眠状况\n", text(v, R.id.healthAdvice));
	}

	@Test
	public void deleteTheMemberAfterConfirming() {
		String me = account("郑十");
		// A new account is linked to u2, so the deletion removes only this link and not the seeded
		// user's relation.
		relate(sid(me), "u2");
		MainActivity main = login(me, PASSWORD);
		ListView list = openMenu(main, 1);
		FriendsMessageActivity m = tapRow(main, list, 0, FriendsMessageActivity.class);
		waitFor(() -> "张建国".equals(text(m.getWindow().getDecorView(), R.id.friendName)));
		click(m, R.id.other);
		// The positive button confirms the deletion, and the negative one would leave the member
		// in place.
		AccountTest.clickDialog(AlertDialog.BUTTON_POSITIVE);
		waitForToast("删除亲友成功");
		// The result is passed back so the main screen reloads its menu, which then lists no
		// members, only the last row.
		HealthTest.returnTo(main, m);
		menuRows(main, 0);
	}
}
