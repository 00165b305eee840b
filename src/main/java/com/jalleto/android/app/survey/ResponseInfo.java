/*
 * Reads a response node once into three final fields: success is true only for a JSON boolean
 * true, msg is null when absent, and data is the raw child node or null.
 */
package com.jalleto.android.app.survey;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * 调绘接口返回结果 {success, msg, data}
 */
public class ResponseInfo {
    private final boolean success;
    private final String msg;
    private final JsonNode data;

    public ResponseInfo(JsonNode node) {
        JsonNode s = node.get("success");
        JsonNode m = node.get("msg");
        success = s != null && s.booleanValue();
        msg = m == null ? null : m.textValue();
        data = node.get("data");
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public JsonNode getData() {
        return data;
    }
}
