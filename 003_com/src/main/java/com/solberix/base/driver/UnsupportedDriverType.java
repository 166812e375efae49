/*
 * Marks a driver type that is not supported. It always reports the name unsupported and may carry
 * the target it was created for.
 */
package com.solberix.base.driver;

import com.fr.stable.AssistUtils;

public class UnsupportedDriverType implements DriverType {

    public static UnsupportedDriverType INSTANCE = new UnsupportedDriverType();

    private String target;

    public UnsupportedDriverType() {
    }

    public UnsupportedDriverType(String target) {
        this.target = target;
    }

    public String getTarget() {
        return this.target;
    }

    @Override
    public String getName() {
        return "unsupported";
    }

    @Override
    public boolean equals(Object other) {
        // Equality and hash depend only on target, because getName is the same for every instance.
        // Two objects match when their targets agree under AssistUtils.equals.
        return other instanceof UnsupportedDriverType && AssistUtils.equals(target, ((UnsupportedDriverType) other).target);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(target);
    }
}
