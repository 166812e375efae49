/*
 * Describes a table derived from exactly one source table through a PlanNode, plus a map from
 * source block ids to this table's own block ids. serialize writes the source, then the encoded
 * plan, then a varint entry count, then each key and value as varlongs. deserialize reads the same
 * order back. The map is wrapped read-only at construction, so holders of this object can read the
 * mapping but cannot change it through it.
 */
package com.lorbenex.polars.model;

import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.block.planner.plan.PlanNodeDeserializer;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.utils.ExtendedDataInputStream;
import com.lorbenex.polars.utils.ExtendedDataOutputStream;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class MapTableSource implements TableSource {

    private static final Logger LOGGER = LoggerFactory.getLogger(MapTableSource.class);

    private final SnapTableHandler[] sources;
    private final PlanNode transformation;
    /**
     * For example, entry 7 -> 12 means the block with id 7 in the source corresponds to block 12
     * in this table.
     */
    private final Map<Long, Long> source2SelfBlockIds; //原始blockId -> 更新后的blockId

    /**
     * Source and transformation must be non-null. The source is stored as a one-element array, so
     * sourceTables has the same shape as in multi-source tables.
     */
    public MapTableSource(SnapTableHandler source, PlanNode transformation, Map<Long, Long> source2SelfBlockIds) {
        Preconditions.checkArgument(source != null);
        Preconditions.checkArgument(transformation != null);
        this.sources = new SnapTableHandler[]{source};
        this.transformation = transformation;
        // unmodifiableMap is a view, not a copy, so later changes to the caller's map still show
        // through; a null map throws here.
        this.source2SelfBlockIds = Collections.unmodifiableMap(source2SelfBlockIds);
    }

    static MapTableSource deserialize(ExtendedDataInputStream dii) throws IOException {
        SnapTableHandler snapTableHandler = SnapTableHandler.deserialize(dii);
        PlanNode planNode = new PlanNodeDeserializer().deserialize(dii.readArray());
        int count = dii.readVInt();
        // If the stream holds the same key twice, put keeps the last value, so the map can end up
        // smaller than count.
        Map<Long, Long> blocksMap = new HashMap<>(count);
        for (int i = 0; i < count; i++) {
            blocksMap.put(dii.readVLong(), dii.readVLong());
        }
        return new MapTableSource(snapTableHandler,
                planNode,
                blocksMap
        );
    }

    @Override
    public Type getType() {
        return Type.MAP;
    }

    @Override
    public Object clone() {
        // Copies the map before the constructor wraps it, so the clone does not see changes made
        // to this instance's backing map; the handler and the plan node are shared.
        return new MapTableSource(sources[0], transformation, new HashMap<>(source2SelfBlockIds)
        );
    }

    @Override
    public Optional<SnapTableHandler[]> sourceTables() {
        // Returns the internal one-element array itself, not a copy.
        return Optional.of(sources);
    }

    public Map<Long, Long> getSource2SelfBlockIds() {
        return source2SelfBlockIds;
    }

    @Override
    public Optional<PlanNode> transformation() {
        return Optional.of(transformation);
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("MapTableSource{");
        sb.append("sources=").append(sources == null ? "null" : Arrays.asList(sources).toString());
        sb.append(", transformation=").append(transformation);
        sb.append(", source2SelfBlockIds=").append(source2SelfBlockIds);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public void serialize(ExtendedDataOutputStream doo) throws IOException {
        // Only element 0 is written, because the constructor always builds a one-element array.
        sources[0].serialize(doo);
        doo.writeArray(transformation.encode());
        doo.writeVInt(source2SelfBlockIds.size());
        for (Map.Entry<Long, Long> e : source2SelfBlockIds.entrySet()) {
            doo.writeVLong(e.getKey());
            doo.writeVLong(e.getValue());
        }
    }

}
