/*
 * A table meta source of type NOP with no source tables and no transformation. It holds no
 * per-instance state, so serialize writes no bytes and clone returns the same object. That makes
 * the INSTANCE singleton shareable.
 */
package com.lorbenex.polars.model;

import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.utils.ExtendedDataOutputStream;

import java.io.IOException;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class NopTableMetaSource implements TableMetaSource {

    public static final NopTableMetaSource INSTANCE = new NopTableMetaSource();

    private static final Logger LOGGER = LoggerFactory.getLogger(NopTableMetaSource.class);

    @Override
    public Optional<SnapTableHandler[]> sourceTables() {
        return Optional.empty();
    }

    @Override
    public Type getType() {
        return Type.NOP;
    }

    @Override
    public void serialize(ExtendedDataOutputStream doo) throws IOException {
    }

    @Override
    public Object clone() {
        return this;
    }

    @Override
    public String toString() {
        // Prints "NopTableSource", the same text NopTableSource prints, so log output does not
        // show which of the two types produced it.
        final StringBuffer sb = new StringBuffer("NopTableSource");
        return sb.toString();
    }

    @Override
    public Optional<PlanNode> transformation() {
        return Optional.empty();
    }
}
