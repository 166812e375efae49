/*
 * Three join row counts are fixed at construction. All fields are final and there are no setters,
 * so an instance never changes once built.
 */
package com.solberix.engine.data.transfer;

import java.io.Serializable;

/**
 * Row counts of a join: rows read from the left and right inputs and rows produced.
 */
public class JoinResultInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The counts are int, so none can exceed Integer.MAX_VALUE.
     */
    private final int leftInputCounter;
    private final int rightInputCounter;
    private final int totalRow;

    public JoinResultInfo(int leftInputCounter, int rightInputCounter, int totalRow) {
        this.leftInputCounter = leftInputCounter;
        this.rightInputCounter = rightInputCounter;
        this.totalRow = totalRow;
    }

    public int getLeftInputCounter() {
        return leftInputCounter;
    }

    public int getRightInputCounter() {
        return rightInputCounter;
    }

    public int getTotalRow() {
        return totalRow;
    }

    @Override
    public String toString() {
        return "JoinResultInfo{" + "leftInputCounter=" + leftInputCounter + ", rightInputCounter=" + rightInputCounter
                + ", totalRow=" + totalRow + '}';
    }
}
