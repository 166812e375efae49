/*
 * Source of a recorded feature use, each with a fixed integer code converted by toInt and parse.
 */
package com.fr.intelli.record;

/**
 * 功能点记录的来源
 */
public enum Original {

    /**
     * 平台内置功能
     */
    EMBED(0),

    /**
     * 插件
     */
    PLUGIN(1),

    /**
     * 数据分析(BI)
     */
    BI(2);

    /**
     * The integer code of each constant, returned by toInt and matched by parse.
     */
    private final int value;

    Original(int value) {
        this.value = value;
    }

    public int toInt() {
        return value;
    }

    /**
     * @return 对应的来源, 未知值为 EMBED
     */
    public static Original parse(int value) {
        for (Original original : values()) {
            if (original.value == value) {
                return original;
            }
        }
        // An unknown code falls back to EMBED, e.g. parse(5) returns EMBED.
        return EMBED;
    }
}
