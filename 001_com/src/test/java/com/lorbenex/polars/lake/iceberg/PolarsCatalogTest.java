/*
 * Backs a PolarsCatalog with a proxy MetaStoreClient. The proxy answers loadTable with an Iceberg
 * table entry and records every alterTable call. Renaming s1.t to s2.t2 must throw
 * IllegalArgumentException and leave the record empty. The schema change must therefore be refused
 * before anything is altered.
 */
package com.lorbenex.polars.lake.iceberg;

import com.lorbenex.polars.lake.proto.Table;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.apache.iceberg.catalog.TableIdentifier;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class PolarsCatalogTest {

    @Test
    void renameToAnotherSchemaIsRefused() {
        List<String> altered = new ArrayList<>();
        MetaStoreClient metaStore = (MetaStoreClient) Proxy.newProxyInstance(MetaStoreClient.class.getClassLoader(), new Class<?>[]{MetaStoreClient.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("loadTable")) {
                        return Optional.of(Table.newBuilder().setName("t").setId("1").setTableType("ICEBERG").putProperties("table_type", "iceberg").build());
                    }
                    if (method.getName().equals("alterTable")) {
                        // Records argument 1 joined by a dot to the name of the Table passed as
                        // argument 2.
                        altered.add(args[1] + "." + ((Table) args[2]).getName());
                        return true;
                    }
                    // Every other call throws, so the rename path may use only loadTable and
                    // alterTable.
                    throw new UnsupportedOperationException(method.getName());
                });
        PolarsCatalog catalog = new PolarsCatalog(metaStore);
        // The catalog is given the proxy client and INIT_META_STORE_CLIENT set to "false".
        catalog.initialize("db", Collections.singletonMap(PolarsCatalog.INIT_META_STORE_CLIENT, "false"));

        assertThrows(IllegalArgumentException.class, () -> catalog.renameTable(TableIdentifier.of("s1", "t"), TableIdentifier.of("s2", "t2")));
        // An empty list means no alterTable call reached the meta store.
        assertEquals(Collections.emptyList(), altered);
    }
}
