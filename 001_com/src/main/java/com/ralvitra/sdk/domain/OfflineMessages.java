package com.ralvitra.sdk.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * What was kept for the user while away: device messages and official message summaries.
 */
public class OfflineMessages {

	private List<ReceivedDeviceMessage> mDeviceMessageList = new ArrayList<ReceivedDeviceMessage>();
	private List<OfficialMessageSummary> mOfficialSummaryMsgList = new ArrayList<OfficialMessageSummary>();

	public List<ReceivedDeviceMessage> getDeviceMessageList() {
		return mDeviceMessageList;
	}

	public List<OfficialMessageSummary> getOfficialSummaryMsgList() {
		return mOfficialSummaryMsgList;
	}
}
