/*
 * Mutable node that XmlParser.parseTree fills in. An element node lists its attribute nodes first,
 * then one node for each distinct child element name. Attribute nodes and childless elements carry
 * a value, and path holds an XPath that selects the node.
 */
package com.fr.xml.data;

import java.util.ArrayList;
import java.util.List;

/**
 * XML 结构树的一个节点(元素或属性), 带可直接使用的 XPath
 */
public class XmlNode {

    private String name;

    private String path;

    private String value;

    private boolean attribute;

    /**
     * Starts as an empty list, so children can be added without a null check; setChildren replaces
     * the list itself.
     */
    private List<XmlNode> children = new ArrayList<>();

    public XmlNode() {
    }

    public XmlNode(String name, String path, boolean attribute) {
        this.name = name;
        this.path = path;
        this.attribute = attribute;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * @return 属性值或只含文本的元素的文本
     */
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isAttribute() {
        return attribute;
    }

    public void setAttribute(boolean attribute) {
        this.attribute = attribute;
    }

    public List<XmlNode> getChildren() {
        return children;
    }

    public void setChildren(List<XmlNode> children) {
        this.children = children;
    }
}
