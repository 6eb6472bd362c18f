/*
 * Checks the points mall tab: the user's points and avatar, the paged goods list with pull down
 * and pull up, a product's page, the exchange toast and the rules page, plus leaving the tab
 * before the points reply comes. Stub goods data is changed only inside try/finally, so later
 * tests see the seeded values.
 */
package com.tz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evtadex.R;
import com.google.gson.JsonObject;
import com.tz.activity.GoodsDatailsActivity;
import com.tz.activity.MainActivity;
import com.tz.activity.MallRuleActivity;
import com.tz.image.load.LoaderImageView;
import com.tz.main.MyAppLication;
import com.tz.pulltorefresh.PullToRefreshLayout;

import stubserver.StubServer;

public class MallTest extends TabTest {

	@Test
	public void theMallLeftBeforeItsPointsComeClosesQuietly() {
		MainActivity main = login();
		// Opening the tab and leaving the main screen before the points reply must end without an
		// error.
		PressureTest.leftBeforeTheReply(main, "integral/detail.htm", () -> tab(main, "积分商城"));
	}

	@Test
	public void pointsGoodsRefreshLoadMoreProductAndRules() {
		MainActivity main = login();
		// the home tab stores the avatar's address from account/loadInfo
		((MyAppLication) main.getApplication()).setUserIconUrl(LoaderImageView.getheadPhotoUrl("/data/html/upload/icon/u1.png"));
		tab(main, "积分商城");
		// The tab shows the stub's 110 points and the login id.
		waitFor(() -> "110".equals(text(main.getWindow().getDecorView(), R.id.mall_integral)));
		assertEquals(USER, text(main.getWindow().getDecorView(), R.id.user_id));
		ImageView photo = (ImageView) main.findViewById(R.id.userPhoto);
		waitFor(() -> photo.getDrawable() != null);

		// all nine goods of the first page, with pictures
		ListView list = (ListView) main.findViewById(R.id.mall_list);
		waitFor(() -> list.getCount() == 9);
		assertEquals("电子血压计", text(row(list, 0), R.id.iml_title));
		// The fourth item already shows the exchanged-out label.
		assertEquals("以兑完", text(row(list, 3), R.id.iml_exchange));
		assertEquals("艾灸盒", text(row(list, 8), R.id.iml_title));
		waitFor(() -> ((ImageView) list.getChildAt(0).findViewById(R.id.iml_image)).getDrawable() != null);

		// pull down reloads the first page and closes its spinner
		PullToRefreshLayout layout = (PullToRefreshLayout) main.findViewById(R.id.mall_refresh_layout);
		JsonObject g1 = StubServer.find("goods", "sid", "g1");
		// Setting g1's stock to 0 makes the first row show the exchanged-out label once the pull
		// down has reloaded it; the finally block puts back 20.
		g1.addProperty("number", "0");
		try {
			pull(layout, true);
			waitFor(() -> "以兑完".equals(text(row(list, 0), R.id.iml_exchange)));
		} finally {
			g1.addProperty("number", "20");
		}
		// The first child is the refresh header, hidden once the reload is done.
		assertEquals(View.GONE, layout.getChildAt(0).getVisibility());

		// pull up at the end loads the next page: the other three goods
		scrollToEnd(list);
		pull(layout, false);
		// The next page replaces the list, so the count is the three remaining goods, not twelve.
		waitFor(() -> list.getCount() == 3);
		assertEquals("计步器", text(row(list, 0), R.id.iml_title));
		assertEquals("老花镜", text(row(list, 2), R.id.iml_title));

		// a product: its description, the exchange toast
		list.performItemClick(row(list, 0), 0, 0);
		GoodsDatailsActivity goods = next(main, GoodsDatailsActivity.class);
		// The product page's web view loads a description that names the product.
		waitFor(() -> webData(goods.findViewById(R.id.webview)).contains("计步器"));
		click(goods, R.id.goods_exchange);
		// The exchange toast uses its own view, so its text is read from that TextView instead of
		// getTextOfLatestToast.
		assertEquals("积分兑换即将开放，敬请期待", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());

		// the points rules
		click(main, R.id.mall_rule);
		MallRuleActivity rules = next(main, MallRuleActivity.class);
		assertEquals("积分规则", text(rules.findViewById(R.id.titleHead), R.id.title));
		// The rules page shows its title in the header, and the rules text mentions 10 points.
		assertTrue(rules.getString(R.string.mall_rule_text).contains("10积分"));
	}
}
