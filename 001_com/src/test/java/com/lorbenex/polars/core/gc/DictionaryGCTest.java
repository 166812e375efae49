/*
 * Runs DictionaryGC once against proxy stubs that model one local table space "ts", one schema
 * whose shouldGc answers false, and one table t with a single string column. The dictionary store
 * lists ids 1 and 2, and the manager maps every lookup to id 1, so the test expects only id 2 to
 * be handed to remove. Each stub answers by method name alone and ignores arguments. The
 * dictionary manager rejects any method it does not name, so a new call on it fails the test.
 */
package com.lorbenex.polars.core.gc;

import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.Table;
import com.lorbenex.polars.core.TableGallery;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.core.ts.service.SpaceCenter;
import com.lorbenex.polars.dic.DictionaryManager;
import com.lorbenex.polars.dic.TableSpaceDictionaryCenter;
import com.lorbenex.polars.execution.TaskRunnableContext;
import com.lorbenex.polars.execution.job.Task;
import com.lorbenex.polars.schema.Schema;
import com.lorbenex.polars.schema.SchemaTableManager;
import com.lorbenex.polars.schema.service.SchemaManagerService;
import com.lorbenex.polars.spi.data.dic.DictionaryId;
import com.lorbenex.polars.spi.data.dic.DictionaryStoreReadable;
import com.lorbenex.polars.spi.data.type.DataTypes;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Removing the dictionaries of a table space that no table of it references.
 */
class DictionaryGCTest {

    @Test
    void dictionaryOfSchemaWithoutGcIsKept() throws Exception {
        DictionaryId used = DictionaryId.create(1L);
        DictionaryId unused = DictionaryId.create(2L);
        List<DictionaryId> removed = new ArrayList<>();
        // Every call on the store returns a fresh iterator over both ids.
        DictionaryStoreReadable store = stub(DictionaryStoreReadable.class, (p, m, a) -> Arrays.asList(used, unused).iterator());
        DictionaryManager dictionaries = stub(DictionaryManager.class, (p, m, a) -> {
            switch (m.getName()) {
                case "getReadOnlyStore":
                    return store;
                case "getDictionaryId":
                    // Whatever the arguments, a lookup answers id 1, so each referenced dictionary
                    // is the used one.
                    return Optional.of(used);
                case "remove":
                    // Records each removed id; this list is what the final assertion compares.
                    removed.add((DictionaryId) a[0]);
                    return null;
                default:
                    throw new UnsupportedOperationException(m.getName());
            }
        });
        // The constructor is reached by reflection and made accessible so the center can be built
        // over the stub manager.
        Constructor<TableSpaceDictionaryCenter> constructor = TableSpaceDictionaryCenter.class.getDeclaredConstructor(DictionaryManager.class);
        constructor.setAccessible(true);
        TableSpaceDictionaryCenter center = constructor.newInstance(dictionaries);

        SnapTable snap = SnapTable.builder().name("t").column("a", DataTypes.STRING).build();
        Table table = Table.create(new TableGallery(snap), null);
        // getTableNames0 answers the single name t; any other call answers an Optional holding the
        // table.
        SchemaTableManager tables = stub(SchemaTableManager.class, (p, m, a) ->
                m.getName().equals("getTableNames0") ? Collections.singleton("t") : Optional.of(table));
        // shouldGc answers false; any other call answers the table manager.
        Schema schema = stub(Schema.class, (p, m, a) -> m.getName().equals("shouldGc") ? false : tables);
        SchemaManagerService schemas = stub(SchemaManagerService.class, (p, m, a) -> Collections.singleton(schema));
        // getDictionaryCenter answers the center built above; any other call answers the schema
        // service, whose every call answers the set holding the one schema.
        SpaceCenter space = stub(SpaceCenter.class, (p, m, a) -> m.getName().equals("getDictionaryCenter") ? center : schemas);
        // getLocalTableSpaces answers the one name ts; any other call answers the space center.
        DBManagerService manager = stub(DBManagerService.class, (p, m, a) ->
                m.getName().equals("getLocalTableSpaces") ? Collections.singletonList("ts") : space);
        Task task = stub(Task.class, (p, m, a) -> "gc");

        new DictionaryGC(manager).run(new TaskRunnableContext(task));

        // Only id 2 is removed, exactly once.
        assertEquals(Collections.singletonList(unused), removed);
    }

    @SuppressWarnings("unchecked")
    private static <T> T stub(Class<T> type, InvocationHandler handler) {
        // Proxy.newProxyInstance works only with interfaces, so each stubbed type here is one;
        // every call on the proxy goes to the handler with the method and its arguments.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, handler);
    }
}
