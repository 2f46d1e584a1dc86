package com.example.tedu.Dto;

/**
 * teacher and system default to false. message defaults to "" rather than null.
 */
public class CustomMessageDto {

    private String message = "";//消息内容，表情为 face:<n>
    private String userId;//显示的昵称
    private boolean teacher;//是否老师
    private boolean system;//系统消息

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isTeacher() {
        return teacher;
    }

    public void setTeacher(boolean teacher) {
        this.teacher = teacher;
    }

    public boolean isSystem() {
        return system;
    }

    public void setSystem(boolean system) {
        this.system = system;
    }
}
