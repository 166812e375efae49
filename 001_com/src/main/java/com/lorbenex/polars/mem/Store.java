/*
 * Single-instance enum printed as its canonical class name, "@" and its hash code.
 */
package com.lorbenex.polars.mem;

public enum Store {
    INSTANCE;

    @Override
    public String toString() {
        return this.getDeclaringClass().getCanonicalName() + "@" + hashCode();
    }
}
