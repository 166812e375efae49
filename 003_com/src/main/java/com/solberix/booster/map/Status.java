/*
 * One-bit flag that addChild sets and back reads and clears. Several addChild calls before one
 * back still yield a single true.
 */
package com.solberix.booster.map;

public class Status {
    private boolean lastStatus;

    public void addChild() {
        lastStatus = true;
    }

    public boolean back() {
        if (lastStatus) {
            lastStatus = false;
            return true;
        }
        return false;
    }
}
