package com.example.tedu.BroadcastReceiver;

/**
 * 收到别人的群消息（主线程）
 */
public interface OnImReceiveListener {
    /**
     * sender is the IM sender id. content is the text of one element.
     */
    void onImReceive(String sender, String content);
}
