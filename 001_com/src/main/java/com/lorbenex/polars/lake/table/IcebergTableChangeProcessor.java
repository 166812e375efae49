/*
 * Sorts a list of TableChangeItem into property changes and column changes, stages each group as
 * one Iceberg update on the shared transaction, and records what changed in maps that the getters
 * return. Column changes read the table schema twice: before their update, to skip deletes of
 * absent columns marked ifExists, and after it, to find the field ids of added and retyped
 * columns. The maps are instance state and build up across calls to process on the same object, so
 * the getters show nothing until process has run.
 */
package com.lorbenex.polars.lake.table;

import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.lake.data.DataTypeConvertor;
import com.lorbenex.polars.spi.data.type.DataType;

import org.apache.iceberg.Schema;
import org.apache.iceberg.Transaction;
import org.apache.iceberg.UpdateProperties;
import org.apache.iceberg.UpdateSchema;
import org.apache.iceberg.types.Type;
import org.apache.iceberg.types.Types;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stages table changes on an Iceberg transaction and records what changed, for the alter event.
 * Nothing is visible until the caller commits the transaction.
 * <p>
 * Column names are full dotted paths. Added columns and changed types are keyed by the field id
 * the column has in the staged schema.
 */
public class IcebergTableChangeProcessor {

    /**
     * Both the property update and the schema update are committed into this transaction.
     */
    private final Transaction transaction;

    /**
     * Keyed by the field id the column got in the staged schema; insertion order follows the order
     * of the changes.
     */
    private final Map<Integer, Column> addColumns = new LinkedHashMap<>();
    /**
     * Old full dotted name to new full dotted name; a rename keeps the parent path.
     */
    private final Map<String, String> modifyColumnNames = new LinkedHashMap<>();
    /**
     * Full dotted names; an ifExists delete of a column that is absent is not listed.
     */
    private final List<String> dropColumns = new ArrayList<>();
    private final Map<Integer, DataType> updateColumnTypes = new LinkedHashMap<>();
    /**
     * A property is never in both this map and removeProperties: each set or remove takes it out
     * of the other, so the last change wins. Example: set a=1 then remove a leaves a only in
     * removeProperties.
     */
    private final Map<String, String> setProperties = new LinkedHashMap<>();
    private final Set<String> removeProperties = new HashSet<>();

    public IcebergTableChangeProcessor(Transaction transaction) {
        this.transaction = transaction;
    }

    /**
     * Property changes and column changes are each staged as one update, properties first.
     */
    public void process(List<TableChangeItem> tableChangeItems) {
        List<TableChangeItem> propertyChanges = new ArrayList<>();
        List<TableChangeItem.ColumnChange> columnChanges = new ArrayList<>();
        // An item that is neither a column change nor a property change throws here, during
        // sorting, before either update is started.
        for (TableChangeItem item : tableChangeItems) {
            if (item instanceof TableChangeItem.ColumnChange) {
                columnChanges.add((TableChangeItem.ColumnChange) item);
            } else if (item instanceof TableChangeItem.SetProperty || item instanceof TableChangeItem.RemoveProperty) {
                propertyChanges.add(item);
            } else {
                throw new UnsupportedOperationException("Unsupported table change : " + item);
            }
        }
        // Properties are staged before columns, whatever their order in the list.
        if (!propertyChanges.isEmpty()) {
            applyPropertyChanges(propertyChanges);
        }
        if (!columnChanges.isEmpty()) {
            applyColumnChanges(columnChanges);
        }
    }

    private void applyPropertyChanges(List<TableChangeItem> changes) {
        UpdateProperties updateProperties = transaction.updateProperties();
        for (TableChangeItem change : changes) {
            if (change instanceof TableChangeItem.SetProperty) {
                TableChangeItem.SetProperty set = (TableChangeItem.SetProperty) change;
                updateProperties.set(set.property(), set.value());
                setProperties.put(set.property(), set.value());
                removeProperties.remove(set.property());
            } else {
                TableChangeItem.RemoveProperty remove = (TableChangeItem.RemoveProperty) change;
                updateProperties.remove(remove.property());
                removeProperties.add(remove.property());
                setProperties.remove(remove.property());
            }
        }
        // A failure in the column step after this point leaves these property changes already
        // staged on the transaction.
        updateProperties.commit();
    }

    private void applyColumnChanges(List<TableChangeItem.ColumnChange> changes) {
        // Captured before any column change, for the ifExists check and as a fallback when looking
        // up retyped columns.
        Schema current = transaction.table().schema();
        UpdateSchema updateSchema = transaction.updateSchema();
        List<String> added = new ArrayList<>();
        Map<String, DataType> typeChanged = new LinkedHashMap<>();
        for (TableChangeItem.ColumnChange change : changes) {
            String[] fieldNames = change.fieldNames();
            // Example: path ["a","b"] gives "a.b".
            String name = String.join(".", fieldNames);
            if (change instanceof TableChangeItem.AddColumn) {
                TableChangeItem.AddColumn add = (TableChangeItem.AddColumn) change;
                // Example: ["a","b","c"] adds leaf "c" under parent "a.b"; a top-level path gives
                // a null parent.
                String parent = parentName(fieldNames);
                Type type = DataTypeConvertor.convertDataType2IcebergType(add.dataType());
                updateSchema.addColumn(parent, fieldNames[fieldNames.length - 1], type, add.comment());
                // The move is staged in the same update right after the add, so it can refer to
                // the new column.
                if (add.position() != null) {
                    move(updateSchema, fieldNames, add.position());
                }
                added.add(name);
            } else if (change instanceof TableChangeItem.UpdateColumnType) {
                TableChangeItem.UpdateColumnType update = (TableChangeItem.UpdateColumnType) change;
                Type type = DataTypeConvertor.convertDataType2IcebergType(update.newDataType());
                // Only primitive target types are accepted; throwing here skips the commit below,
                // so none of this list's column changes reach the transaction.
                if (!type.isPrimitiveType()) {
                    throw new IllegalArgumentException("Can't change column " + name + " to a non primitive type : " + type);
                }
                updateSchema.updateColumn(name, type.asPrimitiveType());
                typeChanged.put(name, update.newDataType());
            } else if (change instanceof TableChangeItem.DeleteColumn) {
                TableChangeItem.DeleteColumn delete = (TableChangeItem.DeleteColumn) change;
                // Checks the schema from before this update, so a column added earlier in the same
                // list counts as absent; a skipped delete is not recorded in dropColumns.
                if (delete.ifExists() && current.findField(name) == null) {
                    continue;
                }
                updateSchema.deleteColumn(name);
                dropColumns.add(name);
            } else if (change instanceof TableChangeItem.RenameColumn) {
                TableChangeItem.RenameColumn rename = (TableChangeItem.RenameColumn) change;
                updateSchema.renameColumn(name, rename.newName());
                // Only the leaf is replaced: "a.b" renamed to "c" is recorded as "a.b" to "a.c".
                String[] newNames = Arrays.copyOf(fieldNames, fieldNames.length);
                newNames[newNames.length - 1] = rename.newName();
                modifyColumnNames.put(name, String.join(".", newNames));
            } else if (change instanceof TableChangeItem.UpdateColumnComment) {
                // Comment changes and position moves are staged but not recorded in any map.
                updateSchema.updateColumnDoc(name, ((TableChangeItem.UpdateColumnComment) change).newComment());
            } else if (change instanceof TableChangeItem.UpdateColumnPosition) {
                move(updateSchema, fieldNames, ((TableChangeItem.UpdateColumnPosition) change).position());
            } else {
                throw new UnsupportedOperationException("Unsupported column change : " + change);
            }
        }
        updateSchema.commit();

        // The transaction's table view after the commit above, with the staged columns and their
        // new field ids.
        Schema staged = transaction.table().schema();
        for (String name : added) {
            // Looked up by the name used in the add; a column renamed or dropped later in the same
            // list is not found and is left out of addColumns.
            Types.NestedField field = staged.findField(name);
            if (field != null) {
                // The type is read back from the staged field and converted, not taken from the
                // requested DataType.
                addColumns.put(field.fieldId(), Column.column(name,
                        DataTypeConvertor.convertIcebergType2DataType(field.type()), field.fieldId()));
            }
        }
        for (Map.Entry<String, DataType> entry : typeChanged.entrySet()) {
            Types.NestedField field = staged.findField(entry.getKey());
            // A retyped column renamed or dropped later in the same list has no field under its
            // old name in the staged schema, so its id comes from the earlier schema; the recorded
            // type is the requested DataType.
            if (field == null) {
                field = current.findField(entry.getKey());
            }
            if (field != null) {
                updateColumnTypes.put(field.fieldId(), entry.getValue());
            }
        }
    }

    /**
     * The sibling named by After is taken as a leaf under the same parent: moving ["a","b"] after
     * "x" calls moveAfter("a.b", "a.x").
     */
    private static void move(UpdateSchema updateSchema, String[] fieldNames, TableChangeItem.ColumnPosition position) {
        String name = String.join(".", fieldNames);
        if (position instanceof TableChangeItem.First) {
            updateSchema.moveFirst(name);
        } else if (position instanceof TableChangeItem.After) {
            String parent = parentName(fieldNames);
            String after = ((TableChangeItem.After) position).column();
            updateSchema.moveAfter(name, parent == null ? after : parent + "." + after);
        } else {
            // A null position also lands here, since null matches neither First nor After.
            throw new UnsupportedOperationException("Unsupported column position : " + position);
        }
    }

    private static String parentName(String[] fieldNames) {
        if (fieldNames.length <= 1) {
            return null;
        }
        // Joins all but the last name: ["a","b","c"] gives "a.b".
        return String.join(".", Arrays.copyOf(fieldNames, fieldNames.length - 1));
    }

    /**
     * Each getter returns the internal collection itself, so later process calls and edits by the
     * caller show through.
     */
    public Map<Integer, Column> getAddColumns() {
        return addColumns;
    }

    public Map<String, String> getModifyColumnNames() {
        return modifyColumnNames;
    }

    public List<String> getDropColumns() {
        return dropColumns;
    }

    public Map<Integer, DataType> getUpdateColumnTypes() {
        return updateColumnTypes;
    }

    public Map<String, String> getSetProperties() {
        return setProperties;
    }

    public Set<String> getRemoveProperties() {
        return removeProperties;
    }
}
