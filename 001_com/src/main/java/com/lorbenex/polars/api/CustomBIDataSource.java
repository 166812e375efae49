/*
 * Describes a data source by a qualified name, the name of a block iterator class, string
 * parameters and column names. The values are passed on through getters and written out through
 * explain.
 */
package com.lorbenex.polars.api;

import com.lorbenex.polars.api.relation.tools.RelationWriter;
import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CustomBIDataSource extends DataSourceBase {
    private static final Logger LOGGER = LoggerFactory.getLogger(CustomBIDataSource.class);
    private final String blockIteratorClassName;
    private final String[] params;

    private final List<String> columns;

    public CustomBIDataSource(String qualifiedName, String blockIteratorClassName, String[] params, List<String> columns) {
        super(qualifiedName);
        this.blockIteratorClassName = blockIteratorClassName;
        this.params = params;
        // Copies the caller's list, so later changes to that list do not show up here.
        this.columns = new ArrayList<>(columns);
    }

    public CustomBIDataSource(String qualifiedName, String blockIteratorClassName, List<String> columns) {
        // Uses an empty params array when only columns are given.
        this(qualifiedName, blockIteratorClassName, new String[]{}, columns);
    }


    public CustomBIDataSource(String qualifiedName, String blockIteratorClassName, String[] params) {
        // Uses an empty column list when only params are given.
        this(qualifiedName, blockIteratorClassName, params, new ArrayList<>());
    }


    @Override
    public List<String> getColNames() {
        // Hands out the columns through ImmutableList.copyOf rather than the internal list itself.
        return ImmutableList.copyOf(columns);
    }


    @Override
    public void explain(RelationWriter pw, WriterContext context) {
        // Writes three items, qualifiedName, class and params, in that order, then closes the
        // entry with done.
        pw.item("qualifiedName", qualifiedName).
                item("class", blockIteratorClassName).
                item("params", params).
                done(this, context);
    }

    public String getBlockIteratorClassName() {
        return blockIteratorClassName;
    }

    public String[] getParams() {
        return params;
    }
}
