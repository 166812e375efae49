/*
 * Exposes the latest snapshot of a table to Calcite as a schema table. The constructor records the
 * primary-key column positions once, as a single bit set. getRowType re-reads the latest snapshot
 * on each call and builds one field per column, with an upper-cased name and a converted SQL type.
 * getStatistic pairs the table size from the table's stats with the key bit set fixed at
 * construction. The type conversion runs in two steps: convertType settles nullability from the
 * DataType wrapper, and convertTypeNotNull maps the base type through a visitor.
 */
package com.lorbenex.polars.model.calcite;

import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.Table;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.data.type.BitDataType;
import com.lorbenex.polars.spi.data.type.BoolDataType;
import com.lorbenex.polars.spi.data.type.ByteDataType;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypeVoidVisitor;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.data.type.DateDataType;
import com.lorbenex.polars.spi.data.type.DoubleDataType;
import com.lorbenex.polars.spi.data.type.FloatDataType;
import com.lorbenex.polars.spi.data.type.IntDataType;
import com.lorbenex.polars.spi.data.type.LongDataType;
import com.lorbenex.polars.spi.data.type.NullableDataType;
import com.lorbenex.polars.spi.data.type.StringDataType;
import com.lorbenex.polars.spi.data.type.TimeDataType;
import com.lorbenex.polars.spi.data.type.TimestampDataType;

import org.apache.calcite.DataContext;
import org.apache.calcite.config.CalciteConnectionConfig;
import org.apache.calcite.linq4j.Enumerable;
import org.apache.calcite.rel.type.RelDataType;
import org.apache.calcite.rel.type.RelDataTypeFactory;
import org.apache.calcite.schema.ScannableTable;
import org.apache.calcite.schema.Statistic;
import org.apache.calcite.schema.Statistics;
import org.apache.calcite.schema.impl.AbstractTable;
import org.apache.calcite.sql.SqlCall;
import org.apache.calcite.sql.SqlNode;
import org.apache.calcite.sql.type.SqlTypeName;
import org.apache.calcite.util.ImmutableBitSet;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class XDBTable extends AbstractTable implements ScannableTable {
    private static final Logger LOGGER = LoggerFactory.getLogger(XDBTable.class);

    final Table table;
    /**
     * Holds exactly one bit set, which is the single composite key. Its set bits are the positions
     * of the primary-key columns in snapshot column order, and it is empty when no column is a
     * key.
     */
    final ImmutableList<ImmutableBitSet> keys;
    final DBManagerService manager;

    public XDBTable(Table table, DBManagerService dbManager) {
        this.table = table;
        manager = dbManager;
        ImmutableBitSet.Builder builder = ImmutableBitSet.builder();
        SnapTable snapTable = table.getLatestSnap();
        // The index advances for every column, not only key columns, so each bit position equals
        // the column's position in the row type. For example, with columns (id, name, org_id)
        // where id and org_id are keys, the bits set are {0, 2}.
        int index = 0;
        for (Column c : snapTable.getColumns()) {
            if (snapTable.isPrimaryKeyColumn(c.name)) {
                builder.set(index);
            }
            index++;
        }
        keys = ImmutableList.of(builder.build());
    }

    /**
     * A primary-key column is reported non-null even if its declared type is a nullable wrapper.
     * Any other column is nullable only when its data type is a nullable wrapper.
     */
    private static boolean isColumnNullable(Column c, SnapTable t) {

        return !t.isPrimaryKeyColumn(c.name) && DataTypes.isNullable(c.type.getDataType());
    }

    /**
     * Nullability follows the DataType wrapper. A nullable type is unwrapped, converted and then
     * given the nullability passed in; any other type is converted as is.
     */
    private static RelDataType convertType(DataType type, final RelDataTypeFactory typeFactory, boolean nullable) {
        if (DataTypes.isNullable(type)) {
            RelDataType relDataType = convertTypeNotNull(type.getInnerDataType(), typeFactory);
            // Example: a nullable int wrapper on a non-key column gives a nullable INTEGER, while
            // the same wrapper on a key column gives a NOT NULL INTEGER.
            return typeFactory.createTypeWithNullability(relDataType, nullable);
        } else {
            // The nullable argument is ignored here, and the type keeps whatever nullability
            // createSqlType gives it.
            return convertTypeNotNull(type, typeFactory);
        }
    }

    private static RelDataType convertTypeNotNull(DataType type, final RelDataTypeFactory typeFactory) {

        // Only bool, int, long, string and timestamp get specific SQL types (BOOLEAN, INTEGER,
        // BIGINT, VARCHAR, TIMESTAMP). Bit, byte, float, double, time, date and a nullable wrapper
        // all map to ANY.
        RelDataType retValue = type.accept(new DataTypeVoidVisitor<RelDataType>() {
            @Override
            public RelDataType visitBit(BitDataType dataType) {
                return typeFactory.createSqlType(SqlTypeName.ANY);
            }

            @Override
            public RelDataType visitByte(ByteDataType dataType) {
                return typeFactory.createSqlType(SqlTypeName.ANY);
            }

            @Override
            public RelDataType visitBool(BoolDataType dataType) {
                return typeFactory.createSqlType(SqlTypeName.BOOLEAN);
            }

            @Override
            public RelDataType visitInt(IntDataType dataType) {
                return typeFactory.createSqlType(SqlTypeName.INTEGER);
            }

            @Override
            public RelDataType visitLong(LongDataType dataType) {
                return typeFactory.createSqlType(SqlTypeName.BIGINT);
            }

            @Override
            public RelDataType visitFloat(FloatDataType dataType) {
                return typeFactory.createSqlType(SqlTypeName.ANY);
            }

            @Override
            public RelDataType visitDouble(DoubleDataType dataType) {
                return typeFactory.createSqlType(SqlTypeName.ANY);
            }

            @Override
            public RelDataType visitString(StringDataType dataType) {
                return typeFactory.createSqlType(SqlTypeName.VARCHAR);
            }

            @Override
            public RelDataType visitTime(TimeDataType dataType) {
                return typeFactory.createSqlType(SqlTypeName.ANY);
            }

            @Override
            public RelDataType visitTimestamp(TimestampDataType dataType) {
                return typeFactory.createSqlType(SqlTypeName.TIMESTAMP);
            }

            @Override
            public RelDataType visitDate(DateDataType dataType) {
                return typeFactory.createSqlType(SqlTypeName.ANY);
            }

            @Override
            public RelDataType visitNullable(NullableDataType dataType) {
                // This is reached when a nullable wrapper arrives here directly, for example a
                // wrapper nested inside another wrapper, because convertType strips only one
                // level.
                return typeFactory.createSqlType(SqlTypeName.ANY);
            }
        });

        return retValue;
    }

    /**
     * No column is treated as rolled up, so Calcite applies no rolled-up column rules to this
     * table.
     */
    @Override
    public boolean isRolledUp(String column) {
        return false;
    }

    @Override
    public boolean rolledUpColumnValidInsideAgg(String column, SqlCall call, SqlNode parent, CalciteConnectionConfig config) {
        return false;
    }

    @Override
    public RelDataType getRowType(RelDataTypeFactory typeFactory) {
        // Fields are added in snapshot column order, which keeps them aligned with the key bit
        // positions computed in the constructor.
        RelDataTypeFactory.Builder builder = new RelDataTypeFactory.Builder(typeFactory);
        SnapTable snapTable = table.getLatestSnap();
        for (Column c : snapTable.getColumns()) {
            boolean nullable = isColumnNullable(c, snapTable);
            // Column names are upper-cased, so a column named order_id appears to SQL as ORDER_ID.
            builder.add(c.name.toUpperCase(), convertType(c.type.getDataType(), typeFactory, nullable));
        }
        return builder.build();
    }

    @Override
    public Statistic getStatistic() {
        // The row count comes from the table's stats on each call, while the keys are the ones
        // computed at construction.
        return Statistics.of(table.getStats().getTableSize(), keys);
    }

    @Override
    public Enumerable<Object[]> scan(DataContext root) {
        throw new UnsupportedOperationException();
    }
}
