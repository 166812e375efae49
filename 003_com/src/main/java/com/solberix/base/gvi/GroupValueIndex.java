package com.solberix.base.gvi;

import com.solberix.io.Input;
import com.solberix.io.Output;

import java.io.IOException;

/**
 * A set of row indexes. and and or may change the receiver and may return another object, so
 * callers must use the returned value.
 */
public interface GroupValueIndex {

    GroupValueIndex and(GroupValueIndex gvi);

    GroupValueIndex or(GroupValueIndex gvi);

    /**
     * The rows of [0, rowCount) that are not in this index.
     */
    GroupValueIndex not(int rowCount);

    boolean isEmpty();

    boolean isFull();

    void traversal(RowTraversalAction action);

    void breakTraversal(RowBreakAction action);

    boolean contains(int row);

    int count();

    void add(int row);

    GVIType getType();

    GroupValueIndex clone();

    /**
     * Writes a one-byte type tag followed by the body; GVIFactory.create(Input) reads that tag.
     */
    void serialize(Output output) throws IOException;

    /**
     * Reads only the body; the type tag has already been consumed.
     */
    void deserialize(Input input) throws IOException;
}
