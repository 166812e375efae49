package com.solberix.spider.db.table.info;

import com.solberix.constant.Type;
import com.solberix.spider.db.column.ColumnInfo;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Meta of a stored table: its name, its columns in index order and its times in milliseconds.
 */
public interface TableInfo {

    String getTableName();

    List<ColumnInfo> getColumnList();

    long getCreateTime();

    long getModifyTime();

    default int getColumnCount() {
        return getColumnList().size();
    }

    default String getColumnName(int index) {
        return getColumnList().get(index).getName();
    }

    default Type getColumnType(int index) {
        return getColumnList().get(index).getType();
    }

    default List<String> getColumnNames() {
        return getColumnList().stream().map(ColumnInfo::getName).collect(Collectors.toList());
    }
}
