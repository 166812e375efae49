package com.fr.cbb.dialect.security.element;

import com.fr.cbb.dialect.security.InsecurityElementType;

/**
 * 连接地址或SQL中不允许出现的元素
 */
public abstract class InsecurityElement {

    private final String pattern;

    public InsecurityElement(String pattern) {
        // patterns are kept lower-cased and compared with lower-cased text
        this.pattern = pattern.toLowerCase();
    }

    public String getPattern() {
        return pattern;
    }

    public abstract InsecurityElementType getType();

    /**
     * The text to report when the element is found, otherwise null.
     */
    public abstract String probed(String text);

    public abstract String msg(String element);
}
