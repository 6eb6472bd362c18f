package com.tz;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.TimeUnit;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evtadex.R;
import com.tz.activity.MainActivity;
import com.tz.deletelistview.MessageItem;

/** Steps shared by the circle tests: tabs, finger drags, list rows, dialogs and popups. */
abstract class CircleTestBase extends AppTest {
	/** Taps the main screen's tab with this title and returns the shown fragment's view. */
	static View tab(MainActivity main, String title) {
		// Tabs are matched by their text. If none matches, nothing is clicked and the view of the
		// current fragment is returned.
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.mainTabs);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			if (title.equals(((TextView) tabs.getChildAt(i)).getText().toString())) {
				tabs.getChildAt(i).performClick();
			}
		}
		// Runs the click's fragment transaction before the fragment is read.
		ShadowLooper.idleMainLooper();
		return main.getSupportFragmentManager().findFragmentById(R.id.id_content).getView();
	}

	/** The family circle tab, once its first page has loaded. */
	static ListView familyCircle(MainActivity main) {
		ListView list = (ListView) tab(main, "亲友圈").findViewById(R.id.rc_list_view);
		// More than 3 rows means at least one post has arrived beyond the list's fixed rows.
		waitFor(() -> list.getAdapter().getCount() > 3);
		return list;
	}

	/** A finger drag on the view, in a few moves, then a layout pass. */
	static void drag(View v, float x1, float y1, float x2, float y2) {
		// All events share one down time, as one gesture. Moves come 10 ms apart and the up comes
		// at 60 ms.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
		// Five equal steps: a drag from x 300 to 20 moves 56 pixels each step.
		for (int i = 1; i <= 5; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x2, y2, 0));
		frame();
	}

	/** Lets a layout pass and the due animation frames run. */
	static void frame() {
		// Advances the main looper by 20 ms, so callbacks due within that time run.
		ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
	}

	/** The list position of the family circle post with this text, or -1. */
	static int row(ListView list, String content) {
		for (int i = 0; i < list.getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			// Only MessageItem rows are compared. Header and footer rows hold other types.
			if (item instanceof MessageItem && content.equals(((MessageItem) item).dContent)) {
				return i;
			}
		}
		return -1;
	}

	/** Scrolls the row at this list position into view and returns its view. */
	static View show(ListView list, int position) {
		list.setSelection(position);
		frame();
		// getChildAt counts from the first visible row, not from the adapter start.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** Taps the row at this list position. */
	static View tapRow(ListView list, int position) {
		View row = show(list, position);
		// performItemClick returns false when the list has no click listener, so the assert
		// catches that case.
		assertTrue(list.performItemClick(row, position, list.getItemIdAtPosition(position)));
		return row;
	}

	/** Swipes the row left across most of its width. */
	static void swipeLeft(ListView list, View row) {
		float y = row.getTop() + row.getHeight() / 2f;
		// The drag runs from 20 pixels inside the right edge to 20 pixels from the left. On a
		// 480-wide list that is 460 to 20.
		drag(list, list.getWidth() - 20, y, 20, y);
	}

	/** The popup window shown last (the app's "+" and "⋯" menus). */
	static View popup() {
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(p != null && p.isShowing());
		return p.getContentView();
	}

	/** Types into the last dialog's text field (if given) and presses its positive button. */
	static void confirm(String text) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Null leaves the field alone, for dialogs that have no text input.
		if (text != null) {
			((EditText) shadowOf(d).getView()).setText(text);
		}
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Hands the result of a finished screen back to the one that started it, as Android does on return. */
	static void returnTo(Activity parent, Activity child) {
		assertTrue(child.isFinishing());
		ShadowActivity.IntentForResult started;
		// Skips intents that were not started for a result (requestCode below 0) and intents for
		// other screens. It fails with an exception once the queue is empty and no match was
		// found.
		do {
			started = shadowOf(parent).getNextStartedActivityForResult();
		} while (started.requestCode < 0 || !child.getIntent().getComponent().equals(started.intent.getComponent()));
		// Delivers the child's result code and data, as the framework does after the child
		// finishes.
		shadowOf(parent).callOnActivityResult(started.requestCode, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		ShadowLooper.idleMainLooper();
	}
}
