/*
 * Describes a table whose data comes from a list of source snapshot tables plus a plan
 * transformation, and reports itself as the SHUFFLE type. The sources and plan are held as given.
 * They are written to and read from the extended data streams in one fixed layout: the source
 * count, each source handler, then the plan node. deserialize is the exact inverse of serialize,
 * so the two must change together.
 */
package com.lorbenex.polars.model;

import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.utils.ExtendedDataInputStream;
import com.lorbenex.polars.utils.ExtendedDataOutputStream;
import com.lorbenex.polars.utils.Utils;

import java.io.IOException;
import java.util.Arrays;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ShuffleTableSource implements TableSource {
    private static final Logger LOGGER = LoggerFactory.getLogger(ShuffleTableSource.class);
    private final SnapTableHandler[] sources;
    private final PlanNode transformation;

    public ShuffleTableSource(SnapTableHandler[] sources, PlanNode transformation) {
        // Both arguments must be non-null, but an empty sources array is allowed.
        Preconditions.checkArgument(sources != null);
        Preconditions.checkArgument(transformation != null);
        this.sources = sources;
        this.transformation = transformation;
    }

    /**
     * Reads the layout that serialize writes: a variable-length count, that many handlers, then
     * the plan node; a count of 2, for example, reads two handlers before the plan.
     */
    static ShuffleTableSource deserialize(ExtendedDataInputStream dii) throws IOException {
        int size = dii.readVInt();
        SnapTableHandler[] source = new SnapTableHandler[size];
        for (int i = 0; i < size; i++) {
            source[i] = SnapTableHandler.deserialize(dii);
        }
        PlanNode planNode = Utils.deserializePlanNode(dii);
        return new ShuffleTableSource(source, planNode);
    }

    @Override
    public Type getType() {
        return Type.SHUFFLE;
    }

    @Override
    public Optional<SnapTableHandler[]> sourceTables() {
        // Always present for this type, and the returned array is the internal one rather than a
        // copy.
        return Optional.of(this.sources);
    }

    @Override
    public Optional<PlanNode> transformation() {
        return Optional.of(this.transformation);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("{");
        sb.append("\"sources\":").append(Arrays.toString(sources));
        sb.append(",\"transformation\":").append(transformation);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public void serialize(ExtendedDataOutputStream doo) throws IOException {
        doo.writeVInt(sources.length);
        for (int i = 0; i < sources.length; i++) {
            sources[i].serialize(doo);
        }
        Utils.serializePlanNode(transformation, doo);
    }

    @Override
    public Object clone() {
        // Only the array is copied; the handler objects and the plan node are shared with the
        // original.
        SnapTableHandler[] snapTableHandlers = Arrays.copyOf(sources, sources.length);
        return new ShuffleTableSource(snapTableHandlers, transformation);
    }
}
