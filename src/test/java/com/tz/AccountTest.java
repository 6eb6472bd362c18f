/*
 * Drives the account screens end to end under Robolectric against the stub server: the guide
 * pages, login, registration and password reset by SMS code, password change, the about, feedback
 * and update screens, and the main screen's side menu. Each test opens activities through the
 * AppTest helpers and types and clicks by view id. Server replies arrive asynchronously, so
 * outcomes are awaited as toasts, dialogs or started activities. Tests that change an account use
 * one made by freshAccount, which writes straight into the stub's accounts array, so the shared
 * USER account stays as it is. Shared stub data that a test changes, such as the client version,
 * is put back in a finally block.
 */
package com.tz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.evtadex.R;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;
import com.tz.activity.AboutActivity;
import com.tz.activity.ChangePasswordActivity;
import com.tz.activity.CheckNewActivity;
import com.tz.activity.FeedBackActivity;
import com.tz.activity.LoginActivity;
import com.tz.activity.MainActivity;
import com.tz.activity.RegisterActivity;
import com.tz.activity.ScrollLayoutActivity;
import com.tz.main.MyAppLication;

import stubserver.StubServer;

public class AccountTest extends AppTest {
	/**
	 * Counter behind the fresh phone numbers; the atomic increment gives each call its own value
	 * even when tests run on several threads.
	 */
	private static final AtomicInteger phones = new AtomicInteger(10000000);

	/**
	 * Appends the next counter value to the prefix, so the first call gives 13910000001: eleven
	 * digits, which passes the register screen's phone check.
	 */
	static String freshPhone() {
		return "139" + phones.incrementAndGet();
	}

	/** An account that only this test uses, put straight into the server's state. */
	static String freshAccount(String password) {
		// The keys set below are the ones the stub keeps for each account; adding the object to
		// the live array makes the account exist for the next request, with no registration call.
		String phone = freshPhone();
		JsonObject a = new JsonObject();
		a.addProperty("sid", StubServer.newSid());
		a.addProperty("loginId", phone);
		a.addProperty("password", password);
		a.addProperty("accountName", "");
		a.addProperty("accountIcon", "");
		a.addProperty("createdDate", StubServer.now());
		StubServer.array("accounts").add(a);
		return phone;
	}

	/** Delivers the gateway's last message to the phone as an incoming SMS (a UCS-2 SMS-DELIVER PDU). */
	static void receiveSms(String phone) {
		// StubServer.sms holds the last text sent to each number; UTF-16BE gives the two-byte code
		// units that the UCS-2 scheme written below declares.
		byte[] text = StubServer.sms.get(phone).getBytes(StandardCharsets.UTF_16BE);
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		pdu.write(0x00); // no SMSC
		pdu.write(0x04); // SMS-DELIVER
		String from = "10690000";
		// The address length counts digits, not bytes: eight here, which the loop packs into four
		// bytes.
		pdu.write(from.length());
		pdu.write(0x81);
		for (int i = 0; i < from.length(); i += 2) {
			// Each byte holds a pair of digits with the second digit in the high nibble, so the
			// pair 12 becomes 0x21. Pairs are read without an odd-digit filler, so the sender
			// needs an even number of digits.
			pdu.write((from.charAt(i + 1) - '0') << 4 | (from.charAt(i) - '0'));
		}
		pdu.write(0x00); // PID
		pdu.write(0x08); // UCS-2
		// Seven fixed bytes fill the time stamp field that comes before the user data; no test
		// checks their value.
		pdu.write(new byte[] { 0x62, 0x21, 0x21, 0x11, 0x00, 0x00, 0x00 }, 0, 7);
		// For UCS-2 this length is in bytes, and write(int) keeps only the low eight bits, so the
		// text must stay within 255 bytes.
		pdu.write(text.length);
		pdu.write(text, 0, text.length);
		Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
		// pdus carries one byte array per message part, here a single part; format names the 3GPP
		// layout built above.
		intent.putExtra("pdus", new Object[] { pdu.toByteArray() });
		intent.putExtra("format", "3gpp");
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		// The caller reads the code field straight after this returns, so the receiver must have
		// run by then; waiting on a condition that is already met gives the queued broadcast that
		// turn.
		waitFor(() -> true);
	}

	static void clickDialog(int which) {
		// Only the newest dialog is pressed, and which is one of AlertDialog's BUTTON_ constants.
		// The assert fails the test with a clear message when no dialog appeared, instead of a
		// NullPointerException.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(d);
		d.getButton(which).performClick();
		waitFor(() -> true);
	}

	@Test
	public void guidePagesThenLoginAndStraightToLoginNextTime() {
		ScrollLayoutActivity guide = open(ScrollLayoutActivity.class);
		// Each of the four guide pages must have its picture loaded.
		for (int id : new int[] { R.id.viewPage1, R.id.viewPage2, R.id.viewPage3, R.id.viewPage4 }) {
			assertNotNull(((ImageView) guide.findViewById(id)).getDrawable());
		}
		assertFalse(guide.isFinishing());
		// Tapping the last page leaves the guide for the login screen.
		click(guide, R.id.viewPage4);
		next(guide, LoginActivity.class);
		// The second open finishes at once and forwards to login, so the first visit's walk
		// through the guide is remembered across activity instances.
		ScrollLayoutActivity again = open(ScrollLayoutActivity.class);
		assertTrue(again.isFinishing());
		next(again, LoginActivity.class);
	}

	@Test
	public void logInOpensMainScreenAndSavesTheAccount() {
		MainActivity main = login();
		MyAppLication app = (MyAppLication) main.getApplication();
		// A successful login leaves the login id, the session cookies and the account's sid on the
		// application object, where other screens read them.
		assertEquals(USER, app.getLoginId());
		assertNotNull(app.getCookies());
		assertEquals("u1", app.getSid());
		// A new login screen fills in the name and password that the successful login saved.
		LoginActivity login = open(LoginActivity.class);
		assertEquals(USER, text(login.getWindow().getDecorView(), R.id.loginName));
		assertEquals(PASSWORD, text(login.getWindow().getDecorView(), R.id.loginPassword));
	}

	@Test
	public void logInChecksAndLinks() {
		// Seeds one saved account, under the keys LoginActivity reads, with a password the stub
		// will reject.
		RuntimeEnvironment.getApplication().getSharedPreferences("account", Context.MODE_PRIVATE).edit()
				.putInt("count", 1).putString("name1", USER).putString("pass1", "111111").commit();
		// With changePD set, the saved name is filled in but the password field is left empty.
		LoginActivity changed = Robolectric.buildActivity(LoginActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("changePD", true)).setup().get();
		assertEquals(USER, text(changed.getWindow().getDecorView(), R.id.loginName));
		assertEquals("", text(changed.getWindow().getDecorView(), R.id.loginPassword));
		// The empty password is caught on the device, which is why the toast is there without any
		// waiting.
		click(changed, R.id.login);
		assertEquals("请输入帐号和密码", ShadowToast.getTextOfLatestToast());
		LoginActivity login = open(LoginActivity.class);
		// Without the extra, the saved wrong password is filled in too, so pressing login reaches
		// the server and fails.
		assertEquals("111111", text(login.getWindow().getDecorView(), R.id.loginPassword));
		click(login, R.id.login);
		waitForToast(login.getString(R.string.login_name_or_password_wrong));
		// A failed login starts no activity.
		assertEquals(null, shadowOf(login).getNextStartedActivity());
		// Register and forget open the same screen, told apart by the flag extra.
		click(login, R.id.loginRegister);
		assertEquals("register", shadowOf(login).getNextStartedActivity().getStringExtra("flag"));
		click(login, R.id.loginForget);
		assertEquals("forget", shadowOf(login).getNextStartedActivity().getStringExtra("flag"));
	}

	@Test
	public void registerWithTheSmsCodeAndLandOnTheMainScreen() {
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class,
				new Intent().putExtra("flag", "register")).setup().get();
		// Five digits fail the local check at once; USER, which is already taken, is turned down
		// by the server, so that toast needs waiting for.
		type(reg, R.id.phoneNumber, "12345");
		click(reg, R.id.getVerificationCode);
		assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.phoneNumber, USER);
		click(reg, R.id.getVerificationCode);
		waitForToast("您的手机号已经注册");
		String phone = freshPhone();
		type(reg, R.id.phoneNumber, phone);
		click(reg, R.id.getVerificationCode);
		waitForToast("获取验证码成功,请等待验证短信");
		// The code sits at characters 6 to 11 of the stub's message. The wrong code typed next is
		// chosen to differ from it: 000001 when the real code is 000000, otherwise 000000.
		String code = StubServer.sms.get(phone).substring(6, 12);
		type(reg, R.id.VerificationCode, code.equals("000000") ? "000001" : "000000");
		click(reg, R.id.register);
		waitForToast("验证码输入错误,请重新输入");
		receiveSms(phone);
		// The SMS receiver fills in the code field.
		assertEquals(code, text(reg.getWindow().getDecorView(), R.id.VerificationCode));
		// leave, and register on a new visit with the code received before
		click(reg, R.id.back);
		// The register call below goes through even though it is made from a new screen instance:
		// the code from the earlier visit stays valid on the server after leaving.
		assertTrue(reg.isFinishing());
		RegisterActivity again = Robolectric.buildActivity(RegisterActivity.class,
				new Intent().putExtra("flag", "register")).setup().get();
		type(again, R.id.phoneNumber, phone);
		type(again, R.id.VerificationCode, code);
		click(again, R.id.register);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		// After the confirm dialog, the main screen opens logged in as the new number.
		waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
		MainActivity main = next(again, MainActivity.class);
		assertEquals(phone, ((MyAppLication) main.getApplication()).getLoginId());
	}

	@Test
	public void resetAForgottenPasswordThenLogInWith111111() {
		// A fresh account with a known password, so the reset leaves USER's password as it was.
		String phone = freshAccount("forgotten");
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class,
				new Intent().putExtra("flag", "forget")).setup().get();
		// A fresh number belongs to no account, so the forget flow refuses to send it a code.
		type(reg, R.id.phoneNumber, freshPhone());
		click(reg, R.id.getVerificationCode);
		waitForToast("您的手机号未注册过,请注册并登录");
		type(reg, R.id.phoneNumber, phone);
		click(reg, R.id.getVerificationCode);
		waitForToast("获取验证码成功,请等待验证短信");
		type(reg, R.id.VerificationCode, StubServer.sms.get(phone).substring(6, 12));
		click(reg, R.id.register);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		// A reset ends on the login screen with an empty password field.
		LoginActivity login = next(reg, LoginActivity.class);
		assertEquals("", text(login.getWindow().getDecorView(), R.id.loginPassword));
		// Logging in with 111111 shows that the reset set the password to that value.
		login(phone, "111111");
	}

	@Test
	public void changeThePasswordWithItsChecksThenLogInWithTheNewOne() {
		String phone = freshAccount("oldpass");
		MainActivity main = login(phone, "oldpass");
		click(main, R.id.menuChangePassword);
		ChangePasswordActivity cp = next(main, ChangePasswordActivity.class);
		// Each row is old, new and repeated password, then the name of the string resource whose
		// text the toast must show: new password too short, a field left empty, the two new
		// passwords differ.
		String[][] cases = { { "oldpass", "123", "123", "cp_word_long" }, { "", "newpass", "newpass", "cp_write_full" },
				{ "oldpass", "newpass", "newpas2", "cp_two_different" } };
		for (String[] c : cases) {
			type(cp, R.id.cp_old_password, c[0]);
			type(cp, R.id.cp_new_password, c[1]);
			type(cp, R.id.cp_again_new_password, c[2]);
			click(cp, R.id.yes);
			// The resource name is used as the assertion message, and getIdentifier turns it into
			// the id whose text is compared with the latest toast.
			assertEquals(c[3], cp.getString(cp.getResources().getIdentifier(c[3], "string", cp.getPackageName())),
					ShadowToast.getTextOfLatestToast());
		}
		// These values pass the local checks, so only the server can reject the wrong old
		// password. The new password mixes Chinese and Latin characters to test a non-ASCII
		// password all the way to a later login.
		type(cp, R.id.cp_old_password, "wrongpass");
		type(cp, R.id.cp_new_password, "新密码newpass");
		type(cp, R.id.cp_again_new_password, "新密码newpass");
		click(cp, R.id.yes);
		waitForToast(cp.getString(R.string.cp_old_password_wrong));
		// Only the old password is typed again; the two new-password fields keep what was typed
		// above.
		type(cp, R.id.cp_old_password, "oldpass");
		click(cp, R.id.yes);
		waitForToast(cp.getString(R.string.cp_change_success));
		// A successful change opens the login screen with the password field emptied.
		LoginActivity login = next(cp, LoginActivity.class);
		assertEquals("", text(login.getWindow().getDecorView(), R.id.loginPassword));
		login(phone, "新密码newpass");
	}

	@Test
	public void aboutShowsTheVersion() {
		MainActivity main = login();
		click(main, R.id.menuAbout);
		AboutActivity about = next(main, AboutActivity.class);
		assertEquals("版本号：1.1", text(about.getWindow().getDecorView(), R.id.about_version));
	}

	@Test
	public void sendFeedbackWithItsChecks() {
		MainActivity main = login();
		click(main, R.id.menuFeedBack);
		FeedBackActivity fb = next(main, FeedBackActivity.class);
		String text = "手表的心率页面很好用，希望增加睡眠监测";
		// Rows give name, email, message, phone and the expected error string. They cover, in
		// order: name, email and message missing, a message under 15 characters, a bad phone
		// number, then a malformed email with a valid phone.
		Object[][] cases = { { "", "a@b.cn", text, "", R.string.fb_your_name }, { "王", "", text, "", R.string.fb_your_email },
				{ "王", "a@b.cn", "", "", R.string.fb_your_advice }, { "王", "a@b.cn", "太短了", "", R.string.fb_your_more_than_15_words },
				{ "王", "a@b.cn", text, "123", R.string.fb_check_phone }, { "王", "a@b", text, "13912345678", R.string.fb_check_email } };
		for (Object[] c : cases) {
			type(fb, R.id.feedBackName, (String) c[0]);
			type(fb, R.id.feedBackEmail, (String) c[1]);
			type(fb, R.id.feedBackMessage, (String) c[2]);
			type(fb, R.id.feedBackTel, (String) c[3]);
			click(fb, R.id.feedBackSubmit);
			assertEquals(fb.getString((Integer) c[4]), ShadowToast.getTextOfLatestToast());
		}
		// After the loop the fields still hold the last row, which is wrong only in its email, so
		// correcting that one field makes a valid submission.
		int before = StubServer.array("feedbacks").size();
		type(fb, R.id.feedBackEmail, "wang@example.cn");
		click(fb, R.id.feedBackSubmit);
		waitForToast(fb.getString(R.string.fb_submit_succeed));
		assertEquals(before + 1, StubServer.array("feedbacks").size());
		// With the create request's reply dropped, the same submission must end in the general
		// error toast.
		PressureTest.dropped("feedBack/create.htm", () -> {
			click(fb, R.id.feedBackSubmit);
			waitForToast(fb.getString(R.string.error_dialog_message));
		});
	}

	@Test
	public void checkForUpdateNewestThenDownloadANewerOne() throws IOException {
		MainActivity main = login();
		click(main, R.id.menuCheckNew);
		CheckNewActivity check = next(main, CheckNewActivity.class);
		click(check, R.id.checkNew);
		// At the stub's seeded version the check reports that the newest version is installed, and
		// a dropped check shows the error toast.
		waitForToast(check.getString(R.string.sc_newest_versions));
		PressureTest.dropped("clientVersion/checkForUpdate.htm", () -> {
			click(check, R.id.checkNew);
			waitForToast(check.getString(R.string.error_dialog_message));
		});
		JsonObject version = StubServer.db.getAsJsonObject("clientVersion");
		// A versionCode above the installed one makes the next check offer an update; the finally
		// block puts back 2 for the tests that follow.
		version.addProperty("versionCode", 3);
		// a file host that sends no length, as with chunked replies
		HttpServer chunked = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		try {
			Intent install = update(check);
			// The length check shows the whole file arrived, and the path check shows where it was
			// saved.
			assertEquals(8936, new File(install.getData().getPath()).length());
			assertTrue(install.getData().getPath().startsWith(check.getExternalFilesDir(null).getPath()));
			// The chunked host serves the same bytes, so the second download must come out the
			// same length.
			byte[] apk = Files.readAllBytes(new File(install.getData().getPath()).toPath());
			chunked.createContext("/", ex -> {
				// A response length of 0 makes HttpServer send the body chunked with no
				// Content-Length, so the download has to read until the stream ends.
				ex.sendResponseHeaders(200, 0);
				ex.getResponseBody().write(apk);
				ex.close();
			});
			chunked.start();
			// Only for the duration of the block, the check's reply is rewritten to point
			// downloadUrl at the chunked host.
			PressureTest.changed("clientVersion/checkForUpdate.htm", out -> {
				((JsonObject) out).getAsJsonObject("clientVersion").addProperty("downloadUrl",
						"http://localhost:" + chunked.getAddress().getPort() + "/threeminutes.apk");
				return out;
			}, () -> {
				click(main, R.id.menuCheckNew);
				assertEquals(8936, new File(update(next(main, CheckNewActivity.class)).getData().getPath()).length());
			});
		} finally {
			// The host is stopped and the version put back even when an assertion above fails.
			chunked.stop(0);
			version.addProperty("versionCode", 2);
		}
	}

	/** Checks for an update, agrees to it, and gives the installer's intent that the download ends in. */
	private static Intent update(CheckNewActivity check) {
		click(check, R.id.checkNew);
		// 首页加载时的ProgressDialog之后,等更新提示框
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		waitFor(() -> shadowOf(check).peekNextStartedActivity() != null);
		// getNextStartedActivity consumes the intent that peekNextStartedActivity only looked at.
		Intent install = shadowOf(check).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		return install;
	}

	@Test
	public void mainScreenMenusAndLogOut() {
		MainActivity main = login();
		View leftMenu = main.findViewById(R.id.id_left_menu);
		// The left menu starts hidden and shows on the menu button, with all five entries visible.
		assertEquals(View.GONE, leftMenu.getVisibility());
		click(main, R.id.mainLeftMenu);
		assertEquals(View.VISIBLE, leftMenu.getVisibility());
		for (int id : new int[] { R.id.menuAbout, R.id.menuChangePassword, R.id.menuCheckNew, R.id.menuFeedBack, R.id.menuLogout }) {
			assertTrue(main.findViewById(id).isShown());
		}
		// 首页加载帐号信息后换成昵称
		waitFor(() -> "张明".equals(text(leftMenu, R.id.userName)));
		assertNotNull(main.findViewById(R.id.mainTabs));
		click(main, R.id.menuLogout);
		// Logging out finishes the main screen and opens login.
		assertTrue(main.isFinishing());
		next(main, LoginActivity.class);
	}
}
