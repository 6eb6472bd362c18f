/*
 * Robolectric tests of the watch SOS-number screen opened from the left menu: listing, adding,
 * editing and deleting by swipe, a failed reload, and the refusal when no watch is bound. row
 * renders a row straight from the adapter and joins its two texts. swipeAndTap lays the list out
 * at a fixed size, drags a row to the left and taps an item of the menu that appears. fill writes
 * a name and a number into the latest alert dialog, and the test then presses its positive button
 * and idles the main looper before checking toasts.
 */
package com.tz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evtadex.R;
import com.tz.activity.MainActivity;
import com.tz.activity.SOSPhoneActivity;
import com.tz.main.MyAppLication;

/** The watch's SOS numbers, from the left menu. */
public class SosTest extends AppTest {
	static String row(ListView list, int position) {
		// Passing a null convertView builds a fresh row, so the text can be read whether or not
		// the list has been laid out; the joined result looks like "number name".
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(android.R.id.text1)).getText() + " " + ((TextView) row.findViewById(android.R.id.text2)).getText();
	}

	static void layout(ListView list) {
		// Without an exact measure and layout the list has no child views, so getChildAt would
		// return null.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
	}

	/** Swipes the row to the left and taps the menu item at index. */
	static void swipeAndTap(ListView list, int position, int index) {
		layout(list);
		// Children are indexed from the first visible row, not from adapter position 0.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		int y = row.getTop() + row.getHeight() / 2;
		long t = SystemClock.uptimeMillis();
		// Drags from x 400 to 150 at the row's middle height, every event carrying the same time
		// t.
		for (float[] step : new float[][] { { MotionEvent.ACTION_DOWN, 400 }, { MotionEvent.ACTION_MOVE, 300 }, { MotionEvent.ACTION_MOVE, 150 },
				{ MotionEvent.ACTION_UP, 150 } }) {
			MotionEvent e = MotionEvent.obtain(t, t, (int) step[0], step[1], y, 0);
			list.dispatchTouchEvent(e);
			// Each event is returned to the pool once dispatched.
			e.recycle();
		}
		// An open menu shows as a positive horizontal scroll of the row.
		assertTrue("menu open", row.getScrollX() > 0);
		// The menu is the row's second child; this test taps its item 0 to edit and item 1 to
		// delete.
		assertTrue(((ViewGroup) ((ViewGroup) row).getChildAt(1)).getChildAt(index).performClick());
	}

	static AlertDialog fill(String name, String phone) {
		// Takes the dialog most recently shown, which is the add or edit dialog just opened.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.add_guardian_name)).setText(name);
		((EditText) d.findViewById(R.id.add_guardian_telephone)).setText(phone);
		return d;
	}

	@Test
	public void listAddEditAndDeleteBySwipe() {
		MainActivity main = login();
		((MyAppLication) main.getApplication()).setWatchImei("865000000000001");
		click(main, R.id.mainLeftMenu);
		click(main, R.id.menuSOSPhone);
		SOSPhoneActivity sos = next(main, SOSPhoneActivity.class);
		ListView list = (ListView) sos.findViewById(R.id.phoneList);
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("13800000002 张建国", row(list, 0));
		assertEquals("13800000003 李芳", row(list, 1));
		click(sos, R.id.other);
		// A blank number counts as incomplete; idleMainLooper runs the posted work before the
		// toast is read.
		fill("王强", " ").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("请将信息填写完整", ShadowToast.getTextOfLatestToast());
		click(sos, R.id.other);
		fill("王强", "13900001111").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		waitForToast("添加成功");
		waitFor(() -> list.getAdapter().getCount() == 3);
		assertEquals("13900001111 王强", row(list, 2));
		swipeAndTap(list, 2, 0);
		// Editing opens a dialog already filled with the row's name.
		AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("王强", ((EditText) edit.findViewById(R.id.add_guardian_name)).getText().toString());
		fill("王强", "13900002222").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		waitForToast("修改成功");
		waitFor(() -> row(list, 2).equals("13900002222 王强"));
		swipeAndTap(list, 2, 1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		waitForToast("删除成功");
		waitFor(() -> list.getAdapter().getCount() == 2);
		// added, but the list fails to load again: it says so and keeps its rows
		PressureTest.dropped("device/listGuardianNumber.htm", () -> {
			click(sos, R.id.other);
			fill("赵六", "13900003333").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			ShadowLooper.idleMainLooper();
			waitForToast(sos.getString(R.string.server_busy));
		});
		assertEquals(2, list.getAdapter().getCount());
	}

	@Test
	public void withoutAWatchTheNumbersCannotBeSet() {
		// This account has no watch bound.
		MainActivity main = login("13800000003", PASSWORD);
		click(main, R.id.mainLeftMenu);
		click(main, R.id.menuSOSPhone);
		SOSPhoneActivity sos = next(main, SOSPhoneActivity.class);
		waitForToast("您未绑定手表,无法设置求救电话");
		assertTrue(sos.isFinishing());
	}
}
