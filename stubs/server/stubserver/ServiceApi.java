/* Part of the backend stand-in: service providers and their services, health news, the points mall (API.md §8-10). */
package stubserver;

import static stubserver.StubServer.*;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class ServiceApi {
	private static final String[] FACILITATOR_FIELDS = { "sid", "createdDate", "deleteFlag", "name", "phoneNumber", "fax",
			"province", "provinceName", "city", "cityName", "address", "type", "latitude", "longitude", "description" };

	static void register() {
		// §8 providers, their services, bookings and evaluations
		auth("facilitator/list.htm", (r, a) -> {
			JsonArray list = new JsonArray();
			for (JsonElement e : array("facilitators")) {
				if (!"1".equals(str(e.getAsJsonObject(), "deleteFlag"))) {
					list.add(pick(e.getAsJsonObject(), FACILITATOR_FIELDS));
				}
			}
			JsonObject out = new JsonObject();
			out.add("facilitators", list);
			return out;
		});
		auth("facilitator/view.htm", (r, a) -> {
			JsonObject f = find("facilitators", "sid", r.get("facilitatorSid"));
			if (f == null) {
				return "0";
			}
			JsonArray services = new JsonArray();
			for (JsonElement e : array("customerServices")) {
				JsonObject s = e.getAsJsonObject();
				if (str(s, "facilitatorSid").equals(str(f, "sid"))) {
					JsonObject o = pick(s, "sid", "title", "description", "type");
					o.addProperty("facilitatorName", str(f, "name"));
					services.add(o);
				}
			}
			JsonObject out = new JsonObject();
			out.add("facilitator", pick(f, FACILITATOR_FIELDS));
			out.add("customerServices", services);
			return out;
		});
		auth("facilitator/viewCustomerServicesInfo.htm", (r, a) -> {
			JsonObject s = find("customerServices", "sid", r.get("customerServicesId"));
			if (s == null) {
				return "0";
			}
			JsonObject out = pick(s, "sid", "title", "type", "beginTime", "endTime", "description");
			out.addProperty("facilitatorName", str(find("facilitators", "sid", str(s, "facilitatorSid")), "name"));
			return out;
		});
		// one booking per account and service, while the service runs
		auth("facilitator/createCustomerServices.htm", (r, a) -> {
			JsonObject s = find("customerServices", "sid", r.get("customerServicesId"));
			if (s == null || now().compareTo(str(s, "endTime")) > 0) {
				return "0";
			}
			for (JsonElement e : array("serviceBookings")) {
				JsonObject b = e.getAsJsonObject();
				if (str(b, "accountSid").equals(str(a, "sid")) && str(b, "customerServicesSid").equals(str(s, "sid"))) {
					return "0";
				}
			}
			JsonObject b = new JsonObject();
			b.addProperty("accountSid", str(a, "sid"));
			b.addProperty("customerServicesSid", str(s, "sid"));
			b.addProperty("imei", r.get("imei"));
			b.addProperty("createdDate", now());
			array("serviceBookings").add(b);
			return "1";
		});
		// a bare array, newest first
		auth("evaluation/list.htm", (r, a) -> {
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonElement e : array("evaluations")) {
				if (str(e.getAsJsonObject(), "customerServicesSid").equals(r.get("customerServicesSid"))) {
					list.add(pick(e.getAsJsonObject(), "createdBy", "createdDate", "degree", "content"));
				}
			}
			list.sort((x, y) -> str(y, "createdDate").compareTo(str(x, "createdDate")));
			return list;
		});
		auth("evaluation/create.htm", (r, a) -> {
			int degree;
			try {
				degree = Integer.parseInt(r.get("degree"));
			} catch (NumberFormatException e) {
				return "0";
			}
			if (find("customerServices", "sid", r.get("customerServicesId")) == null || degree < 1 || degree > 5
					|| r.get("content").trim().isEmpty()) {
				return "0";
			}
			JsonObject ev = new JsonObject();
			ev.addProperty("customerServicesSid", r.get("customerServicesId"));
			ev.addProperty("createdBy", str(a, "accountName").isEmpty() ? str(a, "loginId") : str(a, "accountName"));
			ev.addProperty("createdDate", now());
			ev.addProperty("degree", degree);
			ev.addProperty("content", r.get("content").trim());
			array("evaluations").add(ev);
			return "1";
		});

		// §10 news, newest first
		auth("news/list.htm", (r, a) -> {
			List<JsonObject> news = news();
			int start = Integer.parseInt(r.get("limitStart"));
			int end = Math.min(news.size(), start + Integer.parseInt(r.get("limitNum")));
			if (start >= end) {
				return "0";
			}
			JsonArray out = new JsonArray();
			for (JsonObject n : news.subList(start, end)) {
				out.add(pick(n, "sid", "pic", "title", "description", "createdDate", "readNum"));
			}
			return out;
		});
		auth("news/detail.htm", (r, a) -> read(find("news", "sid", r.get("sid"))));
		// next=1: the older neighbour (swipe right to left), next=0: the newer one
		auth("news/next.htm", (r, a) -> {
			List<JsonObject> news = news();
			int i = news.indexOf(find("news", "sid", r.get("sid")));
			int j = i < 0 ? -1 : "1".equals(r.get("next")) ? i + 1 : i - 1;
			return read(j >= 0 && j < news.size() ? news.get(j) : null);
		});

		// §9 points and goods
		// the app asks for webapp//integral/detail.htm; HttpClient sends it with one slash
		auth("integral/detail.htm", (r, a) -> {
			int total = 0;
			for (JsonElement e : array("integrals")) {
				if (str(e.getAsJsonObject(), "accountSid").equals(str(a, "sid"))) {
					total += e.getAsJsonObject().get("integral").getAsInt();
				}
			}
			JsonObject out = new JsonObject();
			out.addProperty("integral", total);
			out.addProperty("loginId", str(a, "loginId"));
			return out;
		});
		auth("goods/list.htm", (r, a) -> {
			JsonArray goods = array("goods");
			int start = Integer.parseInt(r.get("limitStart"));
			int end = Math.min(goods.size(), start + Integer.parseInt(r.get("limitNum")));
			if (start >= end) {
				return "0";
			}
			JsonArray out = new JsonArray();
			for (int i = start; i < end; i++) {
				out.add(pick(goods.get(i).getAsJsonObject(), "sid", "name", "pic", "number", "integral"));
			}
			return out;
		});
		auth("goods/detail.htm", (r, a) -> {
			JsonObject g = find("goods", "sid", r.get("sid"));
			return g == null ? "0" : pick(g, "sid", "name", "integral", "description");
		});
	}

	/** The news sorted newest first. */
	private static List<JsonObject> news() {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : array("news")) {
			list.add(e.getAsJsonObject());
		}
		list.sort((x, y) -> str(y, "createdDate").compareTo(str(x, "createdDate")));
		return list;
	}

	/** One article as detail/next answer it, counting the read; "0" when there is none. */
	private static Object read(JsonObject n) {
		if (n == null) {
			return "0";
		}
		n.addProperty("readNum", n.get("readNum").getAsInt() + 1);
		return pick(n, "sid", "createdDate", "title", "content", "description", "readNum");
	}

	private static JsonObject pick(JsonObject o, String... fields) {
		JsonObject out = new JsonObject();
		for (String f : fields) {
			out.add(f, o.has(f) ? o.get(f) : json(""));
		}
		return out;
	}
}
