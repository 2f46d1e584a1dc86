/*
 * Mutable holder for one class session's data: the outer object carries teacher and user strings,
 * a room id, an SDK app id, a start-state flag and three lists, plus a PptAddressBean that nests a
 * list of PptPageVideoBean. Every getter returns its field as stored and every setter replaces it,
 * so no method reads another field and there is no required call order. Reference fields stay null
 * until set, except the String fields of the two student beans, which start as empty strings.
 */
package com.example.tedu.Dto;

import java.util.List;

public class ClassInfoDto {

    /**
     * Null until setInvent_arr is called; the getter hands back the same list object, so a caller
     * that modifies it changes this object's contents.
     */
    private List<StudentInventListBean> invent_arr;
    /**
     * All four ints read 0 when never set, so an unset if_click_start lands on the first state of
     * the trailing scale; invent_num is not tied to invent_arr, and nothing here updates it when
     * the list changes.
     */
    private int invent_num = 0,if_click_start,sdk_appid,room_id;//0没有出现按过开始按钮，1开始了,2结束了
    /**
     * These Strings, like every reference field of the outer class, stay null until their setters
     * run.
     */
    private String teacher,user_name,user_sign,teacher_avatar;

    public List<StudentInventListBean> getInvent_arr() {
        return invent_arr;
    }

    public void setInvent_arr(List<StudentInventListBean> invent_arr) {
        this.invent_arr = invent_arr;
    }

    public int getInvent_num() {
        return invent_num;
    }

    public void setInvent_num(int invent_num) {
        this.invent_num = invent_num;
    }

    public String getTeacher_avatar() {
        return teacher_avatar;
    }

    public void setTeacher_avatar(String teacher_avatar) {
        this.teacher_avatar = teacher_avatar;
    }

    public int getIf_click_start() {
        return if_click_start;
    }

    public void setIf_click_start(int if_click_start) {
        this.if_click_start = if_click_start;
    }

    public int getSdk_appid() {
        return sdk_appid;
    }

    public void setSdk_appid(int sdk_appid) {
        this.sdk_appid = sdk_appid;
    }

    /**
     * Declared below the first block of accessors but part of the same object; null until
     * setPpt_address is called.
     */
    private PptAddressBean ppt_address;
    /**
     * is_create_room and role are kept as raw strings; no method here parses or checks them, so
     * any value passed to a setter is stored as is.
     */
    private String teacher_nickname, nickname_en,is_create_room,role;
    private List<StudentListBean> student_list;
    private List<String> face_list;

    public PptAddressBean getPpt_address() {
        return ppt_address;
    }

    public void setPpt_address(PptAddressBean ppt_address) {
        this.ppt_address = ppt_address;
    }

    public String getTeacher() {
        return teacher;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_sign() {
        return user_sign;
    }

    public void setUser_sign(String user_sign) {
        this.user_sign = user_sign;
    }

    public String getTeacher_nickname() {
        return teacher_nickname;
    }

    public void setTeacher_nickname(String teacher_nickname) {
        this.teacher_nickname = teacher_nickname;
    }

    public String getNickname_en() {
        return nickname_en;
    }

    public void setNickname_en(String nickname_en) {
        this.nickname_en = nickname_en;
    }

    public int getRoom_id() {
        return room_id;
    }

    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }

    public String getIs_create_room() {
        return is_create_room;
    }

    public void setIs_create_room(String is_create_room) {
        this.is_create_room = is_create_room;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public List<StudentListBean> getStudent_list() {
        return student_list;
    }

    public void setStudent_list(List<StudentListBean> student_list) {
        this.student_list = student_list;
    }

    public List<String> getFace_list() {
        return face_list;
    }

    public void setFace_list(List<String> face_list) {
        this.face_list = face_list;
    }

    /**
     * Non-static inner class: each instance is bound to an enclosing ClassInfoDto, so it can only
     * be created through one, as in outer.new StudentInventListBean().
     */
    public class StudentInventListBean {

        /**
         * Both start as empty strings, so the getters return "" rather than null until set;
         * passing null to a setter does bring null back.
         */
        private String nickname = "", head = "";

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getHead() {
            return head;
        }

        public void setHead(String head) {
            this.head = head;
        }
    }

    /**
     * Static nested class whose only constructor takes two arguments, so Java gives it no
     * no-argument constructor and every instance must supply nickname_en and head_portrait up
     * front.
     */
    public static class StudentListBean {

        /**
         * All five default to "", and the constructor overwrites only nickname_en and
         * head_portrait, so new StudentListBean("a", "b") reports "" for the user id, token and
         * children_id until those are set.
         */
        private String tencent_user_id = "",tencent_user_token= "",nickname_en= "",children_id = "",head_portrait= ""
                ;

        public StudentListBean(String nickname_en, String head_portrait) {
            this.nickname_en = nickname_en;
            this.head_portrait = head_portrait;
        }

        public String getHead_portrait() {
            return head_portrait;
        }

        public void setHead_portrait(String head_portrait) {
            this.head_portrait = head_portrait;
        }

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
    }

    /**
     * Static nested holder for slide-document data; its field names start with capitals and the
     * accessors follow them, as in getPages and getResultUrl.
     */
    public static class PptAddressBean {

        /**
         * Both ints are 0 when unset, so a missing Progress reads the same as an explicit 0.
         */
        private int Pages,Progress;
        private String Resolution,ResultUrl,Status,TaskId,Title,ThumbnailUrl,ThumbnailResolution,
                CompressFileUrl,RequestId;
        /**
         * Null until set; each element is a PptPageVideoBean.
         */
        private List<PptPageVideoBean> ppt_page_video;

        public int getPages() {
            return Pages;
        }

        public void setPages(int Pages) {
            this.Pages = Pages;
        }

        public int getProgress() {
            return Progress;
        }

        public void setProgress(int Progress) {
            this.Progress = Progress;
        }

        public String getResolution() {
            return Resolution;
        }

        public void setResolution(String Resolution) {
            this.Resolution = Resolution;
        }

        public String getResultUrl() {
            return ResultUrl;
        }

        public void setResultUrl(String ResultUrl) {
            this.ResultUrl = ResultUrl;
        }

        public String getStatus() {
            return Status;
        }

        public void setStatus(String Status) {
            this.Status = Status;
        }

        public String getTaskId() {
            return TaskId;
        }

        public void setTaskId(String TaskId) {
            this.TaskId = TaskId;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String Title) {
            this.Title = Title;
        }

        public String getThumbnailUrl() {
            return ThumbnailUrl;
        }

        public void setThumbnailUrl(String ThumbnailUrl) {
            this.ThumbnailUrl = ThumbnailUrl;
        }

        public String getThumbnailResolution() {
            return ThumbnailResolution;
        }

        public void setThumbnailResolution(String ThumbnailResolution) {
            this.ThumbnailResolution = ThumbnailResolution;
        }

        public String getCompressFileUrl() {
            return CompressFileUrl;
        }

        public void setCompressFileUrl(String CompressFileUrl) {
            this.CompressFileUrl = CompressFileUrl;
        }

        public String getRequestId() {
            return RequestId;
        }

        public void setRequestId(String RequestId) {
            this.RequestId = RequestId;
        }

        public List<PptPageVideoBean> getPpt_page_video() {
            return ppt_page_video;
        }

        public void setPpt_page_video(List<PptPageVideoBean> ppt_page_video) {
            this.ppt_page_video = ppt_page_video;
        }

        /**
         * Every field, page included, is a String and null until set, so comparing page values
         * compares text, which puts "10" before "9".
         */
        public static class PptPageVideoBean {

            private String id,ppt_src,page,created_at,video_src;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getPpt_src() {
                return ppt_src;
            }

            public void setPpt_src(String ppt_src) {
                this.ppt_src = ppt_src;
            }

            public String getPage() {
                return page;
            }

            public void setPage(String page) {
                this.page = page;
            }

            public String getVideo_src() {
                return video_src;
            }

            public void setVideo_src(String video_src) {
                this.video_src = video_src;
            }

            public String getCreated_at() {
                return created_at;
            }

            public void setCreated_at(String created_at) {
                this.created_at = created_at;
            }
        }
    }
}
