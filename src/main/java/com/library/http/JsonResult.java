/*
 * Response envelope of code, state and payload, where state equal to the string 1 marks success.
 * The get overloads convert the payload through Gson's tree in JsonUtil, and fromString parses a
 * whole envelope.
 */
package com.library.http;

import com.google.gson.reflect.TypeToken;

public class JsonResult<T> {

    public String code;
    public T data;
    public String state;
    public JsonResult() {

    }
    public JsonResult(String code, String state, T data) {
        this.code = code;
        this.state = state;
        this.data = data;
    }

    public <T> T get(Class<T> clazz) {
        return JsonUtil.fromObject(data, clazz);
    }

    public <T> T get(TypeToken<T> type) {
        return JsonUtil.fromObject(data, type);
    }

    public boolean isOk() {

        // Literal-first comparison makes a null state not ok rather than throwing.
        if (!"1".equals(state)) {

            return false;
        }

        return true;
    }

    /**
     * JSONArray与JSONObject的转义字符串
     *
     * @return
     */
    public String getObject() {
        return String.valueOf(this.data);
    }

    /**
     * 返回该对象的字符串
     */
    @Override
    public String toString() {
        return JsonUtil.toJson(this);
    }

    /**
     * parse a json string into a JsonResult
     *
     * @param message message
     * @return
     */
    public static JsonResult fromString(String message) {
        if (message == null) {
            return null;
        }
        return JsonUtil.fromJson(message, JsonResult.class);
    }

    /**
     * return a json result for a failed request
     *
     * @return
     */
    public static JsonResult fail() {
        // Arguments fill code, state and data in that order, so the message lands in data and
        // state stays null, making isOk false.
        return new JsonResult("-1", null, "网络连接不可用，请稍后重试");
    }

}
