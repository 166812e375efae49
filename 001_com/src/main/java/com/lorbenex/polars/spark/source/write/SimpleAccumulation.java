/*
 * Buffers Spark rows column by column and turns them into a Block. put creates one builder per
 * column on the first row after each build, then copies each value through that column's
 * RowFiller. isFull compares the row count with the limit, and build converts the builders into
 * columns and resets both count and builders. One constructor takes the column types directly; the
 * other derives types and output fields from a table snapshot.
 */
package com.lorbenex.polars.spark.source.write;

import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.etl.DataSourceUtils;
import com.lorbenex.polars.execution.PrimaryContext;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.spark.source.PolarsOptions;
import com.lorbenex.polars.spark.util.RowFiller;
import com.lorbenex.polars.spark.util.RowFillers;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.SimpleBlock;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.field.Field;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.lorbenex.polars.utils.Constants;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.spark.sql.catalyst.InternalRow;
import org.apache.spark.sql.types.StructType;

public class SimpleAccumulation implements Accumulation {
    protected final int maxBlockRowSize;
    protected final FieldType[] types;
    protected final RowFiller[] fillers;
    /**
     * Set only by the snapshot constructor; while null, low-cardinality columns get a plain
     * type-based builder.
     */
    protected List<Field> fields;

    protected DataColumnBuilder[] builders;
    protected int size = 0;

    public SimpleAccumulation(FieldType[] types, PolarsOptions options) {
        // Falls back to Constants.BLOCK_ROW_SIZE when the option is unset; a non-integer value
        // throws NumberFormatException.
        this.maxBlockRowSize = options.get(PolarsOptions.Options.MaxBlockRowSize.name()) == null ? Constants.BLOCK_ROW_SIZE : Integer.parseInt(options.get(PolarsOptions.Options.MaxBlockRowSize.name()));
        this.types = types;
        this.fillers = new RowFiller[types.length];
        StructType schema = options.getSchema();
        for (int i = 0; i < this.types.length; i++) {
            // Spark schema fields are matched to types by position, so the schema needs at least
            // as many fields as there are types.
            this.fillers[i] = RowFillers.create(schema.fields()[i], this.types[i].getDataType());
        }
    }

    public SimpleAccumulation(SnapTable table, PrimaryContext context, PolarsOptions options) {
        // This constructor reads the row limit from the MaxBlockRowSize option, else from
        // Constants.BLOCK_ROW_SIZE.
        this.maxBlockRowSize = options.get(PolarsOptions.Options.MaxBlockRowSize.name()) == null ? Constants.BLOCK_ROW_SIZE : Integer.parseInt(options.get(PolarsOptions.Options.MaxBlockRowSize.name()));
        this.types = Arrays.stream(table.flatColumns).map(column -> column.type).toArray(FieldType[]::new);
        List<VariableReferenceExpression> output = Arrays.stream(table.flatColumns).map(c -> new VariableReferenceExpression(c.name, c.type)).collect(Collectors.toList());
        // Each output expression is mapped to table.getColumnDe for its name before the output
        // fields are built.
        this.fields = DataSourceUtils.buildOutputFields(context, output, output.stream().collect(Collectors.toMap(o -> o, o -> table.getColumnDe(o.getName()))), table);
        this.fillers = new RowFiller[this.types.length];
        StructType schema = options.getSchema();
        for (int i = 0; i < this.types.length; i++) {
            this.fillers[i] = RowFillers.create(schema.fields()[i], this.types[i].getDataType());
        }
    }

    @Override
    public void put(InternalRow row) {
        // Builders are null before the first row and after each build, so each block's builders
        // are created by its first row.
        if (this.builders == null) {
            this.builders = new DataColumnBuilder[this.types.length];
            for (int i = 0; i < this.types.length; i++) {
                if(FieldTypes.isLowCard(types[i]) && this.fields != null) {
                    this.builders[i] = DataColumnCreator.create(this.fields.get(i));
                } else {
                    this.builders[i] = DataColumnCreator.create(this.types[i].getDataType());
                }
            }
        }
        for (int i = 0; i < builders.length; i++) {
            this.fillers[i].fillTo(row, i, this.builders[i]);
        }
        this.size++;
    }

    @Override
    public boolean isFull() {
        // With a limit of 4, the fourth put makes the accumulation full.
        return this.size >= this.maxBlockRowSize;
    }

    @Override
    public boolean isEmpty() {
        return this.size == 0;
    }

    @Override
    public Block build() {
        // Needs at least one put since the last build, since builders is null otherwise; callers
        // check isFull or isEmpty first.
        DataColumn[] dataColumns = new DataColumn[this.builders.length];
        for (int i = 0; i < builders.length; i++) {
            dataColumns[i] = this.builders[i].build();
        }
        this.size = 0;
        this.builders = null;
        // The block's row count is taken from the first column, which holds one value per put.
        return new SimpleBlock(dataColumns[0].rowSize(), dataColumns);
    }

    @Override
    public void close() throws IOException {

    }
}
