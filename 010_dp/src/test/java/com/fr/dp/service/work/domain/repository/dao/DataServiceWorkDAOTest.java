/*
 * Starts an in-memory platform database with the DataServiceTaskPersistEntity table once for the
 * whole class and points the DPDBContext singleton at it. It then checks that deleting "api1"
 * leaves "api10". One id is a prefix of the other, and only the exact id may be removed.
 */
package com.fr.dp.service.work.domain.repository.dao;

import com.fr.config.InMemoryPlatformDB;
import com.fr.dp.config.domain.repositories.DPDBContext;
import com.fr.dp.property.input.db.DBInputProperty;
import com.fr.dp.property.publish.PublishProperty;
import com.fr.dp.service.work.domain.dataobject.APIInfo;
import com.fr.dp.service.work.domain.dataobject.DataServiceWorkDO;
import com.fr.dp.service.work.domain.repository.entity.DataServiceTaskPersistEntity;
import com.fr.stable.db.DBContext;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Stored data-service APIs in the platform database: deleting one API removes that API only.
 */
class DataServiceWorkDAOTest {

    private static DBContext db;

    private final DataServiceWorkDAO dao = new DataServiceWorkDAO();

    @BeforeAll
    static void openDb() throws Exception {
        db = InMemoryPlatformDB.start(DataServiceTaskPersistEntity.class);
        // DPDBContext is process-wide, so closeDb stops it before stopping the database it points
        // to.
        DPDBContext.getInstance().init(() -> db);
    }

    @AfterAll
    static void closeDb() {
        DPDBContext.getInstance().stop();
        InMemoryPlatformDB.stop(db);
    }

    private static DataServiceWorkDO work(String id, String path) {
        APIInfo info = APIInfo.ofDefault();
        info.setRequestPath(path);
        DataServiceWorkDO work = new DataServiceWorkDO();
        work.setId(id);
        work.setApiInfo(info);
        // Gives each API an empty detail property, with no columns or parameters, alongside its
        // request path.
        work.setDetailProperty(new PublishProperty("", new ArrayList<>(), new ArrayList<>(),
                DBInputProperty.createEmpty(), new HashMap<>()));
        return work;
    }

    @Test
    void deleteRemovesOnlyThatApi() {
        dao.addOrUpdate(work("api1", "orders"));
        dao.addOrUpdate(work("api10", "items"));

        dao.delete("api1");
        List<String> ids = dao.getAll().stream().map(DataServiceWorkDO::getId).collect(Collectors.toList());
        // The database is shared by the whole class and never cleared. This exact list holds only
        // while no other test in the class writes to it.
        assertEquals(List.of("api10"), ids);
    }
}
