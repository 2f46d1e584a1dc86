package com.example.tedu.Dto;

public class RecordDto {

    private String audioUrl;//录音地址
    /**
     * A double. It reads 0.0 when the response lacks it.
     */
    private double suggestedScore;//评分

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public double getSuggestedScore() {
        return suggestedScore;
    }

    public void setSuggestedScore(double suggestedScore) {
        this.suggestedScore = suggestedScore;
    }
}
