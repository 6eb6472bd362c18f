/*
 * Central table of server endpoint addresses for the networking layer. Each static method appends
 * one fixed relative path to the base in URL and returns the trimmed result, which callers hand to
 * their HTTP code. Both base fields are read from JVM system properties once, when the class is
 * initialised, and fall back to built-in defaults. The class keeps no other state, so its methods
 * can be called in any order and from any thread. FILE_HOST is a separate base for images, voice
 * and installer files, and its default has no trailing slash, unlike URL.
 */
package com.tz.network;

/**
 * 获取url
 */
public class GetUrl {
	/**
	 * Evaluated once during class initialisation, so setting app.server after GetUrl is first used
	 * changes no returned address. The base must end with a slash because the relative paths below
	 * mostly start without one; for example a base ending in "webapp/" plus "account/login.htm"
	 * gives "…webapp/account/login.htm".
	 */
	public static final String URL = System.getProperty("app.server", "http://203.0.113.1:8080/sanfenzhong-integration-webapp/");
	/** 图片、语音和安装包所在的文件服务器 */
	public static final String FILE_HOST = System.getProperty("app.files", "http://203.0.113.10");
	/**
	 * <修改登录id或手机号>
	 * @return
	 */
	public static String updateLoginId() {
		// trim only strips whitespace at the two ends of the joined string. A blank at the start
		// of the property value is removed, but a blank at the end of the base would stay between
		// base and path; the same holds for every method here.
		String updateLoginId = GetUrl.URL + "account/updateLoginId.htm";
		return updateLoginId.trim();
	}
	/**
	 * 用户登录
	 * @return
	 */
	public static String login() {
		// Nothing is cached: each call concatenates again, which is cheap and keeps the class free
		// of mutable state.
		String login = GetUrl.URL + "account/login.htm";
		return login.trim();
	}
	
	/**
	 * <修改密码>
	 * @return
	 */
	public static String updatePwd() {
		String updatePwd = GetUrl.URL + "account/updatePwd.htm";
		return updatePwd.trim();
	}
	
	/**
	 * <修改设备信息>
	 * @return
	 */
	public static String updateDeviceInfo() {
		// The device/ segment is shared by device info, head icon upload, instant locate, guardian
		// numbers, bind and unBind; the server tells them apart by the final path component.
		String updateDeviceInfo = GetUrl.URL + "device/updateDeviceInfo.htm";
		return updateDeviceInfo.trim();
	}
	
	/**
	 * <上传设备头像>
	 * @return
	 */
	public static String uploadDeviceHeadIcon() {
		String uploadDeviceHeadIcon = GetUrl.URL + "device/uploadDeviceHeadIcon.htm";
		return uploadDeviceHeadIcon.trim();
	}
	
	/**
	 * <立即定位>
	 * @return
	 */
	public static String locateOnTime() {
		// This address sits under device/, while the tracking reads in loadFinal and loadHistory
		// sit under historyTrack/. A change to the base moves both groups, but a change to a
		// segment moves only one.
		String locateOnTime = GetUrl.URL + "device/locateOnTime.htm";
		return locateOnTime.trim();
	}
	
	/**
	 * <实时追踪>
	 * @return
	 */
	public static String loadFinal() {
		String loadFinal = GetUrl.URL + "historyTrack/loadFinal.htm";
		return loadFinal.trim();
	}
	
	/**
	 * <历史轨迹>
	 * @return
	 */
	public static String loadHistory() {
		String loadHistory = GetUrl.URL + "historyTrack/loadHistory.htm";
		return loadHistory.trim();
	}
	
	/**
	 * <加载监护号码>
	 * @return
	 */
	public static String loadGuardianNumber() {
		// The method name says load but the server file is listGuardianNumber.htm. Callers depend
		// on the method, not the path, so a server rename only needs this string changed.
		String loadGuardianNumber = GetUrl.URL + "device/listGuardianNumber.htm";
		return loadGuardianNumber.trim();
	}
	
	/**
	 * <创建监护号码>
	 * @return
	 */
	public static String createGuardianNumber() {
		// Together with updateGuardianNumber and deleteGuardianNumber this forms a create, update
		// and delete set under device/; the matching list read comes from loadGuardianNumber.
		String createGuardianNumber = GetUrl.URL + "device/createGuardianNumber.htm";
		return createGuardianNumber.trim();
	}
	
	/**
	 * <修改监护号码>
	 * @return
	 */
	public static String updateGuardianNumber() {
		String updateGuardianNumber = GetUrl.URL + "device/updateGuardianNumber.htm";
		return updateGuardianNumber.trim();
	}
	
	/**
	 * <删除监护号码>
	 * @return
	 */
	public static String deleteGuardianNumber() {
		String deleteGuardianNumber = GetUrl.URL + "device/deleteGuardianNumber.htm";
		return deleteGuardianNumber.trim();
	}
	
	/**
	 * <加载通讯录>
	 * @return
	 */
	public static String loadPhoneBook() {
		// The phone book pair, like the upload interval and SMS reminder pairs after it, lives
		// under config/, each being a read path matched with a write path.
		String loadPhoneBook = GetUrl.URL + "config/loadPhoneBook.htm";
		return loadPhoneBook.trim();
	}
	
	/**
	 * <同步通讯录>
	 * @return
	 */
	public static String synchronizePhoneBook() {
		String synchronizePhoneBook = GetUrl.URL + "config/synchronizePhoneBook.htm";
		return synchronizePhoneBook.trim();
	}
	
	/**
	 * <加载上传间隔>
	 * @return
	 */
	public static String loadInterval() {
		String loadInterval = GetUrl.URL + "config/loadInterval.htm";
		return loadInterval.trim();
	}
	
	/**
	 * <修改上传间隔>
	 * @return
	 */
	public static String updateInterval() {
		String updateInterval = GetUrl.URL + "config/updateInterval.htm";
		return updateInterval.trim();
	}

	/**
	 * <加载短信提醒>
	 * @return
	 */
	public static String loadSmsRemind() {
		String loadSmsRemind = GetUrl.URL + "config/loadSmsRemind.htm";
		return loadSmsRemind.trim();
	}
	
	/**
	 * <更改短信提醒>
	 * @return
	 */
	public static String updateSmsRemind() {
		String updateSmsRemind = GetUrl.URL + "config/updateSmsRemind.htm";
		return updateSmsRemind.trim();
	}
	
	/**
	 * <加载所有闹钟>
	 * @return
	 */
	public static String loadClock() {
		// The method name says load but the path is clockList.htm under deviceclock/, the segment
		// also used by addClock, updateClock and deleteClock; the segment is all lower case.
		String loadClock = GetUrl.URL + "deviceclock/clockList.htm";
		return loadClock.trim();
	}
	
	/**
	 * 添加闹钟
	 * @return
	 */
	public static String addClock() {
		String addClock = GetUrl.URL + "deviceclock/addClock.htm";
		return addClock.trim();
	}
	
	/**
	 * 加载修改闹钟
	 * @return
	 */
	public static String updateClock() {
		String updateClock = GetUrl.URL + "deviceclock/updateClock.htm";
		return updateClock.trim();
	}
	
	/**
	 * <删除闹钟>
	 * @return
	 */
	public static String deleteClock() {
		String deleteClock = GetUrl.URL + "deviceclock/deleteClock.htm";
		return deleteClock.trim();
	}
	
	/**
	 * <加载服务商列表>
	 * @return
	 */
	public static String listFacilitators() {
		// This returns facilitator/list.htm. loadFacilitators further down returns a different
		// address under itemDictionary/ even though its Javadoc text is the same, so the two are
		// not interchangeable.
		String listFacilitators = GetUrl.URL + "facilitator/list.htm";
		return listFacilitators.trim();
	}
	
	/**
	 * <加载服务商信息>
	 * @return
	 */
	public static String loadFacilitatorInfo() {
		String loadFacilitatorInfo = GetUrl.URL + "facilitator/view.htm";
		return loadFacilitatorInfo.trim();
	}
	
	/**
	 * <加载客户服务信息>
	 * @return
	 */
	public static String loadCustomerServicesInfo() {
		String loadCustomerServicesInfo = GetUrl.URL + "facilitator/viewCustomerServicesInfo.htm";
		return loadCustomerServicesInfo.trim();
	}
	
	/**
	 * <预约客户服务>
	 * @return
	 */
	public static String bookCustomerServices() {
		// The method name says book while the server file is createCustomerServices.htm; search by
		// the path, not the name, when matching client and server.
		String bookCustomerServices = GetUrl.URL + "facilitator/createCustomerServices.htm";
		return bookCustomerServices.trim();
	}
	
	/**
	 * <加载评估列表>
	 * @return
	 */
	public static String loadEvaluations() {
		// evaluation/ holds only this list address and the create address in createEvaluations.
		String loadEvaluations = GetUrl.URL + "evaluation/list.htm";
		return loadEvaluations.trim();
	}
	
	/**
	 * <保存评估>
	 * @return
	 */
	public static String createEvaluations() {
		String createEvaluations = GetUrl.URL + "evaluation/create.htm";
		return createEvaluations.trim();
	}
	
	/**
	 * <加载电子围栏>
	 * @return
	 */
	public static String loadFence() {
		// fence/view and fence/update form the read and write pair for the electronic fence.
		String loadFence = GetUrl.URL + "fence/view.htm";
		return loadFence.trim();
	}
	
	/**
	 * <修改电子围栏>
	 * @return
	 */
	public static String updateFence() {
		String updateFence = GetUrl.URL + "fence/update.htm";
		return updateFence.trim();
	}
	
	/**
	 * <当日活动量>
	 * @return
	 */
	public static String calTodayMovement() {
		// movement/ holds today and history reads for the account, friend versions further down,
		// and the ForDay and ForCal views.
		String calTodayMovement = GetUrl.URL + "movement/calTodayMovement.htm";
		return calTodayMovement.trim();
	}
	
	/**
	 * <历史每天>
	 * @return
	 */
	public static String calHistoryMovement() {
		String calHistoryMovement = GetUrl.URL + "movement/calHistoryMovement.htm";
		return calHistoryMovement.trim();
	}
	
	/**
	 * <当天心率>
	 * @return
	 */
	public static String loadHeartRatePic() {
		// The segment is heartRate with an upper-case R, and the own-data and friend versions all
		// use it.
		String loadHeartRatePic = GetUrl.URL + "heartRate/loadHeartRatePic.htm";
		return loadHeartRatePic.trim();
	}

	/**
	 * <历史心率>
	 * @return
	 */
	public static String loadHeartRatePics() {
		String loadHeartRatePics = GetUrl.URL + "heartRate/loadHeartRatePics.htm";
		return loadHeartRatePics.trim();
	}

	/**
	 * <定位短信>
	 * @return
	 */
	public static String sendMessage() {
		// Unlike every other method here this does not use URL: the host is fixed in the string,
		// so the app.server property does not move it. The string ends with the query key mobile
		// and an equals sign, so the caller must append the phone number before sending.
		String sendMessage = "http://sms-host.example/hiwatchclient/sendlocationsms.htm?mobile=";
		return sendMessage.trim();
	}

	/**
	 * <添加用户信息>
	 * @return
	 */
	public static String addUserMessage() {
		// The name says add but the path is userInfo/updateUserInfo.htm, which differs from
		// userInfo/update.htm returned by uploadUserMessage; keep the two apart when editing.
		String addUserMessage = GetUrl.URL + "userInfo/updateUserInfo.htm";
		return addUserMessage.trim();
	}

	/**
	 * <加载用户信息>
	 * @return
	 */
	public static String loadUserMessage() {
		String loadUserMessage = GetUrl.URL + "userInfo/view.htm";
		return loadUserMessage.trim();
	}

	/**
	 * <上传用户信息>
	 * @return
	 */
	public static String uploadUserMessage() {
		String uploadUserMessage = GetUrl.URL + "userInfo/update.htm";
		return uploadUserMessage.trim();
	}

	/**
	 * <高血压报告>
	 * @return
	 */
	public static String hypertensionReport() {
		// These three report addresses use the KYNReport/ segment with capitals, while kynReport
		// and the other health-report methods use lower-case kyn/. Paths on most servers are
		// case-sensitive, so copy each segment exactly.
		String hypertensionReport = GetUrl.URL + "KYNReport/sbpDbpReport.htm";
		return hypertensionReport.trim();
	}

	/**
	 * <运动报告>
	 * @return
	 */
	public static String exerciseReport() {
		String exerciseReport = GetUrl.URL + "KYNReport/sportReport.htm";
		return exerciseReport.trim();
	}

	/**
	 * <冠心病>
	 * @return
	 */
	public static String coronaryHeartDiseaseReport() {
		String coronaryHeartDiseaseReport = GetUrl.URL + "KYNReport/chdReport.htm";
		return coronaryHeartDiseaseReport.trim();
	}

	/**
	 * <血压数据列表>
	 * @return
	 */
	public static String listBloodPressures() {
		String listBloodPressures = GetUrl.URL + "bloodPressure/list.htm";
		return listBloodPressures.trim();
	}

	/**
	 * <升级版本处理>
	 * @return
	 */
	public static String doCheckForUpdate() {
		// clientVersion/ is used by this method alone; the version to compare is not part of the
		// string and travels in the request the caller builds.
		String doCheckForUpdate = GetUrl.URL + "clientVersion/checkForUpdate.htm";
		return doCheckForUpdate.trim();
	}

	/**
	 * <加载健康建议（常见问题）>
	 * @return
	 */
	public static String getHealthAdvices() {
		String getHealthAdvices = GetUrl.URL + "itemDictionary/getHealthAdvices.htm";
		return getHealthAdvices.trim();
	}

	/**
	 * <加载服务商列表>
	 * @return
	 */
	public static String loadFacilitators() {
		// Path is itemDictionary/loadFacilitators.htm, not the facilitator/list.htm returned by
		// listFacilitators.
		String loadFacilitators = GetUrl.URL + "itemDictionary/loadFacilitators.htm";
		return loadFacilitators.trim();
	}

	/**
	 * <意见反馈>
	 * @return
	 */
	public static String feedBack() {
		String feedBack = GetUrl.URL + "feedBack/create.htm";
		return feedBack.trim();
	}

	/**
	 * <绑定血压仪>
	 * @return
	 */
	public static String bindBloodPressures() {
		// bloodPressure/ also serves listBloodPressures, viewFriendBloodPressure, viewBPForDay and
		// viewBPForCal.
		String bindBloodPressures = GetUrl.URL + "bloodPressure/bind.htm";
		return bindBloodPressures.trim();
	}

	/**
	 * <绑定推送码>
	 * @return
	 */
	public static String bindJpushCode() {
		String bindJpushCode = GetUrl.URL + "account/bindJpushCode.htm";
		return bindJpushCode.trim();
	}

	/**
	 * <新增地图提醒>
	 * @return
	 */
	public static String addInterval() {
		// The deviceInterval/ set uses create, update, list and delete file names. Its method
		// names mix Interval and MapInterval, and this address is separate from
		// config/updateInterval.htm returned by updateInterval.
		String addInterval = GetUrl.URL + "deviceInterval/create.htm";
		return addInterval.trim();
	}

	/**
	 * <更新地图提醒>
	 * @return
	 */
	public static String updateMapInterval() {
		String updateMapInterval = GetUrl.URL + "deviceInterval/update.htm";
		return updateMapInterval.trim();
	}

	/**
	 * <加载地图提醒>
	 * @return
	 */
	public static String listMapInterval() {
		String listMapInterval = GetUrl.URL + "deviceInterval/list.htm";
		return listMapInterval.trim();
	}
	
	/**
	 * <删除地图提醒>
	 * @return
	 */
	public static String deleteMapInterval() {
		String deleteMapInterval = GetUrl.URL + "deviceInterval/delete.htm";
		return deleteMapInterval.trim();
	}

	/**
	 * <账号绑定设备识别码>
	 * @return
	 */
	public static String bindDevice() {
		// Binding uses device/bind.htm, and the reverse is unBind with a capital B further down.
		String bindDevice = GetUrl.URL + "device/bind.htm";
		return bindDevice.trim();
	}

	/**
	 * <加载用户所有信息>
	 * @return
	 */
	public static String loadAccountDivers() {
		// Path is account/viewAccountInfo.htm, which differs from account/loadInfo.htm returned by
		// loadInfo.
		String loadAccountDivers = GetUrl.URL + "account/viewAccountInfo.htm";
		return loadAccountDivers.trim();
	}

	/**
	 * <健康报告>
	 * @return
	 */
	public static String kynReport() {
		String kynReport = GetUrl.URL + "kyn/viewEntiretyReport.htm";
		return kynReport.trim();
	}

	/**
	 * <创建圈子>
	 * @return
	 */
	public static String createCircle() {
		// circle/ holds create, invitePeople, list, delete, circle and dynamicCircleList.
		String createCircle = GetUrl.URL + "circle/create.htm";
		return createCircle.trim();
	}

	/**
	 * <邀请好友>
	 * @return
	 */
	public static String invitePeople() {
		String invitePeople = GetUrl.URL + "circle/invitePeople.htm";
		return invitePeople.trim();
	}

	/**
	 * <圈子列表>
	 * @return
	 */
	public static String circleList() {
		String circleList = GetUrl.URL + "circle/list.htm";
		return circleList.trim();
	}

	/**
	 * 删除圈子
	 * @return
	 */
	public static String deleteCircle() {
		String deleteCircle = GetUrl.URL + "circle/delete.htm";
		return deleteCircle.trim();
	}

	/**
	 * <发表动态>
	 * @return
	 */
	public static String publishDynamic() {
		// Posting, listing, viewing, deleting and liking dynamics use dynamic/, while
		// dynamicCircleList sits under circle/ even though its Javadoc matches dynamicList.
		String publishDynamic = GetUrl.URL + "dynamic/create.htm";
		return publishDynamic.trim();
	}

	/**
	 * <圈子动态列表>
	 * @return
	 */
	public static String dynamicList() {
		// dynamicList and friendDynamicList return identical strings, so both must be edited
		// together if the server path moves; changing one leaves the other on the old path.
		String dynamicList = GetUrl.URL + "dynamic/list.htm";
		return dynamicList.trim();
	}

	/**
	 * <圈子动态列表>
	 * @return
	 */
	public static String dynamicCircleList() {
		String dynamicCircleList = GetUrl.URL + "circle/dynamicCircleList.htm";
		return dynamicCircleList.trim();
	}

	/**
	 * <删除圈子动态>
	 * @return
	 */
	public static String deleteDynamic() {
		String deleteDynamic = GetUrl.URL + "dynamic/delete.htm";
		return deleteDynamic.trim();
	}

	/**
	 * <发表评论>
	 * @return
	 */
	public static String leaveComments() {
		String leaveComments = GetUrl.URL + "dynamic/leaveComment.htm";
		return leaveComments.trim();
	}

	/**
	 * <删除评论>
	 * @return
	 */
	public static String deleteComments() {
		String deleteComments = GetUrl.URL + "dynamic/deleteComments.htm";
		return deleteComments.trim();
	}

	/**
	 * <查看圈子>
	 * @return
	 */
	public static String circle() {
		// The file name repeats the segment, giving circle/circle.htm; dynamic() below uses
		// dynamic/view.htm instead.
		String circle = GetUrl.URL + "circle/circle.htm";
		return circle.trim();
	}

	/**
	 * <查看动态>
	 * @return
	 */
	public static String dynamic() {
		String dynamic = GetUrl.URL + "dynamic/view.htm";
		return dynamic.trim();
	}

	/**
	 * <添加好友>
	 * @return
	 */
	public static String addFriend() {
		// The reviewMessage/ segment holds applyFriend, list, agree, refuse, delete and
		// listFriends. The friend/ segment used by friendList, friendLoad and deleteFriend is a
		// separate set of addresses.
		String addFriend = GetUrl.URL + "reviewMessage/applyFriend.htm";
		return addFriend.trim();
	}

	/**
	 * <好友验证列表>
	 * @return
	 */
	public static String reviewFriendList() {
		String reviewFriendList = GetUrl.URL + "reviewMessage/list.htm";
		return reviewFriendList.trim();
	}

	/**
	 * <好友验证>
	 * @return
	 */
	public static String agreeFriend() {
		String agreeFriend = GetUrl.URL + "reviewMessage/agree.htm";
		return agreeFriend.trim();
	}

	/**
	 * <好友动态列表>
	 * @return
	 */
	public static String friendDynamicList() {
		String friendDynamicList = GetUrl.URL + "dynamic/list.htm";
		return friendDynamicList.trim();
	}

	/***
	 * <好友动态列表>
	 *
	 * @return
	 */
	public static String newFriendDynamicList() {
		// The local variable reuses the name from friendDynamicList; only the listNew.htm file
		// name differs.
		String friendDynamicList = GetUrl.URL + "dynamic/listNew.htm";
		return friendDynamicList.trim();
	}

	/**
	 * <添加动态点赞>
	 * @return
	 */
	public static String addDynamicGood() {
		// Adding and removing a like use createDynamicGood.htm and deleteDynamicGood.htm under
		// dynamic/.
		String addDynamicGood = GetUrl.URL + "dynamic/createDynamicGood.htm";
		return addDynamicGood.trim();
	}

	/**
	 * <删除动态点赞>
	 * @return
	 */
	public static String deleteDynamicGood() {
		String deleteDynamicGood = GetUrl.URL + "dynamic/deleteDynamicGood.htm";
		return deleteDynamicGood.trim();
	}

	/**
	 * <好友列表>
	 * @return
	 */
	public static String friendsList() {
		String friendsList = GetUrl.URL + "reviewMessage/listFriends.htm";
		return friendsList.trim();
	}

	/**
	 * <删除好友列表数据>
	 * @return
	 */
	public static String deleteReviewListItem() {
		String deleteReviewListItem = GetUrl.URL + "reviewMessage/delete.htm";
		return deleteReviewListItem.trim();
	}

	/**
	 * <拒绝好友申请>
	 * @return
	 */
	public static String refuseFriendRequest() {
		String refuseFriendRequest = GetUrl.URL + "reviewMessage/refuse.htm";
		return refuseFriendRequest.trim();
	}

	/**
	 * <查询自己健康报告记录>
	 * @return
	 */
	public static String kynReportStrIds() {
		// kyn/ serves kynReport, kynReportStrIds, viewKynReportHistory, submitKynReport and
		// viewFriendEntiretyReport.
		String kynReportStrIds = GetUrl.URL + "kyn/kynReportStrIds.htm";
		return kynReportStrIds.trim();
	}

	/**
	 * <查看康养宁历史报告>
	 * @return
	 */
	public static String viewKynReportHistory() {
		String viewKynReportHistory = GetUrl.URL + "kyn/viewKynReportHistory.htm";
		return viewKynReportHistory.trim();
	}

	/**
	 * <新增纪念日>
	 * @return
	 */
	public static String createMemorial() {
		// memorial/ holds create, list and delete, each repeating Memorial in the file name.
		String createMemorial = GetUrl.URL + "memorial/createMemorial.htm";
		return createMemorial.trim();
	}

	/**
	 * <纪念日列表>
	 * @return
	 */
	public static String memorialList() {
		String memorialList = GetUrl.URL + "memorial/memorialList.htm";
		return memorialList.trim();
	}

	/**
	 * <删除纪念日>
	 * @return
	 */
	public static String deleteMemorial() {
		String deleteMemorial = GetUrl.URL + "memorial/deleteMemorial.htm";
		return deleteMemorial.trim();
	}

	/**
	 * <提交健康报告>
	 * @return
	 */
	public static String submitKynReport() {
		String submitKynReport = GetUrl.URL + "kyn/submitKynReport.htm";
		return submitKynReport.trim();
	}

	/**
	 * <报错处理>
	 * @return
	 */
	public static String reportError() {
		// feedBack/ has a capital B and is shared with feedBack/create.htm from feedBack().
		String reportError = GetUrl.URL + "feedBack/reportError.htm";
		return reportError.trim();
	}

	/**
	 * <查看好友康养宁健康报告>
	 * @return
	 */
	public static String viewFriendEntiretyReport() {
		String viewFriendEntiretyReport = GetUrl.URL + "kyn/viewFriendEntiretyReport.htm";
		return viewFriendEntiretyReport.trim();
	}

	/**
	 * <个人综合信息录入>
	 * @return
	 */
	public static String personData() {
		String personData = GetUrl.URL + "personData/input.htm";
		return personData.trim();
	}

	/**
	 * <当天好友活动量>
	 * @return
	 */
	public static String calFriendTodayMovement() {
		// Each friend-data method mirrors an own-data method under the same segment with Friend
		// inserted in the file name. For example movement/calTodayMovement.htm becomes
		// movement/calFriendTodayMovement.htm.
		String calFriendTodayMovement = GetUrl.URL + "movement/calFriendTodayMovement.htm";
		return calFriendTodayMovement.trim();
	}

	/**
	 * <好友历史每天活动量>
	 * @return
	 */
	public static String calFriendHistoryMovement() {
		String calFriendHistoryMovement = GetUrl.URL + "movement/calFriendHistoryMovement.htm";
		return calFriendHistoryMovement.trim();
	}

	/**
	 * <好友当天心率>
	 * @return
	 */
	public static String loadFriendHeartRatePic() {
		String loadFriendHeartRatePic = GetUrl.URL + "heartRate/loadFriendHeartRatePic.htm";
		return loadFriendHeartRatePic.trim();
	}
	
	/**
	 * <查看好友血压历史记录>
	 * @return
	 */
	public static String viewFriendBloodPressure() {
		String viewFriendBloodPressure = GetUrl.URL + "bloodPressure/viewFriendBloodPressure.htm";
		return viewFriendBloodPressure.trim();
	}

	/**
	 * <查看好友实时追踪>
	 * @return
	 */
	public static String loadFriendFinal() {
		// Friend tracking mirrors loadFinal and loadHistory under historyTrack/, again by
		// inserting Friend.
		String loadFriendFinal = GetUrl.URL + "historyTrack/loadFriendFinal.htm";
		return loadFriendFinal.trim();
	}

	/**
	 * <查看好友历史轨迹>
	 * @return
	 */
	public static String loadFriendHistory() {
		String loadFriendHistory = GetUrl.URL + "historyTrack/loadFriendHistory.htm";
		return loadFriendHistory.trim();
	}

	/**
	 * <通知动态状态变更>
	 * @return
	 */
	public static String readDynamic() {
		// Path is dynamic/readDynamic.htm under the same dynamic/ segment as the other dynamic
		// addresses.
		String readDynamic = GetUrl.URL + "dynamic/readDynamic.htm";
		return readDynamic.trim();
	}

	/**
	 * <发送验证码>
	 * @return
	 */
	public static String sendVerificationCode() {
		String sendVerificationCode = GetUrl.URL + "account/sendVerificationCode.htm";
		return sendVerificationCode.trim();
	}

	/**
	 * <注册>
	 * @return
	 */
	public static String register() {
		// register and sendVerificationCode are both under account/. The strings carry no
		// parameters, so the phone number and code go in the request the caller builds.
		String register = GetUrl.URL + "account/register.htm";
		return register.trim();
	}

	/**
	 * <轮播图加载>
	 * @return
	 */
	public static String load() {
		// load is a very generic name for banner/load.htm; trace its callers by this path rather
		// than by the method name.
		String load = GetUrl.URL + "banner/load.htm";
		return load.trim();
	}

	/**
	 * <加载账号信息>
	 * @return
	 */
	public static String loadInfo() {
		String loadInfo = GetUrl.URL + "account/loadInfo.htm";
		return loadInfo.trim();
	}

	/**
	 * <查看监护好友列表>
	 * @return
	 */
	public static String friendList() {
		String friendList = GetUrl.URL + "friend/list.htm";
		return friendList.trim();
	}

	/**
	 * <加载监护好友信息>
	 * @return
	 */
	public static String friendLoad() {
		String friendLoad = GetUrl.URL + "friend/load.htm";
		return friendLoad.trim();
	}

	/**
	 * <心率数据<按日展示>>
	 * @return
	 */
	public static String viewHeartRateForDay() {
		// The ForDay and ForCal pairs for heart rate, blood pressure and movement follow one
		// naming pattern across three segments.
		String viewHeartRateForDay = GetUrl.URL + "heartRate/viewHeartRateForDay.htm";
		return viewHeartRateForDay.trim();
	}

	/**
	 * <心率数据<按日统计>>
	 * @return
	 */
	public static String viewHeartRateForCal() {
		String viewHeartRateForCal = GetUrl.URL + "heartRate/viewHeartRateForCal.htm";
		return viewHeartRateForCal.trim();
	}

	/**
	 * <血压数据<按日展示>>
	 * @return
	 */
	public static String viewBPForDay() {
		String viewBPForDay = GetUrl.URL + "bloodPressure/viewBPForDay.htm";
		return viewBPForDay.trim();
	}

	/**
	 * <血压数据<按日统计>>
	 * @return
	 */
	public static String viewBPForCal() {
		String viewBPForCal = GetUrl.URL + "bloodPressure/viewBPForCal.htm";
		return viewBPForCal.trim();
	}

	/**
	 * <活动量数据<按日展示>>
	 * @return
	 */
	public static String viewMovementForDay() {
		String viewMovementForDay = GetUrl.URL + "movement/viewMovementForDay.htm";
		return viewMovementForDay.trim();
	}

	/**
	 * <活动量数据<按日统计>>
	 * @return
	 */
	public static String viewMovementForCal() {
		String viewMovementForCal = GetUrl.URL + "movement/viewMovementForCal.htm";
		return viewMovementForCal.trim();
	}

	/**
	 * <解除绑定设备>
	 * @return
	 */
	public static String unBind() {
		// The capital B in unBind is part of the path and must match the server exactly.
		String unBind = GetUrl.URL + "device/unBind.htm";
		return unBind.trim();
	}

	/**
	 * <删除监护好友关系>
	 * @return
	 */
	public static String deleteFriend() {
		String deleteFriend = GetUrl.URL + "friend/deleteFriend.htm";
		return deleteFriend.trim();
	}
	
	/**
	 * <修改账号目标>
	 * @return
	 */
	public static String updateGoal() {
		String updateGoal = GetUrl.URL + "account/updateGoal.htm";
		return updateGoal.trim();
	}
	
	/**
	 * <查询某个城市服务商信息>
	 * @return
	 */
	public static String cityFacilitators() {
		// This address sits under facilitator/ alongside list, view and the customer services
		// paths; the city itself is not in the returned string.
		String cityFacilitators = GetUrl.URL + "facilitator/cityFacilitators.htm";
		return cityFacilitators.trim();
	}
	
	/**
	 * 资讯列表</BR>
	 * @return
	 */
	public static String newsList() {
		// news/ holds list, detail and next. Any article identifier is not part of these strings
		// and has to be sent by the caller.
		String newsList = GetUrl.URL + "news/list.htm";
		return newsList.trim();
	}
	
	/**
	 * 文章详情</BR>
	 * @return
	 */
	public static String newsDetail() {
		String newsDetail = GetUrl.URL + "news/detail.htm";
		return newsDetail.trim();
	}
	
	/**
	 * 新闻的上一篇和下一篇</BR>
	 * @return
	 */
	public static String newsNext() {
		String newsNext = GetUrl.URL + "news/next.htm";
		return newsNext.trim();
	}
	
	/**
	 * 增加积分记录</BR>
	 * @return
	 */
	public static String integralAdd() {
		String integralAdd = GetUrl.URL + "/integral/add.htm";
		return integralAdd.trim();
	}
	
	/**
	 * 查询积分记录</BR>
	 * @return
	 */
	public static String integralDetail() {
		String integralDetail = GetUrl.URL + "/integral/detail.htm";
		return integralDetail.trim();
	}
	
	/**
	 * 积分签到接口
	 * 
	 * @return
	 */
	public static String integralSignIn() {
		// Sign-in, add and detail for points all sit under the integral/ segment of the base.
		String integralSignIn = GetUrl.URL + "integral/signIn.htm";
		return integralSignIn.trim();
	}
	
	/**
	 * 商品列表</BR>
	 * @return
	 */
	public static String goodsList() {
		// goods/ offers a list and a detail address; as with news, the item identifier is supplied
		// by the caller, not by this string.
		String goodsList = GetUrl.URL + "goods/list.htm";
		return goodsList.trim();
	}
	
	/**
	 * 商品详情</BR>
	 * @return
	 */
	public static String goodsDetail() {
		String goodsDetail = GetUrl.URL + "goods/detail.htm";
		return goodsDetail.trim();
	}

	/**
	 * 重置用户密码</BR>
	 * @return
	 */
	public static String reset() {
		// Path is account/reset.htm, separate from account/updatePwd.htm returned by updatePwd.
		String reset = GetUrl.URL + "account/reset.htm";
		return reset.trim();
	}
}
