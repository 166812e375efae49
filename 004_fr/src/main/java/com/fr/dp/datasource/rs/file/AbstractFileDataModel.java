/*
 * Redeclares both FileDataModel methods as abstract, leaving subclasses to supply the row provider
 * and the column metadata.
 */
package com.fr.dp.datasource.rs.file;

import com.fr.dp.datasource.meta.DialectMetaColumn;

import java.util.List;

public abstract class AbstractFileDataModel<T> implements FileDataModel<T> {

    @Override
    public abstract FileDataProvider getDataProvider();

    @Override
    public abstract List<DialectMetaColumn> getMetaColumns();
}
