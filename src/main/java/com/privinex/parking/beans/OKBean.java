package com.privinex.parking.beans;

/**
 * Generic response for calls whose data has no fixed shape, which is why data is typed Object.
 */
public class OKBean {

    private boolean success;
    private String message;
    private Object data;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public Object getData() {
        return data;
    }
}
