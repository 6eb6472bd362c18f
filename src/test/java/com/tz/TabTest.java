package com.tz;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtadex.R;
import com.tz.activity.MainActivity;

/** Steps on the main screen's tabs: open a tab, pull a pull-to-refresh layout, read a list row. */
public abstract class TabTest extends AppTest {

	/** Clicks the tab with this title. */
	public static void tab(MainActivity main, String title) {
		// Every child of mainTabs is cast to TextView, so any other kind of child throws before
		// the titles are compared.
		LinearLayout tabs = (LinearLayout) main.findViewById(R.id.mainTabs);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			if (title.equals(((TextView) tabs.getChildAt(i)).getText().toString())) {
				tabs.getChildAt(i).performClick();
				// Runs the work the click posted, so the tab is showing when this returns.
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		// Reached only when no child has this title.
		assertTrue("no tab " + title, false);
	}

	/** A touch drag of 300px on the view, down (refresh) or up (load more). */
	public static void pull(View layout, boolean down) {
		long t = SystemClock.uptimeMillis();
		// Starts at y 400 and ends at 700 or 100, a 300px drag either way. The move at the
		// midpoint gives two MOVE events.
		float from = 400, to = down ? 700 : 100;
		// All four events share downTime t and are spaced 50ms apart.
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, (from + to) / 2, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, to, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, to, 0));
		ShadowLooper.idleMainLooper();
	}

	/** The view the list shows at this position (headers and footers count). */
	public static View row(ListView list, int position) {
		// With no convertView, each call builds a fresh row view.
		return list.getAdapter().getView(position, null, list);
	}

	/** The HTML a WebView was last given with loadData or loadDataWithBaseURL, "" before any. */
	public static String webData(View webView) {
		ShadowWebView.LoadDataWithBaseURL b = shadowOf((WebView) webView).getLastLoadDataWithBaseURL();
		ShadowWebView.LoadData d = shadowOf((WebView) webView).getLastLoadData();
		// If both loadDataWithBaseURL and loadData have been called, the first one wins, whichever
		// came last.
		return b != null ? b.data : d == null ? "" : d.data;
	}

	/** Scrolls the list to its end and lays it out, as a user would before pulling up. */
	public static void scrollToEnd(ListView list) {
		// On an empty list this selects position -1.
		list.setSelection(list.getCount() - 1);
		ShadowLooper.idleMainLooper();
	}
}
