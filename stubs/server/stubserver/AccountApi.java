/* Part of the backend stand-in: accounts, verification codes, feedback and the update check (API.md §1, §11, §12). */
package stubserver;

import static stubserver.StubServer.*;

import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.JsonObject;

class AccountApi {
	/** The code last sent to each phone number, by code type ("0" register, "1" reset). */
	private static final Map<String, String> codes = new ConcurrentHashMap<String, String>();
	private static final Random random = new Random();

	static void register() {
		open("account/sendVerificationCode.htm", r -> {
			String phone = r.get("phone");
			boolean known = find("accounts", "loginId", phone) != null;
			if (known == "0".equals(r.get("codeType"))) {
				return "5";
			}
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(r.get("codeType") + phone, code);
			sendSms(phone, "您的验证码是" + code + ",请勿告诉他人【三分钟智能健康】");
			return "1";
		});
		open("account/register.htm", r -> {
			String phone = r.get("phone");
			if (find("accounts", "loginId", phone) != null) {
				return "0";
			}
			if (!r.get("verificationCode").equals(codes.get("0" + phone))) {
				return "5";
			}
			codes.remove("0" + phone);
			JsonObject a = new JsonObject();
			a.addProperty("sid", newSid());
			a.addProperty("loginId", phone);
			a.addProperty("password", "111111");
			a.addProperty("accountName", "");
			a.addProperty("accountIcon", "");
			a.addProperty("createdDate", now());
			array("accounts").add(a);
			return "1";
		});
		open("account/reset.htm", r -> {
			JsonObject a = find("accounts", "loginId", r.get("phone"));
			if (a == null) {
				return "2";
			}
			if (!r.get("verificationCode").equals(codes.get("1" + r.get("phone")))) {
				return "5";
			}
			codes.remove("1" + r.get("phone"));
			a.addProperty("password", "111111");
			return "1";
		});
		open("account/login.htm", r -> {
			JsonObject a = find("accounts", "loginId", r.get("loginId"));
			if (a == null || !str(a, "password").equals(r.get("password"))) {
				return "\"1\"";
			}
			r.setCookie = login(a);
			JsonObject account = new JsonObject();
			account.addProperty("sid", str(a, "sid"));
			account.addProperty("createdBy", str(a, "loginId"));
			account.addProperty("createdDate", str(a, "createdDate"));
			account.addProperty("updatedBy", str(a, "loginId"));
			account.addProperty("updatedDate", str(a, "createdDate"));
			account.addProperty("deleteFlag", "0");
			account.addProperty("loginId", str(a, "loginId"));
			account.addProperty("password", "");
			account.addProperty("md5Password", "");
			account.addProperty("accountType", "0");
			account.addProperty("accountInfo", "");
			account.addProperty("weixinNo", "");
			account.addProperty("accountStatus", "0");
			account.addProperty("updateNum", "0");
			JsonObject reply = new JsonObject();
			reply.add("account", account);
			return reply;
		});
		auth("account/updatePwd.htm", (r, a) -> {
			if (!str(a, "password").equals(r.get("oldPassword"))) {
				return "2";
			}
			if (r.get("newPassword").length() < 6) {
				return "0";
			}
			a.addProperty("password", r.get("newPassword"));
			return "1";
		});
		// 0 is success here, as the app reads it
		auth("feedBack/create.htm", (r, a) -> {
			if (r.get("suggestion").length() < 15 || r.get("email").isEmpty()) {
				return "1";
			}
			JsonObject f = new JsonObject();
			for (String k : new String[] { "userName", "telephoneNumber", "suggestion", "origin", "email", "clientType" }) {
				f.addProperty(k, r.get(k));
			}
			f.addProperty("createdBy", str(a, "loginId"));
			array("feedbacks").add(f);
			return "0";
		});
		open("clientVersion/checkForUpdate.htm", r -> {
			JsonObject v = db.getAsJsonObject("clientVersion");
			int mine = Integer.parseInt(r.get("versionCode").isEmpty() ? "0" : r.get("versionCode"));
			JsonObject out = new JsonObject();
			int newest = v.get("versionCode").getAsInt();
			out.addProperty("status", mine >= newest ? 0 : "1".equals(str(v, "mustUpdate")) ? 1 : 2);
			JsonObject info = v.deepCopy();
			info.addProperty("downloadUrl", System.getProperty("app.files") + str(v, "downloadUrl"));
			out.add("clientVersion", info);
			return out;
		});
	}
}
