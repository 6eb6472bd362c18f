/*
 * Exercises the friends circle tab, whose list holds a header row and the two newest posts as
 * maps. Tests open a post's action menu to comment, like and delete, check the effect in the
 * stub's dynamics records, and reload by pulling down. tapBoth taps the other post's row after the
 * chosen one, and the first row's buttons are used afterwards. PressureTest limits a dropped or
 * rewritten reply to one step.
 */
package com.tz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import org.junit.Test;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.evtadex.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tz.activity.MainActivity;
import com.tz.main.MyAppLication;

import stubserver.StubServer;

public class FriendsCircleTest extends CircleTestBase {
	@Test
	public void newestPostsToCommentLikeDeleteAndReload() {
		MainActivity main = login();
		// The avatar's address comes from the home tab's account load and is needed before the
		// header photo can change.
		waitFor(() -> ((MyAppLication) main.getApplication()).getUserIconUrl() != null);
		View root = tab(main, "朋友圈");
		ListView list = (ListView) root.findViewById(R.id.friendCircleListView);
		// The header row plus two posts.
		waitFor(() -> list.getCount() == 3);
		ImageView me = (ImageView) root.findViewById(R.id.userPhoto);
		// The header photo must be replaced from the default man icon by the downloaded avatar.
		waitFor(() -> shadowOf(me.getDrawable()).getCreatedFromResId() != R.drawable.user_photo_man);
		for (int i = 1; i <= 2; i++) {
			assertTrue(post(list, i) != null);
			if (!post(list, i).get("dImages").toString().isEmpty()) {
				ImageView photo = (ImageView) show(list, i).findViewById(R.id.photo1);
				waitFor(() -> photo.getDrawable() != null);
			}
		}

		String sid = (String) post(list, 1).get("dId");
		menu(list, 1).findViewById(R.id.dynamicComment).performClick();
		confirm("拍得真好");
		waitFor(() -> StubServer.find("dynamics", "sid", sid).getAsJsonArray("comments").toString().contains("拍得真好"));
		// The comment reaches the stub, but the list keeps its old copy until it is reloaded.
		assertFalse(post(list, 1).get("comments").toString().contains("拍得真好"));
		PressureTest.dropped("dynamic/leaveComment.htm", () -> {
			menu(list, 1).findViewById(R.id.dynamicComment).performClick();
			confirm("再来一张");
			waitForToast("评论失败，请稍后再试！");
		});
		show(list, 0);
		// Dragging down at the top reloads, and the new comment shows up in the post's map.
		drag(root, 100, 100, 100, 400);
		waitFor(() -> list.getCount() == 3 && post(list, 1).get("comments").toString().contains("拍得真好"));

		// isGood is a string flag, 0 before the like and 1 after, and the stub's goods list gains
		// USER.
		assertEquals("0", post(list, 1).get("isGood"));
		menu(list, 1).findViewById(R.id.dynamicPraise).performClick();
		waitFor(() -> "1".equals(post(list, 1).get("isGood")));
		assertTrue(likes(sid).contains(USER));

		// Picks whichever of the two posts the logged-in user wrote.
		int mine = USER.equals(post(list, 1).get("dCreateUser")) ? 1 : 2;
		String mySid = (String) post(list, mine).get("dId");
		tapBoth(list, mine).findViewById(R.id.dynamicDelete).performClick();
		confirm(null);
		// After the delete the list still holds three rows, with another post taking the deleted
		// one's place.
		waitFor(() -> StubServer.find("dynamics", "sid", mySid) == null && list.getCount() == 3
				&& !mySid.equals(post(list, 1).get("dId")) && !mySid.equals(post(list, 2).get("dId")));
	}

	@Test
	public void aPostThatLacksAKeyIsLeftOutAndTheHeaderOpensNothing() {
		MainActivity main = login();
		// The second post loses its mp3 key, so it is left out of the list.
		PressureTest.changed("dynamic/listNew.htm", out -> {
			((JsonArray) out).get(1).getAsJsonObject().remove("mp3");
			return out;
		}, () -> {
			ListView list = (ListView) tab(main, "朋友圈").findViewById(R.id.friendCircleListView);
			// Only the header and one post remain; tapping the header and the post must not open
			// anything or fail.
			waitFor(() -> list.getCount() == 2);
			tapRow(list, 0);
			tapRow(list, 1);
		});
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> post(ListView list, int position) {
		return (Map<String, Object>) list.getItemAtPosition(position);
	}

	/** Taps the row, then the other post's row, then the first row's ⋯ button, and returns the menu it opens. */
	static View menu(ListView list, int position) {
		tapBoth(list, position).findViewById(R.id.dynamicDeal).performClick();
		return popup();
	}

	/** Taps the post's row, then the other post's row, and returns the first row: its buttons act on its own post. */
	static View tapBoth(ListView list, int position) {
		View row = tapRow(list, position);
		// 3 - position maps row 1 to 2 and row 2 to 1.
		tapRow(list, 3 - position);
		return row;
	}

	static String likes(String sid) {
		JsonObject d = StubServer.find("dynamics", "sid", sid);
		// Gives an empty string when nobody has liked the post.
		return d.has("goods") ? d.getAsJsonArray("goods").toString() : "";
	}
}
