/* Stand-in for the Tencent IM SDK (not served here): in-memory, written from this app's calls. */
package com.tencent.imsdk;

import java.util.List;

public interface TIMMessageListener {
    // 返回值不影响投递：每个监听者都会收到
    boolean onNewMessages(List<TIMMessage> msgs);
}
