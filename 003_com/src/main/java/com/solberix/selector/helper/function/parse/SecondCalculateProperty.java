/*
 * Holds a pair of flags, pin and support, that each parser reports for its function. Both start
 * false, and the setters return this so they can be chained.
 */
package com.solberix.selector.helper.function.parse;

import com.fr.stable.AssistUtils;

public class SecondCalculateProperty {
    private boolean pin;
    private boolean support;

    public boolean isPin() {
        return pin;
    }

    public SecondCalculateProperty setPin(boolean pin) {
        this.pin = pin;
        return this;
    }

    public boolean isSupport() {
        return support;
    }

    public SecondCalculateProperty setSupport(boolean support) {
        this.support = support;
        return this;
    }

    /**
     * Two instances are equal when both flags match. hashCode uses the same two flags, so equal
     * objects produce equal hash codes.
     */
    @Override
    public boolean equals(Object o) {
        return (o instanceof SecondCalculateProperty)
                && AssistUtils.equals(this.pin, ((SecondCalculateProperty) o).pin)
                && AssistUtils.equals(this.support, ((SecondCalculateProperty) o).support);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(new Object[]{this.pin, this.support});
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
