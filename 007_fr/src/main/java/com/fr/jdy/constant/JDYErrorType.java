/*
 * Kinds of failure when calling the form service; each carries the text JDYException uses as its
 * message.
 */
package com.fr.jdy.constant;

/**
 * 调用表单服务的错误
 */
public enum JDYErrorType {
    NET_IO_ERROR("Network error when calling the form service"),
    NO_DATA_RETURN("The form service returned no data"),
    BAD_REQUEST("The form service rejected the request");

    private final String message;

    JDYErrorType(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
