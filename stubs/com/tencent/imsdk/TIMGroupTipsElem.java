/* Stand-in for the Tencent IM SDK (not served here): in-memory, written from this app's calls. */
package com.tencent.imsdk;

// 群提示：某成员加入或退出了群
public class TIMGroupTipsElem extends TIMElem {
    private final String groupId;

    TIMGroupTipsElem(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }
}
