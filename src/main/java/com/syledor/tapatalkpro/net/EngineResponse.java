/*
 * A plain holder with no checks. Callbacks test isSuccess first, then read either the parsed value
 * or the error message.
 */
package com.syledor.tapatalkpro.net;

/**
 * One answer of the forum: the method it answers, the parsed value, whether the call went through,
 * and the error text when it did not.
 */
public class EngineResponse {

    private String method;
    private Object response;
    /**
     * Starts false, so a response whose success was never set reads as failed.
     */
    private boolean success;
    private String errorMessage;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public Object getResponse() {
        return response;
    }

    public void setResponse(Object response) {
        this.response = response;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
