/*
 * Describes reading one SAP table with a filter clause. render returns a new config whose filter
 * has parameters substituted and whose table name is copied unchanged, so this instance stays a
 * reusable template.
 */
package com.fr.dp.datasource.ds.bean;

import com.fr.dp.param.DPParam;
import com.fr.dp.param.ParamRenderUtil;

import java.util.List;

public class SapTableConfig implements SapErpConfig {
    public static final String TYPE = "TABLE";
    private final String type = TYPE;
    private String tableName;
    private String filterClause;

    public SapTableConfig() {
    }

    public SapTableConfig(String tableName, String filterClause) {
        this.tableName = tableName;
        this.filterClause = filterClause;
    }

    @Override
    public SapErpConfig render(List<DPParam> params) {
        SapTableConfig rendered = new SapTableConfig();
        // Only the filter clause takes parameters; the table name is never rendered.
        rendered.filterClause = ParamRenderUtil.renderParam(filterClause, params);
        rendered.tableName = this.tableName;
        return rendered;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getFilterClause() {
        return filterClause;
    }

    public void setFilterClause(String filterClause) {
        this.filterClause = filterClause;
    }

    public String getType() {
        return type;
    }
}
