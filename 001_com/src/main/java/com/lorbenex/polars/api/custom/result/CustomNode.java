/*
 * A tree node with an int key, a value of any type, a size and a list of child nodes. It can only
 * be made through the nested Builder, because the constructor is private. The Builder starts with
 * an empty ArrayList, so addChildren works without setChildren. After setChildren, later
 * addChildren calls append to the caller's list.
 */
package com.lorbenex.polars.api.custom.result;

import java.util.ArrayList;
import java.util.List;

public class CustomNode {
    private final int key;
    private final List<CustomNode> children;
    private final Object value;
    private final int size;


    private CustomNode(int key, List<CustomNode> children, Object value, int size) {
        this.key = key;
        this.children = children;
        this.value = value;
        this.size = size;
    }


    public int getKey() {
        return key;
    }

    public List<CustomNode> getChildren() {
        return children;
    }

    public Object getValue() {
        return value;
    }

    public int getSize() {
        return size;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private int key;
        private List<CustomNode> children;
        private Object value;
        private int size;

        private Builder() {
            children = new ArrayList<>();
        }

        public Builder setKey(int key) {
            this.key = key;
            return this;
        }

        public Builder setChildren(List<CustomNode> children) {
            this.children = children;
            return this;
        }

        public Builder setValue(Object value) {
            this.value = value;
            return this;
        }

        public Builder addChildren(CustomNode child) {
            this.children.add(child);
            return this;
        }

        public Builder setSize(int size) {
            this.size = size;
            return this;
        }

        /**
         * The node keeps the Builder's list itself, not a copy, so children added through the same
         * Builder after build also appear in this node.
         */
        public CustomNode build() {
            return new CustomNode(key, children, value, size);
        }
    }
}
