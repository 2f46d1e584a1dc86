/* Stand-in for the Tencent IM SDK (not served here): in-memory, written from this app's calls. */
package com.tencent.imsdk;

public class TIMTextElem extends TIMElem {
    private String text = "";

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
