/*
 * Holds one student's four String fields, all set through the constructor; equality and hashing
 * are keyed on tencent_user_id alone, so hash-based collections treat two instances with the same
 * id as one student.
 */
package com.example.tedu.Dto;

public class StudentDto {

    /**
     * The only constructor, so there is no no-argument form; arguments are stored as passed, nulls
     * included.
     */
    public StudentDto(String tencent_user_id, String tencent_user_token, String nickname_en, String children_id) {
        this.tencent_user_id = tencent_user_id;
        this.tencent_user_token = tencent_user_token;
        this.nickname_en = nickname_en;
        this.children_id = children_id;
    }

    private String tencent_user_id, tencent_user_token, nickname_en, children_id;


    public String getTencent_user_id() {
        return tencent_user_id;
    }

    public void setTencent_user_id(String tencent_user_id) {
        this.tencent_user_id = tencent_user_id;
    }

    public String getTencent_user_token() {
        return tencent_user_token;
    }

    public void setTencent_user_token(String tencent_user_token) {
        this.tencent_user_token = tencent_user_token;
    }

    public String getNickname_en() {
        return nickname_en;
    }

    public void setNickname_en(String nickname_en) {
        this.nickname_en = nickname_en;
    }

    public String getChildren_id() {
        return children_id;
    }

    public void setChildren_id(String children_id) {
        this.children_id = children_id;
    }

    /**
     * Compares only tencent_user_id: two objects with id "7" but different tokens or nicknames are
     * equal, and two with null ids are equal as well, since Objects.equals(null, null) is true.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof StudentDto && java.util.Objects.equals(tencent_user_id, ((StudentDto) o).tencent_user_id);
    }

    /**
     * Matches equals by hashing the same single field, with a null id hashing to 0; changing
     * tencent_user_id after putting the object into a HashSet leaves it in the wrong bucket.
     */
    @Override
    public int hashCode() {
        return java.util.Objects.hashCode(tencent_user_id);
    }

    /**
     * Prints all four fields, tencent_user_token included, with a null field shown as the text
     * null.
     */
    @Override
    public String toString() {
        return "StudentDto{" +
                "tencent_user_id='" + tencent_user_id + '\'' +
                ", tencent_user_token='" + tencent_user_token + '\'' +
                ", nickname_en='" + nickname_en + '\'' +
                ", children_id='" + children_id + '\'' +
                '}';
    }
}
