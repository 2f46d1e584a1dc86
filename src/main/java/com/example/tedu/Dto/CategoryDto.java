package com.example.tedu.Dto;

/**
 * seleted is never set from parsing here and starts false.
 */
public class CategoryDto {

    private String id, title;
    private boolean seleted;//本地选中标识

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isSeleted() {
        return seleted;
    }

    public void setSeleted(boolean seleted) {
        this.seleted = seleted;
    }
}
