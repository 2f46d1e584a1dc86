package com.example.tedu.BroadcastReceiver;

/**
 * 自己发出的群消息（主线程）
 */
public interface OnImSendListener {
    /**
     * sender is this user's IM id. content is the text of one element.
     */
    void onImSend(String sender, String content);
}
