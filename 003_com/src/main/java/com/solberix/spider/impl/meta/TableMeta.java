/*
 * Describes a table by name, alias and a SpiderEntity. The default columnInfos derives column
 * descriptions from that entity's fields, so implementations need only supply the entity.
 */
package com.solberix.spider.impl.meta;

import com.solberix.api.criterion.field.Field;
import com.solberix.spider.api.SpiderEntity;
import com.solberix.spider.db.column.ColumnInfo;
import com.solberix.spider.impl.meta.impl.ColumnInfoFieldParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 表结构信息
 */
public interface TableMeta {

    String tableName();

    String alias();

    /**
     * Builds a new list on every call, with one ColumnInfo per field in field order, carrying only
     * each field's name and type.
     */
    default List<ColumnInfo> columnInfos() {
        List<Field> fields = toSpiderEntity().getFields();
        List<ColumnInfo> columnInfos = new ArrayList<>();
        for (Field field : fields) {
            columnInfos.add(ColumnInfoFieldParser.toColumnInfo(field));
        }
        return columnInfos;
    }

    SpiderEntity toSpiderEntity();
}
