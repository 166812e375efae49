/*
 * Holds an XML text and the XmlParseInfo that XmlParser reads it with, in final fields set once by
 * the constructor.
 */
package com.fr.xml.data;

/**
 * 一段 XML 和它的解析规则
 */
public class DefaultXmlInfo {

    private final String content;

    private final XmlParseInfo parseInfo;

    public DefaultXmlInfo(String content, XmlParseInfo parseInfo) {
        this.content = content;
        this.parseInfo = parseInfo;
    }

    public String getContent() {
        return content;
    }

    public XmlParseInfo getParseInfo() {
        return parseInfo;
    }
}
