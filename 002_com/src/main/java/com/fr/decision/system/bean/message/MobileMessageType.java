/*
 * Message formats for mobile push, each with a fixed int code; toInt and parse convert between a
 * format and its code.
 */
package com.fr.decision.system.bean.message;

/**
 * 推送到移动端的消息格式
 */
public enum MobileMessageType {

    TEXT(0),

    NEWS(1),

    FILE(2),

    IMAGE(3);

    private final int value;

    MobileMessageType(int value) {
        this.value = value;
    }

    public int toInt() {
        return value;
    }

    /**
     * @return 对应的格式, 未知值为 TEXT
     */
    public static MobileMessageType parse(int value) {
        for (MobileMessageType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        // Unknown codes fall back, so parse(9) returns TEXT.
        return TEXT;
    }
}
