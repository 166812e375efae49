/*
 * A table meta source of type ORIGIN with no sources and no transformation. Neither constructor
 * keeps anything, so serialize writes no bytes. deserialize reads none and builds a fresh
 * instance, and clone returns this.
 */
package com.lorbenex.polars.model;

import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.utils.ExtendedDataInputStream;
import com.lorbenex.polars.utils.ExtendedDataOutputStream;

import java.io.IOException;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class OriginTableMetaSource implements TableMetaSource {

    private static final Logger LOGGER = LoggerFactory.getLogger(OriginTableMetaSource.class);


    /**
     * The transformation argument is ignored, so transformation() returns empty whatever node is
     * passed here.
     */
    public OriginTableMetaSource(PlanNode transformation) {
    }

    public OriginTableMetaSource() {
    }

    static OriginTableMetaSource deserialize(ExtendedDataInputStream dii) throws IOException {
        return new OriginTableMetaSource();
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

    @Override
    public Object clone() {
        return this;
    }
}
