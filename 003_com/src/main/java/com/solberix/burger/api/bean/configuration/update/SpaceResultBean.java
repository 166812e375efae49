/*
 * Wraps a single double named space, with a static create factory and equality, hashing and
 * copying over that one field.
 */
package com.solberix.burger.api.bean.configuration.update;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class SpaceResultBean implements Bean {
    private double space;

    /**
     * Shortcut for construction plus setSpace, so create(1.5) gives a bean whose getSpace returns
     * 1.5.
     */
    public static SpaceResultBean create(double space) {
        SpaceResultBean bean = new SpaceResultBean();
        bean.setSpace(space);
        return bean;
    }

    public double getSpace() {
        return space;
    }

    public void setSpace(double space) {
        this.space = space;
    }

    @Override
    public boolean equals(Object o) {
        // The double is autoboxed to Double before being passed to AssistUtils.equals.
        return (o instanceof SpaceResultBean)
                && AssistUtils.equals(space, ((SpaceResultBean) o).space);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(new Object[]{space});
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public SpaceResultBean clone() {
        SpaceResultBean clone = new SpaceResultBean();
        clone.setSpace(this.space);
        return clone;
    }
}
