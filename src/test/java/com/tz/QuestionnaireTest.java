/*
 * Each test opens the questionnaire hub for a new or a returning account, enters one part and
 * drives its inputs. reveal steps answer a question and require the next one to show; refused
 * steps require a bad value to be turned back with its toast. Saved answers are then read back
 * from the stub server's record through answers(phone). FOOD_ROWS and ACTIVITY_ROWS list, row by
 * row, the two fields to fill and the layout their answers reveal, so the long forms are walked in
 * a loop.
 */
package com.tz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.CompoundButton;
import android.widget.Spinner;

import com.evtadex.R;
import com.google.gson.JsonObject;
import com.tz.activity.ReportChronicDiseaseActivity;
import com.tz.activity.ReportEatActivity;
import com.tz.activity.ReportFillInformationActivity;
import com.tz.activity.ReportGeneralInformationActivity;
import com.tz.activity.ReportLifeStyleActivity;
import com.tz.activity.ReportPhysiqueCheckActivity;

import stubserver.StubServer;

/**
 * The five parts of the questionnaire. A new user answers question after question and earns 10 points for
 * each part's first save (in the ledger the mall reads); a returning user sees the saved
 * answers, and each part's checks refuse wrong input.
 */
public class QuestionnaireTest extends HealthRecordSteps {
	/**
	 * For a returning account: the second save succeeds and closes the screen, and the points
	 * ledger stays at 0.
	 */
	static void savedAgainWithoutPoints(String phone, Activity a, int submit) {
		submit(a, submit, "信息保存成功");
		assertTrue(a.isFinishing());
		assertEquals(0, points(phone));
	}

	/**
	 * Works for radio buttons and checkboxes alike, both being CompoundButtons.
	 */
	static boolean checked(Activity a, int id) {
		return ((CompoundButton) a.findViewById(id)).isChecked();
	}

	@Test
	public void generalInformationFirstSaveEarnsPointsAndIsShownAgain() {
		String phone = newUser();
		ReportFillInformationActivity hub = questionnaire(phone);
		ReportGeneralInformationActivity a = part(hub, R.id.generalInformation, ReportGeneralInformationActivity.class);
		// A new account starts with an empty name and progress 0.
		assertEquals("", text(a, R.id.um_name));
		assertEquals(0, progress(a));
		type(a, R.id.um_name, "王小红");
		type(a, R.id.um_email, "wxh@example.com");
		type(a, R.id.um_work_place, "市医院");
		type(a, R.id.um_telephone, phone);
		((Spinner) a.findViewById(R.id.um_nation)).setSelection(2);
		((Spinner) a.findViewById(R.id.um_gender_spinner)).setSelection(1);
		((Spinner) a.findViewById(R.id.um_work)).setSelection(12);
		// Before saving: nation at index 2, gender at index 1, work at index 12.
		firstSaveEarnsPoints(phone, a, R.id.rgi_submit, "1");

		// back again: the saved answers, the nation and 其他 too; saving again earns nothing more
		a = part(hub, R.id.generalInformation, ReportGeneralInformationActivity.class);
		assertEquals("王小红", text(a, R.id.um_name));
		assertEquals("市医院", text(a, R.id.um_work_place));
		// The saved indices come back as 回族 (nation 2), 女 (gender 1) and 其他 (work 12).
		assertEquals("回族", ((Spinner) a.findViewById(R.id.um_nation)).getSelectedItem());
		assertEquals("女", ((Spinner) a.findViewById(R.id.um_gender_spinner)).getSelectedItem());
		assertEquals("其他", ((Spinner) a.findViewById(R.id.um_work)).getSelectedItem());
		// One saved part gives progress 20, where the returning account, with every part saved,
		// shows 100.
		assertEquals(20, progress(a));
		submit(a, R.id.rgi_submit, "信息保存成功");
		assertTrue(a.isFinishing());
		// The second save leaves the ledger at the 10 from the first.
		assertEquals(10, points(phone));
		// Nation is stored by its name, occupation by its index: 12 becomes "12".
		assertEquals("回族", StubServer.str(answers(phone), "nation"));
		assertEquals("12", StubServer.str(answers(phone), "occupation"));
	}

	@Test
	public void generalInformationChecks() {
		String phone = returningUser();
		ReportGeneralInformationActivity a = part(questionnaire(phone), R.id.generalInformation, ReportGeneralInformationActivity.class);
		assertEquals("张明", text(a, R.id.um_name));
		assertEquals(100, progress(a));
		// A single space counts as no name.
		type(a, R.id.um_name, " ");
		refused(a, R.id.rgi_submit, "请填写用户名");
		type(a, R.id.um_name, "张明");
		type(a, R.id.um_email, "");
		refused(a, R.id.rgi_submit, "请填写您的邮箱");
		// An address with no dot after the @ is refused.
		type(a, R.id.um_email, "zhangming@example");
		refused(a, R.id.rgi_submit, "请输入正确的邮箱");
		type(a, R.id.um_email, "zhangming@example.com");
		type(a, R.id.um_work_place, "");
		refused(a, R.id.rgi_submit, "请填写您的工作地点");
		type(a, R.id.um_work_place, "市第一中学");
		type(a, R.id.um_telephone, "");
		refused(a, R.id.rgi_submit, "请填写您的手机号码");
		// Eleven digits but refused as a phone number; the account's own number is accepted.
		type(a, R.id.um_telephone, "12800000001");
		refused(a, R.id.rgi_submit, "请输入正确的手机号");
		type(a, R.id.um_telephone, phone);
		savedAgainWithoutPoints(phone, a, R.id.rgi_submit);
	}

	@Test
	public void chronicDiseaseQuestionsAppearOneAfterAnother() {
		String phone = newUser();
		ReportChronicDiseaseActivity a = part(questionnaire(phone), R.id.chronicDisease, ReportChronicDiseaseActivity.class);
		// At first only the blood pressure question shows.
		assertTrue(shown(a, R.id.um_blood_pressue_radioGroup));
		reveal(a, R.id.um_bp_radio1, R.id.rcd_layout_pressure);
		// With a value pair, the first id is the view that must appear once both pressures are
		// typed: 150 and 95 reveal the medicine question.
		reveal(a, R.id.um_bp_medicine_radioGroup, R.id.um_hight_pressure, "150", R.id.um_low_pressure, "95");
		reveal(a, R.id.um_bpm_radio1, R.id.um_blood_glucose_radioGroup);
		reveal(a, R.id.um_bg_radio3, R.id.um_bg_medicine_radioGroup);
		reveal(a, R.id.um_bgm_radio2, R.id.rcd_layout_illness);
		reveal(a, R.id.um_illness8, R.id.um_fc_radioGroup);
		reveal(a, R.id.um_fc_radio2, R.id.um_zxs_radioGroup);
		reveal(a, R.id.um_zxs_radio2, R.id.um_dmb_radioGroup);
		reveal(a, R.id.um_dmb_radio2, R.id.um_diabetes_mellitus_radioGroup1);
		reveal(a, R.id.um_dm1_radio1, R.id.um_diabetes_mellitus_radioGroup2);
		reveal(a, R.id.um_dm2_radio2, R.id.um_diabetes_mellitus_radioGroup3);
		reveal(a, R.id.um_dm3_radio2, R.id.um_diabetes_mellitus_radioGroup4);
		reveal(a, R.id.um_dm4_radio2, R.id.um_coronary_heart_disease_radioGroup1);
		reveal(a, R.id.um_chd1_radio2, R.id.um_stroke_radioGroup1);
		// Answering no to the first heart-disease question leaves its follow-up hidden, so chd2 is
		// saved empty below.
		assertFalse(shown(a, R.id.um_coronary_heart_disease_radioGroup2));
		reveal(a, R.id.um_stroke1_radio2, R.id.um_hypertension_radioGroup1);
		reveal(a, R.id.um_hypertension1_radio1, R.id.um_hypertension_radioGroup2);
		reveal(a, R.id.um_hypertension2_radio2, R.id.um_cataclasis_radioGroup);
		reveal(a, R.id.um_cataclasis_radio2, R.id.um_lung_cancer_radioGroup1);
		reveal(a, R.id.um_lc1_radio2, R.id.um_lung_cancer_radioGroup2);
		reveal(a, R.id.um_lc2_radio2, R.id.um_angiocarpy_radioGroup1);
		reveal(a, R.id.um_angiocarpy1_radio2, R.id.rcd_submit);
		firstSaveEarnsPoints(phone, a, R.id.rcd_submit, "2");
		JsonObject saved = answers(phone);
		// Radio choices are saved by position from 0: um_bp_radio1 gives "0" and um_dm2_radio2
		// gives "1"; illness8 is saved as the list "8,".
		assertEquals("0", StubServer.str(saved, "hypertensionYn"));
		assertEquals("150", StubServer.str(saved, "maxSBP"));
		assertEquals("8,", StubServer.str(saved, "disease"));
		assertEquals("1", StubServer.str(saved, "diab2"));
		assertEquals("", StubServer.str(saved, "chd2"));
	}

	@Test
	public void chronicDiseaseShowsSavedAnswersAndChecksPressures() {
		String phone = returningUser();
		ReportChronicDiseaseActivity a = part(questionnaire(phone), R.id.chronicDisease, ReportChronicDiseaseActivity.class);
		assertTrue(checked(a, R.id.um_bp_radio1));
		assertTrue(checked(a, R.id.um_illness8));
		assertEquals("150", text(a, R.id.um_hight_pressure));
		assertTrue(checked(a, R.id.um_chd1_radio1));
		assertTrue(shown(a, R.id.rcd_submit));
		type(a, R.id.um_hight_pressure, "");
		refused(a, R.id.rcd_submit, "请填写您的高压");
		// The high pressure must be at most 230: 231 is refused, 230 passes.
		type(a, R.id.um_hight_pressure, "231");
		refused(a, R.id.rcd_submit, "请填写正确的高压值");
		type(a, R.id.um_hight_pressure, "230");
		type(a, R.id.um_low_pressure, "");
		refused(a, R.id.rcd_submit, "请填写您的低压");
		// A low pressure of 29 is refused; 95 passes.
		type(a, R.id.um_low_pressure, "29");
		refused(a, R.id.rcd_submit, "请填写正确的低压值");
		type(a, R.id.um_low_pressure, "95");
		savedAgainWithoutPoints(phone, a, R.id.rcd_submit);
		assertEquals("230", StubServer.str(answers(phone), "maxSBP"));
	}

	/**
	 * Each row is { times per week, amount per time, layout shown once both are filled }; the last
	 * row reveals the oil question.
	 */
	static final int[][] FOOD_ROWS = {
			{ R.id.grainCount, R.id.grainConsumption, R.id.reLayoutPotato }, { R.id.tuberCount, R.id.tuberConsumption, R.id.reLayoutBeans },
			{ R.id.beansCount, R.id.beansConsumption, R.id.reLayoutPigMeats }, { R.id.porkCount, R.id.porkConsumption, R.id.reLayoutRedMeats },
			{ R.id.redMeatcount, R.id.redMeatconsumption, R.id.reLayoutPoultryMeats }, { R.id.poultryCount, R.id.poultryConsumption, R.id.reLayoutFish },
			{ R.id.aquaticCount, R.id.aquaticConsumption, R.id.reLayoutEgg }, { R.id.eggsCount, R.id.eggsConsumption, R.id.reLayoutMilk },
			{ R.id.dairyCount, R.id.dairyConsumption, R.id.reLayoutSoya }, { R.id.soyCount, R.id.soyConsumption, R.id.reLayoutNut },
			{ R.id.nutsCount, R.id.nutsConsumption, R.id.reLayoutVegetable }, { R.id.vegetableCount, R.id.vegetableConsumption, R.id.reLayoutFruit },
			{ R.id.fruitCount, R.id.fruitConsumption, R.id.reLayoutSugar }, { R.id.sugarCount, R.id.sugarConsumption, R.id.reLayoutBeer },
			{ R.id.beerCount, R.id.beerConsumption, R.id.reLayoutGrape }, { R.id.wineCount, R.id.wineConsumption, R.id.reLayoutWine },
			{ R.id.midAlcoholCount, R.id.midAlcoholConsumption, R.id.reLayoutHighWine },
			{ R.id.highAlcoholCount, R.id.highAlcoholConsumption, R.id.um_oil } };

	@Test
	public void eatQuestionsAppearOneAfterAnother() {
		String phone = newUser();
		ReportEatActivity a = part(questionnaire(phone), R.id.eat, ReportEatActivity.class);
		for (int[] row : FOOD_ROWS) {
			// Types 7 times and amount 2 in each row and requires the next row to appear.
			reveal(a, row[2], row[0], "7", row[1], "2");
		}
		reveal(a, R.id.um_oil_radioButton2, R.id.um_salt);
		reveal(a, R.id.um_salt_radioButton1, R.id.um_water);
		reveal(a, R.id.um_water_radioButton3, R.id.re_submit);
		firstSaveEarnsPoints(phone, a, R.id.re_submit, "3");
		assertEquals("7", StubServer.str(answers(phone), "redMeatcount"));
		// Option 2 of oil is saved as "1" and option 3 of water as "2".
		assertEquals("1", StubServer.str(answers(phone), "cookingWine"));
		assertEquals("2", StubServer.str(answers(phone), "water"));
	}

	@Test
	public void eatShowsSavedAnswersAndChecksTimesAndAmounts() {
		String phone = returningUser();
		ReportEatActivity a = part(questionnaire(phone), R.id.eat, ReportEatActivity.class);
		// The returning account's answers fill the form.
		assertEquals("14", text(a, R.id.grainCount));
		assertEquals("250", text(a, R.id.dairyConsumption));
		assertTrue(checked(a, R.id.um_salt_radioButton3));
		type(a, R.id.grainCount, "");
		refused(a, R.id.re_submit, "请填写谷类每周食用次数");
		// Limits differ by food: grain allows up to 35 times and refuses 36, while pork already
		// refuses 22.
		type(a, R.id.grainCount, "36");
		refused(a, R.id.re_submit, "请填写谷类正确的食用次数");
		type(a, R.id.grainCount, "35");
		type(a, R.id.porkCount, "22");
		refused(a, R.id.re_submit, "请填写猪肉正确的食用次数");
		type(a, R.id.porkCount, "7");
		type(a, R.id.grainConsumption, "");
		refused(a, R.id.re_submit, "请填写谷类每次食用量");
		// A grain amount of 30.5 is refused and 3 passes; dairy allows 2000 but not 2001, sugar 5
		// but not 6.
		type(a, R.id.grainConsumption, "30.5");
		refused(a, R.id.re_submit, "请填写谷类正确的食用量");
		type(a, R.id.grainConsumption, "3");
		type(a, R.id.dairyConsumption, "2001");
		refused(a, R.id.re_submit, "请填写奶类正确的食用量");
		type(a, R.id.dairyConsumption, "2000");
		type(a, R.id.sugarConsumption, "6");
		refused(a, R.id.re_submit, "请填写糖类正确的食用量");
		type(a, R.id.sugarConsumption, "5");
		savedAgainWithoutPoints(phone, a, R.id.re_submit);
		assertEquals("35", StubServer.str(answers(phone), "grainCount"));
	}

	/**
	 * Each row is { minutes, days, layout revealed }; the last row reveals the sleep questions.
	 */
	static final int[][] ACTIVITY_ROWS = { { R.id.m1, R.id.d1, R.id.rlsLayoutPhysical2 }, { R.id.m2, R.id.d2, R.id.rlsLayoutPhysical3 },
			{ R.id.m3, R.id.d3, R.id.rlsLayoutPhysical4 }, { R.id.m4, R.id.d4, R.id.rlsLayoutPhysical5 },
			{ R.id.m5, R.id.d5, R.id.rlsLayoutPhysical6 }, { R.id.m6, R.id.d6, R.id.rlsLayoutPhysical7 },
			{ R.id.m7, R.id.d7, R.id.rlsLayoutPhysical8 }, { R.id.m8, R.id.d8, R.id.rlsLayoutPhysical9 },
			{ R.id.m9, R.id.d9, R.id.rlsLayoutPhysical10 }, { R.id.m10, R.id.d10, R.id.rlsLayoutPhysical11 },
			{ R.id.m11, R.id.d11, R.id.rlsLayoutPhysical12 }, { R.id.m12, R.id.d12, R.id.rlsLayoutSleep } };

	@Test
	public void lifeStyleQuestionsAppearOneAfterAnother() {
		String phone = newUser();
		ReportLifeStyleActivity a = part(questionnaire(phone), R.id.lifeStyle, ReportLifeStyleActivity.class);
		reveal(a, R.id.um_smoke1_radio1, R.id.rlsLayoutSmokeAge);
		// Typing the starting age 20 reveals whether the person still smokes.
		reveal(a, R.id.um_smoke_radioGroup2, R.id.um_smoke1_edittext, "20");
		// still smoking: the smoker's questions, not the quitting age
		reveal(a, R.id.um_smoke2_radio1, R.id.rfsLayoutSmokeControl);
		// A current smoker is not asked the quitting age.
		assertFalse(shown(a, R.id.rfsLayoutNoSmoke));
		type(a, R.id.um_smoke3_edittext, "10");
		type(a, R.id.um_smoke4_edittext, "30");
		tap(a, R.id.um_smoke5_radio1);
		tap(a, R.id.um_smoke6_radio2);
		tap(a, R.id.um_smoke7_radio2);
		reveal(a, R.id.um_smoke8_radio1, R.id.um_smoke9_radioGroup);
		reveal(a, R.id.um_smoke9_radio2, R.id.um_smoke10_radioGroup);
		reveal(a, R.id.um_smoke10_radio3, R.id.rlsLayoutPhysical1);
		for (int[] row : ACTIVITY_ROWS) {
			reveal(a, row[2], row[0], "30", row[1], "3");
		}
		reveal(a, R.id.um_sleep_checkbox2, R.id.um_sleep_psychic_radioGroup2);
		reveal(a, R.id.um_sp2_radio1, R.id.um_sleep_psychic_radioGroup3);
		reveal(a, R.id.um_sp3_radio2, R.id.um_sleep_psychic_radioGroup4);
		reveal(a, R.id.um_sp4_radio1, R.id.rls_submit);
		firstSaveEarnsPoints(phone, a, R.id.rls_submit, "4");
		JsonObject saved = answers(phone);
		assertEquals("20", StubServer.str(saved, "smoke02"));
		// The quitting age was never asked, so smoke04 is empty; smoke02 holds the starting age
		// 20.
		assertEquals("", StubServer.str(saved, "smoke04"));
		assertEquals("10", StubServer.str(saved, "smoke05"));
		// Sleep checkbox 2 is saved as the list "1,".
		assertEquals("1,", StubServer.str(saved, "sleep"));
	}

	@Test
	public void lifeStyleShowsSavedAnswersAndChecksEachBranch() {
		String phone = returningUser();
		ReportLifeStyleActivity a = part(questionnaire(phone), R.id.lifeStyle, ReportLifeStyleActivity.class);
		assertTrue(checked(a, R.id.um_smoke1_radio1));
		assertEquals("22", text(a, R.id.um_smoke1_edittext));
		assertEquals("15", text(a, R.id.um_smoke3_edittext));
		assertTrue(checked(a, R.id.um_smoke9_radio3));
		assertTrue(checked(a, R.id.um_sleep_checkbox2));
		type(a, R.id.um_smoke1_edittext, "");
		refused(a, R.id.rls_submit, "请填写您是多大年龄开始吸烟的");
		type(a, R.id.um_smoke1_edittext, "22");
		type(a, R.id.um_smoke4_edittext, "");
		refused(a, R.id.rls_submit, "请填写您早晨醒来后多长时间吸第一支烟");
		// quit smoking: the quitting age instead of the smoker's questions
		tap(a, R.id.um_smoke2_radio2);
		refused(a, R.id.rls_submit, "请填写您是多大年龄开始戒烟的");
		type(a, R.id.um_smoke2_edittext, "45");
		type(a, R.id.m1, "");
		refused(a, R.id.rls_submit, "请填写大强度身体活动时间");
		// Vigorous activity allows up to 720 minutes; walking allows up to 7 days, 8 being
		// refused.
		type(a, R.id.m1, "721");
		refused(a, R.id.rls_submit, "请填写正确的大强度身体活动时间");
		type(a, R.id.m1, "720");
		type(a, R.id.d12, "");
		refused(a, R.id.rls_submit, "请填写步行次数");
		type(a, R.id.d12, "8");
		refused(a, R.id.rls_submit, "请填写正确的步行次数");
		type(a, R.id.d12, "7");
		savedAgainWithoutPoints(phone, a, R.id.rls_submit);
		JsonObject saved = answers(phone);
		// After the switch to quit: smoke03 is "1", the quitting age 45 is saved and smoke05 is
		// cleared, though the form had 15 in it.
		assertEquals("1", StubServer.str(saved, "smoke03"));
		assertEquals("45", StubServer.str(saved, "smoke04"));
		assertEquals("", StubServer.str(saved, "smoke05"));
	}

	@Test
	public void physiqueShowsSavedAnswersAndChecksRanges() {
		String phone = returningUser();
		ReportPhysiqueCheckActivity a = part(questionnaire(phone), R.id.physiqueCheck, ReportPhysiqueCheckActivity.class);
		// The returning account's measures fill the form.
		assertEquals("172", text(a, R.id.bodyHeight));
		assertEquals("142", text(a, R.id.sbp));
		assertEquals("3.5", text(a, R.id.ldlc));
		type(a, R.id.hips, "");
		// An empty field gives the general "incomplete" toast, not a per-field one.
		refused(a, R.id.rpc_submit, "请将信息填写完整！");
		type(a, R.id.hips, "100");
		// Refused values: height 250.5, low pressure 29, fasting glucose 12.1; each is put back
		// before the next check.
		type(a, R.id.bodyHeight, "250.5");
		refused(a, R.id.rpc_submit, "请认真填写身高");
		type(a, R.id.bodyHeight, "172");
		type(a, R.id.dbp, "29");
		refused(a, R.id.rpc_submit, "请认真填写低压");
		type(a, R.id.dbp, "88");
		type(a, R.id.fanstingBG, "12.1");
		refused(a, R.id.rpc_submit, "请认真填写空腹血糖");
		type(a, R.id.fanstingBG, "6.2");
		savedAgainWithoutPoints(phone, a, R.id.rpc_submit);
		assertEquals("88", StubServer.str(answers(phone), "dbp"));
		// The record's key is fastingBG, though the field id is spelled fanstingBG.
		assertEquals("6.2", StubServer.str(answers(phone), "fastingBG"));
	}

	@Test
	public void everyScreenClosesWhenTheServerCannotGiveTheRecord() {
		String phone = newUser();
		login(phone, PASSWORD);
		// the record the server keeps is unreadable, so userInfo/view answers 500 with no body
		StubServer.db.getAsJsonObject("userInfos").addProperty(StubServer.str(account(phone), "sid"), "");
		for (Class<? extends Activity> type : Arrays.asList(ReportFillInformationActivity.class, ReportGeneralInformationActivity.class,
				ReportChronicDiseaseActivity.class, ReportEatActivity.class, ReportLifeStyleActivity.class, ReportPhysiqueCheckActivity.class)) {
			// Cleared for each screen, so the wait sees this screen's toast and not the one left
			// by the screen before.
			ShadowToast.reset();
			Activity a = open(type);
			waitForToast("获取用户信息失败,请重新获取!");
			assertTrue(a.isFinishing());
		}
	}

	@Test
	public void touchingABackgroundWithNothingFocusedIsHarmless() {
		ReportFillInformationActivity hub = questionnaire(returningUser());
		// Each pair is { hub entry, root layout of that part }; types is aligned with it by index.
		int[][] parts = { { R.id.generalInformation, R.id.rgiLayout }, { R.id.chronicDisease, R.id.rcdLayout }, { R.id.eat, R.id.reLayout },
				{ R.id.lifeStyle, R.id.rlsLayout }, { R.id.physiqueCheck, R.id.rpcLayout } };
		List<Class<? extends Activity>> types = Arrays.asList(ReportGeneralInformationActivity.class, ReportChronicDiseaseActivity.class,
				ReportEatActivity.class, ReportLifeStyleActivity.class, ReportPhysiqueCheckActivity.class);
		for (int i = 0; i < parts.length; i++) {
			Activity a = part(hub, parts[i][0], types.get(i));
			assertEquals(null, a.getCurrentFocus());
			long now = SystemClock.uptimeMillis();
			// With nothing focused, a press on the background is not consumed and must not throw.
			assertFalse(a.findViewById(parts[i][1]).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0)));
		}
	}

	@Test
	public void aLoneDotIsRefusedAsACountOrTime() {
		ReportFillInformationActivity hub = questionnaire(returningUser());
		ReportEatActivity eat = part(hub, R.id.eat, ReportEatActivity.class);
		// A lone dot is refused both as an eating count and as an activity time.
		type(eat, R.id.grainCount, ".");
		refused(eat, R.id.re_submit, "请填写谷类正确的食用次数");
		ReportLifeStyleActivity life = part(hub, R.id.lifeStyle, ReportLifeStyleActivity.class);
		type(life, R.id.m1, ".");
		refused(life, R.id.rls_submit, "请填写正确的大强度身体活动时间");
	}
}
