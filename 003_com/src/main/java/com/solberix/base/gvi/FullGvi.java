package com.solberix.base.gvi;

import com.solberix.io.Input;
import com.solberix.io.Output;

import java.io.IOException;

/**
 * Stands for all rows from 0 to rowCount-1 without storing them.
 */
public class FullGvi implements GroupValueIndex {

    private int rowCount;

    public FullGvi(int rowCount) {
        this.rowCount = rowCount;
    }

    /**
     * For GVIFactory, which sets rowCount through deserialize; also used as the neutral element
     * of and.
     */
    public FullGvi() {
    }

    @Override
    public GroupValueIndex and(GroupValueIndex gvi) {
        // Full AND x equals x; the clone keeps later in-place changes away from the argument.
        return gvi == null ? this : gvi.clone();
    }

    @Override
    public GroupValueIndex or(GroupValueIndex gvi) {
        return this;
    }

    @Override
    public GroupValueIndex not(int rowCount) {
        return GVIFactory.createEmpty();
    }

    @Override
    public boolean isEmpty() {
        return rowCount <= 0;
    }

    @Override
    public boolean isFull() {
        return true;
    }

    @Override
    public void traversal(RowTraversalAction action) {
        for (int i = 0; i < rowCount; i++) {
            action.actionPerform(i);
        }
    }

    @Override
    public void breakTraversal(RowBreakAction action) {
        int need = Math.min(rowCount, action.count());
        for (int i = 0; i < need; i++) {
            action.actionPerform(i);
        }
    }

    @Override
    public boolean contains(int row) {
        return true;
    }

    @Override
    public int count() {
        return rowCount;
    }

    /**
     * Every row is already included.
     */
    @Override
    public void add(int row) {
    }

    @Override
    public GVIType getType() {
        return GVIType.Full;
    }

    @Override
    public GroupValueIndex clone() {
        return new FullGvi(rowCount);
    }

    @Override
    public void serialize(Output output) throws IOException {
        output.writeByte(getType().toValue());
        output.writeInt(rowCount);
    }

    @Override
    public void deserialize(Input input) throws IOException {
        rowCount = input.readInt();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FullGvi && rowCount == ((FullGvi) o).rowCount;
    }

    @Override
    public int hashCode() {
        return rowCount;
    }

    @Override
    public String toString() {
        return "FullGvi{" + rowCount + '}';
    }
}
