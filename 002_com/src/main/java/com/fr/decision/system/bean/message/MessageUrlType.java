/*
 * Link kinds for messages, each with a fixed int code; toInt and parse convert between a kind and
 * its code.
 */
package com.fr.decision.system.bean.message;

/**
 * 消息附带链接的打开方式
 */
public enum MessageUrlType {

    /**
     * 无链接
     */
    NONE(0),

    /**
     * 平台内的页面
     */
    INNER(1),

    /**
     * 外部地址
     */
    OUT(2),

    /**
     * 平台内的某个模块
     */
    MODULE(3),

    /**
     * 消息组
     */
    GROUP(4);

    private final int value;

    MessageUrlType(int value) {
        this.value = value;
    }

    public int toInt() {
        return value;
    }

    /**
     * @return 对应的类型, 未知值为 NONE
     */
    public static MessageUrlType parse(int value) {
        // Linear search over the five constants.
        for (MessageUrlType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        // Unknown codes do not fail; parse(7), for example, returns NONE.
        return NONE;
    }
}
