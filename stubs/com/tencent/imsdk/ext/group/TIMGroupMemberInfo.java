/* Stand-in for the Tencent IM SDK (not served here): in-memory, written from this app's calls. */
package com.tencent.imsdk.ext.group;

// getGroupMembers 返回的成员信息
public class TIMGroupMemberInfo extends com.tencent.imsdk.TIMGroupMemberInfo {
    public TIMGroupMemberInfo(String user) {
        super(user);
    }
}
