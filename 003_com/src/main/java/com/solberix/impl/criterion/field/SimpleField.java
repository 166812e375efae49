/*
 * Describes a field by its name and value type, both fixed at construction, and hands itself to
 * field visitors. Equality needs the exact same class with an equal name and the same type.
 */
package com.solberix.impl.criterion.field;

import com.solberix.api.criterion.field.Field;
import com.solberix.api.criterion.field.FieldVisitor;
import com.solberix.constant.Type;

import java.util.Objects;

/**
 * A field known only by its name and value type.
 */
public class SimpleField implements Field {

    private static final long serialVersionUID = 1L;

    private final String name;
    private final Type type;

    public SimpleField(String name, Type type) {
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

    /**
     * Calls the visitor's SimpleField overload and returns its result.
     */
    @Override
    public <T> T accept(FieldVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Uses an exact class check, so an instance of a subclass never equals a plain
        // SimpleField.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SimpleField that = (SimpleField) o;
        // The type is compared with ==, by reference; the name is compared with Objects.equals, so
        // two null names match.
        return Objects.equals(name, that.name) && type == that.type;
    }

    /**
     * Hashes the same name and type that equals compares.
     */
    @Override
    public int hashCode() {
        return Objects.hash(name, type);
    }

    @Override
    public String toString() {
        return "SimpleField{" +
                "name='" + name + '\'' +
                ", type=" + type +
                '}';
    }
}
