/*
 * A table source of type ORIGIN with no source tables. It stores a PlanNode, but serialize writes
 * nothing and deserialize passes null. The stored node therefore does not survive a round trip.
 * transformation() returns empty whatever was stored.
 */
package com.lorbenex.polars.model;

import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.utils.ExtendedDataInputStream;
import com.lorbenex.polars.utils.ExtendedDataOutputStream;

import java.io.IOException;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class OriginTableSource implements TableSource {

    private static final Logger LOGGER = LoggerFactory.getLogger(OriginTableSource.class);

    private final PlanNode transformation;

    public OriginTableSource(PlanNode transformation) {
        this.transformation = transformation;
    }

    static OriginTableSource deserialize(ExtendedDataInputStream dii) throws IOException {
        return new OriginTableSource(null);
    }

    @Override
    public Optional<SnapTableHandler[]> sourceTables() {
        return Optional.empty();
    }

    @Override
    public Optional<PlanNode> transformation() {
        return Optional.empty();
    }

    @Override
    public Type getType() {
        return Type.ORIGIN;
    }

    @Override
    public void serialize(ExtendedDataOutputStream doo) throws IOException {
    }

    /**
     * The clone is this same instance, so it shares the stored plan node.
     */
    @Override
    public Object clone() {
        return this;
    }
}
