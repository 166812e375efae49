/*
 * Enumerates where a session originates, each constant carrying a lowercase type string returned
 * by getType.
 */
package com.fr.stable.web;

/**
 * 会话来源，枚举，可以直接做匹配，可以看作Event的附属信息
 */
public enum SessionSource {
    /**
     * 三方集成
     */
    INTEGRATION("integration"),
    /**
     * 页面单次操作，触发的会话
     */
    SINGLE("single"),
    /**
     * 定时任务触发会话
     */
    SCHEDULE("schedule");

    private final String type;

    SessionSource(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
