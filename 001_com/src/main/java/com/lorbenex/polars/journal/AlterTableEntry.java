/*
 * Holds one ALTER_TABLE journal record and moves it to and from a stream. serialize0 writes three
 * UTF strings, then three maps, then a list, then two variable-length longs. deserialize reads the
 * same fields back in that order to rebuild an equal entry. The two methods are a matched pair, so
 * a field that is added, removed or moved must change in both, or stored journals will be misread.
 * Getters return the stored collections themselves, and equals and hashCode cover every field plus
 * the superclass state.
 */
package com.lorbenex.polars.journal;

import com.lorbenex.polars.core.AccessoryColumn;
import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.PersistUtils;
import com.lorbenex.polars.utils.ExtendedDataInputStream;
import com.lorbenex.polars.utils.ExtendedDataOutputStream;

import java.io.DataInput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.StringJoiner;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AlterTableEntry extends JournalEntry {

    private static final Logger LOGGER = LoggerFactory.getLogger(AlterTableEntry.class);

    private final String tableSpace;

    private final String table;

    /**
     * Always written as a UTF string, even when the entry changes no name, so it must hold a
     * string for serialize0 to run.
     */
    private final String newTableName;

    /**
     * Keys are written as variable-length ints by serialize0 and read back with readVInt.
     */
    private final Map<Integer, Column> addColumns;

    private final Map<Integer, AccessoryColumn.AccessoryColumnDesc> addAccessoryColumns;

    /**
     * A string-to-string map; serialize0 writes each key and each value as a UTF string.
     */
    private final Map<String, String> modifyColumnNames;

    /**
     * Order matters here: equals compares lists element by element, unlike the maps.
     */
    private final List<String> dropColumns;

    /**
     * Stored and compared as given; serialize0 writes it as a variable-length long just before
     * txn.
     */
    private final long dependVersion;

    private final long txn;

    /**
     * Keeps the given maps and list by reference without copying. Callers must not change them
     * afterwards, because serialize0, equals, hashCode and the getters all read these same objects
     * later.
     */
    public AlterTableEntry(String tableSpace, String table, String newTableName,
                           Map<Integer, Column> addColumns,
                           Map<Integer, AccessoryColumn.AccessoryColumnDesc> addAccessoryColumns,
                           Map<String, String> modifyColumnNames,
                           List<String> dropColumns,
                           long dependVersion,
                           long txn,
                           JournalSequenceNumber sequenceNumber) {
        super(JournalEntryType.ALTER_TABLE, sequenceNumber);
        this.tableSpace = tableSpace;
        this.table = table;
        this.newTableName = newTableName;
        this.addColumns = addColumns;
        this.addAccessoryColumns = addAccessoryColumns;
        this.modifyColumnNames = modifyColumnNames;
        this.dropColumns = dropColumns;
        this.dependVersion = dependVersion;
        this.txn = txn;
    }

    /**
     * Reads the body in exactly the order serialize0 writes it. The sequence number comes from the
     * caller, not from this stream. The maps are rebuilt as HashMaps and the drop list as an
     * ArrayList, so map iteration order is not kept. Map equality ignores that order.
     */
    public static AlterTableEntry deserialize(ExtendedDataInputStream inputStream, JournalSequenceNumber sequenceNumber) throws IOException {
        String tableSpace = inputStream.readUTF();
        String tableName = inputStream.readUTF();
        String newTableName = inputStream.readUTF();
        Map<Integer, Column> addColumn = PersistUtils.deserializeMap(inputStream, ExtendedDataInputStream::readVInt, Column::deserialize, HashMap::new);
        Map<Integer, AccessoryColumn.AccessoryColumnDesc> addAccessoryColumns = PersistUtils.deserializeMap(inputStream, ExtendedDataInputStream::readVInt, AccessoryColumn.AccessoryColumnDesc::deserialize, HashMap::new);
        Map<String, String> modifyColumnNames = PersistUtils.deserializeMap(inputStream, DataInput::readUTF, DataInput::readUTF, HashMap::new);
        List<String> dropColumns = PersistUtils.deserializeList(inputStream, DataInput::readUTF, ArrayList::new);
        // Java evaluates arguments left to right, so the first readVLong becomes dependVersion and
        // the second becomes txn. This matches serialize0, which writes dependVersion first;
        // swapping either side would silently exchange the two values.
        return new AlterTableEntry(tableSpace, tableName, newTableName,
                addColumn,
                addAccessoryColumns,
                modifyColumnNames,
                dropColumns,
                inputStream.readVLong(),
                inputStream.readVLong(),
                sequenceNumber
        );
    }

    public String getTableSpace() {
        return tableSpace;
    }

    public String getTable() {
        return table;
    }

    public String getNewTableName() {
        return newTableName;
    }

    /**
     * Returns the live map held by this entry, so changes made through it show up in a later
     * serialize0, equals or hashCode.
     */
    public Map<Integer, Column> getAddColumns() {
        return addColumns;
    }

    public Map<Integer, AccessoryColumn.AccessoryColumnDesc> getAddAccessoryColumns() {
        return addAccessoryColumns;
    }

    public Map<String, String> getModifyColumnNames() {
        return modifyColumnNames;
    }

    public List<String> getDropColumns() {
        return dropColumns;
    }

    public long getDependVersion() {
        return dependVersion;
    }

    public long getTxn() {
        return txn;
    }

    /**
     * Each map goes through PersistUtils with a separate key writer and value writer. Integer keys
     * are unboxed to variable-length ints, and column and accessory column values serialize
     * themselves.
     */
    @Override
    public void serialize0(ExtendedDataOutputStream output) throws IOException {
        output.writeUTF(tableSpace);
        output.writeUTF(table);
        output.writeUTF(newTableName);
        PersistUtils.serializeMap(output, addColumns, (integer, out) -> out.writeVInt(integer), Column::serialize);
        PersistUtils.serializeMap(output, addAccessoryColumns, (integer, out) -> out.writeVInt(integer), AccessoryColumn.AccessoryColumnDesc::serialize);
        PersistUtils.serializeMap(output, modifyColumnNames, (str, out) -> out.writeUTF(str), (str, out) -> out.writeUTF(str));
        PersistUtils.serializeList(output, dropColumns, (str, out) -> out.writeUTF(str));
        // dependVersion must come before txn, because deserialize reads the two longs in that
        // order.
        output.writeVLong(dependVersion);
        output.writeVLong(txn);
    }

    @Override
    public String toString() {
        // Prints the table as tableSpace.table, for example "s1.orders" for tableSpace "s1" and
        // table "orders".
        return new StringJoiner(", ", "[", "]")
                .add(this.type.name())
                .add("txn:[" + this.txn + "]")
                .add("table:'" + this.tableSpace + "." + this.table + "'")
                .add("newTableName:'" + this.newTableName + "'")
                .add("addColumns:" + this.addColumns)
                .add("addAccessoryColumns:" + this.addAccessoryColumns)
                .add("modifyColumnNames:" + this.modifyColumnNames)
                .add("dropColumns:" + this.dropColumns)
                .add("dependVersion:" + this.dependVersion)
                .add("sequenceNumber:" + this.sequenceNumber)
                .toString();
    }

    /**
     * Requires the exact same runtime class and a true super.equals, then compares both longs and
     * all seven reference fields with null-tolerant Objects.equals.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        AlterTableEntry that = (AlterTableEntry) o;
        return dependVersion == that.dependVersion &&
                txn == that.txn &&
                Objects.equals(tableSpace, that.tableSpace) &&
                Objects.equals(table, that.table) &&
                Objects.equals(newTableName, that.newTableName) &&
                Objects.equals(addColumns, that.addColumns) &&
                Objects.equals(addAccessoryColumns, that.addAccessoryColumns) &&
                Objects.equals(modifyColumnNames, that.modifyColumnNames) &&
                Objects.equals(dropColumns, that.dropColumns);
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, so equal entries always produce equal
        // hashes.
        return Objects.hash(super.hashCode(), tableSpace, table, newTableName, addColumns, addAccessoryColumns, modifyColumnNames, dropColumns, dependVersion, txn);
    }
}
