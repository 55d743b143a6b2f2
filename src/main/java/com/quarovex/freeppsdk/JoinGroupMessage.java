/*
 * Fixes the group id, name, invitor id and invited set at construction and passes the creation
 * time to Message; there are no setters.
 */
package com.quarovex.freeppsdk;

import java.util.Set;

/**
 * Tells the members of a chat group that the invitor added the users in the invited list.
 */
public class JoinGroupMessage extends Message {
	private String m_groupId;
	private String m_groupName;
	private String m_invitorId;
	private Set<String> m_invitedList;

	public JoinGroupMessage(String groupId, String groupName, String invitorId, Set<String> invitedList,
			long createTime) {
		super(createTime);
		m_groupId = groupId;
		m_groupName = groupName;
		m_invitorId = invitorId;
		m_invitedList = invitedList;
	}

	public String getGroupId() {
		return m_groupId;
	}

	public String getGroupName() {
		return m_groupName;
	}

	public String getInvitorId() {
		return m_invitorId;
	}

	/**
	 * Returns the same set that was passed in, so callers share any later change to it.
	 */
	public Set<String> getInvitedList() {
		return m_invitedList;
	}
}
