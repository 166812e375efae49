/*
 * Serializable holder of a parameter's name, value and value-type name. It is built either through
 * the no-argument constructor and setters, or through the nested Builder, which copies its fields
 * into a new entity on build.
 */
package com.fr.dp.devwork.work.param;

import java.io.Serializable;

/**
 * A named parameter value with the name of its {@code DPParamValueType}.
 */
public class ParamEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;

    private Object value;

    private String valueType;

    public ParamEntity() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public String getValueType() {
        return valueType;
    }

    public void setValueType(String valueType) {
        this.valueType = valueType;
    }

    @Override
    public String toString() {
        // Built by string concatenation, so a null field prints as "null" and the value prints
        // through its own toString.
        return "ParamEntity{name=" + name + ", value=" + value + ", valueType=" + valueType + "}";
    }

    /**
     * Builder of {@link ParamEntity}.
     */
    public static final class Builder {

        /**
         * Mirror the entity's fields; each with-method overwrites the earlier value and returns
         * this so calls can be chained.
         */
        private String name;
        private Object value;
        private String valueType;

        /**
         * Private, so a builder is only obtained through aParamEntity.
         */
        private Builder() {
        }

        public static Builder aParamEntity() {
            return new Builder();
        }

        public Builder withName(String name) {
            this.name = name;
            return this;
        }

        public Builder withValue(Object value) {
            this.value = value;
            return this;
        }

        public Builder withValueType(String valueType) {
            this.valueType = valueType;
            return this;
        }

        /**
         * Each call makes a new entity from the builder's current fields, so one builder can
         * produce several entities; fields never set stay null.
         */
        public ParamEntity build() {
            ParamEntity entity = new ParamEntity();
            entity.setName(name);
            entity.setValue(value);
            entity.setValueType(valueType);
            return entity;
        }
    }
}
