/*
 * Describes a level by a name, an int length and a circle flag, with equality, hashing and a
 * manual clone over all three.
 */
package com.solberix.burger.api.bean.configuration.table.etl.operator.basic.circulate;

import com.fr.stable.AssistUtils;
import com.solberix.foundation.api.bean.Bean;

/**
 * One level of a parent-child hierarchy: its name, length and whether it repeats.
 */
public class FloorItem implements Bean {
    private String name;
    /**
     * Defaults to 0 and is stored as given; negative values are not rejected here.
     */
    private int length;
    /**
     * False until setCircle(true) is called.
     */
    private boolean circle;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public boolean isCircle() {
        return circle;
    }

    public void setCircle(boolean circle) {
        this.circle = circle;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof FloorItem)) {
            return false;
        }
        FloorItem that = (FloorItem) o;
        // All three fields must match; the int and the boolean are boxed on the way into
        // AssistUtils.equals.
        return AssistUtils.equals(name, that.name)
                && AssistUtils.equals(length, that.length)
                && AssistUtils.equals(circle, that.circle);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(name, length, circle);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public FloorItem clone() {
        // Builds a new FloorItem and copies each field; the name string is shared.
        FloorItem clone = new FloorItem();
        clone.name = name;
        clone.length = length;
        clone.circle = circle;
        return clone;
    }
}
