package com.solberix.selector.etl.flow.schema;

import com.solberix.selector.api.dimension.Dimension;

import java.util.List;

/**
 * Column schema of an ETL query frame.
 */
public interface Schema {

    /**
     * get all projections
     */
    List<Dimension> getAllColumns();

    Schema addColumn(Dimension... dimensions);

    Dimension getColumnByName(String colName);

    Dimension getColumnByIndex(int index);

    /**
     * Columns for a following schema, each output column given as a plain field reference.
     */
    List<Dimension> getAllColumnForNewSchema();

    Schema clone();
}
