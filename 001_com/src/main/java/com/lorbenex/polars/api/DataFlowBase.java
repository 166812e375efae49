/*
 * Holds a data flow's transformation and destination and can flatten them into one relation tree.
 * toSerial puts a DestinationRelation on top of the transformation's root and copies the
 * destination's schema, table, version, write type and columns onto it. explain prints that
 * relation, and covert on the relation rebuilds a DataFlow from the same parts. Equality and hash
 * use only the transformation and destination, and those two are also reported as the child nodes.
 */
package com.lorbenex.polars.api;

import com.lorbenex.polars.api.relation.NodeBase;
import com.lorbenex.polars.api.relation.RelationNode;
import com.lorbenex.polars.api.relation.RelationVisitor;
import com.lorbenex.polars.api.relation.SingleRelation;
import com.lorbenex.polars.api.relation.tools.RelationWriter;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataFlowBase extends NodeBase implements DataFlow {

    private static final Logger LOGGER = LoggerFactory.getLogger(DataFlowBase.class);
    private final Transformation transformation;
    private final Destination destination;

    public DataFlowBase(Transformation transformation, Destination destination) {
        this.transformation = transformation;
        this.destination = destination;
    }

    public Transformation getTransformation() {
        return transformation;
    }

    public Destination getDestination() {
        return destination;
    }

    @Override
    public void explain(RelationWriter pw, WriterContext context) {
        // Explain output comes from the serialised relation, so a data flow prints as its
        // destination relation over the transformation tree.
        toSerial().explain(pw, context);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DataFlowBase that = (DataFlowBase) o;
        return Objects.equals(transformation, that.transformation)
                && Objects.equals(destination, that.destination);
    }

    @Override
    public int hashCode() {
        return Objects.hash(transformation, destination);
    }

    @Override
    public List<? extends Node> getChildNodes() {
        return ImmutableList.of(transformation, destination);
    }

    /**
     * Relation form of a destination: a single-input node whose input is the data to write and
     * whose fields describe the target table.
     */
    public static class DestinationRelation extends SingleRelation {

        private final String tableName;
        private final String schemaName;
        private final long expectVersion;
        private final Destination.Type writeType;
        private final String[] columnNames;

        public DestinationRelation(RelationNode input, String schemaName, String tableName, long expectVersion,
                                   Destination.Type writeType, String[] columnNames) {
            super(input);
            this.tableName = tableName;
            this.schemaName = schemaName;
            this.expectVersion = expectVersion;
            this.writeType = writeType;
            this.columnNames = columnNames;
        }

        /**
         * Inverse of toSerial: wraps the input in a new Transformation and rebuilds a Destination
         * from the stored fields through the five-argument Destination.create.
         */
        public DataFlow covert() {
            return DataFlow.create(
                    Transformation.create(input),
                    Destination.create(schemaName, tableName, expectVersion, writeType, columnNames)
            );
        }

        @Override
        public RelationWriter explainTerms(RelationWriter pw, WriterContext context) {
            // Adds the target's fields to the input's terms; _v is written as the constant 1, and
            // columns as a list view of the array.
            return super.explainTerms(pw, context)
                    .item("tableName", tableName)
                    .item("_v", 1)
                    .item("schemaName", schemaName)
                    .item("expectVersion", expectVersion)
                    .item("writeType", writeType.name())
                    .item("columns", Arrays.asList(columnNames));
        }

        @Override
        public List<String> getColNames() {
            // Reports the input's column names, not the columnNames array kept for the write.
            return input.getColNames();
        }

        @Override
        public RelationNode replaceInput(List<RelationNode> newInput) {
            // Accepts exactly one new input; the copy keeps every destination field.
            Preconditions.checkArgument(newInput.size() == 1);
            return new DestinationRelation(newInput.get(0), schemaName, tableName, expectVersion, writeType, columnNames);
        }

        @Override
        public <T, C> T accept(RelationVisitor<T, C> visitor, C context) {
            // Visitors cannot walk this node, so any accept call throws.
            throw new UnsupportedOperationException();
        }
    }

    public DestinationRelation toSerial(){
         // Takes the root through getRoot().get(), then passes the destination's fields in the
         // order the DestinationRelation constructor expects, with schema before table.
         return new DestinationRelation(this.transformation.getRoot().get(),
                 this.destination.getSchemaName(),
                 this.destination.getTableName(),
                 this.destination.getExpectVersion(),
                 this.destination.getType(),
                 this.destination.getColumnNames());
    }
}
