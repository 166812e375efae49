package com.solberix.common.api.vo.table.datasource;

/**
 * The data source of a basic table, one read straight from a source rather than built from other
 * tables.
 */
public interface TableBasicDataSourceConfigVO extends TableDataSourceConfigVO {
}
