/*
 * Exercises the family circle tab: its paged list of posts, voice posts, a post's detail page with
 * photos, likes and comments, swipe-to-delete, and an expired session. Tests log in through the
 * test base, reach the list with familyCircle, and find rows by position or by their text with
 * row(). PressureTest wraps a step so that one stub endpoint drops or rewrites its reply while the
 * step runs. aVoicePostTappedTwiceQuicklyStaysStopped removes the readBy it may leave on the stub
 * post.
 */
package com.tz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.evtadex.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.tz.activity.ImagePagerActivity;
import com.tz.activity.LoginActivity;
import com.tz.activity.MainActivity;
import com.tz.activity.OneMemorialDay;
import com.tz.deletelistview.MessageItem;
import com.tz.main.MyAppLication;

import stubserver.StubServer;

public class FamilyCircleTest extends CircleTestBase {
	@Test
	public void listsMyFamilysPostsNewestFirstAndPages() {
		MainActivity main = login();
		ListView list = familyCircle(main);
		// Two leading rows and one trailing row surround a first page of ten posts; the loop below
		// checks only the posts.
		assertEquals(2 + 10 + 1, list.getCount());
		// 9 sorts after any date string starting with a digit, so the first post passes. Each
		// later createdDate must be no newer than the one before it, the newest first.
		String last = "9";
		for (int i = 2; i < list.getCount() - 1; i++) {
			MessageItem item = (MessageItem) list.getItemAtPosition(i);
			assertTrue(item.createdDate.compareTo(last) <= 0);
			assertTrue(item.userName, item.userName.equals("张明") || item.userName.equals("张建国"));
			last = item.createdDate;
		}
		show(list, list.getCount() - 1);
		// Dragging upward from the last row asks for the next page.
		drag(list, 100, 300, 100, 100);
		waitFor(() -> list.getCount() > 13);
		// Position 12, where the trailing row used to be, is now the second page's first post, and
		// it must be no newer than the first page's last.
		assertTrue(((MessageItem) list.getItemAtPosition(12)).createdDate.compareTo(last) <= 0);
		show(list, list.getCount() - 1);
		drag(list, 100, 300, 100, 100);
		// A further page request finds nothing and says so in a toast.
		waitForToast("没有更多动态了");
		show(list, 0);
		// Dragging down at the top reloads only the first page, back to 13 rows, and the header
		// hint hides once the reload is done.
		drag(list, 100, 20, 100, 300);
		waitFor(() -> list.getCount() == 13 && main.findViewById(R.id.xlistview_header_hint).getVisibility() == View.GONE);
	}

	@Test
	public void aPostThatLacksAKeyEndsThePageBeforeIt() {
		MainActivity main = login();
		// The third post of the first page loses its mp3 key while the list loads.
		PressureTest.changed("dynamic/list.htm", out -> {
			((JsonArray) out).get(2).getAsJsonObject().remove("mp3");
			return out;
		}, () -> {
			ListView list = (ListView) tab(main, "亲友圈").findViewById(R.id.rc_list_view);
			// Only the two posts before the broken one are shown, between the usual leading and
			// trailing rows.
			waitFor(() -> list.getCount() == 2 + 2 + 1);
		});
	}

	@Test
	public void playsAVoicePostAndMarksItRead() {
		MediaPlayer[] player = new MediaPlayer[1];
		// Every clip reports a length of 3000 ms, which the row shows as 3 seconds, and the
		// listener keeps the player the app creates.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		ShadowMediaPlayer.setCreateListener((p, shadow) -> player[0] = p);
		MainActivity main = login();
		ListView list = familyCircle(main);
		int position = 2;
		// Looks for the first voice post written by the family member rather than by the logged-in
		// user.
		while (!"1".equals(((MessageItem) list.getItemAtPosition(position)).isVoice)
				|| !"张建国".equals(((MessageItem) list.getItemAtPosition(position)).userName)) {
			position++;
		}
		View row = show(list, position);
		assertEquals("3", text(row, R.id.voice_time));
		// The voice_play mark is showing before the tap and must be gone once the clip has played.
		assertEquals(View.VISIBLE, row.findViewById(R.id.voice_play).getVisibility());
		ImageView icon = (ImageView) row.findViewById(R.id.playVoice);
		tapRow(list, position);
		waitFor(() -> player[0] != null && player[0].isPlaying());
		// The clip is downloaded into the cache as recorder.mp3, at the size of the stub's file.
		assertEquals(new File("stubs/server/files/upload/voice/d12.mp3").length(), new File(main.getCacheDir(), "recorder.mp3").length());
		Drawable frame = icon.getDrawable();
		// Advancing the main looper by 300 ms must move the play icon's animation to another
		// frame.
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		assertNotSame(frame, icon.getDrawable());
		waitFor(() -> row.findViewById(R.id.voice_play).getVisibility() == View.GONE);
	}

	@Test
	public void aVoicePostTappedTwiceQuicklyStaysStopped() {
		MediaPlayer[] player = new MediaPlayer[1];
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		ShadowMediaPlayer.setCreateListener((p, shadow) -> player[0] = p);
		MainActivity main = login();
		ListView list = familyCircle(main);
		int position = 2;
		while (!"1".equals(((MessageItem) list.getItemAtPosition(position)).isVoice)) {
			position++;
		}
		View row = show(list, position);
		// the second tap stops the clip before its download has come in
		list.performItemClick(row, position, position);
		list.performItemClick(row, position, position);
		// One real second gives a late download time to start the clip, if the second tap failed
		// to stop it.
		long end = System.currentTimeMillis() + 1000;
		try {
			waitFor(() -> System.currentTimeMillis() > end);
			assertFalse(player[0].isPlaying());
		} finally {
			// The first tap may mark the post read on the stub; removing readBy keeps it unread
			// for other tests.
			StubServer.find("dynamics", "mp3", ((MessageItem) list.getItemAtPosition(position)).mp3).remove("readBy");
		}
	}

	@Test
	public void opensAPhotoPostToLikeCommentAndDeleteIt() {
		MainActivity main = login();
		ListView list = familyCircle(main);
		tapRow(list, row(list, "院子里的花开了。"));
		OneMemorialDay post = next(main, OneMemorialDay.class);
		View page = post.getWindow().getDecorView();
		// The detail page fills in asynchronously; a post with two photos shows the second image
		// view and hides the third, and the like line lists the one user who liked it.
		waitFor(() -> "院子里的花开了。".equals(text(page, R.id.omd_content)));
		assertEquals(View.VISIBLE, post.findViewById(R.id.imageView2).getVisibility());
		assertEquals(View.GONE, post.findViewById(R.id.imageView3).getVisibility());
		assertEquals("张建国", text(page, R.id.omd_goodUser));

		click(post, R.id.imageView1);
		ImagePagerActivity pager = next(post, ImagePagerActivity.class);
		ViewPager photos = (ViewPager) pager.findViewById(R.id.pager);
		assertEquals(2, photos.getAdapter().getCount());
		waitFor(() -> ((ImageView) photos.getChildAt(0)).getDrawable() != null);
		// Dragging left from x 300 to x 20 turns to the second of the two photos.
		drag(photos, 300, 200, 20, 200);
		assertEquals("2/2", text(pager.getWindow().getDecorView(), R.id.indicator));

		// Liking adds the logged-in user to the like line, and a second tap takes the user out
		// again.
		click(post, R.id.omd_praise);
		waitFor(() -> "张建国,张明".equals(text(page, R.id.omd_goodUser)));
		click(post, R.id.omd_praise);
		waitFor(() -> "张建国".equals(text(page, R.id.omd_goodUser)));

		ListView comments = (ListView) post.findViewById(R.id.comment_list_view);
		assertEquals(1, comments.getCount());
		click(post, R.id.omd_comment);
		// confirm enters the text into the comment dialog and accepts it.
		confirm("加油!");
		waitFor(() -> comments.getCount() == 2);
		PressureTest.dropped("dynamic/leaveComment.htm", () -> {
			click(post, R.id.omd_comment);
			confirm("再加油!");
			waitForToast("评论失败，请稍后再试！");
		});
		frame();
		// The first comment belongs to someone else and is refused with a toast; the second, added
		// above, is the user's own and is removed.
		deleteComment(comments, 0);
		assertEquals("您无法删除别人的评论！", ShadowToast.getTextOfLatestToast());
		deleteComment(comments, 1);
		waitFor(() -> comments.getCount() == 1);

		// Deleting the post finishes the detail page, and back on the main screen the list reloads
		// without it.
		click(post, R.id.other);
		confirm(null);
		waitFor(post::isFinishing);
		returnTo(main, post);
		waitFor(() -> list.getCount() > 3 && row(list, "院子里的花开了。") < 0);
	}

	@Test
	public void slidesMyPostAwayButNotAFamilyMembers() {
		MainActivity main = login();
		ListView list = familyCircle(main);
		// A family member's post can be swiped open, but its delete button only gives the refusal
		// toast.
		View row = show(list, row(list, "老同学聚会,很开心。"));
		swipeLeft(list, row);
		row.findViewById(R.id.holder).performClick();
		assertEquals("您不能删除亲友的动态!", ShadowToast.getTextOfLatestToast());

		row = show(list, row(list, "给爸爸买了新的血压计。"));
		swipeLeft(list, row);
		// The user's own post slides left, showing its delete button.
		assertTrue(row.getScrollX() > 0);
		row.findViewById(R.id.holder).performClick();
		// The row leaves the list right away; the stub record goes later, which is awaited below.
		assertEquals(-1, row(list, "给爸爸买了新的血压计。"));
		assertTrue(row(list, "老同学聚会,很开心。") > 0);
		waitFor(() -> StubServer.find("dynamics", "sid", "d7") == null);
		// the next pages start one post earlier: every other post of the family, once
		int posts = 0;
		for (JsonElement d : StubServer.array("dynamics")) {
			posts += d.getAsJsonObject().get("createdBy").getAsString().matches("1380000000[12]") ? 1 : 0;
		}
		// Pages until the no-more toast, waiting after each drag for either more rows or that
		// toast.
		while (!"没有更多动态了".equals(ShadowToast.getTextOfLatestToast())) {
			int shown = list.getCount();
			show(list, shown - 1);
			drag(list, 100, 300, 100, 100);
			waitFor(() -> list.getCount() > shown || "没有更多动态了".equals(ShadowToast.getTextOfLatestToast()));
		}
		// Each remaining post appears once, between the two leading rows and the trailing one.
		assertEquals(2 + posts + 1, list.getCount());
	}

	@Test
	public void anExpiredSessionLeadsBackToLogin() {
		MainActivity main = login();
		ListView list = familyCircle(main);
		((MyAppLication) main.getApplication()).setCookies("expired");
		// After the cookie is replaced, the pull-down reload comes back as a lost session, which
		// shows the toast, opens login and finishes the main screen.
		drag(list, 100, 20, 100, 300);
		waitForToast(main.getString(R.string.login_lose_efficacy));
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());
	}

	/** Swipes a comment row open and taps its delete button. */
	static void deleteComment(ListView comments, int position) {
		View row = show(comments, position);
		// The swiped row's second child holds the delete button as its first child.
		swipeLeft(comments, row);
		((ViewGroup) ((ViewGroup) row).getChildAt(1)).getChildAt(0).performClick();
		// Runs the work the click posted to the main looper before the caller checks the result.
		ShadowLooper.idleMainLooper();
	}
}
