/*
 * Lists four reasons a session ended, each with a fixed English text. The default reminder uses
 * that text as both the error reason and the message.
 */
package com.fr.web.session;

/**
 * 会话失效的原因
 */
public enum TimeoutSessionType {

    /**
     * 会话超时或不存在
     */
    DEFAULT("The session has timed out or does not exist"),

    /**
     * 会话被管理员关闭
     */
    ADMIN_DELETE("The session was closed by the administrator"),

    /**
     * 会话的生命周期已结束
     */
    LIFECYCLE_END("The session has reached the end of its lifecycle"),

    /**
     * 会话因系统资源不足被释放
     */
    INTELLI_RELEASE("The session was released to free system resources");

    private final String reason;

    TimeoutSessionType(String reason) {
        this.reason = reason;
    }

    /**
     * @return 失效原因的说明
     */
    public String getReason() {
        return reason;
    }
}
