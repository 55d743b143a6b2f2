/*
 * Fixes the group id, the set of users who left and an int reason at construction, and passes the
 * creation time to Message.
 */
package com.quarovex.freeppsdk;

import java.util.Set;

/**
 * Tells the members of a chat group that the users in the leaved list left it, and why.
 */
public class LeaveGroupMessage extends Message {
	private String m_groupId;
	private Set<String> m_leavedList;
	/**
	 * The reason is kept as given; its values are not interpreted here.
	 */
	private int m_leaveReason;

	public LeaveGroupMessage(String groupId, Set<String> leavedList, int leaveReason, long createTime) {
		super(createTime);
		m_groupId = groupId;
		m_leavedList = leavedList;
		m_leaveReason = leaveReason;
	}

	public String getGroupId() {
		return m_groupId;
	}

	public Set<String> getLeavedList() {
		return m_leavedList;
	}

	public int getLeaveReason() {
		return m_leaveReason;
	}
}
