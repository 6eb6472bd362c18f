package com.tz.main;

import android.app.Application;

/**
 * 全局保存登录会话和各界面共用的状态
 */
public class MyAppLication extends Application {
	private String cookies;
	private String sid;
	private String loginId;
	private String createdBy;
	private String createdDate;
	private String updatedBy;
	private String updatedDate;
	private String deleteFlag;
	private String password;
	private String md5Password;
	private String accountType;
	private String accountInfo;
	private String weixinNo;
	private String accountStatus;
	private String updateNum;
	private String userName;
	private String userIconUrl;
	private String watchImei;
	private String bloodPressureImei;
	private String familyWatchImei;
	private String familyBloodPressureImei;
	private int integral;
	private String reportUpdateNumber;
	private int bloodPressureUser;
	private boolean hrDayState = true;
	private boolean hrWeekState;
	private boolean hrMonthState;
	private int hrDayCount;
	private int hrWeekCount;
	private int hrMonthCount;
	private boolean bpDayState = true;
	private boolean bpWeekState;
	private boolean bpMonthState;
	private int bpDayCount;
	private int bpWeekCount;
	private int bpMonthCount;
	private boolean eDayState = true;
	private boolean eWeekState;
	private boolean eMonthState;
	private int eDayCount;
	private int eWeekCount;
	private int eMonthCount;

	public String getCookies() {
		return cookies;
	}

	public void setCookies(String cookies) {
		this.cookies = cookies;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getLoginId() {
		return loginId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}

	public void setUpdatedBy(String updatedBy) {
		this.updatedBy = updatedBy;
	}

	public void setUpdatedDate(String updatedDate) {
		this.updatedDate = updatedDate;
	}

	public void setDeleteFlag(String deleteFlag) {
		this.deleteFlag = deleteFlag;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setMd5Password(String md5Password) {
		this.md5Password = md5Password;
	}

	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}

	public void setAccountInfo(String accountInfo) {
		this.accountInfo = accountInfo;
	}

	public void setWeixinNo(String weixinNo) {
		this.weixinNo = weixinNo;
	}

	public void setAccountStatus(String accountStatus) {
		this.accountStatus = accountStatus;
	}

	public void setUpdateNum(String updateNum) {
		this.updateNum = updateNum;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserIconUrl() {
		return userIconUrl;
	}

	public void setUserIconUrl(String userIconUrl) {
		this.userIconUrl = userIconUrl;
	}

	public String getWatchImei() {
		return watchImei;
	}

	public void setWatchImei(String watchImei) {
		this.watchImei = watchImei;
	}

	public String getBloodPressureImei() {
		return bloodPressureImei;
	}

	public void setBloodPressureImei(String bloodPressureImei) {
		this.bloodPressureImei = bloodPressureImei;
	}

	public String getFamilyWatchImei() {
		return familyWatchImei;
	}

	public void setFamilyWatchImei(String familyWatchImei) {
		this.familyWatchImei = familyWatchImei;
	}

	public String getFamilyBloodPressureImei() {
		return familyBloodPressureImei;
	}

	public void setFamilyBloodPressureImei(String familyBloodPressureImei) {
		this.familyBloodPressureImei = familyBloodPressureImei;
	}

	/** 运动目标保存在偏好exerciseStep中(首页按此名读取),重启后仍在;没有设置时为10000步 */
	public Integer getGoal() {
		return Integer.valueOf(getSharedPreferences("exerciseStep", MODE_PRIVATE).getString("exerciseStep", "10000"));
	}

	public void setGoal(Integer goal) {
		getSharedPreferences("exerciseStep", MODE_PRIVATE).edit().putString("exerciseStep", goal + "").commit();
	}

	public void setIntegral(int integral) {
		this.integral = integral;
	}

	public String getReportUpdateNumber() {
		return reportUpdateNumber;
	}

	public void setReportUpdateNumber(String reportUpdateNumber) {
		this.reportUpdateNumber = reportUpdateNumber;
	}

	public int getBloodPressureUser() {
		return bloodPressureUser;
	}

	public void setBloodPressureUser(int bloodPressureUser) {
		this.bloodPressureUser = bloodPressureUser;
	}

	public boolean isHrDayState() {
		return hrDayState;
	}

	public void setHrDayState(boolean hrDayState) {
		this.hrDayState = hrDayState;
	}

	public boolean isHrWeekState() {
		return hrWeekState;
	}

	public void setHrWeekState(boolean hrWeekState) {
		this.hrWeekState = hrWeekState;
	}

	public boolean isHrMonthState() {
		return hrMonthState;
	}

	public void setHrMonthState(boolean hrMonthState) {
		this.hrMonthState = hrMonthState;
	}

	public int getHrDayCount() {
		return hrDayCount;
	}

	public void setHrDayCount(int hrDayCount) {
		this.hrDayCount = hrDayCount;
	}

	public int getHrWeekCount() {
		return hrWeekCount;
	}

	public void setHrWeekCount(int hrWeekCount) {
		this.hrWeekCount = hrWeekCount;
	}

	public int getHrMonthCount() {
		return hrMonthCount;
	}

	public void setHrMonthCount(int hrMonthCount) {
		this.hrMonthCount = hrMonthCount;
	}

	public boolean isBpDayState() {
		return bpDayState;
	}

	public void setBpDayState(boolean bpDayState) {
		this.bpDayState = bpDayState;
	}

	public boolean isBpWeekState() {
		return bpWeekState;
	}

	public void setBpWeekState(boolean bpWeekState) {
		this.bpWeekState = bpWeekState;
	}

	public boolean isBpMonthState() {
		return bpMonthState;
	}

	public void setBpMonthState(boolean bpMonthState) {
		this.bpMonthState = bpMonthState;
	}

	public int getBpDayCount() {
		return bpDayCount;
	}

	public void setBpDayCount(int bpDayCount) {
		this.bpDayCount = bpDayCount;
	}

	public int getBpWeekCount() {
		return bpWeekCount;
	}

	public void setBpWeekCount(int bpWeekCount) {
		this.bpWeekCount = bpWeekCount;
	}

	public int getBpMonthCount() {
		return bpMonthCount;
	}

	public void setBpMonthCount(int bpMonthCount) {
		this.bpMonthCount = bpMonthCount;
	}

	public boolean iseDayState() {
		return eDayState;
	}

	public void seteDayState(boolean eDayState) {
		this.eDayState = eDayState;
	}

	public boolean iseWeekState() {
		return eWeekState;
	}

	public void seteWeekState(boolean eWeekState) {
		this.eWeekState = eWeekState;
	}

	public boolean iseMonthState() {
		return eMonthState;
	}

	public void seteMonthState(boolean eMonthState) {
		this.eMonthState = eMonthState;
	}

	public int geteDayCount() {
		return eDayCount;
	}

	public void seteDayCount(int eDayCount) {
		this.eDayCount = eDayCount;
	}

	public int geteWeekCount() {
		return eWeekCount;
	}

	public void seteWeekCount(int eWeekCount) {
		this.eWeekCount = eWeekCount;
	}

	public int geteMonthCount() {
		return eMonthCount;
	}

	public void seteMonthCount(int eMonthCount) {
		this.eMonthCount = eMonthCount;
	}
}
