package com.fr.dp.node.infrastructure.jsonparse.node;

import java.util.ArrayList;
import java.util.List;

/**
 * One place in the structure of a JSON sample: its key, its JSON path (as the parse step reads
 * it, e.g. $.order.items[*].price), the kind of value found there and the places below it.
 */
public class Node {

    public static final String OBJECT = "object";
    public static final String ARRAY = "array";
    public static final String STRING = "string";
    public static final String NUMBER = "number";
    public static final String BOOLEAN = "boolean";
    public static final String NULL = "null";

    private String name;

    private String path;

    private String type;

    private List<Node> children = new ArrayList<>();

    public Node() {
    }

    public Node(String name, String path, String type) {
        this.name = name;
        this.path = path;
        this.type = type;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<Node> getChildren() {
        return children;
    }

    public void setChildren(List<Node> children) {
        this.children = children;
    }

    /**
     * The child with the name, or null.
     */
    public Node getChild(String name) {
        for (Node child : children) {
            if (child.getName().equals(name)) {
                return child;
            }
        }
        return null;
    }

    public void addChild(Node child) {
        children.add(child);
    }
}
