package com.example.tedu.Dto;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable, nested beans included, so it can be put in a Bundle or Intent. The lists stay null
 * when the response omits them.
 */
public class BookDetailDto implements Serializable {

    private String book_id, book_name, book_cover, book_level, des;
    private List<DetailBean> detail;//每一页
    private List<AnswerBean> answer;//用户提交的录音

    public String getBook_id() {
        return book_id;
    }

    public void setBook_id(String book_id) {
        this.book_id = book_id;
    }

    public String getBook_name() {
        return book_name;
    }

    public void setBook_name(String book_name) {
        this.book_name = book_name;
    }

    public String getBook_cover() {
        return book_cover;
    }

    public void setBook_cover(String book_cover) {
        this.book_cover = book_cover;
    }

    public String getBook_level() {
        return book_level;
    }

    public void setBook_level(String book_level) {
        this.book_level = book_level;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public List<DetailBean> getDetail() {
        return detail;
    }

    public void setDetail(List<DetailBean> detail) {
        this.detail = detail;
    }

    public List<AnswerBean> getAnswer() {
        return answer;
    }

    public void setAnswer(List<AnswerBean> answer) {
        this.answer = answer;
    }

    /**
     * One page: its image and its audio.
     */
    public static class DetailBean implements Serializable {

        private String img, audio;

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getAudio() {
            return audio;
        }

        public void setAudio(String audio) {
            this.audio = audio;
        }
    }

    /**
     * Only the audio of a submitted answer.
     */
    public static class AnswerBean implements Serializable {

        private String audio;

        public String getAudio() {
            return audio;
        }

        public void setAudio(String audio) {
            this.audio = audio;
        }
    }
}
