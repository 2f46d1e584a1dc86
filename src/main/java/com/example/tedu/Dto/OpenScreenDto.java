/*
 * Plain serializable holder for five String fields of an opening-screen entry, each null until its
 * setter runs.
 */
package com.example.tedu.Dto;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape; adding or removing
 * fields changes it and stops previously serialized instances from being read back.
 */
public class OpenScreenDto implements Serializable {


    private String openscreen_title,  openscreen_img,openscreen_des,openscreen_url,openscreen_video;

    public String getOpenscreen_title() {
        return openscreen_title;
    }

    public void setOpenscreen_title(String openscreen_title) {
        this.openscreen_title = openscreen_title;
    }

    public String getOpenscreen_img() {
        return openscreen_img;
    }

    public void setOpenscreen_img(String openscreen_img) {
        this.openscreen_img = openscreen_img;
    }

    public String getOpenscreen_des() {
        return openscreen_des;
    }

    public void setOpenscreen_des(String openscreen_des) {
        this.openscreen_des = openscreen_des;
    }

    public String getOpenscreen_url() {
        return openscreen_url;
    }

    public void setOpenscreen_url(String openscreen_url) {
        this.openscreen_url = openscreen_url;
    }

    public String getOpenscreen_video() {
        return openscreen_video;
    }

    public void setOpenscreen_video(String openscreen_video) {
        this.openscreen_video = openscreen_video;
    }
}
