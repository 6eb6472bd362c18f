/* Part of the backend stand-in: family members and friend requests (API.md §6, §5 friend report, §2 friend location). */
package stubserver;

import static stubserver.StubServer.*;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

class FamilyApi {
	static void register() {
		auth("friend/list.htm", (r, a) -> {
			JsonArray out = new JsonArray();
			for (JsonElement e : array("friends")) {
				JsonObject f = find("accounts", "sid", other(e.getAsJsonObject(), str(a, "sid")));
				if (f != null) {
					JsonObject o = new JsonObject();
					o.addProperty("friendSid", str(f, "sid"));
					o.addProperty("friendName", str(f, "accountName"));
					o.addProperty("friendIcon", str(f, "accountIcon"));
					out.add(o);
				}
			}
			return out;
		});
		// the member's summary: latest heart rate, today's steps, latest blood pressure
		auth("friend/load.htm", (r, a) -> {
			JsonObject f = friend(a, r.get("friendId"));
			if (f == null) {
				return "0";
			}
			JsonObject out = new JsonObject();
			out.addProperty("accountName", str(f, "accountName"));
			out.addProperty("accountIcon", str(f, "accountIcon"));
			JsonObject watch = HealthApi.owned(f, "watch");
			out.addProperty("watchFlag", watch != null);
			if (watch != null) {
				String imei = str(watch, "imei");
				out.addProperty("watchImei", imei);
				JsonArray rate = latest("heartRates", imei);
				out.add("xinlv", rate == null ? JsonNull.INSTANCE : rate.get(1));
				List<JsonArray> steps = HealthApi.rows("movements", imei, day(-1), day(0));
				JsonObject today = new JsonObject();
				if (!steps.isEmpty()) {
					today.add("step_number", steps.get(0).get(1));
				}
				out.add("todayMovement", today.size() == 0 ? JsonNull.INSTANCE : today);
			}
			JsonObject monitor = HealthApi.owned(f, "dbp");
			out.addProperty("bpFlag", monitor != null);
			if (monitor != null) {
				out.addProperty("bpImei", str(monitor, "imei"));
				// the app reads bp[0]; with no reading yet it shows 0/0
				JsonArray reading = latest("bloodPressures", str(monitor, "imei"));
				JsonObject bp = new JsonObject();
				bp.add("sys", reading == null ? json("0") : reading.get(2));
				bp.add("dia", reading == null ? json("0") : reading.get(3));
				JsonArray bps = new JsonArray();
				bps.add(bp);
				out.add("bp", bps);
			}
			out.addProperty("accountLoginId", str(f, "loginId"));
			return out.toString(); // keeps the null values the app reads
		});
		auth("friend/deleteFriend.htm", (r, a) -> {
			JsonObject f = find("accounts", "loginId", r.get("friendLoginId"));
			JsonObject link = f == null ? null : link(a, str(f, "sid"));
			if (link == null) {
				return "5";
			}
			array("friends").remove(link);
			return "1";
		});
		auth("kyn/viewFriendEntiretyReport.htm", (r, a) -> {
			if (friend(a, r.get("friendSid")) == null) {
				return "5";
			}
			JsonObject latest = null;
			for (JsonElement e : array("kynReports")) {
				JsonObject rep = e.getAsJsonObject();
				if (str(rep, "owner").equals(r.get("friendSid")) && (latest == null || str(rep, "createdDate").compareTo(str(latest, "createdDate")) >= 0)) {
					latest = rep;
				}
			}
			return latest == null ? "0" : ReportApi.report(latest);
		});
		auth("historyTrack/loadFriendFinal.htm", (r, a) -> {
			JsonObject f = friend(a, r.get("friendSid"));
			if (f == null) {
				return "5";
			}
			JsonObject watch = HealthApi.owned(f, "watch");
			if (watch == null) {
				return "2";
			}
			JsonObject last = LocationApi.newest(str(watch, "imei"));
			if (last == null) {
				return "0";
			}
			JsonObject out = new JsonObject();
			out.add("finalTrack", LocationApi.fix(last));
			out.add("facilitators", LocationApi.near(last));
			return out;
		});
		// the member's watch track of the days from startDate up to endDate, newest first
		auth("historyTrack/loadFriendHistory.htm", (r, a) -> {
			JsonObject f = friend(a, r.get("friendSid"));
			JsonObject watch = f == null ? null : HealthApi.owned(f, "watch");
			List<JsonObject> points = watch == null ? new ArrayList<JsonObject>() : LocationApi.track(str(watch, "imei"));
			JsonArray out = new JsonArray();
			for (int i = points.size() - 1; i >= 0; i--) {
				String day = LocationApi.time(points.get(i)).substring(0, 10);
				if (day.compareTo(r.get("startDate")) >= 0 && day.compareTo(r.get("endDate")) < 0) {
					out.add(LocationApi.fix(points.get(i)));
				}
			}
			return out;
		});
		// friend requests sent to the user: [{sid, accountName, loginId, accountIcon, createdDate}]
		auth("reviewMessage/list.htm", (r, a) -> {
			JsonArray out = new JsonArray();
			for (JsonElement e : array("friendRequests")) {
				JsonObject q = e.getAsJsonObject();
				JsonObject from = find("accounts", "sid", str(q, "from"));
				if (str(q, "to").equals(str(a, "sid")) && from != null) {
					JsonObject o = new JsonObject();
					o.addProperty("sid", str(q, "sid"));
					o.addProperty("accountName", str(from, "accountName"));
					o.addProperty("loginId", str(from, "loginId"));
					o.addProperty("accountIcon", str(from, "accountIcon"));
					o.addProperty("createdDate", str(q, "createdDate"));
					out.add(o);
				}
			}
			return out;
		});
		auth("reviewMessage/agree.htm", (r, a) -> {
			JsonObject q = takeRequest(a, r.get("sid"));
			if (q == null) {
				return "5";
			}
			if (link(a, str(q, "from")) == null) {
				JsonObject link = new JsonObject();
				link.addProperty("a", str(q, "from"));
				link.addProperty("b", str(a, "sid"));
				array("friends").add(link);
			}
			return "1";
		});
		auth("reviewMessage/refuse.htm", (r, a) -> takeRequest(a, r.get("sid")) == null ? "5" : "1");
	}

	/** The other side of a relation, or null when the account is on neither side. */
	static String other(JsonObject link, String sid) {
		return sid.equals(str(link, "a")) ? str(link, "b") : sid.equals(str(link, "b")) ? str(link, "a") : null;
	}

	/** The relation between the account and the given sid, or null. */
	static JsonObject link(JsonObject account, String friendSid) {
		for (JsonElement e : array("friends")) {
			if (friendSid.equals(other(e.getAsJsonObject(), str(account, "sid")))) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** The friend's account when they are the account's family member, else null. */
	static JsonObject friend(JsonObject account, String friendSid) {
		return link(account, friendSid) == null ? null : find("accounts", "sid", friendSid);
	}

	/** Whether the device is a family member's. */
	static boolean familyDevice(JsonObject account, String imei) {
		JsonObject d = find("devices", "imei", imei);
		return d != null && friend(account, str(d, "owner")) != null;
	}

	/** The newest reading row [time, ...] of the device in db[key], or null. */
	static JsonArray latest(String key, String imei) {
		List<JsonArray> rows = HealthApi.rows(key, imei, "", "9999");
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** Removes and returns a request sent to the account, or null. */
	private static JsonObject takeRequest(JsonObject account, String sid) {
		for (Iterator<JsonElement> it = array("friendRequests").iterator(); it.hasNext();) {
			JsonObject q = it.next().getAsJsonObject();
			if (str(q, "sid").equals(sid) && str(q, "to").equals(str(account, "sid"))) {
				it.remove();
				return q;
			}
		}
		return null;
	}
}
