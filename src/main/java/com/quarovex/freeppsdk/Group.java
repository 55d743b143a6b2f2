/*
 * A mutable holder of one group's id, name, owner, creation time and member set. Every field is
 * null or zero until its setter runs, and the getters return the stored references as they are.
 */
package com.quarovex.freeppsdk;

import java.util.Set;

/**
 * A chat group as the server describes it; getGroupChatInfo fills it.
 */
public class Group {
	private String m_groupId;
	private String m_groupName;
	private String m_owner;
	private long m_createTime;
	/**
	 * The set passed to setMemberList is kept by reference, so later changes to it show through
	 * getMemberList.
	 */
	private Set<String> m_memberList;

	public String getGroupId() {
		return m_groupId;
	}

	public void setGroupId(String groupId) {
		m_groupId = groupId;
	}

	public String getGroupName() {
		return m_groupName;
	}

	public void setGroupName(String groupName) {
		m_groupName = groupName;
	}

	public String getOwner() {
		return m_owner;
	}

	public void setOwner(String owner) {
		m_owner = owner;
	}

	public long getCreateTime() {
		return m_createTime;
	}

	public void setCreateTime(long createTime) {
		m_createTime = createTime;
	}

	public Set<String> getMemberList() {
		return m_memberList;
	}

	public void setMemberList(Set<String> memberList) {
		m_memberList = memberList;
	}
}
