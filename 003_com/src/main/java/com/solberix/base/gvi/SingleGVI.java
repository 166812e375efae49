/*
 * Represents one row by its number alone and turns into a RoaringGVI whenever a result could hold
 * more rows, as in or with another Single and in not.
 */
package com.solberix.base.gvi;

import com.solberix.io.Input;
import com.solberix.io.Output;

import java.io.IOException;

/**
 * Index of exactly one row.
 */
public class SingleGVI implements GroupValueIndex {

    private int id;

    public SingleGVI(int id) {
        this.id = id;
    }

    /**
     * Leaves id at 0 until deserialize reads it.
     */
    public SingleGVI() {
    }

    @Override
    public GroupValueIndex and(GroupValueIndex gvi) {
        if (gvi == null) {
            return this;
        }
        // Row id survives only if the argument contains it; otherwise an empty index is returned
        // and this object is unchanged.
        return gvi.contains(id) ? this : GVIFactory.createEmpty();
    }

    @Override
    public GroupValueIndex or(GroupValueIndex gvi) {
        if (gvi == null || gvi.isEmpty()) {
            return this;
        }
        if (gvi.getType() == GVIType.Full) {
            return gvi;
        }
        // Single with Single becomes a bitmap of both rows, e.g. 2 OR 5 gives {2, 5}; a Roaring
        // argument is cloned so it is never changed, and then id is added.
        GroupValueIndex result = gvi.getType() == GVIType.Single ? toRoaring().or(gvi) : gvi.clone();
        result.add(id);
        return result;
    }

    @Override
    public GroupValueIndex not(int rowCount) {
        // e.g. id 2 with rowCount 4 gives {0, 1, 3}.
        return toRoaring().not(rowCount);
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public boolean isFull() {
        return false;
    }

    @Override
    public void traversal(RowTraversalAction action) {
        action.actionPerform(id);
    }

    @Override
    public void breakTraversal(RowBreakAction action) {
        if (action.count() > 0) {
            action.actionPerform(id);
        }
    }

    @Override
    public boolean contains(int row) {
        return row == id;
    }

    @Override
    public int count() {
        return 1;
    }

    /**
     * A single index cannot grow; adding its own row is accepted, any other row is not.
     */
    @Override
    public void add(int row) {
        if (row != id) {
            throw new UnsupportedOperationException("SingleGVI holds only row " + id);
        }
    }

    @Override
    public GVIType getType() {
        return GVIType.Single;
    }

    @Override
    public GroupValueIndex clone() {
        return new SingleGVI(id);
    }

    @Override
    public void serialize(Output output) throws IOException {
        output.writeByte(getType().toValue());
        // The body is just the row number as one int, read back by deserialize.
        output.writeInt(id);
    }

    @Override
    public void deserialize(Input input) throws IOException {
        id = input.readInt();
    }

    private RoaringGVI toRoaring() {
        RoaringGVI gvi = new RoaringGVI();
        gvi.add(id);
        return gvi;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SingleGVI && id == ((SingleGVI) o).id;
    }

    @Override
    public int hashCode() {
        // Matches equals, which compares only the row.
        return id;
    }

    @Override
    public String toString() {
        return "SingleGVI{" + id + '}';
    }
}
