/*
 * Checks the right menu of an account with two members and two incoming requests. It covers member
 * names and photos, opening a member, and answering both requests on the review screen. request
 * writes a friendRequests record straight into the stub server. After one request is agreed and
 * the other refused, the agreed sender is a third member and no request to the account remains.
 */
package com.tz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

import android.widget.ImageView;
import android.widget.ListView;

import com.evtadex.R;
import com.google.gson.JsonObject;
import com.tz.activity.FriendsMessageActivity;
import com.tz.activity.MainActivity;
import com.tz.activity.ReviewFriendListActivity;

import stubserver.StubServer;

public class FamilyMenuTest extends FamilyTest {

	/**
	 * Each request gets a new sid and the current time. Both ends are account sids found from the
	 * login phones.
	 */
	static void request(String fromPhone, String toPhone) {
		JsonObject q = new JsonObject();
		q.addProperty("sid", StubServer.newSid());
		q.addProperty("from", sid(fromPhone));
		q.addProperty("to", sid(toPhone));
		q.addProperty("createdDate", StubServer.now());
		StubServer.array("friendRequests").add(q);
	}

	@Test
	public void menuListsMembersOpensOneAndReviewsRequests() {
		String me = account("赵六");
		relate(sid(me), "u2");
		// An account with an empty name is linked with this account as the second side, so the
		// menu must list links from either side and show its name as the fallback text.
		relate(sid(account("")), sid(me));
		String agreed = account("王五");
		request(agreed, me);
		request(account("孙七"), me);
		MainActivity main = login(me, PASSWORD);
		// Two members plus the last row make three rows, and the last one, at position 2, opens
		// the review screen.
		ListView list = openMenu(main, 2);
		assertEquals("张建国", rowName(list, 0));
		assertEquals("未知", rowName(list, 1));
		// a member's photo comes from the file host; without one the row keeps the default
		ImageView photo = (ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.friendsPhoto);
		// The photo loads asynchronously, so this waits until the drawable is no longer the
		// default resource.
		waitFor(() -> shadowOf(photo.getDrawable()).getCreatedFromResId() != R.drawable.user_photo_man);
		ImageView none = (ImageView) list.getAdapter().getView(1, null, list).findViewById(R.id.friendsPhoto);
		assertEquals(R.drawable.user_photo_man, shadowOf(none.getDrawable()).getCreatedFromResId());

		FriendsMessageActivity member = tapRow(main, list, 0, FriendsMessageActivity.class);
		assertEquals("u2", member.getIntent().getStringExtra("friendSid"));
		click(member, R.id.back);
		HealthTest.returnTo(main, member);

		// Position 2 follows the two members and is the requests row.
		ReviewFriendListActivity review = tapRow(main, list, 2, ReviewFriendListActivity.class);
		ListView requests = (ListView) review.findViewById(R.id.reviewFriendList);
		// Requests are listed with the agreed sender first. Each answer removes its row, so the
		// count falls from 2 to 1 to 0.
		waitFor(() -> requests.getAdapter().getCount() == 2);
		assertEquals("王五", text(requests.getAdapter().getView(0, null, requests), R.id.reviewName));
		requests.getAdapter().getView(0, null, requests).findViewById(R.id.reviewAgree).performClick();
		waitForToast("已同意亲友请求");
		waitFor(() -> requests.getAdapter().getCount() == 1);
		assertEquals("孙七", text(requests.getAdapter().getView(0, null, requests), R.id.reviewName));
		requests.getAdapter().getView(0, null, requests).findViewById(R.id.reviewRefuse).performClick();
		waitForToast("已拒绝亲友请求");
		waitFor(() -> requests.getAdapter().getCount() == 0);
		click(review, R.id.back);
		HealthTest.returnTo(main, review);
		// The agreed sender is now a third member and is appended after the existing two.
		menuRows(main, 3);
		assertEquals("王五", rowName(list, 2));
		// find returns null, so every request addressed to this account was removed, not only
		// hidden.
		assertTrue(StubServer.find("friendRequests", "to", sid(me)) == null);
	}
}
