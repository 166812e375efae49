/*
 * Closeable tabular source giving column count, row count and column names, with setters for a Row
 * predicate and a Row consumer and an iterate method.
 */
package com.fr.general.data;

import java.io.Closeable;
import java.util.function.Consumer;
import java.util.function.Predicate;

public interface StreamDataModel extends Closeable {
    int getColumnCount();

    int getRowCount();

    String getColumnName(int columnIndex);

    void setEndCondition(Predicate<Row> condition);

    void setAction(Consumer<Row> action);

    void iterate();

}
