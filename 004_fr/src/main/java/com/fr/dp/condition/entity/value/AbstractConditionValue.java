/*
 * Base for condition values that keep one string. Two values are equal only when they are of the
 * same concrete class and hold equal strings, so two different subclasses both holding "1" are not
 * equal.
 */
package com.fr.dp.condition.entity.value;

import java.util.Objects;

/**
 * A condition value held as a string.
 */
public abstract class AbstractConditionValue implements ConditionValue {

    private String value;

    public AbstractConditionValue() {
    }

    public AbstractConditionValue(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        return Objects.equals(value, ((AbstractConditionValue) o).value);
    }

    @Override
    public int hashCode() {
        // The class name goes into the hash along with the value, which keeps it consistent with
        // equals, since equals also requires the same class.
        return Objects.hash(getClass().getName(), value);
    }

    @Override
    public String toString() {
        // Gives the bare value, which is null when none was set.
        return value;
    }
}
