package com.tz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.evtadex.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tz.activity.MainActivity;
import com.tz.activity.MapActivity;
import com.tz.activity.MapBaiduFence;
import com.tz.activity.MapBaiduTrajectory;
import com.tz.activity.ServiceListActivity;
import com.tz.activity.ServiceProviderActivity;
import com.tz.fragment.ServiceMapFragment;
import com.tz.main.MyAppLication;

import stubserver.LocationApi;
import stubserver.StubServer;

/** The watch's map (last position, providers near it, a fresh fix), its fence and track; the providers map tab. */
public class MapTest extends AppTest {
	/**
	 * The same IMEI as HealthTest.WATCH, the seeded user's watch.
	 */
	static final String WATCH = "865000000000001";
	/** The seeded watch's track of today, newest first. */
	static final LatLng LAST = new LatLng(39.9418, 116.4262);
	static final LatLng[] TODAY = { LAST, new LatLng(39.9408, 116.4253), new LatLng(39.9401, 116.4245),
			new LatLng(39.9392, 116.4232), new LatLng(39.9380, 116.4220) };
	/** Fresh watches: their first fix, and where they report from next. */
	static final LatLng FIX = new LatLng(39.9590, 116.3410);
	static final LatLng MOVED = new LatLng(39.9601, 116.3422);

	/** Logs in and opens the watch's map from the home tab's map tile, once the last position shows. */
	static MapActivity openWatchMap(String user, String imei, LatLng last) {
		MainActivity main = login(user, PASSWORD);
		waitFor(() -> imei.equals(((MyAppLication) main.getApplication()).getWatchImei()));
		HealthTest.home(main).findViewById(R.id.mapView).performClick();
		MapActivity map = next(main, MapActivity.class);
		// Centring on the last position shows that the map has loaded the watch.
		waitFor(() -> same(mapView(map).getMap().getMapStatus().target, last));
		return map;
	}

	/** Picks yesterday in a track screen's date dialog. */
	static void pickYesterday(Activity track) {
		click(track, R.id.other);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		((DatePicker) dialog.findViewById(R.id.dataPicker)).updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH),
				yesterday.get(Calendar.DAY_OF_MONTH));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	static MapView mapView(Activity a) {
		return (MapView) a.findViewById(R.id.bmapView);
	}

	static boolean same(LatLng a, LatLng b) {
		// 1e-6 degrees is about 0.1 m of latitude.
		return Math.abs(a.latitude - b.latitude) < 1e-6 && Math.abs(a.longitude - b.longitude) < 1e-6;
	}

	static Point at(MapView v, LatLng p) {
		return v.getMap().getProjection().toScreenLocation(p);
	}

	static void touch(View v, int action, Point p) {
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, p.x, p.y, 0);
		v.dispatchTouchEvent(e);
		// The event came from the pool, so it goes back after dispatch.
		e.recycle();
	}

	/** A finger tap on the map at that point (then the gesture's timers run out). */
	static void tap(MapView v, LatLng p) {
		touch(v, MotionEvent.ACTION_DOWN, at(v, p));
		touch(v, MotionEvent.ACTION_UP, at(v, p));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	static void longPress(MapView v, Point p) {
		touch(v, MotionEvent.ACTION_DOWN, p);
		// Holding for 1 s between down and up makes it a long press, not a tap.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		touch(v, MotionEvent.ACTION_UP, p);
	}

	/** The text of a view in the map's open info window. */
	static String window(MapView v, int id) {
		View t = v.findViewById(id);
		// null when no info window is open.
		return t == null ? null : text(v, id);
	}

	/** Clicks the open info window. */
	static void clickWindow(MapView v) {
		// The window's clickable view is two levels above its name text.
		assertTrue(((View) v.findViewById(R.id.map_name).getParent().getParent()).performClick());
	}

	/** A fresh account with its own watch (online: it answers a locate request), which has sent one fix. */
	static String accountWithWatch(String imei, boolean online) {
		String phone = AccountTest.freshAccount(PASSWORD);
		JsonObject d = new JsonObject();
		d.addProperty("imei", imei);
		d.addProperty("type", "watch");
		d.addProperty("owner", StubServer.str(StubServer.find("accounts", "loginId", phone), "sid"));
		StubServer.array("devices").add(d);
		JsonObject s = new JsonObject();
		s.addProperty("imei", imei);
		s.addProperty("online", online);
		StubServer.array("watchStates").add(s);
		// The same position as FIX.
		LocationApi.report(imei, 39.9590, 116.3410, "北京市海淀区学院南路");
		return phone;
	}

	@Test
	public void watchAndProvidersNearItWithTheirWindows() {
		MapActivity map = openWatchMap(USER, WATCH, LAST);
		MapView v = mapView(map);
		tap(v, LAST);
		assertEquals("亲人位置", window(v, R.id.map_name));
		assertEquals("北京市东城区东直门北小街", window(v, R.id.map_address));
		assertTrue(window(v, R.id.time).startsWith(StubServer.day(0)));
		tap(v, new LatLng(39.9406, 116.4271));
		assertEquals("足道养生堂", window(v, R.id.map_name));
		assertEquals("东城区东直门内大街12号", window(v, R.id.map_address));
		clickWindow(v);
		Intent provider = shadowOf(map).getNextStartedActivity();
		assertEquals(ServiceProviderActivity.class.getName(), provider.getComponent().getClassName());
		assertEquals("f3", provider.getStringExtra("sid"));
		// a tap on empty map closes the window; the track still centres on the watch
		tap(v, new LatLng(39.9425, 116.4250));
		assertNull(window(v, R.id.map_name));
		click(map, R.id.bmapTrajectory);
		Intent track = shadowOf(map).getNextStartedActivity();
		assertEquals(MapBaiduTrajectory.class.getName(), track.getComponent().getClassName());
		assertEquals(LAST.latitude, track.getDoubleExtra("finalLat", 0), 1e-9);
		assertEquals(LAST.longitude, track.getDoubleExtra("finalong", 0), 1e-9);
	}

	/** The app has its answer and polls again within 10 s (before that its next task is minutes away). */
	static boolean pollDue() {
		long in = ShadowLooper.shadowMainLooper().getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
		// Between 1 s and 10 s away: a task 10000 ms away counts as the poll, one 60000 ms away
		// does not.
		return in > 1000 && in <= 10000;
	}

	@Test
	public void freshFixFromTheWatchWindow() throws InterruptedException {
		MapActivity map = openWatchMap(accountWithWatch("865000000000101", true), "865000000000101", FIX);
		MapView v = mapView(map);
		// The new fix is reported before the request, so the first poll can find it.
		String reported = reportMoved("865000000000101");
		tap(v, FIX);
		clickWindow(v);
		assertEquals("正在获取最新位置…", ShadowToast.getTextOfLatestToast());
		// A second click while the request is pending only gets the "please wait" toast.
		clickWindow(v);
		assertEquals("正在定位，请稍候", ShadowToast.getTextOfLatestToast());
		waitForToast("定位成功");
		assertTrue(same(v.getMap().getMapStatus().target, MOVED));
		assertEquals("北京市海淀区大柳树路", window(v, R.id.map_address));
		assertEquals(reported, window(v, R.id.time));
	}

	/** The watch sends a fix from MOVED, a second after its last one; returns the fix's time. */
	static String reportMoved(String imei) throws InterruptedException {
		// The second's sleep gives this fix a later reportTime than the fix before it.
		Thread.sleep(1000);
		LocationApi.report(imei, MOVED.latitude, MOVED.longitude, "北京市海淀区大柳树路");
		JsonArray tracks = StubServer.array("tracks");
		// A new fix is appended, so it is the last track.
		return StubServer.str(tracks.get(tracks.size() - 1).getAsJsonObject(), "reportTime");
	}

	/** Runs the app's polls, 10 s apart, until one gives the toast (at most the given number of polls). */
	static void poll(int polls, String toast) {
		// Stops early once the toast is seen; polls caps the number of loops.
		for (int i = 0; i < polls && !toast.equals(ShadowToast.getTextOfLatestToast()); i++) {
			waitFor(() -> pollDue() || toast.equals(ShadowToast.getTextOfLatestToast()));
			// Advancing 10 s runs the poll that is due.
			ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		}
	}

	/**
	 * From the watch's window: a request the watch never answers fails after 18 polls; the next one
	 * (once the first has let go) polls as long, and gets the fix that the watch sends after 6 polls.
	 */
	static void failThenFix(MapView v, String imei) throws InterruptedException {
		long start = SystemClock.uptimeMillis();
		clickWindow(v);
		// 40 is only a cap; the request should fail after its 18 polls.
		poll(40, "定位失败");
		assertEquals("定位失败", ShadowToast.getTextOfLatestToast());
		// 18 polls × 10 s = 180000 ms at least.
		assertTrue(SystemClock.uptimeMillis() - start >= 180000);
		// A further 180 s, so the failed request has let go before the next click.
		ShadowLooper.idleMainLooper(180, TimeUnit.SECONDS);
		clickWindow(v);
		// Six polls with no failure: the latest toast is still the request's opening one.
		poll(6, "定位失败");
		assertEquals("正在获取最新位置…", ShadowToast.getTextOfLatestToast());
		String reported = reportMoved(imei);
		poll(2, "定位成功");
		assertEquals("定位成功", ShadowToast.getTextOfLatestToast());
		assertTrue(same(v.getMap().getMapStatus().target, MOVED));
		assertEquals("北京市海淀区大柳树路", window(v, R.id.map_address));
		assertEquals(reported, window(v, R.id.time));
	}

	@Test
	public void aWatchThatDoesNotAnswerFailsAfterItsPollsAndTheNextRequestPollsAsLong() throws InterruptedException {
		// Offline: the watch never answers a locate request.
		MapActivity map = openWatchMap(accountWithWatch("865000000000102", false), "865000000000102", FIX);
		MapView v = mapView(map);
		tap(v, FIX);
		failThenFix(v, "865000000000102");
	}

	@Test
	public void fenceMovedByALongPressAndSavedWithItsRadius() {
		String imei = "865000000000103";
		MapActivity map = openWatchMap(accountWithWatch(imei, true), imei, FIX);
		// a bound watch without a fence gets a default one around its position
		click(map, R.id.other);
		MapBaiduFence fence = next(map, MapBaiduFence.class);
		waitFor(() -> "半径:1000米".equals(text(fence.getWindow().getDecorView(), R.id.fence_radius)));
		MapView v = mapView(fence);
		assertTrue(same(v.getMap().getMapStatus().target, FIX));
		Point p = at(v, FIX);
		// 40px right and 30px up from the watch; the fence centre should follow this point.
		p.offset(40, -30);
		LatLng centre = v.getMap().getProjection().fromScreenLocation(p);
		longPress(v, p);
		SeekBar radius = (SeekBar) fence.findViewById(R.id.fence_seekbar);
		// 300 is below the 500 m minimum, so saving is refused.
		radius.setProgress(300);
		assertEquals("半径:300米", text(fence.getWindow().getDecorView(), R.id.fence_radius));
		click(fence, R.id.other);
		assertEquals("围栏过小,请设置围栏大于500米", ShadowToast.getTextOfLatestToast());
		radius.setProgress(800);
		click(fence, R.id.other);
		waitForToast("电子围栏保存成功");
		assertTrue(fence.isFinishing());
		JsonObject saved = StubServer.find("fences", "imei", imei);
		assertEquals(800, saved.get("radius").getAsInt());
		assertEquals("默认围栏", saved.get("fenceName").getAsString());
		assertTrue(same(new LatLng(saved.get("latitude").getAsDouble(), saved.get("longitude").getAsDouble()), centre));
	}

	static String row(ListView list, int position, int id) {
		// Builds the row fresh (no view to reuse), so rows that are off screen can be read too.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	static List<String> rows(ListView list, int... positions) {
		List<String> out = new ArrayList<String>();
		for (int p : positions) {
			out.add(row(list, p, R.id.mapTrajectoryAddress));
		}
		return out;
	}

	/** Plays a track screen's replay to its end; returns the address of each window it opened on the way. */
	static List<String> replay(Activity track) {
		MapView v = mapView(track);
		List<String> stops = new ArrayList<String>();
		// Each window opened is a new view, so a change of reference marks a new stop.
		View shown = v.findViewById(R.id.map_name);
		click(track, R.id.mtPlay);
		// 1500 × 40 ms = 60 s of replay time.
		for (int i = 0; i < 1500; i++) {
			ShadowLooper.idleMainLooper(40, TimeUnit.MILLISECONDS);
			if (v.findViewById(R.id.map_name) != shown) {
				shown = v.findViewById(R.id.map_name);
				stops.add(window(v, R.id.map_name));
			}
		}
		return stops;
	}

	/** Opens the watch's track from its map, once the list shows today's five points. */
	static MapBaiduTrajectory openTodaysTrack() {
		MapActivity map = openWatchMap(USER, WATCH, LAST);
		click(map, R.id.bmapTrajectory);
		MapBaiduTrajectory track = next(map, MapBaiduTrajectory.class);
		ListView list = (ListView) track.findViewById(R.id.trajectoryListView);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
		return track;
	}

	@Test
	public void trajectoryOfTodayThenReplayStepsAndAnotherDay() {
		MapBaiduTrajectory track = openTodaysTrack();
		ListView list = (ListView) track.findViewById(R.id.trajectoryListView);
		assertEquals("北京市东城区东直门北小街", row(list, 0, R.id.mapTrajectoryAddress));
		assertTrue(row(list, 0, R.id.mapTrajectoryTime).startsWith(StubServer.day(0)));
		MapView v = mapView(track);
		tap(v, TODAY[2]);
		assertEquals("北京市东城区北新桥三条", window(v, R.id.map_name));
		// No view is needed; the position alone selects the row.
		list.performItemClick(null, 1, 1);
		assertTrue(same(v.getMap().getMapStatus().target, TODAY[1]));
		assertEquals("北京市东城区东直门内大街", window(v, R.id.map_name));
		// the replay runs from the first point of the day to the last, stopping on each with its address
		assertEquals(rows(list, 3, 2, 1, 0), replay(track));
		assertTrue(same(v.getMap().getMapStatus().target, TODAY[0]));
		click(track, R.id.mtPlayGo);
		assertEquals("终点位置", ShadowToast.getTextOfLatestToast());
		click(track, R.id.mtPlayBack);
		// Each back step moves one point older, from TODAY[0] to TODAY[1] and then to TODAY[2].
		assertTrue(same(v.getMap().getMapStatus().target, TODAY[1]));
		click(track, R.id.mtPlayBack);
		assertTrue(same(v.getMap().getMapStatus().target, TODAY[2]));
		click(track, R.id.mtPlayGo);
		click(track, R.id.mtPlayGo);
		// yesterday, with fewer points: its steps and replay start afresh
		pickYesterday(track);
		waitFor(() -> list.getAdapter().getCount() == 3);
		assertEquals("北京市东城区东四北大街", row(list, 0, R.id.mapTrajectoryAddress));
		assertTrue(row(list, 0, R.id.mapTrajectoryTime).startsWith(StubServer.day(-1)));
		click(track, R.id.mtPlayBack);
		// Back at yesterday's start shows "起点位置" because the step position starts afresh.
		assertEquals("起点位置", ShadowToast.getTextOfLatestToast());
		assertEquals(rows(list, 1, 0), replay(track));
		click(track, R.id.mtPlayBack);
		assertTrue(same(v.getMap().getMapStatus().target, new LatLng(39.946, 116.431)));
	}

	@Test
	public void anotherDayPickedDuringTheReplayStopsItAndReplaysFromItsStart() {
		MapBaiduTrajectory track = openTodaysTrack();
		ListView list = (ListView) track.findViewById(R.id.trajectoryListView);
		click(track, R.id.mtPlay);
		// The replay is 5 s in when the other day is picked.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		pickYesterday(track);
		waitFor(() -> list.getAdapter().getCount() == 3);
		assertEquals(rows(list, 1, 0), replay(track));
	}

	@Test
	public void providersTabShowsMyCityProvidersAndOpensThem() {
		MainActivity main = login();
		// the tab, whose phone's geocoder finds the city of my position
		ServiceMapFragment tab = ServicesTest.mapTab(main);
		// a GPS fix arrives
		int dialogs = ShadowDialog.getShownDialogs().size();
		Location me = new Location(LocationManager.GPS_PROVIDER);
		me.setLatitude(39.9402);
		me.setLongitude(116.4266);
		me.setAccuracy(30);
		me.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(me);
		MapView v = (MapView) tab.getView().findViewById(R.id.bmapView);
		waitFor(() -> same(v.getMap().getMapStatus().target, new LatLng(39.9402, 116.4266)));
		// A new dialog that is already closed means the providers near the fix have loaded.
		waitFor(() -> ShadowDialog.getShownDialogs().size() > dialogs && !ShadowDialog.getLatestDialog().isShowing());
		tap(v, new LatLng(39.9406, 116.4271));
		assertEquals("足道养生堂", window(v, R.id.map_name));
		clickWindow(v);
		Intent provider = shadowOf(main).getNextStartedActivity();
		assertEquals(ServiceProviderActivity.class.getName(), provider.getComponent().getClassName());
		assertEquals("f3", provider.getStringExtra("sid"));
		tab.getView().findViewById(R.id.service_lsit).performClick();
		assertEquals(ServiceListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
