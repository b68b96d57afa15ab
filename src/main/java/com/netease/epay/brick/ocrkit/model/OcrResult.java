/*
 * Serializable holder for one recognition outcome, keeping four strings: the recognized value, its
 * type, and a result code with its message. Callers fill it through setters and read it back
 * through the matching getters.
 */
package com.netease.epay.brick.ocrkit.model;

import java.io.Serializable;

public class OcrResult implements Serializable {
    /**
     * Each field stays null until its setter runs; the getters return it exactly as stored, with
     * no checks or defaults.
     */
    private String value;
    private String type;
    private String code;
    private String message;

    public String getValue() {
        return value;
    }

    public String getType() {
        return type;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public void setToken(String token) {

    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSessionId(String sessionId) {

    }

    public void setTimestamp(String timestamp) {

    }

    public void setFlag(String flag) {

    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setRemark(String remark) {

    }
}
