package com.tz.gson;

/**
 * 历史报告列表的一项(kyn/kynReportStrIds)
 */
public class ReportHistoryIdJson {
	private String createdDate;
	private String strId;

	public String getCreatedDate() {
		return createdDate;
	}

	public String getStrId() {
		return strId;
	}
}
