/*
 * Appends blocks to an Iceberg table as Parquet files and commits them when the stream is closed.
 * The constructor loads the table from the catalog and derives the column variables from its
 * schema. It then opens an appender writer whose name joins the catalog, the table and the current
 * time, tied to a polars table identifier made from the given table space plus the Iceberg
 * namespace and name. Each write forwards one block as an APPEND and returns the fixed block id.
 */
package com.lorbenex.polars.lake.data.storage;

import com.lorbenex.polars.io.BlockOutputStream;
import com.lorbenex.polars.io.UuidResourceBase;
import com.lorbenex.polars.lake.base.AppendWriteInfo;
import com.lorbenex.polars.lake.base.LakeWriteDataOpType;
import com.lorbenex.polars.lake.base.SimpleLakeDataAppenderWriter;
import com.lorbenex.polars.lake.data.DataTypeConvertor;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.Variable;
import com.lorbenex.polars.spi.data.WriteFileFormat;
import com.lorbenex.polars.spi.field.FieldType;

import java.io.IOException;

import org.apache.iceberg.Table;
import org.apache.iceberg.catalog.Catalog;
import org.apache.iceberg.catalog.TableIdentifier;

public class LakeBlockOutputStream extends UuidResourceBase implements BlockOutputStream {
    /**
     * Every write returns this value instead of a per-block id, so callers cannot tell blocks
     * apart by the returned id.
     */
    public static long DEFAULT_BLOCK_ID = 0L;

    private final Catalog catalog;
    private final TableIdentifier tableIdentifier;
    private final Table table;
    private final Variable[] variables;
    private final SimpleLakeDataAppenderWriter simpleLakeDataAppenderWriter;

    public LakeBlockOutputStream(Catalog catalog, TableIdentifier tableIdentifier, String polarsTableSpace) {
        this.catalog = catalog;
        // The table is loaded eagerly, so Iceberg's lookup failure for a missing table surfaces
        // from the constructor rather than from the first write.
        this.table = this.catalog.loadTable(tableIdentifier);
        this.tableIdentifier = tableIdentifier;
        // Keeps the schema's column order; `columnTypeMatch` and `expectTypes` both compare by
        // this position.
        this.variables = DataTypeConvertor.convertIcebergSchema2ColumnMeta(table.schema());
        // The writer name takes the form `<catalog>.<namespace>.<table>_writer_<millis>`, so
        // writers opened on the same table in different milliseconds get different names.
        this.simpleLakeDataAppenderWriter = new SimpleLakeDataAppenderWriter(table, new AppendWriteInfo(WriteFileFormat.PARQUET),
                String.format("%s.%s_writer_%s", catalog.name(), tableIdentifier.toString(), System.currentTimeMillis()),
                com.lorbenex.polars.schema.table.TableIdentifier.create(polarsTableSpace, tableIdentifier.namespace().toString(), tableIdentifier.name()));
        // The writer is opened here, so `write` can be called straight after construction without
        // a separate open step.
        this.simpleLakeDataAppenderWriter.open();
    }

    @Override
    public long write(Block block) throws IOException {
        this.simpleLakeDataAppenderWriter.write(block, LakeWriteDataOpType.APPEND);
        return DEFAULT_BLOCK_ID;
    }

    @Override
    public long write(Block block, byte[] checksum) throws IOException {
        // The checksum is ignored; the block goes through the same append path as the plain write.
        return this.write(block);
    }

    @Override
    public boolean columnTypeMatch(FieldType[] fieldTypes) {
        // Types are compared by position: a 3-column schema against 2 given types returns false at
        // once, and the same types in a different order also fail.
        if (this.variables.length != fieldTypes.length) return false;
        for (int i = 0; i < this.variables.length; i++) {
            if (!this.variables[i].getFieldType().equals(fieldTypes[i])) return false;
        }
        return true;
    }

    @Override
    public FieldType[] expectTypes() {
        FieldType[] fieldTypes = new FieldType[this.variables.length];
        for (int i = 0; i < this.variables.length; i++) {
            fieldTypes[i] = this.variables[i].getFieldType();
        }
        return fieldTypes;
    }

    @Override
    public void close() throws IOException {
        // Closing commits the appended data, so `close` must come after the last write.
        this.simpleLakeDataAppenderWriter.commit();
    }
}
