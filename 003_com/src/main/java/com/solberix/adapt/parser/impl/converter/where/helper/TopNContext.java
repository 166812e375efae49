/*
 * Holds the three settings of a top or bottom N filter, namely direction, target field name and
 * row count, filled through its nested Builder.
 */
package com.solberix.adapt.parser.impl.converter.where.helper;

/**
 * This class is expected to:
 * <p>
 * <li>To package/encapsulate n top/down
 */
public class TopNContext {
    private boolean top;
    private String targetField;
    private long n;

    public boolean isTop() {
        return top;
    }

    public String getTargetField() {
        return targetField;
    }

    public long getN() {
        return n;
    }

    /**
     * Setters write into one instance that build returns as is; unset fields stay false, null and
     * 0, and setter calls made after build still change the built context.
     */
    public static class Builder {
        TopNContext instance = new TopNContext();

        public Builder setTop(boolean isTop) {
            instance.top = isTop;
            return this;
        }

        public Builder setTargetField(String fieldName) {
            instance.targetField = fieldName;
            return this;
        }

        public Builder setN(long n) {
            instance.n = n;
            return this;
        }

        public TopNContext build() {
            return instance;
        }

    }
}
