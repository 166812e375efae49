/*
 * Kind of file request, parsed leniently from text.
 */
package com.fr.web.struct.category;

/**
 * 文件请求的类型
 */
public enum FileType {

    /**
     * 直接读取的资源文件
     */
    PLAIN,

    /**
     * 由类生成的内容
     */
    CLASS;

    /**
     * @return 不区分大小写的匹配结果, 未知或为空时为 PLAIN
     */
    public static FileType parse(String text) {
        // Trims and ignores case, so " class " gives CLASS; null, blank or unknown text falls
        // through to PLAIN.
        if (text != null) {
            for (FileType type : values()) {
                if (type.name().equalsIgnoreCase(text.trim())) {
                    return type;
                }
            }
        }
        return PLAIN;
    }
}
