/*
 * Holds one message passed over EventBus. All fields are set once in the constructor, and only the
 * code and the payload have getters.
 */
package com.fenlanor.zgcore.http;

/**
 * EventBus message: the sender's id, an event code and an optional payload.
 */
public class EventBusBean<T> {

    /**
     * Typed as Object so that any kind of sender identifier fits.
     */
    private Object id;
    private int code;
    private T data;

    public EventBusBean(Object id, int code, T data) {
        this.id = id;
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}
