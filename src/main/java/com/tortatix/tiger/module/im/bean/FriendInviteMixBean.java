/*
 * A row for a mixed friend and invite list that pairs a group name with a FriendInfoBean and an
 * InviteBean, either of which may be null as passed in. Nothing here checks which one is set or
 * ties a row to the FRIEND_INVITE or FRIEND_LIST codes, so the code that builds and reads the rows
 * has to keep them consistent.
 */
package com.tortatix.tiger.module.im.bean;

public class FriendInviteMixBean {
    public static final int FRIEND_INVITE = 1;
    public static final int FRIEND_LIST = 2;

    private String mGroupName;
    private FriendInfoBean mFriendInfoBean;
    private InviteBean mInviteBean;

    public FriendInviteMixBean(String groupName, FriendInfoBean friendInfoBean, InviteBean inviteBean) {
        mGroupName = groupName;
        mFriendInfoBean = friendInfoBean;
        mInviteBean = inviteBean;
    }

    public String getGroupName() {
        return mGroupName;
    }

    public void setGroupName(String groupName) {
        mGroupName = groupName;
    }

    public FriendInfoBean getFriendInfoBean() {
        return mFriendInfoBean;
    }

    public void setFriendInfoBean(FriendInfoBean friendInfoBean) {
        mFriendInfoBean = friendInfoBean;
    }

    public InviteBean getInviteBean() {
        return mInviteBean;
    }

    public void setInviteBean(InviteBean inviteBean) {
        mInviteBean = inviteBean;
    }
}
