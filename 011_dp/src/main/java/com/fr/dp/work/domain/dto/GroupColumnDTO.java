/*
 * Result of checking the columns of a table group: the shared column list, the tables whose
 * columns do not fit it, and a match type. Construction goes only through the three static
 * factories, which keep the fields consistent with the type: ALL_MATCH has no abnormal tables,
 * NONE_MATCH has no shared columns, and PART_MATCH carries both lists. Each TableColumnDTO names
 * one table and the columns found abnormal in it.
 */
package com.fr.dp.work.domain.dto;

import com.fr.dp.config.domain.entities.bean.SqlFieldBean;

import java.util.Collections;
import java.util.List;

public class GroupColumnDTO {

    private final List<SqlFieldBean> columnBeans;
    private final List<TableColumnDTO> abnormalTableColumns;
    private final MatchType matchType;

    /**
     * Private so callers cannot pair a match type with lists that contradict it.
     */
    private GroupColumnDTO(List<SqlFieldBean> columnBeans, List<TableColumnDTO> abnormalTableColumns, MatchType matchType) {
        this.columnBeans = columnBeans;
        this.abnormalTableColumns = abnormalTableColumns;
        this.matchType = matchType;
    }

    public List<SqlFieldBean> getColumnBeans() {
        return columnBeans;
    }

    public List<TableColumnDTO> getAbnormalTableColumns() {
        return abnormalTableColumns;
    }

    public MatchType getMatchType() {
        return matchType;
    }

    public static GroupColumnDTO createAllMatch(List<SqlFieldBean> columnBeans) {
        // The abnormal list is Collections.emptyList(), which is immutable, so callers must not
        // add to it.
        return new GroupColumnDTO(columnBeans, Collections.emptyList(), MatchType.ALL_MATCH);
    }

    public static GroupColumnDTO createPartMatch(List<SqlFieldBean> columnBeans, List<TableColumnDTO> abnormalTableColumns) {
        return new GroupColumnDTO(columnBeans, abnormalTableColumns, MatchType.PART_MATCH);
    }

    public static GroupColumnDTO createNoneMatch(List<TableColumnDTO> abnormalTableColumns) {
        // Shared columns are an immutable empty list here; every table appears only in the
        // abnormal list.
        return new GroupColumnDTO(Collections.emptyList(), abnormalTableColumns, MatchType.NONE_MATCH);
    }

    enum MatchType {
        ALL_MATCH,
        PART_MATCH,
        NONE_MATCH
    }

    /**
     * One table of the group together with the columns of that table that did not match.
     */
    public static class TableColumnDTO {

        private final DBTableBean tableBean;
        private final List<SqlFieldBean> abnormalColumns;

        public TableColumnDTO(DBTableBean tableBean, List<SqlFieldBean> abnormalColumns) {
            this.tableBean = tableBean;
            this.abnormalColumns = abnormalColumns;
        }

        public DBTableBean getTableBean() {
            return tableBean;
        }

        public List<SqlFieldBean> getAbnormalColumns() {
            return abnormalColumns;
        }
    }
}
