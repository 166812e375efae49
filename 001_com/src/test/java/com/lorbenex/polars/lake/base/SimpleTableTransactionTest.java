/*
 * Creates an Iceberg table in an in-memory catalog and commits no data, so the table has no
 * current snapshot. It wraps the table in a SimpleTableTransaction and opens a block input on its
 * id column. The block meta must list that column instead of the call failing for want of a
 * snapshot.
 */
package com.lorbenex.polars.lake.base;

import com.lorbenex.polars.io.BlockInputStream;

import java.util.Collections;

import org.apache.iceberg.Schema;
import org.apache.iceberg.Table;
import org.apache.iceberg.catalog.Namespace;
import org.apache.iceberg.catalog.TableIdentifier;
import org.apache.iceberg.inmemory.InMemoryCatalog;
import org.apache.iceberg.types.Types;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

class SimpleTableTransactionTest {

    @Test
    void blockReaderOpensColumnOfTableWithoutSnapshot() {
        InMemoryCatalog catalog = new InMemoryCatalog();
        // The in-memory catalog has to be initialized before namespaces or tables are created in
        // it.
        catalog.initialize("c", Collections.emptyMap());
        catalog.createNamespace(Namespace.of("s"));
        TableIdentifier identifier = TableIdentifier.of("s", "t");
        Table table = catalog.createTable(identifier, new Schema(Types.NestedField.required(1, "id", Types.LongType.get())));
        // The transaction passed in is the table's own newTransaction, next to the same catalog.
        SimpleTableTransaction txn = new SimpleTableTransaction("txn", "conn", identifier, table, table.newTransaction(), catalog);

        BlockInputStream input = txn.newBlockReader().openBlockInput(new String[]{"id"});

        assertArrayEquals(new String[]{"id"}, input.getBlockMeta().get().columnNames());
    }
}
