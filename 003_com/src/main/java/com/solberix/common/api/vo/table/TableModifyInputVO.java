/*
 * Holds what a table is saved with: the TableVO and the view of its data source. Unlike
 * TableFullConfigVO, the setters return nothing, so clone sets the parts one after the other.
 * clone clones each part that is present and keeps missing parts null. equals and hashCode cover
 * both parts.
 */
package com.solberix.common.api.vo.table;

import com.solberix.common.api.vo.VO;
import com.solberix.common.api.vo.table.datasource.TableDataSourceConfigVO;
import com.fr.stable.AssistUtils;

/**
 * What a table is saved with: its basic settings and its data source.
 */
public class TableModifyInputVO implements VO {
    private TableVO table;
    private TableDataSourceConfigVO dataSourceConfig;

    public TableVO getTable() {
        return table;
    }

    public void setTable(TableVO table) {
        this.table = table;
    }

    public TableDataSourceConfigVO getDataSourceConfig() {
        return dataSourceConfig;
    }

    public void setDataSourceConfig(TableDataSourceConfigVO dataSourceConfig) {
        this.dataSourceConfig = dataSourceConfig;
    }

    @Override
    public TableModifyInputVO clone() {
        TableModifyInputVO clone = new TableModifyInputVO();
        // The null checks keep a missing part missing in the copy instead of throwing on clone.
        clone.setTable(table == null ? null : table.clone());
        clone.setDataSourceConfig(dataSourceConfig == null ? null : dataSourceConfig.clone());
        return clone;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TableModifyInputVO
                && AssistUtils.equals(table, ((TableModifyInputVO) o).table)
                && AssistUtils.equals(dataSourceConfig, ((TableModifyInputVO) o).dataSourceConfig);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(table, dataSourceConfig);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
