/*
 * Drives the family map screens against the stub server. From a member's summary, memberMap opens
 * the map and checks that it is centred on the member. The first test taps the member's marker and
 * then a provider's marker to read their info windows, and opens the track screen. There it checks
 * the list, the replay, the forward and back steps and the switch to yesterday. The second test
 * checks that the replay repeats after a step back. The third seeds a new pair of accounts with a
 * watch. It checks the fix request in the info window before and after the watch is marked online.
 */
package com.tz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.widget.ListView;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.evtadex.R;
import com.google.gson.JsonObject;
import com.tz.activity.FriendsMapBaidu;
import com.tz.activity.FriendsMapBaiduTrajectory;
import com.tz.activity.FriendsMessageActivity;
import com.tz.activity.MainActivity;

import stubserver.LocationApi;
import stubserver.StubServer;

public class FamilyMapTest extends FamilyTest {
	/** The seeded member's (u2's) track of today, newest first, and a provider near it. */
	static final LatLng LAST = new LatLng(39.9602, 116.3425);
	/**
	 * The oldest of today's two track points. Stepping back in the replay must centre the map
	 * here.
	 */
	static final LatLng FIRST = new LatLng(39.9590, 116.3410);
	/**
	 * The provider's marker is far enough from the member that the map must be moved before it can
	 * be tapped.
	 */
	static final LatLng YOGA = new LatLng(39.9834, 116.3160);

	/**
	 * Shared entry to the map. The map activity is started only after the tile's handler finishes,
	 * so it waits until an activity is queued and then starts it. The last parameter lets the
	 * watch test expect its own reported fix instead of LAST.
	 */
	static FriendsMapBaidu memberMap(FriendsMessageActivity m, LatLng last) {
		click(m, R.id.friendsMap);
		waitFor(() -> shadowOf(m).peekNextStartedActivity() != null);
		FriendsMapBaidu map = next(m, FriendsMapBaidu.class);
		assertTrue(MapTest.same(MapTest.mapView(map).getMap().getMapStatus().target, last));
		return map;
	}

	@Test
	public void memberAndProvidersWithTheirWindowsThenTheTrackReplayedAndAnotherDay() {
		// The map opens centred on LAST, so a tap there needs no map move to hit the member's
		// marker.
		FriendsMapBaidu map = memberMap(summary(login()), LAST);
		MapView v = MapTest.mapView(map);
		MapTest.tap(v, LAST);
		assertEquals("张建国的位置", MapTest.window(v, R.id.map_name));
		assertEquals("北京市海淀区大柳树路", MapTest.window(v, R.id.map_address));
		// The window's time must begin with today's date as StubServer.day(0) formats it.
		assertTrue(MapTest.window(v, R.id.time).startsWith(StubServer.day(0)));
		// the provider is off screen: move the map to it
		v.getMap().setMapStatus(MapStatusUpdateFactory.newLatLngZoom(YOGA, 17));
		MapTest.tap(v, YOGA);
		assertEquals("静心瑜伽馆", MapTest.window(v, R.id.map_name));
		assertEquals("海淀区中关村大街27号", MapTest.window(v, R.id.map_address));

		// The trajectory button is pressed after the provider's window was opened, which is why
		// the extras checked below matter.
		click(map, R.id.bmapTrajectory);
		FriendsMapBaiduTrajectory track = next(map, FriendsMapBaiduTrajectory.class);
		// the member's own position, not the provider's
		assertEquals(LAST.latitude, track.getIntent().getDoubleExtra("finalLat", 0), 1e-9);
		assertEquals(LAST.longitude, track.getIntent().getDoubleExtra("finalong", 0), 1e-9);
		ListView list = (ListView) track.findViewById(R.id.trajectoryListView);
		// Today's track has two points, FIRST and LAST, so two rows are expected once the adapter
		// exists.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertEquals("北京市海淀区大柳树路", MapTest.row(list, 0, R.id.mapTrajectoryAddress));
		assertTrue(MapTest.row(list, 0, R.id.mapTrajectoryTime).startsWith(StubServer.day(0)));
		MapView t = MapTest.mapView(track);
		// The replay must go through the same points as the list, starting at row 0, and it ends
		// on LAST.
		assertEquals(MapTest.rows(list, 0), MapTest.replay(track));
		assertTrue(MapTest.same(t.getMap().getMapStatus().target, LAST));
		// The map already shows the newest point, so stepping forward only gives the end-of-track
		// toast.
		click(track, R.id.mtPlayGo);
		assertEquals("终点位置", ShadowToast.getTextOfLatestToast());
		// One step back from LAST reaches FIRST, and one step forward returns to LAST.
		click(track, R.id.mtPlayBack);
		assertTrue(MapTest.same(t.getMap().getMapStatus().target, FIRST));
		click(track, R.id.mtPlayGo);
		assertTrue(MapTest.same(t.getMap().getMapStatus().target, LAST));
		// yesterday
		MapTest.pickYesterday(track);
		// Yesterday has a single point, so the step back at 76 has nowhere to go and shows the
		// start toast.
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertTrue(MapTest.row(list, 0, R.id.mapTrajectoryTime).startsWith(StubServer.day(-1)));
		click(track, R.id.mtPlayBack);
		assertEquals("起点位置", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Checks that stepping back after a full replay does not stop a second replay from running
	 * through the same rows.
	 */
	@Test
	public void theTrackReplaysAgainAfterSteppingBack() {
		FriendsMapBaidu map = memberMap(summary(login()), LAST);
		click(map, R.id.bmapTrajectory);
		FriendsMapBaiduTrajectory track = next(map, FriendsMapBaiduTrajectory.class);
		ListView list = (ListView) track.findViewById(R.id.trajectoryListView);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertEquals(MapTest.rows(list, 0), MapTest.replay(track));
		click(track, R.id.mtPlayBack);
		assertEquals(MapTest.rows(list, 0), MapTest.replay(track));
	}

	@Test
	public void askTheMembersWatchForAFreshFix() throws InterruptedException {
		String imei = "865000000000601";
		String me = account("钱一");
		String member = account("钱二");
		relate(sid(me), sid(member));
		JsonObject d = new JsonObject();
		d.addProperty("imei", imei);
		d.addProperty("type", "watch");
		// The watch is owned by the member's sid, so the member's map uses this device's report
		// and not the seeded track.
		d.addProperty("owner", sid(member));
		StubServer.array("devices").add(d);
		// The location is reported before login, so the first map load already centres on
		// MapTest.FIX.
		LocationApi.report(imei, MapTest.FIX.latitude, MapTest.FIX.longitude, "北京市海淀区学院南路");
		MainActivity main = login(me, PASSWORD);
		FriendsMessageActivity m = tapRow(main, openMenu(main, 1), 0, FriendsMessageActivity.class);
		// The summary must show the member before the map tile is clicked.
		waitFor(() -> "钱二".equals(text(m.getWindow().getDecorView(), R.id.friendName)));
		FriendsMapBaidu map = memberMap(m, MapTest.FIX);
		MapView v = MapTest.mapView(map);
		MapTest.tap(v, MapTest.FIX);
		// MapTest.failThenFix drives the window's fix request while watchStates has no entry for
		// this IMEI.
		MapTest.failThenFix(v, imei);
		// the watch now online: the next request gets its fix at once
		JsonObject online = new JsonObject();
		online.addProperty("imei", imei);
		online.addProperty("online", true);
		StubServer.array("watchStates").add(online);
		// reportMoved returns the time of the new report, which the refreshed window must show
		// after the success toast.
		String reported = MapTest.reportMoved(imei);
		MapTest.clickWindow(v);
		waitForToast("定位成功");
		assertEquals(reported, MapTest.window(v, R.id.time));
	}
}
