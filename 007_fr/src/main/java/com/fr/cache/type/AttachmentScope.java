/*
 * Three attachment lifetimes. Each one carries a lowercase string, returned by getValue, that
 * matches the constant's name.
 */
package com.fr.cache.type;

/**
 * 附件的生存范围
 */
public enum AttachmentScope {

    /**
     * 普通附件
     */
    DEFAULT("default"),

    /**
     * 只作为引用保存的附件
     */
    HOLDER("holder"),

    /**
     * 重启后仍保留的附件
     */
    RESTART("restart");

    private final String value;

    AttachmentScope(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
