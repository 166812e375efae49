/*
 * Holds one immutable snapshot of a table's schema and data layout: plain (origin) columns,
 * accessory columns that depend on other columns by serial position, the primary key, the block id
 * grid, the storage type and the table source. A SnapTable comes either from Builder.build, which
 * checks names, serial positions and accessory dependencies, or from deserialize, which reads
 * format versions 2 to 8 and fills defaults for fields an older format lacks. The constructor
 * derives the flat column order (origin first, then accessories sorted by serial), the name and
 * serial lookups and the primary key projection. Schema changes never mutate a snapshot: the
 * snapAlterTable overloads clone it into a Builder, apply drops, adds or renames, stamp a new
 * version and build a new instance. serialize writes the layout that deserializeVersion8 reads
 * back field by field.
 */
package com.lorbenex.polars.core;

import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.io.StorageType;
import com.lorbenex.polars.model.MapTableSource;
import com.lorbenex.polars.model.NopTableMetaSource;
import com.lorbenex.polars.model.NopTableSource;
import com.lorbenex.polars.model.ShuffleTableSource;
import com.lorbenex.polars.model.SnapTableHandler;
import com.lorbenex.polars.model.TableMetaSource;
import com.lorbenex.polars.model.TableSource;
import com.lorbenex.polars.report.common.annotations.VisibleForTesting;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableSet;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.FieldTypeEncoding;
import com.lorbenex.polars.spi.data.utils.Ids;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.lorbenex.polars.sql.expressions.BindableTableScanColumnNameResolver;
import com.lorbenex.polars.utils.ExtendedDataInputStream;
import com.lorbenex.polars.utils.ExtendedDataOutputStream;
import com.lorbenex.polars.utils.SimpleByteArrayInputStream;
import com.lorbenex.polars.utils.UUID;
import com.lorbenex.polars.utils.Utils;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressFBWarnings({"EI_EXPOSE_REP", "EI_EXPOSE_REP2"})
public class SnapTable implements ColumnsList, BindableTableScanColumnNameResolver {
    private static final Logger LOGGER = LoggerFactory.getLogger(SnapTable.class);

    // Read when each Builder is created, so changing it affects only builders made afterwards;
    // snapshots already built keep their own storageType.
    public static StorageType DEFAULT_STORAGE_TYPE = StorageType.VIRTUAL;
    // Format number written first by serialize; deserialize dispatches on it, and the reader for 8
    // expects exactly the field order serialize emits, so a change to serialize needs a new number
    // and a matching reader branch.
    private static int VERSION = 8;
    // ////////////////////////////////////////////////////////////////////////////////
    // userdata persistent columns :persistent to disk
    // ////////////////////////////////////////////////////////////////////////////////
    public final String uuid;
    public final String name;
    public final String tablespace;
    public final String schemaName;
    // Plain columns in declaration order; these are the only records written as columns by
    // serialize, while accessory columns travel in their own section.
    public final Column[] originColumns;
    public final long version;
    // Block ids per column; for formats up to 5 it is rebuilt from one flat id list, from format 6
    // on it is read as a whole.
    public final BlockIdSquare blockIdSquare;
    // One past the highest serial ever handed out by the builder; new columns take it as their
    // serial and it never goes down on drop, so insertColumn does not reuse the serial of a
    // dropped column.
    public final int maxSerialPosition;
    public final StorageType storageType;
    public final TableSource tableSource;
    public final AccessoryColumnStruct accessoryColumnStruct;
    public final long createTimestamp;
    public final SnapType snapType;
    public final TableType tableType;
    // accessory columns sorted by serial position
    public final Column[] accessoryInnerColumns;
    // /////////////////////////////////////////////////////////////////////////////
    // auto generated columns
    // /////////////////////////////////////////////////////////////////////////////
    public final Column[] flatColumns;
    // Names of flatColumns at the same indexes.
    public final String[] flatColumnNames;
    // Covers origin and accessory columns; a later column with an equal name replaces the earlier
    // entry, and columnsBySerialPosition behaves the same for equal serials.
    public final Map<String, Column> columnsByName;
    public final Map<Integer, Column> columnsBySerialPosition;
    public final String[] primaryKey;
    // For each flat column index, its position within primaryKey or -1 when it is not a key
    // column; with flat columns [id, name, score] and key [id] this is [0, -1, -1].
    public final int[] primaryKeyProjection;
    /**
     * is this snaptable agree with its physical layout to store data ( eg lines in segment and column files have their "natural" ordering )
     */
    public final boolean physicalLayoutLikeLogicalLayout;
    // Set view of primaryKey so isPrimaryKeyColumn(String) avoids scanning the array.
    private final Set<String> primaryKeyColumns;

    // Takes the parts as given and derives every lookup structure from them; it throws on a
    // negative serial position and on two accessory columns sharing a serial, the only case the
    // ascending check can catch once they are sorted.
    private SnapTable(String uuid,
                      String name,
                      Column[] originColumns,
                      long version,
                      BlockIdSquare blockIdSquare,
                      String[] primaryKey,
                      String tablespace,
                      int maxSerialPosition,
                      StorageType storageType,
                      TableSource tableSource,
                      List<AccessoryColumn> accessoryInnerColumns,
                      long createTimestamp,
                      SnapType snapType,
                      TableType tableType,
                      String schemaName) {
        this.uuid = uuid;
        this.name = name;
        this.originColumns = originColumns;
        this.version = version;
        this.blockIdSquare = blockIdSquare;
        this.maxSerialPosition = maxSerialPosition;
        this.primaryKey = primaryKey;
        this.tablespace = tablespace;
        this.columnsByName = new HashMap<>();
        this.columnsBySerialPosition = new HashMap<>();
        this.storageType = storageType;
        this.tableSource = tableSource;
        this.snapType = snapType;
        this.tableType = tableType;
        // serialize and getAccessoryInnerColumns read the accessory descriptors from this struct,
        // not from the serial-sorted Column array built next.
        this.accessoryColumnStruct = new AccessoryColumnStruct(accessoryInnerColumns.toArray(new AccessoryColumn[0]));
        this.createTimestamp = createTimestamp;
        // Sorting here makes the flat layout independent of the order of the accessory list, so
        // two lists that differ only in order produce the same flatColumns.
        this.accessoryInnerColumns = Arrays.stream(accessoryColumnStruct.accessoryColumns).
                sorted(Comparator.comparingInt(o -> o.getColumn().serialPosition)).
                map(AccessoryColumn::getColumn).toArray(Column[]::new);
        int i = 0;
        // 把原始column放置到最前面 辅助列放置到后面
        this.flatColumns = combine(this.originColumns, this.accessoryInnerColumns);
        ascCheck(this.accessoryInnerColumns);
        // Both arrays are sized to all flat columns, not to the key length.
        this.primaryKeyProjection = new int[this.flatColumns.length];
        this.flatColumnNames = new String[this.flatColumns.length];
        this.schemaName = schemaName;

        for (Column c : flatColumns) {
            String cname = c.name;
            this.columnsByName.put(cname, c);
            // Thrown from inside the loop, so construction aborts and the half-filled maps are
            // never reachable by a caller.
            if (c.serialPosition < 0) {
                throw new IllegalArgumentException("column:" + cname + ",serial:" + c.serialPosition + " which should be positive value");
            }
            this.columnsBySerialPosition.put(c.serialPosition, c);
            flatColumnNames[i] = cname;
            // Linear search per column, so filling the projection costs column count times key
            // length comparisons.
            this.primaryKeyProjection[i] = findPositionInArray(cname, primaryKey);
            i++;
        }
        this.primaryKeyColumns = ImmutableSet.<String>builder().addAll(Arrays.asList(primaryKey)).build();

        // True when the key names are the leading flat names in order: key [id] with flat [id,
        // name] passes, key [name] with flat [id, name] does not.
        boolean primaryKeyIsInKeyAndOrdered = true;
        for (int k = 0; k < primaryKey.length; k++) {
            if (!flatColumnNames[k].equals(primaryKey[k])) {
                primaryKeyIsInKeyAndOrdered = false;
            }
        }

        // Compares flat order against a stable sort of a copy by serial. Example: origin a(0),
        // b(2) plus accessory c(1) gives flat [a, b, c] but serial order [a, c, b], so this is
        // false.
        boolean columnsOrderedAsInPhysicalOrder = false;
        List<String> columnsNamesAsList = Arrays.asList(flatColumnNames);
        List<String> columnsNamesOrderedBySerialPosition = new ArrayList<>(columnsNamesAsList);
        columnsNamesOrderedBySerialPosition.sort(Comparator.comparingInt(s -> this.columnsByName.get(s).serialPosition));
        columnsOrderedAsInPhysicalOrder = columnsNamesOrderedBySerialPosition.equals(columnsNamesAsList);

        // Both conditions must hold; either one failing makes the logical order differ from the
        // serial order.
        this.physicalLayoutLikeLogicalLayout = primaryKeyIsInKeyAndOrdered && columnsOrderedAsInPhysicalOrder;
    }

    public static Builder builder() {
        return new Builder();
    }

    @SuppressFBWarnings("OS_OPEN_STREAM")
    public static SnapTable deserialize(byte[] data) {
        try {
            SimpleByteArrayInputStream input = new SimpleByteArrayInputStream(data);
            ExtendedDataInputStream dataInput = new ExtendedDataInputStream(input);
            return deserialize(dataInput);
        } catch (IOException err) {
            throw new IllegalArgumentException(err);
        }
    }

    @SuppressFBWarnings(value = "OS_OPEN_STREAM")
    public static SnapTable deserialize(ExtendedDataInputStream dataInput) throws IOException {
        // Header is the format number then a flags value; any non-zero flags value is reported as
        // a corrupted file before a reader is chosen.
        final long version = dataInput.readVLong();
        final long flags = dataInput.readVLong();
        if (flags != 0) {
            throw new IOException("corrupted table file" /* NOI18N */);
        }
        // Each format number has its own reader since the field sets differ: 2 to 5 carry one flat
        // block id list, 6 onward a serialized BlockIdSquare, 7 onward self-describing column
        // records and a trailing count, and only 8 a schema name.
        if (version == 2) {
            return deserializeVersion2(dataInput);
        }
        if (version == 3) {
            return deserializeVersion3(dataInput);
        }
        if (version == 4) {
            return deserializeVersion4(dataInput);
        }
        if (version == 5) {
            return deserializeVersion5(dataInput);
        }
        if (version == 6) {
            return deserializeVersion6(dataInput);
        }
        if (version == 7) {
            return deserializeVersion7(dataInput);
        }
        if (version == 8) {
            return deserializeVersion8(dataInput);
        }
        // Any number outside 2 to 8 ends here, after the two header values were already consumed.
        throw new UnsupportedEncodingException("table file version:" + version /* NOI18N */);
    }

    @NotNull
    private static SnapTable deserializeVersion2(ExtendedDataInputStream dataInput) throws IOException {
        final String tablespace = dataInput.readUTF();
        final String name = dataInput.readUTF();
        final String uuid = dataInput.readUTF();
        final long version = dataInput.readVLong();
        final int blockSize = dataInput.readVInt();
        final long[] blockIds = new long[blockSize];
        for (int i = 0; i < blockSize; i++) {
            blockIds[i] = dataInput.readVLong();
        }
        final int maxSerialPosition = dataInput.readVInt();
        final byte primaryKeyCount = dataInput.readByte();
        final String[] primaryKey = new String[primaryKeyCount];
        for (int i = 0; i < primaryKeyCount; i++) {
            primaryKey[i] = dataInput.readUTF();
        }
        // Value skipped after the key names; every later reader skips it too and serialize writes
        // 0 there.
        dataInput.readVInt();
        int ncols = dataInput.readVInt();
        Column[] columns = new Column[ncols];
        for (int i = 0; i < ncols; i++) {
            long cversion = dataInput.readVLong();
            long cflags = dataInput.readVLong();
            if (cversion != 1 || cflags != 0) {
                throw new IOException("corrupted table file" /* NOI18N */);
            }
            String cname = dataInput.readUTF();
            final FieldType type = FieldTypeEncoding.decode(dataInput);
            int serialPosition = dataInput.readVInt();
            columns[i] = Column.column(cname, type, serialPosition);
        }

        // This format stores a bitmap column section between the columns and the storage type; it
        // is decoded to move the stream past it, and these columns are not handed to create.
        ncols = dataInput.readVInt();
        BitmapColumn[] bitmapColumns = new BitmapColumn[ncols];
        for (int i = 0; i < ncols; i++) {
            long cversion = dataInput.readVLong();
            long cflags = dataInput.readVLong();
            if (cversion != 1 || cflags != 0) {
                throw new IOException("corrupted table file" /* NOI18N */);
            }
            String cname = dataInput.readUTF();
            final FieldType type = FieldTypeEncoding.decode(dataInput);
            int serialPosition = dataInput.readVInt();
            int hostSerialPosition = dataInput.readVInt();
            bitmapColumns[i] = BitmapColumn.create(cname, type, serialPosition, hostSerialPosition);
        }

        final StorageType type = StorageType.valueOf(dataInput.readVInt());
        final TableSource tableSource = TableSource.deserialize(dataInput);
        int acSize = dataInput.readVInt();
        List<AccessoryColumn> accessoryColumns = new ArrayList<>();
        for (int i = 0; i < acSize; i++) {
            AccessoryColumn accessoryColumn = AccessoryColumn.deserialize(dataInput);
            accessoryColumns.add(accessoryColumn);
        }
        // The single id list is applied to every origin column, with the data version taken from
        // the table version, because these formats keep no per-column blocks.
        return create(
                uuid,
                name,
                columns,
                version,
                BlockIdSquare.creteBuilder().firstWriteColumnBlockIds(blockIds, columns).dataVersion(version).build(),
                primaryKey,
                tablespace,
                maxSerialPosition,
                type,
                tableSource,
                accessoryColumns,
                System.currentTimeMillis(),
                SnapType.UNKNOWN,
                TableType.UNKNOWN,
                "default_schema"
        );
    }

    @NotNull
    private static SnapTable deserializeVersion3(ExtendedDataInputStream dataInput) throws IOException {
        final String tablespace = dataInput.readUTF();
        final String name = dataInput.readUTF();
        final String uuid = dataInput.readUTF();
        final long version = dataInput.readVLong();
        final int blockSize = dataInput.readVInt();
        final long[] blockIds = new long[blockSize];
        for (int i = 0; i < blockSize; i++) {
            blockIds[i] = dataInput.readVLong();
        }
        final int maxSerialPosition = dataInput.readVInt();
        final byte primaryKeyCount = dataInput.readByte();
        final String[] primaryKey = new String[primaryKeyCount];
        for (int i = 0; i < primaryKeyCount; i++) {
            primaryKey[i] = dataInput.readUTF();
        }
        dataInput.readVInt();
        int ncols = dataInput.readVInt();
        Column[] columns = new Column[ncols];
        for (int i = 0; i < ncols; i++) {
            long cversion = dataInput.readVLong();
            long cflags = dataInput.readVLong();
            if (cversion != 1 || cflags != 0) {
                throw new IOException("corrupted table file" /* NOI18N */);
            }
            String cname = dataInput.readUTF();
            final FieldType type = FieldTypeEncoding.decode(dataInput);
            int serialPosition = dataInput.readVInt();
            columns[i] = Column.column(cname, type, serialPosition);
        }
        final StorageType type = StorageType.valueOf(dataInput.readVInt());
        final TableSource tableSource = TableSource.deserialize(dataInput);
        int acSize = dataInput.readVInt();
        List<AccessoryColumn> accessoryColumns = new ArrayList<>();
        for (int i = 0; i < acSize; i++) {
            AccessoryColumn accessoryColumn = AccessoryColumn.deserialize(dataInput);
            accessoryColumns.add(accessoryColumn);
        }
        final long timestamp = dataInput.readVLong();
        return create(
                uuid,
                name,
                columns,
                version,
                BlockIdSquare.creteBuilder().firstWriteColumnBlockIds(blockIds, columns).dataVersion(version).build(),
                primaryKey,
                tablespace,
                maxSerialPosition,
                type,
                tableSource,
                accessoryColumns,
                timestamp,
                SnapType.UNKNOWN,
                TableType.UNKNOWN,
                "default_schema"
        );
    }

    @NotNull
    private static SnapTable deserializeVersion4(ExtendedDataInputStream dataInput) throws IOException {
        final String tablespace = dataInput.readUTF();
        final String name = dataInput.readUTF();
        final String uuid = dataInput.readUTF();
        final long version = dataInput.readVLong();
        final int blockSize = dataInput.readVInt();
        final long[] blockIds = new long[blockSize];
        for (int i = 0; i < blockSize; i++) {
            blockIds[i] = dataInput.readVLong();
        }
        final int maxSerialPosition = dataInput.readVInt();
        final byte primaryKeyCount = dataInput.readByte();
        final String[] primaryKey = new String[primaryKeyCount];
        for (int i = 0; i < primaryKeyCount; i++) {
            primaryKey[i] = dataInput.readUTF();
        }
        dataInput.readVInt();
        int ncols = dataInput.readVInt();
        Column[] columns = new Column[ncols];
        for (int i = 0; i < ncols; i++) {
            long cversion = dataInput.readVLong();
            long cflags = dataInput.readVLong();
            if (cversion != 1 || cflags != 0) {
                throw new IOException("corrupted table file" /* NOI18N */);
            }
            String cname = dataInput.readUTF();
            final FieldType type = FieldTypeEncoding.decode(dataInput);
            int serialPosition = dataInput.readVInt();
            columns[i] = Column.column(cname, type, serialPosition);
        }
        final StorageType type = StorageType.valueOf(dataInput.readVInt());
        final TableSource tableSource = TableSource.deserialize(dataInput);
        int acSize = dataInput.readVInt();
        List<AccessoryColumn> accessoryColumns = new ArrayList<>();
        for (int i = 0; i < acSize; i++) {
            AccessoryColumn accessoryColumn = AccessoryColumn.deserialize(dataInput);
            accessoryColumns.add(accessoryColumn);
        }
        final long timestamp = dataInput.readVLong();
        final SnapType snapType = SnapType.valueOf(dataInput.readVInt());
        final TableType tableType = TableType.valueOf(dataInput.readVInt());
        return create(
                uuid,
                name,
                columns,
                version,
                BlockIdSquare.creteBuilder().firstWriteColumnBlockIds(blockIds, columns).dataVersion(version).build(),
                primaryKey,
                tablespace,
                maxSerialPosition,
                type,
                tableSource,
                accessoryColumns,
                timestamp,
                snapType,
                tableType,
                "default_schema"
        );
    }

    @NotNull
    private static SnapTable deserializeVersion5(ExtendedDataInputStream dataInput) throws IOException {
        final String tablespace = dataInput.readUTF();
        final String name = dataInput.readUTF();
        final String uuid = dataInput.readUTF();
        final long version = dataInput.readVLong();
        final int blockSize = dataInput.readVInt();
        final long[] blockIds = new long[blockSize];
        for (int i = 0; i < blockSize; i++) {
            blockIds[i] = dataInput.readVLong();
        }
        final int maxSerialPosition = dataInput.readVInt();
        final byte primaryKeyCount = dataInput.readByte();
        final String[] primaryKey = new String[primaryKeyCount];
        for (int i = 0; i < primaryKeyCount; i++) {
            primaryKey[i] = dataInput.readUTF();
        }
        dataInput.readVInt();
        int ncols = dataInput.readVInt();
        Column[] columns = new Column[ncols];
        for (int i = 0; i < ncols; i++) {
            long cversion = dataInput.readVLong();
            long cflags = dataInput.readVLong();
            if (cversion != 1 || cflags != 0) {
                throw new IOException("corrupted table file" /* NOI18N */);
            }
            String cname = dataInput.readUTF();
            final FieldType type = FieldTypeEncoding.decode(dataInput);
            int serialPosition = dataInput.readVInt();
            columns[i] = Column.column(cname, type, serialPosition);
        }
        final StorageType type = StorageType.valueOf(dataInput.readVInt());
        // Any exception while decoding the table source is logged and replaced by a
        // NopTableSource, so the snapshot still loads without its source.
        TableSource tableSource = null;
        try {
            tableSource = TableSource.deserialize(dataInput);
        } catch (Exception e) {
            LOGGER.warn("{}.{} deserialize error ! ", tablespace, name, e);
            tableSource = new NopTableSource();
        }
        // Decoded to advance the stream to the accessory count; neither the value nor the
        // NopTableMetaSource fallback is passed to create.
        TableMetaSource tableMetaSource = null;
        try {
            tableMetaSource = TableMetaSource.deserialize(dataInput);
        } catch (Exception e) {
            tableMetaSource = new NopTableMetaSource();
            LOGGER.warn("{}.{} deserialize tableMetaSource error ! ", tablespace, name, e);
        }
        int acSize = dataInput.readVInt();
        List<AccessoryColumn> accessoryColumns = new ArrayList<>();
        for (int i = 0; i < acSize; i++) {
            AccessoryColumn accessoryColumn = AccessoryColumn.deserialize(dataInput);
            accessoryColumns.add(accessoryColumn);
        }
        final long timestamp = dataInput.readVLong();
        final SnapType snapType = SnapType.valueOf(dataInput.readVInt());
        final TableType tableType = TableType.valueOf(dataInput.readVInt());
        return create(
                uuid,
                name,
                columns,
                version,
                BlockIdSquare.creteBuilder().firstWriteColumnBlockIds(blockIds, columns).dataVersion(version).build(),
                primaryKey,
                tablespace,
                maxSerialPosition,
                type,
                tableSource,
                accessoryColumns,
                timestamp,
                snapType,
                tableType,
                "default_schema"
        );
    }

    @NotNull
    private static SnapTable deserializeVersion6(ExtendedDataInputStream dataInput) throws IOException {
        final String tablespace = dataInput.readUTF();
        final String name = dataInput.readUTF();
        final String uuid = dataInput.readUTF();
        final long version = dataInput.readVLong();
        final BlockIdSquare blockIdSquare = BlockIdSquare.deserializeVersion(dataInput);
        final int maxSerialPosition = dataInput.readVInt();
        final byte primaryKeyCount = dataInput.readByte();
        final String[] primaryKey = new String[primaryKeyCount];
        for (int i = 0; i < primaryKeyCount; i++) {
            primaryKey[i] = dataInput.readUTF();
        }
        dataInput.readVInt();
        int ncols = dataInput.readVInt();
        Column[] columns = new Column[ncols];
        for (int i = 0; i < ncols; i++) {
            long cversion = dataInput.readVLong();
            long cflags = dataInput.readVLong();
            if (cversion != 1 || cflags != 0) {
                throw new IOException("corrupted table file" /* NOI18N */);
            }
            String cname = dataInput.readUTF();
            final FieldType type = FieldTypeEncoding.decode(dataInput);
            int serialPosition = dataInput.readVInt();
            columns[i] = Column.column(cname, type, serialPosition);
        }
        final StorageType type = StorageType.valueOf(dataInput.readVInt());

        TableSource tableSource = null;
        try {
            tableSource = TableSource.deserialize(dataInput);
        } catch (IOException e) {
            LOGGER.warn("{}.{} deserialize error ! ", tablespace, name, e);
            tableSource = new NopTableSource();
        }

        int acSize = dataInput.readVInt();
        List<AccessoryColumn> accessoryColumns = new ArrayList<>();
        for (int i = 0; i < acSize; i++) {
            AccessoryColumn accessoryColumn = AccessoryColumn.deserialize(dataInput);
            accessoryColumns.add(accessoryColumn);
        }
        final long timestamp = dataInput.readVLong();
        final SnapType snapType = SnapType.valueOf(dataInput.readVInt());
        final TableType tableType = TableType.valueOf(dataInput.readVInt());
        return create(
                uuid,
                name,
                columns,
                version,
                blockIdSquare,
                primaryKey,
                tablespace,
                maxSerialPosition,
                type,
                tableSource,
                accessoryColumns,
                timestamp,
                snapType,
                tableType,
                "default_schema"
        );
    }

    @NotNull
    private static SnapTable deserializeVersion7(ExtendedDataInputStream dataInput) throws IOException {
        final String tablespace = dataInput.readUTF();
        final String name = dataInput.readUTF();
        final String uuid = dataInput.readUTF();
        final long version = dataInput.readVLong();
        final BlockIdSquare blockIdSquare = BlockIdSquare.deserializeVersion(dataInput);
        final int maxSerialPosition = dataInput.readVInt();
        final byte primaryKeyCount = dataInput.readByte();
        final String[] primaryKey = new String[primaryKeyCount];
        for (int i = 0; i < primaryKeyCount; i++) {
            primaryKey[i] = dataInput.readUTF();
        }
        dataInput.readVInt();
        int ncols = dataInput.readVInt();
        Column[] columns = new Column[ncols];
        for (int i = 0; i < ncols; i++) {
            columns[i] = Column.deserialize(dataInput);
        }
        final StorageType type = StorageType.valueOf(dataInput.readVInt());

        TableSource tableSource = null;
        try {
            tableSource = TableSource.deserialize(dataInput);
        } catch (IOException e) {
            LOGGER.warn("{}.{} deserialize error ! ", tablespace, name, e);
            tableSource = new NopTableSource();
        }

        int acSize = dataInput.readVInt();
        List<AccessoryColumn> accessoryColumns = new ArrayList<>();
        for (int i = 0; i < acSize; i++) {
            AccessoryColumn accessoryColumn = AccessoryColumn.deserialize2(dataInput);
            accessoryColumns.add(accessoryColumn);
        }
        final long timestamp = dataInput.readVLong();
        final SnapType snapType = SnapType.valueOf(dataInput.readVInt());
        final TableType tableType = TableType.valueOf(dataInput.readVInt());
        int size = dataInput.readVInt();
        // reserved trailing field, must be empty
        Preconditions.checkArgument(size == 0);
        return create(
                uuid,
                name,
                columns,
                version,
                blockIdSquare,
                primaryKey,
                tablespace,
                maxSerialPosition,
                type,
                tableSource,
                accessoryColumns,
                timestamp,
                snapType,
                tableType,
                "default_schema"
        );
    }

    @NotNull
    private static SnapTable deserializeVersion8(ExtendedDataInputStream dataInput) throws IOException {
        final String tablespace = dataInput.readUTF();
        final String name = dataInput.readUTF();
        final String uuid = dataInput.readUTF();
        final long version = dataInput.readVLong();
        final BlockIdSquare blockIdSquare = BlockIdSquare.deserializeVersion(dataInput);
        final int maxSerialPosition = dataInput.readVInt();
        final byte primaryKeyCount = dataInput.readByte();
        final String[] primaryKey = new String[primaryKeyCount];
        for (int i = 0; i < primaryKeyCount; i++) {
            primaryKey[i] = dataInput.readUTF();
        }
        dataInput.readVInt();
        int ncols = dataInput.readVInt();
        Column[] columns = new Column[ncols];
        for (int i = 0; i < ncols; i++) {
            columns[i] = Column.deserialize(dataInput);
        }
        final StorageType type = StorageType.valueOf(dataInput.readVInt());

        TableSource tableSource = null;
        try {
            tableSource = TableSource.deserialize(dataInput);
        } catch (IOException e) {
            LOGGER.warn("{}.{} deserialize error ! ", tablespace, name, e);
            tableSource = new NopTableSource();
        }

        int acSize = dataInput.readVInt();
        List<AccessoryColumn> accessoryColumns = new ArrayList<>();
        for (int i = 0; i < acSize; i++) {
            AccessoryColumn accessoryColumn = AccessoryColumn.deserialize2(dataInput);
            accessoryColumns.add(accessoryColumn);
        }
        final long timestamp = dataInput.readVLong();
        final SnapType snapType = SnapType.valueOf(dataInput.readVInt());
        final TableType tableType = TableType.valueOf(dataInput.readVInt());
        final String schemaName = dataInput.readUTF();
        int size = dataInput.readVInt();
        // reserved trailing field, must be empty
        Preconditions.checkArgument(size == 0);
        return create(
                uuid,
                name,
                columns,
                version,
                blockIdSquare,
                primaryKey,
                tablespace,
                maxSerialPosition,
                type,
                tableSource,
                accessoryColumns,
                timestamp,
                snapType,
                tableType,
                schemaName
        );
    }

    // Returns the index of cname in primaryKey by equals, or -1 when absent.
    private static int findPositionInArray(String cname, String[] primaryKey) {
        for (int i = 0; i < primaryKey.length; i++) {
            if (primaryKey[i].equals(cname)) {
                return i;
            }
        }
        return -1;
    }

    // Scans a copy of the builder's flat list, so origin and accessory columns are both found; the
    // first column with the name wins.
    public static Optional<Column> getColumnFromLayout(Builder builder, String cname) {
        List<Column> columns = new ArrayList<>(builder.getFlatColumns());
        for (Column column : columns) {
            if (Objects.equals(column.name, cname)) {
                return Optional.of(column);
            }
        }
        return Optional.empty();
    }

    // Origin columns first, then accessory columns; flat indexes used by resolveColumnName,
    // getColumn(int) and primaryKeyProjection follow this order.
    public static Column[] combine(Column[] original, Column[] accessory) {
        Column[] allColumns = new Column[original.length + accessory.length];
        System.arraycopy(original, 0, allColumns, 0, original.length);
        System.arraycopy(accessory, 0, allColumns, original.length, accessory.length);
        return allColumns;
    }

    // Only BLOCK_MODIFIED and BLOCK_OVERLAP count; creation, alter, refresh and writing types do
    // not.
    public static boolean isDataSnapType(SnapType type) {
        return type == SnapType.BLOCK_MODIFIED || type == SnapType.BLOCK_OVERLAP;
    }

    // Each name is looked up among origin columns first, then accessory columns; a name in neither
    // throws with the builder's flat columns in the message. Names are handled in list order, so a
    // name listed twice fails on its second occurrence.
    private static void dropColumn(List<String> dropColumns, Builder builder) {
        for (String dropColumn : dropColumns) {
            Optional<Column> columnFromLayout = builder.getOriginColumn(dropColumn);
            if (columnFromLayout.isPresent()) {
                builder.dropColumn(dropColumn);
            } else {
                Optional<Column> accessoryColumn = builder.getAccessoryColumn(dropColumn);
                if (accessoryColumn.isPresent()) {
                    builder.dropAccessoryColumn(dropColumn);
                } else {
                    throw new IllegalArgumentException(Utils.format("Snap builder columns:[{}] not contain:[{}]",
                            builder.getFlatColumns(), dropColumn));
                }
            }
        }
    }

    // Single construction point shared by the readers and Builder.build.
    private static SnapTable create(String uuid, String name, Column[] originColumns, long version, BlockIdSquare blockIdSquare, String[] primaryKey, String tablespace, int maxSerialPosition, StorageType storageType, TableSource tableSource, List<AccessoryColumn> accessoryInnerColumns, long createTimestamp, SnapType snapType, TableType tableType, String schemaName) {
        return new SnapTable(uuid, name, originColumns, version, blockIdSquare, primaryKey, tablespace, maxSerialPosition, storageType, tableSource, accessoryInnerColumns, createTimestamp, snapType, tableType, schemaName);
    }

    // Requires strictly increasing serials; the caller passes a serial-sorted array, so only a
    // repeated serial fails the check.
    private void ascCheck(Column[] columns) {
        if (columns.length == 0 || columns.length == 1) {
            return;
        }
        for (int i = 1; i < columns.length; i++) {
            Preconditions.checkArgument(columns[i - 1].serialPosition < columns[i].serialPosition,
                    "Column:%s serial must less than column:%s", columns[i - 1], columns[i]);
        }
    }

    // Casts without its own check; isDataEmpty calls it only after an instanceof test.
    private boolean isMapTableSourceBlockEmpty() {
        return ((MapTableSource) tableSource).getSource2SelfBlockIds().isEmpty();
    }

    // For MAP sources the cloned source is replaced by a new MapTableSource keeping the first
    // source table and the transformation but starting with an empty block map, so the altered
    // snapshot does not inherit the old mapping; other source types stay as cloned.
    private void initBuilder(Builder builder) {
        switch (builder.tableSource.getType()) {
            case MAP:
                builder.tableSource = new MapTableSource(
                        builder.tableSource.sourceTables().get()[0],
                        builder.tableSource.transformation().get(),
                        new HashMap<>()
                );
                break;
            default:
                break;
        }
    }

    public Column[] getAllColumns() {
        return flatColumns;
    }

    // Returns the descriptors from the struct, not the serial-sorted Column array held in
    // accessoryInnerColumns.
    public AccessoryColumn[] getAccessoryInnerColumns() {
        return this.accessoryColumnStruct.accessoryColumns;
    }

    // Empty means no blocks in the block square and, for a map-sourced table, also no entries in
    // its source-to-self block map.
    public boolean isDataEmpty() {
        boolean flag = blockIdSquare.isEmpty();
        if (tableSource instanceof MapTableSource) {
            return flag && isMapTableSourceBlockEmpty();
        }
        return flag;
    }

    // Version 0 is also what Builder.build marks with SnapType.CREATION.
    public boolean isCreationTable() {
        return version == 0;
    }

    public boolean isPrimaryKeyColumn(String column) {
        return primaryKeyColumns.contains(column);
    }

    // index is a flat column index, as used by primaryKeyProjection.
    public boolean isPrimaryKeyColumn(int index) {
        return primaryKeyProjection[index] >= 0;
    }

    // The wrapper stream is closed by try-with-resources before toByteArray is read, so anything
    // it buffers reaches the array first; an IOException becomes a RuntimeException.
    public byte[] serialize() {
        final ByteArrayOutputStream output = new ByteArrayOutputStream();
        try {
            try (ExtendedDataOutputStream dataOutput = new ExtendedDataOutputStream(output)) {
                serialize(dataOutput);
            }
        } catch (IOException ee) {
            throw new RuntimeException(ee);
        }
        return output.toByteArray();
    }

    // Only origin columns are written as column records and accessory columns follow the table
    // source; flatColumns and all lookups are rebuilt by the constructor on load.
    public void serialize(ExtendedDataOutputStream dataOutput) throws IOException {
        dataOutput.writeVLong(VERSION);
        dataOutput.writeVLong(0);
        dataOutput.writeUTF(tablespace);
        dataOutput.writeUTF(name);
        dataOutput.writeUTF(uuid);
        dataOutput.writeVLong(version); // the version
        // write block ids
        this.blockIdSquare.serialize(dataOutput);

        dataOutput.writeVInt(maxSerialPosition);
        // The key count is written as a single byte and read back with readByte.
        dataOutput.writeByte(primaryKey.length);
        for (String primaryKeyColumn : primaryKey) {
            dataOutput.writeUTF(primaryKeyColumn);
        }
        // Placeholder that every reader skips right after the key names.
        dataOutput.writeVInt(0);
        dataOutput.writeVInt(originColumns.length);
        for (Column c : originColumns) {
            Column.serialize(c, dataOutput);
        }
        dataOutput.writeVInt(storageType.value());

        // A source that later fails to decode is replaced by NopTableSource in the readers rather
        // than failing the load.
        TableSource.serialize(tableSource, dataOutput);

        AccessoryColumn[] accessoryColumns = this.accessoryColumnStruct.accessoryColumns;
        dataOutput.writeVInt(accessoryColumns.length);
        for (AccessoryColumn ac : accessoryColumns) {
            AccessoryColumn.serialize(ac, dataOutput);
        }
        // Format 3 and later readers take this as the creation time, so reloading keeps the
        // original timestamp.
        dataOutput.writeVLong(this.createTimestamp);
        dataOutput.writeVInt(this.snapType.value());
        dataOutput.writeVInt(this.tableType.value());
        dataOutput.writeUTF(schemaName);
        // 写入一个空的保留字段
        int size = 0;
        dataOutput.writeVInt(size);
    }

    // Returns null for an unknown name, unlike getColumn(String), which wraps the result in an
    // Optional.
    @Override
    public Column getColumnDe(String cname) {
        return columnsByName.get(cname);
    }

    @Override
    public Optional<Column> getColumn(String cname) {
        return Optional.ofNullable(columnsByName.get(cname));
    }

    public Optional<AccessoryColumn> getAccessoryColumn(String cname) {
        return this.accessoryColumnStruct.getAccessoryColumn(cname);
    }

    @Override
    public Column[] getColumns() {
        return flatColumns;
    }

    public Column[] getFlatColumns() {
        return flatColumns;
    }

    // columnReference is a flat index: origin columns fill 0 to originColumns.length - 1 and
    // accessory columns follow in serial order.
    @Override
    public Column resolveColumnName(int columnReference) {
        return flatColumns[columnReference];
    }

    @Override
    public String[] getPrimaryKey() {
        return this.primaryKey;
    }

    // Appends every listed column after the current origin columns, in list order, and drops the
    // named ones, with an automatically chosen data version.
    protected SnapTable snapAlterTable(List<Column> addColumns, List<String> dropColumns) {
        Map<Integer, Column> pos = new HashMap<>();
        // distinct negative keys: every column is appended, in list order
        for (int i = 0; i < addColumns.size(); i++) {
            pos.put(i - addColumns.size(), addColumns.get(i));
        }
        return snapAlterTable(pos, dropColumns);
    }

    /**
     * Generator a new SnapTable and the dataVersion will be given automatically
     */
    protected SnapTable snapAlterTable(Map<Integer, Column> addColumns, List<String> dropColumns) {
        return snapAlterTable(addColumns, new HashMap<>(), dropColumns,
                new TransactionTableStatus.AlterDataVersionGenerator(this, TransactionTableStatus.DataVersionMode.AUTO));
    }

    /**
     * Generator a new SnapTable Whose dataVersion will be given by versionGenerator
     */
    protected SnapTable snapAlterTable(Map<Integer, Column> addColumns, Map<Integer, AccessoryColumn.AccessoryColumnDesc> addAccessoryColumns,
                                       List<String> dropColumns, TransactionTableStatus.AlterDataVersionGenerator versionGenerator) {
        // Null maps or lists fail the checks; when nothing is to be added or dropped the same
        // instance is returned with no new version.
        Preconditions.checkNotNull(addColumns);
        Preconditions.checkNotNull(addAccessoryColumns);
        Preconditions.checkNotNull(dropColumns);
        if (addColumns.isEmpty() && dropColumns.isEmpty() && addAccessoryColumns.isEmpty()) {
            return this;
        }
        // Ordering additions by ascending position means each insertion sees the shift caused by
        // earlier ones: adding x at 1 and y at 3 to [a, b, c] gives [a, x, b, c] and then [a, x,
        // b, y, c]. Negative keys sort first and append.
        Map<Integer, AccessoryColumn.AccessoryColumnDesc> sortedAccessoryColumns = new TreeMap<>(Comparator.comparingInt(o -> o));
        Map<Integer, Column> sortedColumns = new TreeMap<>(Comparator.comparingInt(o -> o));
        sortedColumns.putAll(addColumns);
        sortedAccessoryColumns.putAll(addAccessoryColumns);

        Builder builder = builder().cloning(this);
        // The snapshot version comes from Ids.permanentIncreaseId, separately from the data
        // version that versionGenerator supplies at the end.
        builder.version(Ids.permanentIncreaseId());
        initBuilder(builder);

        // Drops run before additions, so a column can be dropped and re-added under the same name
        // in one call; the re-added column still gets a new serial.
        dropColumn(dropColumns, builder);

        for (Map.Entry<Integer/**pos index*/, Column> entry : sortedColumns.entrySet()) {
            int pos = entry.getKey();
            Column c = entry.getValue();
            // Checked against the flat list, so a new plain column may not reuse an accessory
            // column's name either.
            if (builder.isColumnNameExistsInFlat(c.name)) {
                throw new IllegalArgumentException("column [" + c.name + "] already exist in table[" + name + "],can't add it again ");
            }
            builder.insertColumn(pos, c.name, c.type);
        }
        // Accessory columns are added after plain columns, so their dependencies can refer to
        // columns added in this same call.
        for (Map.Entry<Integer/**pos index*/, AccessoryColumn.AccessoryColumnDesc> entry : sortedAccessoryColumns.entrySet()) {
            int pos = entry.getKey();
            AccessoryColumn.AccessoryColumnDesc c = entry.getValue();

            if (builder.isColumnNameExistsInFlat(c.name)) {
                throw new IllegalArgumentException("column [" + c.name + "] already exist in table[" + name + "],can't add it again ");
            }
            builder.insertAccessoryColumn(pos, c.name, c.type, c.fieldType, c.dependColumnName);
        }
        builder.setSnapType(SnapType.ALTER_DATA_META);
        return builder.dataVersion(versionGenerator.getVersion()).build();
    }

    // The table is renamed only when Utils.isModifiedTableName accepts modifyTableName, otherwise
    // the current name stays; each column keeps its type and serial. Unlike the add/drop overload,
    // a map source keeps its block map here.
    protected SnapTable snapAlterTable(@NotNull String modifyTableName, @NotNull Map<String, String> modifyColumnNames,
                                       TransactionTableStatus.AlterDataVersionGenerator versionGenerator) {
        String newTableName = Utils.isModifiedTableName(modifyTableName) ? modifyTableName : this.name;
        Builder builder = SnapTable.builder().cloning(this)
                .name(newTableName);
        builder.version(Ids.permanentIncreaseId());
        for (Map.Entry<String, String> e : modifyColumnNames.entrySet()) {
            String name = e.getKey();
            String newName = e.getValue();
            // An empty new name is rejected here; renameColumn also rejects a target name that
            // already exists, so swapping two column names in one map fails whichever is handled
            // first.
            Preconditions.checkArgument(!newName.equals(""), "The new name:[%s] illegal", newName);
            builder.renameColumn(name, newName);
        }
        return builder
                .setSnapType(SnapType.ALTER_NAME_META)
                .dataVersion(versionGenerator.getVersion())
                .build();
    }

    protected SnapTable snapAlterTable(@NotNull String modifyTableName, @NotNull Map<String, String> modifyColumnNames) {
        return snapAlterTable(modifyTableName, modifyColumnNames, new TransactionTableStatus.AlterDataVersionGenerator(this, TransactionTableStatus.DataVersionMode.AUTO));
    }

    public Column getColumnBySerialPosition(int serialPosition) {
        return columnsBySerialPosition.get(serialPosition);
    }

    public int[] getPrimaryKeyProjection() {
        return primaryKeyProjection;
    }

    public Column getColumn(int index) {
        return flatColumns[index];
    }

    // Prints tablespace.schema.name#version[uuid] followed by origin columns, the accessory struct
    // and a short block summary.
    @Override
    public String toString() {
        StringBuffer s = new StringBuffer(tablespace + "." + schemaName + "." + name + "#" + version + "[" + uuid + "]");
        s.append(" column:").append(Arrays.toString(originColumns));
        s.append(" accessory:").append(this.accessoryColumnStruct);
        s.append(" data:").append(blockIdSquare.toSimpleString());
        return s.toString();
    }

    // Identity is uuid, schema name, name, tablespace and version only; columns, blocks and
    // sources are not compared, matching hashCode.
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SnapTable snapTable = (SnapTable) o;
        return version == snapTable.version &&
                Objects.equals(uuid, snapTable.uuid) &&
                Objects.equals(schemaName, snapTable.schemaName) &&
                Objects.equals(name, snapTable.name) &&
                Objects.equals(tablespace, snapTable.tablespace);
    }

    @Override
    public int hashCode() {
        return Objects.hash(uuid, name, tablespace, schemaName, version);
    }

    // The numeric codes are what serialize writes and valueOf reads back, so existing codes must
    // not change; valueOf throws UnsupportedOperationException for any other code.
    public enum SnapType {
        UNKNOWN(0),
        CREATION(1),
        BLOCK_OVERLAP(2),
        BLOCK_MODIFIED(3),
        ALTER_DATA_META(4),
        ALTER_NAME_META(5),
        REFRESH_VERSION(6),
        BLOCK_WRITING(7),
        ;


        private int value;

        SnapType(int value) {
            this.value = value;
        }

        public static SnapType valueOf(int value) {
            switch (value) {
                case 0:
                    return UNKNOWN;
                case 1:
                    return CREATION;
                case 2:
                    return BLOCK_OVERLAP;
                case 3:
                    return BLOCK_MODIFIED;
                case 4:
                    return ALTER_DATA_META;
                case 5:
                    return ALTER_NAME_META;
                case 6:
                    return REFRESH_VERSION;
                case 7:
                    return BLOCK_WRITING;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        public int value() {
            return value;
        }
    }

    // Same encoding rule as SnapType: stored codes 0 to 3, anything else throws in valueOf.
    public enum TableType {
        UNKNOWN(0), BASE(1), AURORA(2), DATA_LAKE(3),
        ;


        private int value;

        TableType(int value) {
            this.value = value;
        }

        public static TableType valueOf(int value) {
            switch (value) {
                case 0:
                    return UNKNOWN;
                case 1:
                    return BASE;
                case 2:
                    return AURORA;
                case 3:
                    return DATA_LAKE;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        public int value() {
            return value;
        }
    }

    // Mutable collector for a snapshot's parts. It keeps origin columns in table order, accessory
    // columns in their own list and a flat list of both for name and serial checks, and registers
    // every added column with the block id builder. build validates the parts and passes origin
    // and accessory lists to the SnapTable constructor, which recomputes the flat order itself.
    public static class Builder {

        protected final List<String> primaryKey = new ArrayList<>();
        private final List<Column> originColumns = new ArrayList<>();
        /**
         * Holds origin and accessory columns in the order they were added, not table order; it
         * serves the duplicate name and serial checks and must be kept in step with the other two
         * lists.
         */
        private final List<Column> flatColumns = new ArrayList<>();
        protected String tableName;
        protected String uuid;
        /**
         * 0 by default, which build treats as a creation snapshot.
         */
        protected long version = 0;
        protected BlockIdSquare.Builder columnBlockBuilder = BlockIdSquare.creteBuilder();
        protected String tablespace = "default_ts";
        protected int maxSerialPosition = 0;
        protected StorageType storageType = DEFAULT_STORAGE_TYPE;
        protected TableSource tableSource = new NopTableSource();
        protected String schemaName = "default_schema";
        protected List<AccessoryColumn> accessoryColumns = new ArrayList<>();
        /**
         * -1 means unset; build replaces it with the current time.
         */
        private long createTimestamp = -1;
        private SnapType snapType = SnapType.UNKNOWN;
        private TableType tableType = TableType.UNKNOWN;

        private Builder() {
        }

        /**
         * Inserts into originColumns at pos but appends to flatColumns, after registering the
         * column with the block builder; pos must lie within 0 to originColumns.size().
         */
        private void add(int pos, Column column) {
            this.columnBlockBuilder.registerColumn(column);
            this.originColumns.add(pos, column);
            this.flatColumns.add(column);
        }

        private void add(Column column) {
            add(this.originColumns.size(), column);
        }

        /**
         * Linear scan over flat columns; throws as soon as any column already holds the serial.
         */
        private void checkSerial(int serialPosition) {
            for (Column column : this.flatColumns) {
                if (serialPosition == column.serialPosition) {
                    throw new IllegalArgumentException("The serial:[" + serialPosition + "] exist:[" + column + "]");
                }
            }
        }

        private boolean isColumnNameExistsInFlat(String name) {
            for (int i = 0; i < this.flatColumns.size(); i++) {
                Column column = this.flatColumns.get(i);
                if (Objects.equals(name, column.name)) {
                    return true;
                }
            }
            return false;
        }

        private boolean isColumnNameExistsInRoot(String name) {
            for (int i = 0; i < this.flatColumns.size(); i++) {
                Column column = this.flatColumns.get(i);
                if (Objects.equals(name, column.name)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * pos indexes the accessory list and must lie within 0 to its size; the column is also
         * registered for blocks and appended to the flat list.
         */
        private void addAccessory(int pos, AccessoryColumn accessoryColumn) {
            Preconditions.checkArgument(pos >= 0);
            Preconditions.checkArgument(pos <= this.accessoryColumns.size());

            this.accessoryColumns.add(pos, accessoryColumn);
            this.columnBlockBuilder.registerColumn(accessoryColumn.getColumn());
            this.flatColumns.add(accessoryColumn.getColumn());
        }

        /**
         * Fails the state check when the accessory is not in the list, then removes its column
         * from the block builder and the flat list.
         */
        private void removeAccessory(AccessoryColumn accessoryColumn) {
            Preconditions.checkState(this.accessoryColumns.remove(accessoryColumn));
            this.columnBlockBuilder.removeColumn(accessoryColumn.getColumn());
            this.flatColumns.remove(accessoryColumn.getColumn());
        }

        /**
         * True when every dependency serial exists among the given columns, so an empty dependency
         * array always passes. Example: columns with serials {0, 1, 3} accept [0, 3] and reject
         * [2].
         */
        private boolean isValid(List<Column> columnList, int[] dependColumnSerials) {
            Set<Integer> serials = columnList.stream().map(c -> c.serialPosition).collect(Collectors.toSet());
            for (int serial : dependColumnSerials) {
                if (!serials.contains(serial)) {
                    return false;
                }
            }
            return true;
        }

        private boolean isAccessorySafe(AccessoryColumn column) {
            return isValid(this.flatColumns, column.dependSerials);
        }

        private boolean isAccessorySafe(int[] dependSerials) {
            return isValid(this.flatColumns, dependSerials);
        }

        /**
         * Stores the id lowercased, while uuidSimple stores it as given, so the two can yield
         * different ids from the same input.
         */
        public Builder uuid(String uuid) {
            this.uuid = uuid.toLowerCase();
            return this;
        }

        public Builder uuidSimple(String uuid) {
            this.uuid = uuid;
            return this;
        }

        public Builder name(String name) {
            this.tableName = name;
            return this;
        }

        public Builder version(long version) {
            this.version = version;
            return this;
        }

        public Builder maxSerialPosition(int maxSerialPosition) {
            this.maxSerialPosition = maxSerialPosition;
            return this;
        }

        public Builder tablespace(String tablespace) {
            this.tablespace = tablespace;
            return this;
        }

        public Builder setSchemaName(String schemaName) {
            this.schemaName = Preconditions.checkNotNull(schemaName);
            return this;
        }

        public Builder clearBlockIds() {
            columnBlockBuilder.clearBlockIds();
            return this;
        }

        /**
         * Each column is removed from the block builder and registered again, so it stays known to
         * the builder as if newly added.
         */
        public Builder clearBlockIds(Column... columns) {
            for (Column column : columns) {
                columnBlockBuilder.removeColumn(column);
                columnBlockBuilder.registerColumn(column);
            }
            return this;
        }

        public Builder setSnapType(SnapType snapTable) {
            this.snapType = snapTable;
            return this;
        }

        public Builder setTableType(TableType tableType) {
            this.tableType = tableType;
            return this;
        }

        public Builder primaryKey(String pk) {
            return primaryKey(pk, false);
        }

        /**
         * Rejects null or empty names and ignores repeats; build later replaces this list with the
         * first origin column.
         */
        public Builder primaryKey(String pk, boolean auto_increment) {
            if (pk == null || pk.isEmpty()) {
                throw new IllegalArgumentException();
            }
            if (!this.primaryKey.contains(pk)) {
                this.primaryKey.add(pk);
            }
            return this;
        }

        /**
         * Covers only the columns in the flat list at the time of the call; columns added
         * afterwards are not part of this block.
         */
        public Builder blockId(long blockId) {
            columnBlockBuilder.appendColumn(new long[]{blockId}, this.flatColumns.toArray(new Column[0]));
            return this;
        }

        public Builder blockId(long blockId, Column... columns) {
            return blockId(blockId, Arrays.stream(columns).map(c -> c.name).toArray(String[]::new));
        }

        public Column[] getColumnArray() {
            return this.flatColumns.toArray(new Column[0]);
        }

        /**
         * Each name is resolved among flat columns through getColumnFromLayout; an unknown name
         * throws before any block is appended.
         */
        public Builder blockId(long blockId, String... columnNames) {
            Column[] columns = new Column[columnNames.length];
            for (int i = 0; i < columnNames.length; i++) {
                Optional<Column> column = SnapTable.getColumnFromLayout(this, columnNames[i]);
                if (!column.isPresent()) {
                    throw new IllegalArgumentException("The column:[" + columnNames[i] + "] does not exit");
                }
                columns[i] = column.get();
            }
            this.columnBlockBuilder.appendColumn(new long[]{blockId}, columns);
            return this;
        }

        public Builder setStorageType(StorageType type) {
            this.storageType = type;
            return this;
        }

        public Builder delete(Column[] columns, Set<Integer> deletePos) {
            columnBlockBuilder.deletePos(deletePos, columns);
            return this;
        }

        public Builder setColumnBlockBuilder(BlockIdSquare.Builder builder) {
            this.columnBlockBuilder = builder;
            return this;
        }

        @Deprecated
        public Builder blockIds(List<Long> blockIds) {
            throw new UnsupportedOperationException();
        }

        /**
         * The ids are unboxed in list order and written for the given columns through
         * writeColumnBlockIds.
         */
        public Builder blockIds(Column[] columns, List<Long> blockIds) {
            this.columnBlockBuilder.writeColumnBlockIds(blockIds.stream().mapToLong(Long::longValue).toArray(), columns);
            return this;
        }

        public Builder resetBlockId(List<Long> blockIds) {
            throw new UnsupportedOperationException();
        }

        public Builder setMapTableSource(String tablespace, String name, String uuid, long version,
                                         PlanNode planNode, Map<Long, Long> blocksMap) {
            this.tableSource = new MapTableSource(new SnapTableHandler(tablespace, name, uuid, version),
                    planNode, blocksMap);
            return this;
        }

        /**
         * Starts with an empty block map, whereas setMapTableSource takes the map from the caller.
         */
        public Builder originMapTableSource(SnapTable source, PlanNode planNode) {
            this.tableSource = new MapTableSource(new SnapTableHandler(source.tablespace, source.name, source.uuid, 0),
                    planNode, new HashMap<>());
            return this;
        }

        public Builder setTableSource(TableSource tableSource) {
            this.tableSource = tableSource;
            return this;
        }

        public Builder setShuffleTableSource(PlanNode planNode, SnapTableHandler... handlers) {
            this.tableSource = new ShuffleTableSource(handlers, planNode);
            return this;
        }

        /**
         * A new column takes maxSerialPosition as its serial and advances it by one: with max 5
         * the column gets 5 and max becomes 6. A negative pos appends; otherwise pos indexes the
         * origin list.
         */
        protected Builder insertColumn(int pos, String name, DataType type) {
            if (name == null || name.trim().isEmpty()) {
                throw new IllegalArgumentException("column name is null or empty string");
            }
            if (this.flatColumns.stream().anyMatch(c -> c.name.equals(name))) {
                throw new IllegalArgumentException("column " + name + " already exists");
            }
            Column column = Column.column(name, type, this.maxSerialPosition);
            this.maxSerialPosition++;
            if (pos >= 0) {
                add(pos, column);
            } else {
                add(column);
            }
            return this;
        }

        /**
         * Same rules as the DataType overload, for a column described by a FieldType.
         */
        protected Builder insertColumn(int pos, String name, FieldType type) {
            if (name == null || name.trim().isEmpty()) {
                throw new IllegalArgumentException("column name is null or empty string");
            }
            if (this.flatColumns.stream().anyMatch(c -> c.name.equals(name))) {
                throw new IllegalArgumentException("column " + name + " already exists");
            }
            Column column = Column.column(name, type, this.maxSerialPosition);
            this.maxSerialPosition++;
            if (pos >= 0) {
                add(pos, column);
            } else {
                add(column);
            }
            return this;
        }

        @VisibleForTesting
        protected Builder column(String name, DataType type, int serialPosition) {
            Preconditions.checkArgument(!isColumnNameExistsInFlat(name), "column:[%s] already exists", name);
            if (name == null || name.isEmpty()) {
                throw new IllegalArgumentException();
            }
            checkSerial(serialPosition);
            add(Column.column(name, type, serialPosition));
            serialPosition++;
            this.maxSerialPosition = Math.max(serialPosition, this.maxSerialPosition);
            return this;
        }

        public Builder column(String name, DataType type) {
            return insertColumn(-1, name, type);
        }

        public Builder column(String name, FieldType type) {
            return insertColumn(-1, name, type);
        }

        /**
         * Only origin columns are searched; accessory columns go through dropAccessoryColumn.
         * Dropping a column an accessory depends on is not refused here, but build then fails in
         * checkAllAccessoryColumnSafe.
         */
        protected Builder dropColumn(String name) {
            if (name == null || name.isEmpty()) {
                throw new IllegalArgumentException();
            }
            Column drop = null;
            for (Iterator<Column> ite = this.originColumns.iterator(); ite.hasNext(); ) {
                Column column = ite.next();
                if (Objects.equals(name, column.name)) {
                    drop = column;
                    break;
                }
            }
            if (drop == null) {
                throw new IllegalArgumentException("column " + name + " does not exist");
            }
            this.originColumns.remove(drop);
            this.columnBlockBuilder.removeColumn(drop);
            this.flatColumns.remove(drop);
            return this;
        }

        /**
         * The replacement keeps type and serial and takes the old slot in the origin or accessory
         * list, while the flat list gets it appended at the end. Origin columns are searched
         * first; a matching accessory is rebuilt with the same type and dependency serials.
         */
        protected Builder renameColumn(String name, String newName) {
            Preconditions.checkArgument(isColumnNameExistsInFlat(name), "The column:[%s] not exist", name);
            Preconditions.checkArgument(!isColumnNameExistsInFlat(newName), "The column:[%s] exist", newName);
            if (name == null || name.isEmpty()) {
                throw new IllegalArgumentException();
            }
            Column drop = null;
            int index = -1;
            for (int i = 0; i < this.originColumns.size(); i++) {
                Column column = this.originColumns.get(i);
                if (Objects.equals(name, column.name)) {
                    index = i;
                    drop = this.originColumns.get(i);
                    break;
                }
            }

            if (index != -1) {
                this.originColumns.remove(index);
                Column column = Column.column(newName, drop.type, drop.serialPosition);
                this.originColumns.add(index, column);
                this.flatColumns.remove(drop);
                this.flatColumns.add(column);
                return this;
            }

            AccessoryColumn accessoryColumnDrop = null;
            for (int i = 0; i < this.accessoryColumns.size(); i++) {
                Column column = this.accessoryColumns.get(i).getColumn();
                if (Objects.equals(name, column.name)) {
                    index = i;
                    accessoryColumnDrop = this.accessoryColumns.get(i);
                    break;
                }
            }
            if (index == -1) {
                throw new IllegalArgumentException("column " + name + " does not exist");
            }

            this.accessoryColumns.remove(index);
            this.flatColumns.remove(accessoryColumnDrop.getColumn());
            AccessoryColumn accessoryColumn = AccessoryColumn.createSafe(accessoryColumnDrop.type, accessoryColumnDrop.dependSerials,
                    Column.column(newName, accessoryColumnDrop.column.type, accessoryColumnDrop.column.serialPosition));
            this.accessoryColumns.add(index, accessoryColumn);
            this.flatColumns.add(accessoryColumn.column);

            return this;
        }

        /**
         * Dependency names become serial positions by searching the flat list, so a dependency may
         * be an origin or an accessory column; an unknown name throws IllegalStateException.
         */
        public Builder insertAccessoryColumn(int pos, String columnName, AccessoryColumn.Type type, FieldType fieldType, String... dependColumnNames) {
            int[] r = new int[dependColumnNames.length];
            for (int i = 0; i < dependColumnNames.length; i++) {
                String name = dependColumnNames[i];
                Optional<Column> column = getColumn(name);
                if (!column.isPresent()) {
                    throw new IllegalStateException("The accessory column:" + columnName + " depend column:" + dependColumnNames[i] + " not exists");
                }
                r[i] = column.get().serialPosition;
            }
            return insertAccessoryColumn(pos, columnName, type, fieldType, r);
        }

        /**
         * The serial comes from maxSerialPosition like a plain column's; dependencies are checked
         * against the flat list before anything is added, and a negative pos appends to the
         * accessory list.
         */
        public Builder insertAccessoryColumn(int pos, String columnName, AccessoryColumn.Type type, FieldType fieldType, int... dependColumnSerials) {
            Preconditions.checkArgument(!isColumnNameExistsInFlat(columnName), "Table:[%s] column:[%s] exist",
                    this.tableName, columnName);
            if (!isAccessorySafe(dependColumnSerials)) {
                throw new IllegalArgumentException("column serials not valid:" + Arrays.toString(dependColumnSerials));
            }
            if (this.flatColumns.stream().anyMatch(c -> c.name.equals(columnName))) {
                throw new IllegalArgumentException("column " + columnName + " already exists");
            }
            AccessoryColumn accessoryColumn = AccessoryColumn.createSafe(type, dependColumnSerials, Column.column(columnName, fieldType, this.maxSerialPosition));
            this.maxSerialPosition++;
            if (pos < 0) {
                pos = this.accessoryColumns.size();
            }
            addAccessory(pos, accessoryColumn);
            return this;
        }

        public Builder accessoryColumn(String columnName, AccessoryColumn.Type type, FieldType fieldType, int... dependColumnSerials) {
            return insertAccessoryColumn(this.accessoryColumns.size(), columnName, type, fieldType, dependColumnSerials);
        }

        public Builder accessoryColumn(String columnName, AccessoryColumn.Type type, DataType dataType, int... dependColumnSerials) {
            return accessoryColumn(columnName, type, FieldTypes.createSimplicity(dataType), dependColumnSerials);
        }

        public Builder dataVersion(long dataVersion) {
            columnBlockBuilder.dataVersion(dataVersion);
            return this;
        }


        /**
         * Takes the first accessory with the name; a missing name fails the not-null check before
         * anything is removed.
         */
        public Builder dropAccessoryColumn(String name) {
            AccessoryColumn drop = null;
            for (AccessoryColumn column : this.accessoryColumns) {
                if (Objects.equals(name, column.getColumn().name)) {
                    drop = column;
                    break;
                }
            }
            Preconditions.checkNotNull(drop, "The accessory:[%s] not exist", name);
            this.removeAccessory(drop);
            return this;
        }

        public SnapTable build() {
            return build(true);
        }

        /**
         * safe controls only the alignment check on the built block square; all other validations
         * run either way.
         */
        public SnapTable build(boolean safe) {
            if (this.tableName == null || this.tableName.isEmpty()) {
                throw new IllegalArgumentException("table name is not defined");
            }
            if (this.originColumns.isEmpty()) {
                throw new IllegalArgumentException("column is not defined");
            }
            // 自动生成uuid
            if (this.uuid == null || this.uuid.isEmpty()) {
                this.uuid = UUID.randomUUID().toString();
            }
            // Every accessory's dependency serials must still exist among flat columns, which
            // catches drops of columns an accessory depends on.
            checkAllAccessoryColumnSafe();
            // Whatever was set through primaryKey, the built key is the single first origin
            // column: origin [id, name] with primaryKey("name") still yields key [id].
            this.primaryKey.clear();
            this.primaryKey.add(this.originColumns.get(0).name);
            for (String pkColumn : primaryKey) {
                Column pk = this.originColumns
                        .stream()
                        .filter(c -> c.name.equals(pkColumn))
                        .findAny()
                        .orElse(null);
                if (pk == null) {
                    throw new IllegalArgumentException("column " + pkColumn + " is not defined in table");
                }
            }
            // Names must be unique among origin columns, while serials must be unique among all
            // flat columns.
            if (!isColumnNameValid()) {
                throw new IllegalArgumentException("table:" + this.tableName +
                        " column can't be same name:" + Arrays.toString(this.originColumns.stream().map(c -> c.name).toArray()));
            }
            if (!isColumnSerialValid()) {
                throw new IllegalArgumentException("table:" + this.tableName +
                        " column serial position must be identity:" + Arrays.toString(this.originColumns.stream().map(c -> c.serialPosition).toArray()));
            }
            // maxSerialPosition must exceed the largest serial in use: serials 0, 1 and 4 need a
            // maximum of at least 5.
            if (!isMaxSerialValid()) {
                throw new IllegalArgumentException("table:" + this.tableName +
                        " column serial position must is:" + Arrays.toString(this.flatColumns.stream().map(c -> c.serialPosition).toArray()) + " not match max serial:" + maxSerialPosition);
            }
            if (tableSource instanceof MapTableSource) {
                Preconditions.checkArgument(isBlockMapValid(),
                        "table:[%s] map table source block in invalid.table blocks:[%s], map blocks:[%s]",
                        tableName, columnBlockBuilder, ((MapTableSource) tableSource).getSource2SelfBlockIds());
            }
            if (this.createTimestamp == -1) {
                setCreateTimestamp(System.currentTimeMillis());
            }
            // A creation snapshot overrides any snap type set earlier.
            if (this.version == 0) {
                this.snapType = SnapType.CREATION;
            }
            // 未设置dataVersion时使用version
            if (this.columnBlockBuilder.version == -1) {
                this.columnBlockBuilder.dataVersion(version);
            }
            // Built only after the data version is settled, so the square carries either the
            // explicit data version or the table version.
            BlockIdSquare blockIdSquare = this.columnBlockBuilder.build();
            // When safe is false a misaligned block square is still accepted.
            if (safe) {
                Preconditions.checkState(blockIdSquare.isAligned(), "Block data not aligned");
            }
            return SnapTable.create(this.uuid,
                    this.tableName,
                    this.originColumns.toArray(new Column[0]),
                    this.version,
                    blockIdSquare,
                    this.primaryKey.toArray(new String[0]),
                    this.tablespace,
                    this.maxSerialPosition,
                    this.storageType,
                    this.tableSource,
                    this.accessoryColumns,
                    this.createTimestamp,
                    this.snapType,
                    this.tableType,
                    schemaName);
        }


        public Builder setCreateTimestamp(long timestamp) {
            this.createTimestamp = timestamp;
            return this;
        }

        public void checkAllAccessoryColumnSafe() {
            for (AccessoryColumn ac : this.accessoryColumns) {
                Column column = ac.getColumn();
                Preconditions.checkState(isAccessorySafe(ac),
                        "The accessory column:[%s] is illegal whose dependent columns with serial:[%s] missing",
                        column.name, Arrays.toString(ac.getDependColumnGroup()));
            }
        }

        public boolean isColumnNameValid() {
            Set<String> names = new HashSet<>();
            this.originColumns.forEach(column -> names.add(column.name));
            return names.size() == this.originColumns.size();
        }

        public boolean isColumnSerialValid() {
            Set<Integer> serials = new HashSet<>();
            this.flatColumns.forEach(column -> serials.add(column.serialPosition));
            return serials.size() == this.flatColumns.size();
        }

        /**
         * Sorts a copy by serial and compares with the last element; build reaches this only after
         * confirming origin columns exist, and every origin column is also in the flat list.
         */
        public boolean isMaxSerialValid() {
            List<Column> tmp = new ArrayList<>(this.flatColumns);
            tmp.sort(Comparator.comparingInt(o -> o.serialPosition));
            return this.maxSerialPosition >= tmp.get(tmp.size() - 1).serialPosition + 1;
        }

        public boolean isBlockMapValid() {
            throw new UnsupportedOperationException();
        }

        /**
         * Copies every part except the creation timestamp, which stays -1 so build stamps the
         * current time. The table source and each accessory are cloned, and the flat list becomes
         * origin then accessory columns. Lists are appended to, not replaced, so it is meant for a
         * fresh builder.
         */
        public Builder cloning(SnapTable snapTableSchema) {
            this.originColumns.addAll(Arrays.asList(snapTableSchema.originColumns));
            this.flatColumns.addAll(this.originColumns);
            this.tableName = snapTableSchema.name;
            this.uuid = snapTableSchema.uuid;
            this.primaryKey.addAll(Arrays.asList(snapTableSchema.primaryKey));
            this.tablespace = snapTableSchema.tablespace;
            this.maxSerialPosition = snapTableSchema.maxSerialPosition;
            // The version is copied as is; the alteration paths overwrite it with a new id right
            // after cloning.
            this.version = snapTableSchema.version;
            this.storageType = snapTableSchema.storageType;
            this.columnBlockBuilder.clone(snapTableSchema.blockIdSquare);
            this.tableSource = (TableSource) snapTableSchema.tableSource.clone();
            this.snapType = snapTableSchema.snapType;
            this.tableType = snapTableSchema.tableType;
            this.schemaName = snapTableSchema.schemaName;
            Arrays.stream(snapTableSchema.accessoryColumnStruct.accessoryColumns)
                    .forEach(c -> this.accessoryColumns.add(c.clone()));
            this.accessoryColumns.forEach(c -> this.flatColumns.add(c.column));
            return this;
        }

        public List<Column> getFlatColumns() {
            return this.flatColumns;
        }

        public List<Column> getOriginColumns() {
            return this.originColumns;
        }

        public List<Column> getAccessoryColumns() {
            return this.accessoryColumns.stream().map(s -> s.column).collect(Collectors.toList());
        }

        public Optional<Column> getOriginColumn(String name) {
            for (Column column : getOriginColumns()) {
                if (Objects.equals(column.name, name)) {
                    return Optional.of(column);
                }
            }
            return Optional.empty();
        }

        /**
         * Searches only accessory columns; getColumn searches origin and accessory columns
         * together.
         */
        public Optional<Column> getAccessoryColumn(String name) {
            for (Column column : getAccessoryColumns()) {
                if (Objects.equals(column.name, name)) {
                    return Optional.of(column);
                }
            }
            return Optional.empty();
        }

        public Optional<Column> getColumn(String name) {
            for (Column column : getFlatColumns()) {
                if (Objects.equals(column.name, name)) {
                    return Optional.of(column);
                }
            }
            return Optional.empty();
        }

    }
}
