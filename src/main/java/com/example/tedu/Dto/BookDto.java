package com.example.tedu.Dto;

/**
 * Not Serializable, unlike BookDetailDto. type is compared as the string "1".
 */
public class BookDto {

    private String book_id, type, book_level, book_cover;//type 1 跟读绘本，其他 听绘本

    public String getBook_id() {
        return book_id;
    }

    public void setBook_id(String book_id) {
        this.book_id = book_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBook_level() {
        return book_level;
    }

    public void setBook_level(String book_level) {
        this.book_level = book_level;
    }

    public String getBook_cover() {
        return book_cover;
    }

    public void setBook_cover(String book_cover) {
        this.book_cover = book_cover;
    }
}
