/*
 * Hands out increasing integers for building unique names; Count returns the current value and
 * then increments, so it starts at 0.
 */
package com.solberix.selector.translator.helper;

public class IndexCounter {
    private int count;

    public IndexCounter() {
        count = 0;
    }

    private IndexCounter(int count) {
        this.count = count;
    }

    public int Count() {
        int temp = count;
        count += 1;
        return temp;
    }

    @Override
    public IndexCounter clone() {
        return new IndexCounter(count);
    }
}
