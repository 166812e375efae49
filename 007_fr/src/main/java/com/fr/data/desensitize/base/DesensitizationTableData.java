package com.fr.data.desensitize.base;

/**
 * A table data whose columns can be masked for some users.
 */
public interface DesensitizationTableData {

    TableDataDesensitizationConfig getDesensitizationConfig();

    void setDesensitizationConfig(TableDataDesensitizationConfig desensitizationConfig);
}
