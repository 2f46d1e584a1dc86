package com.example.tedu.Dto;

/**
 * Holds one recording URL. Nothing is checked here.
 */
public class AudioDto {

    private String audio;//录音网络地址

    public AudioDto(String audio) {
        this.audio = audio;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }
}
