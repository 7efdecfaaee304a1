/*
 * Carries one server answer: Gson fills the four fields from the response body, and callers check
 * isSuccess before reading getValue.
 */
package com.syneren.network;

/**
 * The envelope of every server answer: {"success": ..., "code": ..., "message": ..., "value": ...}.
 */
@ServiceBean
public class HttpResultBean<T> {

    private boolean success;
    private int code;
    private String message;
    private T value;

    public HttpResultBean() {
    }

    /**
     * Built for an HTTP answer that failed or had no body, so success stays false and value null.
     */
    HttpResultBean(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "HttpResultBean{success=" + success + ", code=" + code + ", message=" + message + ", value=" + value + '}';
    }
}
