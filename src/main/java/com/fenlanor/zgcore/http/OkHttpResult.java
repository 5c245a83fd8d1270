/*
 * Plain bean with a no-argument constructor and setters, so a JSON parser can fill it from a
 * response body. content holds ciphertext text that JncryptorUtil.decryptData turns back into
 * readable text.
 */
package com.fenlanor.zgcore.http;

/**
 * Response envelope {code, msg, content}; content is the encrypted payload.
 */
public class OkHttpResult {

    private int code;
    private String msg;
    private String content;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
