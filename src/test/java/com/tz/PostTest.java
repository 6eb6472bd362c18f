/*
 * Drives the family circle's posting flows through the screens: a text post with photos chosen in
 * a picker over image files placed in external storage, a voice post recorded from a synthetic
 * microphone and played back, and the like and comment placeholders on a post's page. Each test
 * logs in, opens the circle list, acts on the screens and waits for the result toast before it
 * checks the list or the page. touch and sleep are the voice test's own helpers.
 */
package com.tz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import android.media.MediaPlayer;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.evtadex.R;
import com.tz.activity.AddMemorialDay;
import com.tz.activity.AddMemorialVoiceActivity;
import com.tz.activity.MainActivity;
import com.tz.activity.OneMemorialDay;
import com.tz.choisemorepicture.ImgFileListActivity;
import com.tz.deletelistview.MessageItem;

public class PostTest extends CircleTestBase {
	@Test
	public void postsTextWithFivePhotosFromThePictureList() throws Exception {
		// Six copies of one PNG, split between two folders (i = 0, 2, 4 go to DCIM/Camera; i = 1,
		// 3, 5 to Pictures), so the picker has six images to offer; REPLACE_EXISTING lets a rerun
		// overwrite them.
		File storage = Environment.getExternalStorageDirectory();
		for (int i = 0; i < 6; i++) {
			File dir = new File(storage, i % 2 == 0 ? "DCIM/Camera" : "Pictures");
			dir.mkdirs();
			Files.copy(new File("stubs/server/files/upload/dynamic/d10_1_L.png").toPath(), new File(dir, "p" + i + ".png").toPath(),
					StandardCopyOption.REPLACE_EXISTING);
		}
		MainActivity main = login();
		ListView list = familyCircle(main);
		list.findViewById(R.id.addMemorial).performClick();
		popup().findViewById(R.id.memorialPicture).performClick();
		AddMemorialDay add = next(main, AddMemorialDay.class);
		// Sending before any text is written is refused with a toast.
		click(add, R.id.other);
		assertEquals("请填写动态内容！", ShadowToast.getTextOfLatestToast());

		click(add, R.id.imageView6);
		ImgFileListActivity picker = next(add, ImgFileListActivity.class);
		GridView grid = (GridView) picker.findViewById(R.id.imgGrid);
		// The grid fills asynchronously; six cells means every seeded file is listed.
		waitFor(() -> grid.getCount() == 6);
		frame();
		// Six clicks against a limit of five: the sixth gives the refusal toast and the button's
		// count stays at 5/5.
		for (int i = 0; i < 6; i++) {
			grid.performItemClick(grid.getChildAt(i), i, i);
		}
		assertEquals("最多只能选择5张图片", ShadowToast.getTextOfLatestToast());
		assertEquals("确定(5/5)", text(picker.getWindow().getDecorView(), R.id.other));
		click(picker, R.id.other);
		// Confirming starts a new AddMemorialDay from the picker, which now shows a fifth
		// thumbnail slot.
		AddMemorialDay add2 = next(picker, AddMemorialDay.class);
		assertEquals(View.VISIBLE, add2.findViewById(R.id.imageView5).getVisibility());
		type(add2, R.id.message_memorial_day, "周末一起去钓鱼。");
		click(add2, R.id.other);
		waitForToast("动态发布成功");
		returnTo(main, add);
		// Waits until the new post is listed at position 2; dImages holds its image names,
		// comma-separated.
		waitFor(() -> list.getCount() > 3 && "周末一起去钓鱼。".equals(((MessageItem) list.getItemAtPosition(2)).dContent));
		assertEquals(5, ((MessageItem) list.getItemAtPosition(2)).dImages.split(",").length);
		ImageView photo = (ImageView) show(list, 2).findViewById(R.id.photo3);
		waitFor(() -> photo.getDrawable() != null);
	}

	@Test
	public void recordsPlaysAndPublishesAVoicePost() {
		// the microphone: a 440 Hz tone, 16 kHz mono, delivered in real time
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			// Kept across reads so the wave goes on without a jump between buffers.
			long sample;

			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				// At most 640 bytes, rounded down to even so that only whole 16-bit samples are
				// written: 640 bytes = 320 samples = 20 ms at 16 kHz, which matches the sleep
				// below and keeps delivery at real-time pace.
				int n = Math.min(size, 640) & ~1;
				for (int i = 0; i < n; i += 2, sample++) {
					// Amplitude 8000 of 32767; the low byte is written first, then the high byte
					// (little-endian).
					short v = (short) (Math.sin(2 * Math.PI * 440 * sample / 16000) * 8000);
					data[offset + i] = (byte) v;
					data[offset + i + 1] = (byte) (v >> 8);
				}
				sleep(20);
				return n;
			}
		});
		// A one-element array, so the create listener's lambda can hand back the player it is
		// given.
		MediaPlayer[] player = new MediaPlayer[1];
		// Every media source reports a 2000 ms length and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		ShadowMediaPlayer.setCreateListener((p, shadow) -> player[0] = p);
		MainActivity main = login();
		ListView list = familyCircle(main);
		list.findViewById(R.id.addMemorial).performClick();
		popup().findViewById(R.id.memorialVoice).performClick();
		AddMemorialVoiceActivity voice = next(main, AddMemorialVoiceActivity.class);
		View button = voice.findViewById(R.id.holdOnVoiceButton);
		touch(button, MotionEvent.ACTION_DOWN);
		touch(button, MotionEvent.ACTION_UP);
		// A press released at once is too short and is refused with a toast.
		assertEquals("录音过短,请重新录音", ShadowToast.getTextOfLatestToast());

		touch(button, MotionEvent.ACTION_DOWN);
		sleep(300);
		// 300 ms of real recording, then 2 s of main-looper time; the shown length is 2s.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		touch(button, MotionEvent.ACTION_UP);
		assertEquals("2s", text(voice.getWindow().getDecorView(), R.id.voiceTime));
		File download = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS);
		// The encoded mp3 must exist and the raw capture must be gone.
		assertTrue(new File(download, "recorder.mp3").length() > 0);
		assertFalse(new File(download, "recorder.raw").exists());
		click(voice, R.id.voiceTimePic);
		assertTrue(player[0].isPlaying());

		click(voice, R.id.releaseVoice);
		waitForToast("动态发布成功");
		returnTo(main, voice);
		// isVoice is "1" for a voice post; its content is "2", the same number as the shown
		// length.
		waitFor(() -> list.getCount() > 3 && "1".equals(((MessageItem) list.getItemAtPosition(2)).isVoice));
		MessageItem item = (MessageItem) list.getItemAtPosition(2);
		assertEquals("张明", item.userName);
		assertEquals("2", item.dContent);
	}

	@Test
	public void aPostWithoutLikesOrCommentsShowsTheirPlaceholders() {
		MainActivity main = login();
		ListView list = familyCircle(main);
		tapRow(list, row(list, "今天走了一万二千步。"));
		OneMemorialDay post = next(main, OneMemorialDay.class);
		View page = post.getWindow().getDecorView();
		waitFor(() -> "暂无人点赞".equals(text(page, R.id.omd_goodUser)));
		// Praise toggles: the first tap adds the user's name, the second brings the placeholder
		// back.
		click(post, R.id.omd_praise);
		waitFor(() -> "张明".equals(text(page, R.id.omd_goodUser)));
		click(post, R.id.omd_praise);
		waitFor(() -> "暂无人点赞".equals(text(page, R.id.omd_goodUser)));

		ListView comments = (ListView) post.findViewById(R.id.comment_list_view);
		click(post, R.id.omd_comment);
		confirm("继续保持");
		waitFor(() -> comments.getCount() == 1);
		frame();
		// Deleting the only comment hides the list and shows the empty-comments view.
		FamilyCircleTest.deleteComment(comments, 0);
		waitFor(() -> post.findViewById(R.id.omd_no_comment).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, comments.getVisibility());
	}

	/**
	 * Sends the event at (10, 10) inside the view and then runs the main looper, so work posted by
	 * the touch is done before the next step.
	 */
	static void touch(View v, int action) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10, 10, 0));
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Wraps InterruptedException as unchecked, so that the read override, which cannot throw
	 * checked exceptions, and the test can both call it.
	 */
	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}
}
