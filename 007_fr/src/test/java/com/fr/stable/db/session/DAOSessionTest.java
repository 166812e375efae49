package com.fr.stable.db.session;

import com.fr.config.InMemoryPlatformDB;
import com.fr.dp.config.domain.entities.PersistEntity;
import com.fr.dp.config.domain.repositories.DPDAOSessionStore;
import com.fr.dp.config.domain.repositories.dao.DPDAOContext;
import com.fr.dp.config.domain.repositories.dao.PersistDAO;
import com.fr.stable.db.DBContext;
import com.fr.stable.db.accessor.DBAccessorImpl;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * FDL authority settings (and every module setting kept through PersistDAO): a setting saved
 * again under its key (get, remove by key, add the same entity) leaves one row with the new value.
 */
class DAOSessionTest {

    @Test
    void savingAKeyAgainKeepsOneRowWithTheNewValue() throws Exception {
        DBContext db = InMemoryPlatformDB.start(PersistEntity.class);
        try {
            // the module's store and DAO context as DPDBContext.init joins them
            DPDAOSessionStore store = new DPDAOSessionStore(db);
            DPDAOContext daos = new DPDAOContext();
            daos.registerDAO(PersistDAO.class, new PersistDAO(store.getDAOSession()));
            DBAccessorImpl accessor = new DBAccessorImpl(store, daos);

            for (String value : new String[]{"first", "second"}) {
                accessor.runDMLAction(c -> {
                    c.getDAO(PersistDAO.class).saveOrUpdate(value, "DP_MANAGEMENT", "GlobalAuthorityStore", String.class);
                    return null;
                });
                List<PersistEntity> rows = accessor.runQueryAction(c -> c.getDAO(PersistDAO.class).getAll("GlobalAuthorityStore"));

                assertEquals(1, rows.size(), "rows after saving " + value);
                assertEquals("\"" + value + "\"", rows.get(0).getValue());
            }
        } finally {
            InMemoryPlatformDB.stop(db);
        }
    }
}
