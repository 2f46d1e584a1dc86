/*
 * Holds seven String fields for one student, identified by children_id, each with a plain getter
 * and setter and each null until set.
 */
package com.example.tedu.Dto;

public class StudentQuanxianDto {

    /**
     * trophy and the is_ flags are stored as raw strings; no method here parses them, so callers
     * must agree among themselves on the values used.
     */
    private String trophy, is_video, is_micro, is_chat, is_ppt, is_paint, children_id;

    public String getTrophy() {
        return trophy;
    }

    public void setTrophy(String trophy) {
        this.trophy = trophy;
    }

    public String getIs_video() {
        return is_video;
    }

    public void setIs_video(String is_video) {
        this.is_video = is_video;
    }

    public String getIs_micro() {
        return is_micro;
    }

    public void setIs_micro(String is_micro) {
        this.is_micro = is_micro;
    }

    public String getIs_chat() {
        return is_chat;
    }

    public void setIs_chat(String is_chat) {
        this.is_chat = is_chat;
    }

    public String getIs_ppt() {
        return is_ppt;
    }

    public void setIs_ppt(String is_ppt) {
        this.is_ppt = is_ppt;
    }

    public String getIs_paint() {
        return is_paint;
    }

    public void setIs_paint(String is_paint) {
        this.is_paint = is_paint;
    }

    public String getChildren_id() {
        return children_id;
    }

    public void setChildren_id(String children_id) {
        this.children_id = children_id;
    }

}
