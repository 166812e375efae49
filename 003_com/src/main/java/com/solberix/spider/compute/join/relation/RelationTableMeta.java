package com.solberix.spider.compute.join.relation;

import com.solberix.spider.db.column.ColumnInfo;
import com.solberix.spider.db.column.SimpleColumnInfo;
import com.solberix.spider.db.table.info.TableInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Columns of a relation: the columns of the left (root) table, qualified by its table name, then
 * the columns of the relation table, which hold the joined tables' values per left row under their
 * qualified names already.
 */
public class RelationTableMeta {

    static final String DEFAULT_SEPARATOR = ".";

    private final String leftPrefix;
    private final List<ColumnInfo> leftColumns;
    private final List<ColumnInfo> relationColumns;
    private final List<ColumnInfo> columnList;

    public RelationTableMeta(TableInfo leftTableInfo, TableInfo relationTableInfo) {
        this(leftTableInfo, relationTableInfo, DEFAULT_SEPARATOR);
    }

    public RelationTableMeta(TableInfo leftTableInfo, TableInfo relationTableInfo, String separator) {
        this.leftPrefix = leftTableInfo.getTableName() + separator;
        this.leftColumns = leftTableInfo.getColumnList();
        this.relationColumns = relationTableInfo.getColumnList();
        List<ColumnInfo> columns = new ArrayList<>(leftColumns.size() + relationColumns.size());
        for (ColumnInfo column : leftColumns) {
            columns.add(new SimpleColumnInfo.Builder().setName(leftPrefix + column.getName()).setType(column.getType()).build());
        }
        columns.addAll(relationColumns);
        this.columnList = Collections.unmodifiableList(columns);
    }

    public List<ColumnInfo> getColumnList() {
        return columnList;
    }

    public List<String> getColumnNames() {
        return columnList.stream().map(ColumnInfo::getName).collect(Collectors.toList());
    }

    int getLeftColumnCount() {
        return leftColumns.size();
    }

    /**
     * Index of the column in the relation columns, -1 when it is not there.
     */
    int indexOf(String columnName) {
        for (int i = 0; i < columnList.size(); i++) {
            if (columnList.get(i).getName().equals(columnName)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Name of a left column in the left table.
     */
    String leftColumnName(int index) {
        return leftColumns.get(index).getName();
    }

    String relationColumnName(int index) {
        return relationColumns.get(index - leftColumns.size()).getName();
    }
}
