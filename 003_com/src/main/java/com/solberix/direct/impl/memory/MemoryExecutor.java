package com.solberix.direct.impl.memory;

import com.solberix.api.criterion.Table;
import com.solberix.api.model.DataModel;
import com.solberix.direct.impl.direct.service.TableSource;
import com.solberix.direct.impl.direct.service.TableStreamSource;
import com.solberix.direct.impl.tcerid.cube.Cuboid;

import java.io.Closeable;

/**
 * Runs in-memory queries that build a DataModel from a table with cuboids or table sources, or
 * from SQL over stream sources, and supplies a Closeable through closeable().
 */
public interface MemoryExecutor {
    DataModel execute(Table table, Cuboid... cuboids);
    DataModel execute(Table table, TableSource...sources);
    DataModel execute(String sql, TableStreamSource...sources);
    Closeable closeable();
}
