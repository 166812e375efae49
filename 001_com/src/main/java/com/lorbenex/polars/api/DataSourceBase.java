/*
 * Base for data sources that keeps the qualified name given at construction and reports no child
 * nodes, so a source is always a leaf of the node tree. Subclasses supply the column names.
 */
package com.lorbenex.polars.api;

import com.lorbenex.polars.api.relation.NodeBase;

import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class DataSourceBase extends NodeBase implements DataSource {

    private static final Logger LOGGER = LoggerFactory.getLogger(DataSourceBase.class);

    protected final String qualifiedName;

    public DataSourceBase(String qualifiedName) {
        this.qualifiedName = qualifiedName;
    }

    @Override
    public String getQualifiedName() {
        return qualifiedName;
    }

    @Override
    public List<? extends Node> getChildNodes() {
        return Collections.emptyList();
    }
}
