/*
 * Robolectric tests of the health-information tab, its article details screen and the
 * older-articles list, each driven from a logged-in main screen. Views fill asynchronously from
 * StubServer's "news" array, so every check is a waitFor on rendered text, a drawable or a list
 * count rather than a direct assertion. Two tests change that shared array, one adding an article
 * and one swapping in five, and each undoes its change in a finally block so later tests see the
 * seeded data. The swipe helper feeds raw touch events to an article screen and returns the screen
 * it starts.
 */
package com.tz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;

import com.evtadex.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tz.activity.HealthInformationDatails;
import com.tz.activity.HealthInformationHistoryActivity;
import com.tz.activity.MainActivity;
import com.tz.fragment.HealthInformationFragment;
import com.tz.pulltorefresh.PullToRefreshLayout;

import stubserver.StubServer;

/**
 * login, tab, waitFor, text, click, next, pull, row and scrollToEnd are not declared here or
 * statically imported, so they come from TabTest or its parents.
 */
public class NewsTest extends TabTest {
	/**
	 * The six picture slots of the tab, in display order; the first test waits on each for a
	 * loaded drawable.
	 */
	private static final int[] IMAGES = { R.id.hii_image1, R.id.hii_image2, R.id.hii_image3, R.id.hii_image4, R.id.hii_image5, R.id.hii_image6 };

	@Test
	public void newsTabShowsSixArticlesOpensOneReloadsAndOpensTheList() {
		MainActivity main = login();
		tab(main, "健康资讯");
		View root = main.getWindow().getDecorView();
		// the 4th to 9th newest articles, with pictures
		waitFor(() -> "如何看懂自己的心率数据".equals(text(root, R.id.hii_text1)));
		assertEquals("颈椎病的日常保健", text(root, R.id.hii_text6));
		for (int id : IMAGES) {
			// Each pass waits on its own id, so the loop ends only once all six slots hold a
			// drawable.
			waitFor(() -> ((ImageView) root.findViewById(id)).getDrawable() != null);
		}

		// Taps the second slot; the title checked next is the one the details screen loads for
		// that article.
		click(main, R.id.hii_layout2);
		HealthInformationDatails article = next(main, HealthInformationDatails.class);
		waitFor(() -> "老年人补钙的正确方法".equals(text(article.getWindow().getDecorView(), R.id.hid_title)));

		// pull down loads the list again (a new article moves the others on) and closes the spinner
		PullToRefreshLayout layout = (PullToRefreshLayout) main.findViewById(R.id.refresh_view);
		// Dated StubServer.now() so it sorts as the newest article; the keys are unquoted, which
		// JsonParser.parseString accepts because it parses leniently.
		JsonObject fresh = JsonParser.parseString("{sid: 'n0', createdDate: '" + StubServer.now()
				+ "', title: '今日养生提示', pic: '/upload/news/news1.png', description: '', content: '', readNum: 0}").getAsJsonObject();
		StubServer.array("news").add(fresh);
		try {
			pull(layout, true);
			waitFor(() -> "每天走一万步真的必要吗".equals(text(root, R.id.hii_text1)));
		} finally {
			// Runs even when the wait times out, so the added article never leaks into other
			// tests.
			StubServer.array("news").remove(fresh);
		}
		// The layout's first child must be GONE once the reload has finished.
		assertEquals(View.GONE, layout.getChildAt(0).getVisibility());

		// pull up at the end opens the article list
		ScrollView scroll = (ScrollView) main.findViewById(R.id.information_item).getParent();
		// Scrolling by the content's full height leaves the scroll view at its bottom, the state
		// in which the pull-up is expected to open the list.
		scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
		pull(layout, false);
		next(main, HealthInformationHistoryActivity.class);
	}

	@Test
	public void articleListPagesAndArticlesSwipe() {
		MainActivity main = login();
		tab(main, "健康资讯");
		View root = main.getWindow().getDecorView();
		// Any title will do here; it only ensures the tab has loaded before scrolling and pulling.
		waitFor(() -> !text(root, R.id.hii_text1).isEmpty());
		PullToRefreshLayout tabLayout = (PullToRefreshLayout) main.findViewById(R.id.refresh_view);
		ScrollView scroll = (ScrollView) main.findViewById(R.id.information_item).getParent();
		scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
		pull(tabLayout, false);
		HealthInformationHistoryActivity history = next(main, HealthInformationHistoryActivity.class);

		// from the 10th article on, ten a page; pull up for the next page, "暂无更多资讯" past the end
		ListView list = (ListView) history.findViewById(R.id.hih_list);
		// The first page holds ten rows.
		waitFor(() -> list.getCount() == 10);
		assertEquals("体检报告中的血脂怎么看", text(row(list, 0), R.id.hih_title));
		View layout = history.findViewById(R.id.hih_refresh_layout);
		scrollToEnd(list);
		pull(layout, false);
		// The count falls from 10 to 2 rather than rising to 12, so each pull-up replaces the rows
		// with the next page instead of appending to them.
		waitFor(() -> list.getCount() == 2);
		assertEquals("家用血压计怎么选", text(row(list, 0), R.id.hih_title));
		// The read count is shown with the "阅读:" prefix, here for a readNum of 200.
		assertEquals("阅读:200", text(row(list, 0), R.id.hih_read_num));
		scrollToEnd(list);
		pull(layout, false);
		waitForToast("暂无更多资讯");
		// Past the last page a toast appears and the two rows stay.
		assertEquals(2, list.getCount());

		// open one, swipe to the next (older) one, past the end, and back
		list.performItemClick(row(list, 0), 0, 0);
		HealthInformationDatails article = next(history, HealthInformationDatails.class);
		waitFor(() -> "家用血压计怎么选".equals(text(article.getWindow().getDecorView(), R.id.hid_title)));
		// A left swipe opens the next, older article in a new screen.
		HealthInformationDatails older = swipe(article, true);
		waitFor(() -> "冬季泡脚的好处与禁忌".equals(text(older.getWindow().getDecorView(), R.id.hid_title)));
		HealthInformationDatails end = swipe(older, true);
		waitForToast("暂无更多资讯");
		// Swiping past the oldest article still starts a new screen, but it shows the same article
		// as before, together with the toast.
		waitFor(() -> "冬季泡脚的好处与禁忌".equals(text(end.getWindow().getDecorView(), R.id.hid_title)));
		HealthInformationDatails back = swipe(end, false);
		waitFor(() -> "家用血压计怎么选".equals(text(back.getWindow().getDecorView(), R.id.hid_title)));
	}

	@Test
	public void withFewerThanNineArticlesTheTabShowsAndOpensNone() {
		// The full array is kept so the finally block can put it back.
		JsonArray all = StubServer.array("news");
		JsonArray five = new JsonArray();
		for (int i = 0; i < 5; i++) {
			five.add(all.get(i));
		}
		// Puts a five-article array under "news"; the finally block restores the full one.
		StubServer.db.add("news", five);
		try {
			MainActivity main = login();
			tab(main, "健康资讯");
			// No view signals that loading has finished, so the fragment's static pictureSidList
			// is read by reflection until it holds five ids.
			waitFor(() -> ReflectionHelpers.<List<?>> getStaticField(HealthInformationFragment.class, "pictureSidList").size() == 5);
			click(main, R.id.hii_layout6);
			// With five articles the sixth slot is empty, so tapping it must start no activity.
			assertNull(shadowOf(main).getNextStartedActivity());
		} finally {
			StubServer.db.add("news", all);
		}
	}

	/** A quick horizontal swipe across the article: to the left (next) or to the right (previous). */
	private static HealthInformationDatails swipe(HealthInformationDatails a, boolean toLeft) {
		// Every event shares this down time, and their event times step forward from it over 50
		// ms.
		long t = SystemClock.uptimeMillis();
		// A left swipe runs x from 300 to 20 and a right swipe from 20 to 300, both at y = 300,
		// passing through the midpoint 160.
		float from = toLeft ? 300 : 20, to = toLeft ? 20 : 300;
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 300, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (from + to) / 2, 300, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, to, 300, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, to, 300, 0));
		// The swiped screen must finish itself; next then returns the article screen it started.
		assertEquals(true, a.isFinishing());
		return next(a, HealthInformationDatails.class);
	}
}
