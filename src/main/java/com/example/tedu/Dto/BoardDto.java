package com.example.tedu.Dto;

/**
 * Plain holder. No value is checked or clamped.
 */
public class BoardDto {

    //白板上视频框的大小和位置(百分比)
    private float width, initWidth, initHeight, percentX, percentY;

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getInitWidth() {
        return initWidth;
    }

    public void setInitWidth(float initWidth) {
        this.initWidth = initWidth;
    }

    public float getInitHeight() {
        return initHeight;
    }

    public void setInitHeight(float initHeight) {
        this.initHeight = initHeight;
    }

    public float getPercentX() {
        return percentX;
    }

    public void setPercentX(float percentX) {
        this.percentX = percentX;
    }

    public float getPercentY() {
        return percentY;
    }

    public void setPercentY(float percentY) {
        this.percentY = percentY;
    }

    /**
     * Lists all five fields, for logging.
     */
    @Override
    public String toString() {
        return "BoardDto{" +
                "width=" + width +
                ", initWidth=" + initWidth +
                ", initHeight=" + initHeight +
                ", percentX=" + percentX +
                ", percentY=" + percentY +
                '}';
    }
}
