/*
 * Loads an Iceberg table from a catalog, checks that each requested column exists in it with a
 * matching type, and exposes block metadata for those columns. The constructor loads the table,
 * then runs checkColumn, which fills nestedField in column order, and then builds the BlockMeta
 * that getBlockMeta returns. The batch subclass builds its projection schema and scan from
 * nestedField and table.
 */
package com.lorbenex.polars.lake.data.storage.reader;

import com.lorbenex.polars.api.ColumnInfo;
import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.lake.data.DataTypeConvertor;
import com.lorbenex.polars.lake.data.storage.reader.row.OriginalRowIcebergBlockReader;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import org.apache.iceberg.Table;
import org.apache.iceberg.catalog.Catalog;
import org.apache.iceberg.catalog.TableIdentifier;
import org.apache.iceberg.types.Types;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BaseIcebergBlockReader implements IcebergBlockReader {

    private static final Logger LOGGER = LoggerFactory.getLogger(OriginalRowIcebergBlockReader.class);

    protected final Column[] columns;
    /**
     * Iceberg fields matched to columns, in the same order as columns; filled by checkColumn
     * during construction.
     */
    protected final List<Types.NestedField> nestedField = new ArrayList<>();

    protected final RowExpression filerExpression;

    protected final TableIdentifier tableIdentifier;
    protected final Catalog polarsCatalog;
    protected final Table table;

    protected final BlockMeta blockMeta;

    protected final long version;

    protected Block currentBlock;

    protected final Closer closer = Closer.create();


    public BaseIcebergBlockReader(Column[] columns, RowExpression filerExpression, TableIdentifier tableIdentifier, long version, Catalog polarsCatalog) {
        this.columns = columns;
        this.filerExpression = filerExpression;
        this.tableIdentifier = tableIdentifier;
        this.polarsCatalog = polarsCatalog;
        // Loaded at construction, so a table the catalog cannot load fails here, before any column
        // is checked.
        this.table = polarsCatalog.loadTable(tableIdentifier);
        this.version = version;
        // Runs after tableIdentifier is assigned, because its error messages include it.
        checkColumn(columns, table);
        this.blockMeta = BlockMeta.create(Arrays.stream(columns).map(c -> ColumnInfo.column(c.name, c.type)).toArray(ColumnInfo[]::new));
    }

    protected void checkColumn(Column[] columns, Table table) {
        for (Column column : columns) {
            // Lookup is by column name; a name not in the schema gives null and fails the next
            // check.
            Types.NestedField field = table.schema().findField(column.name);
            Preconditions.checkArgument(field != null, "Table : %s don't contains column : %s", this.tableIdentifier, column);
            DataType dataType = null;
            dataType = DataTypeConvertor.convertIcebergType2DataType(field.type());
            // Optional Iceberg fields are compared as the nullable form, so a column typed
            // non-nullable does not match an optional field and is rejected below.
            if (field.isOptional()) {
                dataType = DataTypes.createNullable(dataType);
            }

            Preconditions.checkArgument(dataType.equals(column.type.getDataType()), "Table : %s don't contains column : %s", this.tableIdentifier, column);
            nestedField.add(field);
        }
    }

    @Override
    public Optional<BlockMeta> getBlockMeta() {
        return Optional.of(blockMeta);
    }
}
