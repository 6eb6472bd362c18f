/*
 * Part of the backend stand-in: the health questionnaire (userInfo), its reports (kyn) and points for a first
 * save (API.md §5, §9). The report's health assessment is a stand-in too, NOT a real medical assessment: a few
 * simple rules on the stored answers (see assess()) that fill every array at the length the report screen reads.
 * State: db.userInfos {account sid: answers}, db.kynReports [{strId, owner, createdDate, userInfo}],
 * points as entries of db.integrals, the ledger that integral/detail sums for the mall.
 */
package stubserver;

import static stubserver.StubServer.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

class ReportApi {
	/** Every questionnaire key; userInfo/view sends each one, "" when nothing is stored. */
	static final String[] KEYS = ("updateNumber userName gender birthDate nation edBackGround email unit phone marriage occupation"
			+ " hypertensionYn maxSBP maxDBP hypertensionMedicine diabetesYn diabetesMedicine disease otherIa af lvh ap"
			+ " diab1 diab2 diab3 diab4 chd1 chd2 stk1 stk2 hbp1 hbp2 fracture lung1 lung2 otherCVD1 otherCVD2"
			+ " grainCount grainConsumption tuberCount tuberConsumption beansCount beansConsumption porkCount porkConsumption"
			+ " redMeatcount redMeatconsumption poultryCount poultryConsumption aquaticCount aquaticConsumption eggsCount"
			+ " eggsConsumption dairyCount dairyConsumption soyCount soyConsumption nutsCount nutsConsumption vegetableCount"
			+ " vegetableConsumption fruitCount fruitConsumption sugarCount sugarConsumption beerCount beerConsumption wineCount"
			+ " wineConsumption midAlcoholCount midAlcoholConsumption highAlcoholCount highAlcoholConsumption cookingWine salt water"
			+ " smoke01 smoke02 smoke03 smoke04 smoke05 smoke06 smoke07 smoke08 smoke09 smoke10 smoke11 smoke12"
			+ " m1 d1 m2 d2 m3 d3 m4 d4 m5 d5 m6 d6 m7 d7 m8 d8 m9 d9 m10 d10 m11 d11 m12 d12 sleep phycho1 phycho2 phycho3"
			+ " bodyHeight bodyWeight waistLine hips sbp dbp fastingBG cholesterol triglycerin hdlc ldlc").split(" ");

	static void register() {
		auth("userInfo/view.htm", (r, a) -> {
			JsonObject reply = new JsonObject();
			reply.addProperty("responseCode", "1");
			reply.add("data", userInfo(str(a, "sid")));
			return reply;
		});
		// 1 saved, 0 not a questionnaire, 2 someone else's record
		auth("userInfo/update.htm", (r, a) -> {
			JsonObject in;
			try {
				in = JsonParser.parseString(r.get("userInfo")).getAsJsonObject();
			} catch (RuntimeException e) {
				return "0";
			}
			if (!str(in, "sid").equals(str(a, "sid"))) {
				return "2";
			}
			JsonObject stored = new JsonObject();
			for (String k : KEYS) {
				stored.addProperty(k, str(in, k));
			}
			infos().add(str(a, "sid"), stored);
			return "1";
		});
		// GetUrl writes "webapp//integral/add.htm" (HttpClient 4.5 sends it with one slash); both find this route
		auth("integral/add.htm", (r, a) -> {
			int points;
			try {
				points = Integer.parseInt(r.get("integral"));
			} catch (NumberFormatException e) {
				return "0";
			}
			JsonObject entry = new JsonObject();
			entry.addProperty("accountSid", str(a, "sid"));
			entry.addProperty("description", r.get("description"));
			entry.addProperty("integral", points);
			entry.addProperty("createdDate", now());
			array("integrals").add(entry);
			return "1";
		});
		// 1 asked, 2 the five parts are not all saved yet
		auth("kyn/submitKynReport.htm", (r, a) -> {
			JsonObject info = userInfo(str(a, "sid"));
			if (!Arrays.asList(str(info, "updateNumber").split(",")).containsAll(Arrays.asList("1", "2", "3", "4", "5"))) {
				return "2";
			}
			JsonObject report = new JsonObject();
			report.addProperty("strId", newSid());
			report.addProperty("owner", str(a, "sid"));
			report.addProperty("createdDate", now());
			report.add("userInfo", info);
			array("kynReports").add(report);
			return "1";
		});
		auth("kyn/kynReportStrIds.htm", (r, a) -> {
			JsonArray list = new JsonArray();
			JsonArray all = array("kynReports");
			for (int i = all.size() - 1; i >= 0; i--) {
				JsonObject o = all.get(i).getAsJsonObject();
				if (str(o, "owner").equals(str(a, "sid"))) {
					JsonObject item = new JsonObject();
					item.addProperty("strId", str(o, "strId"));
					item.addProperty("createdDate", str(o, "createdDate"));
					list.add(item);
				}
			}
			return list.size() == 0 ? "0" : list;
		});
		auth("kyn/viewKynReportHistory.htm", (r, a) -> {
			JsonObject o = find("kynReports", "strId", r.get("strId"));
			if (o == null || !str(o, "owner").equals(str(a, "sid"))) {
				return "0";
			}
			return report(o);
		});
	}

	static JsonObject infos() {
		if (!db.has("userInfos")) {
			db.add("userInfos", new JsonObject());
		}
		return db.getAsJsonObject("userInfos");
	}

	/** The account's answers with every key present; updateNumber "0" while no part is saved. */
	static JsonObject userInfo(String sid) {
		JsonObject stored = infos().has(sid) ? infos().getAsJsonObject(sid) : new JsonObject();
		JsonObject out = new JsonObject();
		for (String k : KEYS) {
			out.addProperty(k, str(stored, k));
		}
		if (str(out, "updateNumber").isEmpty()) {
			out.addProperty("updateNumber", "0");
		}
		return out;
	}

	/** The report JSON of a stored report (also for a friend's report): from the answers saved with it, seeded ones from the owner's. */
	static JsonObject report(JsonObject stored) {
		return assess(stored.has("userInfo") ? stored.getAsJsonObject("userInfo") : userInfo(str(stored, "owner")));
	}

	/*
	 * The stand-in assessment. Rules (answers as the questionnaire screens code them: yes/no radios "0" = 是):
	 * - Food: daily grams = times a week / 7 x amount x unit (两 50 g, egg 50 g, milk 1 g per ml, beer 20 g alcohol a
	 *   bottle); each group against its recommended daily range: below it 严重不足 (<25%), 不足 (<50%), 较少; in it
	 *   适量; above it 充分 (up to 1.5x), 过多. Oil and salt radios: 适量/充分/过多; water radio: 不足/适量/充分.
	 *   Fat, protein and carbohydrate: share of energy from fixed per-100 g contents, against 20-30%, 10-15%, 50-65%.
	 * - Activity: minutes a week = minutes a day x days; work rows 1-2, travel 3-5, housework 7-9, leisure 10-12
	 *   (row 6, riding, is not activity); enough at 150 minutes a week.
	 * - Risk factors: smoking now, BMI >= 24 / 28, waist >= 90 (men) / 85, blood pressure >= 140/90 or diagnosed,
	 *   fasting glucose >= 6.1 or diagnosed, lipids (TC >= 5.2, TG >= 1.7, LDL >= 3.4, HDL < 1.0), too little activity,
	 *   alcohol > 25 g a day, salty food, too little vegetables or fruit.
	 * - Disease risk (times the average): 0.7 x family history x each factor present; ideal = 0.7 x family history;
	 *   level 低风险 < 0.8 <= 较低风险 < 1.0 <= 平均水平 < 1.5 <= 较高风险 < 2.5 <= 高风险.
	 * - Advice: one flag per measure the factors call for; none at all gives "8" (您的身体很健康).
	 */
	static JsonObject assess(JsonObject u) {
		double bmi = num(u, "bodyHeight") > 0 ? num(u, "bodyWeight") / Math.pow(num(u, "bodyHeight") / 100, 2) : 0;
		boolean smoker = is(u, "smoke01", "0") && is(u, "smoke03", "0");
		boolean quit = is(u, "smoke01", "0") && is(u, "smoke03", "1");
		boolean highBp = num(u, "sbp") >= 140 || num(u, "dbp") >= 90 || is(u, "hypertensionYn", "0");
		boolean highGlucose = num(u, "fastingBG") >= 6.1 || is(u, "diabetesYn", "0") || is(u, "diabetesYn", "1");
		boolean lipids = num(u, "cholesterol") >= 5.2 || num(u, "triglycerin") >= 1.7 || num(u, "ldlc") >= 3.4
				|| (!str(u, "hdlc").isEmpty() && num(u, "hdlc") < 1.0);
		boolean waist = num(u, "waistLine") >= (is(u, "gender", "1") ? 90 : 85);

		// food: grams a day per group
		double grain = day(u, "grain", 50) + day(u, "tuber", 50) + day(u, "beans", 50);
		double vegetable = day(u, "vegetable", 50), fruit = day(u, "fruit", 50);
		double meat = day(u, "pork", 50) + day2(u, "redMeatcount", "redMeatconsumption", 50) + day(u, "poultry", 50);
		double fish = day(u, "aquatic", 50), egg = day(u, "eggs", 50), milk = day(u, "dairy", 1);
		double soya = day(u, "soy", 50) + day(u, "nuts", 50), sugar = day(u, "sugar", 50);
		double alcohol = day(u, "beer", 20) + day(u, "wine", 4.8) + day(u, "midAlcohol", 15) + day(u, "highAlcohol", 21);
		double oil = new double[] { 20, 27, 35 }[code(u, "cookingWine", 3)];
		JsonArray grss = new JsonArray();
		List<String> levels = new ArrayList<String>();
		for (Object[] g : new Object[][] { { grain, 250, 400 }, { vegetable, 300, 500 }, { fruit, 200, 350 }, { meat, 40, 75 },
				{ fish, 40, 75 }, { egg, 40, 50 }, { milk, 300, 500 }, { soya, 25, 35 } }) {
			double v = (Double) g[0];
			int low = (Integer) g[1], high = (Integer) g[2];
			String level = v < low * 0.25 ? "摄入量严重不足" : v < low * 0.5 ? "摄入量不足" : v < low ? "摄入量较少"
					: v <= high ? "摄入量适量" : v <= high * 1.5 ? "摄入量充分" : "摄入量过多";
			levels.add(level);
			add(grss, level, Math.round(v) + "克", low + "-" + high + "克");
		}
		String[] more = { "摄入量适量", "摄入量充分", "摄入量过多" };
		add(grss, more[code(u, "cookingWine", 3)], Math.round(oil) + "克", "25-30克");
		add(grss, more[code(u, "salt", 3)], new String[] { "少于6克", "6-10克", "多于10克" }[code(u, "salt", 3)], "6克以内");
		add(grss, new String[] { "摄入量不足", "摄入量适量", "摄入量充分" }[code(u, "water", 3)],
				new String[] { "少于1200毫升", "1200-2000毫升", "多于2000毫升" }[code(u, "water", 3)], "1200-2000毫升");
		double protein = grain * 0.08 + vegetable * 0.015 + fruit * 0.008 + meat * 0.17 + fish * 0.18 + egg * 0.13 + milk * 0.03 + soya * 0.3;
		double fat = grain * 0.01 + meat * 0.2 + fish * 0.04 + egg * 0.1 + milk * 0.032 + soya * 0.2 + oil;
		double carb = grain * 0.75 + vegetable * 0.04 + fruit * 0.12 + milk * 0.048 + soya * 0.25 + sugar;
		double energy = Math.max(1, fat * 9 + protein * 4 + carb * 4);
		share(grss, fat * 9 / energy, 20, 30);
		share(grss, protein * 4 / energy, 10, 15);
		share(grss, carb * 4 / energy, 50, 65);

		// activity: minutes a week
		double work = week(u, 1, 2), travel = week(u, 3, 5), house = week(u, 7, 9), leisure = week(u, 10, 12);
		double active = work + travel + house + leisure;
		double hard = num(u, "m1") * num(u, "d1") + num(u, "m7") * num(u, "d7") + num(u, "m10") * num(u, "d10");
		JsonArray sthd = new JsonArray();
		sthd.add("工作:" + percent(work, active));
		sthd.add("出行:" + percent(travel, active));
		sthd.add("家务:" + percent(house, active));
		sthd.add("业余活动:" + percent(leisure, active));
		sthd.add("每周身体活动总时间:" + Math.round(active) + "分钟");
		sthd.add("其中大强度活动:" + Math.round(hard) + "分钟");
		sthd.add(active >= 150 ? "身体活动水平:充足" : "身体活动水平:不足,建议每周至少150分钟中等强度活动");

		JsonArray gxy = new JsonArray();
		boolean measuredHigh = num(u, "sbp") >= 140 || num(u, "dbp") >= 90;
		if (is(u, "hypertensionYn", "0")) {
			gxy.add(measuredHigh ? "高血压,血压控制不佳" : "高血压,血压控制良好");
		} else {
			gxy.add("8");
			gxy.add(measuredHigh ? "血压偏高,请到医院确诊" : num(u, "sbp") >= 130 || num(u, "dbp") >= 85 ? "正常高值血压" : "血压正常");
		}

		JsonArray wxysts = new JsonArray();
		factor(wxysts, smoker, "吸烟");
		factor(wxysts, bmi >= 24, bmi >= 28 ? "肥胖" : "超重");
		factor(wxysts, waist, "腹型肥胖");
		factor(wxysts, highBp, "高血压");
		factor(wxysts, highGlucose, "血糖偏高");
		factor(wxysts, lipids, "血脂异常");
		factor(wxysts, active < 150, "身体活动不足");
		factor(wxysts, alcohol > 25, "饮酒过量");
		factor(wxysts, is(u, "salt", "2"), "高盐饮食");
		boolean fewGreens = vegetable < 300 || fruit < 200;
		factor(wxysts, fewGreens, "蔬菜水果摄入不足");

		JsonArray jbwxpj = new JsonArray();
		jbwxpj.add("疾病");
		jbwxpj.add("相对危险");
		double famDiab = is(u, "diab1", "0") || is(u, "diab3", "0") ? 1.5 : 1;
		risk(jbwxpj, famDiab, (bmi >= 28 ? 2 : bmi >= 24 ? 1.5 : 1) * (num(u, "fastingBG") >= 6.1 ? 2 : num(u, "fastingBG") >= 5.6 ? 1.3 : 1)
				* (highBp ? 1.3 : 1) * (active < 150 ? 1.2 : 1));
		double famChd = is(u, "chd1", "0") ? 1.5 : 1;
		risk(jbwxpj, famChd, (smoker ? 1.6 : 1) * (highBp ? 1.5 : 1) * (lipids ? 1.4 : 1) * (highGlucose ? 1.3 : 1)
				* (bmi >= 24 ? 1.3 : 1) * (active < 150 ? 1.2 : 1));
		double famStk = (is(u, "stk1", "0") ? 1.5 : 1) * (is(u, "af", "0") ? 1.4 : 1);
		risk(jbwxpj, famStk, (highBp ? 1.8 : 1) * (smoker ? 1.5 : 1) * (highGlucose ? 1.3 : 1) * (alcohol > 25 ? 1.2 : 1));
		double famLung = is(u, "lung1", "0") ? 1.5 : 1;
		risk(jbwxpj, famLung, (smoker ? 2.5 : quit ? 1.5 : 1) * (is(u, "lung2", "0") ? 1.3 : 1));

		boolean[] advice = { bmi >= 24 || waist, code(u, "cookingWine", 3) > 0, code(u, "water", 3) == 0,
				highBp || num(u, "sbp") >= 130 || num(u, "dbp") >= 85, active < 150, levels.get(3).equals("摄入量过多"),
				sugar > 50, highGlucose || num(u, "fastingBG") >= 5.6, levels.get(0).contains("不足") || levels.get(0).equals("摄入量较少"),
				code(u, "salt", 3) > 0, smoker, lipids, fewGreens, alcohol > 25,
				is(u, "phycho1", "1") || code(u, "phycho2", 5) >= 2 || code(u, "phycho3", 4) >= 2,
				!str(u, "sleep").isEmpty() && !is(u, "sleep", "6") };
		JsonArray jkglcf = new JsonArray();
		boolean any = false;
		for (boolean b : advice) {
			jkglcf.add(b ? "1" : "0");
			any |= b;
		}
		if (!any) {
			jkglcf.set(0, json("8"));
		}

		JsonObject out = new JsonObject();
		out.addProperty("responseCode", 1);
		out.add("wxysts", wxysts);
		out.add("grss", grss);
		out.add("sthd", sthd);
		out.add("gxy", gxy);
		out.add("jbwxpj", jbwxpj);
		out.add("jkglcf", jkglcf);
		return out;
	}

	static double num(JsonObject u, String k) {
		try {
			return Double.parseDouble(str(u, k).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static boolean is(JsonObject u, String k, String v) {
		return v.equals(str(u, k));
	}

	/** A radio's code 0..n-1 (0 when unanswered). */
	static int code(JsonObject u, String k, int n) {
		int c = (int) num(u, k);
		return c >= 0 && c < n ? c : 0;
	}

	static double day(JsonObject u, String food, double unit) {
		return day2(u, food + "Count", food + "Consumption", unit);
	}

	static double day2(JsonObject u, String count, String amount, double unit) {
		return num(u, count) / 7 * num(u, amount) * unit;
	}

	static double week(JsonObject u, int from, int to) {
		double sum = 0;
		for (int i = from; i <= to; i++) {
			sum += num(u, "m" + i) * num(u, "d" + i);
		}
		return sum;
	}

	static String percent(double part, double whole) {
		return whole > 0 ? String.format("%.1f", part * 100 / whole) : "0";
	}

	static void add(JsonArray a, String... values) {
		for (String v : values) {
			a.add(v);
		}
	}

	static void share(JsonArray grss, double share, int low, int high) {
		double p = share * 100;
		add(grss, String.format("%.1f%%", p), p < low ? "偏低" : p > high ? "偏高" : "适宜", low + "-" + high + "%");
	}

	static void factor(JsonArray a, boolean present, String name) {
		if (present) {
			a.add("√ " + name);
		}
	}

	static void risk(JsonArray a, double family, double factors) {
		double ideal = 0.7 * family, value = ideal * factors;
		String level = value < 0.8 ? "低风险" : value < 1.0 ? "较低风险" : value < 1.5 ? "平均水平" : value < 2.5 ? "较高风险" : "高风险";
		add(a, String.format("%.1f", value), String.format("%.1f", ideal), level);
	}
}
