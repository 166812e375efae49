/*
 * Describes table metadata built by an ETL from one or more source table handlers plus the
 * PlanNode that transforms them. Both fields must be non-null at construction. serialize writes a
 * varint count, then each source, then the encoded plan as a byte array. deserialize reads them
 * back in that same order, so the two methods must change together.
 */
package com.lorbenex.polars.model;

import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.block.planner.plan.PlanNodeDeserializer;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.utils.ExtendedDataInputStream;
import com.lorbenex.polars.utils.ExtendedDataOutputStream;

import java.io.IOException;
import java.util.Arrays;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ETLTableMetaSource implements TableMetaSource {

    private static final Logger LOGGER = LoggerFactory.getLogger(ETLTableMetaSource.class);

    private final SnapTableHandler[] sources;
    private final PlanNode transformation;

    public ETLTableMetaSource(SnapTableHandler[] sources, PlanNode transformation) {
        this.sources = Preconditions.checkNotNull(sources);
        this.transformation = Preconditions.checkNotNull(transformation);
    }

    /**
     * Reads the count-prefixed sources and then the plan bytes; a count of 0 yields an empty
     * array, which the constructor accepts because it checks only for null.
     */
    static ETLTableMetaSource deserialize(ExtendedDataInputStream dii) throws IOException {
        int size = dii.readVInt();
        SnapTableHandler[] source = new SnapTableHandler[size];
        for (int i = 0; i < size; ++i) {
            source[i] = SnapTableHandler.deserialize(dii);
        }
        PlanNode planNode = new PlanNodeDeserializer().deserialize(dii.readArray());
        return new ETLTableMetaSource(source, planNode);
    }

    @Override
    public Type getType() {
        return Type.ETL;
    }

    @Override
    public Optional<SnapTableHandler[]> sourceTables() {
        // Wraps the internal array itself, not a copy, so a caller that writes into it changes
        // this source.
        return Optional.of(sources);
    }

    @Override
    public Optional<PlanNode> transformation() {
        return Optional.of(transformation);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        sb.append("\"sources\":").append(Arrays.toString(sources));
        sb.append(",\"transformation\":").append(transformation);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public void serialize(ExtendedDataOutputStream doo) throws IOException {
        // A source count of 2 becomes varint 2, then two serialized handlers, then the plan's byte
        // array, matching the read loop in deserialize.
        doo.writeVInt(sources.length);
        for (int i = 0; i < sources.length; i++) {
            sources[i].serialize(doo);
        }
        doo.writeArray(transformation.encode());
    }

    @Override
    public Object clone() {
        // Arrays.copyOf is shallow, so the clone gets its own array slots, but the handler objects
        // and the plan node are shared with this instance.
        SnapTableHandler[] snapTableHandlers = Arrays.copyOf(sources, sources.length);
        return new ETLTableMetaSource(snapTableHandlers, transformation);
    }

}
