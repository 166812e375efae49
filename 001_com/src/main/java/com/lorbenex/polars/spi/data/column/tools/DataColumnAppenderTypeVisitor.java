/*
 * Joins the layout-type and data-type visitors, so one object can build a DataColumnAppender from
 * a layout type given its DataType, or from a DataType alone.
 */
package com.lorbenex.polars.spi.data.column.tools;

import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypeVisitor;
import com.lorbenex.polars.spi.field.DataLayoutTypeVisitor;

public interface DataColumnAppenderTypeVisitor extends DataLayoutTypeVisitor<DataColumnAppender, DataType>, DataTypeVisitor<DataColumnAppender, Void> {
}
