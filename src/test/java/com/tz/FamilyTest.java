package com.tz;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.evtadex.R;
import com.google.gson.JsonObject;
import com.tz.activity.FriendsMessageActivity;
import com.tz.activity.MainActivity;

import stubserver.StubServer;

/** Steps the family tests share: fresh accounts and relations, and the right menu. */
public abstract class FamilyTest extends AppTest {

	/** A fresh account with the given name; returns its login phone. */
	static String account(String name) {
		String phone = AccountTest.freshAccount(PASSWORD);
		// Sets the name directly in the server's account record, before any login reads it.
		StubServer.find("accounts", "loginId", phone).addProperty("accountName", name);
		return phone;
	}

	static String sid(String phone) {
		return StubServer.str(StubServer.find("accounts", "loginId", phone), "sid");
	}

	/** Makes two accounts (by sid) family members. */
	static void relate(String a, String b) {
		JsonObject link = new JsonObject();
		link.addProperty("a", a);
		link.addProperty("b", b);
		StubServer.array("friends").add(link);
	}

	/** Opens the right menu and waits until it lists the given number of members (plus its last row). */
	static ListView openMenu(MainActivity main, int members) {
		click(main, R.id.mainRightMenu);
		return menuRows(main, members);
	}

	static ListView menuRows(MainActivity main, int members) {
		ListView list = (ListView) main.findViewById(R.id.friendsList);
		assertTrue(list.isShown());
		// The menu always holds one row after the members.
		waitFor(() -> list.getAdapter().getCount() == members + 1);
		return list;
	}

	/** The text of a member row of the menu. */
	static String rowName(ListView list, int position) {
		return text(list.getAdapter().getView(position, null, list), R.id.friendsName);
	}

	/** Taps a row of the menu and starts the screen it opened. */
	static <T extends Activity> T tapRow(MainActivity main, ListView list, int position, Class<T> type) {
		// A freshly built row view is passed, not the one on screen, and the position doubles as
		// the id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		return next(main, type);
	}

	/** The member's summary of the seeded user's family member (u2), from the right menu. */
	static FriendsMessageActivity summary(MainActivity main) {
		ListView list = openMenu(main, 1);
		FriendsMessageActivity m = tapRow(main, list, 0, FriendsMessageActivity.class);
		// Waits for any name, because the member's details arrive after the screen starts.
		waitFor(() -> !text(m.getWindow().getDecorView(), R.id.friendName).isEmpty());
		return m;
	}
}
