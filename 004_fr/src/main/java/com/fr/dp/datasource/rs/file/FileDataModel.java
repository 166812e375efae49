/*
 * Pairs a provider of file rows with the column metadata that describes those rows.
 */
package com.fr.dp.datasource.rs.file;

import com.fr.dp.datasource.meta.DialectMetaColumn;

import java.util.List;

public interface FileDataModel<T> {

    FileDataProvider<T> getDataProvider();

    List<DialectMetaColumn> getMetaColumns();
}
