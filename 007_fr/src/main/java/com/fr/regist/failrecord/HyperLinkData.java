/*
 * Immutable, serializable description of one link in a registration-failure message. It records
 * where the link points, the key of its display text, and whether it is internal or external.
 */
package com.fr.regist.failrecord;

import java.io.Serializable;

/**
 * 注册失败提示中的链接
 */
public class HyperLinkData implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 链接类型
     */
    public enum LinkType {
        /**
         * 平台内的页面
         */
        INTERNAL,
        /**
         * 外部地址
         */
        EXTERNAL
    }

    private final String link;
    private final String textKey;
    private final LinkType type;

    /**
     * @param link    平台内页面的路径或外部地址的键
     * @param textKey 链接文字的国际化键
     */
    public HyperLinkData(String link, String textKey, LinkType type) {
        // Stored as given, with no null check on any argument.
        this.link = link;
        this.textKey = textKey;
        this.type = type;
    }

    public String getLink() {
        return link;
    }

    public String getTextKey() {
        return textKey;
    }

    public LinkType getType() {
        return type;
    }
}
