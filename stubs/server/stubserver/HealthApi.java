/* Part of the backend stand-in: the home overview, the step goal, binding devices and their readings (API.md §1, §3, §4). */
package stubserver;

import static stubserver.StubServer.*;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

/**
 * Readings live in seed/health.json per device IMEI, as rows starting with their time "yyyy-MM-dd HH:mm:ss":
 * heartRates [time, rate], heartRatePics [time, picUrl], movements [time, the day's steps],
 * bloodPressures [time, user 1|2, sys, dia]. A watch's position is its track (seed/location.json, LocationApi).
 * A device belongs to the account whose sid is its owner (seed/devices.json).
 * Week and month pages send beginDate and endDate as midnights: the days after beginDate up to endDate count.
 */
class HealthApi {
	/** Keeps null members: the app reads every key it expects, null included. */
	private static final Gson NULLS = new GsonBuilder().serializeNulls().create();

	static void register() {
		auth("account/loadInfo.htm", (r, a) -> {
			JsonObject out = new JsonObject();
			out.addProperty("accountIcon", str(a, "accountIcon"));
			out.addProperty("accountName", str(a, "accountName"));
			JsonObject watch = owned(a, "watch");
			out.addProperty("watchFlag", watch != null);
			if (watch != null) {
				String imei = str(watch, "imei");
				out.addProperty("watchImei", imei);
				JsonArray xinlv = new JsonArray();
				for (JsonArray row : rows("heartRates", imei, day(-1), day(0))) {
					JsonObject o = new JsonObject();
					o.add("rate", row.get(1));
					o.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(row.get(0).getAsString()).getTime());
					xinlv.add(o);
				}
				out.add("xinlv", xinlv);
				List<JsonArray> today = rows("movements", imei, day(-1), day(0));
				JsonObject todayMovement = new JsonObject();
				if (!today.isEmpty()) {
					todayMovement.add("step_number", today.get(0).get(1));
				}
				out.add("todayMovement", today.isEmpty() ? JsonNull.INSTANCE : todayMovement);
				out.add("movements", movements(imei, day(-7), day(0)));
				// the watch's newest fix from its track (LocationApi)
				JsonObject last = LocationApi.newest(imei), track = new JsonObject();
				if (last != null) {
					for (String k : new String[] { "latitude", "longitude", "address" }) {
						track.add(k, last.get(k));
					}
					track.addProperty("reportTime", LocationApi.time(last));
				}
				out.add("track", last == null ? JsonNull.INSTANCE : track);
			}
			JsonObject bp = owned(a, "dbp");
			out.addProperty("bpFlag", bp != null);
			if (bp != null) {
				JsonObject readings = bloodPressures(str(bp, "imei"), day(-1), day(0));
				out.addProperty("bpImei", str(bp, "imei"));
				for (String user : new String[] { "bp1", "bp2" }) {
					out.add(user, readings.getAsJsonArray(user).size() == 0 ? JsonNull.INSTANCE : readings.get(user));
				}
			}
			return NULLS.toJson(out);
		});
		auth("account/updateGoal.htm", (r, a) -> {
			if (!r.get("goal").matches("[1-9]\\d{0,5}")) {
				return "0";
			}
			a.addProperty("goal", Integer.parseInt(r.get("goal")));
			return "1";
		});
		// 1 bound, 4 no such device of that type, 2 bound already, 0 the account has one of that type
		auth("device/bind.htm", (r, a) -> {
			JsonObject device = find("devices", "imei", r.get("deviceImei"));
			if (device == null || !str(device, "type").equals(r.get("deviceType"))) {
				return "4";
			}
			if (!str(device, "owner").isEmpty()) {
				return "2";
			}
			if (owned(a, r.get("deviceType")) != null) {
				return "0";
			}
			device.addProperty("owner", str(a, "sid"));
			return "1";
		});
		auth("device/unBind.htm", (r, a) -> {
			JsonObject device = mine(a, r.get("deviceImei"));
			if (device == null || !str(device, "type").equals(r.get("deviceType"))) {
				return "0";
			}
			device.addProperty("owner", "");
			return "1";
		});
		auth("heartRate/viewHeartRateForDay.htm", (r, a) -> {
			if (readable(a, r.get("imei")) == null) {
				return "2";
			}
			String date = r.get("date").substring(0, 10);
			JsonArray rates = new JsonArray();
			for (JsonArray row : rows("heartRates", r.get("imei"), before(date), date)) {
				rates.add(rate(row.get(1).getAsInt(), row.get(0).getAsString()));
			}
			return wrap("rates", rates);
		});
		// one point a day, newest first: the day's average
		auth("heartRate/viewHeartRateForCal.htm", (r, a) -> {
			if (readable(a, r.get("imei")) == null) {
				return "2";
			}
			Map<String, int[]> days = new TreeMap<String, int[]>(Collections.reverseOrder());
			for (JsonArray row : rows("heartRates", r.get("imei"), r.get("beginDate").substring(0, 10), r.get("endDate").substring(0, 10))) {
				int[] sum = days.computeIfAbsent(row.get(0).getAsString().substring(0, 10), k -> new int[2]);
				sum[0] += row.get(1).getAsInt();
				sum[1]++;
			}
			JsonArray rates = new JsonArray();
			for (Map.Entry<String, int[]> e : days.entrySet()) {
				rates.add(rate(Math.round((float) e.getValue()[0] / e.getValue()[1]), e.getKey()));
			}
			return wrap("rates", rates);
		});
		auth("heartRate/loadHeartRatePics.htm", (r, a) -> {
			if (mine(a, r.get("imei")) == null) {
				return "2";
			}
			JsonArray rates = new JsonArray();
			for (JsonArray row : rows("heartRatePics", r.get("imei"), "", "9999")) {
				JsonObject o = new JsonObject();
				o.add("createdDate", row.get(0));
				o.add("picUrl", row.get(1));
				rates.add(o);
			}
			return rates.size() == 0 ? "1" : wrap("rates", rates);
		});
		auth("bloodPressure/viewBPForDay.htm", (r, a) -> {
			String date = r.get("date").substring(0, 10);
			return readable(a, r.get("imei")) == null ? "2" : bloodPressures(r.get("imei"), before(date), date);
		});
		auth("bloodPressure/viewBPForCal.htm", (r, a) -> readable(a, r.get("imei")) == null ? "2"
				: bloodPressures(r.get("imei"), r.get("beginDate").substring(0, 10), r.get("endDate").substring(0, 10)));
		auth("movement/viewMovementForDay.htm", (r, a) -> {
			if (readable(a, r.get("imei")) == null) {
				return "2";
			}
			String date = r.get("date").substring(0, 10);
			List<JsonArray> day = rows("movements", r.get("imei"), before(date), date);
			JsonObject steps = new JsonObject();
			if (!day.isEmpty()) {
				steps.add("step_number", day.get(0).get(1));
			}
			return NULLS.toJson(wrap("movements", day.isEmpty() ? JsonNull.INSTANCE : steps));
		});
		auth("movement/viewMovementForCal.htm", (r, a) -> readable(a, r.get("imei")) == null ? "2"
				: movements(r.get("imei"), r.get("beginDate").substring(0, 10), r.get("endDate").substring(0, 10)));
	}

	/** The account's device of that type, or null. */
	static JsonObject owned(JsonObject account, String type) {
		for (JsonElement e : array("devices")) {
			JsonObject d = e.getAsJsonObject();
			if (str(d, "owner").equals(str(account, "sid")) && str(d, "type").equals(type)) {
				return d;
			}
		}
		return null;
	}

	/** The device with that IMEI if the account owns it, else null. */
	static JsonObject mine(JsonObject account, String imei) {
		JsonObject d = find("devices", "imei", imei);
		return d != null && str(d, "owner").equals(str(account, "sid")) ? d : null;
	}

	/** The device with that IMEI if the account or a family member of it owns it (readings only), else null. */
	static JsonObject readable(JsonObject account, String imei) {
		JsonObject d = find("devices", "imei", imei);
		return mine(account, imei) != null || FamilyApi.familyDevice(account, imei) ? d : null;
	}

	/** The device's rows of db[key] on the days after `after` up to `last` (yyyy-MM-dd), newest first. */
	static List<JsonArray> rows(String key, String imei, String after, String last) {
		List<JsonArray> out = new ArrayList<JsonArray>();
		JsonObject all = db.getAsJsonObject(key);
		if (all.has(imei)) {
			for (JsonElement e : all.getAsJsonArray(imei)) {
				String day = e.getAsJsonArray().get(0).getAsString().substring(0, 10);
				if (day.compareTo(after) > 0 && day.compareTo(last) <= 0) {
					out.add(e.getAsJsonArray());
				}
			}
		}
		out.sort((x, y) -> y.get(0).getAsString().compareTo(x.get(0).getAsString()));
		return out;
	}

	static JsonArray movements(String imei, String after, String last) {
		JsonArray out = new JsonArray();
		for (JsonArray row : rows("movements", imei, after, last)) {
			JsonObject o = new JsonObject();
			o.add("stepNumber", row.get(1));
			o.add("createdDate", row.get(0));
			out.add(o);
		}
		return out;
	}

	/** {bp1: [...], bp2: [...]}: each user's readings {dia, sys, createdDate}, newest first. */
	static JsonObject bloodPressures(String imei, String after, String last) {
		JsonObject out = new JsonObject();
		out.add("bp1", new JsonArray());
		out.add("bp2", new JsonArray());
		for (JsonArray row : rows("bloodPressures", imei, after, last)) {
			JsonObject o = new JsonObject();
			o.add("dia", row.get(3));
			o.add("sys", row.get(2));
			o.add("createdDate", row.get(0));
			out.getAsJsonArray("bp" + row.get(1).getAsInt()).add(o);
		}
		return out;
	}

	private static JsonObject rate(int xinlv, String createdDate) {
		JsonObject o = new JsonObject();
		o.addProperty("xinlv", xinlv);
		o.addProperty("createdDate", createdDate);
		return o;
	}

	private static JsonObject wrap(String key, JsonElement value) {
		JsonObject o = new JsonObject();
		o.add(key, value);
		return o;
	}

	/** The day before a yyyy-MM-dd date. */
	private static String before(String date) throws Exception {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		return f.format(new java.util.Date(f.parse(date).getTime() - 12 * 3600 * 1000L));
	}
}
