/*
 * Part of the backend stand-in: the watch's track, locate requests, fences, SOS numbers and the
 * providers of a city (API.md §2, §8). It also stands for the watches themselves: report() is a
 * watch sending a fix; a watch that is not online does not answer a locate request.
 */
package stubserver;

import static stubserver.StubServer.*;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

public class LocationApi {
	/** Providers within this many degrees of the watch show on its map. */
	private static final double NEAR = 0.05;
	private static final long STARTED = System.currentTimeMillis();

	static void register() {
		auth("historyTrack/loadFinal.htm", (r, a) -> {
			String imei = r.get("imei");
			if (!bound(a, imei)) {
				return "2";
			}
			JsonObject last = newest(imei);
			JsonArray near = new JsonArray();
			for (JsonObject p : providers()) {
				if (last != null && Math.abs(num(p, "latitude") - num(last, "latitude")) <= NEAR
						&& Math.abs(num(p, "longitude") - num(last, "longitude")) <= NEAR) {
					near.add(p);
				}
			}
			JsonObject out = new JsonObject();
			out.add("finalTrack", last == null ? JsonNull.INSTANCE : fix(last));
			out.add("facilitators", near);
			JsonArray fences = new JsonArray();
			fences.add(fence(imei));
			out.add("fences", fences);
			return out;
		});
		// first call: the watch's newest fix if the watch answers, else 0; polls: a fix newer than lastReportTime
		auth("device/locateOnTime.htm", (r, a) -> {
			String imei = r.get("imei");
			JsonObject last = bound(a, imei) ? newest(imei) : null;
			if (last == null) {
				return "0";
			}
			if (r.form.containsKey("lastReportTime")) {
				return millis(last) > Long.parseLong(r.get("lastReportTime")) ? fix(last) : "0";
			}
			JsonObject state = find("watchStates", "imei", imei);
			return state != null && state.get("online").getAsBoolean() ? fix(last) : "0";
		});
		auth("historyTrack/loadHistory.htm", (r, a) -> {
			if (!bound(a, r.get("imei"))) {
				return "2";
			}
			String from = r.get("startDate"), to = r.get("endDate");
			List<JsonObject> points = new ArrayList<JsonObject>();
			for (JsonObject p : track(r.get("imei"))) {
				String day = time(p).substring(0, 10);
				if (day.compareTo(from) >= 0 && day.compareTo(to) < 0) {
					points.add(p);
				}
			}
			JsonArray out = new JsonArray();
			for (int i = points.size() - 1; i >= 0; i--) {
				out.add(fix(points.get(i)));
			}
			return out;
		});
		auth("fence/view.htm", (r, a) -> {
			if (!bound(a, r.get("imei"))) {
				return "2";
			}
			JsonObject f = fence(r.get("imei"));
			return f.get("sid").getAsString().equals(r.get("fenceSid")) ? f : "";
		});
		auth("fence/update.htm", (r, a) -> {
			if (!bound(a, r.get("imei"))) {
				return "2";
			}
			JsonObject f = fence(r.get("imei"));
			try {
				int radius = Integer.parseInt(r.get("radius"));
				double lat = Double.parseDouble(r.get("latitude")), lng = Double.parseDouble(r.get("longitude"));
				if (!f.get("sid").getAsString().equals(r.get("fenceSid")) || radius < 500 || radius > 3000) {
					return "0";
				}
				f.addProperty("fenceName", r.get("fenceName"));
				f.addProperty("latitude", lat);
				f.addProperty("longitude", lng);
				f.addProperty("radius", radius);
				return "1";
			} catch (NumberFormatException e) {
				return "0";
			}
		});
		auth("device/listGuardianNumber.htm", (r, a) -> {
			if (!bound(a, r.get("imei"))) {
				return "2";
			}
			JsonArray out = new JsonArray();
			for (JsonElement e : array("guardians")) {
				if (str(e.getAsJsonObject(), "imei").equals(r.get("imei"))) {
					out.add(e);
				}
			}
			return out;
		});
		auth("device/createGuardianNumber.htm", (r, a) -> {
			if (!bound(a, r.get("imei"))) {
				return "2";
			}
			if (!valid(r)) {
				return "0";
			}
			JsonObject g = new JsonObject();
			g.addProperty("guardianNumberSid", newSid());
			g.addProperty("imei", r.get("imei"));
			g.addProperty("guardianName", r.get("guardianName"));
			g.addProperty("phoneNumber", r.get("phoneNumber"));
			array("guardians").add(g);
			return "1";
		});
		auth("device/updateGuardianNumber.htm", (r, a) -> {
			if (!bound(a, r.get("imei"))) {
				return "2";
			}
			JsonObject g = guardian(r);
			if (g == null || !valid(r)) {
				return "0";
			}
			g.addProperty("guardianName", r.get("guardianName"));
			g.addProperty("phoneNumber", r.get("phoneNumber"));
			return "1";
		});
		auth("device/deleteGuardianNumber.htm", (r, a) -> {
			if (!bound(a, r.get("imei"))) {
				return "2";
			}
			JsonObject g = guardian(r);
			return g != null && array("guardians").remove(g) ? "1" : "0";
		});
		auth("facilitator/cityFacilitators.htm", (r, a) -> {
			JsonArray list = new JsonArray();
			for (JsonObject p : providers()) {
				if (str(p, "cityName").equals(r.get("city"))) {
					list.add(p);
				}
			}
			JsonObject out = new JsonObject();
			out.add("facilitators", list);
			return out;
		});
	}

	/** A watch sends its position now. */
	public static synchronized void report(String imei, double latitude, double longitude, String address) {
		JsonObject p = new JsonObject();
		p.addProperty("imei", imei);
		p.addProperty("reportTime", now());
		p.addProperty("millis", System.currentTimeMillis());
		p.addProperty("latitude", latitude);
		p.addProperty("longitude", longitude);
		p.addProperty("address", address);
		array("tracks").add(p);
	}

	/** The providers (seeded with the services, seed/services.json) that are not deleted. */
	private static List<JsonObject> providers() {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : array("facilitators")) {
			if (!"1".equals(str(e.getAsJsonObject(), "deleteFlag"))) {
				list.add(e.getAsJsonObject());
			}
		}
		return list;
	}

	static boolean bound(JsonObject account, String imei) {
		JsonObject d = find("devices", "imei", imei);
		return d != null && str(d, "owner").equals(str(account, "sid"));
	}

	/** The watch's fence; a bound watch without one gets a default fence around its newest fix. */
	static JsonObject fence(String imei) {
		JsonObject f = find("fences", "imei", imei);
		if (f == null) {
			JsonObject last = newest(imei);
			f = new JsonObject();
			f.addProperty("sid", newSid());
			f.addProperty("imei", imei);
			f.addProperty("fenceName", "默认围栏");
			f.addProperty("latitude", last == null ? 39.9087 : num(last, "latitude"));
			f.addProperty("longitude", last == null ? 116.3975 : num(last, "longitude"));
			f.addProperty("radius", 1000);
			f.addProperty("enable", "1");
			array("fences").add(f);
		}
		return f;
	}

	private static JsonObject guardian(StubServer.Request r) {
		JsonObject g = find("guardians", "guardianNumberSid", r.get("guardianSid"));
		return g != null && str(g, "imei").equals(r.get("imei")) ? g : null;
	}

	private static boolean valid(StubServer.Request r) {
		return !r.get("guardianName").trim().isEmpty() && r.get("phoneNumber").matches("[0-9+\\-]{3,20}");
	}

	/** The watch's points that have been reported by now, oldest first. */
	static List<JsonObject> track(String imei) {
		List<JsonObject> points = new ArrayList<JsonObject>();
		long now = System.currentTimeMillis();
		for (JsonElement e : array("tracks")) {
			JsonObject p = e.getAsJsonObject();
			if (str(p, "imei").equals(imei) && millis(p) <= now) {
				points.add(p);
			}
		}
		points.sort((x, y) -> Long.compare(millis(x), millis(y)));
		return points;
	}

	static JsonObject newest(String imei) {
		List<JsonObject> points = track(imei);
		return points.isEmpty() ? null : points.get(points.size() - 1);
	}

	private static JsonObject fix(JsonObject p) {
		JsonObject f = new JsonObject();
		f.addProperty("reportTime", time(p));
		f.addProperty("address", str(p, "address"));
		f.addProperty("latitude", num(p, "latitude"));
		f.addProperty("longitude", num(p, "longitude"));
		return f;
	}

	private static double num(JsonObject o, String field) {
		return o.get(field).getAsDouble();
	}

	/**
	 * When the point was reported, in ms. Seeded points of today are spread over the part of the
	 * day that had passed when the server started (their order kept), so "today" has a track at
	 * any hour and none in the future.
	 */
	static long millis(JsonObject p) {
		if (p.has("millis")) {
			return p.get("millis").getAsLong();
		}
		try {
			long t = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(str(p, "reportTime")).getTime();
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(STARTED);
			c.set(Calendar.HOUR_OF_DAY, 0);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
			long start = c.getTimeInMillis();
			return t < start ? t : start + (long) ((t - start) * ((double) (STARTED - start) / 86400000L));
		} catch (ParseException e) {
			throw new IllegalStateException(e);
		}
	}

	static String time(JsonObject p) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(millis(p)));
	}
}
