package com.tz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evtadex.R;
import com.google.gson.JsonObject;
import com.tz.activity.MainActivity;
import com.tz.activity.ReportFillInformationActivity;

import stubserver.StubServer;

/** Steps shared by the health-record tests: a new user, the tabs, the questionnaire screens. */
public abstract class HealthRecordSteps extends AppTest {
	/** A newly registered account (as account/register stores it); returns its phone number. */
	static String newUser() {
		return AccountTest.freshAccount(PASSWORD);
	}

	/** The user's points: the sum of the ledger that the mall shows. */
	static int points(String phone) {
		int total = 0;
		for (com.google.gson.JsonElement e : StubServer.array("integrals")) {
			// Matches each ledger entry to the account by sid. A phone with no account has no sid
			// to compare and fails here.
			if (StubServer.str(e.getAsJsonObject(), "accountSid").equals(StubServer.str(account(phone), "sid"))) {
				total += e.getAsJsonObject().get("integral").getAsInt();
			}
		}
		return total;
	}

	static JsonObject account(String phone) {
		return StubServer.find("accounts", "loginId", phone);
	}

	/** The answers the server keeps for the account (null before the first save). */
	static JsonObject answers(String phone) {
		// userInfos is keyed by the account's sid.
		return StubServer.db.getAsJsonObject("userInfos").getAsJsonObject(StubServer.str(account(phone), "sid"));
	}

	/** A user who saved all five parts before: the seeded user's answers. */
	static String returningUser() {
		String phone = newUser();
		// deepCopy, so that later edits to this user's answers (such as updateNumber) leave the
		// seeded "u1" answers unchanged for other tests.
		StubServer.db.getAsJsonObject("userInfos").add(StubServer.str(account(phone), "sid"),
				StubServer.db.getAsJsonObject("userInfos").getAsJsonObject("u1").deepCopy());
		return phone;
	}

	/** Clicks the main screen's tab with the given title and returns the fragment it shows. */
	static Fragment tab(MainActivity main, String title) {
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.mainTabs);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			TextView t = (TextView) tabs.getChildAt(i);
			if (title.equals(t.getText().toString())) {
				t.performClick();
				// Waits for the fragment's view as well, because callers call getView() on the
				// result.
				waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.id_content) != null
						&& main.getSupportFragmentManager().findFragmentById(R.id.id_content).getView() != null);
				return main.getSupportFragmentManager().findFragmentById(R.id.id_content);
			}
		}
		throw new AssertionError("no tab " + title);
	}

	/** Logs in and opens the questionnaire from the health-record tab. */
	static ReportFillInformationActivity questionnaire(String phone) {
		MainActivity main = login(phone, PASSWORD);
		tab(main, "健康档案").getView().findViewById(R.id.fill_information).performClick();
		return loaded(main, ReportFillInformationActivity.class);
	}

	/** Starts the screen the given one started and waits until its loading dialog is gone. */
	static <T extends Activity> T loaded(Activity from, Class<T> type) {
		// Counts the dialogs first, so a loading dialog from an earlier screen cannot end the
		// wait. Only a newer ProgressDialog, shown last and already closed, can.
		int before = ShadowDialog.getShownDialogs().size();
		T a = next(from, type);
		waitFor(() -> {
			List<Dialog> shown = ShadowDialog.getShownDialogs();
			return shown.size() > before && shown.get(shown.size() - 1) instanceof ProgressDialog
					&& !shown.get(shown.size() - 1).isShowing();
		});
		return a;
	}

	/** Opens one of the five parts from the questionnaire (its row id) and waits for the saved answers. */
	static <T extends Activity> T part(ReportFillInformationActivity hub, int row, Class<T> type) {
		click(hub, row);
		return loaded(hub, type);
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** Clicks a radio button or check box (their click reports no listener). */
	static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	static boolean shown(Activity a, int id) {
		return a.findViewById(id).isShown();
	}

	/** Answers a question by clicking; the next question shows only then. */
	static void reveal(Activity a, int answer, int next) {
		assertFalse(shown(a, next));
		tap(a, answer);
		assertTrue(shown(a, next));
	}

	/** Answers a question by typing into its fields (id, text pairs); the next question shows only then. */
	static void reveal(Activity a, int next, Object... fields) {
		assertFalse(shown(a, next));
		// Fields come in pairs: an Integer id, then a String. An odd count or the wrong types
		// throws here.
		for (int i = 0; i < fields.length; i += 2) {
			type(a, (Integer) fields[i], (String) fields[i + 1]);
		}
		assertTrue(shown(a, next));
	}

	/** Submit refused by a check: its toast shows and nothing is sent. */
	static void refused(Activity a, int submit, String toast) {
		// Clears earlier toasts, so a toast from a previous step cannot match.
		ShadowToast.reset();
		int dialogs = ShadowDialog.getShownDialogs().size();
		click(a, submit);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		// An unchanged dialog count means no loading dialog opened after the click.
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
	}

	static int progress(Activity a) {
		return ((ProgressBar) a.findViewById(R.id.reportProgressBar).findViewById(R.id.progressBar)).getProgress();
	}

	/** Submits and waits for the toast that answers it. */
	static void submit(Activity a, int submit, String toast) {
		click(a, submit);
		waitForToast(toast);
	}

	/** A part's first save: 10 points in the ledger the mall reads, the part marked as saved. */
	static void firstSaveEarnsPoints(String phone, Activity a, int submit, String parts) {
		submit(a, submit, "第一次保存信息成功加10分");
		assertTrue(a.isFinishing());
		// Exactly 10 only when the user starts with no ledger entries, as newUser and
		// returningUser do.
		assertEquals(10, points(phone));
		assertEquals(parts, StubServer.str(answers(phone), "updateNumber"));
	}

	/** The back button of the title bar asks first; "否" stays, "是" leaves. */
	static void backAsks(Activity a) {
		click(a.findViewById(R.id.titleHead), R.id.back);
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertEquals("确定放弃填写报告吗？", shadowOf(d).getMessage().toString());
		// The negative button is "否".
		d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		waitFor(() -> !d.isShowing());
		assertFalse(a.isFinishing());
		// The second time leaves through the hardware back key, which asks the same question; the
		// positive button is "是".
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(a::isFinishing);
	}

	static void click(View root, int id) {
		View v = root.findViewById(id);
		// performClick is false when the view has no click listener, so use tap for radio buttons
		// and check boxes.
		assertTrue("no view " + id, v != null && v.performClick());
	}
}
