/* Part of the backend stand-in: the family circle and friends circle, posts ("dynamics"), likes and comments (API.md §7). */
package stubserver;

import static stubserver.StubServer.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Posts live in db "dynamics" (createdBy = the author's loginId; likes in "goods" and readers in "readBy" as loginIds,
 * comments nested). db "friends" holds {a, b} pairs of account sids: a user sees the posts of themselves and their friends.
 */
class CircleApi {
	static void register() {
		auth("dynamic/list.htm", (r, a) -> page(r, a, false));
		auth("dynamic/listNew.htm", (r, a) -> page(r, a, true));
		auth("dynamic/view.htm", (r, a) -> {
			JsonObject d = visible(a, r.get("dynamicId"));
			if (d == null) {
				return "0";
			}
			JsonObject out = new JsonObject();
			out.addProperty("goodUser", goodUser(d));
			out.addProperty("isGood", likes(d).contains(json(str(a, "loginId"))) ? "1" : "0");
			out.add("dynamic", post(d, a));
			return out;
		});
		auth("dynamic/createDynamicGood.htm", (r, a) -> like(r, a, true));
		auth("dynamic/deleteDynamicGood.htm", (r, a) -> like(r, a, false));
		auth("dynamic/leaveComment.htm", (r, a) -> {
			JsonObject d = visible(a, r.get("dynamicId"));
			if (d == null || r.get("content").trim().isEmpty()) {
				return "0";
			}
			JsonObject c = new JsonObject();
			c.addProperty("sid", newSid());
			c.addProperty("content", r.get("content"));
			c.addProperty("createdBy", str(a, "loginId"));
			c.addProperty("createdDate", now());
			list(d, "comments").add(c);
			return comments(d);
		});
		auth("dynamic/deleteComments.htm", (r, a) -> {
			JsonObject d = visible(a, r.get("dynamicId"));
			if (d == null) {
				return "0";
			}
			JsonArray cs = list(d, "comments");
			for (JsonElement e : cs) {
				JsonObject c = e.getAsJsonObject();
				if (str(c, "sid").equals(r.get("commentId")) && str(c, "createdBy").equals(str(a, "loginId"))) {
					cs.remove(e);
					break;
				}
			}
			return cs.size() == 0 ? "0" : comments(d);
		});
		auth("dynamic/delete.htm", (r, a) -> {
			JsonObject d = visible(a, r.get("dynamicId"));
			if (d == null) {
				return "0";
			}
			if (!str(d, "createdBy").equals(str(a, "loginId"))) {
				return "2";
			}
			array("dynamics").remove(d);
			return "1";
		});
		auth("dynamic/readDynamic.htm", (r, a) -> {
			JsonObject d = visible(a, r.get("cid"));
			if (d == null) {
				return "2";
			}
			if (!list(d, "readBy").contains(json(str(a, "loginId")))) {
				list(d, "readBy").add(str(a, "loginId"));
			}
			return "1";
		});
		// the app reads this body exactly: "1" ok, "0" refused
		auth("dynamic/create.htm", (r, a) -> {
			boolean voice = "1".equals(r.get("isVoice"));
			if (voice ? !r.parts.containsKey("mp3") : r.get("content").trim().isEmpty()) {
				return "0";
			}
			String sid = newSid();
			List<String> images = new ArrayList<String>();
			for (int i = 1; i <= 5; i++) {
				byte[] img = r.parts.get("file" + i);
				if (img != null) {
					String name = r.fileNames.get("file" + i);
					String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "jpg";
					String path = "/upload/dynamic/" + sid + "_" + i;
					files.put(path + "_L." + ext, img);
					files.put(path + "_S." + ext, thumbnail(img, ext));
					images.add("/data/html" + path + "." + ext);
				}
			}
			JsonObject d = new JsonObject();
			d.addProperty("sid", sid);
			d.addProperty("createdBy", str(a, "loginId"));
			d.addProperty("createdDate", now());
			d.addProperty("title", r.get("title"));
			d.addProperty("content", r.get("content"));
			d.addProperty("isVoice", voice ? "1" : "0");
			d.addProperty("images", String.join(",", images));
			if (voice) {
				files.put("/upload/voice/" + sid + ".mp3", r.parts.get("mp3"));
				d.addProperty("mp3", "/data/html/upload/voice/" + sid + ".mp3");
			}
			array("dynamics").add(d);
			return "1";
		});
	}

	/** The loginIds whose posts the account sees: its own and its friends'. */
	static Set<String> circle(JsonObject a) {
		Set<String> ids = new HashSet<String>();
		ids.add(str(a, "loginId"));
		for (JsonElement e : array("friends")) {
			JsonObject f = e.getAsJsonObject();
			String other = str(f, "a").equals(str(a, "sid")) ? str(f, "b") : str(f, "b").equals(str(a, "sid")) ? str(f, "a") : null;
			JsonObject friend = other == null ? null : find("accounts", "sid", other);
			if (friend != null) {
				ids.add(str(friend, "loginId"));
			}
		}
		return ids;
	}

	static JsonObject visible(JsonObject a, String sid) {
		JsonObject d = find("dynamics", "sid", sid);
		return d != null && circle(a).contains(str(d, "createdBy")) ? d : null;
	}

	/** One page of the circle's posts, newest first (a later post wins a tie); "0" for an empty page. */
	static Object page(StubServer.Request r, JsonObject a, boolean withLikes) {
		Set<String> circle = circle(a);
		List<JsonObject> posts = new ArrayList<JsonObject>();
		for (JsonElement e : array("dynamics")) {
			if (circle.contains(str(e.getAsJsonObject(), "createdBy"))) {
				posts.add(0, e.getAsJsonObject());
			}
		}
		posts.sort((x, y) -> str(y, "createdDate").compareTo(str(x, "createdDate")));
		int start = Integer.parseInt(r.get("limitStart"));
		int end = Math.min(posts.size(), start + Integer.parseInt(r.get("limitNum")));
		if (start >= end) {
			return "0";
		}
		JsonArray out = new JsonArray();
		for (JsonObject d : posts.subList(start, end)) {
			JsonObject p = post(d, a);
			p.addProperty("readFlag", str(d, "createdBy").equals(str(a, "loginId"))
					|| list(d, "readBy").contains(json(str(a, "loginId"))) ? "true" : "false");
			if (withLikes) {
				p.add("dynamic", p.deepCopy());
				p.addProperty("goodUser", goodUser(d));
				p.addProperty("isGood", likes(d).contains(json(str(a, "loginId"))) ? "1" : "0");
			}
			out.add(p);
		}
		return out;
	}

	/** The post as the app reads it, with its author's name and picture and its comments. */
	static JsonObject post(JsonObject d, JsonObject a) {
		JsonObject author = find("accounts", "loginId", str(d, "createdBy"));
		JsonObject p = new JsonObject();
		for (String k : new String[] { "sid", "title", "content", "images", "createdBy", "createdDate", "isVoice", "mp3" }) {
			p.addProperty(k, k.equals("isVoice") && str(d, k).isEmpty() ? "0" : str(d, k));
		}
		p.addProperty("deleteFlag", "0");
		p.addProperty("userName", author == null ? "" : str(author, "accountName"));
		p.addProperty("userPicture", author == null ? "" : str(author, "accountIcon"));
		p.add("comments", comments(d));
		return p;
	}

	static JsonArray comments(JsonObject d) {
		JsonArray out = new JsonArray();
		for (JsonElement e : list(d, "comments")) {
			JsonObject c = e.getAsJsonObject().deepCopy();
			JsonObject author = find("accounts", "loginId", str(c, "createdBy"));
			c.addProperty("dynamicId", str(d, "sid"));
			c.addProperty("deleteFlag", "0");
			c.addProperty("userName", author == null ? "" : str(author, "accountName"));
			c.addProperty("userIcon", author == null ? "" : str(author, "accountIcon"));
			out.add(c);
		}
		return out;
	}

	/** Likes or unlikes; answers the likers' names as a quoted string, "null" when none are left. */
	static String like(StubServer.Request r, JsonObject a, boolean on) {
		JsonObject d = visible(a, r.get("dynamicId"));
		if (d == null) {
			return "0";
		}
		likes(d).remove(json(str(a, "loginId")));
		if (on) {
			likes(d).add(str(a, "loginId"));
		}
		String names = goodUser(d);
		return "\"" + (names.isEmpty() ? "null" : names) + "\"";
	}

	static JsonArray likes(JsonObject d) {
		return list(d, "goods");
	}

	static String goodUser(JsonObject d) {
		List<String> names = new ArrayList<String>();
		for (JsonElement e : likes(d)) {
			JsonObject liker = find("accounts", "loginId", e.getAsString());
			names.add(liker == null || str(liker, "accountName").isEmpty() ? e.getAsString() : str(liker, "accountName"));
		}
		return String.join(",", names);
	}

	static JsonArray list(JsonObject d, String key) {
		if (!d.has(key)) {
			d.add(key, new JsonArray());
		}
		return d.getAsJsonArray(key);
	}

	/** The "_S" picture: the upload scaled to at most 160 px wide (the bytes as they are when not an image). */
	static byte[] thumbnail(byte[] img, String ext) {
		try {
			BufferedImage src = ImageIO.read(new ByteArrayInputStream(img));
			if (src == null) {
				return img;
			}
			int w = Math.min(160, src.getWidth());
			int h = Math.max(1, src.getHeight() * w / src.getWidth());
			BufferedImage small = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			small.createGraphics().drawImage(src, 0, 0, w, h, null);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(small, ext.equalsIgnoreCase("png") ? "png" : "jpg", out);
			return out.toByteArray();
		} catch (IOException e) {
			return img;
		}
	}
}
