package com.fr.plugin.xml;

/**
 * plugin.xml中的一个元素
 */
public interface PluginXmlElement {

    /**
     * The tag name of the element.
     */
    String getName();
}
