/*
 * Builds a TransactionTableStatus by hand, with schema s holding one table view for t and one for
 * u. It then renames t to u through alterTable and checks that both names still resolve to their
 * own tables.
 */
package com.lorbenex.polars.core;

import com.lorbenex.polars.model.TableAlreadyExistsException;
import com.lorbenex.polars.schema.SchemaIdentity;
import com.lorbenex.polars.spi.data.type.DataTypes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

/**
 * A transaction's table status: renaming a table onto a name already used in the transaction is
 * refused and leaves the table under its own name.
 */
class TransactionTableStatusTest {

    @Test
    void renameOntoUsedNameKeepsTable() {
        // Built with null; the test fills schemaTableViews itself instead of going through table
        // creation.
        TransactionTableStatus status = new TransactionTableStatus(null);
        SchemaIdentity schema = SchemaIdentity.create("s-uuid", "s");
        SnapTable t = SnapTable.builder().name("t").column("a", DataTypes.STRING).build();
        SnapTable u = SnapTable.builder().name("u").column("a", DataTypes.STRING).build();
        // The schema's map must exist before views are put into it.
        status.schemaTableViews.put(schema, new ConcurrentHashMap<>());
        for (SnapTable table : new SnapTable[]{t, u}) {
            // TableView is an inner class, so each view is created on this status instance and
            // stored under its table's name.
            TransactionTableStatus.TableView view = status.new TableView();
            view.create(schema, table);
            status.schemaTableViews.get(schema).put(table.name, view);
        }
        // Renames t to u at t's version, with empty maps and an empty list for the other
        // alterations.
        assertThrows(TableAlreadyExistsException.class, () -> status.alterTable(schema, "t", t.version, "u",
                new HashMap<>(), new HashMap<>(), new ArrayList<>()));
        assertEquals("t", status.getLatestTable(schema, "t").get().name);
        assertEquals("u", status.getLatestTable(schema, "u").get().name);
    }
}
