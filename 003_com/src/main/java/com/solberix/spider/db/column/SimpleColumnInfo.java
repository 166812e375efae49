/*
 * This is an immutable column value that only the nested Builder can create, because the
 * constructor is private. Equality and hash use both name and type, so two columns built with the
 * same pair are interchangeable, for example as map keys.
 */
package com.solberix.spider.db.column;

import com.solberix.constant.Type;

import java.util.Objects;

/**
 * A column known by its name and type.
 */
public class SimpleColumnInfo implements ColumnInfo {

    private static final long serialVersionUID = 1L;

    private final String name;
    private final Type type;

    private SimpleColumnInfo(String name, Type type) {
        this.name = name;
        this.type = type;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Type getType() {
        return type;
    }

    @Override
    public boolean equals(Object o) {
        // Null names are allowed, so two columns with null names and the same type are equal. The
        // type is compared by identity, which is exact for enum constants.
        return o instanceof SimpleColumnInfo && Objects.equals(name, ((SimpleColumnInfo) o).name)
                && type == ((SimpleColumnInfo) o).type;
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, type);
    }

    @Override
    public String toString() {
        return "SimpleColumnInfo{" + "name='" + name + '\'' + ", type=" + type + '}';
    }

    /**
     * Builds a column step by step.
     */
    public static class Builder {

        private String name;
        private Type type;

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setType(Type type) {
            this.type = type;
            return this;
        }

        /**
         * Nothing is validated, so an unset name or type stays null. The builder keeps its values,
         * so it can build more columns.
         */
        public SimpleColumnInfo build() {
            return new SimpleColumnInfo(name, type);
        }
    }
}
