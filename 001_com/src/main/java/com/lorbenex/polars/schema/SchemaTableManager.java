/*
 * Describes access to a schema's tables by name or identity, plus binding, deletion and
 * registration. Default methods build on the Optional lookups: each "0" variant turns an empty
 * result into TableDoesNotExistException or, for names, copies the iterator into an immutable set.
 */
package com.lorbenex.polars.schema;

import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.Table;
import com.lorbenex.polars.core.TableGallery;
import com.lorbenex.polars.model.TableDoesNotExistException;
import com.lorbenex.polars.report.common.collect.ImmutableSet;
import com.lorbenex.polars.tools.TableIdentity;
import com.lorbenex.polars.utils.Wrapper;

import java.util.Iterator;
import java.util.Optional;
import java.util.Set;

public interface SchemaTableManager extends Wrapper {

    Optional<Table> getTable(String tableName);

    /**
     * Implementations only supply getTable; a missing name becomes TableDoesNotExistException here
     * instead of an empty Optional.
     */
    default Table getTable0(String tableName) {
        Optional<Table> optional = getTable(tableName);
        if (optional.isPresent()) {
            return optional.get();
        } else {
            throw new TableDoesNotExistException(tableName);
        }
    }

    Optional<Table> getTable(TableIdentity identity);

    Iterator<Table> getTables();

    Iterator<String> getTableNames();

    default Set<String> getTableNames0() {
        // Drains the iterator into an immutable snapshot, so later table changes are not reflected
        // in the returned set.
        return ImmutableSet.copyOf(getTableNames());
    }

    void unbindTable(String tableName);

    void bindTable(String tableName, TableIdentity identity);

    Optional<Table> deleteTable(TableIdentity identity);

    Optional<Table> deleteTable(String tableName);

    void addTable(TableGallery tableGallery);

    default Optional<SnapTable> getLatestSnapTable(String tableName) {
        Optional<Table> table = getTable(tableName);
        // Optional.map also gives empty when getLatestSnap returns null, so an existing table with
        // no snapshot looks missing here and makes getLatestSnapTable0 throw.
        return table.map(Table::getLatestSnap);
    }

    default SnapTable getLatestSnapTable0(String tableName) {
        Optional<SnapTable> optional = getLatestSnapTable(tableName);
        if (optional.isPresent()) {
            return optional.get();
        } else {
            throw new TableDoesNotExistException(tableName);
        }
    }
}
