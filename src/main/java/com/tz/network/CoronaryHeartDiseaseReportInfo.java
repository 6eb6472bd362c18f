/*
 * Serializable holder for one coronary heart disease report: inputs such as age, systolic
 * pressure, cholesterol values, smoking status and diabetes, plus two risk values. Every field is
 * a String with a plain getter and setter, so values are kept as text, and any parsing or range
 * check happens wherever they are read.
 */
package com.tz.network;

import java.io.Serializable;

public class CoronaryHeartDiseaseReportInfo implements Serializable {
	/**
	 * A fixed serialVersionUID keeps earlier serialized instances readable after compatible field
	 * changes; changing it makes those stored or sent objects fail to deserialize.
	 */
	private static final long serialVersionUID = 2310844698459369321L;
	private String sid;
	private String systolic;
	private String bodyLevel;
	private String chdHistory;
	private String smokingStatus;
	private String leftHerat;
	private String estrogen;
	private String albumin;
	private String fibrinogen;
	private String lipoprotein;
	private String cholesterolSum;
	private String highDensity;

	/**
	 * risk and actualRisk are separate fields, each set only through its own setter; nothing in
	 * this class derives one from the other.
	 */
	private String risk;

	private String age;
	private String haveDiabetes;

	private String actualRisk;

	/**
	 * No defaults are assigned, so each getter returns null for any field whose setter was never
	 * called.
	 */
	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getSystolic() {
		return systolic;
	}

	public void setSystolic(String systolic) {
		this.systolic = systolic;
	}

	public String getBodyLevel() {
		return bodyLevel;
	}

	public void setBodyLevel(String bodyLevel) {
		this.bodyLevel = bodyLevel;
	}

	public String getChdHistory() {
		return chdHistory;
	}

	public void setChdHistory(String chdHistory) {
		this.chdHistory = chdHistory;
	}

	public String getHaveDiabetes() {
		return haveDiabetes;
	}

	public void setHaveDiabetes(String haveDiabetes) {
		this.haveDiabetes = haveDiabetes;
	}

	public String getSmokingStatus() {
		return smokingStatus;
	}

	public void setSmokingStatus(String smokingStatus) {
		this.smokingStatus = smokingStatus;
	}

	/**
	 * The accessor name follows the field spelling, so any reflection- or name-based mapping must
	 * use leftHerat as written.
	 */
	public String getLeftHerat() {
		return leftHerat;
	}

	public void setLeftHerat(String leftHerat) {
		this.leftHerat = leftHerat;
	}

	public String getEstrogen() {
		return estrogen;
	}

	public void setEstrogen(String estrogen) {
		this.estrogen = estrogen;
	}

	public String getAlbumin() {
		return albumin;
	}

	public void setAlbumin(String albumin) {
		this.albumin = albumin;
	}

	public String getFibrinogen() {
		return fibrinogen;
	}

	public void setFibrinogen(String fibrinogen) {
		this.fibrinogen = fibrinogen;
	}

	public String getLipoprotein() {
		return lipoprotein;
	}

	public void setLipoprotein(String lipoprotein) {
		this.lipoprotein = lipoprotein;
	}

	public String getCholesterolSum() {
		return cholesterolSum;
	}

	public void setCholesterolSum(String cholesterolSum) {
		this.cholesterolSum = cholesterolSum;
	}

	public String getHighDensity() {
		return highDensity;
	}

	public void setHighDensity(String highDensity) {
		this.highDensity = highDensity;
	}

	public String getRisk() {
		return risk;
	}

	public void setRisk(String risk) {
		this.risk = risk;
	}

	/**
	 * Like every other value here, actualRisk is returned as text and is not validated.
	 */
	public String getActualRisk() {
		return actualRisk;
	}

	public void setActualRisk(String actualRisk) {
		this.actualRisk = actualRisk;
	}
}
