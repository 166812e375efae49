/*
 * Holds one ETL request: the base table criteria, the operator chain, an optional result table
 * name and a preview flag, all set once at construction. It also holds a parameter map that
 * callers fill through addParameter and read back through getParameter. The operator list is
 * stored by reference, so later changes the caller makes to it show through the getter.
 */
package com.solberix.spider.impl.etl;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.etl.ETLInfo;
import com.solberix.api.operator.ETLOperator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ETL request over base table criteria; the parameter map starts empty.
 */
public class DefaultETLInfo implements ETLInfo {

    private static final long serialVersionUID = 1L;

    private final BaseCriteria basicTableCriteria;
    private final List<ETLOperator> etlOperators;
    private final String tableName;
    private final Boolean preview;
    /**
     * Starts empty for every instance, and addParameter writes into it directly. A repeated name
     * replaces the earlier value, and getParameter returns this same live map.
     */
    private final Map<String, Object> parameter = new HashMap<>();

    /**
     * A request whose result is not saved under a table name.
     */
    public DefaultETLInfo(BaseCriteria basicTableCriteria, List<ETLOperator> etlOperators, boolean preview) {
        // The table name is null here, so getTableName returns null for requests built this way,
        // and the primitive preview is boxed to a non-null Boolean.
        this(basicTableCriteria, etlOperators, null, preview);
    }

    /**
     * Preview may be null through this constructor, and isPreview then returns null.
     */
    public DefaultETLInfo(BaseCriteria basicTableCriteria, List<ETLOperator> etlOperators, String tableName, Boolean preview) {
        this.basicTableCriteria = basicTableCriteria;
        this.etlOperators = etlOperators;
        this.tableName = tableName;
        this.preview = preview;
    }

    @Override
    public BaseCriteria getBasicTableCriteria() {
        return basicTableCriteria;
    }

    @Override
    public List<ETLOperator> getETLOperators() {
        return etlOperators;
    }

    @Override
    public Boolean isPreview() {
        return preview;
    }

    @Override
    public String getTableName() {
        return tableName;
    }

    @Override
    public Map<String, Object> getParameter() {
        return parameter;
    }

    @Override
    public void addParameter(String paramName, Object paramValue) {
        parameter.put(paramName, paramValue);
    }
}
