/*
 * Groups a list of ExcelAddTableItemRequestBean items with a module type code and an engine type
 * name into one request. equals and hashCode cover all three fields. clone hands the item list to
 * BeanCloneUtils.cloneBeans, and each item's own clone passes its table bean to
 * BeanCloneUtils.cloneBean.
 */
package com.solberix.burger.api.request.configuration.table.excel;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

public class ExcelAddTablesRequestBean implements Bean {

    private List<ExcelAddTableItemRequestBean> excelAddTables;
    /**
     * Reads 0 when never set; being primitive, it cannot be null, unlike engineType.
     */
    private int moduleType;
    private String engineType;

    public List<ExcelAddTableItemRequestBean> getExcelAddTables() {
        return excelAddTables;
    }

    public void setExcelAddTables(List<ExcelAddTableItemRequestBean> excelAddTables) {
        this.excelAddTables = excelAddTables;
    }

    public int getModuleType() {
        return moduleType;
    }

    public void setModuleType(int moduleType) {
        this.moduleType = moduleType;
    }

    public String getEngineType() {
        return engineType;
    }

    public void setEngineType(String engineType) {
        this.engineType = engineType;
    }

    @Override
    public boolean equals(Object o) {
        // moduleType is autoboxed for AssistUtils.equals. The item list is passed as a whole
        // rather than compared item by item here.
        return o instanceof ExcelAddTablesRequestBean
                && AssistUtils.equals(moduleType, ((ExcelAddTablesRequestBean) o).moduleType)
                && AssistUtils.equals(excelAddTables, ((ExcelAddTablesRequestBean) o).excelAddTables)
                && AssistUtils.equals(engineType, ((ExcelAddTablesRequestBean) o).engineType);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(excelAddTables, moduleType, engineType);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public ExcelAddTablesRequestBean clone() {
        ExcelAddTablesRequestBean excelTablesBean = new ExcelAddTablesRequestBean();
        // Only the list goes through BeanCloneUtils. moduleType is a primitive and engineType an
        // immutable String, so plain assignment leaves no shared mutable state for either.
        excelTablesBean.setExcelAddTables(BeanCloneUtils.cloneBeans(excelAddTables));
        excelTablesBean.setModuleType(moduleType);
        excelTablesBean.setEngineType(engineType);
        return excelTablesBean;
    }
}
