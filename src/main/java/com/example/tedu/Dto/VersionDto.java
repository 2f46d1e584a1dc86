package com.example.tedu.Dto;

public class VersionDto {

    /**
     * in_version is a String here, unlike DistDto's int, so any numeric comparison needs parsing.
     */
    private String in_version, version_name, content, url;//版本号, 版本名, 更新内容, apk 地址

    public String getIn_version() {
        return in_version;
    }

    public void setIn_version(String in_version) {
        this.in_version = in_version;
    }

    public String getVersion_name() {
        return version_name;
    }

    public void setVersion_name(String version_name) {
        this.version_name = version_name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
