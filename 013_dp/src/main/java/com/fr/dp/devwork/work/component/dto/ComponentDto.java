/*
 * Holds one node of a work: type, value, default parameters, compare id and x/y position. It can
 * be filled with setters, or through the nested Builder, which writes straight into a single
 * instance.
 */
package com.fr.dp.devwork.work.component.dto;

import java.util.List;
import java.util.Map;

/**
 * Stored form of a component (node) of a work: its type id, its content (value), default
 * parameters, the id it is compared by between versions, and its position.
 */
public class ComponentDto {

    private String type;

    /**
     * Declared as Object, so it can hold any structure; callers must cast or convert it by type.
     */
    private Object value;

    /**
     * Stays null unless set; nothing here replaces it with an empty list.
     */
    private List<Map<String, Object>> defaultParams;

    private String compareId;

    /**
     * The coordinates are primitives, so an unset position reads as 0.0, 0.0.
     */
    private double x;

    private double y;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public List<Map<String, Object>> getDefaultParams() {
        return defaultParams;
    }

    public void setDefaultParams(List<Map<String, Object>> defaultParams) {
        this.defaultParams = defaultParams;
    }

    public String getCompareId() {
        return compareId;
    }

    public void setCompareId(String compareId) {
        this.compareId = compareId;
    }

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }

    /**
     * Every with method writes straight into the one ComponentDto that the builder holds.
     */
    public static final class Builder {

        /**
         * Created once per builder, so the builder does not start a fresh instance for each build.
         */
        private final ComponentDto dto = new ComponentDto();

        /**
         * Private, so a builder can only be had from aNodeEntity().
         */
        private Builder() {
        }

        public static Builder aNodeEntity() {
            return new Builder();
        }

        public Builder withType(String type) {
            dto.type = type;
            return this;
        }

        public Builder withValue(Object value) {
            dto.value = value;
            return this;
        }

        public Builder withDefaultParams(List<Map<String, Object>> defaultParams) {
            dto.defaultParams = defaultParams;
            return this;
        }

        public Builder withCompareId(String compareId) {
            dto.compareId = compareId;
            return this;
        }

        public Builder withX(double x) {
            dto.x = x;
            return this;
        }

        public Builder withY(double y) {
            dto.y = y;
            return this;
        }

        /**
         * Returns the same instance each time, with no copy. A with call made after build
         * therefore changes an object that has already been handed out, and two build calls return
         * the same object.
         */
        public ComponentDto build() {
            return dto;
        }
    }
}
