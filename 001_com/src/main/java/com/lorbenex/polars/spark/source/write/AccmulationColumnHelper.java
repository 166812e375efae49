/*
 * Derives the write schema of a SnapTable and links each accessory inner column to the origin
 * column it is computed from. getOriginFields and getAccFields turn the origin and accessory inner
 * columns into Fields, in table order. Each low-cardinality column gets a fresh dictionary bound
 * in the context and a writing handle on the transaction's dictionary store. getHelp returns, for
 * each accessory column name, an instance holding its accessory type and the index of the origin
 * column it reads.
 */
package com.lorbenex.polars.spark.source.write;

import com.lorbenex.polars.core.AccessoryColumn;
import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.transaction.service.Transaction;
import com.lorbenex.polars.dic.DictionaryUtils;
import com.lorbenex.polars.execution.PrimaryContext;
import com.lorbenex.polars.spi.data.dic.DictionaryBuilder;
import com.lorbenex.polars.spi.data.dic.DictionaryBuilders;
import com.lorbenex.polars.spi.data.dic.DictionaryId;
import com.lorbenex.polars.spi.field.Field;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.lorbenex.polars.spi.field.context.DataColumnContext;
import com.lorbenex.polars.spi.field.context.WritingStoreHandle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccmulationColumnHelper {
    /**
     * Accessory type of the column, copied from its AccessoryColumn by getHelp.
     */
    public AccessoryColumn.Type type;
    /**
     * Position in table.originColumns of the first column in the accessory column's depend group,
     * so it indexes the lists built by getOriginFields.
     */
    public int originIndex;

    /**
     * Returns one Field per origin column in the same order; BasicAccumulation relies on this
     * order when it indexes fields by column position.
     */
    public static List<Field> getOriginFields(SnapTable table, PrimaryContext context, Transaction txn) {
        List<Field> fields = new ArrayList<>();
        for (Column originColumn : table.originColumns) {
            if (FieldTypes.isLowCard(originColumn.type)) {
                // A new random id is drawn on every call, so each caller gets a separate
                // dictionary for each low-cardinality column, bound to that column's descriptor in
                // the context.
                DictionaryId id = DictionaryId.randomDictionaryId();
                DictionaryUtils.bindDictionaryId(context, table, table.getColumnDe(originColumn.name), id);
                DictionaryBuilder dictionaryBuilder = DictionaryBuilders.createWrite(originColumn.type);
                FieldType dic = FieldTypes.createLowCard(FieldTypes.createSimplicity(originColumn.type.getDataType()));
                // The WritingStoreHandle pairs the dictionary builder with the transaction's
                // writable store; its finishWriteAndStore is what BasicAccumulation.close calls.
                fields.add(new Field(originColumn.name, dic, null,
                        DataColumnContext.builder().setDictionaryHandle(
                                new WritingStoreHandle(dictionaryBuilder, txn.getDictionaryCenter().getWritableDictionaryStore(), id, dic)).build()));
            } else {
                fields.add(new Field(originColumn.name, FieldTypes.createSimplicity(originColumn.type.getDataType())));
            }
        }
        return fields;
    }

    public static List<Field> getAccFields(SnapTable table, PrimaryContext context, Transaction txn) {
        List<Field> fields = new ArrayList<>();
        for (Column originColumn : table.accessoryInnerColumns) {
            if (FieldTypes.isLowCard(originColumn.type)) {
                DictionaryId id = DictionaryId.randomDictionaryId();
                DictionaryUtils.bindDictionaryId(context, table, table.getColumnDe(originColumn.name), id);
                DictionaryBuilder dictionaryBuilder = DictionaryBuilders.createWrite(originColumn.type);
                FieldType dic = FieldTypes.createLowCard(FieldTypes.createSimplicity(originColumn.type.getDataType()));
                fields.add(new Field(originColumn.name, dic, null,
                        DataColumnContext.builder().setDictionaryHandle(
                                new WritingStoreHandle(dictionaryBuilder, txn.getDictionaryCenter().getWritableDictionaryStore(), id, dic)).build()));
            } else {
                fields.add(new Field(originColumn.name, FieldTypes.createSimplicity(originColumn.type.getDataType())));
            }
        }
        return fields;
    }

    public static Map<String, AccmulationColumnHelper> getHelp(SnapTable snapTable) {
        Column[] accessoryInnerColumns = snapTable.accessoryInnerColumns;
        Column[] originColumns = snapTable.originColumns;
        // Maps each origin column name to its position; for origin columns [a, b, c], c maps to 2.
        Map<String, Integer> nameToindex = new HashMap<>(); int index = 0;
        for (Column originColumn : originColumns) {
            nameToindex.put(originColumn.name, index); index++;
        }

        Map<String, AccmulationColumnHelper> map = new HashMap<>(accessoryInnerColumns.length);
        for (Column accessoryInnerColumn : accessoryInnerColumns) {
            AccmulationColumnHelper accmulationColumnHelper = new AccmulationColumnHelper();
            // Optional.get throws if an accessory inner column has no AccessoryColumn entry, so
            // every inner column must have one.
            AccessoryColumn accessoryColumn = snapTable.getAccessoryColumn(accessoryInnerColumn.name).get();
            accmulationColumnHelper.setType(accessoryColumn.getType());
            // Only the first serial of the depend group is used, and it is a serial position
            // rather than an index into originColumns, hence the lookup by name below.
            int serial = accessoryColumn.getDependColumnGroup()[0];
            Column depColumn = snapTable.getColumnBySerialPosition(serial);
            // If the dependent column is not an origin column, the map returns null and unboxing
            // into the int setter throws a NullPointerException.
            accmulationColumnHelper.setOriginIndex(nameToindex.get(depColumn.name));
            map.put(accessoryInnerColumn.name, accmulationColumnHelper);

        }
        return map;
    }

    public AccessoryColumn.Type getType() {
        return type;
    }

    public void setType(AccessoryColumn.Type type) {
        this.type = type;
    }

    public int getOriginIndex() {
        return originIndex;
    }

    public void setOriginIndex(int originIndex) {
        this.originIndex = originIndex;
    }
}
