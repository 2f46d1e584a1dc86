package com.example.tedu.Dto;

public class DistDto {

    private String url;//H5 压缩包地址
    /**
     * An int, so version checks are numeric. A missing field reads 0.
     */
    private int h5_in_version;//H5 版本号

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getH5_in_version() {
        return h5_in_version;
    }

    public void setH5_in_version(int h5_in_version) {
        this.h5_in_version = h5_in_version;
    }
}
