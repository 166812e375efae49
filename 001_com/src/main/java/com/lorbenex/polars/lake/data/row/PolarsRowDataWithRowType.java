package com.lorbenex.polars.lake.data.row;

import com.lorbenex.polars.lake.data.RowType;
import com.lorbenex.polars.spi.data.row.PolarsRowData;

/**
 * A row together with the change it carries: insert, upsert or delete.
 */
public interface PolarsRowDataWithRowType extends PolarsRowData {

    RowType getRowType();
}
