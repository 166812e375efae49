/*
 * Read access to the inputs of one ETL table: its base criteria, operator list, preview flag,
 * table name and a parameter map that addParameter adds to.
 */
package com.solberix.api.etl;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.operator.ETLOperator;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public interface ETLInfo extends Serializable {
    BaseCriteria getBasicTableCriteria();
    List<ETLOperator> getETLOperators();
    Boolean isPreview();
    String getTableName();
    Map<String, Object> getParameter();
    void addParameter(String paramName, Object paramValue);
}
