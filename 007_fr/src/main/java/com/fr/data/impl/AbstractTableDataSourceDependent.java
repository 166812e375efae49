package com.fr.data.impl;

import com.fr.base.AbstractTableData;
import com.fr.base.TableData;
import com.fr.data.TableDataSource;
import com.fr.script.Calculator;

/**
 * A table data built on other table data, found by name in the table data source it belongs to
 * (a template's), else among the server data sets.
 */
public abstract class AbstractTableDataSourceDependent extends AbstractTableData {

    private transient TableDataSource tableDataSource;

    public TableDataSource getTableDataSource() {
        return tableDataSource;
    }

    public void setTableDataSource(TableDataSource tableDataSource) {
        this.tableDataSource = tableDataSource;
    }

    /**
     * @return the table data of the name in the set source, else in the calculator's source, else
     * the server data set of the name
     */
    protected TableData createTableData(String name, Calculator calculator) {
        TableDataSource source = tableDataSource;
        if (source == null && calculator != null) {
            Object attribute = calculator.getAttribute(TableDataSource.KEY);
            if (attribute instanceof TableDataSource) {
                source = (TableDataSource) attribute;
            }
        }
        TableData tableData = source == null ? null : source.getTableData(name);
        return tableData != null ? tableData : new NameTableData(name);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        AbstractTableDataSourceDependent cloned = (AbstractTableDataSourceDependent) super.clone();
        cloned.tableDataSource = tableDataSource;
        return cloned;
    }
}
