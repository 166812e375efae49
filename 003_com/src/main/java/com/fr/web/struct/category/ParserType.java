/*
 * How a resource file is processed, parsed leniently from text.
 */
package com.fr.web.struct.category;

/**
 * 资源文件的解析方式
 */
public enum ParserType {

    /**
     * 原样输出
     */
    PLAIN,

    /**
     * 作为模板渲染后输出
     */
    DYNAMIC;

    /**
     * @return 不区分大小写的匹配结果, 未知或为空时为 PLAIN
     */
    public static ParserType parse(String text) {
        // Trims and ignores case, so " Dynamic " gives DYNAMIC; null, blank or unknown text falls
        // through to PLAIN.
        if (text != null) {
            for (ParserType type : values()) {
                if (type.name().equalsIgnoreCase(text.trim())) {
                    return type;
                }
            }
        }
        return PLAIN;
    }
}
