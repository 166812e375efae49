/*
 * Bundles a table's TableVO with the view of its data source. The setters return this, so calls
 * can be chained, and clone builds its copy that way. clone clones each part that is present and
 * keeps missing parts null, so the copy shares neither part with the original. equals and hashCode
 * cover both parts.
 */
package com.solberix.common.api.vo.table;

import com.solberix.common.api.vo.VO;
import com.solberix.common.api.vo.table.datasource.TableDataSourceConfigVO;
import com.fr.stable.AssistUtils;

/**
 * A table's whole configuration as users see it: the table and its data source.
 */
public class TableFullConfigVO implements VO {
    private TableVO table;
    /**
     * Typed by its interface; the interface's clone is declared to return a
     * TableDataSourceConfigVO, so no cast is needed in clone.
     */
    private TableDataSourceConfigVO dataSource;

    public TableVO getTable() {
        return table;
    }

    public TableFullConfigVO setTable(TableVO table) {
        this.table = table;
        return this;
    }

    public TableDataSourceConfigVO getDataSource() {
        return dataSource;
    }

    public TableFullConfigVO setDataSource(TableDataSourceConfigVO dataSource) {
        this.dataSource = dataSource;
        return this;
    }

    @Override
    public TableFullConfigVO clone() {
        // Each part is cloned only when it is not null, since calling clone on null would throw.
        return new TableFullConfigVO()
                .setTable(table == null ? null : table.clone())
                .setDataSource(dataSource == null ? null : dataSource.clone());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TableFullConfigVO
                && AssistUtils.equals(table, ((TableFullConfigVO) o).table)
                && AssistUtils.equals(dataSource, ((TableFullConfigVO) o).dataSource);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(table, dataSource);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
