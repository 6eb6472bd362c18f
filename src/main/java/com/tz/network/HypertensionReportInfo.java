/*
 * Holds the details of one hypertension assessment report as plain strings, each reachable through
 * its own getter and setter. Nothing here parses, checks or derives values, so every field stays
 * null until set and holds whatever text the producer wrote. The class is Serializable, so a
 * report can be moved wherever Java serialization is used.
 */
package com.tz.network;

import java.io.Serializable;

/*
 * 高血压评估报告详情
 */

public class HypertensionReportInfo implements Serializable {
	/**
	 * A fixed serialVersionUID lets earlier serialized reports still deserialize after a
	 * recompile, as long as the field set stays compatible.
	 */
	private static final long serialVersionUID = -871226412720058989L;
	/**
	 * Grading, level and content describe the overall result; the fields after them hold one value
	 * per assessed item.
	 */
	private String hypertensionGrading;
	private String hypertensionLevel;
	private String hypertensionContent;

	/**
	 * Every item value is kept as raw text, so any numeric comparison or unit handling has to
	 * happen wherever the value is read.
	 */
	private String clinicalSetting;
	private String glycuresis;
	private String pressureValue;
	private String smokingStatus;
	private String lipids;
	private String obesityStatus;
	private String bodyLevelAct;
	private String creactiveProtein;
	private String leftVentricularHypertrophy;
	private String arterialWall;
	private String serumCreatinine;
	private String microAlbumin;
	private String creatinineAlbumi;
	
	/**
	 * A public no-argument constructor lets reflective or deserializing code build an empty report
	 * and fill it through the setters.
	 */
	public HypertensionReportInfo() {
		super();
	}

	public String getHypertensionGrading() {
		return hypertensionGrading;
	}

	public void setHypertensionGrading(String hypertensionGrading) {
		this.hypertensionGrading = hypertensionGrading;
	}

	public String getPressureValue() {
		return pressureValue;
	}

	public void setPressureValue(String pressureValue) {
		this.pressureValue = pressureValue;
	}

	public String getSmokingStatus() {
		return smokingStatus;
	}

	public void setSmokingStatus(String smokingStatus) {
		this.smokingStatus = smokingStatus;
	}

	public String getLipids() {
		return lipids;
	}

	public void setLipids(String lipids) {
		this.lipids = lipids;
	}

	public String getObesityStatus() {
		return obesityStatus;
	}

	public void setObesityStatus(String obesityStatus) {
		this.obesityStatus = obesityStatus;
	}

	public String getBodyLevelAct() {
		return bodyLevelAct;
	}

	public void setBodyLevelAct(String bodyLevelAct) {
		this.bodyLevelAct = bodyLevelAct;
	}

	/**
	 * This pair reads and writes the field creactiveProtein, but name-based property mapping
	 * follows these method names rather than the field name.
	 */
	public String getCReactiveProtein() {
		return creactiveProtein;
	}

	public void setCReactiveProtein(String cReactiveProtein) {
		this.creactiveProtein = cReactiveProtein;
	}

	public String getLeftVentricularHypertrophy() {
		return leftVentricularHypertrophy;
	}

	public void setLeftVentricularHypertrophy(String leftVentricularHypertrophy) {
		this.leftVentricularHypertrophy = leftVentricularHypertrophy;
	}

	public String getArterialWall() {
		return arterialWall;
	}

	public void setArterialWall(String arterialWall) {
		this.arterialWall = arterialWall;
	}

	public String getSerumCreatinine() {
		return serumCreatinine;
	}

	public void setSerumCreatinine(String serumCreatinine) {
		this.serumCreatinine = serumCreatinine;
	}

	public String getMicroAlbumin() {
		return microAlbumin;
	}

	public void setMicroAlbumin(String microAlbumin) {
		this.microAlbumin = microAlbumin;
	}

	public String getCreatinineAlbumi() {
		return creatinineAlbumi;
	}

	public void setCreatinineAlbumi(String creatinineAlbumi) {
		this.creatinineAlbumi = creatinineAlbumi;
	}

	public String getGlycuresis() {
		return glycuresis;
	}

	public void setGlycuresis(String glycuresis) {
		this.glycuresis = glycuresis;
	}

	public String getClinicalSetting() {
		return clinicalSetting;
	}

	public void setClinicalSetting(String clinicalSetting) {
		this.clinicalSetting = clinicalSetting;
	}

	public String getHypertensionLevel() {
		return hypertensionLevel;
	}

	public void setHypertensionLevel(String hypertensionLevel) {
		this.hypertensionLevel = hypertensionLevel;
	}

	/**
	 * Like every other accessor here, this returns the stored reference unchanged and may return
	 * null.
	 */
	public String getHypertensionContent() {
		return hypertensionContent;
	}

	public void setHypertensionContent(String hypertensionContent) {
		this.hypertensionContent = hypertensionContent;
	}
	
	
	
}
