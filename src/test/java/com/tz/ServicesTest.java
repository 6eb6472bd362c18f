/*
 * Robolectric tests of the services tab, the provider-list screen, the provider map tab, the
 * provider and service screens, booking, evaluation and an expired session. Some hide provider f6
 * by setting its deleteFlag to "1" and reset it in a finally block; others pass replies through
 * PressureTest.changed or drop them with PressureTest.dropped, both of which swap StubServer's
 * route handler for the length of a block. The map tab needs two inputs: a simulated GPS fix from
 * locate, and geocoder results seeded by mapTab. Provider lists are counted through the wrapped
 * adapter, so their header and footer rows are left out.
 */
package com.tz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;

import com.baidu.mapapi.map.Marker;
import com.evtadex.R;
import com.google.gson.JsonObject;
import com.tz.activity.LoginActivity;
import com.tz.activity.MainActivity;
import com.tz.activity.ServiceCreateEvaluationActivity;
import com.tz.activity.ServiceDescriptionActivity;
import com.tz.activity.ServiceListActivity;
import com.tz.activity.ServiceProviderActivity;
import com.tz.activity.ServiceProviderOnceActivity;
import com.tz.fragment.ServiceMapFragment;
import com.tz.main.MyAppLication;

import stubserver.StubServer;

public class ServicesTest extends TabTest {
	/**
	 * The six category tiles, in the same order as the names array in the first test; the last
	 * tile has no provider while f6 is hidden.
	 */
	private static final int[] TILES = { R.id.beatyLayout, R.id.yogaLayout, R.id.footLayout, R.id.fitnessLayout,
			R.id.healthCareLayout, R.id.chineseMedicineLayout };

	@Test
	public void browseFilterByCategoryAndOpenProvider() {
		// no 中医养生 provider for now: its tile finds nothing
		JsonObject tcm = StubServer.find("facilitators", "sid", "f6");
		// A deleteFlag of "1" hides the provider from every list, leaving five.
		tcm.addProperty("deleteFlag", "1");
		try {
			MainActivity main = login();
			tab(main, "服务");
			// the main screen's title bar is the tab's only one
			assertNull(main.findViewById(R.id.titleHead));
			ListView list = (ListView) main.findViewById(R.id.serviseList);
			// rows counts only the wrapped adapter, so 5 means five providers; row(list, 1) is the
			// first provider because position 0 is taken by a header.
			waitFor(() -> rows(list) == 5);
			assertEquals("丽人美容会所", text(row(list, 1), R.id.slvTitle));
			String[] names = { "丽人美容会所", "静心瑜伽馆", "足道养生堂", "活力健身中心", "康宁体检中心" };
			for (int i = 0; i < TILES.length; i++) {
				click(main.findViewById(TILES[i]));
				// Only the first five tiles have a name; the sixth must leave zero rows and show
				// the footer.
				if (i < names.length) {
					assertEquals(1, rows(list));
					assertEquals(names[i], text(row(list, 1), R.id.slvTitle));
					assertEquals(View.GONE, footer(list).getVisibility());
				} else {
					assertEquals(0, rows(list));
					assertEquals(View.VISIBLE, footer(list).getVisibility());
				}
			}
			click(main.findViewById(R.id.yogaLayout));
			// Position 1 is the first row after the header, here the only yoga provider.
			list.performItemClick(row(list, 1), 1, 1);
			ServiceProviderActivity provider = next(main, ServiceProviderActivity.class);
			waitFor(() -> "静心瑜伽馆".equals(text(provider.getWindow().getDecorView(), R.id.sp_name)));
		} finally {
			tcm.addProperty("deleteFlag", "0");
		}
	}

	@Test
	public void tappingTheFooterOfAnEmptyCategoryOpensNothing() {
		JsonObject tcm = StubServer.find("facilitators", "sid", "f6");
		tcm.addProperty("deleteFlag", "1");
		try {
			MainActivity main = login();
			tab(main, "服务");
			ListView inTab = (ListView) main.findViewById(R.id.serviseList);
			waitFor(() -> rows(inTab) == 5);
			// open starts the provider-list screen directly, so both lists can be tested at once.
			ServiceListActivity providers = open(ServiceListActivity.class);
			ListView list = (ListView) providers.findViewById(R.id.serviseList);
			waitFor(() -> rows(list) == 5);
			click(main.findViewById(R.id.chineseMedicineLayout));
			// With zero rows the footer sits at position 1, right after the header; tapping it
			// must start nothing, which the two asserts below check for both screens.
			inTab.performItemClick(footer(inTab), 1, 1);
			click(providers.findViewById(R.id.chineseMedicineLayout));
			list.performItemClick(footer(list), 1, 1);
			assertNull(shadowOf(main).getNextStartedActivity());
			assertNull(shadowOf(providers).getNextStartedActivity());
		} finally {
			tcm.addProperty("deleteFlag", "0");
		}
	}

	@Test
	public void providerListFromTheMapTab() {
		MainActivity main = login();
		tab(main, "服务地图");
		click(main, R.id.service_lsit);
		ServiceListActivity providers = next(main, ServiceListActivity.class);
		assertEquals("商家列表", text(providers.findViewById(R.id.titleHead), R.id.title));
		ListView list = (ListView) providers.findViewById(R.id.serviseList);
		// With f6 left visible there are six providers.
		waitFor(() -> rows(list) == 6);
	}

	@Test
	public void providerDetailsCallDescriptionAndServices() {
		ServiceProviderActivity provider = openProvider(1);
		View root = provider.getWindow().getDecorView();
		assertEquals("美容美体", text(root, R.id.sp_type));
		assertEquals("01065001001", text(root, R.id.sp_phone));
		assertEquals("朝阳区建国路88号", text(root, R.id.sp_address));
		ListView services = (ListView) provider.findViewById(R.id.spOnceService);
		waitFor(() -> services.getCount() == 3);
		// each service's picture comes from its own type
		View second = row(services, 2);
		assertEquals("肩颈舒缓护理", text(second, R.id.slvTitle));
		// The icon's background must come from this drawable resource, chosen by the service's
		// type.
		assertEquals(R.drawable.pic_foot_massage_service1, shadowOf(second.findViewById(R.id.slvImageView).getBackground()).getCreatedFromResId());

		click(provider, R.id.serviceCall);
		// The call button starts an ACTION_CALL intent to a tel: URI built from the provider's
		// phone number.
		Intent call = shadowOf(provider).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:01065001001", call.getDataString());

		click(provider, R.id.sp_description);
		ServiceDescriptionActivity description = next(provider, ServiceDescriptionActivity.class);
		// webData returns what was loaded into the web view.
		assertTrue(webData(description.findViewById(R.id.webview)).contains("持证美容师"));

		services.performItemClick(row(services, 1), 1, 1);
		ServiceProviderOnceActivity service = next(provider, ServiceProviderOnceActivity.class);
		waitFor(() -> "面部补水护理体验".equals(text(service.getWindow().getDecorView(), R.id.spo_name)));
	}

	@Test
	public void aProviderWithoutADescriptionStillShowsItsDetails() {
		// Removes the description from the provider object in every view.htm reply while the block
		// runs; the screen must still show the phone number.
		PressureTest.changed("facilitator/view.htm", out -> {
			((JsonObject) out).getAsJsonObject("facilitator").remove("description");
			return out;
		}, () -> assertEquals("01065001001", text(openProvider(1).getWindow().getDecorView(), R.id.sp_phone)));
	}

	@Test
	public void serviceBookAndEvaluate() {
		ServiceProviderActivity provider = openProvider(1);
		ListView services = (ListView) provider.findViewById(R.id.spOnceService);
		waitFor(() -> services.getCount() == 3);
		services.performItemClick(row(services, 1), 1, 1);
		ServiceProviderOnceActivity service = next(provider, ServiceProviderOnceActivity.class);
		View root = service.getWindow().getDecorView();
		waitFor(() -> "面部补水护理体验".equals(text(root, R.id.spo_name)));
		assertTrue(webData(root.findViewById(R.id.webview)).contains("首次体验免费"));
		// the evaluations, newest first, with their stars out of five
		ListView evaluations = (ListView) service.findViewById(R.id.spo_evaluatins);
		waitFor(() -> evaluations.getCount() == 3);
		assertEquals("李芳", text(row(evaluations, 1), R.id.sle_user));
		RatingBar stars = (RatingBar) row(evaluations, 2).findViewById(R.id.sle_ratingBar);
		assertEquals(5, stars.getNumStars());
		// Ratings are out of five stars, and this evaluation has four.
		assertEquals(4f, stars.getRating(), 0f);

		// booking: once per service
		click(root.findViewById(R.id.spo_use));
		waitForToast("预约成功");
		// A second booking of the same service fails.
		click(root.findViewById(R.id.spo_use));
		waitForToast("预约失败");

		// evaluating: a comment and stars are both needed
		click(service.findViewById(R.id.titleHead).findViewById(R.id.other));
		ServiceCreateEvaluationActivity evaluate = next(service, ServiceCreateEvaluationActivity.class);
		View confirm = evaluate.findViewById(R.id.titleHead).findViewById(R.id.other);
		((RatingBar) evaluate.findViewById(R.id.sce_ratingBar)).setRating(3);
		// A rating alone gets the prompting toast.
		click(confirm);
		waitForToast("评价与打分");
		type(evaluate, R.id.sce_evaluation, "预约很顺利,环境舒适");
		((RatingBar) evaluate.findViewById(R.id.sce_ratingBar)).setRating(0);
		click(confirm);
		// A comment with a zero rating is also refused, and the screen stays open.
		assertTrue(!evaluate.isFinishing());
		((RatingBar) evaluate.findViewById(R.id.sce_ratingBar)).setRating(3);
		click(confirm);
		waitForToast("评价提交成功");
		assertTrue(evaluate.isFinishing());
		// Robolectric does not hand results back on its own, so receiveResult passes the
		// evaluation screen's result code and intent to the service screen, which then reloads its
		// evaluations.
		shadowOf(service).receiveResult(evaluate.getIntent(), shadowOf(evaluate).getResultCode(),
				shadowOf(evaluate).getResultIntent());
		waitFor(() -> evaluations.getCount() == 4);
		// Newest first, so the new evaluation sits at row 1, after the header.
		View mine = row(evaluations, 1);
		assertEquals("张明", text(mine, R.id.sle_user));
		assertEquals("预约很顺利,环境舒适", text(mine, R.id.sle_content));
		assertEquals(3f, ((RatingBar) mine.findViewById(R.id.sle_ratingBar)).getRating(), 0f);
	}

	@Test
	public void lostSessionSendsToLogin() {
		MainActivity main = login();
		((MyAppLication) main.getApplication()).setCookies("expired");
		tab(main, "服务");
		waitForToast("登录已失效，请重新登录");
		assertTrue(main.isFinishing());
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void tabsLeftWhileLoadingShowTheirDataAgain() {
		MainActivity main = login();
		// 服务 then 服务地图 at once: the services page gets its list while it is away
		tab(main, "服务");
		// The map tab replaces the services tab at once, so the services list arrives while its
		// page is not shown.
		ServiceMapFragment map = mapTab(main);
		// a fix, and 首页 is shown while the map looks up its city
		locate(main);
		tab(main, "首页");
		// The map must still draw all six markers although the home tab is shown by then.
		waitFor(() -> markers(map) == 6);
		tab(main, "服务");
		ListView list = (ListView) main.findViewById(R.id.serviseList);
		waitFor(() -> rows(list) == 6);
		// shown again, the map finds the providers of its city anew, and draws that reply's alone
		String[] gone = new String[1];
		PressureTest.changed("facilitator/cityFacilitators.htm", out -> {
			// Drops the first provider from each cityFacilitators reply and records its sid; a
			// one-element array is used because the lambda cannot assign a local variable.
			gone[0] = ((JsonObject) out).getAsJsonArray("facilitators").remove(0).getAsJsonObject().get("sid").getAsString();
			return out;
		}, () -> {
			ServiceMapFragment again = mapTab(main);
			waitFor(() -> markers(again) == 5);
			// The overlays are read by reflection from the map object, and none may carry the
			// dropped sid.
			for (Object marker : HealthTest.<List<?>> field(HealthTest.field(again, "mBaiduMap"), "overlays")) {
				assertNotEquals(gone[0], ((Marker) marker).getExtraInfo().getString("sid"));
			}
		});
		// shown again, a reply without the provider array leaves the services list empty
		PressureTest.changed("facilitator/list.htm", out -> new JsonObject(), () -> {
			tab(main, "服务");
			ListView again = (ListView) main.findViewById(R.id.serviseList);
			waitFor(() -> rows(again) == 0);
		});
		// and a failed request says so
		tab(main, "首页");
		PressureTest.dropped("facilitator/list.htm", () -> {
			tab(main, "服务");
			// A dropped request shows the app's error_dialog_message as a toast.
			waitForToast(main.getString(R.string.error_dialog_message));
		});
	}

	@Test
	public void theServicesTabLeftBeforeItsListComesClosesQuietly() {
		MainActivity main = login();
		PressureTest.leftBeforeTheReply(main, "facilitator/list.htm", () -> tab(main, "服务"));
	}

	@Test
	public void theMapTabLeftBeforeItsProvidersComeClosesQuietly() {
		MainActivity main = login();
		// Both the tab switch and the fix are needed before the map asks for its city's providers.
		PressureTest.leftBeforeTheReply(main, "facilitator/cityFacilitators.htm", () -> {
			mapTab(main);
			locate(main);
		});
	}

	/** A fix in 北京市. */
	private static void locate(MainActivity main) {
		Location me = new Location(LocationManager.GPS_PROVIDER);
		me.setLatitude(39.9402);
		me.setLongitude(116.4266);
		// simulateLocation hands the fix to the location listeners registered with the
		// LocationManager.
		shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(me);
	}

	/** Opens the providers map tab, whose phone's geocoder finds 北京市. */
	static ServiceMapFragment mapTab(MainActivity main) {
		((ViewGroup) main.findViewById(R.id.mainTabs)).getChildAt(2).performClick();
		main.getSupportFragmentManager().executePendingTransactions();
		ServiceMapFragment map = (ServiceMapFragment) main.getSupportFragmentManager().findFragmentById(R.id.id_content);
		Address city = new Address(Locale.CHINA);
		city.setLocality("北京市");
		// The geocoder inside the fragment's mSearch is reached by reflection and seeded with a
		// single address whose locality is set.
		shadowOf((Geocoder) HealthTest.field(HealthTest.field(map, "mSearch"), "geocoder"))
				.setFromLocation(Collections.singletonList(city));
		return map;
	}

	private static int markers(ServiceMapFragment map) {
		// One overlay is added per provider marker.
		return HealthTest.<List<?>> field(HealthTest.field(map, "mBaiduMap"), "overlays").size();
	}

	/** Login, the services tab, the provider at this list position. */
	private static ServiceProviderActivity openProvider(int position) {
		MainActivity main = login();
		tab(main, "服务");
		ListView list = (ListView) main.findViewById(R.id.serviseList);
		waitFor(() -> rows(list) == 6);
		// The position also serves as the item id.
		list.performItemClick(row(list, position), position, position);
		ServiceProviderActivity provider = next(main, ServiceProviderActivity.class);
		waitFor(() -> !text(provider.getWindow().getDecorView(), R.id.sp_name).isEmpty());
		return provider;
	}

	private static int rows(ListView list) {
		// Counts only the wrapped adapter, so header and footer rows are left out.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	private static View footer(ListView list) {
		// The footer is the last position of the outer adapter.
		return row(list, list.getAdapter().getCount() - 1);
	}

	private static void click(View v) {
		// performClick returns true only when a click listener is set, so a view that ignores taps
		// fails here.
		assertTrue(v.performClick());
	}
}
