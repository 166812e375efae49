/*
 * Carries one dirty-data error: a DirtyDataErrorType, a message and, optionally, a stack trace as
 * text. Each constructor sets the message in one of three ways: it takes the message as given,
 * derives it from the type's no-parameter description, or takes it from a Throwable, whose stack
 * trace is rendered to a string. The stack trace field is transient, so serialization keeps only
 * the type, params and message, and toString also leaves the trace out. The getOtherError
 * factories wrap a Throwable under the OTHER type.
 */
package com.fr.dp.datasource.dirty;

import com.fr.third.org.apache.commons.lang3.exception.ExceptionUtils;

import java.io.Serializable;
import java.util.List;

import org.nustaq.serialization.annotations.Version;

/**
 * @program: com.fr.dp.datasource.dirty
 * @description: 脏数据错误信息，包括枚举类型、错误参数和错误信息
 **/
public class DirtyDataErrorBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private DirtyDataErrorType errorType;
    @Deprecated
    private List<String> params;
    @Version(1)
    private String message;
    /**
     * Transient, so it is not written out; a deserialized bean has a null stack trace.
     */
    private transient String stackTrace;

    /**
     * 根据脏数据错误类型枚举构造
     */
    public DirtyDataErrorBean(DirtyDataErrorType errorType) {
        // Passes null params to getDesc, so the message is the localized no-parameter text for the
        // type, and stackTrace stays null.
        this(errorType, errorType.getDesc(null));
    }

    /**
     * 根据脏数据错误类型枚举和错误信息构造
     */
    public DirtyDataErrorBean(DirtyDataErrorType errorType, String message) {
        this.errorType = errorType;
        this.message = message;
    }

    /**
     * 通过异常信息，构造脏数据
     */
    public DirtyDataErrorBean(DirtyDataErrorType errorType, Throwable t) {
        this.errorType = errorType;
        // The message is whatever t.getMessage() returns, which may be null; the full trace goes
        // into stackTrace.
        this.message = t.getMessage();
        this.stackTrace = ExceptionUtils.getStackTrace(t);
    }

    /**
     * 通过信息和异常堆栈，构造脏数据
     */
    public DirtyDataErrorBean(DirtyDataErrorType errorType, String message, String stackTrace) {
        this.errorType = errorType;
        this.message = message;
        this.stackTrace = stackTrace;
    }

    /**
     * 通过信息和异常信息，构造脏数据
     */
    public DirtyDataErrorBean(DirtyDataErrorType errorType, String message, Throwable t) {
        this.errorType = errorType;
        this.message = message;
        this.stackTrace = ExceptionUtils.getStackTrace(t);
    }

    /**
     * 获取脏数据错误的类型枚举
     *
     * @return 脏数据错误的类型枚举
     */
    public DirtyDataErrorType getErrorType() {
        return errorType;
    }

    /**
     * 设置脏数据错误的类型枚举
     *
     * @param errorType 脏数据错误的类型枚举
     */
    public void setErrorType(DirtyDataErrorType errorType) {
        this.errorType = errorType;
    }

    public List<String> getParams() {
        return params;
    }

    public void setParams(List<String> params) {
        this.params = params;
    }

    /**
     * 获取脏数据的错误信息
     *
     * @return 脏数据的错误信息
     */
    public String getMessage() {
        return message;
    }

    /**
     * 设置脏数据的错误信息
     *
     * @param message 脏数据的错误信息
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * 获取异常堆栈，不参与序列化
     */
    public String getStackTrace() {
        return stackTrace;
    }

    /**
     * Goes through the Throwable constructor, so the message comes from t.getMessage() and the
     * trace is captured.
     */
    public static DirtyDataErrorBean getOtherError(Throwable t) {
        return new DirtyDataErrorBean(DirtyDataErrorType.OTHER, t);
    }

    /**
     * Keeps the caller's msg as the message and uses t only for the stack trace.
     */
    public static DirtyDataErrorBean getOtherError(String msg, Throwable t) {
        return new DirtyDataErrorBean(DirtyDataErrorType.OTHER, msg, t);
    }

    @Override
    public String toString() {
        return "DirtyDataErrorBean{" +
                "errorType=" + errorType +
                ", params=" + params +
                ", message=" + message +
                '}';
    }

}
