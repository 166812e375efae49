/*
 * Serializable column description that reports which AddColumnType it is.
 */
package com.solberix.api.operator.addcolumn;

import java.io.Serializable;

public interface ColumnInfo extends Serializable{
    AddColumnType getAddColumnType();
}
