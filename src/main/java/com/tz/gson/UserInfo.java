package com.tz.gson;

/**
 * 健康档案(问卷)记录,userInfo/view 返回的 data;字段名即 JSON 键,值都是字符串
 */
public class UserInfo {
	private String updateNumber, userName, gender, birthDate, nation, edBackGround, email, unit, phone, marriage, occupation;
	private String hypertensionYn, maxSBP, maxDBP, hypertensionMedicine, diabetesYn, diabetesMedicine, disease, otherIa, af;
	private String lvh, ap, diab1, diab2, diab3, diab4, chd1, chd2, stk1, stk2, hbp1, hbp2, fracture, lung1, lung2, otherCVD1;
	private String otherCVD2, grainCount, grainConsumption, tuberCount, tuberConsumption, beansCount, beansConsumption, porkCount;
	private String porkConsumption, redMeatcount, redMeatconsumption, poultryCount, poultryConsumption, aquaticCount, aquaticConsumption;
	private String eggsCount, eggsConsumption, dairyCount, dairyConsumption, soyCount, soyConsumption, nutsCount, nutsConsumption;
	private String vegetableCount, vegetableConsumption, fruitCount, fruitConsumption, sugarCount, sugarConsumption, beerCount;
	private String beerConsumption, wineCount, wineConsumption, midAlcoholCount, midAlcoholConsumption, highAlcoholCount;
	private String highAlcoholConsumption, cookingWine, salt, water, smoke01, smoke02, smoke03, smoke04, smoke05, smoke06;
	private String smoke07, smoke08, smoke09, smoke10, smoke11, smoke12, m1, d1, m2, d2, m3, d3, m4, d4, m5, d5, m6, d6, m7;
	private String d7, m8, d8, m9, d9, m10, d10, m11, d11, m12, d12, sleep, phycho1, phycho2, phycho3, bodyHeight, bodyWeight;
	private String waistLine, hips, sbp, dbp, fastingBG, cholesterol, triglycerin, hdlc, ldlc;

	public String getUpdateNumber() { return updateNumber; }
	public String getUserName() { return userName; }
	public String getGender() { return gender; }
	public String getBirthDate() { return birthDate; }
	public String getNation() { return nation; }
	public String getEdBackGround() { return edBackGround; }
	public String getEmail() { return email; }
	public String getUnit() { return unit; }
	public String getPhone() { return phone; }
	public String getMarriage() { return marriage; }
	public String getOccupation() { return occupation; }
	public String getHypertensionYn() { return hypertensionYn; }
	public String getMaxSBP() { return maxSBP; }
	public String getMaxDBP() { return maxDBP; }
	public String getHypertensionMedicine() { return hypertensionMedicine; }
	public String getDiabetesYn() { return diabetesYn; }
	public String getDiabetesMedicine() { return diabetesMedicine; }
	public String getDisease() { return disease; }
	public String getOtherIa() { return otherIa; }
	public String getAf() { return af; }
	public String getLvh() { return lvh; }
	public String getAp() { return ap; }
	public String getDiab1() { return diab1; }
	public String getDiab2() { return diab2; }
	public String getDiab3() { return diab3; }
	public String getDiab4() { return diab4; }
	public String getChd1() { return chd1; }
	public String getChd2() { return chd2; }
	public String getStk1() { return stk1; }
	public String getStk2() { return stk2; }
	public String getHbp1() { return hbp1; }
	public String getHbp2() { return hbp2; }
	public String getFracture() { return fracture; }
	public String getLung1() { return lung1; }
	public String getLung2() { return lung2; }
	public String getOtherCVD1() { return otherCVD1; }
	public String getOtherCVD2() { return otherCVD2; }
	public String getGrainCount() { return grainCount; }
	public String getGrainConsumption() { return grainConsumption; }
	public String getTuberCount() { return tuberCount; }
	public String getTuberConsumption() { return tuberConsumption; }
	public String getBeansCount() { return beansCount; }
	public String getBeansConsumption() { return beansConsumption; }
	public String getPorkCount() { return porkCount; }
	public String getPorkConsumption() { return porkConsumption; }
	public String getRedMeatcount() { return redMeatcount; }
	public String getRedMeatconsumption() { return redMeatconsumption; }
	public String getPoultryCount() { return poultryCount; }
	public String getPoultryConsumption() { return poultryConsumption; }
	public String getAquaticCount() { return aquaticCount; }
	public String getAquaticConsumption() { return aquaticConsumption; }
	public String getEggsCount() { return eggsCount; }
	public String getEggsConsumption() { return eggsConsumption; }
	public String getDairyCount() { return dairyCount; }
	public String getDairyConsumption() { return dairyConsumption; }
	public String getSoyCount() { return soyCount; }
	public String getSoyConsumption() { return soyConsumption; }
	public String getNutsCount() { return nutsCount; }
	public String getNutsConsumption() { return nutsConsumption; }
	public String getVegetableCount() { return vegetableCount; }
	public String getVegetableConsumption() { return vegetableConsumption; }
	public String getFruitCount() { return fruitCount; }
	public String getFruitConsumption() { return fruitConsumption; }
	public String getSugarCount() { return sugarCount; }
	public String getSugarConsumption() { return sugarConsumption; }
	public String getBeerCount() { return beerCount; }
	public String getBeerConsumption() { return beerConsumption; }
	public String getWineCount() { return wineCount; }
	public String getWineConsumption() { return wineConsumption; }
	public String getMidAlcoholCount() { return midAlcoholCount; }
	public String getMidAlcoholConsumption() { return midAlcoholConsumption; }
	public String getHighAlcoholCount() { return highAlcoholCount; }
	public String getHighAlcoholConsumption() { return highAlcoholConsumption; }
	public String getCookingWine() { return cookingWine; }
	public String getSalt() { return salt; }
	public String getWater() { return water; }
	public String getSmoke01() { return smoke01; }
	public String getSmoke02() { return smoke02; }
	public String getSmoke03() { return smoke03; }
	public String getSmoke04() { return smoke04; }
	public String getSmoke05() { return smoke05; }
	public String getSmoke06() { return smoke06; }
	public String getSmoke07() { return smoke07; }
	public String getSmoke08() { return smoke08; }
	public String getSmoke09() { return smoke09; }
	public String getSmoke10() { return smoke10; }
	public String getSmoke11() { return smoke11; }
	public String getSmoke12() { return smoke12; }
	public String getM1() { return m1; }
	public String getD1() { return d1; }
	public String getM2() { return m2; }
	public String getD2() { return d2; }
	public String getM3() { return m3; }
	public String getD3() { return d3; }
	public String getM4() { return m4; }
	public String getD4() { return d4; }
	public String getM5() { return m5; }
	public String getD5() { return d5; }
	public String getM6() { return m6; }
	public String getD6() { return d6; }
	public String getM7() { return m7; }
	public String getD7() { return d7; }
	public String getM8() { return m8; }
	public String getD8() { return d8; }
	public String getM9() { return m9; }
	public String getD9() { return d9; }
	public String getM10() { return m10; }
	public String getD10() { return d10; }
	public String getM11() { return m11; }
	public String getD11() { return d11; }
	public String getM12() { return m12; }
	public String getD12() { return d12; }
	public String getSleep() { return sleep; }
	public String getPhycho1() { return phycho1; }
	public String getPhycho2() { return phycho2; }
	public String getPhycho3() { return phycho3; }
	public String getBodyHeight() { return bodyHeight; }
	public String getBodyWeight() { return bodyWeight; }
	public String getWaistLine() { return waistLine; }
	public String getHips() { return hips; }
	public String getSbp() { return sbp; }
	public String getDbp() { return dbp; }
	public String getFastingBG() { return fastingBG; }
	public String getCholesterol() { return cholesterol; }
	public String getTriglycerin() { return triglycerin; }
	public String getHdlc() { return hdlc; }
	public String getLdlc() { return ldlc; }
}
