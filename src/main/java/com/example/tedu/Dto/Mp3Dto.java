package com.example.tedu.Dto;

/**
 * The uploaded file URL sits two levels deep: getData().getData(). Either level may be null.
 */
public class Mp3Dto {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String data;//上传后的文件地址

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }
    }
}
