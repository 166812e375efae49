package com.solberix.spider.db.table.sync.loading;

import com.solberix.api.criterion.entity.Entity;
import com.solberix.api.criterion.field.Field;
import com.solberix.api.meta.ColumnMeta;
import com.solberix.constant.Type;
import com.solberix.engine.data.writing.TableTypeInfo;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Column names and types of the tables being loaded.
 */
public class TableInfoUtil {

    /**
     * The names and types of the entity's fields, in field order.
     */
    public static TableTypeInfo getTableTypeInfo(Entity entity) {
        List<Field> fields = entity.getFields();
        List<String> columnNames = fields.stream().map(ColumnMeta::getName).collect(Collectors.toList());
        List<Type> types = fields.stream().map(ColumnMeta::getType).collect(Collectors.toList());
        return new TableTypeInfo(columnNames, types);
    }
}
